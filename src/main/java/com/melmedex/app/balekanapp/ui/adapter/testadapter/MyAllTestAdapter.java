/*
 * Binds a list of exam records to list rows. Each record is a map holding a nested "Questionnaire"
 * map and a nested "ExamResult" map. getView reuses a recycled row through the ViewHolder stored
 * in its tag. It then reads the questionnaire name, the group count, a computed score and the
 * creation time from the two nested maps and writes them into four TextViews. The list is stored
 * by reference without copying, so rows show whatever the caller's list holds when they are drawn.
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

public class MyAllTestAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    private List<Map<String, Object>> myTestList;

    public MyAllTestAdapter(Context context, List<Map<String, Object>> myTestList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.myTestList = myTestList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows.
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

        // Only a fresh row is inflated and has its four TextViews looked up. The holder is stored
        // as the row's tag, so a recycled row skips both steps.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.a_my_test_adpter, null);

            viewHolder.test_nametx = (TextView) convertView.findViewById(R.id.test_nametx);
            viewHolder.test_numtx = (TextView) convertView.findViewById(R.id.test_numtx);
            viewHolder.test_defents = (TextView) convertView.findViewById(R.id.test_defents);
            viewHolder.test_timestx = (TextView) convertView.findViewById(R.id.test_timestx);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> tespMap = myTestList.get(position);

        Map<String, String> QuestionnaireMap = MapUtil.getMap(tespMap,"Questionnaire");
        Map<String,String> ExamResult = MapUtil.getMap(tespMap,"ExamResult");

        String q_name = MapUtil.getString(QuestionnaireMap,"name");

        String group_nums =  MapUtil.getString(ExamResult,"group_nums");

        int  total_num = MapUtil.getInt(ExamResult,"total_num");
        int  correct_num = MapUtil.getInt(ExamResult,"correct_num");

        // The score is a whole percentage, truncated toward zero: 7 correct of 9 gives 77.77… and
        // shows 77. If total_num is 0, the double division gives NaN (for 0/0) or Infinity, which
        // the int cast turns into 0 or Integer.MAX_VALUE.
        int result = (int) ((double)correct_num/(double)total_num *100);
        String created = MapUtil.getString(ExamResult, "created");

        viewHolder.test_nametx.setText(q_name);
        viewHolder.test_numtx.setText(group_nums);
        // Concatenating with an empty string turns the int into a String; setText(int) would
        // instead treat the number as a string resource id.
        viewHolder.test_defents.setText(result+"");
        viewHolder.test_timestx.setText(created);
        return convertView;
    }


    static class ViewHolder {

        TextView test_nametx;
        TextView test_numtx ;
        TextView  test_defents ;
        TextView test_timestx ;
    }


}
