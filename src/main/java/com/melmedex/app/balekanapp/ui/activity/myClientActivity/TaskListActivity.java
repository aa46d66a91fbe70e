/*
 * Shows one customer's open schedule tasks and follow-up records as two switchable list tabs, with
 * a summary of the customer's latest task. onCreate registers a broadcast receiver first, then
 * InitView binds the views and calls getData. getData reads the customer map passed with the
 * intent and starts two loads keyed by customer_id. The first is a network request for incomplete
 * tasks, whose reply arrives in onSuccess and fills task_list. The second is a background database
 * read of follow-up tracks and the last task, applied in onPostExecute. When the receiver sees the
 * add-task broadcast it re-requests only the task list, and onDestroy unregisters the receiver.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.TaskDetailListAdapter;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.TrackListAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class TaskListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout to_be_answered_layout;
    private RelativeLayout to_be_answered_layout_up;
    private RelativeLayout to_be_answered_layout_dwon;
    private LinearLayout already_answered_layout;
    private RelativeLayout already_answered_layout_up;
    private RelativeLayout already_answered_layout_down;
    private MyListView task_list, huifang_list;
    private LinearLayout left_top_button, right_top_button;
    /**
     * wheregoin is read from customerMap under its own key; the value "userclientlist" blocks
     * adding tasks in onClick.
     */
    private String wheregoin, customer_id;
    private MyDataBase myDataBase;
    private Context context;

    private List<Map<String, Object>> taskdataList;

    private TaskDetailListAdapter taskDetailListAdapter;
    private TrackListAdapter trackListAdapter;
    /**
     * Both lists are written in doInBackground and read only in onPostExecute, after the
     * background work has finished.
     */
    private List<Map<String, String>> lastTaskMapList, inpectiondList;

    private TextView remind_intervaltime, last_day_text, last_time_text, last_detail_text;
    private MyReceiver myReceiver;
    private Map<String, String> customerMap;
    private Button add_task_btn;

    private int isshow = 2;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        context = this;
        // Registered before any view is bound; the matching unregisterReceiver call is in
        // onDestroy.
        registerMethod();
        InitView();
    }

    private void InitView() {
        to_be_answered_layout = (LinearLayout) findViewById(R.id.to_be_answered_layout);
        to_be_answered_layout_up = (RelativeLayout) findViewById(R.id.to_be_answered_layout_up);
        to_be_answered_layout_dwon = (RelativeLayout) findViewById(R.id.to_be_answered_layout_dwon);

        already_answered_layout = (LinearLayout) findViewById(R.id.already_answered_layout);
        already_answered_layout_up = (RelativeLayout) findViewById(R.id.already_answered_layout_up);
        already_answered_layout_down = (RelativeLayout) findViewById(R.id.already_answered_layout_down);

        task_list = (MyListView) findViewById(R.id.task_list);
        huifang_list = (MyListView) findViewById(R.id.huifang_list);

        to_be_answered_layout.setOnClickListener(this);
        already_answered_layout.setOnClickListener(this);

        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_top_button = (LinearLayout) findViewById(R.id.right_top_button);

        remind_intervaltime = (TextView) findViewById(R.id.remind_intervaltime);

        last_day_text = (TextView) findViewById(R.id.last_day_text);
        last_time_text = (TextView) findViewById(R.id.last_time_text);
        last_detail_text = (TextView) findViewById(R.id.last_detail_text);

        add_task_btn = (Button) findViewById(R.id.add_task_btn);


        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        add_task_btn.setOnClickListener(this);
        // getData runs last because it writes into remind_intervaltime and loads data into the
        // lists, which must already be bound here.
        getData();
    }

    private void getData() {
        // customerMap is the intent payload; it is also forwarded unchanged to AddTaskActivity
        // when a task is added.
        customerMap = (Map<String, String>) IntentUtil.getData(getIntent());
        customer_id = MapUtil.getString(customerMap, "id");
        wheregoin = MapUtil.getString(customerMap, "wheregoinwheregoin");
        Log.d("TaskListActivity", "TaskListActivity1111111111===" + customerMap);
        String remind_interval = MapUtil.getString(customerMap, "remind_interval");
        Log.d("TaskListActivity", "remind_interval===" + remind_interval);
        remind_intervaltime.setText(remind_interval);
        // Both loads depend on customer_id having been set from customerMap above.
        getTaskListData();
        getHuanbingForBase();
    }

    /**
     * Asks for this customer's tasks with "complete" set to 0, starting from the current date as
     * formatted by TimeUtils.getCurrentDateother. The reply is handled in onSuccess.
     */
    private void getTaskListData() {

        Map<String, String> requestMap = ObjectFactory.newHashMap();

        requestMap.put("inajax", "1");
        requestMap.put("start", TimeUtils.getCurrentDateother());
        requestMap.put("model", "Customer");
        requestMap.put("data_id", customer_id);
        requestMap.put("complete", "0");
        request("http://appdev.example/schedules/mine.json", requestMap);


    }

    @Override
    public void onSuccess(String url, String response) {
        // The url is not checked; every response reaching here is parsed as the task list, and
        // "datalist" replaces taskdataList each time.
        super.onSuccess(url, response);
        Log.d("getTaskListData", "getTaskListData" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        taskdataList = MapUtil.getList(responseMap, "datalist");
        Log.d("taskdataList", "taskdataList=====" + (taskdataList == null ? 0 : taskdataList.size()));
        Log.d("taskdataList", "taskdataList=====" + taskdataList);
        allMedicationSelect();
    }

    private void allMedicationSelect() {

        // A null or empty list leaves task_list as it was. A non-empty list always gets a new
        // adapter, so each reload after the broadcast rebuilds the list.
        if (taskdataList != null && taskdataList.size() > 0) {
            taskDetailListAdapter = new TaskDetailListAdapter(context,
                    taskdataList);
            task_list.setAdapter(taskDetailListAdapter);

            task_list
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                        }
                    });
        }
    }

    /**
     * Database reads run off the main thread; the views are only touched in onPostExecute, which
     * runs on the main thread.
     */
    private void getHuanbingForBase() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                inpectiondList = myDataBase.getcustomerTrack(customer_id);
                lastTaskMapList = myDataBase.getLasttaskmap(customer_id);
                Log.d("customerIllnessR", "customerIllnessRecordList" + String.valueOf(inpectiondList));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Only the first row is used as the latest task. The day text wraps whatever count
                // TimeUtils.getTwoDayCount returns for begintime, so a count of 3 shows 距今3天.
                if (lastTaskMapList != null && lastTaskMapList.size() > 0) {
                    Map<String, String> lastTastMap = lastTaskMapList.get(0);
                    last_time_text.setText(MapUtil.getString(lastTastMap, "begintime"));
                    last_detail_text.setText(MapUtil.getString(lastTastMap, "name"));
                    last_day_text.setText("距今" + TimeUtils.getTwoDayCount(MapUtil.getString(lastTastMap, "begintime")) + "天");
                }

                // With no track rows, the follow-up list keeps no adapter and stays empty.
                if (inpectiondList != null && inpectiondList.size() > 0) {
                    allHuifangSelect();
                }
            }

        }.execute();

    }

    /**
     * An existing adapter is refreshed with notifaChange; otherwise one is created only for a
     * non-empty list.
     */
    private void allHuifangSelect() {
        if (trackListAdapter != null) {
            trackListAdapter.notifaChange(inpectiondList);
        } else {
            if (inpectiondList != null && inpectiondList.size() > 0) {
                trackListAdapter = new TrackListAdapter(inpectiondList,
                        context);
                huifang_list.setAdapter(trackListAdapter);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The two tab layouts mirror each other. The selected tab shows its "up" view and its
        // list, and the other tab shows its "down" view with its list hidden. The GONE checks make
        // a click on the tab already selected do nothing.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.to_be_answered_layout:
                if (to_be_answered_layout_up.getVisibility() == View.GONE) {
                    to_be_answered_layout_up.setVisibility(View.VISIBLE);
                    to_be_answered_layout_dwon.setVisibility(View.GONE);
                    already_answered_layout_up.setVisibility(View.GONE);
                    already_answered_layout_down.setVisibility(View.VISIBLE);
                    task_list.setVisibility(View.VISIBLE);
                    huifang_list.setVisibility(View.GONE);
                }
                break;
            case R.id.already_answered_layout:
                if (already_answered_layout_up.getVisibility() == View.GONE) {
                    to_be_answered_layout_up.setVisibility(View.GONE);
                    to_be_answered_layout_dwon.setVisibility(View.VISIBLE);
                    already_answered_layout_up.setVisibility(View.VISIBLE);
                    already_answered_layout_down.setVisibility(View.GONE);
                    task_list.setVisibility(View.GONE);
                    huifang_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_task_btn:
                // Customers reached from "userclientlist" are refused with a toast saying the
                // operation is not allowed on someone else's customer.
                if ("userclientlist".equals(wheregoin)) {
                    Toast("不是自己的客户无法做此操作！");
                } else {
                    IntentUtil.startActivity(TaskListActivity.this, AddTaskActivity.class, customerMap);
                }
                break;
            default:
                break;
        }
    }

    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // This action string must match the one broadcast after a task is added, and the one
        // checked in MyReceiver.
        filter.addAction("com.myClientActivity.AddTaskActivity.addMedication");
        registerReceiver(myReceiver, filter);
    }

    // Reloads the task list when a new task has been added
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.myClientActivity.AddTaskActivity.addMedication".equals(action)) {
                // Only the network task list is reloaded; the database tracks and the latest-task
                // summary are not re-read.
                getTaskListData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerMethod; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(myReceiver);
    }

}
