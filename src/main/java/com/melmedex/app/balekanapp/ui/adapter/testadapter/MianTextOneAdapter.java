/*
 * Renders a category list in which one row is highlighted as selected. Each element holds a nested
 * "Modelcate" map whose "name" becomes the row text. nowSelectedIndex starts at 0 and changes
 * through setNowSelectedIndex; it decides which position gets the white background, the accent
 * text color and the visible marker view. Changing the selection triggers notifyDataSetChanged, so
 * both the old and the new row repaint.
 */
package com.melmedex.app.balekanapp.ui.adapter.testadapter;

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

public class MianTextOneAdapter extends BaseAdapter {
    private List<Map<String, Object>> mainMapList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * A row position; 0 highlights the first row at start, and a value outside 0..getCount()-1
     * leaves no row highlighted.
     */
    private int nowSelectedIndex = 0;

    public MianTextOneAdapter(Context context, List<Map<String, Object>> mainMapList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mainMapList = mainMapList;
    }

    /**
     * Callers pass the tapped position; the redraw restyles every visible row, which is how the
     * previous highlight gets cleared.
     */
    public void setNowSelectedIndex(int selectedIndex) {
        nowSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_miantextone, null);
            viewHolder.id_tv_list_item = (TextView) convertView.findViewById(R.id.id_tv_list_item);
            viewHolder.id_tv_list_item_layout = (RelativeLayout) convertView.findViewById(R.id.id_tv_list_item_layout);
            viewHolder.xuanzhi_view = (LinearLayout) convertView.findViewById(R.id.xuanzhi_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> itemMap = MapUtil.getMap(mainMapList.get(position), "Modelcate");
        viewHolder.id_tv_list_item.setText(MapUtil.getString(itemMap,"name"));
        // Both branches set the background, the text color and the marker visibility, because a
        // recycled row may arrive styled as selected or unselected. For example, with
        // nowSelectedIndex = 2, row 2 shows the marker and rows 0, 1 and 3 have it set to GONE.
        if (position == nowSelectedIndex) {
            viewHolder.id_tv_list_item_layout.setBackgroundColor(context.getResources().getColor(R.color.white_bg));
            viewHolder.id_tv_list_item.setTextColor(context.getResources().getColor(R.color.phone_bg_text_color));
            viewHolder.xuanzhi_view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.id_tv_list_item_layout.setBackgroundColor(context.getResources().getColor(R.color.efefef));
            viewHolder.id_tv_list_item.setTextColor(context.getResources().getColor(R.color.F888888));
            viewHolder.xuanzhi_view.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView id_tv_list_item;
        RelativeLayout id_tv_list_item_layout;
        LinearLayout xuanzhi_view;
    }
}
