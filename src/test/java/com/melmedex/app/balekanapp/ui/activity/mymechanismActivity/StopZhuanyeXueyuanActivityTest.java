/*
 * Checks the suspended-members screen. It lists the one suspended member; choosing them and
 * confirming reveals a phone entry. A valid unused number then moves the member's mobile and
 * membership status in the store, and the new number can log in. The second test checks the local
 * format check and a server refusal for a number already taken, after which the input stays open
 * and the store is unchanged.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * 暂停专员：机构首页传入机构 {id, name, role_id}，选一个暂停的成员，用新手机号恢复他的服务。
 */
public class StopZhuanyeXueyuanActivityTest extends StatsTestBase {

    /**
     * Every test starts here: it logs in as the manager, opens the screen with the company map and
     * waits for the first load.
     */
    private StopZhuanyeXueyuanActivity open() throws Exception {
        loginAs("13800000006");
        StopZhuanyeXueyuanActivity a = open(StopZhuanyeXueyuanActivity.class, company());
        ListView list = (ListView) a.findViewById(R.id.stop_list);
        waitFor(() -> list.getAdapter() != null);
        return a;
    }

    /** 点成员，在确认框里点“激活”，出现手机号输入 */
    private static void choose(StopZhuanyeXueyuanActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.stop_list);
        list.performItemClick(null, position, position);
        // The latest dialog is the confirm box opened by the item click; its confirm button must
        // be pressed before the phone entry appears.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirm_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.phone_stop_layout).getVisibility());
    }

    @Test
    public void suspendedMemberGetsServiceBackWithNewMobile() throws Exception {
        StopZhuanyeXueyuanActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.stop_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("孙专员", rowText(list, 0, R.id.usernametext));

        choose(a, 0);
        ((EditText) a.findViewById(R.id.stop_phone_edit)).setText("13900000601");
        a.findViewById(R.id.sure_this_phone_btn).performClick();
        // The member leaves the list once the server accepts the number, so the count drops to
        // zero.
        waitFor(() -> list.getAdapter().getCount() == 0);

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.stopmenbers_list_layout).getVisibility());
        assertEquals("13900000601", server.store().get("User", "601").getString("mobile"));
        // Status "0" after reactivation, against "-1" while suspended, as checked in the other
        // test.
        assertEquals("0", server.store().where("CompanyMember", "user_id", "601").get(0).getString("status"));
        // 新号码可以登录
        assertEquals(0, post("/users/login.json", "mobile=13900000601&password=123456", null).getIntValue("ret"));
    }

    @Test
    public void mobileIsCheckedHereAndByTheServer() throws Exception {
        StopZhuanyeXueyuanActivity a = open();
        choose(a, 0);
        EditText phone = (EditText) a.findViewById(R.id.stop_phone_edit);

        // A seven-digit number fails locally; the toast is asserted straight after the click, with
        // no wait.
        phone.setText("1390000");
        a.findViewById(R.id.sure_this_phone_btn).performClick();
        assertEquals("请输入合法手机号码！", ShadowToast.getTextOfLatestToast());

        // 已被别人使用的号码：服务器拒绝，留在输入页，什么也不改
        phone.setText("13800000007");
        a.findViewById(R.id.sure_this_phone_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.phone_stop_layout).getVisibility());
        JSONObject member = server.store().where("CompanyMember", "user_id", "601").get(0);
        assertEquals("-1", member.getString("status"));
        assertEquals("13800000601", server.store().get("User", "601").getString("mobile"));
    }
}
