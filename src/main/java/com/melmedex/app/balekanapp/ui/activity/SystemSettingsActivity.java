/*
 * Shows the account and app settings screen: it fills in the user's mobile number, email, app
 * version and cache size, restores four notification toggles from stored boolean preferences, and
 * writes each toggle change back to the same key. Taps go through onClick to one of these actions:
 * close the screen, clear the cache behind a confirm dialog, open help, check for updates, open
 * the service agreement page, or log out. Logout takes two steps: loginOut sends a request, and
 * onSuccess, on a reply whose ret is 0, calls loginUserOut. loginUserOut rewrites the stored user
 * info, wipes local data and preferences, and opens the login screen.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.zhiyeyaoshiActivity.ZhiyeyaoshiDetailActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UpDateChecker;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.CleanMessageUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;
import java.util.Set;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged both
 * choose their action by view id.
 */
public class SystemSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout loginOutBtn;//退出按钮
    private TextView phone_text_system;//手机号
    private TextView email_text;//邮箱
    private TextView banbenhao_text;//版本号
    private TextView fankui_text;//缓存大小
    private RelativeLayout banbenhao_layout, fankui_layout, shiyong_layout;
    /**
     * Holds this activity; onCreate sets it before initView, which reads preferences through it,
     * and the dialog and intent calls later use it too.
     */
    private Context context;
    private LinearLayout left_top_button;

    private ToggleButton switch_notification;
    private ToggleButton switch_sound;
    private ToggleButton switch_vibrate;
    private ToggleButton switch_speaker;
    private RelativeLayout rl_switch_sound, rl_switch_vibrate;
    private TextView banquanshuoming;

    private final int CLEAN_SUC = 1001;
    private final int CLEAN_FAIL = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        // Registers this activity with AppManage, whose finishAllActivity is called at the end of
        // loginUserOut.
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        loginOutBtn = (RelativeLayout) findViewById(R.id.login_out);
        phone_text_system = (TextView) findViewById(R.id.phone_text_system);
        email_text = (TextView) findViewById(R.id.email_text);
        banbenhao_text = (TextView) findViewById(R.id.banbenhao_text);
        fankui_layout = (RelativeLayout) findViewById(R.id.fankui_layout);
        shiyong_layout = (RelativeLayout) findViewById(R.id.shiyong_layout);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        switch_notification = (ToggleButton) findViewById(R.id.switch_notification);
        switch_sound = (ToggleButton) findViewById(R.id.switch_sound);
        switch_vibrate = (ToggleButton) findViewById(R.id.switch_vibrate);
        switch_speaker = (ToggleButton) findViewById(R.id.switch_speaker);
        rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);

        banbenhao_layout = (RelativeLayout) findViewById(R.id.banbenhao_layout);
        banquanshuoming = (TextView) findViewById(R.id.banquanshuoming);
        fankui_text = (TextView) findViewById(R.id.fankui_text);

        // Any exception while measuring the cache is only logged, and the label keeps whatever
        // text the layout gave it.
        try {
            fankui_text.setText(CleanMessageUtil.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MyPreference", "MyPreference" + MyPreference.getBooleanSahrePreference(context, "VibrateAndPlayToneOn"));
        // The master VibrateAndPlayToneOn flag sets the notification toggle and also shows or
        // hides the sound and vibrate rows, the same way onCheckedChanged does when that toggle is
        // flipped.
        if (MyPreference.getBooleanSahrePreference(context, "VibrateAndPlayToneOn")) {
            switch_notification.setChecked(true);
            rl_switch_sound.setVisibility(View.VISIBLE);
            rl_switch_vibrate.setVisibility(View.VISIBLE);
        } else {
            switch_notification.setChecked(false);
            rl_switch_sound.setVisibility(View.GONE);
            rl_switch_vibrate.setVisibility(View.GONE);
        }

        // switch_sound reads VibrateOn and switch_vibrate reads PlayToneOn, and onCheckedChanged
        // writes back to these same pairings, so a change to one side must be made on the other as
        // well.
        if (MyPreference.getBooleanSahrePreference(context, "VibrateOn")) {
            switch_sound.setChecked(true);
        } else {
            switch_sound.setChecked(false);
        }

        if (MyPreference.getBooleanSahrePreference(context, "PlayToneOn")) {
            switch_vibrate.setChecked(true);
        } else {
            switch_vibrate.setChecked(false);
        }

        if (MyPreference.getBooleanSahrePreference(context, "SpakerOn")) {
            switch_speaker.setChecked(true);
        } else {
            switch_speaker.setChecked(false);
        }

        // Listeners are attached only after the restoring setChecked calls, so loading the saved
        // state does not fire onCheckedChanged and write the preferences again.
        switch_speaker.setOnCheckedChangeListener(this);
        switch_vibrate.setOnCheckedChangeListener(this);
        switch_sound.setOnCheckedChangeListener(this);
        switch_notification.setOnCheckedChangeListener(this);
        left_top_button.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
        fankui_layout.setOnClickListener(this);
        shiyong_layout.setOnClickListener(this);
        banbenhao_layout.setOnClickListener(this);
        banquanshuoming.setOnClickListener(this);

        setData();
    }

    /**
     * Fills the mobile and email labels from the cached user info map and the version label from
     * the installed package's version name.
     */
    private void setData() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();

        phone_text_system.setText(MapUtil.getString(userInfo, "mobile"));
        email_text.setText(MapUtil.getString(userInfo, "email"));
        banbenhao_text.setText(Utils.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the ids are the views registered in initView, and any other id
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.login_out:
                loginOut();
                break;
            case R.id.fankui_layout:
                Log.d("CleanMessageUtil", "CleanMessageUtil");
                onClickCleanCache();
                break;
            case R.id.shiyong_layout:
                IntentUtil.startActivity(context, HelpAndExplanationActivity.class, null);
                break;
            case R.id.banbenhao_layout:
                // The update check runs only with a network connection; when offline the user gets
                // a toast and no check starts.
                if (Utils.isConnected(this)) {
                    UpDateChecker.checkForDialog(this, true);
                } else {
                    Toast("没有网络，请检测网络连接！");
                }
                break;
            case R.id.banquanshuoming:
                // Opens the agreement page by passing a fixed id and display strings to
                // ZhiyeyaoshiDetailActivity as its intent data.
                Map<String, String> settingMap = ObjectFactory.newHashMap();
                settingMap.put("id", "925");
                settingMap.put("name", "示例服务协议");
                settingMap.put("coverimg", "示例公司 软件所有");
                settingMap.put("summary", "示例公司 软件所有");
                IntentUtil.startActivity(this, ZhiyeyaoshiDetailActivity.class, settingMap);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first; only the positive button clears the cache, and the label is
     * then set to the fixed text 0.00K rather than measured again.
     */
    private void onClickCleanCache() {
        getConfirmDialog(context, "是否清空缓存?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CleanMessageUtil.clearAllCache(getApplicationContext());
                fankui_text.setText("0.00K");
            }
        }).show();
    }

    /**
     * Builds but does not show a two-button dialog. The message goes through Html.fromHtml so
     * markup in it is rendered, the positive button runs the given listener, and the negative
     * button has no listener so it only dismisses. Callers must call show(), as onClickCleanCache
     * does.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context,
                                                       String msg, DialogInterface.OnClickListener onclickListener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(Html.fromHtml(msg));
        builder.setPositiveButton("确定", onclickListener);
        builder.setNegativeButton("取消", null);
        return builder;
    }

    public static AlertDialog.Builder getDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }

    /**
     * Sends the logout request through BaseActivity.request with state=script; nothing local
     * changes here, because the reply is handled in onSuccess.
     */
    private void loginOut() {
        Map<String, String> userinfoMap = ObjectFactory.newHashMap();
        userinfoMap.put("state", "script");
        Log.d("userinfoMap", "userinfoMap" + userinfoMap);
        request("http://appdev.example/users/logout", userinfoMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        // super.onSuccess runs first, then the reply is handled without checking url, since the
        // logout is the only request this class sends.
        super.onSuccess(url, response);
        Log.d("loginoutsuccess", "loginoutsuccess" + response);
        // BaseActivity has already parsed the reply as JSON: ret 0 counts as a server-side logout.
        // Any other response leaves the local session untouched.
        if (MapUtil.getInt(JSON.parseObject(response, Map.class), "ret") == 0) {
            loginUserOut();
        }

    }

    /**
     * Builds a JSON copy of every cached user info entry with the check key set to the string
     * false and all other values kept, then stores it through reSetUserInfo. After that it clears
     * the local database and shared preferences. The login screen is started before AppManage
     * finishes its tracked activities.
     */
    private void loginUserOut() {
        JSONObject login = new JSONObject();
        Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
        Set<String> mKeys = userMap.keySet();

        for (String userKey : mKeys) {
            if ("check".equals(userKey)) {
                login.put(userKey, "false");
            } else {
                login.put(userKey, MapUtil.getString(userMap, userKey));
            }
        }
        UserInfoManager.getInstance().reSetUserInfo(this, login.toJSONString());
        MyDataBase.getInstance(this).deleteAllData();
        MyPreference.removeSharedPreference();

        IntentUtil.startActivity(context, LoginActivity.class, null);
        AppManage.getAppManager().finishAllActivity();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        // Each toggle writes its checked state to one boolean preference; the master switch also
        // shows or hides the sound and vibrate rows, matching initView.
        switch (buttonView.getId()) {
            case R.id.switch_notification:
                if (isChecked) {//允许接收通知
                    MyPreference.setBooleanharedPreference(context, "VibrateAndPlayToneOn", true);
                    rl_switch_sound.setVisibility(View.VISIBLE);
                    rl_switch_vibrate.setVisibility(View.VISIBLE);
                } else {
                    MyPreference.setBooleanharedPreference(context, "VibrateAndPlayToneOn", false);
                    rl_switch_sound.setVisibility(View.GONE);
                    rl_switch_vibrate.setVisibility(View.GONE);
                }
                break;
            case R.id.switch_sound:
                if (isChecked) {//振动
                    MyPreference.setBooleanharedPreference(context, "VibrateOn", true);
                } else {
                    MyPreference.setBooleanharedPreference(context, "VibrateOn", false);
                }
                break;

            case R.id.switch_vibrate:
                if (isChecked) {//声音
                    MyPreference.setBooleanharedPreference(context, "PlayToneOn", true);
                } else {
                    MyPreference.setBooleanharedPreference(context, "PlayToneOn", false);
                }
                break;

            case R.id.switch_speaker:
                if (isChecked) {
                    MyPreference.setBooleanharedPreference(context, "SpakerOn", true);
                } else {
                    MyPreference.setBooleanharedPreference(context, "SpakerOn", false);
                }
                break;

            default:
                break;
        }
    }
}
