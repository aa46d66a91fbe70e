/*
 * Searches chapters from the study tab of MainActivity and opens a hit in StudyBodyActivity. A
 * whitespace-only query only toasts and starts nothing. A real query opens SeacrhClassActivity,
 * which first lists title hits, adds body hits on get_more_layout, and toasts when nothing more is
 * left.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SeacrhClassActivityTest extends BackendTestBase {

    @Test
    public void searchChaptersAndOpenAHit() throws Exception {
        loginAs("13800000009");
        MainActivity main = studyTab();
        EditText input = (EditText) tab(main).findViewById(R.id.search_editText);
        // Two spaces count as empty, so the input is trimmed before the check.
        input.setText("  ");
        tab(main).findViewById(R.id.search_layout_button).performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(main).peekNextStartedActivity());

        input.setText("青霉素");
        tab(main).findViewById(R.id.search_layout_button).performClick();
        // peek leaves the Intent queued for next to take.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        SeacrhClassActivity a = next(main, SeacrhClassActivity.class);
        ListView list = (ListView) a.findViewById(R.id.search_list);
        assertEquals(1, list.getAdapter().getCount());          // 标题命中
        a.findViewById(R.id.get_more_layout).performClick();
        assertEquals(2, list.getAdapter().getCount());          // 加上正文命中
        // Position 1 is the second row, the body hit added by the load-more click.
        list.performItemClick(null, 1, 1);
        assertEquals("第二节 药物的不良反应", ((Map<?, ?>) IntentUtil.getData(started(a, StudyBodyActivity.class))).get("name"));
        a.findViewById(R.id.get_more_layout).performClick();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }
}
