/*
 * Shows one text row per questionnaire, taken from the "name" field of each element's nested
 * "Questionnaire" map. The list is fixed at construction. setNowSelectedIndextwo stores an index
 * and calls notifyDataSetChanged so the visible rows are re-bound. Each bound map is also written
 * to the debug log.
 */
package com.melmedex.app.balekanapp.ui.adapter.testadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class MainTestTwoAdapter extends BaseAdapter {
    private List<Map<String, Object>> moreMapList;
    private Context context;
    private LayoutInflater mInflater;
    private int nowSelectedIndex = 0;

    public MainTestTwoAdapter(Context context, List<Map<String, Object>> moreMapList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.moreMapList = moreMapList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return moreMapList == null ? 0 : moreMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return moreMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row runs the id lookups; a recycled row supplies its ViewHolder
        // through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_maintesttwo, null);
            viewHolder.maintesttwo_list_item = (TextView) convertView.findViewById(R.id.maintesttwo_list_item);
            viewHolder.maintesttwo_list_item_layout = (RelativeLayout) convertView.findViewById(R.id.maintesttwo_list_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> itemMap = MapUtil.getMap(moreMapList.get(position), "Questionnaire");
        Log.d("itemMapitemMapitemMap", "itemMapitemMap==" + itemMap);
        viewHolder.maintesttwo_list_item.setText(MapUtil.getString(itemMap, "name"));

        return convertView;
    }

    /**
     * Stores the index as given, with no range check against getCount, then triggers a redraw.
     */
    public void setNowSelectedIndextwo(int selectedIndex) {
        nowSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView maintesttwo_list_item;
        RelativeLayout maintesttwo_list_item_layout;
    }
}
