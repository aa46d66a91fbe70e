/*
 * Shows one organization's study statistics for a chosen month, using the organization map passed
 * in the launching intent. onCreate binds the views and starts polling for the header height, then
 * getData sets the title and the current month and sends the first request. onSuccess keeps the
 * returned stat_list and posts to reFreshUI, which runs refreshHealthFile on the handler's thread
 * to create the adapter or update it. Picking a month in the date dialog reloads through display,
 * but only if TimeUtils.comparetimess accepts it against the current month. onScroll compares the
 * scroll offset with the header height measured by mHandler to show or hide the hover bar.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.myMechanismAdapter.CompanyStudyAdapter;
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

/**
 * Title:  机构学习
 * <p>
 * Description:
 */
public class CompanyStudyActivity extends BaseActivity implements View.OnClickListener, HoverScrollView.OnScrollListener {
    private Context context;
    private TextView jigou_name;
    private LinearLayout  left_top_button;

    private TextView select_time_text;
    private LinearLayout select_time_layout;
    private MyListView monthly_list;
    private CompanyStudyAdapter companyStudyAdapter;
    /**
     * Last date set, in Calendar/DatePicker terms: mMonth is zero-based, so 1 is added whenever it
     * is formatted, and the dialog reopens on this date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Replaced by each successful response, so it may be null when the response has no stat_list.
     */
    private List<Map<String, Object>> allCompanyDataList;
    /**
     * Current month as year, "-", then month number without zero padding; for Calendar.MONTH 2 the
     * text ends in "-3". Picked months are compared against it.
     */
    private String nowyeear;

    private HoverScrollView mHsv;
    private LinearLayout mHoverLayoutTop;
    private RelativeLayout mIvHead;
    /**
     * Header height in pixels. It stays 0 until mHandler reads a nonzero height, and while it is 0
     * every scrollY passes the >= test, so the hover bar shows.
     */
    private int size ;
    /**
     * Intent data; "name" fills the title and "id" is sent as company_id.
     */
    private Map<String, String> mechanismMap;
    private final int HEALTH_REFRESH_UI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_study);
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
        // The scroll listener is set before the header is laid out, which is why size starts at 0
        // and the height is polled.
        mHsv.setOnScrollListener(this);
        // Starts the height poll; message 1 is the only one mHandler handles.
        mHandler.sendEmptyMessageDelayed(1, 10);
        left_top_button.setOnClickListener(this);
        select_time_layout.setOnClickListener(this);
        // Runs last so the text views it fills are already bound.
        getData();
    }
    /**
     * Created on the thread that constructs the activity, so it uses that thread's Looper. Before
     * layout getHeight returns 0, so it reposts itself every 10 ms until the height is nonzero,
     * then stores it once and stops.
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
     * 拿到传过来的机构信息
     */
    private void getData() {
        // Unchecked cast of whatever IntentUtil returns; the code relies on it holding "name" and
        // "id".
        mechanismMap = (Map<String, String>) IntentUtil.getData(getIntent());
        String mechanismName=MapUtil.getString(mechanismMap,"name");
        jigou_name.setText(mechanismName);
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to give the month number the request and
        // display use.
        nowyeear=(ca.get(Calendar.YEAR)) + "-" +( ca.get(Calendar.MONTH)+1);
        mYear=ca.get(Calendar.YEAR);
        mMonth=ca.get(Calendar.MONTH);
        mDay=ca.get(Calendar.DATE);
        select_time_text.setText(nowyeear);
        getUserAllData(nowyeear);

    }

    /**
     * 获取月数据
     */
    private void getUserAllData(String nowyeears) {
        // Parameters for the monthly stats call: inajax flag, company id and the month in
        // "year-month" form. onSuccess below handles the reply.
        Map<String, String> allrequestMap = ObjectFactory.newHashMap();
        allrequestMap.put("inajax", "1");
        allrequestMap.put("company_id", MapUtil.getString(mechanismMap,"id"));
        allrequestMap.put("month", nowyeears);
        request("http://appdev.example/user_stats/month.json", allrequestMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("CompanyStudyActivity", "CompanyStudyActivity" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // Any ret other than 0 leaves the list and the screen unchanged.
        int ret = MapUtil.getInt(responseMap, "ret");
        if (ret == 0) {
            allCompanyDataList = MapUtil.getList(responseMap, "stat_list");
            // The list is drawn through the reFreshUI handler instead of being touched directly
            // here.
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshHealthFile() {
        // A null or empty stat_list clears the rows that were shown before, so a month with no
        // data shows an empty list.
        if (allCompanyDataList != null && allCompanyDataList.size() > 0) {
            // The adapter is built once, on the first non-empty result, and later results are
            // handed to notifaAdapter.
            if (companyStudyAdapter == null) {
                companyStudyAdapter = new CompanyStudyAdapter(context, allCompanyDataList);
                monthly_list.setAdapter(companyStudyAdapter);
            } else {
                companyStudyAdapter.notifaAdapter(allCompanyDataList);
            }
        } else if (companyStudyAdapter != null) {
            // A fresh empty list replaces the null or empty one before it goes to the adapter.
            allCompanyDataList = ObjectFactory.newArrayList();
            companyStudyAdapter.notifaAdapter(allCompanyDataList);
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
            case R.id.select_time_layout:
                ShowMonth();
                break;
        }
    }

    /**
     * 选择时间
     */
    private void ShowMonth() {
        // The dialog opens on the last date set, so after a pick it reopens on that month.
        MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(this,
                new MyDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker,
                                          int startYear, int startMonthOfYear,
                                          int startDayOfMonth) {
                        // The fields change before the check, so a rejected month still becomes
                        // the dialog's next starting date, while the list keeps the old month.
                        mYear = startYear;
                        mMonth = startMonthOfYear;
                        mDay = startDayOfMonth;
                        // Built in the same unpadded "year-month" form as nowyeear so the two
                        // strings can be compared.
                        String newtime=mYear + "-" +( mMonth+1);
                        boolean flag = TimeUtils.comparetimess(newtime,nowyeear);
                        if (flag){
                            display();
                        }else {
                            Toast("选择时间不能大于当前时间");
                        }
                    }
                }, mYear, mMonth, mDay);
        myDatePickerDialog.show();
    }

    public void display() {
        // The text gets a trailing space, which is trimmed again before it is used as the request
        // month.
        select_time_text.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1) .append(" "));
        getUserAllData(select_time_text.getText().toString().trim());
    }

    @Override
    public void onScroll(int scrollY) {
        // The hover bar appears once the scroll offset reaches the header height and hides again
        // above it.
        if (scrollY >= size) {
            mHoverLayoutTop.setVisibility(View.VISIBLE);
        } else {
            mHoverLayoutTop.setVisibility(View.INVISIBLE);
        }
    }

}
