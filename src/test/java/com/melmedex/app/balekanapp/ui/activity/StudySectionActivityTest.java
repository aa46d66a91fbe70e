/*
 * Drives the study-section screen for book 1 against the test backend. open() builds the activity
 * with a book intent and waits until the chapter list has an adapter. Each test logs in and calls
 * splashStamps before opening, so the screen sees the current server timestamps. The first test
 * walks the unit grid, the chapter tree, clicks on sections and questionnaires, and the
 * course-list button. The second checks that chapters are fetched again only when the server stamp
 * moves forward.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.Intent;
import android.widget.GridView;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.MyClassNameListActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class StudySectionActivityTest extends BackendTestBase {

    private StudySectionActivity open() throws Exception {
        StudySectionActivity a = Robolectric.buildActivity(StudySectionActivity.class,
                bookIntent(StudySectionActivity.class, "1")).setup().get();
        // Setup returns before loading ends, so without this wait the tests would read the adapter
        // while it is still null.
        waitFor(() -> list(a).getExpandableListAdapter() != null);
        return a;
    }

    @Test
    public void chapterTreeSectionsAndQuestionnaires() throws Exception {
        loginAs("13800000009");
        splashStamps();
        StudySectionActivity a = open();
        assertEquals("药学基础", text(a, R.id.at_member_title));
        GridView grid = (GridView) a.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("第一章 药物作用", ((Map<?, ?>) list(a).getExpandableListAdapter().getGroup(0)).get("name"));
        assertEquals(3, list(a).getExpandableListAdapter().getChildrenCount(0));
        // Loading saves today's date as the chapter stamp, and the second test relies on it when
        // deciding whether to fetch again.
        assertEquals(TimeUtils.getYearDate(), MyPreference.getStringSahrePreference(app, "BookChaptertime"));
        assertEquals(2, MyDataBase.getInstance(app).getOneStudyListForCaseId("1", "1").size());

        assertEquals("StudyBodyActivity:103", opened(clickChild(a, 0), "id"));
        // Child 2 is the unit's test section; it opens a questionnaire screen rather than a study
        // body, flagged with isStudy "1".
        Intent test = clickChild(a, 2);
        assertEquals("HealthDetailActivity:抗生素基础测试", opened(test, "name"));
        assertEquals("1", ((Map<?, ?>) IntentUtil.getData(test)).get("isStudy"));

        // 选第二单元，它的测试小节也打开测试
        grid.performItemClick(null, 1, 1);
        assertEquals("第一章 抗菌药物", ((Map<?, ?>) list(a).getExpandableListAdapter().getGroup(0)).get("name"));
        assertEquals("StudyBodyActivity:108", opened(clickChild(a, 0), "id"));
        assertEquals("HealthDetailActivity:抗生素基础测试", opened(clickChild(a, 1), "name"));

        // 右上角：我的课程（书单）
        a.findViewById(R.id.right_top_button).performClick();
        started(a, MyClassNameListActivity.class);
    }

    @Test
    public void fetchedOnlyWhenServerStampIsNewer() throws Exception {
        loginAs("13800000009");
        splashStamps();
        open();
        // 服务器删了一节，但修改时间不比上次取的日期新：读本地表，还是 3 节
        server.store().remove("BookChapter", "104");
        // Reopening skips the fetch because the saved date is not older than the server stamp, so
        // the deleted section 104 still comes from the local table and the count stays 3.
        assertEquals(3, list(open()).getExpandableListAdapter().getChildrenCount(0));
        // 服务器内容更新后，启动页拿到更新的时间：重新取，剩 2 节
        server.store().touch(server.store().get("BookChapter", "103"));
        // Touching a chapter raises its server stamp, and running the splash step again stores it,
        // so the next open fetches and sees 2 sections.
        splashStamps();
        assertEquals(2, list(open()).getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, MyDataBase.getInstance(app).getGroupTitle("102").size());
    }
}
