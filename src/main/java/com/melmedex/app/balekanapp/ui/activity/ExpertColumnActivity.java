/*
 * Shows one expert's column. The header holds the author's name, avatar and a collapsible
 * description taken from the launching intent, and below it sits a list of articles fetched ten at
 * a time by category id. The first page is requested through the inherited request method and
 * parsed in onSuccess. Pull-to-refresh and load-more post their own requests and parse the same
 * reply shape in their callbacks. All paths share healthDataList (the rows shown), responseMapList
 * (the page being parsed) and the page counter position, and they rebuild the list through the
 * reFreshUI handler into refreshHealthFile. Tapping a row opens HealthDetailActivity with that
 * row's map.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.adapter.HealthAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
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

public class ExpertColumnActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private RelativeLayout select_layout;
    private LinearLayout haveDataLayout, noDataLayout, left_top_layout;
    private ImageView img_select, img_select_other, author_avatar_img;
    private TextView group_name, author_name, author_explain;
    private MyDataBase myDataBase;
    /**
     * Message code posted to reFreshUI when a non-empty page should rebuild the list adapter.
     */
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * Rows the adapter shows; after the first page or a refresh this is the same list object as
     * responseMapList, and load-more appends to it.
     */
    private List<Map<String, String>> healthDataList;
    /**
     * Buffer for the rows parsed from the reply currently being handled.
     */
    private List<Map<String, String>> responseMapList;
    private MyListView listView;
    private HealthAdapter healthAdapter;
    private SpringView springView;
    /**
     * Sent as cate_id in every request; getData overwrites this default with the intent's id
     * before the first request.
     */
    private String messageid = "123";
    /**
     * Last requested page number. Refresh resets it to 1, and load-more increments it before
     * sending and steps it back on a network error, so after page 3 a failed load of page 4 leaves
     * it at 3 for the next try.
     */
    private int position = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_column);
        getInitView();
    }

    private void getInitView() {
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        listView = ((MyListView) findViewById(R.id.list));
        healthDataList = ObjectFactory.newArrayList();
        responseMapList = ObjectFactory.newArrayList();
        haveDataLayout = ((LinearLayout) findViewById(R.id.have_data_layout));
        noDataLayout = ((LinearLayout) findViewById(R.id.no_data_layout));
        group_name = ((TextView) findViewById(R.id.group_name));
        left_top_layout = ((LinearLayout) findViewById(R.id.left_top_layout));
        author_avatar_img = ((ImageView) findViewById(R.id.author_avatar_img));
        author_name = ((TextView) findViewById(R.id.author_name));
        author_explain = ((TextView) findViewById(R.id.author_explain));
        img_select = ((ImageView) findViewById(R.id.img_select));
        select_layout = ((RelativeLayout) findViewById(R.id.select_layout));
        img_select_other = ((ImageView) findViewById(R.id.img_select_other));
        springView = ((SpringView) findViewById(R.id.spring_view));
        // FOLLOW type with the default header and footer gives pull-down refresh and pull-up
        // load-more, both handled by the listener set next.
        springView.setType(SpringView.Type.FOLLOW);
        setSpringViewOnclick();
        springView.setHeader(new DefaultHeader(this));
        springView.setFooter(new DefaultFooter(this));
        left_top_layout.setOnClickListener(this);
        select_layout.setOnClickListener(this);
        // Runs last because getData writes into the header views bound above and starts the first
        // request.
        getData();
    }

    private void getData() {
        // The launching intent carries a string map with keys id, name, author, focusimg and
        // description; id becomes messageid and so the cate_id for every later request.
        Map<String, String> dataMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("ExpertColumnActivity", "ExpertColumnActivity" + dataMap);
        messageid = MapUtil.getString(dataMap, "id");
        String name = MapUtil.getString(dataMap, "name");
        group_name.setText(name);
        String author = MapUtil.getString(dataMap, "author");
        String focusimg = MapUtil.getString(dataMap, "focusimg");
        String description = MapUtil.getString(dataMap, "description");
        author_name.setText(author);
        author_explain.setText(description);
        GlideUtil.loadImageView(context,focusimg,author_avatar_img);
        // The initial load always asks for page 1, matching the starting value of position.
        getHealthItem(messageid, "1");
    }

    private void getHealthItem(String itemid, String page) {
        Log.v("getHealthItem", "getHealthItem11==" + itemid);
        Map<String, String> healthMap = ObjectFactory.newHashMap();
        healthMap.put("cate_id", itemid);
        healthMap.put("page", page);
        healthMap.put("limit", "10");
        request("http://api.healthapp.example/articles/lists.json", healthMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Emptied first so this reply's rows replace the previous page; when healthDataList is
        // this same list object it is emptied too.
        responseMapList.clear();
        Log.v("getHealthItem", "getHealthItem==" + response);
        if (!"".equals(response) && response != null) {
            // The reply holds a top-level datalist array whose items each carry an Article object;
            // that object is read back as a string and parsed again, so each row becomes a flat
            // map of the article's fields.
            List<Map<String, Object>> datalist = MapUtil.getList(JSON.parseObject(response, Map.class), "datalist");
            Log.v("getHealthItem", "getHealthItem22==" + datalist);
            for (Map<String, Object> map : datalist) {
                String article_ = MapUtil.getString(map, "Article");
                Map<String, String> responseMap = JSON.parseObject(article_, Map.class);
                responseMapList.add(responseMap);
            }
            // The parsed page goes to the local database before the screen is updated, even when
            // it is empty.
            myDataBase.setHealthListData(responseMapList);
            if (responseMapList != null && responseMapList.size() > 0) {
                // The layouts flip only when the list area is currently hidden, so repeated
                // non-empty pages leave visibility alone.
                if (haveDataLayout.getVisibility() == View.INVISIBLE) {
                    haveDataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.INVISIBLE);
                }
                // From here both fields refer to one list object.
                healthDataList = responseMapList;
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            } else {
                Log.d("haveDataLayout", "haveDataLayout");
                haveDataLayout.setVisibility(View.INVISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so refreshHealthFile runs where
     * views may be touched; only HEALTH_REFRESH_UI is acted on.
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
     * Builds a fresh adapter over the current healthDataList whenever it has rows and does nothing
     * for a null or empty list; the adapter keeps that list object, so a later addAll plus
     * notifyDataSetChanged shows appended rows.
     */
    private void refreshHealthFile() {
        if (healthDataList != null && healthDataList.size() > 0) {
            healthAdapter = new HealthAdapter(this, healthDataList, 1);
            listView.setAdapter(healthAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped row index, shadowing the page counter field, and
                    // the row is read from healthDataList at tap time.
                    Map<String, String> healthDataMap = healthDataList.get(position);
                    IntentUtil.startActivity(context, HealthDetailActivity.class, healthDataMap);
                }
            });
        }
    }

    public void setSpringViewOnclick() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the toast is shown and the spring animation is ended at once,
                // since no callback will arrive to end it.
                if (!Utils.isConnected(context)) {
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                } else {
                    // A refresh restarts paging, so the next load-more asks for page 2.
                    position = 1;
                    Map<String, String> healthMap = ObjectFactory.newHashMap();
                    healthMap.put("cate_id", messageid);
                    healthMap.put("page", "1");
                    healthMap.put("limit", "10");
                    HttpClientManager.getInstance().postAsyn(this, "http://api.healthapp.example/articles/lists.json", healthMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.v("position", "positiononRefresh2222====" + e);
                            // A failed refresh keeps the rows already shown and only stops the
                            // animation.
                            springView.onFinishFreshAndLoad();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Both lists are emptied before parsing, so the rows afterwards come
                            // from this reply alone.
                            healthDataList.clear();
                            responseMapList.clear();
                            List<Map<String, Object>> datalist = MapUtil.getList(JSON.parseObject(response, Map.class), "datalist");
                            for (Map<String, Object> map : datalist) {
                                String article_ = MapUtil.getString(map, "Article");
                                Map<String, String> responseMap = JSON.parseObject(article_, Map.class);
                                responseMapList.add(responseMap);
                            }
                            healthDataList = responseMapList;
                            Log.v("position", "positiononRefresh====" + String.valueOf(healthDataList));
                            // An empty refresh caches nothing; a list already shown gets a new, empty adapter.
                            if (healthDataList.size() > 0 && healthDataList != null) {
                                myDataBase.setHealthListData(responseMapList);
                                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                            } else if (healthAdapter != null) {
                                healthAdapter = new HealthAdapter(ExpertColumnActivity.this, healthDataList, 1);
                                listView.setAdapter(healthAdapter);
                            }
                            // Ends the header animation on every reply, empty or not.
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
                    // Advanced before the request, so the page sent is the new value: after page 1
                    // this asks for page 2.
                    position++;
                    Map<String, String> healthMap = ObjectFactory.newHashMap();
                    Log.v("position", "onLoadonLoad====" + position);
                    Log.v("messageid", "messageid====" + messageid);
                    healthMap.put("cate_id", messageid);
                    healthMap.put("page", "" + position);
                    healthMap.put("limit", "10");
                    HttpClientManager.getInstance().postAsyn(this, "http://api.healthapp.example/articles/lists.json", healthMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Undoes the increment so the same page is asked for again on the next
                            // pull.
                            position--;
                            springView.onFinishFreshAndLoad();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A new list rather than clear(), because responseMapList may be the
                            // same object as healthDataList, and clearing it would wipe the shown
                            // rows before they are appended to.
                            responseMapList = ObjectFactory.newArrayList();
                            List<Map<String, Object>> datalist = MapUtil.getList(JSON.parseObject(response, Map.class), "datalist");
                            for (Map<String, Object> map : datalist) {
                                String article_ = MapUtil.getString(map, "Article");
                                Map<String, String> responseMap = JSON.parseObject(article_, Map.class);
                                responseMapList.add(responseMap);
                            }
                            Log.v("responseMapList", "responseMapList====" + String.valueOf(responseMapList));
                            if (responseMapList != null && responseMapList.size() > 0) {
                                // Appends this page after the existing rows rather than replacing
                                // them.
                                healthDataList.addAll(responseMapList);
                                Log.v("healthDataList", "healthDataList==" + String.valueOf(healthDataList));
                                // healthAdapter is only created by refreshHealthFile once a
                                // non-empty page has arrived, so it is built here if still missing.
                                if (healthAdapter == null) {
                                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                                } else {
                                    healthAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page is treated as the end of the column.
                                Toast("没有更多的数据啦！");
                            }
                            springView.onFinishFreshAndLoad();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_layout:
                // img_select_other being visible marks the expanded state, so when it is GONE a
                // tap expands the description, and otherwise the tap collapses it to two lines.
                if (img_select_other.getVisibility() == View.GONE) {
                    img_select_other.setVisibility(View.VISIBLE);
                    img_select.setVisibility(View.GONE);
                    author_explain.setEllipsize(null);  //展开
                    author_explain.setSingleLine(false);
                    Log.d("select_layout", "select_layout111");
                } else {
                    img_select_other.setVisibility(View.GONE);
                    img_select.setVisibility(View.VISIBLE);
                    author_explain.setMaxLines(2);   //折叠
                    author_explain.setLines(2);
                    Log.d("select_layout", "select_layout222");
                }
                break;
            case R.id.left_top_layout:
                finish();
                break;
        }
    }
}
