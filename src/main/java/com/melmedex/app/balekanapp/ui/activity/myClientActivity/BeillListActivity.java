/*
 * Shows a customer's illness records handed in through the intent and keeps the list current while
 * records are added. Tapping the add row opens AddBeillActivity with the customer map. An inner
 * receiver catches the add broadcast, reloads this customer's records from the local database,
 * refreshes the list and sets type to 1. On back, a type of 1, either already set or reported by
 * the adapter, makes the screen broadcast to the medication record screen before closing. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.BeillListAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class BeillListActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout left_top_button;
    private RelativeLayout add_bill_jilu_layout;
    private MyListView beill_nunber_list;
    private List<Map<String, String>> customerIllnessRecordList;
    private Map<String, String> customerMap;
    private BeillListAdapter beillListAdapter;
    private MyReceiver myReceiver;
    /**
     * Set to 1 once records changed, either by the receiver or as reported by the adapter;
     * otherwise it stays 0.
     */
    private int type = 0;
    private MyDataBase myDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beill_list);
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        initView();
        // Paired with unregisterReceiver in onDestroy.
        registerMethod();
    }

    private void initView() {
        beill_nunber_list = (MyListView) findViewById(R.id.beill_nunber_list);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        add_bill_jilu_layout = (RelativeLayout) findViewById(R.id.add_bill_jilu_layout);
        left_top_button.setOnClickListener(this);
        add_bill_jilu_layout.setOnClickListener(this);
        getData();
    }

    private void getData() {
        Map<String, Object> responseMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        customerIllnessRecordList = MapUtil.getList(responseMap, "customerIllnessRecordList");
        customerMap = MapUtil.getMap(responseMap, "customerMap");
        allMedicationSelect();

    }


    private void allMedicationSelect() {
        Log.d("allMedicationSelect", "allMedicationSelect" + customerIllnessRecordList);
        // An existing adapter is handed the new list. Otherwise an adapter is created only once
        // the list has rows, so an empty first list leaves the view without an adapter until a
        // reload brings data.
        if (beillListAdapter != null) {
            beillListAdapter.notifadata(customerIllnessRecordList);
        } else {
            if (customerIllnessRecordList != null && customerIllnessRecordList.size() > 0) {
                beillListAdapter = new BeillListAdapter(context, customerIllnessRecordList);
                beill_nunber_list.setAdapter(beillListAdapter);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                // A change already seen through the receiver skips asking the adapter.
                if (type == 1) {
                    sendAddMedication();
                    finish();
                } else {
                    if (beillListAdapter != null) {
                        // The adapter's value replaces type, so changes reported from inside the
                        // list also trigger the broadcast.
                        type = beillListAdapter.getDataForAdapter();
                        Log.d("beillListAdaptertype", "beillListAdapter" + type);
                        if (type == 1) {
                            sendAddMedication();
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // With no adapter there were never any rows, so the screen just closes.
                        finish();
                    }

                }
                break;
            case R.id.add_bill_jilu_layout:
                // This screen stays open; a newly added record reaches the list through the
                // receiver, not through a result.
                IntentUtil.startActivity(context, AddBeillActivity.class, customerMap);
                break;
        }

    }

    public void sendAddMedication() {
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddMedicationRecordActivity.addMedication");
        sendBroadcast(intent);
    }

    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.myClientActivity.AddMedicationRecordActivity.AddBeillActivity");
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
            if ("com.myClientActivity.AddMedicationRecordActivity.AddBeillActivity".equals(action)) {
                type = 1;
                // The reload reads the local database by the customer's id rather than reusing the
                // intent list, so records added since opening are included.
                customerIllnessRecordList = myDataBase.getcustomerIllnessRecord(MapUtil.getString(customerMap, "id"));
                allMedicationSelect();

            }


        }

    }
}
