/*
 * Tests the customer detail screen along its edit, transfer and read-only paths. openFirstCustomer
 * and the home field come from CustomerTestBase. Each test logs in as a particular user, acts
 * through the screens and checks both the test server's Customer records and the local database. A
 * transfer goes through the colleague grid and a confirm dialog, after which the member screen's
 * result is handed back to the detail page.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.view.View;
import android.widget.GridView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddMyClientActivityTest extends CustomerTestBase {

    /** 编辑客户：服务器和本机都改，客户页跟着刷新 */
    @Test
    public void editCustomer() throws Exception {
        loginAs("13800000009");
        AddMyClientActivity page = openFirstCustomer();
        assertEquals("陈大伯", text(page, R.id.client_name));
        // The test waits until the illness list is shown before editing.
        waitFor(() -> page.findViewById(R.id.beill_list).getVisibility() == View.VISIBLE);

        click(page, R.id.right_top_button);
        EditClientDetailActivity edit = next(page, EditClientDetailActivity.class);
        assertEquals("下象棋", text(edit, R.id.own_edit));
        // Clearing the name first triggers the required-name toast, and then a valid edit is
        // saved.
        type(edit, R.id.name_text, "");
        click(edit, R.id.next_stip_btn);
        assertEquals("请输入客户的姓名！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name_text, "陈大爷");
        type(edit, R.id.own_beizhu, "耳背，需大声");
        click(edit, R.id.next_stip_btn);
        waitFor(edit::isFinishing);

        assertEquals("陈大爷", server.store().get("Customer", "1").getString("name"));
        assertEquals("耳背，需大声", server.store().get("Customer", "1").getString("remark"));
        // The local copy changes too. After settle the detail page shows the new name, and the
        // remark with its "备注：" prefix.
        assertEquals("陈大爷", MyDataBase.getInstance(app).getcustomerMap("1").get(0).get("name"));
        settle();
        assertEquals("陈大爷", text(page, R.id.client_name));
        assertEquals("备注：耳背，需大声", text(page, R.id.client_remark));
    }

    /** 转交给同机构的同事：服务器改负责人，本机删掉客户 */
    @Test
    public void transferToColleague() throws Exception {
        loginAs("13800000007");
        AddMyClientActivity page = openFirstCustomer();
        assertEquals("孙先生", text(page, R.id.client_name));
        click(page, R.id.transfer_btn);
        MyJigouUserActivity members = next(page, MyJigouUserActivity.class);
        GridView grid = members.findViewById(R.id.jigou_grid);
        waitFor(() -> grid.getAdapter() != null);
        // 同机构的同事，不含自己（李老师）
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("赵助教", rowText(grid, 0, R.id.tv_name));
        assertEquals("王经理", rowText(grid, 1, R.id.tv_name));

        // Clicking the first colleague opens a confirm dialog. Confirming sets customer 3's
        // creator to "3" and finishes the member screen.
        shadowOf(grid).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(members::isFinishing);
        assertEquals("3", server.store().get("Customer", "3").getString("creator"));

        // Handing the result back to the detail page shows the toast and closes that page. It also
        // removes customer 3 locally, and the home count drops to 0.
        giveResult(page, members);
        assertEquals("转交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertTrue(MyDataBase.getInstance(app).getcustomerMap("3").isEmpty());
        settle();
        assertEquals("全部客户(0 )", text(home, R.id.already_text_one));
    }

    /** 服务器拒绝转交（不是自己的客户）时成员页不关，负责人不变 */
    @Test
    public void refusedTransferKeepsCustomer() throws Exception {
        loginAs("13800000007");
        HashMap<String, String> c = new HashMap<>();
        c.put("id", "1");
        // The teacher opens the grid for customer 1, whose creator is 4, and picks index 1. After
        // confirming, the screen stays open and the creator stays 4.
        MyJigouUserActivity members = open(MyJigouUserActivity.class, c);
        GridView grid = members.findViewById(R.id.jigou_grid);
        waitFor(() -> grid.getAdapter() != null);
        shadowOf(grid).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle();
        assertFalse(members.isFinishing());
        assertEquals("4", server.store().get("Customer", "1").getString("creator"));
    }

    /** 别人的客户只能看：不能转交、编辑、加用药 */
    @Test
    public void othersCustomerIsReadOnly() throws Exception {
        loginAs("13800000009");
        HashMap<String, String> c = new HashMap<>();
        // Every field of the server's customer 1 is copied into the extras as a string. With
        // wheregoinwheregoin set to userclientlist, the transfer button is GONE.
        server.store().get("Customer", "1").forEach((k, v) -> c.put(k, String.valueOf(v)));
        c.put("wheregoinwheregoin", "userclientlist");
        AddMyClientActivity page = open(AddMyClientActivity.class, c);
        assertEquals(View.GONE, page.findViewById(R.id.transfer_btn).getVisibility());

        EditClientDetailActivity edit = open(EditClientDetailActivity.class, c);
        type(edit, R.id.name_text, "改名");
        click(edit, R.id.next_stip_btn);
        assertEquals("不是自己的客户无法做此操作！", ShadowToast.getTextOfLatestToast());
        MedicationListActivity medication = open(MedicationListActivity.class, c);
        // Toasts are reset so that the next check sees only the medication screen's toast, not the
        // one left by the edit screen.
        ShadowToast.reset();
        click(medication, R.id.add_yongyao_layout);
        assertEquals("不是自己的客户无法做此操作！", ShadowToast.getTextOfLatestToast());
        settle();
        // The refused edit leaves the name unchanged on the server.
        assertEquals("陈大伯", server.store().get("Customer", "1").getString("name"));
    }
}
