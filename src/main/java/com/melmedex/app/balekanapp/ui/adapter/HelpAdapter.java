/*
 * Lists help entries as single-text rows. Each entry is a map of objects, and the constructor's
 * type picks which nested map supplies the displayed "name": "Category" for 1 or "Article" for 2.
 * The list given at construction is read on each call, and rows are recycled through a ViewHolder
 * tag.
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
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class HelpAdapter extends BaseAdapter {
    private List<Map<String, Object>> healthlists;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set by the constructor. The initial 0 never survives construction.
     */
    private int type = 0;

    public HelpAdapter(Context context, List<Map<String, Object>> healthlists, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.healthlists = healthlists;
        this.type = type;
    }

    @Override
    public int getCount() {
        return healthlists == null ? 0 : healthlists.size();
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_help_adapter, null);
            viewHolder.help_text = convertView.findViewById(R.id.help_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Starts from a new map from ObjectFactory, so helpOneList has a value even when type is
        // neither 1 nor 2. In that case the name is read from this map.
        Map<String, String> helpOneList =  ObjectFactory.newHashMap();
        if (type == 1) {
            helpOneList = MapUtil.getMap(healthlists.get(position), "Category");
        } else if (type == 2) {
            helpOneList = MapUtil.getMap(healthlists.get(position), "Article");
        }
        viewHolder.help_text.setText(MapUtil.getString(helpOneList, "name"));
        return convertView;
    }

    static class ViewHolder {
        TextView help_text;
    }
}
