/*
 * Lists exam results as rows of user name, group count, percentage score and creation time. Each
 * element holds nested "ExamResult" and "User" maps read through MapUtil, and the score is derived
 * from the correct and total counts. The list is set once in the constructor; this adapter has no
 * method to replace it.
 */
package com.melmedex.app.balekanapp.ui.adapter.testadapter;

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

public class JigouTestAdapter extends BaseAdapter {
    private List<Map<String, Object>> myTestList;
    private Context context;
    private LayoutInflater mInflater;

    public JigouTestAdapter(Context context, List<Map<String, Object>> myTestList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.myTestList = myTestList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return myTestList == null ? 0 : myTestList.size();
    }

    @Override
    public Object getItem(int position) {
        return myTestList.get(position);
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
            convertView = mInflater.inflate(R.layout.a_jigou_test_adapter, null);
            viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.num_test = (TextView) convertView.findViewById(R.id.num_test);
            viewHolder.defen_text = (TextView) convertView.findViewById(R.id.defen_text);
            viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> tespMap = myTestList.get(position);

        Map<String, String> ExamResult = MapUtil.getMap(tespMap, "ExamResult");
        Map<String, String> userMap = MapUtil.getMap(tespMap, "User");
        String username = MapUtil.getString(userMap, "username");
        // group_nums is shown as the raw string, while the two counts below are read as ints for
        // the score.
        String group_nums = MapUtil.getString(ExamResult, "group_nums");
        int total_num = MapUtil.getInt(ExamResult, "total_num");
        int correct_num = MapUtil.getInt(ExamResult, "correct_num");
        // Casting correct_num to double before dividing keeps the fraction; integer division would
        // give 0 for any partial score. The cast back to int truncates: 7 correct of 9 gives
        // 77.77… and shows 77, and 9 of 9 shows 100.
        int k = (int) (((double) correct_num / total_num) * 100);
        String created = MapUtil.getString(ExamResult, "created");
        viewHolder.name_text.setText(username);
        viewHolder.num_test.setText(group_nums);
        // Shown as a bare number with no percent sign.
        viewHolder.defen_text.setText(k + "");
        viewHolder.time_text.setText(created);
        return convertView;
    }

    static class ViewHolder {
        TextView name_text;
        TextView num_test;
        TextView defen_text;
        TextView time_text;
    }
}
