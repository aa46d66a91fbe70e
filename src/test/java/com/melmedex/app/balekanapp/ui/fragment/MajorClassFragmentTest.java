/*
 * Checks the study tab for a logged-in user: its time and chapter counters, the book list, and the
 * "continue study" link. The one test reads the counters, sees "continue" only toast with no
 * history, opens two books, then studies chapter 108 in StudyBodyActivity, backs out, and expects
 * the tab to name that section and reopen it.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.ui.activity.StudySectionActivity;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.StudaySectionAtherActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class MajorClassFragmentTest extends BackendTestBase {

    private Map<?, ?> data(Intent i) {
        // Casts the IntentUtil payload to a Map; any other payload type throws ClassCastException.
        return (Map<?, ?>) IntentUtil.getData(i);
    }

    @Test
    public void statisticsBooksAndContinueLastChapter() throws Exception {
        loginAs("13800000007");
        MainActivity a = studyTab();
        assertEquals("00:10:00", text(tab(a), R.id.user_study_time));
        assertEquals("00:02:00", text(tab(a), R.id.user_voice));   // 语音时间，不是大讲堂时间
        assertEquals("1", text(tab(a), R.id.user_setup));
        // The unstudied count comes from the BookChapter rows with cate_id "2" in the store, not
        // from a fixed number.
        assertEquals(String.valueOf(server.store().where("BookChapter", "cate_id", "2").size()),
                text(tab(a), R.id.user_not_setup));

        tab(a).findViewById(R.id.go_on_study).performClick();
        assertEquals("没有学习记录！", ShadowToast.getTextOfLatestToast());

        ListView books = (ListView) tab(a).findViewById(R.id.books_listview);
        assertEquals(4, books.getAdapter().getCount());   // 第三本是执业药师入口（书 8），第四本千金专栏（书 7）
        books.performItemClick(null, 0, 0);
        assertEquals("药学基础", data(started(a, StudySectionActivity.class)).get("name"));
        books.performItemClick(null, 1, 1);
        // The second book starts a different activity, whose payload carries only the id "2".
        assertEquals("2", data(started(a, StudaySectionAtherActivity.class)).get("id"));

        // 学一节再回来：统计加上这次的时间，“继续学习”打开这一节
        StudyBodyActivity body = open(StudyBodyActivity.class, chapterRow(server.store().get("BookChapter", "108")));
        settle();
        // Back goes straight to onKeyDown with a down event, the path the activity uses to close
        // and report study time.
        body.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> text(tab(a), R.id.study_section).contains("青霉素"));
        assertEquals("1  第一节 青霉素类", text(tab(a), R.id.study_section));
        // Voice time stays 00:02:00 after the chapter, so time spent on a chapter is not added to
        // it.
        assertEquals("00:02:00", text(tab(a), R.id.user_voice));
        tab(a).findViewById(R.id.go_on_study).performClick();
        // "Continue" now starts StudyBodyActivity with the chapter just studied, id "108".
        assertEquals("108", data(started(a, StudyBodyActivity.class)).get("id"));
    }
}
