/*
 * Tests the personal-center tab: the header each login sees, the screen each row opens, and what a
 * logged-out user can reach. openMe builds MainActivity, clicks the personal tab button and
 * settles. opened clicks a row and takes the next started intent from the Robolectric shadow; each
 * call uses up one intent and returns null when the click started nothing.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.LoginActivity;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.activity.QusAndAnsActivity;
import com.melmedex.app.balekanapp.ui.activity.SystemSettingsActivity;
import com.melmedex.app.balekanapp.ui.activity.myClientActivity.MyClientActivity;
import com.melmedex.app.balekanapp.ui.activity.mymechanismActivity.MyMechanismHomeActivity;
import com.melmedex.app.balekanapp.ui.activity.mymechanismActivity.MyMechanismListActivity;
import com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity.PeixunDiaochaActivity;
import com.melmedex.app.balekanapp.ui.activity.testActivity.MainTestActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.XuanxiukechengActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.XuexishengyaActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCenterFragmentTest extends BackendTestBase {

    private MainActivity openMe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_personal)).performClick();
        // Settle so the tab switch and its user-info loading finish before the header is read.
        settle();
        return main;
    }

    /** 点 id 那一行，返回打开的页面类名（没有打开时为 null） */
    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each row is judged only by what
        // its own click started.
        Intent i = shadowOf(main).getNextStartedActivity();
        // A row that started nothing gives null rather than a class name.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void teacherSeesHeaderAndEachEntryOpensItsScreen() throws Exception {
        loginAs("13800000007");
        MainActivity main = openMe();
        // The login prompt header is hidden once someone is logged in.
        assertEquals(View.GONE, main.findViewById(R.id.login_title_layout).getVisibility());
        // 资讯列表的行也有 notice_title_text，只在个人中心里找
        View me = main.getSupportFragmentManager().findFragmentByTag("personal").getView();
        assertEquals("李老师", text(me, R.id.notice_title_text));
        assertEquals("药学讲师", text(me, R.id.notice_group_allnumble));
        // The sex icon is checked through the resource id its drawable was made from.
        assertEquals(R.mipmap.client_woman_image,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.user_sex_img)).getDrawable()).getCreatedFromResId());
        // 讲师（角色 7）看得到培训调查
        assertEquals(View.VISIBLE, main.findViewById(R.id.peixun_layout).getVisibility());

        // For this user, two different rows open the same list screen.
        assertEquals(MyMechanismListActivity.class.getName(), opened(main, R.id.my_agreed_layout));
        assertEquals(MyMechanismListActivity.class.getName(), opened(main, R.id.manage_my_greed_layout));
        assertEquals(MyClientActivity.class.getName(), opened(main, R.id.my_client_layout));
        assertEquals(XuexishengyaActivity.class.getName(), opened(main, R.id.my_xuexishengya));
        assertEquals(XuanxiukechengActivity.class.getName(), opened(main, R.id.my_xuanxiukecheng));
        assertEquals(MainTestActivity.class.getName(), opened(main, R.id.my_class_layout));
        assertEquals(QusAndAnsActivity.class.getName(), opened(main, R.id.my_ask_layout));
        assertEquals(PeixunDiaochaActivity.class.getName(), opened(main, R.id.peixun_layout));
        assertEquals(SystemSettingsActivity.class.getName(), opened(main, R.id.verfition_button));
        // The collection row starts nothing; its only effect is the toast checked next.
        assertNull(opened(main, R.id.my_collection_layout));
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managerOpensOwnCompanyAndLoggedOutSeesOnlyLogin() throws Exception {
        loginAs("13800000006");
        MainActivity main = openMe();
        // This user's role is 6, not 7, so the training-survey row stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.peixun_layout).getVisibility());
        main.findViewById(R.id.my_agreed_layout).performClick();
        // Unlike the teacher, whose agreed row opens the list screen, this user's click opens its
        // company's home screen with id, role_id and name in the payload.
        Map<String, String> company = (Map<String, String>) IntentUtil.getData(started(main, MyMechanismHomeActivity.class));
        assertEquals("1", company.get("id"));
        assertEquals("6", company.get("role_id"));
        assertEquals("示例大药房", company.get("name"));

        // 没登录：只有登录一行能点
        app.getSharedPreferences("userinfo", 0).edit().clear().commit();
        // With the "userinfo" preferences cleared, a freshly built MainActivity counts as logged
        // out.
        main = openMe();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_title_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.notice_title_layout).getVisibility());
        // Logged out, the settings row starts nothing.
        assertNull(opened(main, R.id.verfition_button));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.login_title_layout));
        // The login row starts LoginActivity and finishes MainActivity as well.
        assertTrue(main.isFinishing());
    }
}
