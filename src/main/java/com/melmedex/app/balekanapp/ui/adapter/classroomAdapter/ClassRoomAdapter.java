/*
 * Feeds a ListView with one text row per entry and marks a single selected row. Each entry is a
 * map whose "Category" sub-map supplies the displayed "name". The caller moves the highlight with
 * setNowSelectedIndex, which triggers a rebind. getView then compares each position with the
 * stored index and applies either the selected or the unselected colors and marker visibility.
 * Rows reuse inflated views through a ViewHolder kept in the view's tag.
 */
package com.melmedex.app.balekanapp.ui.adapter.classroomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class ClassRoomAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mainMapList;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until the
     * caller picks another, and it is never checked against getCount.
     */
    private int nowSelectedIndex = 0;

    public ClassRoomAdapter(Context context, List<Map<String, Object>> mounthMapList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mainMapList = mounthMapList;
    }
    /**
     * Stores the index and calls notifyDataSetChanged so every visible row is rebound; the row
     * that lost the highlight is repainted by the else branch in getView.
     */
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list requests no rows.
        return mainMapList == null ? 0 : mainMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when the list offers no recycled view; its child views are looked
        // up once and kept in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.a_miantextone, null);
            viewHolder.id_tv_list_item = (TextView) view.findViewById(R.id.id_tv_list_item);
            viewHolder.id_tv_list_item_layout= (RelativeLayout)view.findViewById(R.id.id_tv_list_item_layout);
            viewHolder.xuanzhi_view = (LinearLayout)view.findViewById(R.id.xuanzhi_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Map<String, String> itemMap = MapUtil.getMap(mainMapList.get(position), "Category");

        viewHolder.id_tv_list_item.setText(MapUtil.getString(itemMap,"name"));
        // Both branches set the background, the text color and the marker visibility, because a
        // recycled view still carries the styling of whatever row it showed last.
        if (position == nowSelectedIndex) {
            viewHolder.id_tv_list_item_layout.setBackgroundColor(context.getResources().getColor(R.color.white_bg));
            viewHolder.id_tv_list_item.setTextColor(context.getResources().getColor(R.color.phone_bg_text_color));
            viewHolder.xuanzhi_view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.id_tv_list_item_layout.setBackgroundColor(context.getResources().getColor(R.color.efefef));
            viewHolder.id_tv_list_item.setTextColor(context.getResources().getColor(R.color.F888888));
            viewHolder.xuanzhi_view.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView id_tv_list_item;
        RelativeLayout id_tv_list_item_layout;
        LinearLayout xuanzhi_view;
    }
}
