/*
 * Collects an illness record for one customer before sending it. The customer map arrives in the
 * launching Intent, the disease type and its details come back from JiBingInputActivity, and the
 * diagnosis date comes from a date wheel. onActivityResult stores nine strings in the str fields
 * and reuses four generic rows to show the details that belong to the chosen disease. On go_next,
 * submitBillDetail posts form fields built from those strings, the current user and the customer
 * id. In onSuccess, a ret of 0 saves the returned record and a last-task entry into MyDataBase,
 * sends a broadcast and closes the screen.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Handles its own clicks for the back button, the disease row, the date row and go_next; the
 * disease picker's reply arrives under request code 1.
 */
public class AddBeillActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout sjibing_select_layout;
    private TextView sjibing_text;
    private RelativeLayout zhenduan_select_layout;
    private TextView zhenduan_text;
    private LinearLayout left_top_button;
    private Button go_next;
    private Context context;
    /**
     * Customer map passed in by the launching screen; only its "id" entry is read, into
     * customerid.
     */
    private Map<String,String> clientDetailMap;
    private String customerid;
    private TimePickerView pvTime;
    /**
     * Set once in initTimePicker from the current date.
     */
    int mYear, mMonth, mDay;
    int nowyeear;
    /**
     * Picker results: str1 is the disease name shown in sjibing_text, str2–str4 belong to "糖尿病",
     * str5–str8 to "高血压" and str9 to "血脂异常". All start empty, and all nine are overwritten
     * together on each successful pick.
     */
    private String str1 = "";
    private String str2 = "";
    private String str3 = "";
    private String str4 = "";
    private String str5 = "";
    private String str6 = "";
    private String str7 = "";
    private String str8 = "";
    private String str9 = "";
    /**
     * Generic detail rows that onActivityResult relabels per disease, so str1_layout shows str2,
     * str5 or str9 depending on the choice, never str1.
     */
    private RelativeLayout str1_layout;
    private RelativeLayout str2_layout;
    private RelativeLayout str3_layout;
    private RelativeLayout str4_layout;
    private TextView str1_text;
    private TextView str2_text;
    private TextView str3_text;
    private TextView str4_text;
    /**
     * Receives the saved record and the last-task entry in onSuccess.
     */
    private MyDataBase myDataBase;
    /**
     * Row captions, set from string resources together with the row values.
     */
    private TextView str1_name;
    private TextView str2_name;
    private TextView str3_name;
    private TextView str4_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beill);
        AppManage.getAppManager().addActivity(this);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }

    /**
     * Binds views and listeners, then builds the date picker and finally reads the customer id
     * from the Intent.
     */
    private void initView() {
        sjibing_select_layout = (RelativeLayout) findViewById(R.id.sjibing_select_layout);
        zhenduan_select_layout = (RelativeLayout) findViewById(R.id.zhenduan_select_layout);
        sjibing_text = (TextView) findViewById(R.id.sjibing_text);
        zhenduan_text = (TextView) findViewById(R.id.zhenduan_text);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        go_next = (Button) findViewById(R.id.go_next);
        str1_layout = (RelativeLayout) findViewById(R.id.str1_layout);
        str2_layout = (RelativeLayout) findViewById(R.id.str2_layout);
        str3_layout = (RelativeLayout) findViewById(R.id.str3_layout);
        str4_layout = (RelativeLayout) findViewById(R.id.str4_layout);
        str1_text = (TextView) findViewById(R.id.str1_text);
        str2_text = (TextView) findViewById(R.id.str2_text);
        str3_text = (TextView) findViewById(R.id.str3_text);
        str4_text = (TextView) findViewById(R.id.str4_text);
        str1_name = (TextView) findViewById(R.id.str1_name);
        str2_name = (TextView) findViewById(R.id.str2_name);
        str3_name = (TextView) findViewById(R.id.str3_name);
        str4_name = (TextView) findViewById(R.id.str4_name);

        sjibing_select_layout.setOnClickListener(this);
        zhenduan_select_layout.setOnClickListener(this);
        go_next.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        // Must run after zhenduan_text is bound, because it writes today's date into that view as
        // the default diagnosis date.
        initTimePicker();
        getData();
    }

    /**
     * Pulls the map that the launching screen attached through IntentUtil; customerid is later
     * sent as the record's customer_id.
     */
    private void getData() {
        clientDetailMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("submitBillcustomermap", "customermap==" + clientDetailMap);
        customerid = MapUtil.getString(clientDetailMap, "id");
    }

    @Override
    public void onClick(View v) {
        // Only the disease label is checked before submitting. The diagnosis date always has a
        // value because initTimePicker fills it with today's date.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.sjibing_select_layout:
                // Request code 1 routes the picker's reply to the first case in onActivityResult.
                IntentUtil.startActivityForResult(this, JiBingInputActivity.class, 1, 1);
                break;
            case R.id.zhenduan_select_layout:
                pvTime.show();
                break;
            case R.id.go_next:
                String sjibing_textstr = sjibing_text.getText().toString();
                // While sjibing_text still reads the placeholder "请选择", no disease has been
                // picked, so a toast is shown and nothing is sent.
                if ("请选择".equals(sjibing_textstr)){
                    Toast("请选择疾病类型！");
                }else {
                    submitBillDetail();
                }
                break;
        }
    }

    /**
     * Builds bracket-named fields data[CustomerIllnessRecord][...] plus inajax=1 and sends them
     * with the inherited request call. The diagnosis date, creator, customer id and disease name
     * are always sent. After that, only the matching disease's detail keys are added. For example,
     * "高血压" adds fenji, weixian, baqiguan and bingfazheng from str5 to str8. A name matching none
     * of the three diseases adds no details.
     */
    private void submitBillDetail() {
        Map<String,String> customerIllnessRecordMap = ObjectFactory.newHashMap();
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String userid = userInfo.get("id");
        // trim() drops the trailing space that initTimePicker appends to the default date.
        customerIllnessRecordMap.put("data[CustomerIllnessRecord][diagnosis_date]",zhenduan_text.getText().toString().trim());
        customerIllnessRecordMap.put("data[CustomerIllnessRecord][creator]",userid);
        customerIllnessRecordMap.put("data[CustomerIllnessRecord][customer_id]",customerid);
        customerIllnessRecordMap.put("inajax","1");
        customerIllnessRecordMap.put("data[CustomerIllnessRecord][name]",sjibing_text.getText().toString().trim());
        // These checks use the same disease names that onActivityResult tests, so the details sent
        // are the ones shown in the rows.
        if ("糖尿病".equals(sjibing_text.getText().toString().trim())){
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][jichu]",str2);
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixunhuan]",str3);
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][shenjing]",str4);

        }
        if ("高血压".equals(sjibing_text.getText().toString().trim())){
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][fenji]",str5);
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][weixian]",str6);
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][baqiguan]",str7);
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][bingfazheng]",str8);
        }
        if ("血脂异常".equals(sjibing_text.getText().toString().trim())){
            customerIllnessRecordMap.put("data[CustomerIllnessRecord][hebing]",str9);
        }
        request("https://api.clinicapp.example/customer_illness_records/add.json",customerIllnessRecordMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String,Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("submitBillDetail", "submitBillDetailresponse==" + responseMap);
        int ret = MapUtil.getInt(responseMap, "ret");
        if (ret == 0) {
            Map<String, String> data = MapUtil.getMap(responseMap, "data");
            Map<String, String> CustomerIllnessRecordMap = MapUtil.getMap(data, "CustomerIllnessRecord");
            // The server's record is stored locally with fields this screen fills in itself: both
            // timestamps are the current time, cate_id is "0" and summary is empty.
            CustomerIllnessRecordMap.put("updated",TimeUtils.getCurTimeString());
            CustomerIllnessRecordMap.put("created",TimeUtils.getCurTimeString());
            CustomerIllnessRecordMap.put("cate_id","0");
            CustomerIllnessRecordMap.put("summary","");
            myDataBase.setItencustomerIllnessRecord(CustomerIllnessRecordMap);


            // In the last-task entry, data_id is the record's customer_id and name is "患病记录："
            // followed by the disease name, e.g. "患病记录：高血压".
            Map<String, String> lastTaskMap = ObjectFactory.newHashMap();
            lastTaskMap.put("begintime", TimeUtils.getCurTimeString());
            lastTaskMap.put("data_id", MapUtil.getString(CustomerIllnessRecordMap,"customer_id"));
            lastTaskMap.put("name","患病记录：" + MapUtil.getString(CustomerIllnessRecordMap,"name"));
            myDataBase.setlasttaskmapSql(lastTaskMap);
            // The broadcast and finish() come after both database writes, so the screen closes
            // only once the record and task are stored.
            sendAddMedication();
            finish();
        }

    }

    /**
     * Today's date sets both the picker's starting position and the default text of zhenduan_text.
     */
    private void initTimePicker() {
        //选中日期格式化
        Calendar selectedDate = Calendar.getInstance();
        nowyeear = selectedDate.get(Calendar.YEAR);
        mYear = selectedDate.get(Calendar.YEAR);
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, hence the +1. The parts are not zero-padded, so month
        // index 0 and day 7 give "-1-7". A trailing space is appended here, which submitBillDetail
        // trims.
        zhenduan_text.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));

        //触发选择器监听
        pvTime = new TimePickerView.Builder(AddBeillActivity.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Replaces the default text; this picked date is what submitBillDetail later
                // sends.
                zhenduan_text.setText(TimeUtils.getTime(date));
            }
        })
                .setSubmitColor(0xFF0C9794)//确定按钮文字颜色
                .setCancelColor(0xFF0C9794)//取消按钮文字颜色
                .setType(TimePickerView.Type.YEAR_MONTH_DAY) //选择器类型（默认：年月日，开放了时分和年月）
                .setLabel("", "", "", "", "", "")//默认只显示最适合的标签
                .setDividerColor(0xFF444444)//分割线的颜色
                .setContentSize(20)//滚轮文字大小
                .setDate(selectedDate)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://选择疾病类型
                if (resultCode == RESULT_OK) {
                    // All nine extras are read whatever the disease, so values left from an
                    // earlier pick are replaced. A missing extra yields null from getStringExtra.
                    str1 = data.getStringExtra("str1");
                    str2 = data.getStringExtra("str2");
                    str3 = data.getStringExtra("str3");
                    str4 = data.getStringExtra("str4");
                    str5 = data.getStringExtra("str5");
                    str6 = data.getStringExtra("str6");
                    str7 = data.getStringExtra("str7");
                    str8 = data.getStringExtra("str8");
                    str9 = data.getStringExtra("str9");
                    sjibing_text.setText(str1);
                    // For "糖尿病", rows 1 to 3 show str2 to str4, each row hidden when its value is
                    // empty, and row 4 is always hidden.
                    if ("糖尿病".equals(str1)) {
                        if (!Utils.isEmpty(str2)){
                            str1_layout.setVisibility(View.VISIBLE);
                            str1_name.setText(getResources().getString(R.string.jichuzhengzhuang));
                            str1_text.setText(str2);
                        }else{
                            str1_layout.setVisibility(View.GONE);
                        }
                        if (!Utils.isEmpty(str3)){
                            str2_layout.setVisibility(View.VISIBLE);
                            str2_name.setText(getResources().getString(R.string.weixunhuan));
                            str2_text.setText(str3);
                        }else{
                            str2_layout.setVisibility(View.GONE);
                        }
                        if (!Utils.isEmpty(str4)){
                            str3_layout.setVisibility(View.VISIBLE);
                            str3_name.setText(getResources().getString(R.string.shenjingbianbian));
                            str3_text.setText(str4);
                        }else{
                            str3_layout.setVisibility(View.GONE);
                        }
                        str4_layout.setVisibility(View.GONE);

                    } else if ("高血压".equals(str1)) {
                        if (!Utils.isEmpty(str5)){
                            str1_layout.setVisibility(View.VISIBLE);
                            str1_name.setText(getResources().getString(R.string.gaoxueyafenji));
                            str1_text.setText(str5);
                        }else{
                            str1_layout.setVisibility(View.GONE);
                        }
                        if (!Utils.isEmpty(str6)){
                            str2_layout.setVisibility(View.VISIBLE);
                            str2_name.setText(getResources().getString(R.string.weixianyinsu));
                            str2_text.setText(str6);
                        }else{
                            str2_layout.setVisibility(View.GONE);
                        }
                        if (!Utils.isEmpty(str7)){
                            str3_layout.setVisibility(View.VISIBLE);
                            str3_name.setText(getResources().getString(R.string.baqiguanshousun));
                            str3_text.setText(str7);
                        }else{
                            str3_layout.setVisibility(View.GONE);
                        }
                        if (!Utils.isEmpty(str8)){
                            str4_layout.setVisibility(View.VISIBLE);
                            str4_name.setText(getResources().getString(R.string.bingfazheng));
                            str4_text.setText(str8);
                        }else{
                            str4_layout.setVisibility(View.GONE);
                        }
                    } else if ("血脂异常".equals(str1)) {
                        if (!Utils.isEmpty(str9)){
                            str1_layout.setVisibility(View.VISIBLE);
                            str1_name.setText(getResources().getString(R.string.hebingjibing));
                            str1_text.setText(str9);
                        }else{
                            str1_layout.setVisibility(View.GONE);
                        }
                        str2_layout.setVisibility(View.GONE);
                        str3_layout.setVisibility(View.GONE);
                        str4_layout.setVisibility(View.GONE);
                    }else {
                        str1_layout.setVisibility(View.GONE);
                        str2_layout.setVisibility(View.GONE);
                        str3_layout.setVisibility(View.GONE);
                        str4_layout.setVisibility(View.GONE);
                    }
                }

                break;

            default:
                break;
        }
    }
    /**
     * Sends an implicit broadcast with a fixed action string and no extras, reaching any receiver
     * registered for that action.
     */
    public void sendAddMedication(){
        Intent intent = new Intent();//创建Intent对象
        intent.setAction("com.myClientActivity.AddMedicationRecordActivity.AddBeillActivity");//设置Intent action属性
        sendBroadcast(intent);
    }
}
