/*
 * Shows the user's list of mechanism records, each a string map, and opens a detail screen for the
 * tapped one. chooseGetData picks the source by comparing two stored preference values: either a
 * network request to users/info.json or a background read from MyDataBase. A database result that
 * is null or empty falls back to the network. A successful network reply is saved to the database
 * and stamped with the current date. Both paths post HEALTH_REFRESH_UI, whose handler binds the
 * shared GroupDataList to the ListView and hides the loading indicator.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter.MyMechanismListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class MyMechanismListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private LinearLayout left_top_button;
    private MyDataBase myDataBase;

    private ListView my_mechanism_list;
    private MyMechanismListAdapter myMechanismListAdapter;

    private final int HEALTH_REFRESH_UI = 0x01;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, and refreshHealthFile runs there.
     */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
            }
        }
    };

    /**
     * Shared list: replaced by the database task, replaced by the network reply, then read by the
     * adapter and by the item click listener.
     */
    private List<Map<String, String>> GroupDataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_mechanism_list);
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }

    private void initView() {
        // Starts as an empty list, so the field is not null before any load finishes.
        GroupDataList = ObjectFactory.newArrayList();

        my_mechanism_list = (ListView) findViewById(R.id.my_mechanism_list);

        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        left_top_button.setOnClickListener(this);
        chooseGetData();
    }

    private void chooseGetData() {
        // The loading indicator shown here is hidden only in refreshHealthFile or when the reply's
        // ret is non-zero.
        showLoading();
        String houtaitime = MyPreference.getStringSahrePreference(context, "Company");
        String qianduantime = MyPreference.getStringSahrePreference(context, "Companytime");
        // With no stored "Companytime" (no successful network load yet), the network is always
        // used.
        if (qianduantime == null || qianduantime.equals("")) {
            userInfo();
        } else {
            // When Utils.judgeUserData returns true for the "Company" and "Companytime" values,
            // data is fetched again from the network; otherwise it comes from the database.
            if (Utils.judgeUserData(houtaitime, qianduantime)) {
                userInfo();
            } else {
                getData();
            }
        }
    }

    private void getData() {
        getDataForWhere();
    }

    private void getDataForWhere() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread and overwrites GroupDataList; onPostExecute then checks
                // it on the UI thread.
                GroupDataList = myDataBase.getStudyList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d("houtaitimecompany", "houtaitimecompany333" + GroupDataList);
                if (GroupDataList != null && GroupDataList.size() > 0) {
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    // A null or empty database result falls back to the network, so a first run
                    // with an empty table still loads.
                    userInfo();
                }
            }
        }.execute();
    }

    private void userInfo() {
        // The request carries no parameters; the reply arrives in onSuccessLoad.
        Map<String, String> userinfoMap = ObjectFactory.newHashMap();
        requestLoad("http://appdev.example/users/info.json", userinfoMap);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.v("response", "response" + response);
        if (0 == MapUtil.getInt(responseMap, "ret")) {//正确的请求返回
            String currentDay = TimeUtils.getYearDate();
            // Storing today's date here is what later lets chooseGetData skip the network.
            MyPreference.setStringSharedPreference(context, "Companytime", currentDay);
            // The list is read from the "Company" entry inside the response's "User" map, then
            // saved so the database path can serve it next time.
            GroupDataList = MapUtil.getList(MapUtil.getMap(responseMap, "User"), "Company");
            myDataBase.setUserStudyList(GroupDataList);
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        } else {
            // On a non-zero ret the list and the UI stay as they were; only the loading indicator
            // is hidden.
            hideLoading();
        }
    }

    private void refreshHealthFile() {
        // For an empty or null list no adapter is set, and the screen shows nothing beyond hiding
        // the loading indicator.
        if (GroupDataList != null && GroupDataList.size() > 0) {
            myMechanismListAdapter = new MyMechanismListAdapter(context, GroupDataList);
            my_mechanism_list.setAdapter(myMechanismListAdapter);
            my_mechanism_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes GroupDataList directly, so the list must not be
                    // replaced after the adapter is bound.
                    Map<String, String> mechanismMap = GroupDataList.get(position);
                    IntentUtil.startActivity(MyMechanismListActivity.this.context, MyMechanismHomeActivity.class, mechanismMap);
                }
            });
        }
        hideLoading();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left button closes the screen.
            case R.id.left_top_button:
                this.finish();
                break;
        }
    }
}
