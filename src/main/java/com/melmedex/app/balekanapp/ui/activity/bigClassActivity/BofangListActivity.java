/*
 * Shows the companies whose users appear in the ViewLog rows for one course, and opens the user
 * list of the company that is tapped. initView reads the course id through getData, and
 * getbofangList asks ViewLog for rows grouped by User.company_id. onSuccess takes the first
 * Company entry of each row's User into bofangdata and posts a message to reFreshUI, whose handler
 * builds the adapter. Tapping a company adds cate_id to its map and passes that map to
 * BofangUserListActivity.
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

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.bigclassadapter.BofangJIgouAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class BofangListActivity extends BaseActivity implements View.OnClickListener {
    private String cate_id;
    private LinearLayout left_top_button;
    private ListView signed_list;
    private BofangJIgouAdapter bofangJigouAdapter;
    private Context context;
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * bofanglist holds the raw rows of the last reply. bofangdata collects at most one company map
     * per row and is the list that both the adapter and the click handler index into.
     */
    private List<Map<String, Object>> bofangdata,bofanglist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bofang_list);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        // Created before getData runs, because onSuccess adds to this list and refreshHealthFile
        // reads it.
        bofangdata = ObjectFactory.newArrayList();
        signed_list = (ListView) findViewById(R.id.signed_list);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // The intent's data is expected to be the course id as a String; it is sent as data_id.
        cate_id = (String) IntentUtil.getData(getIntent());
        getbofangList();
    }

    private void getbofangList() {
        Map<String, String> signedMap = ObjectFactory.newHashMap();
        signedMap.put("model", "Course");
        signedMap.put("data_id", cate_id);
        signedMap.put("recursive", "2");
        // Asks for at most 100 rows, grouped by User.company_id.
        signedMap.put("group", "User.company_id");
        signedMap.put("limit", "100");
        request("http://appdev.example/iosdroid/lists/ViewLog", signedMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (MapUtil.getInt(responseMap, "ret") == 0) {
            Map<String, Object> contentMap = MapUtil.getMap(responseMap, "content");
            bofanglist = MapUtil.getList(contentMap, "datalist");
            Log.d("bofanglistbofanglist","bofanglist=="+bofanglist);
            if (bofanglist != null && bofanglist.size() > 0) {
                for (Map<String, Object> map : bofanglist) {
                    // Each row is expected to nest a Company list inside User. Rows without one
                    // are skipped, and only the first entry is kept: a row whose User has two
                    // Company entries adds only the first.
                    List<Map<String, Object>> Companylist = MapUtil.getList(MapUtil.getMap(map, "User"), "Company");
                    if (Companylist != null && Companylist.size() > 0) {
                        bofangdata.add(Companylist.get(0));
                    }
                }
                // Sent only when rows came back, so with an empty or missing datalist the list
                // never gets an adapter.
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }
        } else {
            Toast(MapUtil.getString(responseMap, "msg"));
        }

    }

    /**
     * The handler is built during the activity's construction on the main thread, so with no
     * Looper given it delivers refreshHealthFile there, after the current message.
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
        if (bofangdata.size() > 0 && bofangdata != null) {
            bofangJigouAdapter = new BofangJIgouAdapter(context, bofangdata);
            signed_list.setAdapter(bofangJigouAdapter);
            signed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position maps straight into bofangdata because the adapter was built on that
                    // same list. The company's map is changed in place before it is passed on.
                    Map<String, Object> companyMap = bofangdata.get(position);
                    companyMap.put("cate_id", cate_id);
                    IntentUtil.startActivity(context, BofangUserListActivity.class, companyMap);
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
