/*
 * Lets the user create a training survey from a typed title and a duration picked in a dialog,
 * then posts it to the server. Clicks on the title bar, the time row and the submit button are
 * routed through onClick; submitting sends the form through request, and onSuccess handles the
 * reply. On a zero "ret" the reply's ItemMark data opens CreateSuccessCodeActivity, and a
 * broadcast tells PeixunDiaochaActivity to reload its list before this screen closes.
 */
package com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity;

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
 * @Description: {这是添加培训调查页面}
 */
public class AddTrainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;
    private RelativeLayout layout_time;
    private TextView time_long;
    private Button submit_diaocha;

    private EditText edit_text;
    private TextView end_time;
    /**
     * Options for the duration dialog. Each entry must be a whole number followed by a
     * two-character unit, because the dialog strips the last two characters and parses the rest.
     */
    private String[] durations = new String[]{"30分钟", "60分钟", "90分钟", "120分钟"};
    /**
     * Duration in seconds, written just before it is sent. For example "90" minutes gives 5400.
     */
    private int secondsStr;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_train);
        AppManage.getAppManager().addActivity(AddTrainActivity.this);
        context = this;
        initView();

    }

    private void initView() {
        edit_text = (EditText) findViewById(R.id.edit_text);
        time_long = (TextView) findViewById(R.id.time_long);
        layout_time = (RelativeLayout) findViewById(R.id.layout_time);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        submit_diaocha = (Button) findViewById(R.id.submit_diaocha);
        end_time = (TextView) findViewById(R.id.end_time);
        // Passes 30 minutes, matching the first duration option, which the dialog marks as
        // checked.
        end_time.setText(TimeUtils.GetMinuteAdd(30));
        left_top_button.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        submit_diaocha.setOnClickListener(this);
    }

    /**
     * 提交培训调查资料
     */
    private void submitPeixunData() {
        // Form fields use the server's data[ItemMark][...] keys; "inajax" is sent with every
        // request in these screens.
        Map<String, String> peixunMap = ObjectFactory.newHashMap();
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        peixunMap.put("data[ItemMark][created]", TimeUtils.getCurTimeString());
        // Reads the minutes shown in time_long, for example "60" becomes 3600. Text that is not a
        // plain integer makes parseInt throw.
        secondsStr = Integer.parseInt(time_long.getText().toString()) * 60;
        peixunMap.put("data[ItemMark][seconds]", secondsStr + "");
        peixunMap.put("data[ItemMark][creator]", userid);
        peixunMap.put("data[ItemMark][cate_id]", "1");
        peixunMap.put("data[ItemMark][author]", UserInfoManager.getInstance().getUserInfo().get("username"));
        peixunMap.put("inajax", "1");
        peixunMap.put("data[ItemMark][name]", edit_text.getText().toString());
        // The reply arrives in onSuccess below with this URL.
        request("http://server.example/item_marks/add", peixunMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("ITEM_MARKSADDURL", "ITEM_MARKSADDURL===" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        int ret = MapUtil.getInt(responseMap, "ret");
        // Only a zero "ret" counts as success; any other reply leaves the form open with no
        // message.
        if (ret == 0) {
            Map<String, Object> dataObjects = MapUtil.getMap(responseMap, "data");
            Map<String, String> paramsMap = MapUtil.getMap(dataObjects, "ItemMark");
            IntentUtil.startActivity(context, CreateSuccessCodeActivity.class, paramsMap);
            // Broadcasts before finish so the list screen re-fetches and shows the new survey.
            sendAddMedication();
            finish();
        }
    }

    /**
     * 显示选项
     */
    private void showDurationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(durations, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Drops the unit suffix, for example "30分钟" becomes "30". The same number
                        // then updates the shown duration and the end time.
                        String chooseMin = durations[which].substring(0, durations[which].length() - 2);
                        time_long.setText(chooseMin);
                        end_time.setText(TimeUtils.GetMinuteAdd(Integer.parseInt(chooseMin)));
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.layout_time:
                showDurationDialog();
                break;
            case R.id.submit_diaocha:
                // An empty title only shows a toast and sends nothing.
                if (Utils.isEmpty(edit_text.getText().toString())) {
                    Toast("请输入培训调查标题！");
                } else {
                    submitPeixunData();
                }
                break;
            default:
                break;
        }

    }

    public void sendAddMedication() {
        Intent intent = new Intent();
        // Must equal the action PeixunDiaochaActivity registers for, or the list will not reload.
        intent.setAction("com.peixundiaochaactivity.PeixunDiaochaActivity.PeixunDiaochaActivity");
        sendBroadcast(intent);
    }
}
