/*
 * Tests the pending-questions list, opened with the extras the lecture page's answer button
 * passes. A teacher can delete a question by long press, or publish one by tapping it. Publishing
 * stores a default answer, posts a Q&A message into the course chat and broadcasts so the lecture
 * page refreshes and the list closes. On a chat-only course (has_video "0"), a tap opens the
 * answer screen instead. A student sees only their own questions and gets neither publish nor
 * delete.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.LectureTestBase;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 待解答问题：公示（默认答案发进聊天）、删除、纯聊天课在解答页作答；学员只看自己的。 */
public class BigClassDaijiedaListActivityTest extends LectureTestBase {

    /** 大讲堂页 answer_btn 传的数据 */
    private Activity open(String courseId, String roleId, String hasVideo) throws Exception {
        Map<String, Object> extras = new HashMap<>();
        extras.put("status", "0");
        extras.put("data_id", courseId);
        extras.put("bigtype", "1");
        extras.put("role_id", roleId);
        extras.put("has_video", hasVideo);
        Activity a = open(BigClassDaijiedaListActivity.class, extras);
        ListView list = (ListView) a.findViewById(R.id.question_list);
        // The adapter is set once loading ends, and settle follows so that callers inspect rows
        // only after they are laid out.
        waitFor(() -> list.getAdapter() != null);
        settle();
        return a;
    }

    private List<JSONObject> chat(String courseId, String cateId) {
        List<JSONObject> out = server.store().where("CourseMsg", "course_id", courseId);
        // Keeps only the messages with the given cate_id; the Q&A posts checked here use "4".
        out.removeIf(m -> !cateId.equals(m.getString("cate_id")));
        return out;
    }

    @Test
    public void teacherPublishesAndDeletes() throws Exception {
        loginAs("13800000007");
        Activity a = open("301", "7", "1");
        ListView list = (ListView) a.findViewById(R.id.question_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shows(list, "降压药饭前吃还是饭后吃？"));
        assertTrue(shows(list, "漏服一次降压药怎么办？"));

        // 长按删除第一条（最新的）
        String first = ((Map<?, ?>) ((Map<?, ?>) list.getAdapter().getItem(0)).get("Qa")).get("id").toString();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // The deletion is confirmed on the server before the toast and the one-row list are
        // checked.
        waitFor(() -> server.store().get("Qa", first) == null);
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        // 公示剩下的一条：默认答案，问题发进聊天，通知大讲堂刷新并关闭
        String second = ((Map<?, ?>) ((Map<?, ?>) list.getAdapter().getItem(0)).get("Qa")).get("id").toString();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        waitFor(a::isFinishing);
        // Publishing sets the status to "2" and fills in the default answer text.
        assertEquals("2", server.store().get("Qa", second).getString("status"));
        assertEquals("默认答案", server.store().get("Qa", second).getString("content"));
        // The chat message body is itself JSON, carrying the question id and the teacher's name.
        JSONObject msg = JSON.parseObject(chat("301", "4").get(0).getString("msg_text"));
        assertEquals(second, msg.getString("wentiid"));
        assertEquals("李老师", msg.getString("teachername"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the action the lecture page listens on, telling it to
        // refresh.
        assertEquals("com.bigClassActivity.bigClassActivity.BigClassVideoActivity", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void chatLectureAnsweredOnAnswerScreen() throws Exception {
        loginAs("13800000007");
        Activity a = open("1", "7", "0");
        ListView list = (ListView) a.findViewById(R.id.question_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // With has_video "0", a tap hands the question to the answer screen, with its id, group
        // and institution in the data.
        Intent next = started(a, AnswerQuestionActivity.class);
        Map<?, ?> data = (Map<?, ?>) IntentUtil.getData(next);
        assertEquals("305", data.get("id"));
        assertEquals("1", data.get("groupid"));
        assertEquals("示例大药房", data.get("Company"));

        Activity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, next).setup().get();
        assertEquals("头孢和酒能一起吗？", text(answer, R.id.question_name_text));
        answer.findViewById(R.id.answer_submit_btn).performClick();
        // An empty answer is rejected locally with a toast, before any request is sent.
        assertEquals("请输入解答内容！", ShadowToast.getTextOfLatestToast());
        // 问题已被删掉：解答失败，提示并留在本页
        JSONObject kept = server.store().get("Qa", "305");
        // The row is kept before removal so it can be put back for the successful submit below.
        server.store().remove("Qa", "305");
        ((TextView) answer.findViewById(R.id.answer_edit)).setText("服用头孢期间不能饮酒。");
        answer.findViewById(R.id.answer_submit_btn).performClick();
        waitFor(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The missing-question error leaves the screen open with the answer still typed, so the
        // same button can be pressed again.
        assertFalse(answer.isFinishing());
        // 问题还在时：解答保存，问答发进聊天，关闭
        server.store().add("Qa", kept);
        answer.findViewById(R.id.answer_submit_btn).performClick();
        waitFor(answer::isFinishing);
        assertEquals("服用头孢期间不能饮酒。", server.store().get("Qa", "305").getString("content"));
        // The posted chat message carries the answer text under qusname.
        assertEquals("服用头孢期间不能饮酒。", JSON.parseObject(chat("1", "4").get(0).getString("msg_text")).getString("qusname"));
    }

    @Test
    public void studentSeesOnlyOwnQuestions() throws Exception {
        loginAs("13800000009");
        Activity a = open("301", "0", "1");
        ListView list = (ListView) a.findViewById(R.id.question_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(list, "降压药饭前吃还是饭后吃？"));
        // 学员点问题没有公示，也不能删除
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The latest dialog is not showing after the tap, so a student's tap brings up no publish
        // prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No long-click listener is set for a student, so there is no way to delete.
        assertNull(list.getOnItemLongClickListener());
    }
}
