/*
 * Drives the illness-record flow through Robolectric: from the first customer's page into the
 * record list, adding a record through the disease picker, deleting a record from the list, and
 * going back. After each change the test checks both the list adapter and the server store's
 * CustomerIllnessRecord rows for customer 1, so the screen and the server side are verified
 * together.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.view.View;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.view.MyListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class BeillListActivityTest extends CustomerTestBase {

    /** 患病记录：列出，新增一条，删除一条，返回后客户页跟着变 */
    @Test
    public void listAddAndDeleteIllnessRecords() throws Exception {
        loginAs("13800000009");
        AddMyClientActivity page = openFirstCustomer();
        // The customer page's illness list must be visible before the entry is clicked, so the
        // record list starts from loaded data.
        waitFor(() -> page.findViewById(R.id.beill_list).getVisibility() == View.VISIBLE);

        click(page, R.id.beill_layout);
        BeillListActivity list = next(page, BeillListActivity.class);
        MyListView records = list.findViewById(R.id.beill_nunber_list);
        // The seed data gives customer 1 exactly one record, so the count starts at 1 and becomes
        // 2 after one add.
        assertEquals(1, records.getAdapter().getCount());
        assertEquals("高血压", rowText(records, 0, R.id.beill_name));

        click(list, R.id.add_bill_jilu_layout);
        AddBeillActivity add = next(list, AddBeillActivity.class);
        // Submitting before any disease is chosen must be refused with a toast, before the picker
        // is ever opened.
        click(add, R.id.go_next);
        assertEquals("请选择疾病类型！", ShadowToast.getTextOfLatestToast());
        click(add, R.id.sjibing_select_layout);
        JiBingInputActivity pick = next(add, JiBingInputActivity.class);
        type(pick, R.id.jibing_edit, "痛风");
        click(pick, R.id.right_top_button);
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // handed back to the add page by hand.
        giveResult(add, pick);
        click(add, R.id.go_next);
        waitFor(add::isFinishing);
        // The records variable still points to the same list view, so after settling its adapter
        // reflects the reload done when the add page closes.
        settle();
        assertEquals(2, stored("CustomerIllnessRecord", "customer_id", "1").size());
        assertEquals(2, records.getAdapter().getCount());

        // 删第一条（高血压）
        records.getAdapter().getView(0, null, records).findViewById(R.id.delete_bill_layout).performClick();
        // Row 0 is the seed record, so deleting it leaves only the new one; the count is polled
        // because it does not drop from 2 to 1 at once.
        waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals("痛风", stored("CustomerIllnessRecord", "customer_id", "1").get(0).getString("name"));
        assertEquals("痛风", rowText(records, 0, R.id.beill_name));

        // Leaving the list must also refresh the customer page's own illness list, which then
        // shows the one remaining record.
        click(list, R.id.left_top_button);
        settle();
        MyListView onPage = page.findViewById(R.id.beill_list);
        assertEquals(1, onPage.getAdapter().getCount());
    }
}
