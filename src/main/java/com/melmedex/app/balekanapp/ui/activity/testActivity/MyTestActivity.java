/*
 * Shows the signed-in user's test results, one row per questionnaire. The user's name,
 * institution, avatar and id come from UserInfoManager and fill the header views. A request asks
 * for exam results grouped by questionnaire_id. onSuccess stores the returned "datalist" and posts
 * a message to a Handler, and handleMessage then builds the list adapter. Tapping a row adds the
 * user's fields to that row's "Questionnaire" map and opens TheLastThreeTimesTestActivity with it.
 * Setup runs onCreate, initView, init, initData and then the request, so every view is found
 * before anything fills it.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.reply.mylibrary.util.MyUtils;
import com.android.reply.mylibrary.widget.translucentscrollview.TranslucentActionBar;
import com.android.reply.mylibrary.widget.translucentscrollview.TranslucentScrollView;
import com.android.reply.mylibrary.widget.translucentscrollview.listener.ActionBarClickListener;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.testadapter.MyAllTestAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * 我的测试成绩
 */
public class MyTestActivity extends BaseActivity implements View.OnClickListener, TranslucentScrollView.TranslucentChangedListener {

    /**
     * Bar that starts translucent; its title is shown or hidden from the scroll alpha in
     * onTranslucentChanged.
     */
    private TranslucentActionBar actionBar;
    private TranslucentScrollView alllineralayout;
    private View zoomView;//头部下拉
    private Context context;
    private String userNamee;
    private String jigouName;
    private String userHeadImg;
    private String userid;
    private ImageView test_user_head_img;
    private TextView usernametest;
    private TextView jigounametext;
    /**
     * Rows from the last successful response; refreshHealthFile and the item click both index into
     * this same list.
     */
    private List<Map<String, Object>> mytestList;
    private MyListView my_test_mylist;
    private MyAllTestAdapter myAllTestAdapter;
    private ImageView top_image;//头部背景


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test);
        AppManage.getAppManager().addActivity(this);
        MyUtils.fullScreen(this);
        context = this;
        initView();

    }

    /**
     * Finds every view before calling init, because init and initData write to these fields
     * straight away.
     */
    private void initView(){
        alllineralayout = (TranslucentScrollView) findViewById(R.id.alllineralayout);
        zoomView = (RelativeLayout)findViewById(R.id.top_zoomview_layout);
        test_user_head_img = (ImageView)findViewById(R.id.test_user_head_img);
        usernametest = (TextView)findViewById(R.id.usernametest);
        jigounametext = (TextView)findViewById(R.id.jigounametext);
        top_image = (ImageView)findViewById(R.id.top_image);
        my_test_mylist = (MyListView)findViewById(R.id.my_test_mylist);
        init();
    }

    private void init() {
        actionBar = (TranslucentActionBar) findViewById(R.id.actionbar);
        // Sets the title and the left icon and wires the click listener; only the left click does
        // anything, and it finishes the activity.
        actionBar.setData("我的测试成绩", R.mipmap.zhiyeyishi_black, null, 0, null, actionBarClickListener);
        //设置ActionBar为透明状态
        actionBar.setNeedTranslucent();
        actionBar.setStatusBarHeight(getStatusBarHeight());
        alllineralayout.setTranslucentChangedListener(this);
        // The scroll view drives the bar's translucency and reports each change back through
        // onTranslucentChanged.
        alllineralayout.setTransView(actionBar);
        initData();
    }

    /**
     * Reads the "username", "avatar", "jigouname" and "id" keys of the stored user map; the same
     * avatar URL is loaded into both the small head image and the header background.
     */
    private void initData(){
        Map<String,String> userMap = UserInfoManager.getInstance().getUserInfo();
        userNamee = MapUtil.getString(userMap,"username");
        userHeadImg = MapUtil.getString(userMap,"avatar");
        jigouName = MapUtil.getString(userMap,"jigouname");
        userid = MapUtil.getString(userMap,"id");
        jigounametext.setText(jigouName);
        usernametest.setText(userNamee);
        GlideUtil.loadImageView(context,userHeadImg,test_user_head_img);
        GlideUtil.loadImageView(context,userHeadImg,top_image);
        getUserThreeTestData();//获取用户的测试结果
    }

    /**
     * Filters by creator (the user id), sends recursive as "1" and groups by questionnaire_id; the
     * answer arrives in onSuccess.
     */
    private void getUserThreeTestData(){
        Map<String,String> testMap = ObjectFactory.newHashMap();
        testMap.put("creator",userid);
        testMap.put("recursive","1");
        testMap.put("group","questionnaire_id");
        request("http://appdev.example/Iosdroid/lists/ExamResult",testMap);
    }

    /**
     * Only a parsed "ret" of 0 replaces mytestList; any other value leaves the list and the screen
     * unchanged.
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("recursiverecursive","recursiverecursiv=="+response);
        Map<String,Object> responseMap = JSON.parseObject(response,Map.class);
        if (MapUtil.getInt(responseMap,"ret") == 0){
            Map<String,Object> contentMap = MapUtil.getMap(responseMap,"content");
            mytestList = MapUtil.getList(contentMap,"datalist");
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }
    private final int HEALTH_REFRESH_UI = 0X01;
    /**
     * Created without a Looper argument, so it uses the thread that builds the activity (the main
     * thread); posting here moves the list update onto it.
     */
    private Handler reFreshUI = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
            }
        }
    };

    /**
     * A null or empty list returns before any adapter is set; otherwise each call builds a new
     * adapter from the current list.
     */
    private void refreshHealthFile() {
        if (mytestList == null || mytestList.size() <= 0)
            return;
        myAllTestAdapter = new MyAllTestAdapter(context, mytestList);
        my_test_mylist.setAdapter(myAllTestAdapter);
        my_test_mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> map = mytestList.get(position);
                // The row's own map is changed in place. The user's id goes under "userid" because
                // "id" already holds the questionnaire id, which the next screen reads as the test
                // id.
                Map<String, String> Questionnaire = MapUtil.getMap(map, "Questionnaire");
                Map<String,String> userMap = UserInfoManager.getInstance().getUserInfo();
                Questionnaire.put("username",MapUtil.getString(userMap,"username"));
                Questionnaire.put("avatar",MapUtil.getString(userMap,"avatar"));
                Questionnaire.put("jigouname",MapUtil.getString(userMap,"jigouname"));
                Questionnaire.put("userid",MapUtil.getString(userMap,"id"));

                IntentUtil.startActivity(context,TheLastThreeTimesTestActivity.class,Questionnaire);
            }
        });
    }


    /**
     * ActionBar点击事件
     */
    private ActionBarClickListener actionBarClickListener = new ActionBarClickListener() {
        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onRightClick() {
        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * The title appears only above an alpha of 48: 48 keeps it GONE, 49 shows it.
     */
    @Override
    public void onTranslucentChanged(int transAlpha) {
        //根据透明度显示或隐藏标题
        actionBar.tvTitle.setVisibility(transAlpha > 48 ? View.VISIBLE : View.GONE);
    }

}
