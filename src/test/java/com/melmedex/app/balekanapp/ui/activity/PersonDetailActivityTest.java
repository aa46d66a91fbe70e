/*
 * Takes a clerk whose email is blank through the profile, member-type, invitation-code and address
 * pages. At each step it checks the server store, UserInfoManager and the Intent that starts the
 * next page. The first test builds each page from the Intent the previous page started, so extras
 * such as the value 2 carry through as they would in the app. The second test opens each page with
 * no Intent and checks that empty or malformed input only toasts, writes nothing and starts no
 * page.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 完善注册：个人信息 → 会员类型 → 邀请码 → 地址门店 → 主界面 */
public class PersonDetailActivityTest extends BackendTestBase {

    /** 等 a 关掉，返回它打开的下一页 */
    private static Intent next(Activity a) throws Exception {
        // The next page is started only after the page's request returns, so the finish comes
        // first. getNextStartedActivity also removes the Intent it returns from the recorded
        // queue.
        waitFor(a::isFinishing);
        return shadowOf(a).getNextStartedActivity();
    }

    /** 邮箱为空的店员登录后 SplashActivity/LoginActivity 打开这里，传 2 */
    private JSONObject loginWithoutEmail() throws Exception {
        // The stored email of user 4 is blanked before loginAs, so the login reads the incomplete
        // record.
        server.store().get("User", "4").put("email", "");
        return loginAs("13800000009");
    }

    @Test
    public void finishesRegistrationThroughAllSteps() throws Exception {
        loginWithoutEmail();
        // Passes 2 as the intent data, the same value the splash route passes when the email is
        // missing.
        Activity person = open(PersonDetailActivity.class, 2);
        // The name field is pre-filled from the logged-in user.
        assertEquals("张店员", text(person, R.id.person_name_edit));
        type(person, R.id.person_name_edit, "张小店");
        // Choosing the male option is stored as sex "1", as asserted below.
        person.findViewById(R.id.person_sex_man).performClick();
        type(person, R.id.person_email_edit, "zhang@example.com");
        person.findViewById(R.id.person_save_btn).performClick();
        Intent i = next(person);
        JSONObject stored = server.store().get("User", "4");
        assertEquals("zhang@example.com", stored.getString("email"));
        assertEquals("张小店", stored.getString("username"));
        assertEquals("1", stored.getString("sex"));
        // Local user info is updated together with the server record, so later pages see the new
        // email.
        assertEquals("zhang@example.com", UserInfoManager.getInstance().getUserInfo().get("email"));
        assertEquals(RegisterMemberActivity.class.getName(), i.getComponent().getClassName());

        Activity member = Robolectric.buildActivity(RegisterMemberActivity.class, i).setup().get();
        // This option only toasts, so the page stays open for the next click.
        member.findViewById(R.id.member_layout3).performClick();
        assertEquals("努力开发中，敬请期待...", ShadowToast.getTextOfLatestToast());
        member.findViewById(R.id.member_layout1).performClick();
        i = started(member, InputInvitationCodeActivity.class);
        // The 2 given to PersonDetailActivity is passed on to the invitation-code page.
        assertEquals(2, IntentUtil.getData(i));

        Activity code = Robolectric.buildActivity(InputInvitationCodeActivity.class, i).setup().get();
        // A valid code joins the user to company 2. Afterwards default_company_id, jigouname and
        // roles all reflect that company, and exactly one CompanyMember row exists for user 4 with
        // company 2 and role 8.
        type(code, R.id.invitation_code_edit, "YQ1002");
        code.findViewById(R.id.invitation_sure_btn).performClick();
        i = next(code);
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        assertEquals("2", user.get("default_company_id"));
        assertEquals("示例药学院", user.get("jigouname"));
        assertEquals("8", user.get("roles"));
        assertEquals(1, server.store().where("CompanyMember", "user_id", "4").stream()
                .filter(m -> "2".equals(m.getString("company_id")) && "8".equals(m.getString("role_id"))).count());
        assertEquals(PerfictActivity.class.getName(), i.getComponent().getClassName());

        Activity perfict = Robolectric.buildActivity(PerfictActivity.class, i).setup().get();
        perfict.findViewById(R.id.tv_address).performClick();
        // The address picker is a dialog. Confirming its current selection fills tv_address with
        // three names separated by spaces.
        Dialog picker = ShadowDialog.getLatestDialog();
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市 北京市 东城区", text(perfict, R.id.tv_address));
        type(perfict, R.id.jiedao_editText, "长安街8号");
        type(perfict, R.id.mendian_editText, "长安店");
        perfict.findViewById(R.id.submit_button).performClick();
        i = next(perfict);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        stored = server.store().get("User", "4");
        // On the server, the three address parts land in province, city and area, and the street
        // and shop name land in location and mendian.
        assertEquals("北京市/北京市/东城区/长安街8号/长安店", stored.getString("province") + "/" + stored.getString("city")
                + "/" + stored.getString("area") + "/" + stored.getString("location") + "/" + stored.getString("mendian"));
        user = UserInfoManager.getInstance().getUserInfo();
        assertEquals("东城区", user.get("area"));
        assertEquals("长安店", user.get("mendian"));
    }

    @Test
    public void eachStepRefusesMissingOrWrongInput() throws Exception {
        loginWithoutEmail();
        // Built without an Intent, so the checks below run without any step data.
        Activity person = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        type(person, R.id.person_name_edit, "");
        person.findViewById(R.id.person_save_btn).performClick();
        assertEquals("姓名不能为空哟！", ShadowToast.getTextOfLatestToast());
        type(person, R.id.person_name_edit, "张店员");
        type(person, R.id.person_email_edit, "not-an-email");
        person.findViewById(R.id.person_save_btn).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        // The server email is still empty, so the bad email was refused before any request.
        assertEquals("", server.store().get("User", "4").getString("email"));

        Activity code = Robolectric.buildActivity(InputInvitationCodeActivity.class).setup().get();
        code.findViewById(R.id.invitation_sure_btn).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.invitation_code_edit, "NOPE");
        code.findViewById(R.id.invitation_sure_btn).performClick();
        // The server rejects an unknown code, so this toast arrives later. The page stays open and
        // default_company_id keeps its old value "1".
        waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());
        assertEquals("1", UserInfoManager.getInstance().getUserInfo().get("default_company_id"));

        Activity perfict = Robolectric.buildActivity(PerfictActivity.class).setup().get();
        // Fields are checked in the order address, street, shop name. Each click with one more
        // field filled shows the toast for the next missing field.
        perfict.findViewById(R.id.submit_button).performClick();
        assertEquals("用户地址不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) perfict.findViewById(R.id.tv_address)).setText("北京市 北京市 东城区");
        perfict.findViewById(R.id.submit_button).performClick();
        assertEquals("用户街道不能为空！", ShadowToast.getTextOfLatestToast());
        type(perfict, R.id.jiedao_editText, "长安街8号");
        perfict.findViewById(R.id.submit_button).performClick();
        assertEquals("用户门店名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(perfict).getNextStartedActivity());

        // 跳过付费会员：直接进主界面
        Activity member = Robolectric.buildActivity(RegisterMemberActivity.class).setup().get();
        // This button starts MainActivity and finishes the page, so no further registration step
        // follows.
        member.findViewById(R.id.register_money_member).performClick();
        started(member, MainActivity.class);
        assertTrue(member.isFinishing());
    }
}
