/*
 * Shows one customer's medication records. It reads them from the local database when the stored
 * fetch date is today; otherwise it first clears that customer's rows and fetches the list from
 * the server. getData reads the customer map from the launching intent, and huanbingDataForUpdate
 * picks the source. onSuccessLoad stores the server list and saves today's date, then
 * getyongyaoForBase reads the rows on a background task before the handler builds or updates the
 * adapter. A broadcast from the add-record screen reloads the list. MedicationRecordList is shared
 * by the background task, the receiver, the item click listener and the adapter.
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
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.MedicationListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

/**
 * 用药记录列表
 */
public class MedicationListActivity extends BaseActivity implements View.OnClickListener {


    //管理布局
    private LinearLayout left_top_button, right_top_button;
    //用药列表
    private List<Map<String,String>> MedicationRecordList;


    //显示删除按钮
    private int isshow = 2;

    private int type = 0;
    private ListView medicatinlist;
    private Context context;
    private String customer_id;
    private MyDataBase myDataBase;
    private MedicationListAdapter medicationListAdapter;
    private RelativeLayout add_yongyao_layout;
    private Map<String, String> customerMap;
    /**
     * Caller marker from the intent; when it equals "userclientlist", adding, the delete toggle
     * and item editing are all blocked.
     */
    private String wheregoin;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_list);
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        context = this;
        // The receiver is registered before loading starts, and onDestroy unregisters it.
        registerMethod();
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_top_button = (LinearLayout) findViewById(R.id.right_top_button);
        medicatinlist = (ListView) findViewById(R.id.medicatinlist);
        add_yongyao_layout = (RelativeLayout) findViewById(R.id.add_yongyao_layout);
        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        add_yongyao_layout.setOnClickListener(this);
        getData();
    }

    private void getData() {
        customerMap = (Map<String, String>) IntentUtil.getData(getIntent());
        customer_id = MapUtil.getString(customerMap, "id");
        // Read under the key "wheregoinwheregoin" exactly as written; a null or other value leaves
        // every action enabled.
        wheregoin = MapUtil.getString(customerMap, "wheregoinwheregoin");
        MedicationRecordList = ObjectFactory.newArrayList();
        huanbingDataForUpdate();
    }

    /**
     * 得到用药记录
     */
    private void  huanbingDataForUpdate(){
        // The indicator is hidden by allMedicationSelect, or by getyongyaoForBase when a fetch
        // still yields no rows.
        showLoading();
        String qianduantimecompany =  MyPreference.getStringSahrePreference(context, "myuseryongyaodetail");
        // The key holds the date of the last successful fetch; it is a single fixed key, not one
        // per customer_id.
        if(qianduantimecompany!=null && !qianduantimecompany.equals("")){
            //是否是同一天
            if(TimeUtils.IsToday(qianduantimecompany)){
                //直接从数据库中拿
                getyongyaoForBase();
            }else{
                // Empties this customer's cached rows so the fetched list is stored into a clean
                // cache.
                myDataBase.deleteAllmedicationRecord(customer_id);
                getHttpMedicationList();
            }
        }else{
            myDataBase.deleteAllmedicationRecord(customer_id);
            getHttpMedicationList();
        }
    }

    /**
     * 查看用药列表
     */
    private void getHttpMedicationList(){
        Map<String, String> customerIllnessRecordMap = ObjectFactory.newHashMap();
        customerIllnessRecordMap.put("customer_id", customer_id);
        // Posts only customer_id; the reply is handled in onSuccessLoad.
        requestLoad("http://appdev.example/medication_records/lists.json", customerIllnessRecordMap);
    }


    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("getHttpMedicationList", "response==" + responseMap);
        // Only a ret of 0 is processed here; other replies leave the cache and list untouched.
        if (MapUtil.getInt(responseMap, "ret") == 0) {
            // Marks that the server has answered. If the database is still empty afterwards,
            // getyongyaoForBase hides the loader instead of fetching again, so an empty server
            // list cannot start a fetch loop.
            isyongyaohttp = 1;
            //更新时间
           String currentDay = TimeUtils.getYearDate();
            // 设置当前天时间
            MyPreference.setStringSharedPreference(context, "myuseryongyaodetail",
                    currentDay);
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) MapUtil.getList(responseMap, "datalist");
            //添加数据
            myDataBase.setmedicationRecordSql(dataList);

            // Reads back from the database rather than using dataList, so the list holds the
            // Map<String,String> rows the adapter takes.
            getyongyaoForBase();

        }
    }
    /**
     * Created with no explicit looper during construction on the main thread, so
     * allMedicationSelect runs on the UI thread.
     */
    private Handler reFreshUI = new Handler() {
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
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * Stays 0 until a server reply with ret 0 arrives.
     */
    private int isyongyaohttp = 0 ;
    private void getyongyaoForBase(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread and replaces the shared field, which onPostExecute then
                // reads on the main thread.
                MedicationRecordList  = myDataBase.getemedicationRecord(customer_id);
                Log.d("MedicationRecordList" , "MedicationRecordList" + MedicationRecordList);
                return null;
            }

            @Override
            protected void onPostExecute(Void mvoid) {
                super.onPostExecute(mvoid);
                if (MedicationRecordList != null && MedicationRecordList.size() > 0) {
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    // An empty read before any fetch, for example when today's date is stored but
                    // this customer has no rows, falls back to the server once.
                    if(isyongyaohttp == 0){
                        getHttpMedicationList();
                    }else{
                        hideLoading();
                    }

                }
            }
        }.execute();
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                if ("userclientlist".equals(wheregoin)) {
                    Toast("不是自己的客户无法做此操作！");
                } else {
                    if (medicationListAdapter != null && MedicationRecordList != null && MedicationRecordList.size() > 0) {
                        // The adapter gets the value before it flips, so taps pass 2, then 1, then
                        // 2 again. Taps do nothing while the list is empty or the adapter is not
                        // yet built.
                        medicationListAdapter.setIsDelete(isshow);
                        if (isshow == 2) {
                            isshow = 1;
                        } else {
                            isshow = 2;
                        }
                    }
                }
                break;
            case R.id.add_yongyao_layout:
                if ("userclientlist".equals(wheregoin)) {
                    Toast("不是自己的客户无法做此操作！");
                } else {
                    // Writes "1" into the shared customer map before launching; item clicks send
                    // "2" with the record's own map instead.
                    customerMap.put("wheregouin", "1");
                    IntentUtil.startActivity(this, AddMedicationRecordActivity.class, customerMap);
                }
                break;
        }
    }

    /**
     * 刷新列表
     */
    private void allMedicationSelect() {
        // An existing adapter just receives the current list. A new adapter and click listener are
        // made only for a non-empty list, and the loader is hidden in every case.
        if(medicationListAdapter!=null){
            medicationListAdapter.notifaChange(MedicationRecordList);
        }else{
            if (MedicationRecordList != null && MedicationRecordList.size() > 0) {
                medicationListAdapter = new MedicationListAdapter(MedicationRecordList, context);
                medicatinlist.setAdapter(medicationListAdapter);
                medicatinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!"userclientlist".equals(wheregoin)) {
                            // The row map held by the list is itself changed by this put before
                            // being passed on.
                            Map<String ,String> medication_Map = MedicationRecordList.get(position);
                            medication_Map.put("wheregouin", "2");
                            type = 1;
                            IntentUtil.startActivity(context , AddMedicationRecordActivity.class ,medication_Map );
                        }
                    }
                });
            }
        }
        hideLoading();
    }
    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Must match the action string compared in onReceive.
        filter.addAction("com.myClientActivity.AddMedicationRecordActivity.AddMedicationRecordActivity");
        registerReceiver(myReceiver, filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.myClientActivity.AddMedicationRecordActivity.AddMedicationRecordActivity".equals(action)) {
                // 重新刷新列表
                MedicationRecordList  = myDataBase.getemedicationRecord(customer_id);
                allMedicationSelect();
            }
        }

    }
}
