/*
 * Shows a month of learning statistics as a table in which the first entry is a summary row and
 * each later entry is one day. Every entry's "UserStat" sub-map supplies six figures for columns 2
 * to 7; only the first column and the background depend on position. Position 0 gets a fixed label
 * and the eee_color background, while later positions show the day taken from stat_date on
 * white_bg. The list is fixed at construction, and no method replaces it.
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

public class MonthStudyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mounthlyList;
    public MonthStudyAdapter(Context context, List<Map<String,Object>> mounthMapList){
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
            convertView = mInflater.inflate(R.layout.a_month_study, null);
            viewHolder.text_1 = (TextView) convertView.findViewById(R.id.text_1);
            viewHolder.text_2 = (TextView) convertView.findViewById(R.id.text_2);
            viewHolder.text_3 = (TextView) convertView.findViewById(R.id.text_3);
            viewHolder.text_4 = (TextView) convertView.findViewById(R.id.text_4);
            viewHolder.text_5 = (TextView) convertView.findViewById(R.id.text_5);
            viewHolder.text_6 = (TextView) convertView.findViewById(R.id.text_6);
            viewHolder.text_7 = (TextView) convertView.findViewById(R.id.text_7);
            viewHolder.all_layout = (LinearLayout)convertView.findViewById(R.id.all_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String,Object> listDataMap = mounthlyList.get(position);
        Map<String,String> mounthMap = MapUtil.getMap(listDataMap, "UserStat");
        // The summary row is chosen only by position, so the caller must put the totals entry
        // first; whatever entry sits at index 0 is labelled as the total.
        if (position == 0){
            viewHolder.text_1.setText("总数");
            viewHolder.text_2.setText(MapUtil.getString(mounthMap,"content_learn_time"));
            viewHolder.text_3.setText(MapUtil.getString(mounthMap,"voice_learn_time"));
            viewHolder.text_4.setText(MapUtil.getString(mounthMap,"course_learn_time"));
            viewHolder.text_5.setText(MapUtil.getString(mounthMap,"new_qa_nums"));
            viewHolder.text_6.setText(MapUtil.getString(mounthMap,"exam_correct_nums"));
            viewHolder.text_7.setText(MapUtil.getString(mounthMap,"exam_percent"));
            // Setting the background in both branches is needed because a recycled summary view
            // can be reused for a day row, and a day row for the summary.
            viewHolder.all_layout.setBackgroundResource(R.color.eee_color);
        }else {
            // The day label is the last two characters of stat_date, so the value must be at least
            // two characters long; a value ending in 07 shows 07 followed by the day suffix.
            String  stat_date = MapUtil.getString(mounthMap,"stat_date");
            String daysnum = stat_date.substring(stat_date.length()-2,stat_date.length());
            viewHolder.text_1.setText(daysnum+"日");
            viewHolder.text_2.setText(MapUtil.getString(mounthMap,"content_learn_time"));
            viewHolder.text_3.setText(MapUtil.getString(mounthMap,"voice_learn_time"));
            viewHolder.text_4.setText(MapUtil.getString(mounthMap,"course_learn_time"));
            viewHolder.text_5.setText(MapUtil.getString(mounthMap,"new_qa_nums"));
            viewHolder.text_6.setText(MapUtil.getString(mounthMap,"exam_correct_nums"));
            viewHolder.text_7.setText(MapUtil.getString(mounthMap,"exam_percent"));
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
        LinearLayout all_layout;
    }
}
