package com.melmedex.app.balekanapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.zhiyeyaoshiActivity.ZhiyeyaoshiDetailActivity;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemSettingsActivityTest extends BackendTestBase {

    private SystemSettingsActivity open() {
        return Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
    }

    @Test
    public void togglesCacheUpdateAgreementAndHelp() throws Exception {
        loginAs("13800000006");
        SystemSettingsActivity a = open();
        assertEquals("13800000006", text(a, R.id.phone_text_system));
        assertEquals("manager@example.com", text(a, R.id.email_text));
        assertEquals("2.1.6", text(a, R.id.banbenhao_text));

        // 开关：通知打开才显示声音/振动，重开页面状态还在
        assertEquals(View.GONE, a.findViewById(R.id.rl_switch_sound).getVisibility());
        ((ToggleButton) a.findViewById(R.id.switch_notification)).setChecked(true);
        // The sound and vibrate rows stay hidden until notifications are switched on, and appear
        // as soon as the toggle is checked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_switch_sound).getVisibility());
        ((ToggleButton) a.findViewById(R.id.switch_sound)).setChecked(true);
        ((ToggleButton) a.findViewById(R.id.switch_speaker)).setChecked(true);
        // A second instance reads the saved toggle states. Vibrate was never checked, so it stays
        // off, but its row is visible because notifications are on.
        SystemSettingsActivity again = open();
        assertTrue(((ToggleButton) again.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.switch_sound)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.switch_vibrate)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.switch_speaker)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_switch_vibrate).getVisibility());

        // 清缓存：确认后显示新的大小
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Writing 4096 bytes of junk makes the displayed cache size non-zero before clearing,
            // so the later "0.00K" proves the clear worked.
            out.write(new byte[4096]);
        }
        a = open();
        assertFalse("0.00K".equals(text(a, R.id.fankui_text)));
        a.findViewById(R.id.fankui_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear finishes in work posted to the main thread, and idling the looper runs it
        // before the file and the label are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(junk.exists());
        assertEquals("0.00K", text(a, R.id.fankui_text));

        // 检查更新：替身的最新版本就是当前版本
        a.findViewById(R.id.banbenhao_layout).performClick();
        // With no newer AppVersion row on the server, the check only toasts that the current build
        // is the latest.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // 发了新版本：弹框
        JSONObject v = new JSONObject();
        v.put("ver", "81");
        v.put("url", "http://127.0.0.1/app.apk");
        // The lastSupportVer value is what the update dialog shows as its message, as the
        // assertion below reads back.
        v.put("lastSupportVer", "修复若干问题");
        server.store().add("AppVersion", v);
        a.findViewById(R.id.banbenhao_layout).performClick();
        // Waiting for a dialog other than the cache confirm keeps the assertion from matching the
        // old dialog while the request is still in flight.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("修复若干问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        a.findViewById(R.id.shiyong_layout).performClick();
        started(a, HelpAndExplanationActivity.class);
        a.findViewById(R.id.banquanshuoming).performClick();
        assertEquals("925", ((Map<String, String>) IntentUtil.getData(started(a, ZhiyeyaoshiDetailActivity.class))).get("id"));
    }

    @Test
    public void logoutEndsServerSessionAndReturnsToLogin() throws Exception {
        loginAs("13800000007");
        String token = UserInfoManager.getInstance().getUserInfo().get("token");
        // The preference is set to true first, so the assertion below proves that logout resets
        // it.
        MyPreference.setBooleanharedPreference(app, "isfirst", true);
        SystemSettingsActivity a = open();
        a.findViewById(R.id.login_out).performClick();
        waitFor(a::isFinishing);
        // The token no longer maps to any user, which shows the session ended on the server and
        // not only locally.
        assertNull(server.store().userByToken(token));
        assertEquals("false", UserInfoManager.getInstance().getUserInfo().get("check"));
        assertFalse(MyPreference.getBooleanSahrePreference(app, "isfirst"));
        started(a, LoginActivity.class);
    }
}
