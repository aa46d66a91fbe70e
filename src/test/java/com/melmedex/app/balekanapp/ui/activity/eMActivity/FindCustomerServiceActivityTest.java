/*
 * Tests the find-customer-service screen. Each option button opens a dialog, and send fills it and
 * presses its button. Results are checked in the test server's Qa, EasemobMsg and FeedBack records
 * and by the screens that get started. The first test then logs in as the answerer to see the
 * question in their pending list. The second test opens the screen with extras as a course page
 * would and checks that an empty message is dropped and that a course question is stored without a
 * push.
 */
package com.melmedex.app.balekanapp.ui.activity.eMActivity;

import android.app.AlertDialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.HelpAndExplanationActivity;
import com.melmedex.app.balekanapp.ui.activity.QusAndAnsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindCustomerServiceActivityTest extends BackendTestBase {

    /** 从“我的问题”找客服：问康康，问题存下并推给康康；帮助与建议；图文帮助 */
    @Test
    public void askKangkangFeedbackAndHelp() throws Exception {
        loginAs("13800000009");
        QusAndAnsActivity list = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        settle();
        list.findViewById(R.id.find_kefu).performClick();
        FindCustomerServiceActivity kefu = next(list, FindCustomerServiceActivity.class);

        // The kangkang option opens the ask dialog. The question is written as a Qa record and
        // then pushed, so the test waits for the push before checking either.
        kefu.findViewById(R.id.find_kangkang).performClick();
        send("会员积分怎么查？");
        waitFor(() -> server.store().all("EasemobMsg").size() == 1);
        List<JSONObject> qas = server.store().all("Qa");
        // The new question is the last Qa record. It is addressed to user 250 in company 1.
        JSONObject qa = qas.get(qas.size() - 1);
        assertEquals("会员积分怎么查？", qa.getString("name"));
        assertEquals("250", qa.getString("answer_uid"));
        assertEquals("1", qa.getString("company_id"));
        JSONObject push = server.store().all("EasemobMsg").get(0);
        assertEquals("users", push.getString("msgtype"));
        assertEquals("[\"250\"]", push.getJSONArray("receivers").toJSONString());
        JSONObject msg = JSON.parseObject(push.getString("msg"));
        // The push body is itself JSON. Its wentiid equals the stored question id, sendid is the
        // asker 4, and chattype is singlechat.
        assertEquals(qa.getString("id"), msg.getString("wentiid"));
        assertEquals("4", msg.getString("sendid"));
        assertEquals("singlechat", msg.getString("chattype"));

        kefu.findViewById(R.id.find_help).performClick();
        send("客服回复很及时");
        // Feedback does not close the screen, so the test waits for the success toast instead.
        waitFor(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("客服回复很及时", server.store().all("FeedBack").get(0).getString("name"));

        // The picture-help option only starts HelpAndExplanationActivity, with nothing sent.
        kefu.findViewById(R.id.find_tuwen).performClick();
        started(kefu, HelpAndExplanationActivity.class);

        // 康康登录，问题在她的待解答里
        loginAs("13800000250");
        QusAndAnsActivity kangkang = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        // rows counts the entries in answer_list under the decor view. The pending label must read
        // 1, and the first row must be the new question.
        waitFor(() -> rows(kangkang.getWindow().getDecorView(), R.id.answer_list) > 0);
        assertEquals("待解答问题（1）", text(kangkang, R.id.to_be_text_one));
        assertEquals("会员积分怎么查？", rowText(kangkang.findViewById(R.id.answer_list), 0, R.id.question_text));
    }

    /** 空的不发；从课程进入（typeinto 2）问题挂在课程上，不推送，关闭 */
    @Test
    public void emptyInputAndCourseEntry() throws Exception {
        loginAs("13800000009");
        Map<String, String> extras = new HashMap<>();
        extras.put("jigouid", "1");
        extras.put("typeinto", "2");
        extras.put("toChatUsername", "4");
        FindCustomerServiceActivity kefu = open(FindCustomerServiceActivity.class, extras);

        // The count is taken first because the store may already hold Qa records. The empty send
        // must leave it unchanged.
        int before = server.store().all("Qa").size();
        kefu.findViewById(R.id.find_lele).performClick();
        send("");
        settle();
        assertEquals(before, server.store().all("Qa").size());

        // With typeinto "2" the lele option answers through user 223. The question gets model
        // Course and data_id 1, and the screen finishes.
        kefu.findViewById(R.id.find_lele).performClick();
        send("课程回放在哪里看？");
        waitFor(kefu::isFinishing);
        assertTrue(kefu.isFinishing());
        List<JSONObject> qas = server.store().all("Qa");
        assertEquals(before + 1, qas.size());
        JSONObject qa = qas.get(before);
        assertEquals("223", qa.getString("answer_uid"));
        assertEquals("Course", qa.getString("model"));
        assertEquals("1", qa.getString("data_id"));
        // Unlike the first test, no EasemobMsg is written on the course path.
        assertEquals(0, server.store().all("EasemobMsg").size());
    }

    /**
     * Acts on the most recent AlertDialog, so it must be called right after the option click that
     * opened the dialog.
     */
    private static void send(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.send_text)).setText(text);
        dialog.findViewById(R.id.send_btn).performClick();
    }
}
