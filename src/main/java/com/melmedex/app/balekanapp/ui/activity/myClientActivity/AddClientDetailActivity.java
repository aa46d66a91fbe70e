/*
 * Collects a new customer's name, phone, sex and birth date, then hands them on as bracket-named
 * form fields to AddCustemorBeillActivity. Sex comes from a two-item dialog, and the birth date
 * comes from a date wheel whose callback also shows the computed age. The name is the only
 * required field. checkAddDetail reads the text inputs into customerName and customerPhone before
 * addCustemers builds the map, so that order must be kept.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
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
 * Handles clicks on the back button, the sex row, the birth-date row and the next button.
 */
public class AddClientDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;
    private EditText name_text;
    private EditText phone_text;
    private RelativeLayout sex_select_layout;
    private TextView sex_text;
    private RelativeLayout chusheng_select_layout;
    private TextView chusheng_text;
    private TextView age_text;
    private Button next_stip_btn;



    //弹出选择框
    private String[] sexArry = new String[]{"男", "女"};

    private Context context;

    /**
     * Filled from the inputs in checkAddDetail, trimmed, just before addCustemers reads them.
     */
    private String customerName = "";
    private String customerPhone = "";
    private TimePickerView pvTime;
    /**
     * Today's date parts, set in initTimePicker; nowyeear is the base year for the age
     * calculation.
     */
    int mYear, mMonth, mDay;
    int nowyeear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client_detail);
        context = this;
        AppManage.getAppManager().addActivity(this);
        initView();

    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        name_text = (EditText) findViewById(R.id.name_text);
        phone_text = (EditText) findViewById(R.id.phone_text);
        sex_select_layout = (RelativeLayout) findViewById(R.id.sex_select_layout);
        sex_text = (TextView) findViewById(R.id.sex_text);
        chusheng_select_layout = (RelativeLayout) findViewById(R.id.chusheng_select_layout);
        chusheng_text = (TextView) findViewById(R.id.chusheng_text);
        age_text = (TextView) findViewById(R.id.age_text);
        next_stip_btn = (Button) findViewById(R.id.next_stip_btn);

        left_top_button.setOnClickListener(this);
        next_stip_btn.setOnClickListener(this);
        sex_select_layout.setOnClickListener(this);
        chusheng_select_layout.setOnClickListener(this);

        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.sex_select_layout:
                hideKeyBoard();//弹出选择框的时候隐藏键盘
                showSexChooseDialog();

                break;
            case R.id.chusheng_select_layout:
                hideKeyBoard();//弹出选择框的时候隐藏键盘
                pvTime.show();
                break;
            case R.id.next_stip_btn:
                checkAddDetail();
                break;
        }
    }

    /**
     * Only the name is checked; an empty phone is passed on as an empty string.
     */
    private void checkAddDetail() {
        customerName = name_text.getText().toString().trim();
        customerPhone = phone_text.getText().toString().trim();
        if (Utils.isEmpty(customerName)) {
            Toast("请输入客户的姓名！");
        } else {
            addCustemers();
        }
    }

    /**
     * Builds the fields and passes them to the next screen rather than sending them from here. It
     * then finishes, so going back from the next screen skips this form.
     */
    private void addCustemers() {
        Map<String, String> customerMap = ObjectFactory.newHashMap();
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        // company_id is the user's default company.
        String companyId = userInfo.get("default_company_id");
        String userid = userInfo.get("id");

        customerMap.put("data[Customer][name]", customerName);
        customerMap.put("data[Customer][company_id]", companyId);
        customerMap.put("data[Customer][creator]", userid);
        // Any text other than "男" becomes "2", including whatever sex_text shows before the dialog
        // is used.
        if (sex_text.getText().toString().trim().equals("男")) {
            customerMap.put("data[Customer][sex]", "1");
        } else {
            customerMap.put("data[Customer][sex]", "2");
        }
        // Until a date is picked, this is today's date as set in initTimePicker, with its trailing
        // space trimmed.
        customerMap.put("data[Customer][birthday]", chusheng_text.getText().toString().trim());
        customerMap.put("data[Customer][mobile_phone]", customerPhone);
        customerMap.put("inajax", "1");
        IntentUtil.startActivity(context,AddCustemorBeillActivity.class,customerMap);
        finish();
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> custedersdetailMap = JSON.parseObject(response, Map.class);
        Log.d("addCustemers", "addCustemers===" + custedersdetailMap);
        int ret = MapUtil.getInt(custedersdetailMap, "ret");
        if (ret == 0) {
            Map<String, String> data = MapUtil.getMap(custedersdetailMap, "data");
            Map<String, String> customermap = MapUtil.getMap(data, "Customer");
            IntentUtil.startActivity(context,AddCustemorBeillActivity.class,customermap);
        }

    }

    /**
     * 选择性别的listview
     */
    private void showSexChooseDialog() {
        // Picking an item writes it into sex_text and closes the dialog at once, with no confirm
        // button. Item 0 is checked on every open, whatever sex_text currently shows.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(sexArry, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sex_text.setText(sexArry[which]);
                dialog.dismiss();

            }
        });

        builder.show();

    }

    /**
     * Sets the picker and chusheng_text to today's date; the default text adds one to the
     * zero-based Calendar.MONTH and ends in a space.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        nowyeear = selectedDate.get(Calendar.YEAR);
        mYear = selectedDate.get(Calendar.YEAR);
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);

        chusheng_text.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));

        pvTime = new TimePickerView.Builder(AddClientDetailActivity.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                chusheng_text.setText(TimeUtils.getTime(date));
                // Age is the year difference, one less when the birth month and day are still to
                // come this year. nowyeear is fixed when the screen opens, and
                // age_text stays unset until a date is picked.
                int age = nowyeear - TimeUtils.getDateYear(TimeUtils.getTime(date));
                // For example, a birth year 30 years before nowyeear gives 30, which drops to 29
                // when the birthday is still ahead this year.
                if (TimeUtils.isBirthdayAhead(TimeUtils.getTime(date))) {
                    age--;
                }
                // Shown with the suffix "周岁", e.g. "29周岁".
                age_text.setText(age + "周岁");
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
}
