/*
 * Shows one customer's details and illness records and links to the pages that edit or extend
 * them. onCreate gets the database and registers a broadcast receiver. initView then binds the
 * views, and getData copies the intent map into customerMap as strings, fills the detail fields,
 * shows the illness records held in the local database and requests fresh ones from the server.
 * onSuccessLoad replaces the customer's local records with the server list and reads them again,
 * so cached records appear first and server records after. customerMap is passed to the edit,
 * medication, inspection, task and transfer pages, and is updated in place when an edit broadcast
 * arrives.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.global.Tag;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.MyClientBillListAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 客户详情：基本信息、患病记录，进入用药、检测、任务、编辑、转交
 */
public class AddMyClientActivity extends BaseActivity implements View.OnClickListener {

    private static final String ILLNESS_LIST_URL = "http://appdev.example/customer_illness_records/lists.json";
    /**
     * Request code for the transfer page. onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int TRANSFER_REQUEST = 1;

    private Context context;
    private LinearLayout left_top_button;
    private TextView right_top_button;
    private TextView client_name, client_sex_age, client_phone, client_birthday, client_favorite, client_remark, client_remind;
    private TextView beill_nodata, medication_layout, inspection_layout, task_layout;
    private View beill_layout;
    private MyListView beill_list;
    private Button transfer_btn;
    private MyDataBase myDataBase;
    private MyClientBillListAdapter billListAdapter;
    //客户数据（列表里的一行，带 wheregoinwheregoin）
    private HashMap<String, String> customerMap;
    /**
     * wheregoin decides ownership: the value Tag.USERCLIENTLIST hides the transfer button and
     * blocks the transfer click.
     */
    private String customer_id, wheregoin;
    /**
     * May be null or empty. refreshIllness and the record-list click both handle null.
     */
    private List<Map<String, String>> customerIllnessRecordList;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_client);
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        // The receiver registered here is paired with the unregisterReceiver call in onDestroy.
        registerMethod();
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_top_button = (TextView) findViewById(R.id.right_top_button);
        client_name = (TextView) findViewById(R.id.client_name);
        client_sex_age = (TextView) findViewById(R.id.client_sex_age);
        client_phone = (TextView) findViewById(R.id.client_phone);
        client_birthday = (TextView) findViewById(R.id.client_birthday);
        client_favorite = (TextView) findViewById(R.id.client_favorite);
        client_remark = (TextView) findViewById(R.id.client_remark);
        client_remind = (TextView) findViewById(R.id.client_remind);
        beill_layout = findViewById(R.id.beill_layout);
        beill_list = (MyListView) findViewById(R.id.beill_list);
        beill_nodata = (TextView) findViewById(R.id.beill_nodata);
        medication_layout = (TextView) findViewById(R.id.medication_layout);
        inspection_layout = (TextView) findViewById(R.id.inspection_layout);
        task_layout = (TextView) findViewById(R.id.task_layout);
        transfer_btn = (Button) findViewById(R.id.transfer_btn);

        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        beill_layout.setOnClickListener(this);
        medication_layout.setOnClickListener(this);
        inspection_layout.setOnClickListener(this);
        task_layout.setOnClickListener(this);
        transfer_btn.setOnClickListener(this);
        getData();
    }

    private void getData() {
        Map<String, Object> dataMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        // 统一转成字符串的 HashMap，后面的页面都按 Map<String,String> 读
        customerMap = ObjectFactory.newHashMap();
        // A null intent map leaves customerMap empty, so every later lookup runs against an empty
        // map.
        if (dataMap != null) {
            Set<String> keys = dataMap.keySet();
            for (String key : keys) {
                // Each value is stored as the string MapUtil.getString returns for it, so
                // non-string values from the caller become strings.
                customerMap.put(key, MapUtil.getString(dataMap, key));
            }
        }
        customer_id = MapUtil.getString(customerMap, "id");
        wheregoin = MapUtil.getString(customerMap, Tag.WHEREGOIN);
        Log.d("AddMyClientActivity", "customerMap===" + customerMap);
        // 别人的客户不能转交
        if (Tag.USERCLIENTLIST.equals(wheregoin)) {
            transfer_btn.setVisibility(View.GONE);
        }
        fillDetailData();
        // Local records are shown first. The server request below replaces them when it succeeds.
        getIllnessForBase();
        getIllnessList();
    }

    /**
     * 显示客户基本信息
     */
    private void fillDetailData() {
        client_name.setText(MapUtil.getString(customerMap, "name"));
        // Any sex value other than "1", including an empty one, is shown as female.
        String sex = "1".equals(MapUtil.getString(customerMap, "sex")) ? "男" : "女";
        String birthday = MapUtil.getString(customerMap, "birthday");
        int year = TimeUtils.getDateYear(birthday);
        // A year of 0 or below is treated as having no usable birthday year, so only the sex is
        // shown.
        if (year > 0) {
            // Age is the difference in years, minus one when isBirthdayAhead returns true. For
            // example, a birth year 30 years before the current one gives 30, or 29 if the
            // birthday has not come yet.
            int age = Calendar.getInstance().get(Calendar.YEAR) - year;
            if (TimeUtils.isBirthdayAhead(birthday)) {
                age--;
            }
            client_sex_age.setText(sex + "  " + age + "周岁");
        } else {
            client_sex_age.setText(sex);
        }
        client_phone.setText("电话：" + MapUtil.getString(customerMap, "mobile_phone"));
        client_birthday.setText("出生日期：" + birthday);
        client_favorite.setText("爱好：" + MapUtil.getString(customerMap, "favorite"));
        client_remark.setText("备注：" + MapUtil.getString(customerMap, "remark"));
        String remind_interval = MapUtil.getString(customerMap, "remind_interval");
        // An empty interval shows only the label. Otherwise the number gets a days suffix, so "7"
        // becomes "7天".
        client_remind.setText("无服务提醒期限：" + (Utils.isEmpty(remind_interval) ? "" : remind_interval + "天"));
    }

    /**
     * 本地数据库里的患病记录
     */
    private void getIllnessForBase() {
        // Replaces the list reference each time, then refreshIllness passes the new list to the
        // adapter.
        customerIllnessRecordList = myDataBase.getcustomerIllnessRecord(customer_id);
        refreshIllness();
    }

    /**
     * 从服务器取该客户的患病记录，存库后再读
     */
    private void getIllnessList() {
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        requestMap.put("customer_id", customer_id);
        // onSuccessLoad below matches this URL to handle the reply.
        requestLoad(ILLNESS_LIST_URL, requestMap);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        if (ILLNESS_LIST_URL.equals(url)) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                List<Map<String, Object>> datalist = MapUtil.getList(responseMap, "datalist");
                // Local records are deleted and rewritten only when the reply contains a datalist.
                // A failed reply or a missing list keeps the cached records, while an empty list
                // clears them.
                if (datalist != null) {
                    myDataBase.deleteAllcustomerIllnessRecord(customer_id);
                    // The delete must come before the insert, or old records for this customer
                    // would remain next to the new ones.
                    myDataBase.setcustomerIllnessRecord(datalist);
                    getIllnessForBase();
                }
            }
        }
    }

    private void refreshIllness() {
        // The empty notice and the list are switched together, and a null list counts as empty.
        if (customerIllnessRecordList != null && customerIllnessRecordList.size() > 0) {
            beill_nodata.setVisibility(View.GONE);
            beill_list.setVisibility(View.VISIBLE);
        } else {
            beill_nodata.setVisibility(View.VISIBLE);
            beill_list.setVisibility(View.GONE);
        }
        // The adapter is created once, on the first call. Later calls give it each new list
        // through nitifaAdapter, so the list view keeps the same adapter.
        if (billListAdapter != null) {
            billListAdapter.nitifaAdapter(customerIllnessRecordList);
        } else {
            billListAdapter = new MyClientBillListAdapter(context, customerIllnessRecordList);
            beill_list.setAdapter(billListAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                IntentUtil.startActivity(context, EditClientDetailActivity.class, customerMap);
                break;
            case R.id.beill_layout:
                // BeillListActivity receives a copy of the records and customerMap. Because a copy
                // is sent, a null record list arrives as an empty ArrayList.
                HashMap<String, Object> beillMap = ObjectFactory.newHashMap();
                ArrayList<Map<String, String>> recordList = ObjectFactory.newArrayList();
                if (customerIllnessRecordList != null) {
                    recordList.addAll(customerIllnessRecordList);
                }
                beillMap.put("customerIllnessRecordList", recordList);
                beillMap.put("customerMap", customerMap);
                IntentUtil.startActivity(context, BeillListActivity.class, beillMap);
                break;
            case R.id.medication_layout:
                IntentUtil.startActivity(context, MedicationListActivity.class, customerMap);
                break;
            case R.id.inspection_layout:
                IntentUtil.startActivity(context, InspectionListActivity.class, customerMap);
                break;
            case R.id.task_layout:
                IntentUtil.startActivity(context, TaskListActivity.class, customerMap);
                break;
            case R.id.transfer_btn:
                // The same ownership rule as in getData: another user's customer cannot be
                // transferred.
                if (Tag.USERCLIENTLIST.equals(wheregoin)) {
                    Toast("不是自己的客户无法做此操作！");
                } else {
                    IntentUtil.startActivityForResult(this, MyJigouUserActivity.class, customerMap, TRANSFER_REQUEST);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 转交成功：客户已不是自己的，删掉本地数据并刷新客户和今日任务
        if (requestCode == TRANSFER_REQUEST && resultCode == RESULT_OK) {
            // The customer row, its illness records and its today tasks are all deleted locally
            // before the broadcast is sent and the page closes.
            myDataBase.deletecustomerList(customer_id);
            myDataBase.deleteAllcustomerIllnessRecord(customer_id);
            myDataBase.deletecustomerTodaytask(customer_id);
            Intent intent = new Intent();
            intent.setAction("com.myClientActivity.AddMyClientActivity\u3002ServiceProcessingActivity.AddMyClientActivity.deletecustemertask");
            sendBroadcast(intent);
            Toast("转交成功！");
            finish();
        }
    }

    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.myClientActivity.AddMedicationRecordActivity.addMedication");
        filter.addAction("com.myClientActivity.EditClientDetailActivity.EditClientDetailActivity");
        // Listens for two actions: an illness-record change, which reloads the records, and a
        // client edit, which reloads the details.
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
            // Only the local database is read again here. No server request is made.
            if ("com.myClientActivity.AddMedicationRecordActivity.addMedication".equals(action)) {//患病记录有变化
                getIllnessForBase();
            }
            if ("com.myClientActivity.EditClientDetailActivity.EditClientDetailActivity".equals(action)) {//客户信息已修改
                // Values from the stored row are merged into customerMap one key at a time, so any
                // key missing from that row keeps its old value.
                List<Map<String, String>> list = myDataBase.getcustomerMap(customer_id);
                // An empty or missing row leaves the details unchanged, but the list-refresh
                // broadcast below is still sent.
                if (list != null && list.size() > 0) {
                    Map<String, String> newMap = list.get(0);
                    for (String key : newMap.keySet()) {
                        customerMap.put(key, MapUtil.getString(newMap, key));
                    }
                    fillDetailData();
                }
                // 我的客户列表重读
                Intent refresh = new Intent();
                refresh.setAction("com.myClientActivity.AddMyClientActivity\u3002AddMyClientActivity.delete");
                sendBroadcast(refresh);
            }
        }
    }
}
