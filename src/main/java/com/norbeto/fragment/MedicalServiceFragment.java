/*
 * Shows the medical-service tab. Each onCreateView inflates a new copy of a fixed layout and sets
 * up its title bar, with a title and both side buttons hidden. It does nothing else.
 */
package com.norbeto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inpase.registration.R;
import com.norbeto.base.BaseFragment;
import com.norbeto.widgets.TitleBar;

/**
 * 就医服务
 */
public class MedicalServiceFragment extends BaseFragment {

    TitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike the other fragments here, the view is not cached, so each call builds a fresh
        // one.
        View view = inflater.inflate(R.layout.building_fragment_layout, null);
        initTitleBar(view);
        return view;
    }
    /**
     * 初始化标题栏
     * @param v
     */
    private void initTitleBar(View v) {
        TitleBar titleBar = (TitleBar) v.findViewById(R.id.title_bar);
        // The bar is made visible here and given its title before its side buttons are hidden.
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBarTitle("就医服务");
        titleBar.setBarLeftVisible(false);
        titleBar.setBarRightVisible(false);
    }
}
