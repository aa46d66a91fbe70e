/*
 * Builds a form that creates a scheduled reminder task for one customer, whose map comes from the
 * launching Intent, and posts it to a schedules endpoint. The task type picked in a single-choice
 * dialog is written into inspection_name, whose text watcher swaps the visible rows and sets
 * selectType to 0, 1 or 2, which go_next maps to category "2", "3" or "4". One shared
 * TimePickerView fills either date field, chosen by typeother. An OptionsPickerView of 1 to 30
 * fills the repeat count, and its row is shown only while the toggle is checked. On a ret 0
 * response the task is written to the local database, broadcasts go out and the screen closes.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.melmedex.app.balekanapp.util.pickerView.ProvinceBean;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 创建任务
 */

public class AddTaskActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private LinearLayout left_top_button;
    private Button go_next;
    private RelativeLayout inspection_layout,one_layout,two_layout,tixin_layout,remind_time_layout;//检测项目
    private TextView inspection_name,one_text_name,task_explian,end_time,tixin_time,remind_time;//检测名称
    private RelativeLayout oneone_layout;//常规回复填写
    private EditText taskone_explian;//常规回复填写
    private ToggleButton togglebutton;//周期复选框
    /**
     * The order matters: the text watcher compares the chosen text with these entries by index, so
     * index 0, 1 and 2 give selectType 0, 1 and 2 and later categories "2", "3" and "4".
     */
    private String[] taskTypes =new String[]{"常规回访提醒","用药结束提醒","用户检测提醒"};
    /**
     * Entries appear in the dialog for the detection type, and the tapped text, spaces included,
     * becomes the task name sent to the server.
     */
    private String[] measureItems =new String[]{"身高（cm）","体重（kg）"," 空腹血糖（mmol/L）","早餐后2h血糖（mmol/L）","中餐后2h血糖（mmol/L）"," 晚餐后2h血糖（mmol/L）",
            "血压（mmHg）","心率（次/分钟）"};
    private TimePickerView pvTime;
    private OptionsPickerView pvOptions;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Chooses which field the shared time picker writes to: 1 for tixin_time, 2 for end_time. It
     * is set just before each pvTime.show().
     */
    private int typeother=1;
    /**
     * Decides both which rows the form shows and which validation and category go_next uses.
     */
    private int selectType=0;
    /**
     * Kept whole because a same-day task stores it under "Customer" next to the returned schedule.
     */
    private Map<String,String> customerMap;
    private MyDataBase myDataBase;
    /**
     * Captured once in initTimePicker. Calendar months are zero-based, so every text built from
     * them adds 1 to mMonth.
     */
    int mYear,mMonth,mDay,nowyeear;
    private Context context;
    /**
     * Customer id read from customerMap and sent as the schedule's data_id.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        context = this;
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(AddTaskActivity.this);
        // Must run after setContentView, because every findViewById call needs the inflated
        // layout.
        InitView();
    }

    private void InitView(){
        inspection_layout=(RelativeLayout)findViewById(R.id.inspection_layout);
        inspection_name=(TextView)findViewById(R.id.inspection_name);
        one_layout=(RelativeLayout)findViewById(R.id.one_layout);
        one_text_name=(TextView)findViewById(R.id.one_text_name);
        task_explian=(TextView)findViewById(R.id.task_explian);
        two_layout=(RelativeLayout)findViewById(R.id.two_layout);
        end_time=(TextView)findViewById(R.id.end_time);
        tixin_layout=(RelativeLayout)findViewById(R.id.tixin_layout);
        tixin_time=(TextView)findViewById(R.id.tixin_time);
        left_top_button=(LinearLayout)findViewById(R.id.left_top_button);
        go_next=(Button)findViewById(R.id.go_next);
        oneone_layout=(RelativeLayout)findViewById(R.id.oneone_layout);
        taskone_explian=(EditText)findViewById(R.id.taskone_explian);
        togglebutton=(ToggleButton)findViewById(R.id.togglebutton);
        remind_time_layout=(RelativeLayout)findViewById(R.id.remind_time_layout);
        remind_time=(TextView)findViewById(R.id.remind_time);
        inspection_layout.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        tixin_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        go_next.setOnClickListener(this);
        // textWatcher is set by its field initializer during construction, so it already exists
        // when onCreate registers it here.
        inspection_name.addTextChangedListener(textWatcher);
        togglebutton.setOnCheckedChangeListener(this);
        remind_time_layout.setOnClickListener(this);
        // Besides building the picker, this writes today's date into tixin_time and end_time, so
        // both have a value before the user picks anything.
        initTimePicker();
        // The 30 options must be in the list before initOptionPicker passes it to setPicker.
        initOptionData();
        initOptionPicker();
        getData();

    }
    private void getData() {
        Intent intent= getIntent();
        customerMap = (Map<String, String>)IntentUtil.getData(intent);
        Log.d("customerMapcustomer","customerMap==="+customerMap);
        // Read once at start. Every later submission reuses this id.
        id = MapUtil.getString(customerMap, "id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.go_next:
                // The three checks are separate ifs, but selectType holds one value, so only one
                // block runs per tap.
                if(selectType==0){
                    String oneonetast=taskone_explian.getText().toString();//自己编写的
                    String rendtime=remind_time.getText().toString();
                    // A repeat count is required only when the repeat toggle is on. Without it the
                    // task is sent as a one-off.
                    if(togglebutton.isChecked()&& Utils.isEmpty(rendtime)){
                        Toast("输入周期提醒时间！");
                    }else{
                        submitTask(id,"2",oneonetast);
                    }
                }
                if(selectType==1){
                    String oneotast=task_explian.getText().toString();//名称
                    String rendtime=remind_time.getText().toString();
                    // "请选择" is the placeholder the text watcher writes when this type is picked.
                    // If it is still there, no drug was chosen.
                    if("请选择".equals(oneotast)){
                        Toast("请选择用药名称！");
                    } else if(togglebutton.isChecked()&& Utils.isEmpty(rendtime)){
                        Toast("输入周期提醒时间！");
                    }else{
                        submitTask(id,"3",oneotast);
                    }
                }
                if(selectType==2){
                    String oneotast=task_explian.getText().toString();//名称
                    String rendtime=remind_time.getText().toString();
                    if("请选择".equals(oneotast)){
                        Toast("请选择检测名称！");
                    } else if(togglebutton.isChecked()&& Utils.isEmpty(rendtime)){
                        Toast("输入周期提醒时间！");
                    }else{
                        submitTask(id,"4",oneotast);
                    }
                }
                break;
            case R.id.remind_time_layout:
                pvOptions.show();
                break;
            case R.id.inspection_layout:
                showChoiceDialog(taskTypes,1);
                break;
            case R.id.one_layout:
                // one_layout is hidden for type 0, so only types 1 and 2 reach here. Request code
                // 1 matches the case handled in onActivityResult.
                if(selectType==1){
                IntentUtil.startActivityForResult(AddTaskActivity.this, DrugsInputActivity.class,2,1);
                }
                if(selectType==2){
                    showChoiceDialog(measureItems,2);
                }
                break;
            case R.id.two_layout://用药结束时间
                // two_layout, the end-date row, is visible only for type 1, so this guard just
                // mirrors that state.
                if(selectType==1) {
                    typeother=2;
                    pvTime.show();
                }
                break;
            case R.id.tixin_layout://提醒时间
                typeother=1;
                pvTime.show();
                break;

        }

    }
    /**
     * Builds form fields in bracketed data[Schedule][...] keys and hands them to
     * BaseActivity.requestLoad. A successful reply comes back through onSuccessLoad.
     */
    private void submitTask(String customerid,String cate_id,String str){
        Map<String,String> taskMap= ObjectFactory.newHashMap();
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        taskMap.put("data[Schedule][name]",str);
        taskMap.put("data[Schedule][creator]",userid);
        taskMap.put("data[Schedule][data_id]",customerid);
        taskMap.put("data[Schedule][model]","Customer");
        taskMap.put("data[Schedule][alarmable]","1");
        taskMap.put("data[Schedule][complete]","0");
        taskMap.put("inajax","1");
        taskMap.put("data[Schedule][cate_id]",cate_id);//2 常规惠村 3 用药结束 4 检测项目
        // Only the medication category carries an end date. For the others the end_time text is
        // never sent.
        if("3".equals(cate_id)){
            taskMap.put("data[Schedule][endtime]",end_time.getText().toString());
        }
        // Sent as text in whichever form the field holds: the startup default "year-month-day "
        // with a trailing space, or TimeUtils.getTime output after a pick.
        taskMap.put("data[Schedule][begintime]",tixin_time.getText().toString());
        // The recurrence fields appear only while the toggle is checked. Text left in remind_time
        // after unchecking is ignored.
        if(togglebutton.isChecked()){
            taskMap.put("data[Schedule][recurrable]","1");//boolean
            taskMap.put("data[Schedule][recurrencetype]","day");//周期类型
            taskMap.put("data[Schedule][day_times]",remind_time.getText().toString());//周期频率
        }
        Log.d("taskMap","taskMap"+taskMap);
        requestLoad("http://api.example/schedules/add.json",taskMap);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Log.d("taskMap","response"+response);
        // ret, msg and data are read through MapUtil from the parsed JSON object.
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // Any non-zero ret shows the server's msg and returns before the database, broadcasts or
        // finish, so the form stays open.
        if (MapUtil.getInt(responseMap, "ret") != 0) {
            Toast(MapUtil.getString(responseMap, "msg"));
            return;
        }
        Map<String, String> dataMap = MapUtil.getMap(responseMap, "data");
        Map<String,String> lastTaskMap= ObjectFactory.newHashMap();
        // Category, customer id and name are taken from the server's data map, not from the form
        // state.
        String cate_id=MapUtil.getString(dataMap, "cate_id") ;
        String data_id=MapUtil.getString(dataMap, "data_id");
        myDataBase.updateCustomrlist(data_id);
        // The label depends on the category. For example, cate_id "3" with name X is stored as
        // "用药回访提醒:X", and "2" gets a fixed label with no name.
        if("2".equals(cate_id)){
            lastTaskMap.put("name","常规回访提醒");
        }if("3".equals(cate_id)){
            lastTaskMap.put("name","用药回访提醒:"+MapUtil.getString(dataMap, "name"));
        }if("4".equals(cate_id)){
            lastTaskMap.put("name","检测回访提醒:"+MapUtil.getString(dataMap, "name"));
        }
        // The last-task record gets the current time, not the schedule's begintime.
        lastTaskMap.put("begintime",TimeUtils.getCurTimeString());
        lastTaskMap.put("data_id",MapUtil.getString(dataMap, "data_id"));
        myDataBase.setlasttaskmapSql(lastTaskMap);
        String begintime=MapUtil.getString(dataMap, "begintime");
        // A task beginning today is stored together with the customer map under
        // "Customer"/"Schedule" and one broadcast goes out. Otherwise only the other broadcast is
        // sent.
        if (TimeUtils.IsToday(begintime)){
            Map<String, Object> todayTaskMap = ObjectFactory.newHashMap();
            todayTaskMap.put("Customer",customerMap);
            todayTaskMap.put("Schedule",dataMap);
            myDataBase.setOnceTodayDataMap(todayTaskMap);
            sendHomeBordercast();
        }else{
            todaysendHomeBordercast();
        }
        // Sent on every successful save, whichever branch ran above.
        sendAddMedication();//成功后发的广播
        // The activity finishes only after a ret 0 response is handled. A failed request or any
        // other ret leaves the form open.
        finish();
    }

    /**
     * Sends a broadcast that carries only an action string and no extras.
     */
    public void sendAddMedication(){
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddTaskActivity.addMedication");
        sendBroadcast(intent);
    }
    public void sendHomeBordercast(){
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddMyClientActivity。ServiceProcessingActivity.AddMyClientActivity.deletecustemertask");
        sendBroadcast(intent);
    }public void todaysendHomeBordercast(){
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddMyClientActivity。AddMyClientActivity.delete");//创建新的任务发广播
        sendBroadcast(intent);
    }

    /**
     * Only request code 1, the drug picker, is handled. Its "medication_name" extra replaces the
     * "请选择" placeholder, so go_next validation then passes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String getData=data.getStringExtra("medication_name");
                    task_explian.setText(getData);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Type 1 writes into inspection_name, which fires the text watcher and switches the form. Any
     * other type writes into task_explian. Index 0 appears preselected, but nothing is written
     * until an item is tapped.
     */
    private void showChoiceDialog(final String[] items, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddTaskActivity.this);
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(type==1){
                    inspection_name.setText(items[which]);
                }else {
                    task_explian.setText(items[which]);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Called from InitView after the views are found, because it writes into tixin_time and
     * end_time.
     */
    private void initTimePicker() {
        //获取当前时间
        Calendar selectedDate = Calendar.getInstance();
        nowyeear=selectedDate.get(Calendar.YEAR);
        mYear = selectedDate.get(Calendar.YEAR);
        mMonth = selectedDate.get(Calendar.MONTH);
        mDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        // Month index plus 1 gives the calendar month: for the fifth of March, mMonth is 2 and the
        // text ends "-3-5 ".
        tixin_time.setText(new StringBuffer().append(mYear).append("-").append(mMonth+1).append("-").append(mDay).append(" "));
        end_time.setText(new StringBuffer().append(mYear).append("-").append(mMonth+1).append("-").append(mDay).append(" "));
        // One picker serves both date fields. The callback checks typeother at selection time to
        // pick the target.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if(typeother==1){
                    tixin_time.setText(TimeUtils.getTime(date));
                }else if(typeother==2){
                    end_time.setText(TimeUtils.getTime(date));
                }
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
    /**
     * Only the first level is used. The callback reads options1 alone and writes that item's text,
     * "1" to "30", into remind_time.
     */
    private void initOptionPicker() {//条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText();
                remind_time.setText(tx);
            }
        })

                .setTitleText("提醒周期选择")
                .setContentTextSize(20)
                .setDividerColor(Color.DKGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setSubmitColor(0xFF0C9794)
                .setCancelColor(0xFF0C9794)
                .isCenterLabel(false)
                .build();

        // Must run after initOptionData has filled options1Items.
        pvOptions.setPicker(options1Items);//一级选择器
    }
    /**
     * Adds 30 options. For example, i = 0 gives id 1 with text "1", and i = 29 gives 30.
     */
    private void initOptionData() {
            for (int i = 0; i < 30; i++) {
                options1Items.add(new ProvinceBean(i+1, ""+ (i+1)));
            }

    }

    /**
     * Only shows or hides the repeat-count row. Whether the recurrence fields are sent is decided
     * by isChecked() in submitTask.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            remind_time_layout.setVisibility(View.VISIBLE);
        }else{
            remind_time_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Drives the form from the task-type text, which showChoiceDialog sets when type is 1.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        // selectType is set only when the whole text matches an entry of taskTypes. Any other
        // text leaves the previous type and layout in place. Before any choice, selectType is 0.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if( taskTypes[0].equals(s+"")){
                oneone_layout.setVisibility(View.VISIBLE);
                one_layout.setVisibility(View.GONE);
                two_layout.setVisibility(View.GONE);
                selectType=0;
            }
            if( taskTypes[1].equals(s+"")){
                oneone_layout.setVisibility(View.GONE);
                one_layout.setVisibility(View.VISIBLE);
                // Resetting to the placeholder clears a name left from the other type, so go_next
                // asks for a new choice.
                task_explian.setText("请选择");
                one_text_name.setText("药品名称");
                selectType=1;
                two_layout.setVisibility(View.VISIBLE);

                // Sets the same listener InitView already set on two_layout.
                two_layout.setOnClickListener(AddTaskActivity.this);
                // Resets the end date to the day captured at startup, discarding any earlier pick.
                end_time.setText(new StringBuffer().append(mYear).append("-").append(mMonth+1).append("-").append(mDay).append(" "));
            }
            if( taskTypes[2].equals(s+"")){
                selectType=2;
                oneone_layout.setVisibility(View.GONE);
                one_layout.setVisibility(View.VISIBLE);
                task_explian.setText("请选择");
                // The end-date row is hidden for detection tasks because submitTask sends endtime
                // only for category "3".
                one_text_name.setText("检测类型");
                two_layout.setVisibility(View.GONE);
            }
        }
    };
}
