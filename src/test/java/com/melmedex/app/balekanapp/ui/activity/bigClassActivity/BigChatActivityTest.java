/*
 * Tests the chat-only lecture screen, opened with a course map copied from the server store. The
 * student test loads one message, refreshes to fetch a teacher's new one, and checks the no-newer
 * and no-older toasts. It then checks that a question is refused on a replay but sent to the
 * teacher on a trailer course. The teacher test sends text, voice and an album picture and reads
 * each one back as a CourseMsg row, told apart by cate_id.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.LectureTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 纯聊天的大讲堂：加载和刷新聊天、发文字/语音/图片、向老师提问。 */
@Config(qualifiers = "w360dp-h2000dp")
public class BigChatActivityTest extends LectureTestBase {

    /** 大讲堂列表点开纯聊天课时传的课程 Map */
    private Activity open(String courseId) throws Exception {
        Map<String, Object> course = server.store().get("Course", courseId);
        // Copying into a new HashMap keeps the activity from holding the store's own map object.
        return start(BigChatActivity.class, intent(BigChatActivity.class, new java.util.HashMap<>(course)));
    }

    @Test
    public void studentLoadsRefreshesAndAsks() throws Exception {
        loginAs("13800000009");
        Activity a = open("1");
        ListView list = (ListView) a.findViewById(R.id.list);
        // Loading is asynchronous, so the wait ends once the list holds the single seeded message.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        settle();
        assertEquals("抗生素的合理使用", text(a, R.id.at_member_title));
        assertTrue(shows(list, "抗生素不能随意停药。"));
        // A student gets the question bar and not the chat input bar that the teacher test sees.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_one).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottom).getVisibility());

        // 刷新取到老师的新消息；再刷新没有新的；下拉没有更早的
        teacherSays("1", "疗程要足。");
        a.findViewById(R.id.refresh_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        settle();
        assertTrue(shows(list, "疗程要足。"));
        a.findViewById(R.id.refresh_btn).performClick();
        // A second refresh with nothing new only shows a toast.
        waitFor(() -> "已经是最新消息了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新消息了！", ShadowToast.getTextOfLatestToast());
        // Pulling down asks for older messages, and there are none before the first one.
        swipeRefresh((SwipeRefreshLayout) a.findViewById(R.id.chat_swipe_layout));
        assertEquals("没有更多数据!", ShadowToast.getTextOfLatestToast());

        // 回放时不能提问
        ((EditText) a.findViewById(R.id.wenti_edit)).setText("还能提问吗？");
        a.findViewById(R.id.wenti_tijiao_btn).performClick();
        // On a replay, submitting shows a dialog instead of sending, so no Qa row appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertEquals(0, server.store().where("Qa", "name", "还能提问吗？").size());

        // 预告课（专栏里传的是库里的课程行）：空问题不提交，写了交给老师
        Activity trailer = open("2");
        trailer.findViewById(R.id.wenti_tijiao_btn).performClick();
        assertEquals("请说明问题详情！", ShadowToast.getTextOfLatestToast());
        ((EditText) trailer.findViewById(R.id.wenti_edit)).setText("二甲双胍饭前吃吗？");
        trailer.findViewById(R.id.wenti_tijiao_btn).performClick();
        waitFor(() -> !server.store().where("Qa", "name", "二甲双胍饭前吃吗？").isEmpty());
        JSONObject qa = server.store().where("Qa", "name", "二甲双胍饭前吃吗？").get(0);
        // The question is addressed to the course's teacher through answer_uid and tied to course
        // 2 through data_id.
        assertEquals("2", qa.getString("answer_uid"));
        assertEquals("2", qa.getString("data_id"));
        settle();
        assertEquals("问题提交成功！请耐心等待老师的解答！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the private mListener field by reflection because setRefreshing does not call the
     * listener and no drag gesture is simulated. This depends on the support library keeping that
     * field name.
     */
    private static void swipeRefresh(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    @Test
    public void teacherSendsTextVoiceAndImage() throws Exception {
        loginAs("13800000007");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = open("1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom).getVisibility());

        ((EditText) a.findViewById(R.id.et_sendmessage)).setText("今天讲抗生素。");
        a.findViewById(R.id.btn_send).performClick();
        // The store already holds the seeded message, so the sent text is the second row, at index
        // 1.
        waitFor(() -> messages("1").size() == 2);
        assertEquals("今天讲抗生素。", messages("1").get(1).getString("msg_text"));
        assertEquals("2", messages("1").get(1).getString("creator"));

        // 语音：太短不发；按住一秒多松开发出
        new File(Environment.getExternalStorageDirectory(), "BalekanApp/voice").mkdirs();
        a.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = a.findViewById(R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Down and up at the same timestamp make a zero-length recording, which is rejected with
        // the too-short toast and sends nothing.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        holdToSpeak(a);
        waitFor(() -> messages("1").size() == 3);
        JSONObject voice = messages("1").get(2);
        assertEquals("1", voice.getString("cate_id"));
        // voice_length arrives as a string and is parsed here; holding for over a second must give
        // at least 1.
        assertTrue(Integer.parseInt(voice.getString("voice_length")) >= 1);
        assertTrue(voice.getString("fileurl").startsWith(server.url() + "/files/"));

        // 图片：从相册选一张
        pickPhoto(a, R.id.chat_take_pic);
        waitFor(() -> messages("1").size() == 4);
        JSONObject image = messages("1").get(3);
        assertEquals("3", image.getString("cate_id"));
        // The regex keeps only the digits after /files/ (for example, .../files/17/a.png gives
        // 17), which is the key of the stored upload. Its length of 4 equals the byte count of the
        // file pickPhoto supplies.
        assertEquals(4, server.store().file(image.getString("fileurl").replaceAll(".*/files/(\\d+)/.*", "$1")).length);
    }
}
