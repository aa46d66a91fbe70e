/*
 * Checks where SplashActivity goes after its delay, based on stored state. A first run goes to the
 * intro page, a login goes to MainActivity, a blank email goes to PersonDetailActivity with 2, and
 * check "false" goes to LoginActivity. The first run also checks that the latest BookChapter and
 * Category stamps from the server store are saved in MyPreference.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTestBase {

    /** 起动 SplashActivity，等它约 2 秒后打开下一页，返回那一页的 Intent */
    private Intent launch(Intent intent) throws Exception {
        // A new splash is built on each call because the route is read when the page starts. The
        // one-slot array lets the lambda keep the Intent it polled, since getNextStartedActivity
        // removes it from the queue.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launcherIntentShowsVersionStoresStampsAndOpensIntro() throws Exception {
        // The manifest's launcher entry must resolve to SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals("当前版本:2.1.6", text(splash, R.id.vercation_text));

        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // 第一次打开、没登录过：看引导页
        assertEquals(FirstStartActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(server.store().latest("BookChapter"), MyPreference.getStringSahrePreference(app, "BookChapter"));
        assertEquals(server.store().latest("Category"), MyPreference.getStringSahrePreference(app, "Category"));
    }

    @Test
    public void routesByStoredFlags() throws Exception {
        // 登录过（LoginActivity 存下的标记）：进主界面
        JSONObject user = loginAs("13800000007");
        // With both isFirstIn and isfirst set, only the stored user info decides the route.
        MyPreference.setBooleanharedPreference(app, "isFirstIn", true);
        MyPreference.setBooleanharedPreference(app, "isfirst", true);
        assertEquals(MainActivity.class.getName(), launch(null).getComponent().getClassName());

        // 邮箱没填：先完善个人信息，传 2
        user.put("email", "");
        // Writes the changed user JSON, so the next splash reads the blank email.
        UserInfoManager.getInstance().reSetUserInfo(app, user.toJSONString());
        Intent next = launch(null);
        assertEquals(PersonDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, IntentUtil.getData(next));

        // 退出过（check 为 "false"）：去登录
        user.put("check", "false");
        // The email is still blank here, yet check "false" sends the user to login rather than to
        // the profile page.
        UserInfoManager.getInstance().reSetUserInfo(app, user.toJSONString());
        assertEquals(LoginActivity.class.getName(), launch(null).getComponent().getClassName());
    }
}
