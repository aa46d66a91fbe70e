/*
 * Shows a list of maps as single-text rows, each displaying the entry's "name". The list given to
 * the constructor is held by reference, so changes to it appear after the list view is told to
 * refresh.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class CaseAdapter extends BaseAdapter {
    private List<Map<String, String>> healthlists;
    private LayoutInflater mInflater;
    private Context context;

    public CaseAdapter(Context context, List<Map<String, String>> healthlists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.healthlists = healthlists;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getView or getItem against
        // it.
        return healthlists == null ?  0 : healthlists.size();
    }

    @Override
    public Object getItem(int position) {
        return healthlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row inflates a_case_layout and looks up case_name_text. Recycled rows reuse
        // the TextView cached in their tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= mInflater.inflate(R.layout.a_case_layout, null);
            viewHolder.caseName  = convertView.findViewById(R.id.case_name_text);

            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The row's text is reset on every bind, so a recycled row never shows the previous
        // entry's name.
        String  caseName = MapUtil.getString(healthlists.get(position),"name");
        viewHolder.caseName.setText(caseName);


        return convertView;
    }

    static class ViewHolder {
        TextView caseName  ;

    }
}
