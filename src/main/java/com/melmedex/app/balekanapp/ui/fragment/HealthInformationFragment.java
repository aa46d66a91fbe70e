/*
 * Shows a banner of articles and, under it, one radio tab per article category, with each tab's
 * articles or sub-categories in a pull-to-refresh list, all cached in the local database. initData
 * clears the article cache and fetches banner articles; their reply posts FLY_REFRESH_UI to the
 * reFreshUI handler, which fills the banner and then runs getHomeTitleForWhere. That method loads
 * the categories from the database or the network and calls initTab. initTab checks the first tab,
 * and onCheckedChanged fills the list from the cache or through getHealthItem and onSuccess. The
 * fields type, position and messageid, set on each tab change, drive SpringView's refresh and
 * load-more requests.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.ExpertColumnActivity;
import com.melmedex.app.balekanapp.ui.activity.HealthDetailActivity;
import com.melmedex.app.balekanapp.ui.adapter.HealthAdapter;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.view.dialog.AlertDialog;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.recker.flybanner.FlyBanner;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HealthInformationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Local cache for category rows and article rows, shared by the banner, the tabs and the
     * lists.
     */
    private MyDataBase myDataBase;
    private FlyBanner mFlyBanner;
    /**
     * Parse buffer for article-list replies; after onSuccess or a refresh, healthDataList may
     * point at this same list object.
     */
    private List<Map<String,String>> responseMapList;
    /**
     * Banner articles, in the same order as the image URLs given to mFlyBanner, so a banner click
     * index picks the matching article.
     */
    private List<Map<String, String>> flyPicterList;
    /**
     * Raw category tree from the last network reply; each item holds a Category map and an
     * optional children list.
     */
    private List<Map<String, Object>> wangluTitleList;
    private MyListView listView;
    /**
     * Rows shown in the list: article maps when type is 1, sub-category maps when type is 2.
     */
    private List<Map<String, String>> healthDataList;
    private LinearLayout noDataLayout,haveDataLayout;
    /**
     * 1 when the checked tab shows articles, 2 when it shows sub-categories; refreshHealthFile and
     * the SpringView listener branch on it.
     */
    private int type;
    //上拉下拉控件
    private SpringView springView;
    /**
     * Page number of the last article page loaded; reset to 1 on tab change and refresh, raised by
     * load-more.
     */
    private int position = 1;
    private HealthAdapter healthAdapter;
    private RelativeLayout searchLayout;
    private EditText searchEditText;
    private Button searchButton;
    private Context mContext;
    /**
     * The what codes for reFreshUI: list refresh versus banner refresh.
     */
    private final int HEALTH_REFRESH_UI = 1;
    private final int FLY_REFRESH_UI = 2;
    private TextView yinsi_tx_one;
    /**
     * Category id used by the list requests; onCheckedChanged replaces it with the checked tab's
     * id.
     */
    private String messageid = "123";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_information, container, false);
        // mContext is kept for building the privacy dialog in showDetail; other calls use mCtx.
        mContext = getContext();
        // Opens the shared database before getinitView, because the later loading steps read and
        // write it.
        myDataBase = MyDataBase.getInstance(mCtx);
        getinitView(view);
        return view;
    }

    //控件初始化
    private void getinitView(View view) {
        listView = (MyListView) view.findViewById(R.id.list);
        listView.setFocusable(false);
        healthDataList =  ObjectFactory.newArrayList();
        responseMapList = ObjectFactory.newArrayList();
        flyPicterList = ObjectFactory.newArrayList();
        mFlyBanner = (FlyBanner)view.findViewById(R.id.banner_1);
        searchLayout = (RelativeLayout)view.findViewById(R.id.search_layout);
        searchEditText = (EditText) view.findViewById(R.id.search_editText);
        searchButton = (Button) view.findViewById(R.id.search_layout_button);
        haveDataLayout = (LinearLayout) view.findViewById(R.id.have_data_layout);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        yinsi_tx_one = (TextView)view. findViewById(R.id.yinsi_tx_one);
        // rgChannel starts empty; initTab adds one RadioButton per category.
        rgChannel = (RadioGroup) view.findViewById(R.id.rgChannel);
        springView = (SpringView) view.findViewById(R.id.spring_view);
        springView.setType(SpringView.Type.FOLLOW);
        // Listener is set before the header and footer are attached; it reads type, messageid and
        // position at the time of each pull.
        setSpringViewOnclick();
        /*
        * 给springview设置头部和底部
        * */
        springView.setHeader(new DefaultHeader(mCtx));
        springView.setFooter(new DefaultFooter(mCtx));
        // The privacy dialog appears while the stored isyinsi flag is false; its agree button in
        // showDetail stores true.
        boolean isyinsi = MyPreference.getBooleanSahrePreference(mCtx,"isyinsi");
        if (!isyinsi) {
            showDetail();
        }

    }
    /*
    * 初始化数据
    * */
    @Override
    protected void initData() {
        super.initData();
        // Gives titleDataList a non-null value before any tab can be built.
        titleDataList = ObjectFactory.newArrayList();
        // Clears the cached article rows before fetching, so the banner is reloaded from the
        // network on every initData.
        myDataBase.deleteHealthListData();
        getFlyBaanerData();
    }
    /*
    * 判断此时的标题分类的时间和缓存有效期
    * */
    private void getHomeTitleForWhere() {
        // Category holds a value read from preferences; Categorytime holds the day the categories
        // were last fetched, written by getHomeTitle.
        String houtaicategory = MyPreference.getStringSahrePreference(mCtx,"Category");
        String qiantaicategory = MyPreference.getStringSahrePreference(mCtx,"Categorytime");
        Log.d("houtaicategory","houtaicategory======+"+houtaicategory+"-------"+qiantaicategory);
        if (!qiantaicategory.equals("") && qiantaicategory != null) {
            // When judgeUserData returns true for the two values, the cached categories are
            // dropped and fetched again; otherwise the cached rows under "110" are used.
            if (Utils.judgeUserData(houtaicategory,qiantaicategory)) {
                Log.d("houtaicategory","houtaicategory222======"+houtaicategory+"-------"+qiantaicategory);
                myDataBase.deleteHomeTitle();
                getHomeTitle();
            } else {
                Log.d("houtaicategory","houtaicategory33333======"+houtaicategory+"-------"+qiantaicategory);
                titleDataList = myDataBase.getHomeTitleMapList("110");
                Log.d("titleDataList","titleDataList======"+titleDataList);
                // An empty cache still falls back to the network, so tabs get built on a first run
                // with a stored date.
                if (titleDataList.size() > 0 && titleDataList != null) {
                    initTab();
                } else {
                    getHomeTitle();
                }
            }
        } else {
            myDataBase.deleteHomeTitle();
            getHomeTitle();
        }
    }
    /*
    * 若不是有效期内请求网络数据
    * */
    private void getHomeTitle() {
        Map<String, String> homeTitleMap = ObjectFactory.newHashMap();
        // Requests the categories under parent "110" as a tree ("threaded"), not recursively,
        // sorted by the left field ascending.
        homeTitleMap.put("parent_id", "110");
        homeTitleMap.put("find", "threaded");
        homeTitleMap.put("sort", "left asc");
        homeTitleMap.put("recursive", "0");
        HttpClientManager.getInstance().postAsynNotHead(this, "http://api.healthnews.example/categories/lists.json", homeTitleMap, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a network warning is shown; no tabs are built.
                Toast("请检测网络情况！");
            }

            @Override
            public void onResponse(String response, int id) {

                Map<String, Object> responsemap = JSON.parseObject(response, Map.class);
                Log.d("wangluTitleList", "responsemap==" + responsemap);
                wangluTitleList = MapUtil.getList(responsemap,"datalist");
                Log.d("wangluTitleList", "wangluTitleList==" + String.valueOf(wangluTitleList));
                String currentDay = TimeUtils.getYearDate();
                // Stores today's date so getHomeTitleForWhere can later decide whether the cache
                // is still current.
                MyPreference.setStringSharedPreference(mCtx,"Categorytime",currentDay);
                for (Map<String, Object> item:wangluTitleList){
                    // Each top-level Category is saved, then each of its children, so both levels
                    // are in one table and looked up by parent id.
                    Map<String, String> CategoryMap = MapUtil.getMap(item,"Category");
                    myDataBase.savaHomeTitle(CategoryMap);

                    List<Map<String, Object>> childrenList = MapUtil.getList(item,"children");
                    if (childrenList.size() > 0 && childrenList != null){
                        for (Map<String, Object> map : childrenList){
                            Map<String, String> childrenCategoryMap = MapUtil.getMap(map,"Category");
                            myDataBase.savaHomeTitle(childrenCategoryMap);
                        }
                    }
                }
                // Tabs are built from the database, not from the reply, so freshly saved and
                // cached data take the same path.
                initTab();
            }
        });
    }
    /*
    * 初始化标题tab
    * */
    private RadioGroup rgChannel;
    /**
     * Rows for the top tabs; a tab's RadioButton id equals its index here, which onCheckedChanged
     * relies on.
     */
    private List<Map<String, String>> titleDataList;
    private void initTab(){
        titleDataList = myDataBase.getHomeTitleMapList("110");

        Log.d("wangluTitleList", "wangluTitleList222" +titleDataList);
        if (titleDataList.size() > 0 && titleDataList != null) {
            for (int i = 0; i < titleDataList.size(); i++) {
                // Each button is inflated from tab_rb and given weight 1.0, so all tabs share the
                // group's width equally.
                RadioButton rb = (RadioButton) LayoutInflater.from(mCtx).inflate(R.layout.tab_rb, null);
                // The view id is the list index, e.g. the third category gets id 2;
                // onCheckedChanged uses checkedId directly as titleDataList index.
                rb.setId(i);
                rb.setText(MapUtil.getString(titleDataList.get(i),"name"));
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                rgChannel.addView(rb, params);
            }
            // The listener is attached before check(0), so checking the first tab fires
            // onCheckedChanged and loads its content.
            rgChannel.setOnCheckedChangeListener(mOnCheckedChangeListener);
            rgChannel.check(0);
        }
    }

    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d("onCheckedChanged", "onCheckedChanged"+checkedId);
            // checkedId is the index set in initTab, so it maps straight to the tab's category
            // row.
            Map<String, String> homeTitleMap = titleDataList.get(checkedId);
            // Empties the shown list at once, so the old tab's rows don't stay visible while the
            // new ones load.
            healthDataList.clear();
            if (healthAdapter != null) {
                healthAdapter.notifyDataSetChanged();
            }
            haveDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.INVISIBLE);
            // A new tab starts paging again from page 1 for load-more.
            position = 1;
            messageid = MapUtil.getString(homeTitleMap,"id");
            // A category that has sub-categories in the cache shows them (type 2) instead of
            // articles; e.g. a tab with three child rows lists those three, and pulls do nothing.
            List<Map<String,String>> twoTitleModel = myDataBase.getHomeTitleMapList(messageid);
            if (twoTitleModel.size() > 0 && twoTitleModel != null) {
                type = 2;
                healthDataList = twoTitleModel;
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            } else {
                type = 1;
                // A category without children shows its cached articles, or fetches page 1 when
                // none are cached.
                healthDataList = myDataBase.getHealthListData(messageid);
                Log.d("getHealthListData","getHealthListData=="+healthDataList.size());
                if (healthDataList != null && healthDataList.size() > 0) {
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    getHealthItem(messageid,"1");
                }
            }

        }
    };
    /*
    * 判断banner的数据，分为网络和母的缓存，根据返回时间
    * */
    private void getFlyPicForwhere() {
        // Same date check as getHomeTitleForWhere, using the Article and Articletime preference
        // values for the banner articles.
        String houtaiarticle = MyPreference.getStringSahrePreference(mCtx,"Article");
        String qiantaiarticle = MyPreference.getStringSahrePreference(mCtx,"Articletime");
        Log.d("houtaiarticle","houtaiarticle======+"+houtaiarticle+"-------"+qiantaiarticle);
        if (!qiantaiarticle.equals("") && qiantaiarticle != null) {
            if (Utils.judgeUserData(houtaiarticle,qiantaiarticle)) {
                Log.d("houtaiarticle","houtaiarticle======11111");
                myDataBase.deleteHealthListData();
                getFlyBaanerData();
            } else {
                Log.d("houtaiarticle","houtaiarticle======22222");
                getFlyPicForData();
            }
        } else {
            myDataBase.deleteHealthListData();
            getFlyBaanerData();
        }
    }
    /*
    * 获取母的缓存数据
    * */
    private void getFlyPicForData() {
        // Reads cached banner articles for category "137"; an empty result falls back to the
        // network.
        flyPicterList = myDataBase.getHealthListData("137");
        if (flyPicterList.size() > 0 && flyPicterList != null) {
            reFreshUI.sendEmptyMessage(FLY_REFRESH_UI);
        } else {
            getFlyBaanerData();
        }
    }
    /*
    * 获取网络数据
    * */
    private void getFlyBaanerData() {
        // Empties the banner list first so it holds only this reply's articles.
        flyPicterList.clear();
        Map<String, String> healthMap = ObjectFactory.newHashMap();
        // Banner articles come from category "137", first page, at most 10.
        healthMap.put("cate_id", "137");
        healthMap.put("page","1");
        healthMap.put("limit","10");
        Log.d("healthMap===","healthMap==="+healthMap);
        HttpClientManager.getInstance().postAsynNotHead(this, "http://api.healthnews.example/articles/lists.json", healthMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // When the banner request fails, category tabs still load, so the list part works
                // without the banner.
                getHomeTitleForWhere();
            }

            @Override
            public void onResponse(String response, int id) {
                if (response == "" || response == null) {

                } else {
                    Map<String,Object> responsemap = JSON.parseObject(response,Map.class);
                    Log.d("getFlyBaanerData","responsemap==" + responsemap);
                    List<Map<String,Object>> datalist = MapUtil.getList(responsemap,"datalist");
                    String currentDay = TimeUtils.getYearDate();
                    // Stores today's date as Articletime, which getFlyPicForwhere compares with
                    // the Article value.
                    MyPreference.setStringSharedPreference(mCtx,"Articletime",currentDay);
                    if (datalist.size() > 0 || datalist != null) {
                        for (Map<String,Object> map : datalist) {
                            // Only each item's Article map is kept; it carries the coverimg URL
                            // the banner shows.
                            Map<String,String> responseMap = MapUtil.getMap(map,"Article");
                            Log.d("ARTICLEARTICLE","ARTICLEARTICLE"+responseMap);
                            flyPicterList.add(responseMap);
                        }
                        Log.d("flyPicterList","flyPicterList=="+String.valueOf(flyPicterList));
                        // Saves the banner articles so getFlyPicForData can later read them from
                        // the database.
                        myDataBase.setHealthListData(flyPicterList);
                        reFreshUI.sendEmptyMessage(FLY_REFRESH_UI);
                    }
                }
            }
        });
    }
    /*
    * 在handler里面刷新界面，通过message来区别banner和listview的刷新条件
    * */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
                case FLY_REFRESH_UI:
                    List<String> imagesUrl = new ArrayList<String>();
                    // Builds one image URL per banner article from its coverimg field, in list
                    // order.
                    for (Map<String, String> map : flyPicterList) {
                        imagesUrl.add(MapUtil.getString(map, "coverimg"));
                    }
                    Log.d("FLY_REFRESH_UI", "FLY_REFRESH_UI=" + imagesUrl);
                    mFlyBanner.setImagesUrl(imagesUrl);
                    mFlyBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The click index matches the URL list index, so the tapped image
                            // opens its own article's details.
                            IntentUtil.startActivity(mCtx, HealthDetailActivity.class, flyPicterList.get(position));
                        }
                    });
                    /*
                    * 刷新界面之后从主页拿标题
                    * */
                    getHomeTitleForWhere();
                    break;
                default:
                    break;
            }
        }
    };
    /*
    * 刷新健康小贴士页面
    * */
    private void refreshHealthFile() {
        // An empty list leaves the old adapter in place; a non-empty one gets a fresh adapter
        // built with the current type.
        if (healthDataList != null && healthDataList.size() > 0) {
            healthAdapter = new HealthAdapter(mCtx,healthDataList,type);
            listView.setAdapter(healthAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads healthDataList at click time, so rows appended by load-more open
                    // correctly without a new listener.
                    Map<String, String> healthDataMap = healthDataList.get(position);
                    // Article rows open the detail screen; sub-category rows open the expert
                    // column screen with the row's map.
                    if (type == 1) {
                        IntentUtil.startActivity(mCtx,HealthDetailActivity.class,healthDataMap);
                    } else if (type == 2) {
                        IntentUtil.startActivity(mCtx, ExpertColumnActivity.class,healthDataMap);
                    }
                }
            });
        }
    }
    /*
    * 刷新listview的请求网络数据
    * */
    private void getHealthItem(String itemid,String page) {
        Log.v("getHealthItem","getHealthItem11=="+itemid);
        Map<String, String> healthMap = ObjectFactory.newHashMap();
        healthMap.put("cate_id", itemid);
        healthMap.put("page",page);
        healthMap.put("limit", "10");
        // onSuccess below parses the reply to this request and fills the list.
        requestNotHead("http://api.healthnews.example/articles/lists.json", healthMap);
    }
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Clears the parse buffer before reading the reply, so rows from an earlier reply are not
        // kept.
        responseMapList.clear();
        if (response == "" || response == null) {
        } else {
            Map<String, Object> responsemap = JSON.parseObject(response, Map.class);
            List<Map<String,Object>> datalist = MapUtil.getList(responsemap,"datalist");
            for (Map<String,Object> map : datalist) {
                Map<String,String> responseMap = MapUtil.getMap(map,"Article");
                responseMapList.add(responseMap);
            }
            if (responseMapList != null && responseMapList.size() > 0) {
                // A non-empty reply brings back the list layout if an earlier empty reply had
                // swapped in the no-data layout.
                if (haveDataLayout.getVisibility() == View.INVISIBLE) {
                    haveDataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.INVISIBLE);
                }
                Log.d("responseMapList","responseMapList"+responseMapList);
                // Caches the page so a later check of this tab can show it without a request.
                myDataBase.setHealthListData(responseMapList); //把健康小贴士的详情放到母里面去
                healthDataList = responseMapList;
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            } else {
                Log.d("haveDataLayout","haveDataLayout");
                // An empty page shows the no-data layout instead of the list.
                haveDataLayout.setVisibility(View.INVISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    public static HealthInformationFragment newInstance() {
        // Created without an arguments bundle; all state is set up in initView and initData.
        HealthInformationFragment fragment = new HealthInformationFragment();
        return fragment;
    }
    /*
    * 为上下刷新控件设置监听事件
    * type == 1   刷新健康小贴士
    * type == 2   专栏列表，不刷新
    * */
    public void setSpringViewOnclick() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Every branch of both pulls ends with onFinishFreshAndLoad, so the header or
                // footer animation always stops.
                if (!Utils.isConnected(mCtx)) {
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                } else {
                    // Sub-category lists come fully from the cache, so a pull just ends.
                    if (type == 2) {
                        springView.onFinishFreshAndLoad();
                    } else {
                        // Refresh reloads page 1 of the current category and resets paging, so the
                        // next load-more asks for page 2.
                        position = 1;
                        Map<String, String> healthMap = ObjectFactory.newHashMap();
                        healthMap.put("cate_id",messageid);
                        healthMap.put("page","1");
                        healthMap.put("limit", "10");
                        Log.v("position","positiononRefresh1111===="+healthMap);
                        HttpClientManager.getInstance().postAsynNotHead(this, "http://api.healthnews.example/articles/lists.json", healthMap, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                springView.onFinishFreshAndLoad();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Old rows are cleared and the adapter notified before parsing, so
                                // the list is emptied even when the reply has no rows.
                                healthDataList.clear();
                                responseMapList.clear();
                                if (healthAdapter != null) {
                                    healthAdapter.notifyDataSetChanged();
                                }
                                List<Map<String,Object>> datalist = MapUtil.getList(JSON.parseObject(response, Map.class),"datalist");
                                for (Map<String,Object> map : datalist) {
                                    // Each Article is read as a JSON string and parsed into a map
                                    // here, unlike onSuccess, which takes the map directly.
                                    String articleJson = MapUtil.getString(map,"Article");
                                    Map<String,String> responseMap = JSON.parseObject(articleJson, Map.class);
                                    responseMapList.add(responseMap);
                                }
                                healthDataList = responseMapList;
                                // An empty refresh leaves the list empty and the cache
                                // unchanged.
                                if (healthDataList.size() > 0 && healthDataList != null) {
                                    myDataBase.setHealthListData(responseMapList);
                                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                                }
                                springView.onFinishFreshAndLoad();
                            }
                        });
                    }
                }
            }
            @Override
            public void onLoadmore() {
                if (!Utils.isConnected(mCtx)) {
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                } else {
                    if (type == 2) {
                        springView.onFinishFreshAndLoad();
                    } else {
                        // Asks for the next page: after a refresh, position goes from 1 to 2 and
                        // page "2" is sent.
                        position = position + 1;
                        Map<String, String> homeMap = ObjectFactory.newHashMap();
                        homeMap.put("cate_id",messageid);
                        homeMap.put("page", position + "");
                        homeMap.put("limit", "10");
                        HttpClientManager.getInstance().postAsynNotHead(this, "http://api.healthnews.example/articles/lists.json", homeMap, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request undoes the increment, so the next pull asks for
                                // the same page again.
                                position = position - 1;
                                springView.onFinishFreshAndLoad();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // A new list, not clear(): healthDataList may be the same object
                                // as the old responseMapList, and clearing it would empty the
                                // shown rows.
                                responseMapList = ObjectFactory.newArrayList();
                                List<Map<String,Object>> datalist = MapUtil.getList(JSON.parseObject(response, Map.class),"datalist");
                                for (Map<String,Object> map : datalist) {
                                    String articleJson = MapUtil.getString(map,"Article");
                                    Map<String,String> responseMap = JSON.parseObject(articleJson, Map.class);
                                    responseMapList.add(responseMap);
                                }

                                if (responseMapList != null && responseMapList.size() > 0) {
                                    // Appends to the shown list. The adapter is built by
                                    // refreshHealthFile, here too if no page has arrived yet.
                                    healthDataList.addAll(responseMapList);
                                    if (healthAdapter == null) {
                                        reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                                    } else {
                                        healthAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page only shows a no-more-data toast; the list is
                                    // left as it was.
                                    Toast("没有更多的数据啦！");
                                }
                                springView.onFinishFreshAndLoad();
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Toggles the search bar between visible and gone each time the top search button is
        // clicked.
        switch (v.getId()) {
            case R.id.search_top_button:
                Toast("sdsdsd"+searchLayout.getVisibility());
                if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
                break;
        }
    }
    /*
    * 显示隐私政策说明
    * */
    public void showDetail() {
        // The dialog is not cancelable, so the user can close it only with its agree or close
        // button.
        final AlertDialog dialog =new AlertDialog.Builder(mContext)
                .setContentView(R.layout.d_yingsi_shuoming).setCancelable(false).show();
        // Html.fromHtml turns the anchor tags into linked, colored spans for the service agreement
        // and the privacy policy titles.
        dialog.setText(R.id.yinsi_tx_one, Html.fromHtml("在您使用我们服务前，请您务必审慎阅读、充分理解" +
                "<a href='"+ "http://api.healthnews.example/articles/925.html" +"' style='color:red'>" + "《健安服务协议》"+"</a>和"
                +"<a href='"+ "http://api.healthnews.example/articles/1971.html" +"' style='color:#0C9794'>" + "《隐私政策》"+"</a>"+"各条款，包括但不限于为了向您慢病教学体系、终端服务体系等服务，我们需要收集您的设备信息、" +
                "操作日志等个人信息。您可以在设置中查看、变更、删除个人信息并管理您的授权。"));
        dialog.setText(R.id.yinsi_tv_two,Html.fromHtml("您可阅读<a href='"+ "http://api.healthnews.example/articles/925.html" +"' style='color:red'>" + "《健安服务协议》"+"</a>和"+
                "<a href='"+ "http://api.healthnews.example/articles/1971.html" +"' style='color:#0C9794'>" + "《隐私政策》"+"</a>了解详细信息。如您已详细阅读并同意前述两个协议，" +
                "请点击同意开始接受我们的服务。"));
        dialog.setOnclickListener(R.id.pay_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing stores isyinsi as true, so getinitView doesn't show this dialog again.
                MyPreference.setBooleanharedPreference(mCtx,"isyinsi",true);
                dialog.dismiss();
            }
        });
        dialog.setOnclickListener(R.id.guanbi_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining exits the whole app through AppManage instead of just closing the
                // dialog.
                AppManage.getAppManager().AppExit(mCtx);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only logs the destroy; cleanup is left to the base class.
        Log.d("onDestroy","onDestroy==onDestroy");
        super.onDestroy();
    }
}
