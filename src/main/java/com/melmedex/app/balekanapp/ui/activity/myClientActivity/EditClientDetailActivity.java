/*
 * Edits an existing client. The client map from the intent fills the form; sex is picked from a
 * two-item dialog, and the birthday from a date wheel that also updates the shown age. Submit is
 * refused for clients opened from userclientlist and requires a name; otherwise the form is posted
 * to the edit endpoint for the client's id. On ret 0, onSuccess copies the new values into the
 * intent's map, saves it to the local database, broadcasts and closes. The values read once in
 * getData, such as wheregoin, custome_id and company_id, are reused at submit time.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class EditClientDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout left_top_button;
    private EditText name_text, phone_text, own_edit, own_beizhu;
    private RelativeLayout sex_select_layout, chusheng_select_layout;
    private TextView sex_text, chusheng_text, age_text;
    private Button next_stip_btn;
    private Map<String, String> customerMap;
    private String wheregoin, name, sex, birthday, favorite, remark, custome_id, company_id;
    private TimePickerView pvTime;
    private String mobile_phone;
    /**
     * Current year, set in initTimePicker and used by both age computations.
     */
    int nowyeear;
    int mYear, mMonth, mDay;

    private MyDataBase myDataBase;
    /**
     * Index 0 stands for sex code 1 and index 1 for code 2, both when shown and when submitted.
     */
    private String[] sexArry = new String[]{"男", "女"};
    private String customerName = "";
    private String customerPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client_detail);
        context = this;
        myDataBase = MyDataBase.getInstance(this);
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
        own_edit = (EditText) findViewById(R.id.own_edit);
        own_beizhu = (EditText) findViewById(R.id.own_beizhu);
        left_top_button.setOnClickListener(this);
        next_stip_btn.setOnClickListener(this);
        sex_select_layout.setOnClickListener(this);
        chusheng_select_layout.setOnClickListener(this);
        // Must run before getData: it sets nowyeear, which fillDetailData needs for the age, and
        // the default date text it writes is then replaced by the stored birthday.
        initTimePicker();
        getData();
    }

    private void getData() {
        customerMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("customerMap", "customerMap" + customerMap);
        // The key is read as wheregoinwheregoin; when it holds userclientlist, submit is refused
        // with a toast.
        wheregoin = MapUtil.getString(customerMap, "wheregoinwheregoin");
        name = MapUtil.getString(customerMap, "name");
        sex = MapUtil.getString(customerMap, "sex");
        birthday = MapUtil.getString(customerMap, "birthday");
        mobile_phone = MapUtil.getString(customerMap, "mobile_phone");
        favorite = MapUtil.getString(customerMap, "favorite");
        remark = MapUtil.getString(customerMap, "remark");
        custome_id = MapUtil.getString(customerMap, "id");
        company_id = MapUtil.getString(customerMap, "company_id");
        fillDetailData();
    }

    private void fillDetailData() {
        name_text.setText(name);
        phone_text.setText(mobile_phone);
        // Any sex code other than 1, including an empty one, shows the second option.
        if ("1".equals(sex)) {
            sex_text.setText("男");
        } else {
            sex_text.setText("女");
        }
        chusheng_text.setText(birthday);
        own_edit.setText(favorite);
        own_beizhu.setText(remark);
        // Age in full years: born 1990-06-01 shows 30 from 2020-06-01 on and 29 before that.
        int agestr=nowyeear - TimeUtils.getDateYear(birthday);
        if (TimeUtils.isBirthdayAhead(birthday)) {
            agestr--;
        }
        age_text.setText(agestr+"周岁");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.sex_select_layout://性别选择
                showSexChooseDialog();
                break;
            case R.id.chusheng_select_layout://出生年月
                pvTime.show();
                break;
            case R.id.next_stip_btn:
                // Clients opened from another user's list cannot be edited here.
                if ("userclientlist".equals(wheregoin)) {
                    Toast("不是自己的客户无法做此操作！");
                } else {
                    checkAddDetail();
                }
                break;
        }
    }

    private void checkAddDetail() {
        // Name and phone are trimmed and kept in fields so onSuccess stores the same values that
        // were sent.
        customerName = name_text.getText().toString().trim();
        customerPhone = phone_text.getText().toString().trim();
        // Only the name is required; an empty phone is sent as empty.
        if (Utils.isEmpty(customerName)) {
            Toast("请输入客户的姓名！");
        } else {
            editCustemers();
        }
    }

    private void editCustemers() {
        // This local map shadows the field. It holds the form keys for the request, while the
        // field keeps the plain-keyed copy from the intent that onSuccess updates.
        Map<String, String> customerMap = ObjectFactory.newHashMap();
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        customerMap.put("data[Customer][name]", customerName);
        customerMap.put("data[Customer][company_id]", company_id);
        customerMap.put("data[Customer][creator]", userid);
        // Sex is mapped back from the shown text: only the first option yields 1, and anything
        // else yields 2.
        if (sex_text.getText().toString().trim().equals("男")) {
            customerMap.put("data[Customer][sex]", "1");
        } else {
            customerMap.put("data[Customer][sex]", "2");
        }
        customerMap.put("data[Customer][birthday]", chusheng_text.getText().toString().trim());
        customerMap.put("data[Customer][favorite]", own_edit.getText().toString().trim());
        customerMap.put("data[Customer][remark]", own_beizhu.getText().toString().trim());
        customerMap.put("data[Customer][mobile_phone]", customerPhone);
        customerMap.put("inajax", "1");
        // The client id goes into the path; company_id and creator are sent in the form.
        String editUrl = "http://appdev.example/customers/edit/" + custome_id + ".json";
        request(editUrl, customerMap);
    }

    @Override
    public void onSuccess(String url, String allResult) {
        super.onSuccess(url, allResult);
        Log.d("CUSTOMERSEDITURL", "CUSTOMERSEDITURL" + allResult);
        Map<String, Object> optionsMap = JSON.parseObject(allResult, Map.class);
        // A nonzero ret does nothing here, so the screen stays open with the edits in place.
        if (MapUtil.getInt(optionsMap, "ret") == 0) {
            // The plain keys are rebuilt from the form, not from the reply, so the local row
            // matches what was sent while id and company_id stay as they came from the intent.
            customerMap.put("name", customerName);
            if (sex_text.getText().toString().trim().equals("男")) {
                customerMap.put("sex", "1");
            } else {
                customerMap.put("sex", "2");
            }
            customerMap.put("birthday", chusheng_text.getText().toString().trim());
            customerMap.put("mobile_phone", customerPhone);
            customerMap.put("favorite", own_edit.getText().toString().trim());
            customerMap.put("remark", own_beizhu.getText().toString().trim());
            Log.d("EditClientDetail", "customerMap===" + customerMap);
            // Saves the updated intent map, then broadcasts the edit action before closing.
            myDataBase.setItemcustomerListSql(customerMap);
            sendAddMedication();
            finish();
        }
    }

    public void sendAddMedication() {
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.EditClientDetailActivity.EditClientDetailActivity");
        sendBroadcast(intent);
    }

    private void showSexChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The first option is always pre-checked whatever the current sex; tapping an item sets
        // the text and closes the dialog with no confirm step.
        builder.setSingleChoiceItems(sexArry, 0,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        sex_text.setText(sexArry[which]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        // Today's date seeds nowyeear and the picker's starting date.
        nowyeear = selectedDate.get(Calendar.YEAR);
        mYear = selectedDate.get(Calendar.YEAR);
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so one is added. Month index 5 prints as 6 and day 1 prints
        // as 1, with no zero padding and a trailing space.
        chusheng_text.setText(new StringBuffer().append(mYear)
                .append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
        // The picker opens on today's date rather than the stored birthday. Picking a date
        // recomputes the age in full years, one less while that birthday is still to come.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is shown in TimeUtils.getTime's format, and that text is also
                // what gets submitted as the birthday.
                chusheng_text.setText(TimeUtils.getTime(date));
                int age = nowyeear - TimeUtils.getDateYear(TimeUtils.getTime(date));
                if (TimeUtils.isBirthdayAhead(TimeUtils.getTime(date))) {
                    age--;
                }
                age_text.setText(age + "周岁");
            }
        })
                .setSubmitColor(0xff0c9794)//确定按钮文字颜色
                .setCancelColor(0xff0c9794)//取消按钮文字颜色
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff444444)
                .setContentSize(20)//滚轮文字大小
                .setDate(selectedDate)
                .build();
    }
}
