/*
 * Shows one row per CaseFile with the name, a sex-and-age line and a nested GridView fed by a
 * CaseFileGridAdapter in CASE_LIST mode, so each row shows at most two SickInfo entries. When a
 * file has more than two entries a more button appears. A CaseFileClickListener bound to the row's
 * position handles both the button, which opens CaseFileMoreActivity with the file's id and name,
 * and taps on a grid cell, which open CaseFileDetailsActivity for that entry's sick id.
 */
package com.norbeto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.CaseFileDetailsActivity;
import com.norbeto.activity.CaseFileMoreActivity;
import com.norbeto.entity.CaseFile;
import com.norbeto.entity.Values;

import java.util.List;

public class CaseFileListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<CaseFile> caseFiles;


    public CaseFileListAdapter(Context context, List<CaseFile> caseFiles) {
        this.context = context;
        this.caseFiles = caseFiles;
        inflater = LayoutInflater.from(context);
    }

    public void setCaseFiles(List<CaseFile> caseFiles) {
        this.caseFiles = caseFiles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return caseFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return caseFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaseFileViewHolder holder;
        if(convertView == null) {
            holder = new CaseFileViewHolder();
            convertView = inflater.inflate(R.layout.casefile_list_item_view, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.sexAgeText = (TextView) convertView.findViewById(R.id.sex_and_age);
            holder.moreButton = (TextView) convertView.findViewById(R.id.case_more_bt);

            holder.gridView = (GridView) convertView.findViewById(R.id.case_grid_layout);
            convertView.setTag(holder);
        }else {
            holder = (CaseFileViewHolder) convertView.getTag();
        }

        // The threshold of two matches the nested grid's cap: with three entries the grid shows
        // two and the button is shown.
        if(caseFiles.get(position).getSick_infor().size() > 2) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new CaseFileClickListener(position));
        }else {
            // GONE is set explicitly because a recycled row may still show the button from a file
            // with more entries.
            holder.moreButton.setVisibility(View.GONE);
        }

        holder.nameText.setText(caseFiles.get(position).getName());


        // A sex value of 1 picks the first label and any other value picks the second; the age
        // follows after three spaces with a suffix.
        holder.sexAgeText.setText((caseFiles.get(position).getSex() == 1 ? "男" : "女") + "   " + caseFiles.get(position).getAge() + "岁");


        // A fresh grid adapter is built on every bind, so a recycled row never keeps the previous
        // file's entries.
        CaseFileGridAdapter caseFileGridAdapter = new CaseFileGridAdapter(context, caseFiles.get(position).getSick_infor(), Values.CASE_LIST);
        holder.gridView.setAdapter(caseFileGridAdapter);

        holder.gridView.setOnItemClickListener(new CaseFileClickListener(position));


        return convertView;
    }

    private class CaseFileViewHolder {
        TextView nameText;
        TextView sexAgeText;
        GridView gridView;
        TextView moreButton;
    }

    private class CaseFileClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        private int position;

        public CaseFileClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CaseFileMoreActivity.class);
            intent.putExtra("id",caseFiles.get(position).getId()+"");
            intent.putExtra("name", caseFiles.get(position).getName());
            context.startActivity(intent);

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(context, CaseFileDetailsActivity.class);
            intent.putExtra("diseaseid", caseFiles.get(this.position).getSick_infor().get(position).getSickid());
            intent.putExtra("name", caseFiles.get(this.position).getName());
            context.startActivity(intent);
        }
    }
}
