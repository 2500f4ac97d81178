/*
 * A view that switches between a loading panel, with an animated image and tip text, and a no-data
 * panel with its own message. showProgress and showNoData make the whole view visible and, through
 * setProVisible, show exactly one of the two panels. hideProgress stops the animation and hides
 * the whole view. The one-line methods near the end are aliases that forward to these three.
 */
package com.norbeto.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;

public class ProgressView extends RelativeLayout{
	private ImageView progressImage;
	private TextView tipText;
	private TextView noDataText;
	private ImageView noDataImage;
	/**
	 * Taken from progressImage's drawable in initViews, so the layout must give that image an
	 * AnimationDrawable or the cast fails.
	 */
	AnimationDrawable loadingAnimation;
	private LinearLayout progressLayout;
	private LinearLayout noDataLayout;
	
	private Context context;
	
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ProgressView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.base_progress_view, this);
		progressImage = (ImageView) findViewById(R.id.progress_view);
		tipText = (TextView) findViewById(R.id.tipTextView);
		noDataText = (TextView) findViewById(R.id.nodata_textView);
		noDataImage = (ImageView) findViewById(R.id.nodata_img_view);
		loadingAnimation = (AnimationDrawable) progressImage.getDrawable();
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
	}
	
	public void showProgress(String tip){
		ProgressView.this.setVisibility(View.VISIBLE);  
        // The runnable is posted to the image's message queue instead of run here, so it executes
        // later on the UI thread, after the visibility changes below.
        progressImage.post(new ProgressStartRunnable(this));
        setProVisible(true);
        tipText.setText(tip);
	}

	/** 设置进度条的背景，暂时只支持半透明模式 */
	@SuppressLint("NewApi")
	public void setProgressBackground(){
		// View.setAlpha does not exist up to API 10, so those versions get a drawable background
		// instead.
		if (Build.VERSION.SDK_INT <= 10) {
			progressLayout.setBackgroundResource(R.drawable.black_bg);
		}else {
			// Alpha 0.65 on an opaque black background gives a 65 percent dark overlay. setAlpha
			// also fades the children of progressLayout.
			progressLayout.setAlpha(0.65f);
			progressLayout.setBackgroundColor(0xff000000);
		}
	}

	public void showProgress(int tip){
		ProgressView.this.setVisibility(View.VISIBLE);  
        progressImage.post(new ProgressStartRunnable(this));
        setProVisible(true);
        tipText.setText(context.getResources().getString(tip));
	}
	
	public void hideProgress(){
		// Stops the animation only if it is running. The panels are left as they are, since the
		// whole view goes GONE.
		if(loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
		ProgressView.this.setVisibility(View.GONE);
	}
	
	public void showNoData(int tip){
		ProgressView.this.setVisibility(View.VISIBLE);
		setProVisible(false);
		noDataText.setText(tip);
	}
	
	public void showNoData(String tip){
		ProgressView.this.setVisibility(View.VISIBLE);
		setProVisible(false);
		noDataText.setText(tip);
	}
	
	public void showLoading(String tip){ showProgress(tip); }
	public void showLoading(int tip){ showProgress(tip); }
	public void showLoadingRes(int tip){ showProgress(tip); }
	public void setLoadingText(String tip){ tipText.setText(tip); }
	/**
	 * Shows the loading panel again with whatever tip text is currently displayed.
	 */
	public void showLoading(){ showProgress(tipText.getText().toString()); }
	public void hideLoading(){ hideProgress(); }
	public void dismiss(){ hideProgress(); }
	public void showFailure(String tip){ showNoData(tip); }
	public void showFailure(int tip){ showNoData(tip); }
	public void showFailureRes(int tip){ showNoData(tip); }
	public void showTip(String tip){ showNoData(tip); }
	public void showEmpty(String tip){ showNoData(tip); }
	public void showMessage(String tip){ showNoData(tip); }
	
	/**
	 * true shows only the loading panel and false shows only the no-data panel, so the two are
	 * never visible together after this call.
	 */
	private void setProVisible(boolean isLoading){
		if (isLoading) {
			progressLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}else {
			noDataLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}
	}
}
