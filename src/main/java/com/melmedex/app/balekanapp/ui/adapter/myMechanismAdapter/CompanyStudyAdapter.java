/*
 * Shows one row per user with seven text columns of learning and exam statistics. Each entry's
 * "User" sub-map supplies the name column, and its "UserStat" sub-map supplies the six figures
 * after it. notifaAdapter swaps in a new list and triggers a rebind, so getCount and getView read
 * whichever list was set last. Rows are recycled with a ViewHolder stored in the view tag.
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

public class CompanyStudyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mounthlyList;
    public CompanyStudyAdapter(Context context, List<Map<String,Object>> mounthMapList){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mounthlyList = mounthMapList;
    }
    /**
     * Keeps the caller's list reference and calls notifyDataSetChanged; a null list makes getCount
     * return 0, so no row is requested.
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
            // This row layout is shared with MonthStudyAdapter, which binds the same six UserStat
            // keys to text_2 through text_7.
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
        // All seven columns are set on every call, so a recycled row never keeps text from the
        // position it showed before.
        Map<String,Object> listDataMap = mounthlyList.get(position);
        Map<String,String> userMap = MapUtil.getMap(listDataMap,"User");
        // Column 1 is read from User and columns 2 to 7 from UserStat, so any change to the
        // layout's column order must be matched here.
        Map<String,String> statMap = MapUtil.getMap(listDataMap, "UserStat");
        viewHolder.text_1.setText(MapUtil.getString(userMap, "username"));
        viewHolder.text_2.setText(MapUtil.getString(statMap, "content_learn_time"));
        viewHolder.text_3.setText(MapUtil.getString(statMap, "voice_learn_time"));
        viewHolder.text_4.setText(MapUtil.getString(statMap, "course_learn_time"));
        viewHolder.text_5.setText(MapUtil.getString(statMap, "new_qa_nums"));
        viewHolder.text_6.setText(MapUtil.getString(statMap, "exam_correct_nums"));
        viewHolder.text_7.setText(MapUtil.getString(statMap, "exam_percent"));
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
