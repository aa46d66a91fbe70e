/*
 * Lists a client's scheduled follow-up tasks and, in delete mode, lets the user remove one through
 * a server call. Each list item is a map whose "Schedule" entry holds the task fields. getView
 * turns cate_id into a type label and description and shows the begin time. setIsDelete switches
 * every row between showing the time and showing a delete button. A delete click posts to the
 * schedule delete URL through HttpClientManager. NetCallBack shows a progress dialog while the
 * request runs, then on a response removes the entry at the clicked position and redraws.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class TaskDetailListAdapter extends BaseAdapter {
    private List<Map<String, Object>> taskList;
    private Context context;
    private LayoutInflater mInflater;
    private int isshow = 1;   //1 正常列表，其他值显示删除按钮
    /**
     * Created on the first request and reused afterwards, so one dialog serves every delete made
     * from this adapter.
     */
    private SweetAlertDialog pDialog;

    public TaskDetailListAdapter(Context context, List<Map<String, Object>> taskList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView reads isshow on every bind, so the redraw triggered here is what actually switches
     * the rows.
     */
    public void setIsDelete(int type) {
        this.isshow = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_task_detaillist_adapter, null);
            viewHolder.task_type_name = (TextView) convertView.findViewById(R.id.task_type_name);
            viewHolder.task_time = (TextView) convertView.findViewById(R.id.task_time);
            viewHolder.task_explain = (TextView) convertView.findViewById(R.id.task_explain);
            viewHolder.delete_layout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can read the task id from this map when the row is
        // clicked later.
        final Map<String, String> taskMap = MapUtil.getMap(taskList.get(position), "Schedule");
        String cate_id = MapUtil.getString(taskMap, "cate_id");
        String name = MapUtil.getString(taskMap, "name");

        // Only cate_id 2 to 5 set the type label. cate_id 5 sets the label only and leaves
        // task_explain empty.
        viewHolder.task_explain.setText("");
        if ("2".equals(cate_id)) {
            viewHolder.task_type_name.setText("常规回访提醒");
            viewHolder.task_explain.setText(name);
        }
        if ("3".equals(cate_id)) {
            viewHolder.task_type_name.setText("用药回访提醒");
            String endtime = MapUtil.getString(taskMap, "endtime");
            // The end time is formatted by TimeUtils.getDayCount, the same call used for begintime
            // below.
            viewHolder.task_explain.setText("药品：" + name + "  结束时间：" + TimeUtils.getDayCount(endtime));
        }
        if ("4".equals(cate_id)) {
            viewHolder.task_type_name.setText("检测回访提醒");
            viewHolder.task_explain.setText("检测项目：" + name);
        }
        if ("5".equals(cate_id)) {
            viewHolder.task_type_name.setText("回访记录提醒");
        }
        String begintime = MapUtil.getString(taskMap, "begintime");
        viewHolder.task_time.setText(TimeUtils.getDayCount(begintime));

        // Visibility is set in both branches on every bind, so recycled rows follow the current
        // mode.
        if (isshow == 1) {
            viewHolder.delete_layout.setVisibility(View.GONE);
            viewHolder.task_time.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete_layout.setVisibility(View.VISIBLE);
            viewHolder.task_time.setVisibility(View.GONE);

            // Each bind in delete mode attaches a fresh listener that captures this row's taskMap
            // and position. In normal mode the old listener stays attached, but the button is
            // hidden.
            viewHolder.delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = MapUtil.getString(taskMap, "id");
                    // The row position, not a customer id, is passed as the customer_id argument
                    // and is later used as the list index to remove.
                    deleteMedication(id, position);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView task_type_name;
        TextView task_time;
        TextView task_explain;
        RelativeLayout delete_layout;
    }

    /**
     * Builds form parameters with only inajax set to 1 and makes the URL by appending the schedule
     * id to the delete path, then hands off to request.
     */
    private void deleteMedication(String id, int customer_id) {
        Map<String, String> deleteMap = ObjectFactory.newHashMap();
        deleteMap.put("inajax", "1");
        String deleteUrl = "http://api.example/schedules/delete/" + id;
        Log.d("deleteMap", "deleteMap" + deleteMap+"-----"+deleteUrl);
        request(deleteUrl, id, customer_id, deleteMap);
    }

    public void request(String url, final String thisid, final int customer_id, Map<String, String> params) {
        // The adapter itself is passed as the first argument to postAsyn. NetCallBack keeps the id
        // and position so the response handler knows which entry to drop.
        HttpClientManager.getInstance().postAsyn(this, url, params, new NetCallBack(url, thisid, customer_id));
    }

    /**
     * A non-static inner class, so its handlers can reach the adapter's taskList, its dialog and
     * notifyDataSetChanged.
     */
    public class NetCallBack extends StringCallback {
        public String mUrl;
        private String mthisid;
        private int mcustomer_id;

        public NetCallBack(String url, String thisid, int customer_id) {
            this.mUrl = url;
            this.mthisid = thisid;
            this.mcustomer_id = customer_id;
        }


        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.v("onBefore", "onBefore" + request);
            // onBefore runs before the request is sent, so the blocking dialog is up before any
            // response can arrive.
            showLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure the dialog closes and the list is left unchanged.
            hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            hideLoading();
            Log.d("responseid", "response" + response);
            // The body is only logged; reaching onResponse is what triggers removal. remove(int)
            // deletes by index, so with position 2 the third entry goes and later rows shift up.
            taskList.remove(mcustomer_id);
            notifyDataSetChanged();
        }
    }


    public void showLoading() {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            // Not cancelable, so the dialog closes only through hideLoading from one of the
            // callbacks.
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (pDialog != null)
            pDialog.dismiss();
    }

}
