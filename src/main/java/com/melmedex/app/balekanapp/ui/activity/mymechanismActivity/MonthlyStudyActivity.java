/*
 * Shows one member's study details for a month. getData fills a header (avatar, name,
 * organization, store) from the intent map and then requests that user's monthly list. onSuccess
 * keeps datalist and month_stat and posts to reFreshUI, which adds the monthly summary as the
 * first row and sets a new adapter. As in the organization screen, mHandler polls the header
 * height and onScroll uses it to show or hide the hover bar.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter.MonthStudyAdapter;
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
 * Title:  个人学习详情
 * <p>
 * Description:
 */
public class MonthlyStudyActivity extends BaseActivity implements View.OnClickListener, HoverScrollView.OnScrollListener {
    private Context context;
    private TextView jigou_name_text;
    private LinearLayout  left_top_button;

    private MyListView monthly_list;
    private MonthStudyAdapter monthStudyAdapter;
    private RoundAngleImageView user_head_image;
    private TextView user_name_tx;
    private TextView mendian_name_text;
    /**
     * Intent data read by key: avatar, username, jigouname, mendian for the header; select_month,
     * default_company_id and id for the request.
     */
    private Map<String, String> userinfoMap;
    /**
     * Detail rows from the response; after a refresh it also holds the summary entry at index 0.
     */
    private List<Map<String, Object>> datalist;
    /**
     * Monthly summary from the response, shown as the first row under the key "UserStat".
     */
    private Map<String,String> month_stat;


    private HoverScrollView mHsv;
    private LinearLayout mHoverLayoutTop;
    private RelativeLayout mIvHead;
    /**
     * Header height in pixels, 0 until measured, so until then any scroll shows the hover bar.
     */
    private int size ;
    private final int HEALTH_REFRESH_UI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_study);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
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
        // Starts polling for the header height every 10 ms until layout gives it a nonzero value.
        mHandler.sendEmptyMessageDelayed(1, 10);
        left_top_button.setOnClickListener(this);
        getData();
    }
    /**
     * Reposts itself while the header height is still 0, and stores the height once layout has
     * happened.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (mIvHead.getHeight() == 0) {
                    mHandler.sendEmptyMessageDelayed(1, 10);
                } else {
                    size = mIvHead.getHeight();
                }
            }
        }

    };

    /**
     * 拿到传过来的userid
     */
    private void getData() {
        // Unchecked cast; the map must hold the keys listed on userinfoMap.
        userinfoMap = (Map<String, String>) IntentUtil.getData(getIntent());
        GlideUtil.loadImageView(context,MapUtil.getString(userinfoMap, "avatar"),user_head_image);
        user_name_tx.setText(MapUtil.getString(userinfoMap, "username"));
        jigou_name_text.setText(MapUtil.getString(userinfoMap, "jigouname"));
        mendian_name_text.setText(MapUtil.getString(userinfoMap, "mendian"));
        getMonthData();
    }

    /**
     * 获取月数据
     */
    private void getMonthData() {
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        // The month comes from the caller's "select_month" entry, not from the current date.
        requestMap.put("month", MapUtil.getString(userinfoMap, "select_month"));
        requestMap.put("company_id", MapUtil.getString(userinfoMap, "default_company_id"));
        requestMap.put("user_id", MapUtil.getString(userinfoMap, "id"));
        request("http://appdev.example/user_stats/lists.json", requestMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("MonthlyPresidencyAct", "MonthlyPresidencyActivity" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        int ret = MapUtil.getInt(responseMap, "ret");
        // On any other ret, datalist and month_stat stay as they were and the screen is not
        // refreshed.
        if (ret == 0) {
            datalist = MapUtil.getList(responseMap, "datalist");
            month_stat=MapUtil.getMap(responseMap, "month_stat");
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshHealthFile() {
        // An empty or missing datalist leaves whatever list was shown before, with no empty state.
        if (datalist != null && datalist.size() > 0) {
            // The summary is wrapped in a map under "UserStat" and inserted at index 0 of datalist
            // itself. For three detail rows the adapter therefore gets four entries, with the
            // summary first.
            Map<String, Object> UserStat = ObjectFactory.newHashMap();
            UserStat.put("UserStat",month_stat);
            datalist.add(0,UserStat);
            // A new adapter is created on every refresh instead of updating an existing one.
            monthStudyAdapter = new MonthStudyAdapter(context, datalist);
            monthly_list.setAdapter(monthStudyAdapter);
        }
    }

    /**
     * 刷新UI
     */

    private Handler reFreshUI = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
        switch (v.getId()) {
            case R.id.left_top_button:
                this.finish();
                break;
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // Logs the measured header height against each scroll offset.
        Log.e("scroll::", "size::" + size +", scrollY::" + scrollY);
        // Same rule as the organization screen: visible from the header height downward, invisible
        // above it.
        if (scrollY >= size) {
            mHoverLayoutTop.setVisibility(View.VISIBLE);
        } else {
            mHoverLayoutTop.setVisibility(View.INVISIBLE);
        }
    }
}
