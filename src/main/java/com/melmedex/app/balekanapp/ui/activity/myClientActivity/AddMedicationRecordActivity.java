/*
 * Android screen for adding a client's medication record or for editing or deleting an existing
 * one. The launch map's "wheregouin" value picks the mode: "1" means add, and any other value
 * means edit, with the fields prefilled from that map. In add mode a validated form is posted
 * through requestLoad. onSuccessLoad then stores the returned record locally, and when the
 * reminder is on it chains a second post that creates a schedule before the screen closes. In edit
 * mode request() sends an edit or a delete, and onSuccess tells the replies apart by comparing the
 * URL with the stored editUrl or deleteUrl. A shared text watcher derives the end and reminder
 * dates from the four amount fields, and typeother tells the single date picker which of the two
 * date fields to fill.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class AddMedicationRecordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout left_top_button;
    private TextView at_member_title,medication_name,remind_time;
    private RelativeLayout medication_layout,company_celect_layout,end_time_layout,remind_time_layout,company_celect_day_layout;
    private EditText how_all_companay,company_all_num;
    private TextView company_celect_text,company_celect_day_text;
    private String customer_id;
    private EditText how_day_companay,company_day_num;
    private Context context;
    /**
     * Launch data read in getData. It is kept so that editMedicationDetail can copy unchanged
     * columns from it, and so that it can be stored as the "Customer" half of a today-task entry.
     */
    private Map<String, String>  customer_idMap;
    /**
     * Today's year, zero-based month and day, filled by initTimePicker and used only to preset the
     * two date fields.
     */
    int mYear, mMonth, mDay;
    private MyDataBase myDataBase;
    /**
     * Full URLs of the last edit or delete request, kept so onSuccess can tell which request a
     * reply belongs to. Each stays null until its request is built.
     */
    private String deleteUrl,editUrl;
    private Button go_first,go_next;
    /**
     * Record id, set only in edit mode. In add mode the launch "id" is stored as customer_id
     * instead.
     */
    private String id;
    private String wheregoin;
    private ToggleButton togglebutton;
    int nowyeear;
    private TimePickerView pvTime;
    /**
     * Selects which field the shared date picker writes to: 1 for the end date, 2 for the reminder
     * date. onClick sets it just before pvTime.show().
     */
    private int typeother=1;
    /**
     * Shared by both unit rows. showUnitDialog writes the chosen entry to both labels at once.
     */
    private String[] doseUnits = new String[]{"克", "毫克", "微克", "毫升", "U","单位"};
    /**
     * Shared scratch values. The validators, the request builders and the text watcher each reload
     * them from the views before using them.
     */
    private String medicationName = "",medicationguige = "",medicationCount = "",medicationperdose = "",medacationdaycount = "";
    private TextView edd_time;
    /**
     * Reminder flag, 1 for on and 0 for off, kept in step with the toggle by onCheckedChanged. It
     * starts at 1. It is sent to the server as "1"/"0" but saved locally as "true"/"false".
     */
    private int isSelect=1;
    /**
     * Inflates the layout and registers the screen with the app-wide activity manager. The
     * database instance must exist before initView, because the reply handlers write to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medication_record);
        AppManage.getAppManager().addActivity(this);
        context=this;
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }
    /**
     * Binds every view and wires the listeners. initTimePicker runs before getData because it
     * writes today's date into both date fields, which edit mode then overwrites with the stored
     * values. The watcher is attached before getData, so the prefill in setMedicationData also
     * triggers it.
     */
    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        medication_layout = (RelativeLayout) findViewById(R.id.medication_layout);
        medication_name = (TextView)findViewById(R.id.medication_name);
        how_all_companay  = (EditText)findViewById(R.id.how_all_companay);
        company_all_num  = (EditText)findViewById(R.id.company_all_num);
        how_day_companay = (EditText)findViewById(R.id.how_day_companay);
        company_day_num = (EditText)findViewById(R.id.company_day_num);
        at_member_title = (TextView)findViewById(R.id.at_member_title);
        company_celect_layout = (RelativeLayout)findViewById(R.id.company_celect_layout);
        company_celect_day_layout = (RelativeLayout)findViewById(R.id.company_celect_day_layout);
        company_celect_text = (TextView)findViewById(R.id.company_celect_text);
        company_celect_day_text = (TextView)findViewById(R.id.company_celect_day_text);
        end_time_layout = (RelativeLayout)findViewById(R.id.end_time_layout);
        edd_time = (TextView)findViewById(R.id.edd_time);
        remind_time = (TextView)findViewById(R.id.remind_time);
        remind_time_layout = (RelativeLayout)findViewById(R.id.remind_time_layout);
        togglebutton = (ToggleButton)findViewById(R.id.togglebutton);
        go_first = (Button)findViewById(R.id.go_first);
        go_next = (Button)findViewById(R.id.go_next);
        left_top_button.setOnClickListener(this);
        medication_layout.setOnClickListener(this);
        company_celect_layout.setOnClickListener(this);
        company_celect_day_layout.setOnClickListener(this);
        end_time_layout.setOnClickListener(this);
        remind_time_layout.setOnClickListener(this);
        go_first.setOnClickListener(this);
        go_next.setOnClickListener(this);
        togglebutton .setOnCheckedChangeListener(this);
        company_day_num.addTextChangedListener(textWatcher);
        how_all_companay.addTextChangedListener(textWatcher);
        company_all_num.addTextChangedListener(textWatcher);
        how_day_companay.addTextChangedListener(textWatcher);
        initTimePicker();
        getData();
    }
    /**
     * Reads the launch map and switches the title, the delete button and the field meanings
     * between add and edit mode. The mode key is spelled "wheregouin".
     */
    private void getData() {
        customer_idMap =  (Map<String, String> ) IntentUtil.getData(getIntent());
        Log.d("customer_idMap","customer_idMap======"+customer_idMap);
        wheregoin = MapUtil.getString(customer_idMap,"wheregouin");
        // Add mode: the launch "id" is the customer's id, and the delete button is hidden because
        // there is no record yet.
        if(wheregoin.equals("1")){
            at_member_title.setText("添加用药记录");
            customer_id = MapUtil.getString(customer_idMap,"id");
            go_first.setVisibility(View.GONE);
        }else{
            // Edit mode: "id" is the record's own id, and the customer comes from its own
            // "customer_id" key.
            id = MapUtil.getString(customer_idMap,"id");
                customer_id = MapUtil.getString(customer_idMap,"customer_id");
                go_first.setVisibility(View.VISIBLE);
                go_next.setVisibility(View.VISIBLE);
                at_member_title.setText("修改用药记录");
                setMedicationData(customer_idMap);
        }
    }

    /**
     * Prefills the form from a stored record. The single "unit" value fills both unit labels.
     */
    private void setMedicationData(Map<String, String> customer_idMap) {
        String unit = MapUtil.getString(customer_idMap,"unit");
        String count = MapUtil.getString(customer_idMap,"count");
        String perdose = MapUtil.getString(customer_idMap,"perdose");
        String ended = MapUtil.getString(customer_idMap,"ended");
        String frequency = MapUtil.getString(customer_idMap,"frequency");
        String remind_date = MapUtil.getString(customer_idMap,"remind_date");
        String remind= MapUtil.getString(customer_idMap,"remind");
        medication_name.setText(MapUtil.getString(customer_idMap,"name"));
        how_all_companay.setText(MapUtil.getString(customer_idMap,"guige"));
        company_celect_text.setText(unit);
        company_all_num.setText(count);
        how_day_companay.setText(perdose);
        company_celect_day_text.setText(unit);
        // Setting this last amount field lets the watcher compute dates from the prefilled
        // amounts. The two lines after it then overwrite those dates with the stored ended and
        // remind_date values, so the stored dates win.
        company_day_num.setText(frequency);
        edd_time.setText(ended);
        remind_time.setText(remind_date);
        // "true" is the text that onSuccessLoad saves locally for an active reminder. setChecked
        // fires onCheckedChanged only when the state actually changes, so the visibility is also
        // set here directly.
        if(remind.equals("true")){
            togglebutton.setChecked(true);
            remind_time_layout.setVisibility(View.VISIBLE);
        }else{
            togglebutton.setChecked(false);
            remind_time_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every clickable view. Both unit rows open the same dialog, and both date rows share
     * one picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
            // The same submit button validates for add or for edit, depending on the launch mode.
            case R.id.go_next:
                if(wheregoin.equals("1")){
                    checkDetail();
                }else{
                    checkEdit();
                }
                break;
            // Deletes by the record id, which is set only in edit mode, the only mode where this
            // button is shown.
            case R.id.go_first:
                deleteMedication(id,"http://app.example/medication_records/delete/");
                break;
            case R.id.medication_layout:
                // onActivityResult reads the chosen name from the "medication_name" extra when
                // request code 1 returns RESULT_OK.
                IntentUtil.startActivityForResult(this, DrugsInputActivity.class,2, 1);
                break;
            case R.id.company_celect_layout://选择用药数量单位
                showUnitDialog();
                break;
            case R.id.company_celect_day_layout://选择用药数量单位
                showUnitDialog();
                break;

            case R.id.end_time_layout://预计用药结束时间
                // typeother must be set before show(), because the picker's single callback reads
                // it to pick the target field.
                typeother=1;
                pvTime.show();
                break;
            case R.id.remind_time_layout://选择提醒时间
                typeother=2;
                pvTime.show();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String getData = data.getStringExtra("medication_name");
                    medication_name.setText(getData);
                }
                break;
        }
    }
    /**
     * Validates the edit form. Fields are checked in screen order, so only the first empty one is
     * reported. A successful check leads to EditMedication.
     */
    private void checkEdit() {
        medicationName= medication_name.getText().toString().trim();
        medicationguige = how_all_companay.getText().toString().trim();
        medicationCount = company_all_num.getText().toString().trim();
        medicationperdose = how_day_companay.getText().toString().trim();
        medacationdaycount = company_day_num.getText().toString().trim();
        if (Utils.isEmpty(medicationName)) {
            Toast("请选择药品名称！");
        }  else if (Utils.isEmpty(medicationguige)){
            Toast("请填写药品规格！");
        } else if (Utils.isEmpty(medicationCount)){
            Toast("请填写药品数量！");
        } else if (Utils.isEmpty(medicationperdose)){
            Toast("请填写药品每天计量！");
        }else if (Utils.isEmpty(medacationdaycount)){
            Toast("请填写药品每天用药数量！");
        } else {
            EditMedication(id,"http://app.example/medication_records/edit/");
        }
    }

    /**
     * Sends the seven edited fields plus inajax to the edit endpoint, with the record id appended
     * to the path. It uses request(), so the reply arrives in onSuccess and not in onSuccessLoad.
     */
    private void EditMedication(String id, String gourl) {
        Map<String, String> deleteMap = ObjectFactory.newHashMap();
        deleteMap.put("inajax", "1");
        deleteMap.put("data[MedicationRecord][name]", medicationName);
        deleteMap.put("data[MedicationRecord][guige]", medicationguige);
        deleteMap.put("data[MedicationRecord][count]", medicationCount);
        deleteMap.put("data[MedicationRecord][perdose]", medicationperdose);
        deleteMap.put("data[MedicationRecord][frequency]",medacationdaycount);
        deleteMap.put("data[MedicationRecord][unit]",company_celect_text.getText().toString());
        deleteMap.put("data[MedicationRecord][ended]",edd_time.getText().toString());
        // Storing the full URL is what lets onSuccess recognize this reply by exact string match.
        editUrl = gourl + id;
        Log.d("editMap", "deleteMap" + deleteMap+"-----"+editUrl);
        request(editUrl, deleteMap);
    }
    /**
     * The delete request carries only inajax. The record is identified by the id appended to the
     * path.
     */
    private void deleteMedication(String id, String gourl) {
        Map<String, String> deleteMap = ObjectFactory.newHashMap();
        deleteMap.put("inajax", "1");
        deleteUrl = gourl + id;
        Log.d("deleteMap", "deleteMap" + deleteMap+"-----"+deleteUrl);
        request(deleteUrl, deleteMap);
    }

    /**
     * Shows the reminder date row only while the toggle is on, and mirrors the state into isSelect
     * for the add request.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
           isSelect = 1;
            remind_time_layout.setVisibility(View.VISIBLE);
        }else {
            isSelect = 0;
            remind_time_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the add form. Unlike checkEdit, it also rejects the name when it still equals the
     * literal compared here.
     */
    private void checkDetail() {
        medicationName= medication_name.getText().toString().trim();
        medicationguige = how_all_companay.getText().toString().trim();
        medicationCount = company_all_num.getText().toString().trim();
        medicationperdose = how_day_companay.getText().toString().trim();
        medacationdaycount = company_day_num.getText().toString().trim();
        if ("请选择".equals(medicationName) ||Utils.isEmpty(medicationName)) {
            Toast("请选择药品名称！");
        }  else if (Utils.isEmpty(medicationguige)){
            Toast("请填写药品规格！");
        } else if (Utils.isEmpty(medicationCount)){
            Toast("请填写药品数量！");
        } else if (Utils.isEmpty(medicationperdose)){
            Toast("请填写药品每天计量！");
        }else if (Utils.isEmpty(medacationdaycount)){
            Toast("请填写药品每天用药数量！");
        } else {
            submitbillDetail();
        }
    }

    /**
     * Builds the add request. showLoading is matched by hideLoading in every reply path of
     * onSuccessLoad. The start date is always today, and remind_date is sent whatever the toggle
     * state.
     */
    private void submitbillDetail() {
        showLoading();
        Map<String, String> customerIllnessRecordMap = ObjectFactory.newHashMap();
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        customerIllnessRecordMap.put("data[MedicationRecord][name]", medicationName);
        customerIllnessRecordMap.put("data[MedicationRecord][creator]", userid);
        customerIllnessRecordMap.put("data[MedicationRecord][customer_id]", customer_id);
        customerIllnessRecordMap.put("data[MedicationRecord][guige]", medicationguige);
        customerIllnessRecordMap.put("data[MedicationRecord][count]", medicationCount);
        customerIllnessRecordMap.put("data[MedicationRecord][perdose]", medicationperdose);
        customerIllnessRecordMap.put("data[MedicationRecord][frequency]",medacationdaycount);
        customerIllnessRecordMap.put("data[MedicationRecord][unit]",company_celect_text.getText().toString());
        customerIllnessRecordMap.put("data[MedicationRecord][ended]",edd_time.getText().toString());
        customerIllnessRecordMap.put("data[MedicationRecord][started]", TimeUtils.getCurrentDateother());
        // Concatenating with "" turns the int flag into "1" or "0".
        customerIllnessRecordMap.put("data[MedicationRecord][remind]",""+isSelect);
        customerIllnessRecordMap.put("data[MedicationRecord][remind_date]",remind_time.getText().toString());
        customerIllnessRecordMap.put("inajax", "1");
        requestLoad("http://app.example/medication_records/add.json", customerIllnessRecordMap);
    }
    /**
     * Handles replies to request() calls only, which means the edit and delete requests. The add
     * and schedule posts go through onSuccessLoad.
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("onSuccessonSuccess", "MEDICATION_RECORDSADDURL=" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // deleteUrl stays null until a delete is sent, and equals(null) is false, so an edit reply
        // cannot match this branch.
        if(url.equals(deleteUrl)){
            // On ret 0 the local record is removed and listeners are notified before the screen closes.
            Toast(MapUtil.getString(responseMap, "msg"));
            if(MapUtil.getInt(responseMap,"ret")==0){
                myDataBase.deletemedicationRecord(id);
                sendAddMedication();
                finish();
            }
        }else if(url.equals(editUrl)){
            Log.d("editUrleditUrl", "MEDICATION_RECORDSADDURL=" + response);
            if(MapUtil.getInt(responseMap,"ret")==0){
                // Passes the launch map so that columns not on the form keep their stored values.
                editMedicationDetail(customer_idMap);
            }
        }
    }

    /**
     * Rewrites the local row after a successful edit. Form fields are read again from the views,
     * while id, cate_id, creator, created, remind, remind_date and customer_id come from the
     * launch map. started is reset to today.
     */
    private void editMedicationDetail(Map<String, String>customer_idMap) {
        medicationName= medication_name.getText().toString().trim();
        medicationguige = how_all_companay.getText().toString().trim();
        medicationCount = company_all_num.getText().toString().trim();
        medicationperdose = how_day_companay.getText().toString().trim();
        medacationdaycount = company_day_num.getText().toString().trim();
        Map<String,String> medicationMap = ObjectFactory.newHashMap();
        medicationMap.put("id",MapUtil.getString(customer_idMap,"id"));
        medicationMap.put("name",medicationName);
        medicationMap.put("count",medicationCount);
        medicationMap.put("cate_id",MapUtil.getString(customer_idMap,"cate_id"));
        medicationMap.put("frequency",medacationdaycount);
        medicationMap.put("ended",edd_time.getText().toString());
        medicationMap.put("remind",MapUtil.getString(customer_idMap,"remind"));
        medicationMap.put("perdose",medicationperdose);
        medicationMap.put("creator",MapUtil.getString(customer_idMap,"creator"));
        medicationMap.put("unit",company_celect_text.getText().toString());
        medicationMap.put("remind_date",MapUtil.getString(customer_idMap,"remind_date"));
        medicationMap.put("started",TimeUtils.getCurrentDateother());
        medicationMap.put("guige",medicationguige);
        medicationMap.put("customer_id",MapUtil.getString(customer_idMap,"customer_id"));
        medicationMap.put("created",MapUtil.getString(customer_idMap,"created"));
        myDataBase.setItenmedicationRecord(medicationMap);
        sendAddMedication();
        finish();
    }

    /**
     * Presets both date fields to today and builds the single shared date picker. Calendar.MONTH
     * is zero-based, so month index 2 is written as 3. Parts are not zero-padded, and a space
     * trails the text.
     */
    private void initTimePicker() {
        final Calendar selectedDate = Calendar.getInstance();
        nowyeear = selectedDate.get(Calendar.YEAR);
        mYear = selectedDate.get(Calendar.YEAR);
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        edd_time.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1)
                .append("-").append(mDay).append(" "));
        remind_time.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1)
                .append("-").append(mDay).append(" "));
        // The picker shows year, month and day only, starts at today, and sends its result to
        // edd_time or remind_time depending on typeother.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if(typeother==1){
                    edd_time.setText(TimeUtils.getTime(date));
                }else if(typeother==2){
                    remind_time.setText(TimeUtils.getTime(date));
                }
            }
        })
                .setSubmitColor(0xFF0C9794)//确定按钮文字颜色
                .setCancelColor(0xFF0C9794)//取消按钮文字颜色
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .setDividerColor(0xFF444444)

                .setContentSize(20)
                .setDate(selectedDate)
                .build();

    }

    /**
     * Single-choice list that always opens with the first unit preselected, whatever is currently
     * shown. A tap writes that unit to both labels and closes the dialog. Only company_celect_text
     * is sent to the server.
     */
    private void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(doseUnits, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        company_celect_text.setText(doseUnits[which]);
                        company_celect_day_text.setText(doseUnits[which]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * Broadcasts a fixed action string so that receivers registered for it elsewhere can refresh
     * after an add, edit or delete.
     */
    public void sendAddMedication() {
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddMedicationRecordActivity.AddMedicationRecordActivity");
        sendBroadcast(intent);
    }
    /**
     * Sent only when a newly created schedule begins today, after its today-task entry has been
     * stored.
     */
    public void sendHomeBordercast() {
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddMyClientActivity。ServiceProcessingActivity.ServiceProcessingActivity");
        sendBroadcast(intent);
    }
    /**
     * Posts a schedule linked to the customer (model "Customer", data_id = customer id), with the
     * alarm on and the schedule not yet complete. Its begin time is the reminder date. For cate_id
     * "3", the only value passed in the shown code, the end time is that same date.
     */
    private void submitTask(String customerid,String cate_id,String str) {
        final Map<String, String> taskMap = ObjectFactory.newHashMap();
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        taskMap.put("data[Schedule][name]", str);
        taskMap.put("data[Schedule][creator]", userid);
        taskMap.put("data[Schedule][data_id]", customerid);
        taskMap.put("data[Schedule][model]", "Customer");
        taskMap.put("data[Schedule][alarmable]", "1");
        taskMap.put("data[Schedule][complete]", "0");
        taskMap.put("inajax", "1");
        taskMap.put("data[Schedule][cate_id]",cate_id);
        if("3".equals(cate_id)){
            taskMap.put("data[Schedule][endtime]", remind_time.getText().toString());
        }
        taskMap.put("data[Schedule][begintime]",remind_time.getText().toString());
        Log.d("taskMap", "taskMap" +taskMap);
        requestLoad("http://app.example/schedules/add.json", taskMap);
    }
    /**
     * Second half of the add flow, handling the add post and then the schedule post. For example,
     * with the reminder on: add reply ret 0, then local save, then submitTask, then the schedule
     * reply, then close. With it off, the screen closes right after the local save.
     */
    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Log.d("taskMap", "response" +response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if(url.equals("http://app.example/medication_records/add.json")){
            if(MapUtil.getInt(responseMap,"ret")==0){
                // The saved record is read from data.MedicationRecord in the reply. remind is
                // stored as "true"/"false" text, which setMedicationData later compares against.
                Map<String, String>  MedicationRecordMap =MapUtil.getMap(MapUtil.getMap(responseMap,"data"),"MedicationRecord");
                if(isSelect==1){
                    MedicationRecordMap.put("remind", "true");
                    // remind_date is overwritten only when the reminder is on. Otherwise the
                    // server's value is kept.
                    MedicationRecordMap.put("remind_date",remind_time.getText().toString());
                }else{
                    MedicationRecordMap.put("remind", "false");
                }
                Log.d("MedicationRecordMapMed", "MedicationRecordMap" +MedicationRecordMap);
                myDataBase.setItenmedicationRecord(MedicationRecordMap);
                // Records this add as the latest task entry, stamped with the current time and
                // linked to the record's customer.
                Map<String, String> lastTaskMap = ObjectFactory.newHashMap();
                lastTaskMap.put("begintime", TimeUtils.getCurTimeString());
                lastTaskMap.put("data_id", MapUtil.getString(MedicationRecordMap,"customer_id"));
                lastTaskMap.put("name", "用药记录：" + MapUtil.getString(MedicationRecordMap,"name"));
                myDataBase.setlasttaskmapSql(lastTaskMap);
                Log.d("isSelect", "isSelect===" + isSelect);
                // With the reminder on, the loading indicator stays up and the screen stays open
                // until the schedule reply arrives.
                if(isSelect==1){
                    submitTask(customer_id, "3",medication_name.getText().toString());
                }else{
                    hideLoading();
                    sendAddMedication();
                    finish();
                }
            }else{
                hideLoading();
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        }else if(url.equals("http://app.example/schedules/add.json")) {
            if(MapUtil.getInt(responseMap,"ret")==0){
                Map<String, String> dataMap =MapUtil.getMap(responseMap,"data");
                Map<String, String> lastTaskMap = ObjectFactory.newHashMap();
                lastTaskMap.put("name", "用药回访提醒:" + MapUtil.getString(dataMap,"name"));
                lastTaskMap.put("begintime", TimeUtils.getCurTimeString());
                lastTaskMap.put("data_id", MapUtil.getString(dataMap,"data_id"));
                myDataBase.setlasttaskmapSql(lastTaskMap);
                String begintime = MapUtil.getString(dataMap,"begintime");
                Log.d("todayTaskMap", "todayTaskMap111111111" + begintime);
                // Only a schedule starting today is copied into the today list. It is paired with
                // the launch map, which in add mode holds the customer id under "id".
                if (TimeUtils.IsToday(begintime)) {
                    Map<String,Object> todayTaskMap = ObjectFactory.newHashMap();
                    todayTaskMap.put("Customer", customer_idMap);
                    todayTaskMap.put("Schedule", dataMap);
                    Log.d("todayTaskMap", "todayTaskMap2222" + todayTaskMap);
                    myDataBase.setOnceTodayDataMap(todayTaskMap);
                    sendHomeBordercast();
                }
            }else{
                Toast(MapUtil.getString(responseMap, "msg"));
            }
            hideLoading();
            sendAddMedication();
            finish();
        }
    }
    /**
     * Every keystroke in any of the four amount fields recomputes both edd_time and remind_time,
     * but only once all four are non-empty numbers and the daily amount (dose × times a day) is not
     * zero; otherwise both dates stay as they are. Any date picked earlier is overwritten by the
     * next edit that can be computed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        // Runs on every change to any of the four watched fields, including the setText calls made
        // while prefilling.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            medicationguige = how_all_companay.getText().toString().trim();
            medicationCount = company_all_num.getText().toString().trim();
            medicationperdose = how_day_companay.getText().toString().trim();
            medacationdaycount = company_day_num.getText().toString().trim();
            if (!Utils.isEmpty(medicationguige)
                    && !Utils.isEmpty(medicationCount)
                    && !Utils.isEmpty(medicationperdose)
                    && !Utils.isEmpty(medacationdaycount)) {
                float allMedication, allcount, dayMedication, dayCount;
                // Partial or non-numeric input such as "." or "-" while typing throws here. The
                // watcher then returns and leaves both dates unchanged.
                try {
                    allMedication = Float.valueOf(medicationguige);
                    allcount  = Float.valueOf(medicationCount);
                    dayMedication  = Float.valueOf(medicationperdose);
                    dayCount  = Float.valueOf(medacationdaycount);
                } catch (NumberFormatException e) {
                    return;
                }
                // Total supply is spec × quantity, and daily use is per-dose amount × times per
                // day, all in float.
                float allsize = allMedication*allcount;
                float daysize = dayMedication*dayCount;
                if (daysize == 0) {
                    return;
                }
                int all;
                // Worked example, exact division: spec 10 × quantity 3 = 30 in total, dose 2 × 5
                // times a day = 10 per day, so supplyDays = 3 and all = 3 - 3 = 0. With a remainder:
                // 10 × 2 = 20 against 6 per day gives supplyDays = 3 and all = 3 - 2 = 1. The
                // reminder offset is always 2 or 3 below the end offset, and it can go negative
                // when the supply is short.
                if(allsize%daysize!=0){
                    all =(int)(allsize/daysize)-2;
                }else{
                      all =(int)(allsize/daysize)-3;
                }
                // The cast truncates: 20 / 6 ≈ 3.33 gives supplyDays = 3. Both values are day
                // offsets passed to TimeUtils.GetDateAdd.
                int supplyDays=(int)(allsize/daysize);
                edd_time.setText(TimeUtils.GetDateAdd(supplyDays));
                remind_time.setText(TimeUtils.GetDateAdd(all));
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
