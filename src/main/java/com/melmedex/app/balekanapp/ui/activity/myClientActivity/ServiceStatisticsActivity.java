/*
 * Shows one staff member's service statistics: a profile header, totals from month.json, one day's
 * figures, month figures with rankings, and a banner that hides itself. On create it binds views,
 * builds the day and month pickers seeded with today, reads the user map from the launching
 * intent, and starts a chain of two loads. month.json goes first, and only a ret 0 reply with a
 * non-empty stat_list triggers the lists.json load; the loading indicator spans both. Picking a
 * day sends lists.json again through request(), and onSuccess refreshes text1–text7. A Handler
 * hides the banner after 10 seconds or on tapping close_img, and onDestroy clears its pending
 * messages.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ServiceStatisticsActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private LinearLayout select_all_layout,day_time_lookup_layout,month_time_lookup_layout,left_top_button;
    private RelativeLayout select_lishi_layout,paomadeng_layout;
    /**
     * Label groups: the *_day labels and text1–text7 show one day's UserStat values, the *_month
     * and *_ranking labels show month_stat values and their _no ranks, and text_1–text_7 show the
     * UserStat from the month.json reply.
     */
    private TextView day_time_lookup,month_time_lookup,user_name_text,customer_num,all_customer_num,new_customer_day,new_customer_month,
            new_customer_ranking,new_schedule_nums_day,new_schedule_nums_month,new_schedule_nums_ranking,finish_schedule_nums_day,finish_schedule_nums_month,
            finish_schedule_nums_ranking,schedule_percent_day,schedule_percent_month,schedule_percent_ranking,new_medication_record_nums_day,
            new_medication_record_nums_month,new_medication_record_nums_ranking,new_inspection_nums_day,new_inspection_nums_month,new_inspection_nums_ranking,
            new_customer_track_nums_day,new_customer_track_nums_month,new_customer_track_nums_ranking,text1,text2,text3,text4,text5,text6,text7,text_1,
            text_2,text_3,text_4,text_5,text_6,text_7;
    private RoundAngleImageView user_head_image;
    private ImageView sex_image,close_img;
    private TimePickerView pvTime,pvTimeMounth;
    /**
     * userInfo comes from the launching intent and is also written to and forwarded in onClick;
     * userStatMap and month_statMap start as empty maps in initView and are replaced by lists.json
     * replies; allStatMap is set only by a month.json reply.
     */
    private Map<String,String> userInfo,userStatMap,month_statMap,allStatMap;
    /**
     * nowyeear holds the current year and one-based month joined by "-", and is the bound every
     * picker choice is checked against.
     */
    private String username,sex,avatar,nowyeear;
    /**
     * mMonth is zero-based as read from Calendar.MONTH, so the labels add one before showing it.
     */
    private int mYear, mMonth, mDay,httpYype = 1;
    /**
     * Message code that hides the banner layout; getData sends it delayed and close_img sends it
     * at once.
     */
    private static final int FADE_OUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there resolves against
        // it.
        setContentView(R.layout.activity_service_statistics);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    /**
     * The pickers are built before getData, so the day and month labels already hold today's
     * values before any request or click reads them.
     */
    private void initView() {
        userStatMap = ObjectFactory.newHashMap();
        month_statMap = ObjectFactory.newHashMap();
        select_all_layout = (LinearLayout) findViewById(R.id.select_all_layout);
        day_time_lookup_layout = (LinearLayout) findViewById(R.id.day_time_lookup_layout);
        day_time_lookup = (TextView) findViewById(R.id.day_time_lookup);
        month_time_lookup_layout = (LinearLayout) findViewById(R.id.month_time_lookup_layout);
        month_time_lookup = (TextView) findViewById(R.id.month_time_lookup);
        select_lishi_layout = (RelativeLayout) findViewById(R.id.select_lishi_layout);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        user_name_text = (TextView) findViewById(R.id.user_name_text);
        sex_image = (ImageView) findViewById(R.id.sex_image);
        user_head_image = (RoundAngleImageView) findViewById(R.id.user_head_image);
        customer_num = (TextView) findViewById(R.id.customer_num);
        all_customer_num = (TextView) findViewById(R.id.all_customer_num);
        new_customer_day = (TextView) findViewById(R.id.new_customer_day);
        new_customer_month = (TextView) findViewById(R.id.new_customer_month);
        new_customer_ranking = (TextView) findViewById(R.id.new_customer_ranking);
        new_schedule_nums_day = (TextView) findViewById(R.id.new_schedule_nums_day);
        new_schedule_nums_month = (TextView) findViewById(R.id.new_schedule_nums_month);
        new_schedule_nums_ranking = (TextView) findViewById(R.id.new_schedule_nums_ranking);
        finish_schedule_nums_day = (TextView) findViewById(R.id.finish_schedule_nums_day);
        finish_schedule_nums_month = (TextView) findViewById(R.id.finish_schedule_nums_month);
        finish_schedule_nums_ranking = (TextView) findViewById(R.id.finish_schedule_nums_ranking);
        schedule_percent_day = (TextView) findViewById(R.id.schedule_percent_day);
        schedule_percent_month = (TextView) findViewById(R.id.schedule_percent_month);
        schedule_percent_ranking = (TextView) findViewById(R.id.schedule_percent_ranking);
        new_medication_record_nums_day = (TextView) findViewById(R.id.new_medication_record_nums_day);
        new_medication_record_nums_month = (TextView) findViewById(R.id.new_medication_record_nums_month);
        new_medication_record_nums_ranking = (TextView) findViewById(R.id.new_medication_record_nums_ranking);
        new_inspection_nums_day = (TextView) findViewById(R.id.new_inspection_nums_day);
        new_inspection_nums_month = (TextView) findViewById(R.id.new_inspection_nums_month);
        new_inspection_nums_ranking = (TextView) findViewById(R.id.new_inspection_nums_ranking);
        new_customer_track_nums_day = (TextView) findViewById(R.id.new_customer_track_nums_day);
        new_customer_track_nums_month = (TextView) findViewById(R.id.new_customer_track_nums_month);
        new_customer_track_nums_ranking = (TextView) findViewById(R.id.new_customer_track_nums_ranking);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        text7 = (TextView) findViewById(R.id.text7);
        text_1 = (TextView) findViewById(R.id.text_1);
        text_2 = (TextView) findViewById(R.id.text_2);
        text_3 = (TextView) findViewById(R.id.text_3);
        text_4 = (TextView) findViewById(R.id.text_4);
        text_5 = (TextView) findViewById(R.id.text_5);
        text_6 = (TextView) findViewById(R.id.text_6);
        text_7 = (TextView) findViewById(R.id.text_7);
        paomadeng_layout = (RelativeLayout) findViewById(R.id.paomadeng_layout);
        close_img = (ImageView) findViewById(R.id.close_img);
        close_img.setOnClickListener(this);
        select_all_layout.setOnClickListener(this);
        day_time_lookup_layout.setOnClickListener(this);
        month_time_lookup_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        //时间选择器
        initTimePicker();
        initTimePickerMonth();
        getData();
    }

    /**
     * Fills the header from the intent's user map, starts the month.json then lists.json chain,
     * and schedules the banner to hide after 10000 ms.
     */
    private void getData() {
        userInfo = (Map<String, String>) IntentUtil.getData(getIntent());
        username = MapUtil.getString(userInfo,"username");
        sex = MapUtil.getString(userInfo,"sex");
        avatar = MapUtil.getString(userInfo,"avatar");
        user_name_text.setText(username);
        // Only sex "1" picks the man icon; any other value, including a missing one, gets the
        // woman icon.
        if ("1".equals(sex)){
            sex_image.setBackgroundResource(R.mipmap.client_man_image);
        }else {
            sex_image.setBackgroundResource(R.mipmap.client_woman_image);
        }
        GlideUtil.loadImageView(context, avatar, user_head_image);
        getUserAllData();
        // If the activity is destroyed before this fires, onDestroy removes the pending message.
        mHandler.sendEmptyMessageDelayed(FADE_OUT , 10000);
    }

    /**
     * Second load of the chain; in the shown code it is called only after a ret 0 month.json reply
     * with a non-empty stat_list. It asks lists.json for the current month and for the day before
     * today (offset -1) as stat_date, so the day labels first show that day. The lists.json branch
     * of onSuccessLoad handles the reply.
     */
    private void getMonthData() {
        httpYype = 1;
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        requestMap.put("month", TimeUtils.getCurrentMonth());
        requestMap.put("company_id", MapUtil.getString(userInfo,"default_company_id"));
        requestMap.put("user_id", MapUtil.getString(userInfo,"id"));
        requestMap.put("stat_date", TimeUtils.getHowDayForNowDay(-1));
        requestLoad("http://appdev.example/user_stats/lists.json", requestMap);
    }

    /**
     * First load of the chain. The loading indicator shown here stays up until a failure path of
     * the month.json branch or the lists.json branch calls hideLoading.
     */
    private void getUserAllData() {
        showLoading();
        Map<String, String> allrequestMap = ObjectFactory.newHashMap();
        allrequestMap.put("inajax", "1");
        allrequestMap.put("company_id", MapUtil.getString(userInfo,"default_company_id"));
        allrequestMap.put("user_id", MapUtil.getString(userInfo,"id"));
        requestLoad("http://appdev.example/user_stats/month.json", allrequestMap);
    }

    /**
     * Dispatches on the exact URL string, so these strings must match those passed to requestLoad
     * character for character; a reply for any other URL is ignored here.
     */
    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        if (url.equals("http://appdev.example/user_stats/month.json")){
            Log.d("user_statsmonthurl", "USER_STATSMONTHURL===" + response);
            final Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            // ret 0 counts as success; any other ret, or an empty or missing stat_list, hides
            // loading and ends the chain without the second load.
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                List<Map<String, Object>> dataList = MapUtil.getList(responseMap, "stat_list");
                if (dataList != null && dataList.size() > 0) {
                    // Only the first entry's UserStat is shown; customer_num gets
                    // new_customer_nums and all_customer_num gets new_schedule_nums.
                    allStatMap = MapUtil.getMap(dataList.get(0), "UserStat");
                    String new_customer_nums = MapUtil.getString(allStatMap, "new_customer_nums");
                    customer_num.setText(new_customer_nums);
                    String new_schedule_nums = MapUtil.getString(allStatMap, "new_schedule_nums");
                    all_customer_num.setText(new_schedule_nums);
                    text_1.setText(MapUtil.getString(allStatMap, "new_customer_nums"));
                    text_2.setText(MapUtil.getString(allStatMap, "new_schedule_nums"));
                    text_3.setText(MapUtil.getString(allStatMap, "finish_schedule_nums"));
                    text_4.setText(MapUtil.getString(allStatMap, "schedule_percent"));
                    text_5.setText(MapUtil.getString(allStatMap, "new_medication_record_nums"));
                    text_6.setText(MapUtil.getString(allStatMap, "new_inspection_nums"));
                    text_7.setText(MapUtil.getString(allStatMap, "new_customer_track_nums"));
                    // Loading is left up on purpose here; the lists.json branch hides it when the
                    // second reply arrives.
                    getMonthData();
                }else {
                    hideLoading();
                }
            }else {hideLoading();}
        }else if (url.equals("http://appdev.example/user_stats/lists.json")){  //当前月
            Log.d("UrlDataUrlData", "UrlDataUrlData"+response);
            final Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            if (MapUtil.getInt(responseMap,"ret") == 0){
                List<Map<String,Object>> dataList = MapUtil.getList(responseMap,"datalist");
                if (dataList != null && dataList.size() > 0){
                    // With a missing or empty datalist, userStatMap keeps its earlier contents,
                    // which is the empty map from initView on the first load, so the day labels
                    // get whatever MapUtil.getString returns for absent keys.
                    userStatMap = MapUtil.getMap(dataList.get(0),"UserStat");
                }
                // month_statMap is replaced even when datalist is empty.
                month_statMap = MapUtil.getMap(responseMap,"month_stat");
                new_customer_day.setText(MapUtil.getString(userStatMap,"new_customer_nums"));
                new_schedule_nums_day.setText(MapUtil.getString(userStatMap,"new_schedule_nums"));
                finish_schedule_nums_day.setText(MapUtil.getString(userStatMap,"finish_schedule_nums"));
                schedule_percent_day.setText(MapUtil.getString(userStatMap,"schedule_percent"));
                new_medication_record_nums_day.setText(MapUtil.getString(userStatMap,"new_medication_record_nums"));
                new_inspection_nums_day.setText(MapUtil.getString(userStatMap,"new_inspection_nums"));
                new_customer_track_nums_day.setText(MapUtil.getString(userStatMap,"new_customer_track_nums"));

                text1.setText(MapUtil.getString(userStatMap,"new_customer_nums"));
                text2.setText(MapUtil.getString(userStatMap,"new_schedule_nums"));
                text3.setText(MapUtil.getString(userStatMap,"finish_schedule_nums"));
                text4.setText(MapUtil.getString(userStatMap,"schedule_percent"));
                text5.setText(MapUtil.getString(userStatMap,"new_medication_record_nums"));
                text6.setText(MapUtil.getString(userStatMap,"new_inspection_nums"));
                text7.setText(MapUtil.getString(userStatMap,"new_customer_track_nums"));

                new_customer_month.setText(MapUtil.getString(month_statMap,"new_customer_nums"));
                new_schedule_nums_month.setText(MapUtil.getString(month_statMap,"new_schedule_nums"));
                finish_schedule_nums_month.setText(MapUtil.getString(month_statMap,"finish_schedule_nums"));
                schedule_percent_month.setText(MapUtil.getString(month_statMap,"schedule_percent"));
                new_medication_record_nums_month.setText(MapUtil.getString(month_statMap,"new_medication_record_nums"));
                new_inspection_nums_month.setText(MapUtil.getString(month_statMap,"new_inspection_nums"));
                new_customer_track_nums_month.setText(MapUtil.getString(month_statMap,"new_customer_track_nums"));

                // Ranking labels read the same metric keys with a _no suffix, so new_customer_nums
                // becomes new_customer_nums_no.
                new_customer_ranking.setText(MapUtil.getString(month_statMap,"new_customer_nums_no"));
                new_schedule_nums_ranking.setText(MapUtil.getString(month_statMap,"new_schedule_nums_no"));
                finish_schedule_nums_ranking.setText(MapUtil.getString(month_statMap,"finish_schedule_nums_no"));
                schedule_percent_ranking.setText(MapUtil.getString(month_statMap,"schedule_percent_no"));
                new_medication_record_nums_ranking.setText(MapUtil.getString(month_statMap,"new_medication_record_nums_no"));
                new_inspection_nums_ranking.setText(MapUtil.getString(month_statMap,"new_inspection_nums_no"));
                new_customer_track_nums_ranking.setText(MapUtil.getString(month_statMap,"new_customer_track_nums_no"));
            }
            // Runs whatever ret is, ending the loading begun in getUserAllData.
            hideLoading();
        }
    }

    /**
     * Fills only text1–text7, from the first datalist entry's UserStat. If datalist is missing or
     * empty, all seven get "0". It checks neither the URL nor ret; in the shown code
     * getThisDayData is the only caller of request().
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("userthisStatMap", "userthisStatMap"+response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        List<Map<String, Object>> dataList = MapUtil.getList(responseMap, "datalist");
        if (dataList != null && dataList.size() > 0){
            Map<String, String> userthisStatMap = MapUtil.getMap(dataList.get(0), "UserStat");
            text1.setText(MapUtil.getString(userthisStatMap,"new_customer_nums"));
            text2.setText(MapUtil.getString(userthisStatMap,"new_schedule_nums"));
            text3.setText(MapUtil.getString(userthisStatMap,"finish_schedule_nums"));
            text4.setText(MapUtil.getString(userthisStatMap,"schedule_percent"));
            text5.setText(MapUtil.getString(userthisStatMap,"new_medication_record_nums"));
            text6.setText(MapUtil.getString(userthisStatMap,"new_inspection_nums"));
            text7.setText(MapUtil.getString(userthisStatMap,"new_customer_track_nums"));
        }else {
            text1.setText("0");
            text2.setText("0");
            text3.setText("0");
            text4.setText("0");
            text5.setText("0");
            text6.setText("0");
            text7.setText("0");
        }
    }

    /**
     * Queries lists.json for the date now in the day label; trim drops the trailing space that
     * initTimePicker adds. Unlike getMonthData, it sends no month and shows no loading indicator.
     */
    private void getThisDayData() {     //获取当日数据
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        requestMap.put("company_id", MapUtil.getString(userInfo,"default_company_id"));
        requestMap.put("user_id", MapUtil.getString(userInfo,"id"));
        requestMap.put("stat_date", day_time_lookup.getText().toString().trim());
        request("http://appdev.example/user_stats/lists.json", requestMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
            case R.id.close_img:
                // Sends FADE_OUT at once, so a manual close takes the same handler path as the
                // timed hide; a later timed message only sets GONE again.
                mHandler.sendEmptyMessage(FADE_OUT);
                break;
            case R.id.day_time_lookup_layout:   //时间选择
                pvTime.show();
                break;
            case R.id.month_time_lookup_layout://月份选择
                pvTimeMounth.show();
                break;
            case R.id.select_all_layout:        //查看累计
                // Writes the chosen month into userInfo itself, so the map forwarded to
                // MonthlyPresidencyActivity carries select_month; trim removes the label's
                // trailing space.
                userInfo.put("select_month",month_time_lookup.getText().toString().trim());
                IntentUtil.startActivity(context, MonthlyPresidencyActivity.class,userInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a year-month-day picker that starts at today and seeds the day label without zero
     * padding: a Calendar.MONTH of 2 and a day of 5 give "Y-3-5 " for year Y, with a trailing
     * space.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        // initTimePickerMonth sets nowyeear again with the same expression; both run in initView,
        // so it ends as the current year and one-based month.
        nowyeear = selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1);
        mYear = selectedDate.get(Calendar.YEAR);
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        day_time_lookup.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A choice is accepted only when comparetimess returns true for the picked date
                // against nowyeear; otherwise the label keeps its value and a toast is shown.
                boolean flag = TimeUtils.comparetimess(TimeUtils.getTime(date), nowyeear);
                if (flag) {
                    day_time_lookup.setText(TimeUtils.getTime(date));
                    // Only the day picker sends a request; the reply updates text1–text7 in
                    // onSuccess.
                    getThisDayData();   //获取当日数据
                }else {
                    Toast("选择时间不能大于当前时间");
                }
            }
        }).setSubmitColor(0xFF0C9794).setCancelColor(0xFF0C9794)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF444444)
                .setContentSize(20).setDate(selectedDate)
                .build();
    }

    /**
     * Same setup as initTimePicker but with a year-month picker; the month label is seeded with
     * the year and one-based month plus a trailing space.
     */
    private void initTimePickerMonth() {
        Calendar selectedDate = Calendar.getInstance();
        nowyeear = selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1);
        mYear = selectedDate.get(Calendar.YEAR);
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        month_time_lookup.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append(" "));
        pvTimeMounth = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                boolean flag = TimeUtils.comparetimess(TimeUtils.getTimeMonth(date), nowyeear);
                if (flag) {
                    // Accepting a month only changes the label; no request is sent, and the value
                    // is read when select_all_layout is tapped.
                    month_time_lookup.setText(TimeUtils.getTimeMonth(date));
                }else {
                    Toast("选择时间不能大于当前时间");
                }
            }
        }).setSubmitColor(0xFF0C9794).setCancelColor(0xFF0C9794)
                .setType(TimePickerView.Type.YEAR_MONTH)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF444444)
                .setContentSize(20).setDate(selectedDate)
                .build();
    }

    @Override
    protected void onDestroy() {
        // Clearing every message drops a pending 10-second FADE_OUT, so the handler never touches
        // the banner after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handler bound to the looper of the thread that constructs the activity; FADE_OUT sets the
     * banner to GONE, and any other message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    paomadeng_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
