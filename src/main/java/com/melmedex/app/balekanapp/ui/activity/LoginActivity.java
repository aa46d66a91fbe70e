/*
 * Validates phone and password, posts them to the login endpoint, and on success replaces the
 * stored user info with a fresh record built from the response data. It then marks the intro
 * screens as seen. Accounts without an email go to PersonDetailActivity (passing 2); all others go
 * to MainActivity.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;

/**
 * 登录：手机号 + 密码，成功后保存用户信息，再按 SplashActivity 的规则进入下一页。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOGIN_URL = "http://appdev.example/users/login.json";

    /**
     * 其他页面读取的用户信息 key；都先存下（没有值时存 ""），
     * 因为 GetUserDetailActivity/PerfictActivity 只改已存在的 key。
     */
    private static final String[] USER_KEYS = {"id", "roles", "role_id", "username", "avatar", "sex",
            "signature", "email", "mobile", "default_company_id", "jigouname", "zhicheng", "lingyu",
            "description", "zhiwu", "province", "city", "area", "location", "mendian"};

    private EditText login_phone_edit, login_password_edit;
    private Button login_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login_phone_edit = (EditText) findViewById(R.id.login_phone_edit);
        login_password_edit = (EditText) findViewById(R.id.login_password_edit);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        // 退出登录后回到这里时带出上次的手机号
        login_phone_edit.setText(MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "mobile"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
        }
    }

    private void login() {
        String mobile = login_phone_edit.getText().toString().trim();
        String password = login_password_edit.getText().toString().trim();
        // Checks run in order, so an empty phone is reported before an empty password. No request
        // is sent until both are filled.
        if (Utils.isEmpty(mobile)) {
            Toast("请输入手机号");
            return;
        }
        if (Utils.isEmpty(password)) {
            Toast("请输入密码");
            return;
        }
        hideKeyBoard();
        Map<String, String> loginMap = ObjectFactory.newHashMap();
        loginMap.put("mobile", mobile);
        loginMap.put("password", password);
        requestNotHead(LOGIN_URL, loginMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Only responses for the login URL are handled here; all others have already passed
        // through the base handler.
        if (!LOGIN_URL.equals(url)) {
            return;
        }
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // ret 0 means success; any other value shows the server's msg and keeps this screen open.
        if (MapUtil.getInt(responseMap, "ret") != 0) {
            Toast(MapUtil.getString(responseMap, "msg"));
            return;
        }
        Map<String, Object> dataMap = MapUtil.getMap(responseMap, "data");
        saveUserInfo(dataMap);
        // 已登录过、引导页不用再看
        MyPreference.setBooleanharedPreference(this, "isFirstIn", true);
        MyPreference.setBooleanharedPreference(this, "isfirst", true);
        // 与 SplashActivity 相同：邮箱为空先去填写个人信息
        if (Utils.isEmpty(MapUtil.getString(dataMap, "email"))) {
            IntentUtil.startActivity(this, PersonDetailActivity.class, 2);
        } else {
            IntentUtil.startActivity(this, MainActivity.class, null);
        }
        finish();
    }

    private void saveUserInfo(Map<String, Object> dataMap) {
        // A new object, not a merge: any stored key other than token, check and USER_KEYS is
        // dropped on login.
        JSONObject login = new JSONObject();
        login.put("token", MapUtil.getString(dataMap, "token"));
        // check 不为空且不是 "false" 表示已登录
        login.put("check", "true");
        // Keys are copied one by one from the response data; any field the server sends beyond
        // this list is not stored.
        for (String key : USER_KEYS) {
            login.put(key, MapUtil.getString(dataMap, key));
        }
        // When the server gives no role_id, roles is used instead. Data with roles "3" and no
        // role_id stores role_id "3".
        if (Utils.isEmpty(login.getString("role_id"))) {
            login.put("role_id", login.getString("roles"));
        }
        UserInfoManager.getInstance().reSetUserInfo(this, login.toJSONString());
    }
}
