/*
 * Lists chapter search results as numbered rows. Each item map's nested "BookChapter" map provides
 * the name, and the row number is the 1-based position. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.annotation.SuppressLint;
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

public class SearchClassAdater extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> healthlists;
    private LayoutInflater mInflater;

    public SearchClassAdater(Context context, List<Map<String, Object>> healthlists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.healthlists = healthlists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchClassAdater.ViewHolder viewHolder;
        // The row is inflated and its two text views are cached in a ViewHolder only when there is
        // nothing to recycle.
        if (convertView == null) {
            viewHolder = new SearchClassAdater.ViewHolder();
            convertView = mInflater.inflate(R.layout.a_searchclass_adapte, null);

            viewHolder.search_id = (TextView) convertView.findViewById(R.id.search_id);
            viewHolder.search_name = (TextView) convertView.findViewById(R.id.search_name);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (SearchClassAdater.ViewHolder) convertView.getTag();

        Map<String, Object> map = healthlists.get(position);

        Map<String, String> searchMap = MapUtil.getMap(map, "BookChapter");

        // The int addition runs before the string concatenation because evaluation goes left to
        // right, so position 0 shows "1" and position 9 shows "10", not "01" or "91".
        viewHolder.search_id.setText(position+1+"");
        // The chapter name is read from the nested "BookChapter" map, not from the top-level item
        // map.
        viewHolder.search_name.setText(MapUtil.getString(searchMap, "name"));

        return convertView;
    }

    static class ViewHolder {

        TextView search_id, search_name;

    }

}
