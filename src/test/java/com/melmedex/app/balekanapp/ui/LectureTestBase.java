/*
 * Adds helpers for lecture-hall tests on top of BackendTestBase. Visible text is gathered by
 * walking the view tree. The tab is opened from MainActivity and awaited until its category tabs
 * arrive. Chat content is seeded by adding CourseMsg rows straight into the server's store.
 * holdToSpeak and pickPhoto drive voice and picture input with synthetic touch events and by
 * answering the activity's pick request with a local file.
 */
package com.melmedex.app.balekanapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 大讲堂测试共用：取界面上显示的文字，取下拉刷新控件的监听（模拟下拉/上拉），
 * 打开大讲堂标签，聊天里的消息、老师发言、按住说话和选图。
 */
public abstract class LectureTestBase extends BackendTestBase {

    /** view 下所有显示中的 TextView 的文字 */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside a
        // hidden container is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText are collected too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Substring match: a view reading "Hello world" satisfies shows(view, "Hello").
     */
    protected static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** 主界面点大讲堂标签，等分类标签到达 */
    protected static Activity openBigClassTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bigclass).performClick();
        // Only a count of exactly two ends the wait early. Otherwise waitFor gives up after about
        // 5 s and the activity is returned anyway.
        waitFor(() -> main.findViewById(R.id.tab) != null
                && ((TabLayout) main.findViewById(R.id.tab)).getTabCount() == 2);
        return main;
    }

    /** 列表里课程 id 所在的位置 */
    protected static int position(ListView list, String courseId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map whose Course entry holds the course map; its id is
            // compared with courseId using equals.
            Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
            if (courseId.equals(((Map<?, ?>) item.get("Course")).get("id"))) {
                return i;
            }
        }
        // Fails the test instead of returning -1 when no row holds the course.
        throw new AssertionError("no course " + courseId);
    }

    /** 替身里这节大讲堂的聊天消息 */
    protected List<JSONObject> messages(String courseId) {
        return server.store().where("CourseMsg", "course_id", courseId);
    }

    /** 老师（用户 2）在替身里又发了一条文字消息 */
    protected void teacherSays(String courseId, String text) {
        // Goes straight into the store without passing through the app, which simulates a message
        // from another client.
        JSONObject m = new JSONObject();
        m.put("course_id", courseId);
        m.put("cate_id", "2");
        m.put("msg_text", text);
        m.put("status", "0");
        m.put("creator", "2");
        server.store().add("CourseMsg", m);
    }

    /** 在按住说话上按下，一秒多后松开 */
    protected static void holdToSpeak(Activity a) throws Exception {
        View speak = a.findViewById(R.id.btn_press_to_speak);
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t. The up event's time is t + 1500, so the gesture reads
        // as a 1.5 s press.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Between press and release the main looper is idled fifteen times with 100 ms real
        // sleeps, about 1.5 s, so work the press posts to the main thread can run.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(a.getMainLooper()).idle();
        }
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** 聊天里点“更多”再点 button，从相册选回一个小文件，返回它 */
    protected File pickPhoto(Activity a, int button) throws Exception {
        // Writes only the first four bytes of a PNG header, not a decodable image, into the same
        // photo.png that BackendTestBase.png uses.
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        a.findViewById(R.id.btn_more).performClick();
        a.findViewById(button).performClick();
        // The click must have started an ACTION_PICK request. The shadow then answers it with
        // RESULT_OK and the file's Uri, as if the file were chosen in the gallery.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return png;
    }
}
