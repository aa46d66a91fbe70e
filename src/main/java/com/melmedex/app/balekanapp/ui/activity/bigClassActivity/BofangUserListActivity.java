/*
 * Lists the users of one company for one course, with pull-to-refresh and load-more paging.
 * getData reads the company map from the intent, and getSignedList asks ViewLog for page 1 with 30
 * rows. onSuccess stores the datalist and posts to reFreshUI, which builds the adapter. The
 * SpringView listener from setSpringViewOnclick sends the same request through HttpClientManager:
 * refresh goes back to page 1, and load-more asks for the page after position. signedUserList and
 * bofangUserListAdapter are shared by all three paths, and position is shared by the two listener
 * paths.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.bigclassadapter.BofangUserListAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BofangUserListActivity extends BaseActivity implements View.OnClickListener {
    private String cate_id;
    private LinearLayout left_top_button;
    private MyListView signed_list;
    private SpringView springView;
    private BofangUserListAdapter bofangUserListAdapter;
    private Context context;
    private List<Map<String, Object>> signedUserList;
    /**
     * Each request sends this map's id as company_id.
     */
    private Map<String, String> companyMap;
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * The page number most recently requested. It starts at 1 because the first load fetches page
     * 1.
     */
    private int position = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bofang_user_list);
        AppManage.getAppManager().addActivity(this);
        context = this;
        InitView();
    }

    private void InitView() {
        signed_list = (MyListView) findViewById(R.id.signed_list);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        springView = (SpringView) findViewById(R.id.spring_view);
        springView.setType(SpringView.Type.FOLLOW);
        setSpringViewOnclick();
        springView.setHeader(new DefaultHeader(this));
        springView.setFooter(new DefaultFooter(this));
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // Expects the map built by BofangListActivity: its cate_id and the company's id are sent to
        // the server.
        companyMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("RECURSIVE", "companyMap==" + companyMap);
        cate_id = MapUtil.getString(companyMap, "cate_id");
        getSignedList();
    }

    private void getSignedList() {
        Map<String, String> signedMap = ObjectFactory.newHashMap();
        signedMap.put("model", "Course");
        signedMap.put("data_id", cate_id);
        signedMap.put("company_id", MapUtil.getString(companyMap, "id"));
        signedMap.put("recursive", "1");
        // Sends the same parameters as the refresh branch below, and load-more continues from page
        // 1.
        signedMap.put("page", "1");
        signedMap.put("limit", "30");
        request("http://appdev.example/iosdroid/lists/ViewLog", signedMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("RECURSIVE", "RECURSIVE==" + responseMap);
        // A non-zero ret leaves the screen as it is and shows no message.
        if (MapUtil.getInt(responseMap, "ret") == 0) {
            Map<String, Object> contentMap = MapUtil.getMap(responseMap, "content");
            // A missing datalist leaves signedUserList null, so refreshHealthFile does nothing.
            // The load-more path checks for that null later.
            signedUserList = MapUtil.getList(contentMap, "datalist");
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }

    /**
     * The handler is created on the main thread while the activity is built, and with no Looper
     * given it runs refreshHealthFile there.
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
        // Each call builds a new adapter over the current list. The refresh path swaps in a new
        // list, so it must come through here, while appends to the same list only need
        // notifyDataSetChanged.
        if (signedUserList != null && signedUserList.size() > 0) {
            bofangUserListAdapter = new BofangUserListAdapter(context, signedUserList);
            signed_list.setAdapter(bofangUserListAdapter);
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

    /**
     * Installs one listener for both pull-down refresh and pull-up load-more. Each branch calls
     * onFinishFreshAndLoad when offline, on a network error and after a response, so the spring
     * header or footer is closed in each of those cases.
     */
    public void setSpringViewOnclick() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // When offline nothing is sent and position stays as it is.
                if (!Utils.isConnected(context)) {
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                } else {
                    // Resetting here means the next load-more asks for page 2.
                    position = 1;
                    Map<String, String> signedMap = ObjectFactory.newHashMap();
                    signedMap.put("model", "Course");
                    signedMap.put("data_id", cate_id);
                    signedMap.put("company_id", MapUtil.getString(companyMap, "id"));
                    signedMap.put("recursive", "1");
                    signedMap.put("page", "1");
                    signedMap.put("limit", "30");
                    // The reply goes to the StringCallback below, which updates signedUserList
                    // itself.
                    HttpClientManager.getInstance().postAsyn(this, "http://appdev.example/iosdroid/lists/ViewLog", signedMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.v("position", "positiononRefresh2222====" + e);
                            // On a network error the current list is kept and position stays at 1.
                            springView.onFinishFreshAndLoad();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // On success with rows a new list replaces the old one and reFreshUI
                            // builds a new adapter. With no rows the list the current adapter
                            // holds is emptied.
                            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
                            if (MapUtil.getInt(responseMap, "ret") == 0) {
                                Map<String, Object> contentMap = MapUtil.getMap(responseMap, "content");
                                List<Map<String, Object>> refreshedList = MapUtil.getList(contentMap, "datalist");
                                if (refreshedList != null && refreshedList.size() > 0) {
                                    signedUserList = refreshedList;
                                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                                } else if (signedUserList != null) {
                                    if (signedUserList.size() > 0) {
                                        signedUserList.clear();
                                    }
                                    if (bofangUserListAdapter != null) {
                                        bofangUserListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            springView.onFinishFreshAndLoad();
                        }
                    });
                }
            }

            @Override
            public void onLoadmore() {
                if (!Utils.isConnected(context)) {
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                } else {
                    // The page is advanced before the request and rolled back on a network error or
                    // an error code, but not on an empty page. For example, if page 3 comes back
                    // empty, the next load-more asks for page 4.
                    position++;
                    Map<String, String> signedMap = ObjectFactory.newHashMap();
                    signedMap.put("model", "Course");
                    signedMap.put("data_id", cate_id);
                    signedMap.put("company_id", MapUtil.getString(companyMap, "id"));
                    signedMap.put("recursive", "1");
                    signedMap.put("page", position + "");
                    signedMap.put("limit", "30");
                    HttpClientManager.getInstance().postAsyn(this, "http://appdev.example/iosdroid/lists/ViewLog", signedMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Undoes the advance, so the next load-more asks for the same page
                            // again.
                            position--;
                            springView.onFinishFreshAndLoad();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            List<Map<String, Object>> signedUserLists = ObjectFactory.newArrayList();
                            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
                            if (MapUtil.getInt(responseMap, "ret") == 0) {
                                Map<String, Object> contentMap = MapUtil.getMap(responseMap, "content");
                                signedUserLists = MapUtil.getList(contentMap, "datalist");
                                if (signedUserLists != null && signedUserLists.size() > 0) {
                                    // New rows go into the list the adapter already holds, so
                                    // notifyDataSetChanged is enough. If no earlier load set
                                    // both signedUserList and bofangUserListAdapter, these rows
                                    // become the list and a new adapter is built.
                                    if (signedUserList == null || bofangUserListAdapter == null) {
                                        signedUserList = signedUserLists;
                                        refreshHealthFile();
                                    } else {
                                        signedUserList.addAll(signedUserLists);
                                        bofangUserListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page only shows a toast; the list and the adapter
                                    // stay as they are.
                                    Toast("没有更多的数据啦！");
                                }
                            } else {
                                // An error code from the server rolls the page back in the same
                                // way as a network error.
                                position--;
                            }
                            springView.onFinishFreshAndLoad();
                        }
                    });
                }
            }
        });
    }
}
