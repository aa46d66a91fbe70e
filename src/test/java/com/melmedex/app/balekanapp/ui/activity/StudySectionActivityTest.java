package com.melmedex.app.balekanapp.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.MyClassNameListActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StudySectionActivityTest extends BackendTestBase {

    /** 启动页从 tools/check 记下各类内容的修改时间 */
    public static void splashStamps(Application app, JSONObject check) {
        MyPreference.setStringSharedPreference(app, "BookChapter", check.getJSONObject("data").getString("BookChapter"));
    }

    /** 书单里的一行 Book，照学习页的样子传给章节页 */
    public static Intent bookIntent(Application app, Store store, Class<? extends Activity> cls, String bookId) {
        HashMap<String, String> book = new HashMap<>();
        for (Map.Entry<String, Object> e : store.get("Book", bookId).entrySet()) {
            book.put(e.getKey(), String.valueOf(e.getValue()));
        }
        IntentUtil.startActivity(app, cls, book);
        return shadowOf(app).getNextStartedActivity();
    }

    private StudySectionActivity open() throws Exception {
        StudySectionActivity a = Robolectric.buildActivity(StudySectionActivity.class,
                bookIntent(app, server.store(), StudySectionActivity.class, "1")).setup().get();
        waitFor(() -> ((ExpandableListView) a.findViewById(R.id.expandlist)).getExpandableListAdapter() != null);
        return a;
    }

    public static ExpandableListView list(Activity a) {
        return (ExpandableListView) a.findViewById(R.id.expandlist);
    }

    /** 点展开的第一组里第 child 个小节，返回打开的页面 */
    public static Intent clickChild(Activity a, int child) throws Exception {
        list(a).performItemClick(null, 1 + child, 0);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    public static String opened(Intent i, String key) {
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":"
                + ((Map<?, ?>) IntentUtil.getData(i)).get(key);
    }

    @Test
    public void chapterTreeSectionsAndQuestionnaires() throws Exception {
        loginAs("13800000009");
        splashStamps(app, post("/tools/check.json", "version=1", null));
        StudySectionActivity a = open();
        assertEquals("药学基础", ((TextView) a.findViewById(R.id.at_member_title)).getText().toString());
        GridView grid = (GridView) a.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("第一章 药物作用", ((Map<?, ?>) list(a).getExpandableListAdapter().getGroup(0)).get("name"));
        assertEquals(3, list(a).getExpandableListAdapter().getChildrenCount(0));
        assertEquals(TimeUtils.getYearDate(), MyPreference.getStringSahrePreference(app, "BookChaptertime"));
        assertEquals(2, MyDataBase.getInstance(app).getOneStudyListForCaseId("1", "1").size());

        assertEquals("StudyBodyActivity:103", opened(clickChild(a, 0), "id"));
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
        assertEquals(MyClassNameListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fetchedOnlyWhenServerStampIsNewer() throws Exception {
        loginAs("13800000009");
        splashStamps(app, post("/tools/check.json", "version=1", null));
        open();
        // 服务器删了一节，但修改时间不比上次取的日期新：读本地表，还是 3 节
        server.store().remove("BookChapter", "104");
        assertEquals(3, list(open()).getExpandableListAdapter().getChildrenCount(0));
        // 服务器内容更新后，启动页拿到更新的时间：重新取，剩 2 节
        server.store().touch(server.store().get("BookChapter", "103"));
        splashStamps(app, post("/tools/check.json", "version=1", null));
        assertEquals(2, list(open()).getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, MyDataBase.getInstance(app).getGroupTitle("102").size());
    }
}
