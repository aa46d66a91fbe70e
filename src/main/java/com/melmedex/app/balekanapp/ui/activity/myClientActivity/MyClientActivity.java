/*
 * Shows two lists, customers and today's service tasks. Each list is read from the local database
 * when a date saved in shared preferences is today; otherwise it is fetched from the server,
 * written to the database and then read back from it. Loading runs as a chain: onCreate starts the
 * customer load, the first customer refresh starts the task load, and the task refresh hides the
 * loading indicator. Database reads run on AsyncTask background threads, and list updates go
 * through the reFreshUI handler. Broadcasts from other screens reread one or both lists from the
 * database, with flags set so that an empty result no longer triggers a fetch.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.MyClientListAdapter;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.ThisDayTaskListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的客户
 */
public class MyClientActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout to_be_answered_layout, already_answered_layout, left_top_button;
    private TextView right_top_button;
    private RelativeLayout to_be_answered_layout_up, already_answered_layout_up;
    private RelativeLayout to_be_answered_layout_dwon, already_answered_layout_down;
    private ListView my_client_list, this_client_list;
    private TextView to_be_text_one, already_text_one,
            at_member_title, to_be_text_one_down, already_text_one_down;
    private Button add_kefu_bottom, tongji_btn;
    private MyDataBase myDataBase;
    /**
     * Message codes for reFreshUI: 1 updates or builds the customer list, 2 rebuilds the task
     * list.
     */
    private final int HEALTH_REFRESH_UI = 1;
    private final int TASK_REFRESH_UI = 2;
    //保存当前的状态
    private int httptype = 0;
    /**
     * Set to 1 by the receiver and never reset in this class. From then on, getmunberForBase skips
     * the empty-list check and always updates the labels and the list.
     */
    private int guanboType = 0;
    /**
     * todaytaskhttptype and todayguanboType play the same roles as httptype and guanboType, for
     * the today-task chain.
     */
    private int todaytaskhttptype = 0;
    private int todayguanboType = 0;
    //网络数据
    private List<Map<String, Object>> datatasklist;
    private List<Map<String, Object>> MyCustomerDataList;
    /**
     * customerList and renwenList hold the rows read from the database; the adapters and item
     * clicks read these fields.
     */
    private List<Map<String, String>> customerList;
    private List<Map<String, String>> renwenList;
    //适配器
    private MyClientListAdapter myClientListAdapter;
    private ThisDayTaskListAdapter thisDayTaskListAdapter;

    /**
     * The receiver registered here must be unregistered in onDestroy, so the two calls belong
     * together.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_client);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        AppManage.getAppManager().addActivity(this);
        registerMethod();

        initView();
    }

    private void initView() {
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        to_be_text_one = (TextView) findViewById(R.id.to_be_text_one);
        already_text_one = (TextView) findViewById(R.id.already_text_one);
        to_be_answered_layout = (LinearLayout) findViewById(R.id.to_be_answered_layout);
        to_be_answered_layout_up = (RelativeLayout) findViewById(R.id.to_be_answered_layout_up);
        to_be_answered_layout_dwon = (RelativeLayout) findViewById(R.id.to_be_answered_layout_dwon);
        to_be_text_one_down = (TextView) findViewById(R.id.to_be_text_one_down);
        already_answered_layout = (LinearLayout) findViewById(R.id.already_answered_layout);
        already_answered_layout_up = (RelativeLayout) findViewById(R.id.already_answered_layout_up);
        already_answered_layout_down = (RelativeLayout) findViewById(R.id.already_answered_layout_down);
        already_text_one_down = (TextView) findViewById(R.id.already_text_one_down);
        tongji_btn = (Button) findViewById(R.id.tongji_btn);
        add_kefu_bottom = (Button) findViewById(R.id.add_kefu_bottom);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        my_client_list = (ListView) findViewById(R.id.my_client_list);
        this_client_list = (ListView) findViewById(R.id.this_client_list);
        right_top_button = (TextView) findViewById(R.id.right_top_button);

        left_top_button.setOnClickListener(this);

        to_be_answered_layout.setOnClickListener(this);
        already_answered_layout.setOnClickListener(this);
        add_kefu_bottom.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        tongji_btn.setOnClickListener(this);
        // The load chain starts only after every view is found, because its callbacks write to the
        // labels and lists.
        getData();

    }


    private void getData() {
        courceDataForUpdate();
    }

    /**
     * 更新客户数据
     */
    private void courceDataForUpdate() {
        // The indicator is hidden at the end of the task chain, in refreshTask or in the empty
        // branch of getTodayTaskForBase.
        showLoading();
        String qianduantimecompany = MyPreference.getStringSahrePreference(context, "mycumstomerTime");
        Log.d("qianduantimecompany", "showLoading11111" + qianduantimecompany);
        if (qianduantimecompany == null || qianduantimecompany.equals("")) {
            getMyAllClient();
        } else {
            if (TimeUtils.IsToday(qianduantimecompany)) {
                getmunberForBase();
            } else {
                getMyAllClient();
            }
        }
    }

    /**
     * 更新任务数据
     */
    private void todayTastDataForUpdate() {
        // Same choice as courceDataForUpdate, keyed by "mytodaytaskTime", for the task list.
        showLoading();
        String qianduantimecompany = MyPreference.getStringSahrePreference(context, "mytodaytaskTime");
        Log.d("todayTastDataForUpdate", "todayTastDataForUpdate" + qianduantimecompany);
        if (qianduantimecompany == null || qianduantimecompany.equals("")) {
            getTasknunber();
        } else {
            if (TimeUtils.IsToday(qianduantimecompany)) {
                getTodayTaskForBase();
            } else {
                getTasknunber();
            }
        }
    }

    /**
     * 获取我的客户数据库数据
     */
    private void getmunberForBase() {
        // The database read runs in doInBackground; the decision and the label updates run in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                customerList = myDataBase.getcustomerList();
                Log.d("getmunberForBase", "getmunberForBase1111111" + String.valueOf(customerList));
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On the normal path, an empty read first triggers one server request while
                // httptype is 0. If the database is still empty after it (httptype 1), the
                // customer list is skipped and the task load starts here, because
                // refreshHealthFileBase, which would normally start it, is not reached.
                if (guanboType == 0) {
                    if (customerList == null || customerList.size() == 0) {
                        if (httptype == 0) {
                            getMyAllClient();
                        } else {
                            todayTastDataForUpdate();
                        }
                    } else {
                        if (customerList != null && customerList.size() > 0) {
                            // The count goes into both tab labels; for example, 12 rows give
                            // "全部客户(12 )".
                            already_text_one.setText("全部客户(" + customerList.size() + " )");
                            already_text_one_down.setText("全部客户(" + customerList.size() + " )");
                        }

                        // Leads to refreshHealthFileBase, which on its first run also starts the
                        // task load.
                        reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                    }
                } else {
                    already_text_one.setText("全部客户(" + customerList.size() + " )");
                    already_text_one_down.setText("全部客户(" + customerList.size() + " )");

                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                }

            }
        }.execute();
    }

    /**
     * 获取今日服务任务数据库数据
     */
    private void getTodayTaskForBase() {
        // Same pattern as getmunberForBase, for today's tasks and the todaytask flags.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                renwenList = myDataBase.gettodaytask();
                Log.d("todayTastDataForUpdate", "renwenList" + String.valueOf(renwenList));
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // An empty read triggers one server request while todaytaskhttptype is 0. After
                // that request the chain ends in hideLoading, because refreshTask, the other place
                // that hides the indicator, is not reached.
                if (todayguanboType == 0) {
                    if (renwenList == null || renwenList.size() == 0) {
                        if (todaytaskhttptype == 0) {
                            getTasknunber();
                        } else {
                            hideLoading();
                        }
                    } else {
                        if (renwenList != null && renwenList.size() > 0) {
                            to_be_text_one.setText("今日客户服务任务(" + renwenList.size() + " )");
                            to_be_text_one_down.setText("今日客户服务任务(" + renwenList.size() + " )");
                        }

                        // Leads to refreshTask, which rebuilds the task list and hides the loading
                        // indicator.
                        reFreshUI.sendEmptyMessage(TASK_REFRESH_UI);
                    }
                } else {
                    to_be_text_one.setText("今日客户服务任务(" + renwenList.size() + " )");
                    to_be_text_one_down.setText("今日客户服务任务(" + renwenList.size() + " )");
                    reFreshUI.sendEmptyMessage(TASK_REFRESH_UI);
                }

            }
        }.execute();
    }

    //获取近一天的任务数据
    private void getTasknunber() {
        // Asks for schedules from the current date to one day ahead, both dates formatted by
        // TimeUtils; both requests also send inajax=1.
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        requestMap.put("start", TimeUtils.getCurrentDateother());
        requestMap.put("end", TimeUtils.getHowDayForNowDay(1));
        requestLoad("http://api.example/schedules/mine.json", requestMap);
    }

    /**
     * Called with the requested URL, which is matched exactly to tell the two requests apart; any
     * other URL is only handed to super. Each branch saves today's date, writes the "datalist"
     * rows to the database, sets its request flag and rereads through the database path, so the
     * lists always show what the database holds.
     */
    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);

        if (url.equals("http://api.example/schedules/mine.json")) {//今日任务
            Log.d("SCHEDULESMINEURL", "SCHEDULESMINEURL" + responseMap);
            datatasklist = MapUtil.getList(responseMap, "datalist");
            String currentDay = TimeUtils.getYearDate();
            // With today's date saved, the next todayTastDataForUpdate on the same day reads the
            // database only.
            MyPreference.setStringSharedPreference(context, "mytodaytaskTime", currentDay);
            myDataBase.settodaytaskList(datatasklist);
            todaytaskhttptype = 1;
            Log.d("todayTastDataForUpdate", "datatasklist" + datatasklist);
            getTodayTaskForBase();
        } else if (url.equals("http://api.example/customers/mine.json")) {//我的客户
            Log.d("getMyAllClient", "response===" + responseMap);
            MyCustomerDataList = MapUtil.getList(responseMap, "datalist");
            String currentDay = TimeUtils.getYearDate();
            MyPreference.setStringSharedPreference(context, "mycumstomerTime", currentDay);
            myDataBase.setcustomerListSql(MyCustomerDataList);
            httptype = 1;
            getmunberForBase();
        }

    }

    /**
     * 我的客户
     */
    private void getMyAllClient() {
        Map<String, String> rquestMyClentMap = ObjectFactory.newHashMap();
        rquestMyClentMap.put("inajax", "1");
        requestLoad("http://api.example/customers/mine.json", rquestMyClentMap);
    }

    //刷新UI
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI://我的档案刷新
                    refreshHealthFileBase();
                    break;
                case TASK_REFRESH_UI:
                    refreshTask();
                    break;
            }
        }
    };

    /**
     * 刷新任务
     */
    private void refreshTask() {
        // A new adapter and click listener are set on every call, so each reload replaces the task
        // list wholesale. The click reads renwenList when tapped, so it uses the latest rows.
        if (renwenList != null) {
            thisDayTaskListAdapter = new ThisDayTaskListAdapter(context, renwenList);
            this_client_list.setAdapter(thisDayTaskListAdapter);
            this_client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, String> datamap = renwenList.get(position);
                    IntentUtil.startActivity(context, ServiceProcessingActivity.class, datamap);
                }
            });
        }
        hideLoading();
    }

    /**
     * 刷新UI 我的档案界面刷新
     */
    private void refreshHealthFileBase() {
        // The first call builds the adapter and then starts the task chain; later calls, for
        // example from the receiver, only hand the new list to the adapter and leave the tasks
        // alone. If the first read is empty, no adapter is made, so the next call takes this
        // branch again and restarts the task load.
        if (myClientListAdapter != null) {
            myClientListAdapter.notifaChange(customerList);
        } else {
            if (customerList != null && customerList.size() > 0) {
                myClientListAdapter = new MyClientListAdapter(context, customerList);
                my_client_list.setAdapter(myClientListAdapter);
                my_client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Map<String, String> myclientMap = customerList.get(position);
                        // The marker is put into the row's own map, so it stays in customerList
                        // after the tap and reaches AddMyClientActivity together with the customer
                        // fields.
                        myclientMap.put("wheregoinwheregoin", "myclientlist");
                        IntentUtil.startActivity(context, AddMyClientActivity.class, myclientMap);
                    }
                });
            }

            todayTastDataForUpdate();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                IntentUtil.startActivity(context, MyClientSearchActivity.class, null);
                break;
            // The two tabs work as a pair: selecting one shows its list, hides the other list and
            // flips the up and down views of both tabs. Nothing changes if the tab is already
            // selected, that is, if its up view is visible.
            case R.id.to_be_answered_layout:
                if (to_be_answered_layout_up.getVisibility() == View.GONE) {
                    to_be_answered_layout_up.setVisibility(View.VISIBLE);
                    to_be_answered_layout_dwon.setVisibility(View.GONE);
                    already_answered_layout_up.setVisibility(View.GONE);
                    already_answered_layout_down.setVisibility(View.VISIBLE);
                    this_client_list.setVisibility(View.VISIBLE);
                    my_client_list.setVisibility(View.GONE);
                }
                break;
            case R.id.already_answered_layout:
                if (already_answered_layout_up.getVisibility() == View.GONE) {
                    to_be_answered_layout_up.setVisibility(View.GONE);
                    to_be_answered_layout_dwon.setVisibility(View.VISIBLE);
                    already_answered_layout_up.setVisibility(View.VISIBLE);
                    already_answered_layout_down.setVisibility(View.GONE);
                    this_client_list.setVisibility(View.GONE);
                    my_client_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tongji_btn:
                Map<String, String> userinfoMap = UserInfoManager.getInstance().getUserInfo();
                // The statistics screen receives the map returned by UserInfoManager.
                IntentUtil.startActivity(context, ServiceStatisticsActivity.class, userinfoMap);
                break;
            case R.id.add_kefu_bottom:
                IntentUtil.startActivity(context, AddClientDetailActivity.class, null);
                break;

        }
    }

    /**
     * The three action strings must match those compared in MyReceiver character for character.
     */
    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.myClientActivity.AddMyClientActivity\u3002AddMyClientActivity.delete");
        filter.addAction("com.myClientActivity.AddMyClientActivity\u3002ServiceProcessingActivity.ServiceProcessingActivity");
        filter.addAction("com.myClientActivity.AddMyClientActivity\u3002ServiceProcessingActivity.AddMyClientActivity.deletecustemertask");
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    //广播接收器
    private MyReceiver myReceiver;

    /**
     * Each branch sets its broadcast flags before the reread, so the reread result is shown even
     * when it is empty. The checks are separate ifs, but an intent carries one action, so at most
     * one branch runs.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.myClientActivity.AddMyClientActivity\u3002AddMyClientActivity.delete".equals(action)) {//刷新我的客户
                guanboType = 1;
                getmunberForBase();
            }
            if ("com.myClientActivity.AddMyClientActivity\u3002ServiceProcessingActivity.ServiceProcessingActivity"
                    .equals(action)) {//刷新服务处理
                todayguanboType = 1;
                // The reread needs the database opened in onCreate; without it nothing is
                // reloaded.
                if (myDataBase != null) {
                    getTodayTaskForBase();
                }
            }
            if ("com.myClientActivity.AddMyClientActivity\u3002ServiceProcessingActivity.AddMyClientActivity.deletecustemertask"
                    .equals(action)) {//刷新服务处理和我的客户
                todayguanboType = 1;
                guanboType = 1;
                if (myDataBase != null) {
                    getTodayTaskForBase();
                    getmunberForBase();
                }
            }
        }
    }
}
