/*
 * Shows an organisation's per-month statistics, with a month picker and a header bar that appears
 * once the page scrolls past the top block. getData takes the organisation's name and id from the
 * intent, sets the current year-month and requests its stats. onSuccess keeps stat_list when ret
 * is 0 and posts to reFreshUI, which builds or refreshes the list adapter. Choosing a month that
 * is not after the current one re-requests with that month. Meanwhile mHandler polls until the
 * head view has a height, and onScroll compares the scroll offset against that height.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter.CompanyServiceAdapter;
import com.melmedex.app.balekanapp.ui.view.HoverScrollView;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.ui.view.dialog.MyDatePickerDialog;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CompanyServiceActivity extends BaseActivity implements View.OnClickListener, HoverScrollView.OnScrollListener {

    private TextView jigou_name, select_time_text;
    private LinearLayout left_top_button, select_time_layout;
    private Map<String, String> mechanismMap;
    private List<Map<String, Object>> allCompanyDataList;
    private MyListView monthly_list;
    private CompanyServiceAdapter companyServiceAdapter;
    private Context context;
    private HoverScrollView mHsv;
    private LinearLayout mHoverLayoutTop;
    private RelativeLayout mIvHead;
    /**
     * Height of the head view in pixels. It stays 0 until mHandler measures it, and while it is 0
     * onScroll shows the hover bar at any offset of zero or more.
     */
    private int size;
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * The current month as "year-month" with no zero padding. It is the upper bound for months
     * picked in ShowMonth.
     */
    private String nowyeear;

    /**
     * Picker state, starting at today; mMonth is zero-based as in Calendar. The dialog is created
     * with these values, so it reopens at the last chosen date.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_service);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        allCompanyDataList = ObjectFactory.newArrayList();
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        jigou_name = (TextView) findViewById(R.id.jigou_name);
        select_time_text = (TextView) findViewById(R.id.select_time_text);
        select_time_layout = (LinearLayout) findViewById(R.id.select_time_layout);
        monthly_list = (MyListView) findViewById(R.id.monthly_list);
        mHsv = (HoverScrollView) findViewById(R.id.hsv);
        mHoverLayoutTop = (LinearLayout) findViewById(R.id.layout_hover_top);
        mIvHead = (RelativeLayout) findViewById(R.id.iv_head);
        mHsv.setOnScrollListener(this);

        // Views have no height until layout, so polling starts here every 10 ms, as handled in
        // mHandler.
        mHandler.sendEmptyMessageDelayed(1, 10);
        left_top_button.setOnClickListener(this);
        select_time_layout.setOnClickListener(this);
        getData();
    }


    // Polls until the header has been laid out, then stores its height
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mIvHead.getHeight() == 0) {
                    mHandler.sendEmptyMessageDelayed(1, 10);
                } else {
                    // A non-zero height ends the polling, since no further message is sent.
                    size = mIvHead.getHeight();
                }
            }
        }
    };


    private void getData() {
        mechanismMap = (Map<String, String>) IntentUtil.getData(getIntent());
        String mechanismName = MapUtil.getString(mechanismMap, "name");
        jigou_name.setText(mechanismName);
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: a MONTH value of 2 gives the suffix "-3".
        nowyeear = ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH) + 1);
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        select_time_text.setText(nowyeear);
        getUserAllData(nowyeear);

    }

    /**
     * nowyeears is the year-month string sent as "month"; the company id comes from the intent
     * map.
     */
    private void getUserAllData(String nowyeears) {
        Map<String, String> allrequestMap = ObjectFactory.newHashMap();

        allrequestMap.put("inajax", "1");
        allrequestMap.put("company_id", MapUtil.getString(mechanismMap, "id"));
        allrequestMap.put("month", nowyeears);

        request("http://appdev.example/user_stats/month.json", allrequestMap);

    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("CompanyStudyActivity", "CompanyStudyActivity" + response);

        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);

        // A ret other than 0 leaves the previous month's rows and the adapter unchanged.
        if (MapUtil.getInt(responseMap, "ret") == 0) {

            allCompanyDataList = MapUtil.getList(responseMap, "stat_list");

            // The refresh goes through reFreshUI, so it runs from the main thread's message queue.
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;

                default:
                    break;
            }
        }
    };

    private void refreshHealthFile() {

        // A null or empty stat_list clears the rows from the previous month.
        if (allCompanyDataList != null && allCompanyDataList.size() > 0) {
            // The first non-empty result creates the adapter; later results swap data in through
            // notifaAdapter.
            if (companyServiceAdapter == null) {
                companyServiceAdapter = new CompanyServiceAdapter(context, allCompanyDataList);
                monthly_list.setAdapter(companyServiceAdapter);
            } else {
                companyServiceAdapter.notifaAdapter(allCompanyDataList);
            }
        } else if (companyServiceAdapter != null) {
            allCompanyDataList = ObjectFactory.newArrayList();
            companyServiceAdapter.notifaAdapter(allCompanyDataList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.select_time_layout:
                ShowMonth();
                break;
            default:
                break;
        }

    }

    // 选择统计月份
    private void ShowMonth() {

        // The listener receives a zero-based month, the same as mMonth.
        MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(this, new MyDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
                                  int startDayOfMonth) {
                mYear = startYear;
                mMonth = startMonthOfYear;
                mDay = startDayOfMonth;
                String newtime = (mYear + "-" + (mMonth + 1));
                // A true result from TimeUtils.comparetimess for the chosen and current months
                // reloads the stats; otherwise a toast says the time cannot be later than now.
                boolean flag = TimeUtils.comparetimess(newtime, nowyeear);
                if (flag) {
                    display();
                } else {
                    CompanyServiceActivity.this.Toast("选择时间不能大于当前时间");
                }
            }

        }, mYear, mMonth, mDay);

        myDatePickerDialog.show();

    }

    public void display() {
        // The text gets a trailing space, which trim removes before the month is sent, so the
        // request uses the same "year-month" form as getData.
        select_time_text.setText(new StringBuffer().append(mYear).append("-")
                .append(mMonth + 1).append(" "));
        getUserAllData(select_time_text.getText().toString().trim());
    }


    @Override
    public void onScroll(int scrollY) {
        // The hover bar is visible from the moment the scroll offset reaches the head view's
        // height, and invisible above it.
        if (scrollY >= size) {
            mHoverLayoutTop.setVisibility(View.VISIBLE);
        } else {
            mHoverLayoutTop.setVisibility(View.INVISIBLE);
        }
    }

}
