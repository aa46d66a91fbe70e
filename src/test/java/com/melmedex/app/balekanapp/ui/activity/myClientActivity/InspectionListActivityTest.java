/*
 * Tests the measurement list for customer 1: adding a two-value reading, checking validation,
 * viewing and deleting it from its detail page, and deleting from the list's delete mode. A second
 * test makes the server refuse the add and checks that its message is shown while the page stays
 * open. Each step is verified against the server store's Inspection records as well as the list
 * adapter.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InspectionListActivityTest extends CustomerTestBase {

    /** 检测数据：新增血压（两个值都要填），查看，删除；列表删除模式也能删 */
    @Test
    public void addViewAndDeleteMeasurements() throws Exception {
        loginAs("13800000009");
        AddMyClientActivity page = openFirstCustomer();
        click(page, R.id.inspection_layout);
        InspectionListActivity list = next(page, InspectionListActivity.class);
        ListView rows = list.findViewById(R.id.medicatinlist);
        // The adapter stays null until the list loads, so its first row cannot be read earlier.
        waitFor(() -> rows.getAdapter() != null);
        // Row 0 is the seed reading for customer 1.
        assertEquals("血压(mmHg)", rowText(rows, 0, R.id.medication_name));

        click(list, R.id.add_jiance_layout);
        AddMyClientInspectionActivity add = next(list, AddMyClientInspectionActivity.class);
        click(add, R.id.inspection_layout);
        // Item 4 of the type dialog is the type needing two values, as the following toast about
        // the second value shows.
        choose(4);
        type(add, R.id.one_num, "140");
        click(add, R.id.go_next);
        // With only the first value filled, submission stops on the missing-second-value toast and
        // nothing is sent.
        assertEquals("请填写舒张压！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.two_num, "90");
        click(add, R.id.go_next);
        waitFor(add::isFinishing);
        // The new record is found by its first value, then its second value and customer id are
        // checked on the server side.
        JSONObject rec = stored("Inspection", "val1", "140").get(0);
        assertEquals("90", rec.getString("val2"));
        assertEquals("1", rec.getString("customer_id"));
        settle();
        // Seed row plus the new reading gives 2.
        assertEquals(2, rows.getAdapter().getCount());

        // Row 1 is the new reading; opening it gives a read-only view with submit hidden, where
        // go_first deletes.
        shadowOf(rows).performItemClick(1);
        AddMyClientInspectionActivity view = next(list, AddMyClientInspectionActivity.class);
        assertEquals("140", text(view, R.id.one_num));
        assertEquals("90", text(view, R.id.two_num));
        assertEquals(View.GONE, view.findViewById(R.id.go_next).getVisibility());
        click(view, R.id.go_first);
        waitFor(view::isFinishing);
        // The record's id is gone from the store, and after settling the list drops back to the
        // seed row.
        assertNull(server.store().get("Inspection", rec.get("id")));
        settle();
        assertEquals(1, rows.getAdapter().getCount());

        // The top-right button puts the list into delete mode so the row's delete control can be
        // used.
        click(list, R.id.right_top_button);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_layout).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        // The seed reading is stored under id 1, so it must be gone after the last row is deleted.
        assertNull(server.store().get("Inspection", "1"));
    }

    /** 服务器拒绝新增：显示它的话，留在本页 */
    @Test
    public void refusedAddShowsTheServersMessage() throws Exception {
        loginAs("13800000009");
        // Routes inspections/add to a failure with code 1 and a message, set before the page opens
        // so the add request gets it.
        server.route("inspections/add", true, r -> BackendServer.fail(1, "客户不在本机构"));
        AddMyClientActivity page = openFirstCustomer();
        click(page, R.id.inspection_layout);
        InspectionListActivity list = next(page, InspectionListActivity.class);
        click(list, R.id.add_jiance_layout);
        AddMyClientInspectionActivity add = next(list, AddMyClientInspectionActivity.class);
        // Only the first value is typed with the default type, and the request is still sent, as
        // the server's message reaching the toast shows.
        type(add, R.id.one_num, "172");
        click(add, R.id.go_next);
        // The toast comes after the server replies, so it is polled for before checking that the
        // page did not close.
        waitFor(() -> "客户不在本机构".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("客户不在本机构", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
