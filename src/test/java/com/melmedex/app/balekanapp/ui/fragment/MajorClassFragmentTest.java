package com.melmedex.app.balekanapp.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.ui.activity.StudySectionActivity;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.StudaySectionAtherActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.melmedex.app.balekanapp.ui.activity.StudyBodyActivityTest.chapterRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MajorClassFragmentTest extends BackendTestBase {

    /** 从主界面切到“学习”标签，等统计和书单到达 */
    public static MainActivity studyTab() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) a.findViewById(R.id.main_tab_group)).check(R.id.main_tab_major);
        waitFor(() -> tab(a) != null && ((ListView) tab(a).findViewById(R.id.books_listview)).getAdapter() != null);
        return a;
    }

    /** 学习标签页自己的视图（资讯页也有同名的搜索框） */
    public static View tab(MainActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("major");
        return f == null ? null : f.getView();
    }

    static String text(MainActivity a, int id) {
        return ((TextView) tab(a).findViewById(id)).getText().toString();
    }

    private Map<?, ?> data(Intent i) {
        return (Map<?, ?>) IntentUtil.getData(i);
    }

    @Test
    public void statisticsBooksAndContinueLastChapter() throws Exception {
        loginAs("13800000007");
        MainActivity a = studyTab();
        assertEquals("00:10:00", text(a, R.id.user_study_time));
        assertEquals("00:02:00", text(a, R.id.user_voice));   // 语音时间，不是大讲堂时间
        assertEquals("1", text(a, R.id.user_setup));
        assertEquals(String.valueOf(server.store().where("BookChapter", "cate_id", "2").size()),
                text(a, R.id.user_not_setup));

        tab(a).findViewById(R.id.go_on_study).performClick();
        assertEquals("没有学习记录！", ShadowToast.getTextOfLatestToast());

        ListView books = (ListView) tab(a).findViewById(R.id.books_listview);
        assertEquals(3, books.getAdapter().getCount());   // 第三本是执业药师入口（书 8）
        books.performItemClick(null, 0, 0);
        Intent book1 = shadowOf(a).getNextStartedActivity();
        assertEquals(StudySectionActivity.class.getName(), book1.getComponent().getClassName());
        assertEquals("药学基础", data(book1).get("name"));
        books.performItemClick(null, 1, 1);
        Intent book2 = shadowOf(a).getNextStartedActivity();
        assertEquals(StudaySectionAtherActivity.class.getName(), book2.getComponent().getClassName());
        assertEquals("2", data(book2).get("id"));

        // 学一节再回来：统计加上这次的时间，“继续学习”打开这一节
        IntentUtil.startActivity(app, StudyBodyActivity.class, chapterRow(server.store().get("BookChapter", "108")));
        StudyBodyActivity body = Robolectric.buildActivity(StudyBodyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        body.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> text(a, R.id.study_section).contains("青霉素"));
        assertEquals("1  第一节 青霉素类", text(a, R.id.study_section));
        assertEquals("00:02:00", text(a, R.id.user_voice));
        tab(a).findViewById(R.id.go_on_study).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StudyBodyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("108", data(next).get("id"));
    }
}
