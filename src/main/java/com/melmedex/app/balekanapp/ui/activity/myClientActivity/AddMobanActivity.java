/*
 * Shows a screen where the user picks a text for one customer and hands it back to the calling
 * screen. onCreate sets the layout and calls initView, which wires the clicks and then getData.
 * getData reads the customer map from the launching intent, builds three greeting rows from string
 * templates and starts a background query for that customer's stored records. Tapping a row in
 * either list puts its "name" value into the result under "jibingname" and finishes. The two
 * header layouts work as tabs that swap which of the two lists is visible.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.AddMobanAdapter;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.TrackListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class AddMobanActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_top_button;
    private LinearLayout to_be_answered_layout, already_answered_layout;
    private ListView my_client_list, this_client_list;
    private MyDataBase myDataBase;
    /**
     * Rows for the template list, each a map with only the key "name"; a clicked position indexes
     * straight into this list.
     */
    private List<Map<String, String>> blkList;
    private Context context;
    private Map<String, String> customerMap;
    private String customer_id;
    private AddMobanAdapter addMobanAdapter;
    private RelativeLayout to_be_answered_layout_up, to_be_answered_layout_dwon, already_answered_layout_up, already_answered_layout_down;

    /**
     * Written on the background thread in doInBackground, then read on the UI thread by
     * onPostExecute, allMedicationSelect and the record click handler.
     */
    private List<Map<String, String>> inpectiondList;
    private TrackListAdapter trackListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_moban);
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        // Stored before initView runs, because fengzhuangData and allMedicationSelect pass it to
        // their adapters.
        context = this;
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        my_client_list = (ListView) findViewById(R.id.my_client_list);
        this_client_list = (ListView) findViewById(R.id.this_client_list);
        to_be_answered_layout = (LinearLayout) findViewById(R.id.to_be_answered_layout);
        to_be_answered_layout_up = (RelativeLayout) findViewById(R.id.to_be_answered_layout_up);
        to_be_answered_layout_dwon = (RelativeLayout) findViewById(R.id.to_be_answered_layout_dwon);
        already_answered_layout = (LinearLayout) findViewById(R.id.already_answered_layout);
        already_answered_layout_up = (RelativeLayout) findViewById(R.id.already_answered_layout_up);
        already_answered_layout_down = (RelativeLayout) findViewById(R.id.already_answered_layout_down);
        already_answered_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        to_be_answered_layout.setOnClickListener(this);
        // Runs last, since getData fills my_client_list and later this_client_list, which must
        // already be looked up above.
        getData();
    }

    private void getData() {
        blkList = ObjectFactory.newArrayList();
        // customer_id is read before either loader runs, because the database query in
        // getHuanbingForBase is keyed on it.
        customerMap = (Map<String, String>) IntentUtil.getData(getIntent());
        customer_id = MapUtil.getString(customerMap, "customer_id");
        fengzhuangData();
        getHuanbingForBase();
    }

    private void fengzhuangData() {
        // Clearing first keeps a repeated call from appending a second set of the three rows.
        blkList.clear();
        String strname = MapUtil.getString(customerMap, "customer_name");

        Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
        String roleName = MapUtil.getString(userMap, "jigouname");
        String username = MapUtil.getString(userMap, "username");

        // A sex value of "1" appends 叔叔 and any other value appends 阿姨, so a customer_name of "王"
        // with sex "1" becomes "王叔叔".
        if (MapUtil.getString(customerMap, "sex").equals("1")) {
            strname = strname + "叔叔";
        } else {
            strname = strname + "阿姨";
        }
        String template1 = getResources().getString(R.string.msg_one);
        // All three templates get the same arguments in the same order: the suffixed customer
        // name, the "jigouname" value, then the username. Each template's placeholders must follow
        // that order.
        String message1 = String.format(template1, strname, roleName, username);
        String template2 = getResources().getString(R.string.msg_two);
        String message2 = String.format(template2, strname, roleName, username);
        String template3 = getResources().getString(R.string.msg_three);
        String message3 = String.format(template3, strname, roleName, username);

        Map<String, String> row1 = ObjectFactory.newHashMap();
        row1.put("name", message1);
        blkList.add(row1);

        Map<String, String> row2 = ObjectFactory.newHashMap();
        row2.put("name", message2);
        blkList.add(row2);

        Map<String, String> row3 = ObjectFactory.newHashMap();
        row3.put("name", message3);
        blkList.add(row3);

        addMobanAdapter = new AddMobanAdapter(context, blkList);
        my_client_list.setAdapter(addMobanAdapter);
        // The adapter was built from blkList itself, so position maps one to one onto its rows.
        my_client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("jibingname", MapUtil.getString(blkList.get(position), "name"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 查询本地数据库中该客户的跟踪电话记录
     */
    private void getHuanbingForBase() {
        // The query runs off the UI thread and only stores its result in the field. View work
        // waits for onPostExecute, which runs back on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                inpectiondList = myDataBase.getcustomerTrackPhone(customer_id);
                Log.d("customerIllnessR", "customerIllnessRecordList" + inpectiondList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // With a null or empty result, this_client_list is left with no adapter, so that
                // tab shows nothing.
                if (inpectiondList != null && inpectiondList.size() > 0) {
                    allMedicationSelect();
                }
            }
        }.execute();
    }


    private void allMedicationSelect() {
        // A later load refreshes the existing adapter through notifaChange. Otherwise the adapter
        // and its click listener are created exactly once.
        if (trackListAdapter != null) {
            trackListAdapter.notifaChange(inpectiondList);
        } else {
            if (inpectiondList != null && inpectiondList.size() > 0) {
                trackListAdapter = new TrackListAdapter(inpectiondList, context);
                this_client_list.setAdapter(trackListAdapter);
                this_client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position is taken from inpectiondList, the same list the adapter was
                        // built from or last refreshed with.
                        Map<String, String> medication_Map = inpectiondList.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("jibingname", MapUtil.getString(medication_Map, "name"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab tap switches both tabs' up and down markers and swaps which list is shown.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.to_be_answered_layout:
                // This only acts when the tab's up marker is hidden, meaning the tab is not yet
                // selected, so tapping the current tab does nothing. This tab shows the records
                // list and hides the templates.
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
                // The mirror of the case above: selecting this tab shows the template list and
                // hides the records list.
                if (already_answered_layout_up.getVisibility() == View.GONE) {
                    to_be_answered_layout_up.setVisibility(View.GONE);
                    to_be_answered_layout_dwon.setVisibility(View.VISIBLE);
                    already_answered_layout_up.setVisibility(View.VISIBLE);
                    already_answered_layout_down.setVisibility(View.GONE);
                    this_client_list.setVisibility(View.GONE);
                    my_client_list.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
