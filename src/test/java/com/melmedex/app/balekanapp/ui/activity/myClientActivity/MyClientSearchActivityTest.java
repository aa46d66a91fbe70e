/*
 * Tests the customer search screen against data saved on the device: by name, phone or note, by
 * illness and by medication, plus the empty-keyword toast and opening a result. The search helper
 * types a keyword, presses search and counts rows only while the list is visible. A second test
 * checks that an empty search after results clears both the adapter and the drawn rows.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.view.View;
import android.widget.ListView;

import com.melmedex.app.balekanapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyClientSearchActivityTest extends CustomerTestBase {

    /** 按姓名/电话/备注、按患病、按用药搜索本机存下的我的客户 */
    @Test
    public void searchByNoteIllnessAndMedication() throws Exception {
        loginAs("13800000009");
        // 打开陈大伯的客户页和用药记录，患病和用药记录就存在本机
        AddMyClientActivity page = openFirstCustomer();
        // Both screens must finish loading before searching, so their illness and medication data
        // is already saved.
        waitFor(() -> page.findViewById(R.id.beill_list).getVisibility() == View.VISIBLE);
        click(page, R.id.medication_layout);
        MedicationListActivity medication = next(page, MedicationListActivity.class);
        waitFor(() -> ((ListView) medication.findViewById(R.id.medicatinlist)).getAdapter() != null);

        // Search starts from the home screen that openFirstCustomer kept in home.
        click(home, R.id.right_top_button);
        MyClientSearchActivity a = next(home, MyClientSearchActivity.class);
        ListView list = a.findViewById(R.id.search_list);
        // The default mode matches name, phone or note: the note word hits one customer, the
        // shared phone prefix hits both.
        assertEquals(1, search(a, "独居"));
        assertEquals("陈大伯", rowText(list, 0, R.id.client_name));
        assertEquals(2, search(a, "1390000000"));

        // layout_two switches to illness search and layout_three to medication search; the mode
        // stays for later searches.
        click(a, R.id.layout_two);
        assertEquals(1, search(a, "高血压"));
        click(a, R.id.layout_three);
        assertEquals(1, search(a, "硝苯"));
        assertEquals(0, search(a, "阿司匹林"));
        // With no hits the no-data layout is shown and the helper returns 0 because the list is
        // hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout).getVisibility());

        type(a, R.id.search_edit, "");
        // An empty keyword only shows a toast.
        click(a, R.id.select_search_layout);
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());

        // Searching again gives a row to click, which opens the customer page.
        search(a, "硝苯");
        shadowOf(list).performItemClick(0);
        started(a, AddMyClientActivity.class);
    }

    /** 搜索并返回结果条数（无结果时为 0） */
    private static int search(MyClientSearchActivity a, String keyword) throws Exception {
        ListView list = a.findViewById(R.id.search_list);
        type(a, R.id.search_edit, keyword);
        click(a, R.id.select_search_layout);
        settle();
        // A hidden list counts as 0 results, whatever its adapter still holds.
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() : 0;
    }

    /** 有结果时空着搜索框再点搜索：只提示；数据已清空，屏上不能留着点了会越界的旧行 */
    @Test
    public void emptySearchAfterResults() throws Exception {
        loginAs("13800000009");
        home = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        waitFor(() -> ((ListView) home.findViewById(R.id.my_client_list)).getAdapter() != null);
        click(home, R.id.right_top_button);
        MyClientSearchActivity a = next(home, MyClientSearchActivity.class);
        ListView list = a.findViewById(R.id.search_list);
        // The list is first filled with both customers.
        assertEquals(2, search(a, "1390000000"));

        type(a, R.id.search_edit, "");
        click(a, R.id.select_search_layout);
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        settle();
        // Both are checked: the adapter's data and the row views the list has drawn.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());
    }
}
