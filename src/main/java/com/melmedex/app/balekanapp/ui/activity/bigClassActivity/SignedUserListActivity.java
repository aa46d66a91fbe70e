/*
 * Shows the users signed up under one company and course category, fetched from the server in
 * pages that the SpringView pull gestures refresh or extend. The launching intent carries a map
 * whose name, cate_id and company_id drive the title and every request. The first page comes
 * through the base class's request/onSuccess pair, while pull-to-refresh and load-more post
 * directly through HttpClientManager with their own callbacks. All of these paths share
 * signedUserList, total and position, and each rebuild of the list goes through the reFreshUI
 * handler, which creates a new adapter only for a non-empty list.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.SignedUserListAdapter;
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

public class SignedUserListActivity extends BaseActivity implements View.OnClickListener {
    private MyListView signed_list;
    private LinearLayout left_top_button;
    private Context context;
    private final int HEALTH_REFRESH_UI = 1;
    private SignedUserListAdapter signedUserListAdapter;
    private List<Map<String, String>> signedUserList;
    private String cate_id,company_id;
    private Map<String, String> companyMap;
    private TextView at_member_title;
    private SpringView springView;
    /**
     * position is the page number last requested: it is 1 after the first load or a refresh, is
     * incremented before each load-more request and is rolled back if that request fails; total is
     * the count from the latest successful response and decides whether load-more is attempted.
     */
    private int position=1,total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signed_user_list);
        AppManage.getAppManager().addActivity(this);
        context=this;
        InitView();
    }

    private void InitView() {
        signed_list=(MyListView)findViewById(R.id.signed_list);
        left_top_button=(LinearLayout) findViewById(R.id.left_top_button);
        at_member_title=(TextView)findViewById(R.id.at_member_title);
        springView = (SpringView) findViewById(R.id.spring_view);
        springView.setType(SpringView.Type.FOLLOW);
        // The listener is attached only after springView is assigned above, because
        // setSpringViewOnclick dereferences that field.
        setSpringViewOnclick();
        springView.setHeader(new DefaultHeader(this));
        springView.setFooter(new DefaultFooter(this));
        left_top_button.setOnClickListener(this);
        // getData runs last so the title view and SpringView exist before the first request's
        // results arrive.
        getData();
    }
    private void getData() {
        // The intent payload is cast to a string map; cate_id from it becomes part of the URL
        // path, while company_id is sent as a form field.
        companyMap =(Map<String, String>)IntentUtil.getData(getIntent());
        at_member_title.setText(MapUtil.getString(companyMap,"name"));
        cate_id=MapUtil.getString(companyMap, "cate_id");
        company_id=MapUtil.getString(companyMap, "company_id");
        getSignedList();
    }
    private void getSignedList() {
        Map<String,String> signedMap= ObjectFactory.newHashMap();
        signedMap.put("company_id", company_id);
        // The category id is embedded in the path, so a cate_id of "7" gives
        // .../getSignedUser/7.json; unlike load-more, no page field is sent here.
        String signedCompanydUrl="http://appdev.host.example/courses/getSignedUser/"+cate_id+".json";
        request(signedCompanydUrl,signedMap);
    }
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Only a response whose ret is 0 replaces the list and total; any other ret leaves the
        // previous list on screen.
        Map<String, Object> responseMap= JSON.parseObject(response,Map.class);
        if(MapUtil.getInt(responseMap,"ret")==0){
            signedUserList=MapUtil.getList(responseMap,"data");
            total=MapUtil.getInt(responseMap,"total");
            // The rebuild is posted through the handler rather than called directly, so it runs on
            // the looper the handler was created on.
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }
    /**
     * 数据显示UI进程
     */
    private void refreshHealthFile() {
        // A missing or empty list creates no adapter, so the list view keeps whatever adapter it
        // already had.
        if(signedUserList!=null&&signedUserList.size()>0){
            signedUserListAdapter=new SignedUserListAdapter(context,signedUserList);
            signed_list.setAdapter(signedUserListAdapter);
        }
    }
    /**
     * Created while the activity is constructed, so its messages are handled on the thread that
     * built the activity; only HEALTH_REFRESH_UI is acted on.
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
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button://返回
                finish();
                break;
        }
    }

    public void setSpringViewOnclick() {
        // 设置listview 监听
        springView.setListener(new SpringView.OnFreshListener() {
            // 刷新数据
            @Override
            public void onRefresh() {
                // With no connection the indicator is closed at once, so the header does not stay
                // open waiting for a request that was never sent.
                if (!Utils.isConnected(context)) {
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                } else {
                    // Resetting position to 1 makes the next load-more ask for page 2 again.
                    position = 1;
                    Map<String,String> signedMap= ObjectFactory.newHashMap();
                    signedMap.put("company_id", company_id);
                    String signedCompanydUrl="http://appdev.host.example/courses/getSignedUser/"+cate_id+".json";
                    HttpClientManager.getInstance().postAsyn(this,signedCompanydUrl,signedMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.v("position","positiononRefresh2222====" + e);
                            // A failed refresh only logs and closes the indicator; the list on
                            // screen stays unchanged.
                            springView.onFinishFreshAndLoad();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
                            if (MapUtil.getInt(responseMap, "ret") == 0) {
                                // The old list is emptied and the current adapter notified before
                                // the reference is swapped; the handler then builds a new adapter
                                // over the new list.
                                if (signedUserList != null && signedUserList.size() > 0) {
                                    signedUserList.clear();
                                    if (signedUserListAdapter != null) {
                                        signedUserListAdapter.notifyDataSetChanged();
                                    }
                                }
                                signedUserList = MapUtil.getList(responseMap, "data");
                                total = MapUtil.getInt(responseMap, "total");
                                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                            }
                            // The indicator closes after every response, including one whose ret
                            // is not 0.
                            springView.onFinishFreshAndLoad();
                        }
                    });
                }
            }
            // 加载更多
            @Override
            public void onLoadmore() {
                // Load-more is attempted only when the last reported total is at least 100: total
                // 40 shows the no-more toast and stops, while total 250 goes on to request the
                // next page.
                if (total < 100) {
                    Toast("没有更多的数据啦！");
                    springView.onFinishFreshAndLoad();
                } else {
                    if (!Utils.isConnected(context)) {
                        Toast("请检测网络情况！");
                        springView.onFinishFreshAndLoad();
                    } else {
                        // Incrementing before the request means the first load-more after a fresh
                        // load or refresh sends page=2.
                        position++;
                        Map<String,String> signedMap= ObjectFactory.newHashMap();
                        signedMap.put("company_id", company_id);
                        signedMap.put("page",position+"");
                        String signedCompanydUrl= "http://appdev.host.example/courses/getSignedUser/"+cate_id+".json";
                        HttpClientManager.getInstance().postAsyn(this, signedCompanydUrl, signedMap, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Rolling the page number back on failure lets the next pull retry
                                // the same page instead of skipping it.
                                position--;
                                springView.onFinishFreshAndLoad();
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                List<Map<String, String>> hotlist = ObjectFactory.newArrayList();
                                Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
                                if (MapUtil.getInt(responseMap, "ret") == 0) {
                                    hotlist = MapUtil.getList(responseMap, "data");
                                    total = MapUtil.getInt(responseMap, "total");
                                    // A non-empty page is appended to the existing list and the
                                    // current adapter notified, so rows grow in place; an empty
                                    // page shows the no-more toast while position stays advanced.
                                    if (hotlist != null && hotlist.size() > 0) {
                                        signedUserList.addAll(hotlist);
                                        signedUserListAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast("没有更多的数据啦！");
                                    }
                                }
                                springView.onFinishFreshAndLoad();
                            }
                        });
                    }
                }


            }
        });
    }
}
