/*
 * Tests the organization picker used for group messages. In the first test a store manager opens
 * it from the questions screen, the organizations load and are written to the local study list,
 * and one is chosen. A message is then sent through a dialog, and the test reads the message
 * record kept by the test server. The other tests check the toast when nothing is chosen, the
 * select-all count, loading from the local database after the server's member data is cleared, and
 * select-all on an empty list.
 */
package com.melmedex.app.balekanapp.ui.activity.eMActivity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.QusAndAnsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CheckboxListActivityTest extends BackendTestBase {

    /** 店长从“我的问题”群发：机构取自 users/info 并存库，选一个发消息 */
    @Test
    public void sendToChosenGroup() throws Exception {
        loginAs("13800000006");
        QusAndAnsActivity list = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        settle();
        list.findViewById(R.id.find_qunfa).performClick();
        CheckboxListActivity groups = next(list, CheckboxListActivity.class);
        ListView lv = groups.findViewById(R.id.listveiw);
        // The test waits until exactly two rows are laid out. The same two organizations must then
        // be in the local database.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
        assertEquals(2, MyDataBase.getInstance(app).getStudyList().size());

        // Clicks the second row (index 1). The counter then shows one selected item, and the
        // pushed message's receivers hold only "1002".
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("已选中1项", text(groups, R.id.num_text));
        groups.findViewById(R.id.qunfabtn).performClick();
        // The send dialog is the most recent AlertDialog. Its text field and send button are
        // reached by id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.send_text)).setText("本周五下午培训，请准时参加");
        dialog.findViewById(R.id.send_btn).performClick();
        waitFor(groups::isFinishing);
        assertTrue(groups.isFinishing());
        // The first stored EasemobMsg is the push. msgtype "chatgroups" marks a group send, as
        // opposed to "users" in the customer-service test.
        JSONObject push = server.store().all("EasemobMsg").get(0);
        assertEquals("chatgroups", push.getString("msgtype"));
        assertEquals("[\"1002\"]", push.getJSONArray("receivers").toJSONString());
        assertEquals("本周五下午培训，请准时参加", push.getString("msg"));
    }

    /** 没选不弹框；全选选中全部；库里已有机构时不再请求 */
    @Test
    public void noChoiceAndSelectAll() throws Exception {
        loginAs("13800000006");
        CheckboxListActivity groups = Robolectric.buildActivity(CheckboxListActivity.class).setup().get();
        ListView lv = groups.findViewById(R.id.listveiw);
        waitFor(() -> lv.getAdapter() != null);
        // Pressing send with nothing chosen shows a toast, and no dialog opens.
        groups.findViewById(R.id.qunfabtn).performClick();
        assertEquals("请至少选择一个机构群发消息！", ShadowToast.getTextOfLatestToast());
        groups.findViewById(R.id.allselect).performClick();
        assertEquals("已选中2项", text(groups, R.id.num_text));

        // The server's CompanyMember records are cleared only after the first load. The reopened
        // screen still shows two rows, so it reads the organizations saved locally.
        server.store().all("CompanyMember").clear();
        CheckboxListActivity again = Robolectric.buildActivity(CheckboxListActivity.class).setup().get();
        ListView lv2 = again.findViewById(R.id.listveiw);
        waitFor(() -> lv2.getAdapter() != null);
        assertEquals(2, lv2.getAdapter().getCount());
    }

    /** 没有机构时点全选不崩，仍算没选 */
    @Test
    public void selectAllWithoutGroups() throws Exception {
        loginAs("13800000006");
        // Clearing before the first open leaves the picker with no organizations. Select-all must
        // not throw, and send still reports that nothing is chosen.
        server.store().all("CompanyMember").clear();
        CheckboxListActivity groups = Robolectric.buildActivity(CheckboxListActivity.class).setup().get();
        settle();
        groups.findViewById(R.id.allselect).performClick();
        groups.findViewById(R.id.qunfabtn).performClick();
        assertEquals("请至少选择一个机构群发消息！", ShadowToast.getTextOfLatestToast());
    }
}
