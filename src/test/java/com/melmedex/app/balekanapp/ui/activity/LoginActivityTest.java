/*
 * Drives LoginActivity and GetUserDetailActivity under Robolectric against the backend in
 * BackendTestBase. It checks what a login writes to UserInfoManager, MyPreference and the server
 * store, and which page each outcome opens. Each test builds a fresh activity, fills the fields,
 * clicks, and then waits for the finish or for the expected toast, because the response arrives
 * after the click returns. The expired-session test drops the token from the server store before
 * any request, so the next authenticated call fails and takes the logout path.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.fragment.BigClassFagment;
import com.melmedex.app.balekanapp.ui.fragment.HealthInformationFragment;
import com.melmedex.app.balekanapp.ui.fragment.MajorClassFragment;
import com.melmedex.app.balekanapp.ui.fragment.PersonalCenterFragment;
import com.melmedex.app.balekanapp.ui.fragment.ProfessionalClassRoomFragment;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTestBase {

    /**
     * Builds a set-up LoginActivity, fills both fields and presses login before returning, so
     * callers only wait for the effects of the click.
     */
    private LoginActivity fill(String mobile, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_phone_edit)).setText(mobile);
        ((EditText) a.findViewById(R.id.login_password_edit)).setText(password);
        a.findViewById(R.id.login_btn).performClick();
        return a;
    }

    @Test
    public void loginStoresTokenAndReachesMainWithFiveTabs() throws Exception {
        LoginActivity a = fill("13800000007", "123456");
        // Finishing is the sign that the login reply was handled; reading user info earlier would
        // still see the old state.
        waitFor(a::isFinishing);
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        assertEquals("true", user.get("check"));
        assertEquals("7", user.get("roles"));
        assertEquals("示例药学院", user.get("jigouname"));
        // 存下的 token 就是替身认的那个
        assertEquals("李老师", server.store().userByToken(user.get("token")).getString("username"));
        // isfirst becomes true after a login; SplashActivityTest routes on this same flag.
        assertTrue(MyPreference.getBooleanSahrePreference(app, "isfirst"));
        MainActivity main = next(a, MainActivity.class);
        int[] tabs = {R.id.main_tab_health, R.id.main_tab_major, R.id.main_tab_bigclass,
                R.id.main_tab_classroom, R.id.main_tab_personal};
        Class<?>[] types = {HealthInformationFragment.class, MajorClassFragment.class, BigClassFagment.class,
                ProfessionalClassRoomFragment.class, PersonalCenterFragment.class};
        String[] tags = {"health", "major", "bigclass", "classroom", "personal"};
        // Tabs are clicked in order, so for each i > 0 the previous tab's fragment must still be
        // found by its tag but hidden.
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            // Lets the fragment change queued by the click run before the lookup by tag.
            settle();
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], types[i].isInstance(f));
            assertFalse(tags[i], f.isHidden());
            if (i > 0) {
                assertTrue(main.getSupportFragmentManager().findFragmentByTag(tags[i - 1]).isHidden());
            }
        }
    }

    @Test
    public void wrongPasswordOrEmptyFieldsStayOnLogin() throws Exception {
        LoginActivity a = fill("13800000007", "000000");
        // A failed login shows only a toast and never finishes the page, so the test waits for
        // that text instead of for isFinishing.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // No token stored shows that the failure did not write user info.
        assertNull(UserInfoManager.getInstance().getUserInfo().get("token"));

        // These toasts are asserted with no waiting, so the empty-field checks run before any
        // request; each fill builds a new page.
        fill("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        fill("13800000007", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginReturnsToLoginWithDataCleared() throws Exception {
        loginAs("13800000006");
        // Seeds a BookChapter stamp and a saved avatar row so the test can check that the logout
        // clears both.
        MyPreference.setStringSharedPreference(app, "BookChapter", "2024-03-03 09:00:00");
        Map<String, String> row = new HashMap<>();
        row.put("id", "1");
        row.put("username", "王经理");
        row.put("avatar", "");
        MyDataBase.getInstance(app).saveUserAvatar(row);
        // 服务器那边会话过期：token 不再认
        server.store().dropToken(UserInfoManager.getInstance().getUserInfo().get("token"));

        // 任一页面的请求拿到 -133009，例如保存个人资料
        GetUserDetailActivity a = Robolectric.buildActivity(GetUserDetailActivity.class).setup().get();
        // Saving the profile sends a request with the dropped token, and its failure is what
        // closes this page.
        a.findViewById(R.id.right_top_button).performClick();
        waitFor(a::isFinishing);
        assertEquals("登陆失效！请重新登陆！", ShadowToast.getTextOfLatestToast());
        started(a, LoginActivity.class);
        // check set to "false" is the same value SplashActivityTest uses to send the user to
        // login.
        assertEquals("false", UserInfoManager.getInstance().getUserInfo().get("check"));
        assertEquals("", MyPreference.getStringSahrePreference(app, "BookChapter"));
        assertTrue(MyDataBase.getInstance(app).getUserAvatarMapList().isEmpty());
        // 登录页带出上次的手机号
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The phone number survives the clearing, so a fresh login page is pre-filled with it.
        assertEquals("13800000006", ((EditText) login.findViewById(R.id.login_phone_edit)).getText().toString());
        assertNotNull(login);
    }
}
