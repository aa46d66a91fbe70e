/*
 * Binds a list of flat attempt maps to rows. Each row shows when the attempt was submitted, the
 * question total, the correct count, the time spent and a percentage score. getView recycles rows
 * through a ViewHolder kept in the view's tag. It then derives the time spent from the "created"
 * and "updated" values via TimeUtils, and the score from "correct_num" and "total_num".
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
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class MyThreeTimesTestAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    private List<Map<String, String>> myTestList;

    public MyThreeTimesTestAdapter(Context context, List<Map<String, String>> myTestList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.myTestList = myTestList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflation and the five findViewById lookups happen once per row. Later reuse reads them
        // back from the tag, and every TextView is overwritten below, so no text from an earlier
        // item remains.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.a_mythreetimes_test_adapter, null);
            viewHolder.test_all_num = (TextView) convertView.findViewById(R.id.test_all_num);
            viewHolder.submit_time_text = (TextView) convertView.findViewById(R.id.submit_time_text);
            viewHolder.right_num = (TextView) convertView.findViewById(R.id.right_num);
            viewHolder.test_right_num = (TextView) convertView.findViewById(R.id.test_right_num);
            viewHolder.test_right_time = (TextView) convertView.findViewById(R.id.test_right_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> testMap = myTestList.get(position);
        String created = MapUtil.getString(testMap, "created");
        String updated = MapUtil.getString(testMap, "updated");
        // The time spent is computed from the two raw timestamp strings taken from the map,
        // created first and updated second.
        String yongshi = TimeUtils.getTwwoTimeExpend(created, updated);
        int total_num = MapUtil.getInt(testMap, "total_num");
        int correct_num = MapUtil.getInt(testMap, "correct_num");
        // The score is a truncated percentage: 3 correct of 4 gives 0.75 × 100 = 75, while 2 of 3
        // gives 66.66… and shows 66. A total_num of 0 yields NaN (0/0, shown as 0) or Infinity
        // (shown as Integer.MAX_VALUE) after the int cast.
        int result = (int) (((double) correct_num / (double) total_num) * 100);

        viewHolder.submit_time_text.setText(created);
        // The empty-string prefix makes these String calls; passing a bare int to setText would
        // look it up as a resource id.
        viewHolder.test_all_num.setText("" + total_num);
        viewHolder.test_right_num.setText("" + correct_num);
        viewHolder.test_right_time.setText(yongshi);
        viewHolder.right_num.setText("" + result);
        return convertView;
    }


    static class ViewHolder {
        TextView test_all_num;
        TextView submit_time_text;
        TextView right_num;
        TextView test_right_num;
        TextView test_right_time;
    }


}
