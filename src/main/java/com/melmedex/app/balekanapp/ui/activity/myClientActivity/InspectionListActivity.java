/*
 * Lists one customer's inspection records and lets the user add, open or mark them for deletion.
 * On create it registers a broadcast receiver, reads the customer map from the intent, clears the
 * local inspection table and requests the list from the server. A reply with ret 0 saves today's
 * date in preferences, writes the rows to the local database and reloads this customer's rows on a
 * background task. A non-empty result goes through the Handler to build or refresh the adapter. A
 * matching broadcast reloads the rows from the database the same way.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.InpectionListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class InspectionListActivity extends BaseActivity implements
        View.OnClickListener {
    private Context context;

    private Map<String, String> customerMap;
    private String customer_id;
    private LinearLayout left_top_button;
    private LinearLayout right_top_button;
    private ListView medicatinlist;
    private InpectionListAdapter inpectionListAdapter;
    private List<Map<String, String>> inpectiondList;
    private RelativeLayout add_jiance_layout;
    private MyReceiver myReceiver;
    /**
     * Alternates between 2 and 1, and setIsDelete receives the value from before the flip, so the
     * first press passes 2 and the second passes 1.
     */
    private int isshow = 2;
    private final int HEALTH_REFRESH_UI = 1;
    private String wheregoin;
    /**
     * Starts at 0 and becomes 1 after a successful server reply; getjianceForBase checks it so
     * that an empty database read triggers at most one further request.
     */
    private int isjiancehttp = 0;
    private MyDataBase myDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_list);
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        // The receiver is registered here, before the views exist, and unregistered in onDestroy,
        // so the two calls stay paired over the activity's life.
        registerMethod();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        inpectiondList = ObjectFactory.newArrayList();
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_top_button = (LinearLayout) findViewById(R.id.right_top_button);
        medicatinlist = (ListView) findViewById(R.id.medicatinlist);
        add_jiance_layout = (RelativeLayout) findViewById(R.id.add_jiance_layout);
        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        add_jiance_layout.setOnClickListener(this);

        getData();

    }

    /***
     * 得到intent 数据
     */
    private void getData() {
        // The intent data is cast unchecked to a map of strings; the customer id used by every
        // query and request comes from its "id" key.
        customerMap = (Map<String, String>) IntentUtil.getData(getIntent());
        customer_id = MapUtil.getString(customerMap, "id");
        wheregoin = MapUtil.getString(customerMap, "wheregoinwheregoin");
        // The table is cleared before fetching, so the rows shown come only from this fresh server
        // load.
        myDataBase.deleteAllinspectionall();
        getJIanceList();

    }



    /**
     * 需要比较时间
     */
    private void huanbingDataForUpdate() {
        showLoading();
        String qianduantimecompany = MyPreference
                .getStringSahrePreference(context, "myuserjiancedetail");
        if (qianduantimecompany.equals("") || qianduantimecompany == null) {
            Log.d("qianduantimecompany", "qianduantimecompany1111===" + qianduantimecompany);
            myDataBase.deleteAllinspectionall();
            getJIanceList();
        } else {
            Log.d("qianduantimecompany", "qianduantimecompany2222===" + TimeUtils.IsToday(qianduantimecompany));
            if (TimeUtils.IsToday(qianduantimecompany)) {
                getjianceForBase();//这里得到数据
            }
            else {
                myDataBase.deleteAllinspectionall();
                getJIanceList();
            }
        }

    }

    /***
     * 患者检查记录列表
     */
    private void getJIanceList() {
        // The request sends inajax=1 and the customer id; the reply arrives asynchronously in
        // onSuccessLoad.
        final Map<String, String> billM = ObjectFactory.newHashMap();
        billM.put("inajax","1");
        billM.put("customer_id",customer_id);
        final String huanbingUrl = "https://api.example/inspections/lists.json";
        requestLoad(huanbingUrl, billM);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("getJIanceList", "response==" + responseMap);
        // Only ret 0 is handled; any other value leaves the list as it was and calls nothing
        // further here.
        if (MapUtil.getInt(responseMap, "ret") == 0) {//这个正确返回数据
            isjiancehttp = 1;
            String currentDay = TimeUtils.getYearDate();
            // The current date is stored under "myuserjiancedetail" each time a load succeeds.
            MyPreference.setStringSharedPreference(context, "myuserjiancedetail", currentDay);
            List<Map<String, Object>> dataList = MapUtil.getList(responseMap, "datalist");
            // Rows are written first and then read back filtered by customer_id, so the list shows
            // the database view of the reply.
            myDataBase.setInspectionSql(dataList);
            getjianceForBase();

        }
    }

    /***
     * 获取数据基于数据库
     */
    private void getjianceForBase() {

        // The database read runs off the main thread; the field is replaced in doInBackground and
        // read again in onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                inpectiondList = myDataBase.getinspection(customer_id);
                Log.d("inpectiondList", "inpectiondList" + String.valueOf(inpectiondList));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Example: on the first pass isjiancehttp is 0, so an empty read calls
                // getJIanceList; after a successful reply it is 1, so an empty read only hides the
                // loading view instead of requesting again.
                if (inpectiondList != null && inpectiondList.size() > 0) {
                    // The refresh is routed through reFreshUI, whose handler calls
                    // allMedicationSelect.
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    if (isjiancehttp == 0) {
                        getJIanceList();
                    } else {
                        hideLoading();
                    }
                }
            }
        }.execute();
    }

    /**
     * 监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                // When the screen was opened from "userclientlist", the customer is treated as
                // read-only and both edit actions only show this message.
                if ("userclientlist".equals(wheregoin)) {
                    Toast("不是自己的客户无法做此操作！");
                } else {
                    // The toggle does nothing until the adapter exists and the list has at least
                    // one row.
                    if (inpectionListAdapter != null && inpectiondList != null && inpectiondList.size() > 0) {
                        inpectionListAdapter.setIsDelete(isshow);
                        if (isshow == 2) {
                            isshow = 1;
                        } else {
                            isshow = 2;
                        }
                    }
                }
                break;
            case R.id.add_jiance_layout:
                if ("userclientlist".equals(wheregoin)) {
                    Toast("不是自己的客户无法做此操作！");
                } else {
                    Map<String, String> customertwo_idMap = ObjectFactory.newHashMap();
                    customertwo_idMap.put("customer_id", customer_id);
                    // A "wheregouin" value of 1 opens the add screen; an item click sends 2
                    // together with the record's own fields.
                    customertwo_idMap.put("wheregouin", "1");
                    IntentUtil.startActivity(this,
                            AddMyClientInspectionActivity.class, customertwo_idMap);
                }
                break;
        }
    }

    /***
     * 刷新检查记录列表
     */
    private void allMedicationSelect() {
        // An existing adapter just receives the new list; a new adapter is created only when there
        // are rows. The loading view is hidden in every branch.
        if (inpectionListAdapter != null) {
            inpectionListAdapter.notifaChange(inpectiondList);
        } else {
            if (inpectiondList != null && inpectiondList.size() > 0) {
                inpectionListAdapter = new InpectionListAdapter(inpectiondList, context);
                medicatinlist.setAdapter(inpectionListAdapter);
                medicatinlist.setOnItemClickListener(new AdapterView.OnItemClickListener
                        () {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int
                            position, long id) {
                        if (!"userclientlist".equals(wheregoin)) {
                            // The listener reads the field when the item is clicked, so it indexes
                            // whichever list was loaded last.
                            Map<String, String> medication_Map = inpectiondList.get
                                    (position);
                            // The key is put into the record map itself, so it stays in that list
                            // entry after the click.
                            medication_Map.put("wheregouin", "2");
                            IntentUtil.startActivity(context,
                                    AddMyClientInspectionActivity.class, medication_Map);
                        }
                    }
                });
            }
        }
        hideLoading();
    }

    /**
     * The Handler runs on the main thread, so allMedicationSelect can touch the ListView safely
     * after a background read.
     */
    private final Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    allMedicationSelect();
                    break;
            }
        }
    };

    /***
     * 注册广播
     */
    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The action must match the string the sending screen broadcasts, including the
        // concatenated part, or onReceive never fires.
        filter.addAction("com.myClientActivity.AddMedicationRecordActivity" +
                ".InspectionListActivity");
        registerReceiver(myReceiver, filter);
    }

    /***
     * 监听广播
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (("com.myClientActivity.AddMedicationRecordActivity" +
                    ".InspectionListActivity").equals(action)) {
                // Unlike getjianceForBase, this reload queries the database directly on the main
                // thread and refreshes the list at once.
                inpectiondList = myDataBase.getinspection(customer_id);
                allMedicationSelect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }
}
