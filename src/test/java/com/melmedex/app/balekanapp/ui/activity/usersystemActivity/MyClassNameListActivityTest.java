/*
 * Opens the class list, checks that it shows four books and follows the first two. The first book
 * starts the study section page titled with its name. The second starts the other section page,
 * whose chapter tree must have two children in its first group.
 */
package com.melmedex.app.balekanapp.ui.activity.usersystemActivity;

import android.widget.ListView;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.StudySectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyClassNameListActivityTest extends BackendTestBase {

    @Test
    public void classListOpensABook() throws Exception {
        loginAs("13800000007");
        MyClassNameListActivity a = Robolectric.buildActivity(MyClassNameListActivity.class).setup().get();
        ListView books = (ListView) a.findViewById(R.id.books_listview);
        waitFor(() -> books.getAdapter() != null);
        assertEquals(4, books.getAdapter().getCount());   // 第三本是执业药师入口（书 8），第四本千金专栏（书 7）

        books.performItemClick(null, 0, 0);
        StudySectionActivity s = next(a, StudySectionActivity.class);
        assertEquals("药学基础", text(s, R.id.at_member_title));

        books.performItemClick(null, 1, 1);
        // The second book leads to StudaySectionAtherActivity instead of StudySectionActivity, so
        // that screen is built from the started intent here.
        StudaySectionAtherActivity o = Robolectric.buildActivity(StudaySectionAtherActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> list(o).getExpandableListAdapter() != null);
        assertEquals(2, list(o).getExpandableListAdapter().getChildrenCount(0));
    }
}
