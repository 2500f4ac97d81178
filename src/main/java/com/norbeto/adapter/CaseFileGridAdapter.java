/*
 * Feeds a grid of SickInfo entries, each drawn into a CaseFileItemView inflated from a cell layout
 * and reused through a holder kept in the view's tag. The display mode given at construction sets
 * the row count: CASE_LIST mode caps it at two, CASE_GRID mode shows every entry, and any other
 * mode yields no cells. setSickInfos swaps the list and asks the grid to redraw.
 */
package com.norbeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.inpase.registration.R;
import com.norbeto.entity.SickInfo;
import com.norbeto.entity.Values;
import com.norbeto.widgets.CaseFileItemView;

import java.util.List;

public class CaseFileGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<SickInfo> sickInfos;

    private int displayMode;


    public CaseFileGridAdapter(Context context, List<SickInfo> sickInfos, int displayMode) {
        this.context = context;
        this.sickInfos = sickInfos;
        inflater = LayoutInflater.from(context);
        this.displayMode = displayMode;
    }

    public void setSickInfos(List<SickInfo> sickInfos) {
        this.sickInfos = sickInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example in CASE_LIST mode: three infos give 2 and one info gives 1; a mode matching
        // neither case leaves 0.
        int size = 0;
        switch (displayMode) {
            case Values.CASE_LIST: // at most two entries
                size = 2;
                if(sickInfos.size() <= 2) {
                    size = sickInfos.size();
                }

                break;
            case Values.CASE_GRID: // all entries
                size = sickInfos.size();
                break;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return sickInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if(convertView == null) {
            holder = new GridItemHolder();
            // Passing the parent with attachToRoot false lets the cell's layout params apply
            // without the cell being added to the grid here.
            convertView = inflater.inflate(R.layout.casefile_grid_item_view, parent, false);
            holder.itemView = (CaseFileItemView) convertView.findViewById(R.id.case_item);
            convertView.setTag(holder);
        }else {
            holder = (GridItemHolder) convertView.getTag();
        }
        holder.itemView.setData(sickInfos.get(position));
        return convertView;
    }

    private class GridItemHolder {
        CaseFileItemView itemView;

    }
}
