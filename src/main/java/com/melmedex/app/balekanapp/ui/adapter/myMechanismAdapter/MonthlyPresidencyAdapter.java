/*
 * Shows a month of per-user activity figures as a table with a total row, a ranking row and one
 * row per day. Every entry's "UserStat" sub-map fills columns 2 to 8. Position 0 reads the plain
 * counts, position 1 reads the same keys with a _no suffix, and later positions read the plain
 * counts again under a day label. The first two rows use the eee_color background and the day rows
 * use white_bg. The list is fixed at construction, and no method swaps it.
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

public class MonthlyPresidencyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mounthlyList;
    public MonthlyPresidencyAdapter(Context context, List<Map<String,Object>> mounthMapList){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mounthlyList = mounthMapList;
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
            // This row layout and its eight columns are the same ones CompanyServiceAdapter fills.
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
        // Only the UserStat sub-map is read. Unlike CompanyServiceAdapter there is no User lookup,
        // so column 1 is a label derived from the position or the date.
        Map<String,Object> listDataMap = mounthlyList.get(position);
        Map<String,String> mounthMap = MapUtil.getMap(listDataMap, "UserStat");
        // Rows are chosen only by position, so the caller's list must hold the totals entry at
        // index 0 and the ranking entry at index 1, with the daily entries after them.
        if (position == 0){
            viewHolder.text_1.setText("总数");
            viewHolder.text_2.setText(MapUtil.getString(mounthMap,"new_customer_nums"));
            viewHolder.text_3.setText(MapUtil.getString(mounthMap,"new_schedule_nums"));
            viewHolder.text_4.setText(MapUtil.getString(mounthMap,"finish_schedule_nums"));
            viewHolder.text_5.setText(MapUtil.getString(mounthMap,"schedule_percent"));
            viewHolder.text_6.setText(MapUtil.getString(mounthMap,"new_medication_record_nums"));
            viewHolder.text_7.setText(MapUtil.getString(mounthMap,"new_inspection_nums"));
            viewHolder.text_8.setText(MapUtil.getString(mounthMap,"new_customer_track_nums"));
            viewHolder.all_layout.setBackgroundResource(R.color.eee_color);
        }else  if (position == 1){
            viewHolder.text_1.setText("排名");
            viewHolder.text_2.setText(MapUtil.getString(mounthMap,"new_customer_nums_no"));
            viewHolder.text_3.setText(MapUtil.getString(mounthMap,"new_schedule_nums_no"));
            viewHolder.text_4.setText(MapUtil.getString(mounthMap,"finish_schedule_nums_no"));
            viewHolder.text_5.setText(MapUtil.getString(mounthMap,"schedule_percent_no"));
            viewHolder.text_6.setText(MapUtil.getString(mounthMap,"new_medication_record_nums_no"));
            viewHolder.text_7.setText(MapUtil.getString(mounthMap,"new_inspection_nums_no"));
            viewHolder.text_8.setText(MapUtil.getString(mounthMap,"new_customer_track_nums_no"));
            viewHolder.all_layout.setBackgroundResource(R.color.eee_color);
        }else {
          // The day is the last two characters of stat_date: a value ending in 15 is shown as 15
          // with the day suffix, and stat_date must be at least two characters long.
          String  stat_date = MapUtil.getString(mounthMap,"stat_date");
           String daysnum = stat_date.substring(stat_date.length()-2,stat_date.length());
            viewHolder.text_1.setText(daysnum+"日");
            viewHolder.text_2.setText(MapUtil.getString(mounthMap,"new_customer_nums"));
            viewHolder.text_3.setText(MapUtil.getString(mounthMap,"new_schedule_nums"));
            viewHolder.text_4.setText(MapUtil.getString(mounthMap,"finish_schedule_nums"));
            viewHolder.text_5.setText(MapUtil.getString(mounthMap,"schedule_percent"));
            viewHolder.text_6.setText(MapUtil.getString(mounthMap,"new_medication_record_nums"));
            viewHolder.text_7.setText(MapUtil.getString(mounthMap,"new_inspection_nums"));
            viewHolder.text_8.setText(MapUtil.getString(mounthMap,"new_customer_track_nums"));
            // Every branch sets all columns and the background, which stops recycled views from
            // carrying the header styling into day rows.
            viewHolder.all_layout.setBackgroundResource(R.color.white_bg);
        }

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
