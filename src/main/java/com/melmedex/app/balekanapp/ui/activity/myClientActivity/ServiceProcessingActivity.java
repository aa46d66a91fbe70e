/*
 * Handles one of today's service tasks for a customer: it shows the task, lets the user contact
 * the customer in the chosen way, and records the follow-up. getData reads the task row from the
 * intent into fields that later steps reuse. contactCustomer opens the dialer or the SMS app, or
 * copies text to the clipboard, depending on trackCateId, which the radio group keeps current.
 * submitTrack posts a completed schedule to the server. On a ret of 0, onSuccess saves the
 * follow-up locally, marks the task done locally and on the server, updates the customer's
 * last-contact data, sends a refresh broadcast and closes.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

import java.util.Map;

/**
 * 处理一条今日服务任务：联系客户（手机/短信/微信/手动），记录回访（cate_id 5 回访记录），
 * 任务标为已处理，通知我的客户页刷新
 */
public class ServiceProcessingActivity extends BaseActivity implements View.OnClickListener {

    private static final String SCHEDULE_ADD_URL = "http://api.example/schedules/add.json";
    /**
     * Request code for the template page. onActivityResult copies the text it returns into the
     * content field.
     */
    private static final int MOBAN_REQUEST = 1;

    private LinearLayout left_top_button;
    private TextView client_name, client_phone, task_type_text, task_time_text, task_status_text, moban_btn;
    private RadioGroup way_group;
    private EditText track_edit;
    private Button contact_btn, finish_btn;
    private MyDataBase myDataBase;
    //今日任务的一行：id,complete,begintime,name,cate_id,customer_id,customer_name,mobile_phone,sex,...
    private Map<String, String> taskMap;
    private String task_id, customer_id, mobile_phone;
    //回访方式 1 手机 2 短信 3 微信 4 手动
    private String trackCateId = "1";
    /**
     * Set by submitTrack just before the request, so onSuccess stores the same content in the
     * local record.
     */
    private String trackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_processing);
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        client_name = (TextView) findViewById(R.id.client_name);
        client_phone = (TextView) findViewById(R.id.client_phone);
        task_type_text = (TextView) findViewById(R.id.task_type_text);
        task_time_text = (TextView) findViewById(R.id.task_time_text);
        task_status_text = (TextView) findViewById(R.id.task_status_text);
        moban_btn = (TextView) findViewById(R.id.moban_btn);
        way_group = (RadioGroup) findViewById(R.id.way_group);
        track_edit = (EditText) findViewById(R.id.track_edit);
        contact_btn = (Button) findViewById(R.id.contact_btn);
        finish_btn = (Button) findViewById(R.id.finish_btn);

        left_top_button.setOnClickListener(this);
        moban_btn.setOnClickListener(this);
        contact_btn.setOnClickListener(this);
        finish_btn.setOnClickListener(this);
        way_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to trackCateId values 1 to 4. An id not listed here keeps the
                // previous value.
                switch (checkedId) {
                    case R.id.way_phone:
                        trackCateId = "1";
                        break;
                    case R.id.way_sms:
                        trackCateId = "2";
                        break;
                    case R.id.way_wechat:
                        trackCateId = "3";
                        break;
                    case R.id.way_manual:
                        trackCateId = "4";
                        break;
                }
            }
        });
        getData();
    }

    private void getData() {
        // The intent data is the task row. task_id, customer_id and mobile_phone are kept for
        // contacting the customer and for submitting.
        taskMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("ServiceProcessing", "taskMap===" + taskMap);
        task_id = MapUtil.getString(taskMap, "id");
        customer_id = MapUtil.getString(taskMap, "customer_id");
        mobile_phone = MapUtil.getString(taskMap, "mobile_phone");
        // Any sex value other than "1" is shown as female.
        String sex = "1".equals(MapUtil.getString(taskMap, "sex")) ? "男" : "女";
        client_name.setText(MapUtil.getString(taskMap, "customer_name") + "  " + sex);
        client_phone.setText("电话：" + mobile_phone);
        // 任务类型的叫法同今日任务列表
        String cate_id = MapUtil.getString(taskMap, "cate_id");
        String name = MapUtil.getString(taskMap, "name");
        String typeText = "";
        // cate_id values 2 to 5 get a type prefix. Any other value, including an empty one, shows
        // the name alone.
        if ("2".equals(cate_id)) {
            typeText = "常规回访提醒：" + name;
        } else if ("3".equals(cate_id)) {
            typeText = "用药提醒：" + name;
        } else if ("4".equals(cate_id)) {
            typeText = "检测提醒：" + name;
        } else if ("5".equals(cate_id)) {
            typeText = "回访记录提醒：" + name;
        } else {
            typeText = name;
        }
        task_type_text.setText(typeText);
        task_time_text.setText("提醒时间：" + MapUtil.getString(taskMap, "begintime"));
        // Only "0" counts as unprocessed. Any other complete value is shown as processed.
        if ("0".equals(MapUtil.getString(taskMap, "complete"))) {
            task_status_text.setTextColor(getResources().getColor(R.color.redotherred));
            task_status_text.setText("未处理");
        } else {
            task_status_text.setTextColor(getResources().getColor(R.color.phone_bg_text_color));
            task_status_text.setText("已处理");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.moban_btn:
                // 模板页读 customer_id、customer_name、sex，正是这一行的字段
                IntentUtil.startActivityForResult(this, AddMobanActivity.class, taskMap, MOBAN_REQUEST);
                break;
            case R.id.contact_btn:
                contactCustomer();
                break;
            case R.id.finish_btn:
                submitTrack();
                break;
        }
    }

    /**
     * 按回访方式联系客户
     */
    private void contactCustomer() {
        String content = track_edit.getText().toString().trim();
        // The catch handles a device with no app for the dial or SMS intent. The clipboard and
        // manual branches start no activity.
        try {
            if ("1".equals(trackCateId)) {
                // ACTION_DIAL only fills in the number; the user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile_phone)));
            } else if ("2".equals(trackCateId)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile_phone));
                // sms_body fills the message with the typed content, which may be empty.
                intent.putExtra("sms_body", content);
                startActivity(intent);
            } else if ("3".equals(trackCateId)) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The WeChat way copies the content to the clipboard and leaves the sending to the
                // user.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("track", content));
                Toast("服务内容已复制，请到微信发送给客户");
            } else {
                Toast("手动记录无需联系，填写服务内容后完成处理");
            }
        } catch (ActivityNotFoundException e) {
            Toast("无法打开，请手动联系客户");
        }
    }

    /**
     * 记录回访：服务器存一条已完成的回访记录（cate_id 5）
     */
    private void submitTrack() {
        String content = track_edit.getText().toString().trim();
        // 手机回访可以不填内容，其他方式必须填
        if (Utils.isEmpty(content) && !"1".equals(trackCateId)) {
            Toast("请输入服务内容！");
            return;
        }
        trackName = content;
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        Map<String, String> requestMap = ObjectFactory.newHashMap();
        requestMap.put("data[Schedule][name]", Utils.isEmpty(content) ? "手机回访" : content);
        requestMap.put("data[Schedule][creator]", userid);
        requestMap.put("data[Schedule][data_id]", customer_id);
        // The schedule is linked to the customer through the model Customer and data_id. It is
        // created already complete, with no alarm, as cate_id 5.
        requestMap.put("data[Schedule][model]", "Customer");
        requestMap.put("data[Schedule][alarmable]", "0");
        requestMap.put("data[Schedule][complete]", "1");
        requestMap.put("data[Schedule][cate_id]", "5");
        requestMap.put("data[Schedule][begintime]", TimeUtils.getCurTimeString());
        requestMap.put("inajax", "1");
        request(SCHEDULE_ADD_URL, requestMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if (SCHEDULE_ADD_URL.equals(url)) {
            Log.d("ServiceProcessing", "response===" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            // A non-zero ret shows the server's message, or a fixed retry text when there is none.
            // The page stays open so the user can try again.
            if (MapUtil.getInt(responseMap, "ret") != 0) {
                String msg = MapUtil.getString(responseMap, "msg");
                Toast(Utils.isEmpty(msg) ? "提交失败，请重试！" : msg);
                return;
            }
            Map<String, Object> dataMap = MapUtil.getMap(responseMap, "data");
            String now = TimeUtils.getCurTimeString();
            String trackId = MapUtil.getString(dataMap, "id");
            // When the reply has no id, a time-based string from TimeUtils is used as the local
            // record id.
            if (Utils.isEmpty(trackId)) {
                trackId = TimeUtils.getCurrentDates();
            }
            // 客户动态（回访记录）
            Map<String, String> trackMap = ObjectFactory.newHashMap();
            trackMap.put("id", trackId);
            trackMap.put("name", trackName);
            trackMap.put("contact_id", task_id);
            // The local record keeps the contact way (1 to 4) as its cate_id, while the server
            // schedule uses cate_id 5.
            trackMap.put("cate_id", trackCateId);
            trackMap.put("created", now);
            trackMap.put("customer_id", customer_id);
            trackMap.put("creator", UserInfoManager.getInstance().getUserInfo().get("id"));
            myDataBase.setItemcustomerTrackSql(trackMap);
            // 任务标为已处理，客户最近联系时间和最近动态
            myDataBase.isReadTask(task_id);
            Map<String, String> completeMap = ObjectFactory.newHashMap();
            completeMap.put("data[Schedule][complete]", "1");
            completeMap.put("inajax", "1");
            // The server edit is sent with requestLoad, and this method does not wait for its
            // reply. The local task is already marked done at this point.
            requestLoad("http://api.example/schedules/edit/" + task_id + ".json", completeMap);
            myDataBase.updateCustomrlist(customer_id);
            Map<String, String> lastTaskMap = ObjectFactory.newHashMap();
            lastTaskMap.put("data_id", customer_id);
            // Uses the same fallback as the server name, so empty content is stored as "手机回访".
            lastTaskMap.put("name", "回访记录提醒:" + (Utils.isEmpty(trackName) ? "手机回访" : trackName));
            lastTaskMap.put("begintime", now);
            myDataBase.setlasttaskmapSql(lastTaskMap);
            // The broadcast is sent after all local writes, so any receiver that reads the
            // database again sees the finished task.
            sendRefresh();
            Toast("处理完成！");
            finish();
        }
    }

    public void sendRefresh() {
        Intent intent = new Intent();
        intent.setAction("com.myClientActivity.AddMyClientActivity\u3002ServiceProcessingActivity.ServiceProcessingActivity");
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with data fills the field. The returned jibingname replaces any
        // text already typed.
        if (requestCode == MOBAN_REQUEST && resultCode == RESULT_OK && data != null) {
            track_edit.setText(data.getStringExtra("jibingname"));
        }
    }
}
