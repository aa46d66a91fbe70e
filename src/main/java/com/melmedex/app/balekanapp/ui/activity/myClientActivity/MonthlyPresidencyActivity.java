/*
 * Shows one user's attendance for a chosen month. The header is filled from the intent map, then a
 * request for that month's stats is sent, and its reply becomes the list. The list gets two
 * leading entries that hold the month summary. Separately, the head layout's height is polled
 * every 10 ms until layout gives it a size, and it is stored in size. onScroll shows the pinned
 * top layout once the scroll offset reaches that height.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter.MonthlyPresidencyAdapter;
import com.melmedex.app.balekanapp.ui.view.HoverScrollView;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * 当月考勤
 */
public class MonthlyPresidencyActivity extends BaseActivity implements View.OnClickListener ,HoverScrollView.OnScrollListener  {

    //管理布局
    private LinearLayout left_top_button ;
    private MyListView monthly_list ;
    private Context context;
    private Map<String, String> userinfoMap;
    private RoundAngleImageView user_head_image ;
    private TextView user_name_tx ,jigou_name_text ,mendian_name_text ;
    private  List<Map<String, Object>> datalist ;
    private MonthlyPresidencyAdapter monthlyPresidencyAdapter ;
    private Map<String, String> month_stat;


    //滚动
    private HoverScrollView mHsv;
    private LinearLayout mHoverLayoutTop;
    private RelativeLayout mIvHead;
    /**
     * Stays 0 until measured, so early onScroll calls always show the hover layout. With a head
     * 300 px tall, y=120 hides it and y=300 shows it.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_presidency);
        AppManage.getAppManager().addActivity(this);
        context = this ;
        initView();
    }


    private void initView(){
        monthly_list = (MyListView) findViewById(R.id.monthly_list);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        user_head_image = (RoundAngleImageView) findViewById(R.id.user_head_image);
        user_name_tx = (TextView) findViewById(R.id.user_name_tx);
        jigou_name_text = (TextView) findViewById(R.id.jigou_name_text);
        mendian_name_text = (TextView) findViewById(R.id.mendian_name_text);

        mHsv = (HoverScrollView) findViewById(R.id.hsv);
        mHoverLayoutTop = (LinearLayout) findViewById(R.id.layout_hover_top);
        mIvHead = (RelativeLayout) findViewById(R.id.iv_head);
        mHsv.setOnScrollListener(this);
        // Starts the height poll; mHandler is already set because field initializers run before
        // onCreate.
        mHandler.sendEmptyMessageDelayed(HEALTH_REFRESH_UI, 10);



        left_top_button.setOnClickListener(this);
        getData();
    }

    // 等待头部布局完成后记录其高度
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    // A height of 0 means layout has not happened yet, so the check repeats after
                    // 10 ms with no limit on retries.
                    if (mIvHead.getHeight() == 0) {
                        mHandler.sendEmptyMessageDelayed(HEALTH_REFRESH_UI, 10);
                    } else {
                        size = mIvHead.getHeight();
                    }
                    break;
            }
        };
    };

    private void getData(){
        userinfoMap = (Map<String, String>) IntentUtil.getData(getIntent());
        GlideUtil.loadImageView(context, MapUtil.getString(userinfoMap, "avatar"), user_head_image);
        user_name_tx.setText(MapUtil.getString(userinfoMap, "username"));
        jigou_name_text.setText(MapUtil.getString(userinfoMap, "jigouname"));
        mendian_name_text.setText(MapUtil.getString(userinfoMap, "mendian"));

        getMonthData();

    }
    private void getMonthData() {
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        // Month, company and user come from the intent keys select_month, default_company_id and
        // id.
        requestMap.put("month", MapUtil.getString(userinfoMap, "select_month"));
        requestMap.put("company_id", MapUtil.getString(userinfoMap, "default_company_id"));
        requestMap.put("user_id", MapUtil.getString(userinfoMap, "id"));

        // The reply is handled in onSuccess.
        request("http://appdev.example/user_stats/lists.json" ,requestMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("MonthlyPresidencyAct", "MonthlyPresidencyActivity" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // A non-zero ret leaves datalist and the list untouched.
        if (MapUtil.getInt(responseMap, "ret") == 0) {
            datalist = (List<Map<String, Object>>) MapUtil.getList(responseMap, "datalist");
            month_stat = MapUtil.getMap(responseMap, "month_stat");
            // 刷新考勤记录
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }

    }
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
    private final int HEALTH_REFRESH_UI = 1;
    private void refreshHealthFile(){
        // A null or empty reply list sets no adapter, so the list stays blank.
        if(datalist!= null && datalist.size()>0){
            Map<String ,Object> userStatMap = ObjectFactory.newHashMap();
            userStatMap.put("UserStat" ,month_stat );
            // The same summary map, under key "UserStat", goes in at positions 0 and 1. A reply
            // with 5 records becomes 7 items, with records starting at position 2.
            datalist.add(0,userStatMap);
            datalist.add(1,userStatMap);
            // Each refresh builds a new adapter over the modified list.
            monthlyPresidencyAdapter = new MonthlyPresidencyAdapter(context ,datalist);
            monthly_list.setAdapter(monthlyPresidencyAdapter);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_top_button:
                finish();
                break;
        }
    }



    @Override
    public void onScroll(int y) {
        if (y >= size) {
            mHoverLayoutTop.setVisibility(View.VISIBLE);
        } else {
            mHoverLayoutTop.setVisibility(View.INVISIBLE);
        }
    }
}
