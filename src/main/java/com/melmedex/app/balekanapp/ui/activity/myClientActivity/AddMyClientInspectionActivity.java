/*
 * Lets a user add a health inspection record for a customer, or view and delete a stored one,
 * depending on the intent value read under "wheregouin". onCreate builds the views, initTimePicker
 * writes today's date, and getData picks the mode: "1" is add mode, which submits through
 * checkDetail, submitInspectionDetail and the requestLoad callback onSuccessLoad; any other value
 * loads the stored record into the form and shows the delete button, whose request is answered in
 * onSuccess. The chosen inspection name decides which of six value rows are visible, and
 * putShownValues turns the visible rows into val1..val5 entries for both server requests and the
 * local database. Successful saves update MyDataBase, broadcast a refresh action and finish the
 * activity.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

public class AddMyClientInspectionActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private RelativeLayout one_layout,two_layout,three_layout,four_layout,five_layout,six_layout;
    private TextView one_text_name,two_text_name;
    private EditText one_num,two_num,three_num,four_num,five_num;
    private Button go_first,go_next;
    private RelativeLayout remind_time_layout,inspection_layout;
    private TextView remind_time,six_num,inspection_name;
    private LinearLayout left_top_button;
    private MyDataBase myDataBase;
    /**
     * Intent map kept for the whole screen so editInspetionDetail can reuse its id, cate_id,
     * customer_id and creator after the edit request returns.
     */
    private Map<String, String> customertwo_idMap;
    /**
     * editUrl and deleteUrl hold the full request URLs, so onSuccess can tell which request
     * answered by comparing the url it receives with them.
     */
    private String id,customer_id,wheregoin,editUrl,deleteUrl;

    private TimePickerView pvTime ;
    /**
     * Filled from the current calendar in initTimePicker; mMonth is zero-based as Calendar.MONTH
     * returns it.
     */
    int nowyeear,mYear,mMonth,mDay;
    /**
     * Index order matters: setMedicationData and checkDetail compare names by index, and
     * showInspectionDialog switches on the picked index, so index 2 is blood sugar, 3 blood lipids
     * and 4 blood pressure.
     */
    private String[] inspectionItems = new String[]{"身高(cm)", "体重(kg)", "血糖(mmol/L)", "血脂(mmol/L)","血压(mmHg)","心率(次/分钟)"};
    /**
     * The picked label is shown in six_num and sent as val2 for a blood sugar record.
     */
    private String[] bloodSugarItems = new String[]{"空腹血糖(mmol/L)", "早餐后2h血糖(mmol/L)", "中餐后2h血糖(mmol/L)","晚餐后2h血糖(mmol/L)","餐前血糖(mmol/L)","睡前血糖(mmol/L)","随机血糖(mmol/L)"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_client_inspection);
        AppManage.getAppManager().addActivity(this);
        context = this;
        // Must be set before any network response arrives, because both success callbacks write
        // through it.
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }

    private void initView() {
        inspection_layout = (RelativeLayout) findViewById(R.id.inspection_layout);
        inspection_name = (TextView) findViewById(R.id.inspection_name);
        one_text_name = (TextView) findViewById(R.id.one_text_name);
        one_layout = (RelativeLayout) findViewById(R.id.one_layout);
        two_text_name = (TextView) findViewById(R.id.two_text_name);
        one_num = (EditText) findViewById(R.id.one_num);
        two_layout = (RelativeLayout) findViewById(R.id.two_layout);
        two_num = (EditText) findViewById(R.id.two_num);
        three_layout = (RelativeLayout) findViewById(R.id.three_layout);
        three_num = (EditText) findViewById(R.id.three_num);
        four_layout = (RelativeLayout) findViewById(R.id.four_layout);
        four_num = (EditText) findViewById(R.id.four_num);
        five_layout = (RelativeLayout) findViewById(R.id.five_layout);
        five_num = (EditText) findViewById(R.id.five_num);
        six_layout = (RelativeLayout) findViewById(R.id.six_layout);
        six_num = (TextView) findViewById(R.id.six_num);
        go_first = (Button) findViewById(R.id.go_first);
        go_next = (Button) findViewById(R.id.go_next);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        remind_time_layout = (RelativeLayout) findViewById(R.id.remind_time_layout);
        remind_time = (TextView) findViewById(R.id.remind_time);

        inspection_layout.setOnClickListener(this);
        go_first.setOnClickListener(this);
        go_next.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        remind_time_layout.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
        five_layout.setOnClickListener(this);
        six_layout.setOnClickListener(this);

        // The time picker runs before getData so that, in the stored-record mode,
        // setMedicationData overwrites the default date with the stored inspection_date.
        initTimePicker();
        getData();
    }
    private void getData() {
        customertwo_idMap = (Map)IntentUtil.getData(getIntent());
        wheregoin = MapUtil.getString(customertwo_idMap, "wheregouin");
        // Only the exact string "1" selects add mode; every other value takes the branch that
        // reads an existing record id.
        if (wheregoin.equals("1")){
            customer_id=MapUtil.getString(customertwo_idMap,"customer_id");
            go_first.setVisibility(View.GONE);
        }else {
            id=MapUtil.getString(customertwo_idMap,"id");
            customer_id=MapUtil.getString(customertwo_idMap,"customer_id");
            go_first.setVisibility(View.VISIBLE);
            go_next.setVisibility(View.GONE);
            setMedicationData(customertwo_idMap);
        }
    }

    /**
     * Rebuilds the form from a stored record, matching the row layout that showInspectionDialog
     * sets for the same name. For blood pressure, val1 (systolic) goes to one_num and val2
     * (diastolic) to two_num. For blood sugar, val2 is the blood sugar type label and goes to
     * six_num.
     */
    private void setMedicationData(Map<String, String> customer_idMap) {
        String name=MapUtil.getString(customer_idMap,"name");
        String val1=MapUtil.getString(customer_idMap,"val1");
        String val2=MapUtil.getString(customer_idMap,"val2");
        String val3=MapUtil.getString(customer_idMap,"val3");
        String val4=MapUtil.getString(customer_idMap,"val4");
        String val5=MapUtil.getString(customer_idMap,"val5");
        String inspection_date=MapUtil.getString(customer_idMap,"inspection_date");

        inspection_name.setText(name);
        remind_time.setText(inspection_date);
        if (name.equals(inspectionItems[4])){
            one_layout.setVisibility(View.VISIBLE);
            two_layout.setVisibility(View.VISIBLE);
            three_layout.setVisibility(View.GONE);
            four_layout.setVisibility(View.GONE);
            five_layout.setVisibility(View.GONE);
            six_layout.setVisibility(View.GONE);
            one_text_name.setText("收缩压");
            two_text_name.setText("舒张压");
            one_num.setText(val1);
            two_num.setText(val2);
        }else if (name.equals(inspectionItems[2])){
            one_layout.setVisibility(View.VISIBLE);
            two_layout.setVisibility(View.GONE);
            three_layout.setVisibility(View.GONE);
            four_layout.setVisibility(View.GONE);
            five_layout.setVisibility(View.GONE);
            six_layout.setVisibility(View.VISIBLE);
            one_text_name.setText("血糖值");
            one_num.setText(val1);
            six_num.setText(val2);
        }else if (name.equals(inspectionItems[3])){
            one_layout.setVisibility(View.VISIBLE);
            two_layout.setVisibility(View.VISIBLE);
            three_layout.setVisibility(View.VISIBLE);
            four_layout.setVisibility(View.VISIBLE);
            five_layout.setVisibility(View.VISIBLE);
            six_layout.setVisibility(View.GONE);
            one_text_name.setText("总胆固醇TC(mmol/L)");
            two_text_name.setText("甘油三酯TG(mmol/L)");
            one_num.setText(val1);
            two_num.setText(val2);
            three_num.setText(val3);
            four_num.setText(val4);
            five_num.setText(val5);
        }else {
            one_layout.setVisibility(View.VISIBLE);
            two_layout.setVisibility(View.GONE);
            three_layout.setVisibility(View.GONE);
            four_layout.setVisibility(View.GONE);
            five_layout.setVisibility(View.GONE);
            one_num.setText(val1);
            if (name.equals(inspectionItems[0])){
                one_text_name.setText("身高值");
            }
            if (name.equals(inspectionItems[1])){
                one_text_name.setText("体重值");
            }
            if (name.equals(inspectionItems[5])){
                one_text_name.setText("心率次数");
            }
        }
    }

    /**
     * Validates the required fields for the chosen inspection name and stops with a toast at the
     * first empty one. Lipids (index 3) has no check, and a name matching no item, such as one
     * never picked, goes straight to submission.
     */
    private void checkDetail() {
        String inspection_nameStr = inspection_name.getText().toString();
        if (inspection_nameStr.equals(inspectionItems[0])){
            if (Utils.isEmpty(one_num.getText().toString())){
                Toast("请填写身高值");
                return;
            }
        }else if (inspection_nameStr.equals(inspectionItems[1])){
            if (Utils.isEmpty(one_num.getText().toString())){
                Toast("请填写体重值");
                return;
            }
        }else if (inspection_nameStr.equals(inspectionItems[2])){
            if (Utils.isEmpty(one_num.getText().toString())){
                Toast("请填写血糖值");
                return;
            }
        }else if (inspection_nameStr.equals(inspectionItems[3])){

        }else if (inspection_nameStr.equals(inspectionItems[4])){
            if (Utils.isEmpty(one_num.getText().toString())){
                Toast("请填写收缩压！");
                return;
            }
            if (Utils.isEmpty(two_num.getText().toString())){
                Toast("请填写舒张压！");
                return;
            }
        }else if (inspection_nameStr.equals(inspectionItems[5])){
            if (Utils.isEmpty(one_num.getText().toString())){
                Toast("请填写心率次数！");
                return;
            }
        }
        submitInspectionDetail();
    }

    /**
     * Submits a new record as form fields shaped like data[Inspection][field]. The loading
     * indicator shown here is hidden in onSuccessLoad on both the success and the error branch.
     * The URL must match the literal that onSuccessLoad compares against, or the response is
     * ignored.
     */
    private void submitInspectionDetail() {
        showLoading();
        String url = "http://appdev.example/inspections/add.json";
        Map<String, String> customerInspectionMap = ObjectFactory.newHashMap();
        // The logged-in user's id is recorded as the creator of the inspection.
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        customerInspectionMap.put("data[Inspection][name]",inspection_name.getText().toString());
        customerInspectionMap.put("data[Inspection][creator]",userid);
        customerInspectionMap.put("data[Inspection][customer_id]",customer_id);
        customerInspectionMap.put("data[Inspection][inspection_date]",remind_time.getText().toString());
        customerInspectionMap.put("inajax","1");
        putShownValues(customerInspectionMap, "data[Inspection][%s]");
        requestLoad(url, customerInspectionMap);
    }

    /**
     * Puts the value of each shown field under String.format(keyFormat, "valN"); the chosen blood
     * sugar type is sent as val2.
     */
    private void putShownValues(Map<String, String> map, String keyFormat) {
        map.put(String.format(keyFormat, "val1"),one_num.getText().toString());
        // Visibility is tested against GONE only, so an INVISIBLE row would still be sent. With
        // keyFormat "data[Inspection][%s]", a blood pressure record yields the keys
        // data[Inspection][val1] and data[Inspection][val2].
        if (two_layout.getVisibility() != View.GONE){
            map.put(String.format(keyFormat, "val2"),two_num.getText().toString());
        }
        if (three_layout.getVisibility() != View.GONE){
            map.put(String.format(keyFormat, "val3"),three_num.getText().toString());
        }
        if (four_layout.getVisibility() != View.GONE){
            map.put(String.format(keyFormat, "val4"),four_num.getText().toString());
        }
        if (five_layout.getVisibility() != View.GONE){
            map.put(String.format(keyFormat, "val5"),five_num.getText().toString());
        }
        // Runs after the second row and writes the same val2 key. In the layouts that
        // showInspectionDialog sets, the blood sugar row and the second row are never shown
        // together.
        if (six_layout.getVisibility() != View.GONE){
            map.put(String.format(keyFormat, "val2"),six_num.getText().toString());
        }
    }

    /**
     * Handles responses to request() calls. The body is parsed with fastjson, and a "ret" of 0
     * means success. A delete success removes the local row and broadcasts before finishing, while
     * a failure shows the server's "msg". An edit success rewrites the local row, and a non-zero
     * ret on edit shows nothing.
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("submitInspectionDetail", "submitInspectionDetail"+response);
        Map<String, Object> InspectionMap = JSON.parseObject(response, Map.class);
        if (url.equals(deleteUrl)){
            if (MapUtil.getInt(InspectionMap, "ret") == 0) {
                myDataBase.deleteinspection(id);
                sendAddMedication();
                finish();
            } else {
                Toast(MapUtil.getString(InspectionMap, "msg"));
            }
        }
        else if(url.equals(editUrl)) {
            Log.d("InspectionMapeditUrl", "editUrl"+response);
            int ret = MapUtil.getInt(InspectionMap, "ret");
            if (ret == 0) {
                editInspetionDetail(customertwo_idMap);
            }
        }
    }
    /**
     * Writes the edited record into the local database, using plain "val1".."val5" keys through
     * the "%s" format rather than the bracketed keys sent to the server. The created time is reset
     * to now, and the ids and creator come from the intent map, not from the form.
     */
    private void editInspetionDetail(Map<String, String> customer_idMap){
        Map<String, String> inspectioneditmap = ObjectFactory.newHashMap();
        inspectioneditmap.put("id",MapUtil.getString(customer_idMap,"id"));
        inspectioneditmap.put("name",inspection_name.getText().toString());
        inspectioneditmap.put("created", TimeUtils.getCurTimeString());
        inspectioneditmap.put("cate_id",MapUtil.getString(customer_idMap,"cate_id"));
        putShownValues(inspectioneditmap, "%s");
        inspectioneditmap.put("customer_id",MapUtil.getString(customer_idMap,"customer_id"));
        inspectioneditmap.put("creator",MapUtil.getString(customer_idMap,"creator"));
        myDataBase.setItemInspectionSql(inspectioneditmap);
        sendAddMedication();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
            case R.id.go_next:
                if (wheregoin.equals("1")){
                    checkDetail();
                }else {
                    editcheckDetail();
                }
                break;
            case R.id.go_first:
                deleteMedication(id,"http://appdev.example/inspections/delete/");
                break;
            case R.id.remind_time_layout:
                // The date and the inspection type can only be changed in add mode; in the other
                // mode they stay as loaded.
                if (wheregoin.equals("1")){
                    // Hides the soft keyboard first so it does not cover the date picker.
                    hideKeyBoard();
                    pvTime.show();
                }
                break;
            case R.id.inspection_layout:
                if (wheregoin.equals("1")){
                    showInspectionDialog();
                }
                break;
            case R.id.six_layout:
                showBloodSugarDialog();
                break;
            case R.id.one_layout:
                // Turns focusability on before requesting focus, since requestFocus has no effect
                // on a view that cannot take focus, and then opens the keyboard for that row.
                one_num.setFocusable(true);
                one_num.setFocusableInTouchMode(true);
                one_num.requestFocus();
                openKeyboard();
                break;
            case R.id.two_layout:
                two_num.setFocusable(true);
                two_num.setFocusableInTouchMode(true);
                two_num.requestFocus();
                openKeyboard();
                break;
            case R.id.three_layout:
                three_num.setFocusable(true);
                three_num.setFocusableInTouchMode(true);
                three_num.requestFocus();
                openKeyboard();
                break;
            case R.id.four_layout:
                four_num.setFocusable(true);
                four_num.setFocusableInTouchMode(true);
                four_num.requestFocus();
                openKeyboard();
                break;
            case R.id.five_layout:
                five_num.setFocusable(true);
                five_num.setFocusableInTouchMode(true);
                five_num.requestFocus();
                openKeyboard();
                break;
        }
    }



    /**
     * Chooses the required fields from the second row's visibility rather than from the name. With
     * that row hidden, only the first value is required. With it shown, as for blood pressure and
     * lipids, both the first and second values are required, and the toasts name systolic and
     * diastolic pressure even for lipids.
     */
    private void editcheckDetail() {
        if (two_layout.getVisibility()== View.GONE){
            if (Utils.isEmpty(one_num.getText().toString())){
                Toast("请填写检测值");
                return;
            }
            editMedication(id,"http://appdev.example/inspections/edit/");
            return;
        }else {
            if (Utils.isEmpty(one_num.getText().toString())){
                Toast("请填写收缩压！");
                return;
            }
            if (Utils.isEmpty(two_num.getText().toString())){
                Toast("请填写舒张压！");
                return;
            }
            editMedication(id,"http://appdev.example/inspections/edit/");
            return;
        }
    }

    /**
     * The record id is appended to the base path, and the result is kept in deleteUrl before
     * sending so that onSuccess recognises the response.
     */
    private void deleteMedication(String id, String gourl) {
        Map<String, String> deleteMap = ObjectFactory.newHashMap();
        deleteMap.put("inajax", "1");
        deleteUrl = gourl + id;
        Log.d("deleteMap", "deleteMap"+deleteMap+"-----"+deleteUrl);
        request(deleteUrl, deleteMap);
    }
    /**
     * Sends only the visible value fields plus inajax; the name and date are not part of the edit
     * request. editUrl is stored before the request so onSuccess can match the reply.
     */
    private void editMedication(String id, String gourl) {
        Map<String, String> deleteMap = ObjectFactory.newHashMap();
        deleteMap.put("inajax", "1");
        putShownValues(deleteMap, "data[Inspection][%s]");
        editUrl = gourl + id;
        Log.d("deleteMap", "deleteMap"+deleteMap+"-----"+deleteUrl);
        request(editUrl, deleteMap);
    }


    /**
     * Handles the add response. On ret 0, the server's data.Inspection map is stored as the local
     * row. A last-task entry is then written with the record's customer_id as data_id, the current
     * time, and a name built from the prefix, name, val1 and val2; a blood pressure of 120 over 80
     * gives the prefix, then "血压(mmHg) 120 80".
     */
    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Map<String, Object> InspectionsAddMap = JSON.parseObject(response, Map.class);
        if (url.equals("http://appdev.example/inspections/add.json")){
            int ret = MapUtil.getInt(InspectionsAddMap, "ret");
            if (ret == 0) {
                Log.d("INSPECTIONSADDURL", "INSPECTIONSADDURL"+InspectionsAddMap);
                Map<String, String> data1 = MapUtil.getMap(InspectionsAddMap, "data");
                Map<String, String> InspectionMap = MapUtil.getMap(data1, "Inspection");
                myDataBase.setItemInspectionSql(InspectionMap);
                Map<String, String> lastTaskMap = ObjectFactory.newHashMap();
                lastTaskMap.put("data_id", MapUtil.getString(InspectionMap,"customer_id"));
                lastTaskMap.put("begintime", TimeUtils.getCurTimeString());
                lastTaskMap.put("name","检测数据："+
                        MapUtil.getString(InspectionMap,"name")+" "+
                        MapUtil.getString(InspectionMap,"val1")+" "+
                        MapUtil.getString(InspectionMap,"val2")+"");
                myDataBase.setlasttaskmapSql(lastTaskMap);
                // The loading indicator is hidden before finishing, so it does not outlive the
                // activity.
                hideLoading();
                sendAddMedication();
                finish();
            } else {
                hideLoading();
                Toast(MapUtil.getString(InspectionsAddMap, "msg"));
            }
        }

    }
    /**
     * Always opens with the first blood sugar type preselected, whatever six_num currently shows,
     * and closes as soon as an item is picked.
     */
    private void showBloodSugarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(bloodSugarItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                six_num.setText(bloodSugarItems[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Sets the inspection name and shows the rows for that item, mirroring setMedicationData.
     * Values typed into rows that become hidden stay in their fields but are skipped by
     * putShownValues.
     */
    private void showInspectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(inspectionItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inspection_name.setText(inspectionItems[which]);
                if (which == 4){
                    one_layout.setVisibility(View.VISIBLE);
                    two_layout.setVisibility(View.VISIBLE);
                    three_layout.setVisibility(View.GONE);
                    four_layout.setVisibility(View.GONE);
                    five_layout.setVisibility(View.GONE);
                    six_layout.setVisibility(View.GONE);
                    one_text_name.setText("收缩压");
                    two_text_name.setText("舒张压");
                }else if (which == 2){
                    one_layout.setVisibility(View.VISIBLE);
                    two_layout.setVisibility(View.GONE);
                    three_layout.setVisibility(View.GONE);
                    four_layout.setVisibility(View.GONE);
                    five_layout.setVisibility(View.GONE);
                    six_layout.setVisibility(View.VISIBLE);
                    one_text_name.setText("血糖值");
                }else if (which == 3){
                    one_layout.setVisibility(View.VISIBLE);
                    two_layout.setVisibility(View.VISIBLE);
                    three_layout.setVisibility(View.VISIBLE);
                    four_layout.setVisibility(View.VISIBLE);
                    five_layout.setVisibility(View.VISIBLE);
                    six_layout.setVisibility(View.GONE);
                    one_text_name.setText("总胆固醇TC(mmol/L)");
                    two_text_name.setText("甘油三酯TG(mmol/L)");
                }else {
                    one_layout.setVisibility(View.VISIBLE);
                    two_layout.setVisibility(View.GONE);
                    three_layout.setVisibility(View.GONE);
                    four_layout.setVisibility(View.GONE);
                    five_layout.setVisibility(View.GONE);
                    six_layout.setVisibility(View.GONE);
                    if (which == 0){
                        one_text_name.setText("身高值");
                    }
                    if (which == 1){
                        one_text_name.setText("体重值");
                    }
                    if (which == 5){
                        one_text_name.setText("心率次数");
                    }
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Broadcasts a fixed action after every successful add, delete or edit, so receivers
     * registered for that action can refresh their lists.
     */
    public void sendAddMedication() {
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddMedicationRecordActivity.InspectionListActivity");
        sendBroadcast(intent);
    }
    /**
     * Shows today's date as the default, built as year-month-day with a trailing space. The month
     * gets +1 because Calendar.MONTH is zero-based: month index 2 is shown as 3. The picker offers
     * only year, month and day with empty unit labels, starts on today, and replaces the text with
     * TimeUtils.getTime of the picked date.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        nowyeear =selectedDate.get(Calendar.YEAR);
        mYear=selectedDate.get(Calendar.YEAR);
        mMonth=selectedDate.get(Calendar.MONTH);
        mDay=selectedDate.get(Calendar.DAY_OF_MONTH);
        remind_time.setText(new StringBuffer().append(mYear).append("-").
                append(mMonth+1).append("-").append(mDay).append(" "));

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                remind_time.setText(TimeUtils.getTime(date));
            }
        })
                .setSubmitColor(0xFF0C9794)
                .setCancelColor(0xFF0C9794)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .build();

    }
}
