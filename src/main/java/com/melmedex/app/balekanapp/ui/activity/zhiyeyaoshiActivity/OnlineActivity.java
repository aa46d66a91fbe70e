/*
 * Collects a name, a sex choice and a mobile number and posts them as one registration form
 * request. A click on the register button reads both text fields and validates them. setOnline
 * then builds the form map from those fields and the sex flag kept by the radio listener. The
 * reply arrives in onSuccess, which closes the screen only when ret is 0.
 */
package com.melmedex.app.balekanapp.ui.activity.zhiyeyaoshiActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;

public class OnlineActivity extends BaseActivity implements View.OnClickListener {
    private EditText nick_name_edit, zhiye_phone_edit;
    private LinearLayout left_top_button;//返回上一页
    private Button online_btn;
    private RadioGroup rg;
    /**
     * Sex flag sent as data[Ysbm][sex]: "1" while the male button is checked, "0" otherwise, and
     * "0" if the group is never touched.
     */
    private String tip = "0";
    private String username = "";//姓名
    private String userphone = "";//手机号
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        nick_name_edit = (EditText) findViewById(R.id.nick_name_edit);
        zhiye_phone_edit = (EditText) findViewById(R.id.zhiye_phone_edit);
        online_btn = (Button) findViewById(R.id.online_btn);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        left_top_button.setOnClickListener(this);
        online_btn.setOnClickListener(this);
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any other checked id maps to "0", including -1, which RadioGroup reports when
                // the check is cleared.
                tip = checkedId == R.id.male ? "1" : "0";
                Log.d("tiptiptiptip", "tip====" + tip);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.online_btn:
                // Both fields are read again on every click, so edits made after a failed attempt
                // are picked up. The name is checked before the number, and each failed check
                // returns without sending anything.
                username = nick_name_edit.getText().toString();
                userphone = zhiye_phone_edit.getText().toString();
                if (Utils.isEmpty(username)) {
                    Toast("姓名不能为空！");
                    return;
                }
                if (!Utils.isMobile(userphone)) {
                    Toast("请输入合法的手机号码！");
                    return;
                }
                setOnline();
                break;
            default:
                break;
        }
    }

    private void setOnline() {
        Map<String, String> onlineMap = ObjectFactory.newHashMap();
        // Keys follow the data[Ysbm][field] bracket form. cate_id is fixed at "1", and created
        // carries the device's current time string taken when the request is built.
        onlineMap.put("data[Ysbm][cate_id]", "1");
        onlineMap.put("data[Ysbm][sex]", tip);
        onlineMap.put("data[Ysbm][name]", username);
        onlineMap.put("data[Ysbm][mobile]", userphone);
        onlineMap.put("data[Ysbm][created]", TimeUtils.getCurTimeString());
        Log.d("setOnlinesetOnline", "setOnline==" + onlineMap);
        request("http://appdev.pharmacy-app.example/iosdroid/add/Ysbm.json", onlineMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("setOnlinesetOnline", "setOnline==" + response);
        // The reply is parsed without looking at url. A ret of 0 shows success and closes the
        // screen; any other value shows failure and keeps the form open, so the user can correct
        // it and resubmit.
        Map<String, Object> responsemap = JSON.parseObject(response, Map.class);
        int ret = MapUtil.getInt(responsemap, "ret");
        if (ret == 0) {
            Toast("报名成功！");
            finish();
        } else {
            Toast("报名失败！");
        }
    }
}
