/*
 * Builds a category home screen with a banner, a course-intro image, trial-course and announcement
 * lists, a horizontal teacher strip, and buttons for registration, trial courses and VIP study.
 * initView lays out the views and sends one category request. onSuccess splits the reply's
 * datalist into five article lists by position and posts one Handler message per section, and each
 * message binds its list to a view. The VIP button starts a second chain: a token request whose
 * reply, combined with the user's mobile number, becomes a URL-encoded JSON login URL that is
 * passed to VipStudyActivity. The action bar title appears only once the scroll view reports
 * enough opacity.
 */
package com.melmedex.app.balekanapp.ui.activity.zhiyeyaoshiActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.reply.mylibrary.util.MyUtils;
import com.android.reply.mylibrary.widget.translucentscrollview.TranslucentActionBar;
import com.android.reply.mylibrary.widget.translucentscrollview.TranslucentScrollView;
import com.android.reply.mylibrary.widget.translucentscrollview.listener.ActionBarClickListener;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.HealthAdapter;
import com.melmedex.app.balekanapp.ui.adapter.zhiyeyaoshiadapter.RecyleViewZhiyeyaoshiAdapter;
import com.melmedex.app.balekanapp.ui.adapter.zhiyeyaoshiadapter.ZhuanyegongyaoMyListAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.recker.flybanner.FlyBanner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe:执业药师knowledge
 */

public class ZhiyeyaoMainActivity extends BaseActivity implements View.OnClickListener, TranslucentScrollView.TranslucentChangedListener {
    private Context context;
    private RelativeLayout zhiyeyaoshi_all_layout;
    private ImageView jieshao_rightimg, jieshao_rightimg_other, kechenjieshao_image;
    private TextView zhiye_text;
    /**
     * Message codes for reFreshUI, one per page section. After a usable category reply, onSuccess
     * sends all five in this order.
     */
    private final int KECHEN_JIESHAO = 1;
    private final int FLY_REFRESH_UI = 2;
    private final int SHIXUE_KECHEN_STR = 3;
    private final int QUANWEI_MINGSHI = 4;
    private final int ZHUANY_GONGGAO = 5;
    /**
     * onSuccess recognises replies by exact string match against these fields, so
     * jingyaoshitokenurl must hold exactly the URL that getjingyaoshiToken requested.
     */
    private String jingyaoshitokenurl = "";//精药师token--用来请求token字符串
    private String jinyaoshiTokenStr = "";//获取精药师token字符串
    private String jingyaoshiExamUrl = "";//拼接好考试url
    private View zoomView;
    private FlyBanner mFlyBanner;
    /**
     * These lists are filled only in onSuccess, and only from a category reply whose datalist has
     * more than four entries.
     */
    private List<Map<String, String>> zhiyeyaoshishouyejiaodiaoList;//执业药师首页焦点图
    private List<Map<String, String>> zhiyeyaoshikechenjieshaoList;//执业药师课程介绍
    private List<Map<String, String>> zhiyeyaoshishixuejiaochenList;//执业药师试学教程
    private MyListView my_zhiyeyaoshishixue_list, gonggao_list;//执业药师试学教程ListView//专业公告ListView
    private HealthAdapter healthAdapter;
    private List<Map<String, String>> zhiyeyaoshiquanweimingshimingshi;//执业药师名师专家列表
    private List<Map<String, String>> zhiyeyaoshigonggaoList;//专业公告list
    private RecyclerView horizontal_listview;
    private RecyleViewZhiyeyaoshiAdapter recyleviewzhiyeyaoshiadapter;
    private ZhuanyegongyaoMyListAdapter zhuanyegongyaoMyListAdapter;//专业公告ListAdapter
    private TranslucentScrollView alllineralayout;
    private RelativeLayout online_registration_layout, trial_course_layout, vip_oval_layout;//在线报名、试用课程、VIP学习


