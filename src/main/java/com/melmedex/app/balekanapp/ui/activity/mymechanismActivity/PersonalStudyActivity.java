/*
 * Shows one user's study statistics: a profile header, overall totals, per-day, per-month and
 * ranking columns, and a progress row for a day the user picks. On create it reads the user map
 * from the launching Intent, then chains two loads: month.json fills the totals and, on success,
 * triggers lists.json, which fills the day, month and ranking columns and ends the loading
 * indicator. Picking a day re-queries lists.json through request(), and onSuccess refreshes only
 * the progress row. Picking a month only updates a label, which select_all_layout passes on when
 * opening MonthlyStudyActivity. A Handler hides the banner layout after ten seconds or when
 * close_img is tapped.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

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

/**
 * One onClick serves every clickable view by switching on its id, so each new clickable view needs
 * both a setOnClickListener call in initView and a case there.
 */
public class PersonalStudyActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout select_all_layout,day_time_lookup_layout,month_time_lookup_layout,left_top_button;
    private RelativeLayout select_lishi_layout,paomadeng_layout;
    private TimePickerView pvTime,pvTimeMounth;
    private TextView day_time_lookup,month_time_lookup;
    private TextView 	user_name_text;
    private ImageView sex_image, close_img;
    private RoundAngleImageView user_head_image;

    /**
     * Three columns per statistic: "_day" views take values from userStatMap, "_month" views from
     * month_statMap, and "_ranking" views from month_statMap keys ending in "_no". Which view
     * shows which key is set only in onSuccessLoad and does not follow the view names.
     */
    private TextView new_customer_day, new_customer_month, new_customer_ranking,
            dajiangtang_nums_day, dajiangtang_nums_month, dajiangtang_nums_ranking,
            new_schedule_nums_day, new_schedule_nums_month, new_schedule_nums_ranking,
            finish_schedule_nums_day, finish_schedule_nums_month, finish_schedule_nums_ranking,
            schedule_percent_day, schedule_percent_month, schedule_percent_ranking,
            new_medication_record_nums_day, new_medication_record_nums_month,
            new_medication_record_nums_ranking,
            new_inspection_nums_day, new_inspection_nums_month, new_inspection_nums_ranking,
            customer_num;
    /**
     * Progress row; filled from lists.json data both on first load and after a day is picked, and
     * set to "0" when the picked day has no row.
     */
    private TextView text1,text2,text3,text4,text5,text6,text7;
    private String username, sex, avatar;
    /**
     * userInfo is the map taken from the Intent and is later changed in onClick; allStatMap holds
     * month.json's first UserStat, month_statMap holds lists.json's "month_stat" object.
     */
    private Map<String, String> userInfo, allStatMap, month_statMap;
    /**
     * Created non-null so the lists.json handler can read it even when "datalist" is empty; in
     * that case it keeps whatever it held before.
     */
    private Map<String, String> userStatMap = ObjectFactory.newHashMap();
    private int httpYype = 1;
    /**
     * mYear, mMonth (0-based Calendar month) and mDay are written by both picker setup methods;
     * the values left are those from initTimePickerMonth, which runs last.
     */
    private int mYear;
    private int mMonth;
    private int mDay ;
    /**
     * Current year and 1-based month as "year-month" without zero padding; both pickers compare
     * selections against it.
     */
    private String nowyeear;
    /**
     * Overall-total row, filled from month.json's UserStat.
     */
    private TextView text_1,text_2,text_3,text_4,text_5,text_6,text_7;
    private static final int FADE_OUT = 1;//隐藏提示栏
    /**
     * Runs on the main thread; its only job is hiding the banner, triggered by the ten-second
     * delayed message and by close_img.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and context must be assigned
        // before initView because getData passes it to GlideUtil.
        setContentView(R.layout.activity_personal_study);
        AppManage.getAppManager().addActivity(this);
        context=this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed FADE_OUT so it cannot touch paomadeng_layout after the
        // Activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 设置视图界面
     */
    private void initView() {
        select_all_layout = (LinearLayout)findViewById(R.id.select_all_layout);
        day_time_lookup_layout = (LinearLayout)findViewById(R.id.day_time_lookup_layout);
        day_time_lookup = (TextView) findViewById(R.id.day_time_lookup);
        month_time_lookup_layout = (LinearLayout)findViewById(R.id.month_time_lookup_layout);
        month_time_lookup = (TextView) findViewById(R.id.month_time_lookup);
        select_lishi_layout = (RelativeLayout)findViewById(R.id.select_lishi_layout);
        left_top_button = (LinearLayout)findViewById(R.id.left_top_button);
        user_name_text = (TextView)findViewById(R.id.user_name_text);
        sex_image = (ImageView)findViewById(R.id.sex_image);
        user_head_image = (RoundAngleImageView)findViewById(R.id.user_head_image);
        customer_num = (TextView)findViewById(R.id.customer_num);

        new_customer_day = (TextView)findViewById(R.id.new_customer_day);
        new_customer_month = (TextView)findViewById(R.id.new_customer_month);
        new_customer_ranking = (TextView)findViewById(R.id.new_customer_ranking);

        dajiangtang_nums_day = (TextView)findViewById(R.id.dajiangtang_nums_day);
        dajiangtang_nums_month = (TextView)findViewById(R.id.dajiangtang_nums_month);
        dajiangtang_nums_ranking = (TextView)findViewById(R.id.dajiangtang_nums_ranking);

        new_schedule_nums_day = (TextView)findViewById(R.id.new_schedule_nums_day);
        new_schedule_nums_month = (TextView)findViewById(R.id.new_schedule_nums_month);
        new_schedule_nums_ranking = (TextView)findViewById(R.id.new_schedule_nums_ranking);

        finish_schedule_nums_day = (TextView)findViewById(R.id.finish_schedule_nums_day);
        finish_schedule_nums_month = (TextView)findViewById(R.id.finish_schedule_nums_month);
        finish_schedule_nums_ranking = (TextView)findViewById(R.id.finish_schedule_nums_ranking);

        schedule_percent_day = (TextView)findViewById(R.id.schedule_percent_day);
        schedule_percent_month = (TextView)findViewById(R.id.schedule_percent_month);
        schedule_percent_ranking = (TextView)findViewById(R.id.schedule_percent_ranking);

        new_medication_record_nums_day = (TextView)findViewById(R.id.new_medication_record_nums_day);
        new_medication_record_nums_month = (TextView)findViewById(R.id.new_medication_record_nums_month);
        new_medication_record_nums_ranking = (TextView)findViewById(R.id.new_medication_record_nums_ranking);

        new_inspection_nums_day = (TextView)findViewById(R.id.new_inspection_nums_day);
        new_inspection_nums_month = (TextView)findViewById(R.id.new_inspection_nums_month);
        new_inspection_nums_ranking = (TextView)findViewById(R.id.new_inspection_nums_ranking);

        text1 = (TextView)findViewById(R.id.text1);
        text2 = (TextView)findViewById(R.id.text2);
        text7 = (TextView)findViewById(R.id.text7);
        text3 = (TextView)findViewById(R.id.text3);
        text4 = (TextView)findViewById(R.id.text4);
        text5 = (TextView)findViewById(R.id.text5);
        text6 = (TextView)findViewById(R.id.text6);
        text_1= (TextView)findViewById(R.id.text_1);
        text_2= (TextView)findViewById(R.id.text_2);
        text_3= (TextView)findViewById(R.id.text_3);
        text_4= (TextView)findViewById(R.id.text_4);
        text_5= (TextView)findViewById(R.id.text_5);
        text_6= (TextView)findViewById(R.id.text_6);
        text_7= (TextView)findViewById(R.id.text_7);
        paomadeng_layout= (RelativeLayout)findViewById(R.id.paomadeng_layout);
        close_img = (ImageView)findViewById(R.id.close_img);
        close_img.setOnClickListener(this);
        select_all_layout.setOnClickListener(this);
        day_time_lookup_layout.setOnClickListener(this);
        month_time_lookup_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        initTimePicker();
        initTimePickerMonth();
        getData();
    }

    /**
     * 获取数据信息
     */
    private void getData() {
        // Every later request reads "default_company_id" and "id" from this map, and onClick adds
        // "select_month" to it.
        userInfo = (Map) IntentUtil.getData(getIntent());
        username = MapUtil.getString(userInfo, "username");
        sex = MapUtil.getString(userInfo, "sex");
        avatar = MapUtil.getString(userInfo, "avatar");
        user_name_text.setText(username);
        // Only the string "1" picks the male image; any other value, including a missing one,
        // shows the female image.
        if ("1".equals(sex)) {
            sex_image.setBackgroundResource(R.mipmap.client_man_image);
        } else {
            sex_image.setBackgroundResource(R.mipmap.client_woman_image);
        }
        GlideUtil.loadImageView(context, avatar, user_head_image);
        // Starts the month.json → lists.json chain; the loading indicator shown there stays up
        // until that chain ends.
        getUserAllData();
        // What 1 equals FADE_OUT, so the banner hides after 10000 ms unless the close button
        // already did it.
        mHandler.sendEmptyMessageDelayed(1,10000);
    }
    /**
     * Second step of the load chain, called only after month.json succeeds with data. It asks for
     * the current month plus a stat_date from TimeUtils with offset -1, via requestLoad, so the
     * reply comes back to onSuccessLoad.
     */
    private void getMonthData(){
        httpYype =1;
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        requestMap.put("month", TimeUtils.getCurrentMonth());
        requestMap.put("company_id", MapUtil.getString(userInfo, "default_company_id"));
        requestMap.put("user_id", MapUtil.getString(userInfo, "id"));
        requestMap.put("stat_date", TimeUtils.getHowDayForNowDay(-1));
        requestLoad("http://api.example/user_stats/lists.json", requestMap);
    }
    private void getUserAllData() {
        // Paired with a hideLoading in every outcome of onSuccessLoad: month.json failure, empty
        // stat_list, or the end of the lists.json branch.
        showLoading();
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        requestMap.put("company_id", MapUtil.getString(userInfo, "default_company_id"));
        requestMap.put("user_id", MapUtil.getString(userInfo, "id"));
        requestLoad("http://api.example/user_stats/month.json", requestMap);
    }

    @Override
    public void onSuccessLoad(String requestUrl, String response) {
        super.onSuccessLoad(requestUrl, response);
        if (requestUrl.equals("http://api.example/user_stats/month.json")) {
            Log.d("user_rlusertsmonthurl", "USER_STATSMONTHURL===" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int msgCode = MapUtil.getInt(responseMap, "ret");
            // Only ret 0 counts as success; anything else just hides the loading indicator.
            if (msgCode == 0) {
                List<Map<String, Object>> dataList = MapUtil.getList(responseMap, "stat_list");
                if (dataList != null && dataList.size() > 0) {
                    // Only the first stat_list entry is used; its nested "UserStat" object holds
                    // the totals.
                    allStatMap = MapUtil.getMap(dataList.get(0), "UserStat");
                    String total_learn_time = MapUtil.getString(allStatMap, "total_learn_time");
                    customer_num.setText(total_learn_time);
                    text_1.setText(MapUtil.getString(allStatMap, "content_learn_time"));
                    text_2.setText(MapUtil.getString(allStatMap, "voice_learn_time"));
                    text_3.setText(MapUtil.getString(allStatMap, "new_qa_nums"));
                    text_4.setText(MapUtil.getString(allStatMap, "answered_qa_nums"));
                    text_5.setText(MapUtil.getString(allStatMap, "exam_correct_nums"));
                    text_7.setText(MapUtil.getString(allStatMap, "course_learn_time"));
                    // No hideLoading here on purpose: the indicator stays visible until the
                    // lists.json response arrives.
                    getMonthData();
                }else{
                    hideLoading();
                }
            }else{
                hideLoading();
            }
        } else if (requestUrl.equals("http://api.example/user_stats/lists.json")) {

            Log.d("UrlDataUrlData","UrlDataUrlData" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int msgCode = MapUtil.getInt(responseMap, "ret");
            if (msgCode == 0) {
                List<Map<String, Object>> dataList = MapUtil.getList(responseMap, "datalist");
                if (dataList != null && dataList.size() > 0) {
                    // When datalist is empty, userStatMap is not cleared, so the day column shows
                    // the previous values (or nothing on first load).
                    userStatMap = MapUtil.getMap(dataList.get(0), "UserStat");
                }
                month_statMap = MapUtil.getMap(responseMap, "month_stat");

                // Day column mapping: new_customer ← content_learn_time, dajiangtang ←
                // course_learn_time, new_schedule ← voice_learn_time, finish_schedule ←
                // new_qa_nums, schedule_percent ← answered_qa_nums, new_medication_record ←
                // exam_correct_nums, new_inspection ← exam_percent.
                new_customer_day.setText(MapUtil.getString(userStatMap, "content_learn_time"));
                dajiangtang_nums_day.setText(MapUtil.getString(userStatMap, "course_learn_time"));
                new_schedule_nums_day.setText(MapUtil.getString(userStatMap, "voice_learn_time"));
                finish_schedule_nums_day.setText(
                        MapUtil.getString(userStatMap, "new_qa_nums"));
                schedule_percent_day.setText(MapUtil.getString(userStatMap, "answered_qa_nums"));
                String exam_correct_nums = MapUtil.getString(userStatMap, "exam_correct_nums");
                new_medication_record_nums_day.setText(
                        exam_correct_nums);
                new_inspection_nums_day.setText(MapUtil.getString(userStatMap, "exam_percent"));
                //进度展示
                text1.setText(MapUtil.getString(userStatMap, "content_learn_time"));
                text2.setText(MapUtil.getString(userStatMap, "voice_learn_time"));
                text7.setText(MapUtil.getString(userStatMap, "course_learn_time"));
                text3.setText(MapUtil.getString(userStatMap, "new_qa_nums"));
                text4.setText(MapUtil.getString(userStatMap, "answered_qa_nums"));
                text5.setText(MapUtil.getString(userStatMap, "exam_correct_nums"));
                text6.setText(MapUtil.getString(userStatMap, "exam_percent"));


                // Month column uses the same view-to-key mapping as the day column, read from
                // month_statMap.
                new_customer_month.setText(MapUtil.getString(month_statMap, "content_learn_time"));
                dajiangtang_nums_month.setText(MapUtil.getString(month_statMap, "course_learn_time"));
                new_schedule_nums_month.setText(MapUtil.getString(month_statMap, "voice_learn_time"));
                finish_schedule_nums_month.setText(
                        MapUtil.getString(month_statMap, "new_qa_nums"));
                schedule_percent_month.setText(MapUtil.getString(month_statMap, "answered_qa_nums"));
                String exam_correct_numsmonth = MapUtil.getString(month_statMap, "exam_correct_nums");
                new_medication_record_nums_month.setText(
                        exam_correct_numsmonth);
                new_inspection_nums_month.setText(MapUtil.getString(month_statMap, "exam_percent"));


                // Ranking column uses the month keys plus "_no" with the same view mapping, e.g.
                // content_learn_time_no goes to new_customer_ranking.
                new_customer_ranking.setText(MapUtil.getString(month_statMap, "content_learn_time_no"));
                new_schedule_nums_ranking.setText(
                        MapUtil.getString(month_statMap, "voice_learn_time_no"));
                dajiangtang_nums_ranking.setText(
                        MapUtil.getString(month_statMap, "course_learn_time_no"));
                finish_schedule_nums_ranking.setText(
                        MapUtil.getString(month_statMap, "new_qa_nums_no"));
                schedule_percent_ranking.setText(
                        MapUtil.getString(month_statMap, "answered_qa_nums_no"));
                new_medication_record_nums_ranking.setText(
                        MapUtil.getString(month_statMap, "exam_correct_nums_no"));
                new_inspection_nums_ranking.setText(
                        MapUtil.getString(month_statMap, "exam_percent_no"));
            }
            // Runs whether or not ret was 0, so the indicator from getUserAllData is always
            // dismissed once lists.json answers.
            hideLoading();
        }
    }
    @Override
    public void onSuccess(String requestUrl, String response) {
        super.onSuccess(requestUrl, response);
        Log.d("userthisStatMap", "userthisStatMap" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        List<Map<String, Object>> dataList = MapUtil.getList(responseMap, "datalist");
        Map<String, String> userthisStatMap;
        if(dataList!=null && dataList.size()>0){
            userthisStatMap = MapUtil.getMap(dataList.get(0), "UserStat");
            text1.setText(MapUtil.getString(userthisStatMap, "content_learn_time"));
            text2.setText(MapUtil.getString(userthisStatMap, "voice_learn_time"));
            text7.setText(MapUtil.getString(userthisStatMap, "course_learn_time"));
            text3.setText(MapUtil.getString(userthisStatMap, "new_qa_nums"));
            text4.setText(MapUtil.getString(userthisStatMap, "answered_qa_nums"));
            text5.setText(MapUtil.getString(userthisStatMap, "exam_correct_nums"));
            text6.setText(MapUtil.getString(userthisStatMap, "exam_percent"));
        }else{
            text1.setText("0");
            text2.setText("0");
            text7.setText("0");
            text3.setText("0");
            text4.setText("0");
            text5.setText("0");
            text6.setText("0");
        }

    }
    //选中时间查询
    private void getThisDayData(){
        // Sends the picked day as stat_date without a month parameter, and uses request() without
        // showLoading, so no loading indicator appears.
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("inajax", "1");
        requestMap.put("company_id", MapUtil.getString(userInfo, "default_company_id"));
        requestMap.put("user_id", MapUtil.getString(userInfo, "id"));
        // trim() removes the trailing space added to the initial label in initTimePicker.
        requestMap.put("stat_date", day_time_lookup.getText().toString().trim());
        Log.d("USER_STATSLISTSURL", "USER_STATSLISTSURL"+ requestMap + "----" +"USER_STATSLISTSURL" + "----" + "http://api.example/user_stats/lists.json");
        request("http://api.example/user_stats/lists.json", requestMap);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.close_img:
                // Hides the banner at once; when the delayed message fires later it only sets GONE
                // again.
                mHandler.sendEmptyMessage(FADE_OUT);
                break;
            case R.id.day_time_lookup_layout:
                pvTime.show();
                break;
            case R.id.month_time_lookup_layout:
                pvTimeMounth.show();
                break;
            case R.id.select_all_layout:
                // Writes the trimmed month label into the shared userInfo, replacing any earlier
                // choice, and the whole map is passed as the next Activity's data.
                userInfo.put("select_month",month_time_lookup.getText().toString().trim());
                IntentUtil.startActivity(context, MonthlyStudyActivity.class, userInfo);
                break;
            default:
                break;
        }
    }
    /**
     * Builds the day picker, opened at the current date, and seeds day_time_lookup with today.
     */
    private void initTimePicker(){
        Calendar myCalendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence +1: a MONTH of 4 in year Y gives "Y-5".
        nowyeear = myCalendar.get(Calendar.YEAR)+"-"+(myCalendar.get(Calendar.MONTH)+1);
        mYear = myCalendar.get(Calendar.YEAR);
        mMonth = myCalendar.get(Calendar.MONTH);
        mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        // Produces "year-month-day " with a trailing space and no zero padding, e.g. MONTH 0 and
        // day 7 give "Y-1-7 ".
        day_time_lookup.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
        pvTime=new TimePickerView.Builder(this,new TimePickerView.OnTimeSelectListener(){
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The formatted pick is checked against nowyeear with TimeUtils.comparetimess.
                // Only a true result updates the label and fetches that day; otherwise a toast
                // says the chosen time cannot be later than the current time.
                boolean flag = TimeUtils.comparetimess(TimeUtils.getTime(date),nowyeear);
                if (flag) {
                    day_time_lookup.setText(TimeUtils.getTime(date));
                    getThisDayData();
                } else {
                    Toast("选择时间不能大于当前时间");
                }
            }
        }).setSubmitColor(0xFF0C9794)//确定按钮文字颜色
                .setCancelColor(0xFF0C9794)//取消按钮文字颜色
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF444444)
                .setContentSize(20)
                .setDate(myCalendar)
                .build();
    }
    /**
     * Builds the month picker the same way, but picking a month only changes the label; no request
     * is sent until select_all_layout is tapped.
     */
    private void initTimePickerMonth(){
        Calendar myCalendar = Calendar.getInstance();
        // Recomputes the shared fields from a fresh Calendar, so they end up holding these values
        // rather than the ones from initTimePicker.
        nowyeear = myCalendar.get(Calendar.YEAR)+"-"+(myCalendar.get(Calendar.MONTH)+1);
        mYear = myCalendar.get(Calendar.YEAR);
        mMonth = myCalendar.get(Calendar.MONTH);
        mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        // Initial month label "year-month " with a trailing space, which onClick trims before
        // passing it on.
        month_time_lookup.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append(" "));
        pvTimeMounth=new TimePickerView.Builder(this,new TimePickerView.OnTimeSelectListener(){
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Uses the same comparetimess check against nowyeear as the day picker, on the
                // month-formatted pick.
                boolean flag = TimeUtils.comparetimess(TimeUtils.getTimeMonth(date),nowyeear);
                if (flag) {
                    month_time_lookup.setText(TimeUtils.getTimeMonth(date));
                } else {
                    Toast("选择时间不能大于当前时间");
                }
            }
        }).setSubmitColor(0xFF0C9794)//确定按钮文字颜色
                .setCancelColor(0xFF0C9794)//取消按钮文字颜色
                .setType(TimePickerView.Type.YEAR_MONTH)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF444444)
                .setContentSize(20)
                .setDate(myCalendar)
                .build();
    }
}
