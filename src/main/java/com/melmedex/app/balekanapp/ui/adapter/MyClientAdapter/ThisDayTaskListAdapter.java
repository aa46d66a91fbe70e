/*
 * Backs today's task list. Each row shows the customer's name, a label built from the task's
 * cate_id and name, and whether the task has been handled. The "complete" value drives the status
 * text and colour. A row whose position equals selectedPosition is shown as handled whatever its
 * stored value. The list is kept by reference as given at construction, and a null list counts as
 * zero rows.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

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

public class ThisDayTaskListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> myTiskList;
    private LayoutInflater mInflater;
    /**
     * -1 matches no row, so by default every row shows its stored completion state.
     */
    private int selectedPosition = -1;

    public ThisDayTaskListAdapter(Context context, List<Map<String, String>> myTiskList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.myTiskList = myTiskList;
    }


    @Override
    public int getCount() {
        return myTiskList == null ? 0 : myTiskList.size();
    }

    @Override
    public Object getItem(int position) {
        return myTiskList.get(position);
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
            convertView = mInflater.inflate(R.layout.a_thisday_task_adapter, null);
            viewHolder.client_name = (TextView) convertView.findViewById(R.id.client_name);
            viewHolder.client_sex_text = (TextView) convertView.findViewById(R.id.client_sex_text);
            viewHolder.client_fuwu_jilu = (TextView) convertView.findViewById(R.id.client_fuwu_jilu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind reads the map fresh, so the text always reflects the list's current contents
        // at that position.
        Map<String, String> dataMap = myTiskList.get(position);
        String customerName = MapUtil.getString(dataMap, "customer_name");
        String cate_id = MapUtil.getString(dataMap,"cate_id");  //任务类型
        String complete = MapUtil.getString(dataMap,"complete"); //0没完成 1 已完成
        String name = MapUtil.getString(dataMap,"name");
        viewHolder.client_name.setText(customerName);

        // Only cate_id 2 to 5 write client_sex_text. For cate_id 3 and 4 the task name is appended
        // after the label.
        if("2".equals(cate_id)){
          viewHolder.client_sex_text.setText("常规回访提醒");
        }
        if("3".equals(cate_id)){
            viewHolder.client_sex_text.setText("用药提醒:"+name);
        }
        if("4".equals(cate_id)){
            viewHolder.client_sex_text.setText("检测提醒:"+name);
        }
        if("5".equals(cate_id)){
            viewHolder.client_sex_text.setText("回访记录提醒");
        }
        // The override changes only the local variable; the map in the list keeps its stored
        // value.
        if(selectedPosition == position){
            complete ="1";
        }
        // Only the exact string 0 counts as not handled. Any other value, including 1, shows as
        // handled in phone_bg_text_color.
        if (complete.equals("0")){
            viewHolder.client_fuwu_jilu.setTextColor(context.getResources().getColor(R.color.redotherred));
            viewHolder.client_fuwu_jilu.setText("未处理");
        }else {
            viewHolder.client_fuwu_jilu.setTextColor(context.getResources().getColor(R.color.phone_bg_text_color));
            viewHolder.client_fuwu_jilu.setText("已处理");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView client_name;
        TextView client_sex_text;
        TextView client_fuwu_jilu;
    }
}
