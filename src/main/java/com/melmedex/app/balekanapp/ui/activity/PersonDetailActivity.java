/*
 * Collects name, sex and email and sends them to the user edit endpoint. Once the server accepts
 * them, the same values are written into the stored user info. checkUser keeps the submitted
 * values in fields so onSuccess stores exactly what was sent, then routes by the intent data and
 * the isfirst preference.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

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
 * 完善个人信息：登录后邮箱为空时由 SplashActivity/LoginActivity 打开，
 * 填写姓名、性别、邮箱，保存到 users/edit.json 后去选会员类型（RegisterMemberActivity）。
 */
public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String EDIT_URL = "http://app.service.example/users/edit.json";

    private EditText person_name_edit, person_email_edit;
    private RadioGroup person_sex_group;
    private Button person_save_btn;

    /**
     * Hold the values of the last submitted form; onSuccess reads these, not the current inputs.
     */
    private String userName = "", email = "";
    /**
     * Sex code: 2 is woman, 1 is man, matching the radio group.
     */
    private int usersex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail);
        person_name_edit = (EditText) findViewById(R.id.person_name_edit);
        person_email_edit = (EditText) findViewById(R.id.person_email_edit);
        person_sex_group = (RadioGroup) findViewById(R.id.person_sex_group);
        person_save_btn = (Button) findViewById(R.id.person_save_btn);
        person_save_btn.setOnClickListener(this);

        Map<String, String> userinfo = UserInfoManager.getInstance().getUserInfo();
        // Name and sex are prefilled from the stored info; the email field is not.
        person_name_edit.setText(MapUtil.getString(userinfo, "username"));
        // Any stored sex other than 2, including none, selects man.
        person_sex_group.check(MapUtil.getInt(userinfo, "sex") == 2 ? R.id.person_sex_woman : R.id.person_sex_man);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_save_btn:
                checkUser();
                break;
        }
    }

    private void checkUser() {
        userName = person_name_edit.getText().toString().trim();
        email = person_email_edit.getText().toString().trim();
        // Read before validation, so these fields change even when the form is rejected.
        usersex = person_sex_group.getCheckedRadioButtonId() == R.id.person_sex_woman ? 2 : 1;
        if (Utils.isEmpty(userName)) {
            Toast("姓名不能为空哟！");
        } else if (Utils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast("请输入正确的邮箱");
        } else {
            hideKeyBoard();
            Map<String, String> userDetailMap = ObjectFactory.newHashMap();
            userDetailMap.put("inajax", "1");
            userDetailMap.put("data[User][username]", userName);
            userDetailMap.put("data[User][sex]", String.valueOf(usersex));
            userDetailMap.put("data[User][email]", email);
            request(EDIT_URL, userDetailMap);
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if (!EDIT_URL.equals(url)) {
            return;
        }
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // On a non-zero ret, the stored info stays unchanged and the screen stays open.
        if (MapUtil.getInt(responseMap, "ret") != 0) {
            Toast(MapUtil.getString(responseMap, "msg"));
            return;
        }
        // 改存储的用户信息，其余 key 原样保留
        JSONObject login = new JSONObject();
        // Copies first so the token, check and other saved keys stay; only these three values are
        // replaced.
        login.putAll(UserInfoManager.getInstance().getUserInfo());
        login.put("username", userName);
        login.put("sex", String.valueOf(usersex));
        login.put("email", email);
        UserInfoManager.getInstance().reSetUserInfo(this, login.toJSONString());

        // 注册流程（传入 2）接着选会员类型；否则与 SplashActivity 相同：看过引导页进主界面，否则先看引导页
        if (Integer.valueOf(2).equals(IntentUtil.getData(getIntent()))) {
            IntentUtil.startActivity(this, RegisterMemberActivity.class, null);
        } else if (MyPreference.getBooleanSahrePreference(this, "isfirst")) {
            IntentUtil.startActivity(this, MainActivity.class, null);
        } else {
            IntentUtil.startActivity(this, FirstStartActivity.class, null);
        }
        finish();
    }
}
