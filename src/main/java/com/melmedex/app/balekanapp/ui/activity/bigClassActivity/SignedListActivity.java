/*
 * Lists the companies signed up for one course and opens the signed-user list of the company that
 * is tapped. getData reads the course id from the intent, and getSignedList requests getSignedUser
 * for that course with type company. onSuccess stores the data list and posts to reFreshUI, whose
 * handler builds the adapter. A tapped row's map gets cate_id added and is passed to
 * SignedUserListActivity, following the same flow as BofangListActivity.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.SignedCompanyListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class SignedListActivity extends BaseActivity implements View.OnClickListener {
    private String cate_id;
    private LinearLayout left_top_button;
    private TextView at_member_title;
    private ListView signed_list;
    private SignedCompanyListAdapter signedCompanyListAdapter;
    private String signedUserUrl, signedCompanydUrl;
    private Context context;
    /**
     * These are the rows from the reply's data list. The adapter and the click handler share this
     * list, so list positions line up with indexes.
     */
    private List<Map<String, String>> signedDataList;
    private final int HEALTH_REFRESH_UI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signed_list);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        signed_list = (ListView) findViewById(R.id.signed_list);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        cate_id = (String) IntentUtil.getData(getIntent());
        getSignedList();
    }

    private void getSignedList() {
        Map<String, String> signedMap = ObjectFactory.newHashMap();
        signedMap.put("type", "company");
        // The course id is part of the path; only type is sent as a parameter.
        signedCompanydUrl ="http://appdev.example/courses/getSignedUser/" + cate_id + ".json";
        request(signedCompanydUrl, signedMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (MapUtil.getInt(responseMap, "ret") == 0) {
            // Here the rows sit directly under data, not under content.datalist as in the ViewLog
            // screens.
            signedDataList = MapUtil.getList(responseMap, "data");
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        } else {
            // On an error code the server's msg is shown and any list already shown is kept.
            Toast(MapUtil.getString(responseMap, "msg"));
        }
        Log.d("COURSESSIGNED_LISTURL", "COURSESSIGNED_LISTURL" + response);
    }

    /**
     * The handler is built on the main thread while the activity is constructed, so
     * refreshHealthFile runs there.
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

    private void refreshHealthFile() {
        // An empty or missing data list leaves the list without an adapter, and no click handler
        // is set.
        if (signedDataList != null && signedDataList.size() > 0) {
            signedCompanyListAdapter = new SignedCompanyListAdapter(context, signedDataList);
            signed_list.setAdapter(signedCompanyListAdapter);
            signed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's own map is changed in place, so cate_id travels with the company's
                    // fields into the next activity.
                    Map<String, String> companyMap = signedDataList.get(position);
                    companyMap.put("cate_id",cate_id);
                    IntentUtil.startActivity(context, SignedUserListActivity.class, companyMap);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
        }
    }
}
