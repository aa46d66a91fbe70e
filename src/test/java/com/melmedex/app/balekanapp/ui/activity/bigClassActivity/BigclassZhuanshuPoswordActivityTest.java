/*
 * Robolectric test for the private-lecture code screen. It logs in, then opens the screen with the
 * expected code and the lecture id as extras. It types a wrong code and then the right one,
 * checking the toast, the cleared field, that no screen was started and what code is stored
 * locally. It then opens the big-class tab and clicks the lecture row, expecting the video screen
 * to open directly. The helpers open, settle, waitFor, started and position are inherited from
 * LectureTestBase.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.LectureTestBase;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 专属大讲堂：输播放码，错的不放行，对的记下并进入大讲堂，之后从列表直接进入。 */
public class BigclassZhuanshuPoswordActivityTest extends LectureTestBase {

    /**
     * Walks the children of the bofang_code_ohter container in order and returns the first
     * EditText. If no child is one, the test fails with an AssertionError.
     */
    private static EditText codeInput(Activity a) {
        ViewGroup box = (ViewGroup) a.findViewById(R.id.bofang_code_ohter);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) {
                return (EditText) box.getChildAt(i);
            }
        }
        throw new AssertionError("no code input");
    }

    @Test
    public void wrongCodeRefusedRightCodeRemembered() throws Exception {
        loginAs("13800000009");
        Map<String, String> extras = new HashMap<>();
        extras.put("zhuanshumima", "888888");
        extras.put("id", "302");
        Activity a = open(BigclassZhuanshuPoswordActivity.class, extras);

        // Only the text is set and no button is pressed, so the check runs on text entry. A wrong
        // code shows a toast and clears the field.
        codeInput(a).setText("123456");
        assertEquals("播放码错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("", codeInput(a).getText().toString());
        // settle lets pending work run, so a delayed navigation would still be caught by the next
        // assertion.
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // The wrong code must not be saved: reading "bofangmima" for lecture 302 gives an empty
        // string.
        assertEquals("", MapUtil.getString(MyDataBase.getInstance(app).getBofangma("302"), "bofangmima"));

        // Matching the "zhuanshumima" extra finishes this screen and starts BigClassVideoActivity
        // with id 302 and wheretype "1". The code is then stored for 302.
        codeInput(a).setText("888888");
        waitFor(a::isFinishing);
        Map<?, ?> data = (Map<?, ?>) IntentUtil.getData(started(a, BigClassVideoActivity.class));
        assertEquals("302", data.get("id"));
        assertEquals("1", data.get("wheretype"));
        assertEquals("888888", MapUtil.getString(MyDataBase.getInstance(app).getBofangma("302"), "bofangmima"));

        // 记下后从大讲堂列表点它直接进入
        Activity main = openBigClassTab();
        // The list sits inside the main screen's pager, and the test waits until its adapter has
        // at least one row.
        ListView list = (ListView) main.findViewById(R.id.pager).findViewById(R.id.listshow);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // position finds the row for lecture 302. Because the code is now saved, clicking that row
        // must start the video screen without asking for the code.
        int i = position(list, "302");
        list.performItemClick(list.getChildAt(i), i, i);
        assertEquals("302", ((Map<?, ?>) IntentUtil.getData(started(main, BigClassVideoActivity.class))).get("id"));
    }
}
