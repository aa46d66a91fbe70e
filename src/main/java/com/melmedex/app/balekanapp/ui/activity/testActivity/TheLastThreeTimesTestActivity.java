/*
 * Shows up to three recent results of one questionnaire for one user. Its input is the map in the
 * launching intent: "id" and "name" of the questionnaire plus "username", "avatar", "jigouname"
 * and "userid". The header is filled from that map, then results for that creator and
 * questionnaire are requested with a limit of 3. onSuccess stores "datalist" and posts to a
 * Handler whose handleMessage sets the adapter. Setup order matches the list screen: onCreate,
 * initView, init, initData, request.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.melmedex.app.balekanapp.ui.adapter.testadapter.MyThreeTimesTestAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * 最近三次的测试
 */
public class TheLastThreeTimesTestActivity extends BaseActivity implements View.OnClickListener, TranslucentScrollView.TranslucentChangedListener {

    private TranslucentActionBar actionBar;
    private TranslucentScrollView alllineralayout;
    private View zoomView;//头部下拉
    private Context context;
    private String userNamee;
    private String jigouName;
    private String userHeadImg;
    private String userid;
    /**
     * Questionnaire id read from the intent map's "id" key and sent as questionnaire_id.
     */
    private String ceshiId;
    private String ceshiName;
    private ImageView test_user_head_img;
    private TextView usernametest;
    private TextView jigounametext;
    private TextView test_name_text;
    private MyListView my_test_list;
    private MyThreeTimesTestAdapter myThreeTimesTestAdapter;
    private ImageView top_image;//头部背景
    /**
     * Map taken from the launching intent; every header field and both request filters come from
     * it.
     */
    private Map<String,String> quesMap;
    private List<Map<String,String>> testDatalist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_last_three_times_test);
        AppManage.getAppManager().addActivity(this);
        MyUtils.fullScreen(this);
        context = this;
        initView();
    }

    private void initView(){
        alllineralayout = (TranslucentScrollView) findViewById(R.id.alllineralayout);
        zoomView = (RelativeLayout)findViewById(R.id.top_zoomview_layout);
        test_user_head_img = (ImageView)findViewById(R.id.test_user_head_img);
        usernametest = (TextView)findViewById(R.id.usernametest);
        jigounametext = (TextView)findViewById(R.id.jigounametext);
        test_name_text = (TextView)findViewById(R.id.test_name_text);
        my_test_list = (MyListView)findViewById(R.id.my_test_list);
        top_image = (ImageView)findViewById(R.id.top_image);
        init();
    }

    private void init() {
        actionBar = (TranslucentActionBar) findViewById(R.id.actionbar);
        actionBar.setData("最近三次测试结果", R.mipmap.zhiyeyishi_black, null, 0, null, actionBarClickListener);
        //设置ActionBar为透明状态
        actionBar.setNeedTranslucent();
        actionBar.setStatusBarHeight(getStatusBarHeight());
        alllineralayout.setTranslucentChangedListener(this);
        alllineralayout.setTransView(actionBar);
        initData();
    }

    private void initData(){
        // Unchecked cast: the keys read below must be present as strings, and MyTestActivity's
        // item click puts them in place.
        quesMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("quesMapquesMap","quesMap=="+quesMap);
        ceshiId = MapUtil.getString(quesMap,"id");
        ceshiName = MapUtil.getString(quesMap,"name");
        userNamee = MapUtil.getString(quesMap,"username");
        userHeadImg = MapUtil.getString(quesMap,"avatar");
        jigouName = MapUtil.getString(quesMap,"jigouname");
        userid = MapUtil.getString(quesMap,"userid");
        jigounametext.setText(jigouName);
        usernametest.setText(userNamee);
        // Prefixes the questionnaire name with a label, so an empty name still shows the label
        // alone.
        test_name_text.setText("测试："+ceshiName);
        GlideUtil.loadImageView(context,userHeadImg,test_user_head_img);
        GlideUtil.loadImageView(context,userHeadImg,top_image);
        getUserThreeTestData();
    }

    /**
     * The server is asked for at most three rows through limit "3", and the client does not trim
     * the list itself.
     */
    private void getUserThreeTestData(){
        Map<String,String> testMap = ObjectFactory.newHashMap();
        testMap.put("creator",userid);
        testMap.put("questionnaire_id",ceshiId);
        testMap.put("limit","3");
        request("http://appdev.example/Iosdroid/lists/ExamResult",testMap);
    }

    /**
     * Only "ret" equal to 0 stores the list and triggers a redraw; other responses change nothing
     * on screen.
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String,Object> responseMap = JSON.parseObject(response,Map.class);
        if (MapUtil.getInt(responseMap,"ret") == 0){
            Map<String,Object> contentMap = MapUtil.getMap(responseMap,"content");
            testDatalist = MapUtil.getList(contentMap,"datalist");
            Log.d("getUserThreeTestData","getUserThreeTestData="+testDatalist);
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }
    private final int HEALTH_REFRESH_UI = 0X01;
    /**
     * Bound to the thread that builds the activity, so refreshHealthFile runs on the main thread.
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
     * Skips null or empty results; the rows here get no click listener, unlike the questionnaire
     * list.
     */
    private void refreshHealthFile() {
        if (testDatalist == null || testDatalist.size() <= 0)
            return;

        myThreeTimesTestAdapter = new MyThreeTimesTestAdapter(context,testDatalist);
        my_test_list.setAdapter(myThreeTimesTestAdapter);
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
     * Same rule as the list screen: an alpha of 48 or lower hides the title, and 49 shows it.
     */
    @Override
    public void onTranslucentChanged(int transAlpha) {
        //根据透明度显示或隐藏标题
        actionBar.tvTitle.setVisibility(transAlpha > 48 ? View.VISIBLE : View.GONE);
    }
}
