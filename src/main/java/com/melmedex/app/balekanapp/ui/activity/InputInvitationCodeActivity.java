/*
 * Sends a typed invitation code to the server. On success, it merges the returned company and role
 * fields into the stored user info and moves on to PerfictActivity. The click handler starts the
 * request, and onSuccess, a callback shared with every request the base activity makes, handles
 * only this URL's response.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;

/**
 * 输入邀请码加入机构（RegisterMemberActivity 选会员类型后打开，传入 Integer 2）。
 * 成功后更新用户的机构/角色，再去 PerfictActivity 完善地址和门店。
 */
public class InputInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String INVITATION_URL = "http://appdev.example/users/invitation.json";

    /** 邀请码成功后服务器可能返回的用户字段 */
    private static final String[] USER_KEYS = {"default_company_id", "jigouname", "roles", "role_id"};

    private LinearLayout left_top_button;
    private EditText invitation_code_edit;
    private Button invitation_sure_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invitation_code);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        invitation_code_edit = (EditText) findViewById(R.id.invitation_code_edit);
        invitation_sure_btn = (Button) findViewById(R.id.invitation_sure_btn);
        left_top_button.setOnClickListener(this);
        invitation_sure_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.invitation_sure_btn:
                // Trimmed before the empty check, so a code made only of spaces is rejected.
                String code = invitation_code_edit.getText().toString().trim();
                if (Utils.isEmpty(code)) {
                    Toast("请输入邀请码");
                } else {
                    hideKeyBoard();
                    Map<String, String> codeMap = ObjectFactory.newHashMap();
                    codeMap.put("inajax", "1");
                    codeMap.put("invitation_code", code);
                    request(INVITATION_URL, codeMap);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // onSuccess receives responses for every request, so other URLs are ignored after the base
        // handling.
        if (!INVITATION_URL.equals(url)) {
            return;
        }
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // A non-zero ret is a failure: its msg is shown and the stored user info is left
        // untouched.
        if (MapUtil.getInt(responseMap, "ret") != 0) {
            Toast(MapUtil.getString(responseMap, "msg"));
            return;
        }
        // 只改服务器给了值的字段，其余用户信息保留
        Map<String, Object> dataMap = MapUtil.getMap(responseMap, "data");
        JSONObject login = new JSONObject();
        // Starts from a copy of the current stored info, so keys such as the token stay.
        login.putAll(UserInfoManager.getInstance().getUserInfo());
        for (String key : USER_KEYS) {
            String value = MapUtil.getString(dataMap, key);
            // Empty values are skipped, so a response without role_id keeps the old role_id.
            if (!Utils.isEmpty(value)) {
                login.put(key, value);
            }
        }
        UserInfoManager.getInstance().reSetUserInfo(this, login.toJSONString());
        // Shows the server message when there is one, otherwise a default success text.
        Toast(Utils.isEmpty(MapUtil.getString(responseMap, "msg")) ? "加入成功" : MapUtil.getString(responseMap, "msg"));
        // Finishing here removes this screen from the back stack, so going back from
        // PerfictActivity does not return to code entry.
        IntentUtil.startActivity(this, PerfictActivity.class, null);
        finish();
    }
}
