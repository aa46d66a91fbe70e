/*
 * Checks that the other-book chapter page fetches chapters from the server, records today's date
 * under a key built from the book id, and on a later open reads the local database. open builds
 * the page for book 2 and waits for its chapter tree. The first open fills the database, and the
 * second must still show a section that the server has since removed.
 */
package com.melmedex.app.balekanapp.ui.activity.usersystemActivity;

import android.widget.ExpandableListAdapter;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class StudaySectionAtherActivityTest extends BackendTestBase {

    private StudaySectionAtherActivity open() throws Exception {
        StudaySectionAtherActivity a = Robolectric.buildActivity(StudaySectionAtherActivity.class,
                bookIntent(StudaySectionAtherActivity.class, "2")).setup().get();
        waitFor(() -> list(a).getExpandableListAdapter() != null);
        return a;
    }

    @Test
    public void otherBookChaptersFetchedThenReadLocally() throws Exception {
        loginAs("13800000009");
        splashStamps();
        StudaySectionAtherActivity a = open();
        ExpandableListAdapter tree = list(a).getExpandableListAdapter();
        assertEquals(1, tree.getGroupCount());
        assertEquals("第一章 降压药物", ((Map<?, ?>) tree.getGroup(0)).get("name"));
        assertEquals(2, tree.getChildrenCount(0));
        // The key is GaoxueyaBookChaptertime followed by the book id 2.
        assertEquals(TimeUtils.getYearDate(), MyPreference.getStringSahrePreference(app, "GaoxueyaBookChaptertime2"));
        list(a).expandGroup(0);
        // Child 0 opens the study body for section 202; child 1, a test section, opens the health
        // detail page by test name.
        assertEquals("StudyBodyActivity:202", opened(clickChild(a, 0), "id"));
        assertEquals("HealthDetailActivity:抗生素基础测试", opened(clickChild(a, 1), "name"));

        // 修改时间没变：读本地表，服务器删掉的一节仍在
        server.store().remove("BookChapter", "203");
        assertEquals(2, list(open()).getExpandableListAdapter().getChildrenCount(0));
        // Both sections stay in the local database under chapter 201.
        assertEquals(2, MyDataBase.getInstance(app).getGroupTitle("201").size());
    }
}
