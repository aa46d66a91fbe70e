/*
 * Shows one row per user in a table of activity counts spread over eight text columns. Each list
 * entry holds a "User" sub-map, whose username fills the first column, and a "UserStat" sub-map,
 * whose seven statistics fill the remaining columns in a fixed order. notifaAdapter swaps in a new
 * list and triggers a rebind, after which getCount and getView read that list. Row views are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class CompanyServiceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mounthlyList;
    public CompanyServiceAdapter(Context context, List<Map<String,Object>> mounthMapList){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mounthlyList = mounthMapList;
    }
    /**
     * Replaces the backing list reference and calls notifyDataSetChanged, so the list re-queries
     * getCount and rebinds the visible rows; passing null makes getCount return 0, so no rows are
     * shown.
     */
    public void notifaAdapter(List<Map<String,Object>> mounthList) {
        mounthlyList = mounthList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mounthlyList==null?0:mounthlyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mounthlyList.get(position);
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
            // This row layout is also used by MonthlyPresidencyAdapter, which fills the same eight
            // columns from the same statistic keys.
            convertView = mInflater.inflate(R.layout.a_nonthly_presidency, null);
            viewHolder.text_1 = (TextView) convertView.findViewById(R.id.text_1);
            viewHolder.text_2 = (TextView) convertView.findViewById(R.id.text_2);
            viewHolder.text_3 = (TextView) convertView.findViewById(R.id.text_3);
            viewHolder.text_4 = (TextView) convertView.findViewById(R.id.text_4);
            viewHolder.text_5 = (TextView) convertView.findViewById(R.id.text_5);
            viewHolder.text_6 = (TextView) convertView.findViewById(R.id.text_6);
            viewHolder.text_7 = (TextView) convertView.findViewById(R.id.text_7);
            viewHolder.text_8 = (TextView) convertView.findViewById(R.id.text_8);
            viewHolder.all_layout = (LinearLayout)convertView.findViewById(R.id.all_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All eight columns are overwritten on every call, so a recycled view never shows text
        // left over from its previous position.
        Map<String,Object> listDataMap = mounthlyList.get(position);
        Map<String,String> userMap = MapUtil.getMap(listDataMap,"User");
        // Both sub-maps come from the same entry: column 1 is read from User, and columns 2 to 8
        // are read from UserStat in the order below.
        Map<String,String> statMap = MapUtil.getMap(listDataMap, "UserStat");
        viewHolder.text_1.setText(MapUtil.getString(userMap, "username"));
        viewHolder.text_2.setText(MapUtil.getString(statMap, "new_customer_nums"));
        viewHolder.text_3.setText(MapUtil.getString(statMap, "new_schedule_nums"));
        viewHolder.text_4.setText(MapUtil.getString(statMap, "finish_schedule_nums"));
        viewHolder.text_5.setText(MapUtil.getString(statMap, "schedule_percent"));
        viewHolder.text_6.setText(MapUtil.getString(statMap, "new_medication_record_nums"));
        viewHolder.text_7.setText(MapUtil.getString(statMap, "new_inspection_nums"));
        viewHolder.text_8.setText(MapUtil.getString(statMap, "new_customer_track_nums"));

        return convertView;
    }
    static class ViewHolder {
        TextView text_1;
        TextView text_2;
        TextView text_3;
        TextView text_4;
        TextView text_5;
        TextView text_6;
        TextView text_7;
        TextView text_8;
        LinearLayout all_layout;
    }
}