    private TranslucentActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhiyeyao_main);
        AppManage.getAppManager().addActivity(this);
        MyUtils.fullScreen(this);
        context = this;
        initView();
    }

    private void initView() {
        mFlyBanner = (FlyBanner) findViewById(R.id.banner_1);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mFlyBanner.getLayoutParams();
        // The banner height is three quarters of the screen width, truncated to an int; for
        // example, a width of 1080 px gives 810 px.
        linearParams.height = (int) ((Utils.getWidth(this) * 3.0f) / 4.0f);// 高度为屏幕宽度的3/4
        linearParams.width = FrameLayout.LayoutParams.MATCH_PARENT;// 宽度填满父控件
        mFlyBanner.setLayoutParams(linearParams);
        zhiyeyaoshi_all_layout = (RelativeLayout) findViewById(R.id.zhiyeyaoshi_all_layout);
        jieshao_rightimg = (ImageView) findViewById(R.id.jieshao_rightimg);
        jieshao_rightimg_other = (ImageView) findViewById(R.id.jieshao_rightimg_other);
        zhiye_text = (TextView) findViewById(R.id.zhiye_text);
        kechenjieshao_image = (ImageView) findViewById(R.id.kechenjieshao_image);
        alllineralayout = (TranslucentScrollView) findViewById(R.id.alllineralayout);
        my_zhiyeyaoshishixue_list = (MyListView) findViewById(R.id.my_zhiyeyaoshishixue_list);
        gonggao_list = (MyListView) findViewById(R.id.gonggao_list);
        gonggao_list.setFocusable(false);
        horizontal_listview = (RecyclerView) findViewById(R.id.horizontal_listview);
        online_registration_layout = (RelativeLayout) findViewById(R.id.online_registration_layout);
        trial_course_layout = (RelativeLayout) findViewById(R.id.trial_course_layout);
        vip_oval_layout = (RelativeLayout) findViewById(R.id.vip_oval_layout);
        online_registration_layout.setOnClickListener(this);
        trial_course_layout.setOnClickListener(this);
        vip_oval_layout.setOnClickListener(this);
        kechenjieshao_image.setOnClickListener(this);
        my_zhiyeyaoshishixue_list.setFocusable(false);
        zhiyeyaoshi_all_layout.setOnClickListener(this);
        init();
        getData();
    }


    /**
     * 初始化ActionBar
     */
    private void init() {
        actionBar = (TranslucentActionBar) findViewById(R.id.actionbar);
        actionBar.setData("执业药师", R.mipmap.zhiyeyishi_black, null, 0, null, actionBarClickListener);
        actionBar.setNeedTranslucent();
        actionBar.setStatusBarHeight(getStatusBarHeight());
        // The scroll view drives the action bar's translucency and reports the current alpha back
        // through onTranslucentChanged.
        alllineralayout.setTranslucentChangedListener(this);
        alllineralayout.setTransView(actionBar);
    }

    /**
     * 获取数据--一次全部进行获取
     */
    private void getData() {
        getZhiyeData();
    }


    /***
     * 获取执业药师各分类及其文章
     */
    private void getZhiyeData() {
        Map<String, String> zhiyeMap = ObjectFactory.newHashMap();
        // These are the query parameters for the category list. onSuccess uses the reply only if
        // its datalist holds at least five child entries, each carrying an Article list.
        zhiyeMap.put("parent_id", "157");
        zhiyeMap.put("find", "threaded");
        zhiyeMap.put("mlimit", "5");
        zhiyeMap.put("recursive", "1");
        requestNotHead("http://appdev.pharmacy-app.example/categories/lists.json", zhiyeMap);
    }

    /**
     * 获取精药师的Token
     */
    private void getjingyaoshiToken() {
        // The URL, including the current time, is stored in the field before the request is sent,
        // so the reply can be matched in onSuccess. Each click overwrites it with a fresh time.
        jingyaoshitokenurl = "https://public.jingyaoshi.net/ApiUser/authentication?orgId=YOUR_ORG_ID&time=" + TimeUtils.getCurrentDates();
        Log.d("jingyaoshitoken", "jingyaoshitoken==" + jingyaoshitokenurl);
        getrequestNotHead(jingyaoshitokenurl, false);

    }

    /**
     * 精药师拼接考试url
     */
    private void getJiyaoshiExam() {
        // Builds the same login URL that onSuccess builds inline, from the current token and the
        // stored user mobile number.
        jingyaoshiExamUrl = "https://public.jingyaoshi.net/ApiUser/ssoLogin?organizationID=YOUR_ORG_ID&json=" + encodeParam(splitJointJson());
    }

    private String encodeParam(String value) {
        try {
            // Java always supports UTF-8, so the catch only rewraps the checked exception as an
            // unchecked one.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 精药师拼接json
     *
     * @return
     */
    private String splitJointJson() {
        // If the stored mobile value is null, String.valueOf produces the text "null" rather than
        // throwing.
        String mobile = String.valueOf(UserInfoManager.getInstance().getUserInfo().get("mobile"));
        // JSONObject(true) keeps insertion order, so keys are serialised in the order they are put
        // below.
        JSONObject userInfo = new JSONObject(true);
        // The same mobile number is used as the user number, the account and the display name.
        userInfo.put("user_No", mobile);
        userInfo.put("user_Account", mobile);
        userInfo.put("state", "0");
        userInfo.put("powerLV", "99");
        userInfo.put("user_Name", mobile);
        JSONObject org = new JSONObject(true);
        org.put("organizationName", "示例药房");
        org.put("boss", " false");
        org.put("childs", new JSONArray());
        JSONArray orgList = new JSONArray();
        orgList.add(org);
        JSONObject json = new JSONObject(true);
        // The token comes from jinyaoshiTokenStr, which onSuccess sets just before it calls this
        // method.
        json.put("token", String.valueOf(jinyaoshiTokenStr));
        json.put("userInfo", userInfo);
        json.put("orgList", orgList);
        String jsonStr = json.toJSONString();
        Log.d("splitJointJson", "splitJointJson built");
        return jsonStr;
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Replies are dispatched by exact URL, checked in this order: the token reply, then the
        // category list, then the exam URL.
        if (url.equals(jingyaoshitokenurl)) {
            Log.d("jingyaoshitoken", "jingyaoshitoken response received");
            Map<String, Object> responsemap = JSON.parseObject(response, Map.class);
            // The token sits at data.token in the reply. It must be stored before splitJointJson
            // runs, because that method reads the field.
            jinyaoshiTokenStr = MapUtil.getString(MapUtil.getMap(responsemap, "data"), "token");
            Log.d("jingyaoshitoken", "jingyaoshitoken parsed");
            jingyaoshiExamUrl = "https://public.jingyaoshi.net/ApiUser/ssoLogin?organizationID=YOUR_ORG_ID&json=" + encodeParam(splitJointJson());
            Log.d("jingyaoshiExamUrl", "jingyaoshiExamUrl built");
            // The finished login URL is handed to VipStudyActivity through IntentUtil as the extra
            // to start it with.
            IntentUtil.startActivity(context, VipStudyActivity.class, jingyaoshiExamUrl);
        } else if (url.equals("http://appdev.pharmacy-app.example/categories/lists.json")) {
            Map<String, Object> responsemap = JSON.parseObject(response, Map.class);
            Log.d("responsemapresponsemap", "responsemap==" + responsemap);
            List<Map<String, Object>> dataList = MapUtil.getList(responsemap, "datalist");
            Log.d("dataListsize", "dataList==" + (dataList == null ? 0 : dataList.size()));
            // At least five entries are needed because indexes 0 to 4 are read. With four or
            // fewer, nothing is assigned and no refresh is sent. Positions map as 0 banner, 1
            // trial tutorials, 2 teachers, 3 announcements and 4 course intro.
            if (dataList != null && dataList.size() > 4) {
                //首页焦点图(首页大图)
                zhiyeyaoshishouyejiaodiaoList = MapUtil.getList(dataList.get(0), "Article");
                Log.d("dataListsize", "zhiyeyaoshishouyejiaodiaoList==" + zhiyeyaoshishouyejiaodiaoList);
                //课程介绍
                zhiyeyaoshikechenjieshaoList = MapUtil.getList(dataList.get(4), "Article");

                //获取试学教程
                zhiyeyaoshishixuejiaochenList = MapUtil.getList(dataList.get(1), "Article");
                //获取名师名家
                zhiyeyaoshiquanweimingshimingshi = MapUtil.getList(dataList.get(2), "Article");
                //专业公告
                zhiyeyaoshigonggaoList = MapUtil.getList(dataList.get(3), "Article");
                Log.d("zhiyeyaoshigonggaoList", "zhiyeyaoshigonggaoList==" + zhiyeyaoshigonggaoList);
                // reFreshUI was created with the activity, so handleMessage runs on the main
                // looper whatever thread calls onSuccess. Sections are bound one message at a time
                // in send order.
                reFreshUI.sendEmptyMessage(KECHEN_JIESHAO);
                reFreshUI.sendEmptyMessage(FLY_REFRESH_UI);
                reFreshUI.sendEmptyMessage(SHIXUE_KECHEN_STR);
                reFreshUI.sendEmptyMessage(QUANWEI_MINGSHI);
                reFreshUI.sendEmptyMessage(ZHUANY_GONGGAO);
            }
        } else if (url.equals(jingyaoshiExamUrl)) {
            Log.d("jingyaoshiExamUrl", "jingyaoshiExamUrl===" + response);
        }
    }

    private void quanweimingshiui() {
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        horizontal_listview.setHasFixedSize(true);
        horizontal_listview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage = new LinearLayoutManager(context);
        mLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontal_listview.setLayoutManager(mLayoutManage);
        // The adapter is built from the current teacher list, and each click uses its position as
        // an index into that same list to open the detail screen.
        recyleviewzhiyeyaoshiadapter = new RecyleViewZhiyeyaoshiAdapter(context, R.layout.a_zhiyeyaoshi_mingshi, zhiyeyaoshiquanweimingshimingshi);
        horizontal_listview.setAdapter(recyleviewzhiyeyaoshiadapter);
        recyleviewzhiyeyaoshiadapter.setOnItemClickListener(new RecyleViewZhiyeyaoshiAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                IntentUtil.startActivity(context, ZhiyeyaoshiDetailActivity.class, zhiyeyaoshiquanweimingshimingshi.get(position));
            }
        });
    }

    /**
     * Each what code refreshes one section from the lists that onSuccess filled before sending the
     * messages.
     */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KECHEN_JIESHAO:
                    // Only the first course-intro article's cover image is shown; clicking that
                    // image opens the same article.
                    if (zhiyeyaoshikechenjieshaoList.size() > 0) {
                        String coverimg = MapUtil.getString(zhiyeyaoshikechenjieshaoList.get(0), "coverimg");
                        GlideUtil.loadImageView(context, coverimg, kechenjieshao_image);
                    }
                    break;
                case FLY_REFRESH_UI:
                    List<String> imagesUrl = new ArrayList<>();
                    // Banner images follow list order, so a click at position n opens article n of
                    // the same list.
                    for (Map<String, String> mapArticle : zhiyeyaoshishouyejiaodiaoList) {
                        imagesUrl.add(MapUtil.getString(mapArticle, "coverimg"));
                    }
                    mFlyBanner.setImagesUrl(imagesUrl);
                    mFlyBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            IntentUtil.startActivity(context, ZhiyeyaoshiDetailActivity.class, zhiyeyaoshishouyejiaodiaoList.get(position));
                        }
                    });
                    break;
                case SHIXUE_KECHEN_STR:
                    // Using return instead of break skips binding when the list is missing or
                    // empty, so whatever the list view showed before stays.
                    if (zhiyeyaoshishixuejiaochenList == null || zhiyeyaoshishixuejiaochenList.size() <= 0) {
                        return;
                    }
                    healthAdapter = new HealthAdapter(context, zhiyeyaoshishixuejiaochenList, 1);
                    my_zhiyeyaoshishixue_list.setAdapter(healthAdapter);
                    my_zhiyeyaoshishixue_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            IntentUtil.startActivity(context, ZhiyeyaoshiDetailActivity.class, zhiyeyaoshishixuejiaochenList.get(position));
                        }
                    });
                    break;
                case QUANWEI_MINGSHI:
                    //名师名家
                    quanweimingshiui();
                    break;
                case ZHUANY_GONGGAO:
                    //专业公告
                    if (zhiyeyaoshigonggaoList == null || zhiyeyaoshigonggaoList.size() <= 0) {
                        return;
                    }
                    zhuanyegongyaoMyListAdapter = new ZhuanyegongyaoMyListAdapter(context, zhiyeyaoshigonggaoList);
                    gonggao_list.setAdapter(zhuanyegongyaoMyListAdapter);
                    gonggao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            IntentUtil.startActivity(context, ZhiyeyaoshiDetailActivity.class, zhiyeyaoshigonggaoList.get(position));
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhiyeyaoshi_all_layout:
                // Toggles the intro text. If the second arrow is GONE, the text is currently
                // collapsed, so it expands to unlimited lines without an ellipsis. Otherwise it
                // collapses to two lines with an end ellipsis, and the arrows swap visibility each
                // way.
                if (jieshao_rightimg_other.getVisibility() == View.GONE) {
                    jieshao_rightimg_other.setVisibility(View.VISIBLE);
                    jieshao_rightimg.setVisibility(View.GONE);
                    zhiye_text.setEllipsize(null);
                    zhiye_text.setSingleLine(false);
                    Log.d("select_layout", "select_layout111");
                } else {
                    jieshao_rightimg_other.setVisibility(View.GONE);
                    jieshao_rightimg.setVisibility(View.VISIBLE);
                    zhiye_text.setMaxEms(2);
                    zhiye_text.setLines(2);//显示2行
                    zhiye_text.setEllipsize(TextUtils.TruncateAt.END);//末尾省略
                    Log.d("select_layout", "select_layout222");
                }
                break;
            case R.id.online_registration_layout://在线报名
                IntentUtil.startActivity(this, OnlineActivity.class, null);
                break;
            case R.id.trial_course_layout://试用课程
                // A new Handler created on the main thread runs runnable after 200 ms.
                Handler handler = new Handler();
                handler.postDelayed(runnable, 200);
                break;
            case R.id.vip_oval_layout://VIP学习
                // This only starts the token request; VipStudyActivity opens later, when the reply
                // reaches onSuccess.
                getjingyaoshiToken();
                break;
            case R.id.kechenjieshao_image:
                // Guards against a click before the category reply has arrived or when the
                // course-intro list is empty.
                if (zhiyeyaoshikechenjieshaoList != null && zhiyeyaoshikechenjieshaoList.size() > 0) {
                    IntentUtil.startActivity(context, ZhiyeyaoshiDetailActivity.class, zhiyeyaoshikechenjieshaoList.get(0));
                }
                break;
            default:
                break;
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The scroll target is the screen height in pixels; for example, a height of 1920
            // scrolls the content 1920 px down.
            alllineralayout.scrollTo(0, Utils.getHeight(context));
        }
    };

    private ActionBarClickListener actionBarClickListener = new ActionBarClickListener() {
        @Override
        public void onLeftClick() {
            // The left action bar button closes the screen; the right one does nothing.
            ZhiyeyaoMainActivity.this.finish();
        }

        @Override
        public void onRightClick() {
        }
    };

    @Override
    public void onTranslucentChanged(int transAlpha) {
        // The title shows only when the alpha is above 48: a value of 49 shows it, and 48 or below
        // hides it.
        actionBar.tvTitle.setVisibility(transAlpha > 48 ? View.VISIBLE : View.GONE);
    }
}
