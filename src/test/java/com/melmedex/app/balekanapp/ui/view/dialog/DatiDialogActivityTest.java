/*
 * Robolectric tests of the red-packet quiz screen for questionnaire "302". open() waits for the
 * state text to be filled, and answerAll() starts the quiz and picks one option for each of ten
 * questions. results() reads the ExamResult records the screen submitted. The first test submits
 * twice and checks both records and the result texts. The second edits the stored WxActivity "301"
 * record between opens to reach each campaign state.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.LectureTestBase;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 大讲堂的红包答题：答题、提交、看结果；活动各状态。 */
public class DatiDialogActivityTest extends LectureTestBase {

    private Activity open() throws Exception {
        Activity a = open(DatiDialogActivity.class, "302");
        // Every caller asserts on zhuantai_text at once, so this waits until the reply has set it.
        waitFor(() -> !text(a, R.id.zhuantai_text).isEmpty());
        return a;
    }

    /** 从头答完 10 道单选：前 right 道选对（每题第一个选项对），其余选第二个 */
    private static void answerAll(Activity a, int right) {
        a.findViewById(R.id.start_dati_btn).performClick();
        for (int i = 1; i <= 10; i++) {
            assertEquals("第" + i + "/10题", text(a, R.id.dijiti_text));
            a.findViewById(i <= right ? R.id.daan_one_layout : R.id.daan_two_layout).performClick();
            // Idling the main looper for 2 s lets the move to the next question run before its
            // number is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
    }

    private List<JSONObject> results() {
        // Filtering on questionnaire_id keeps records of other questionnaires out of the counts.
        return server.store().where("ExamResult", "questionnaire_id", "302");
    }

    @Test
    public void answerSubmitAndSeeResult() throws Exception {
        loginAs("13800000009");
        Activity a = open();
        assertEquals("活动已开始，请答题", text(a, R.id.zhuantai_text));
        assertEquals("共10道题，答对8道即可领取红包", text(a, R.id.test_shuoming_text));

        // 只对 7 道：不够 8 道，可再答一次
        answerAll(a, 7);
        // The submission goes through the backend; settle() then lets the result texts update.
        waitFor(() -> results().size() == 1);
        settle();
        assertEquals("共10道题，您共答对7道\n需答对8道以上才能领取红包", text(a, R.id.lingqu_text));
        assertEquals("再答一次", text(a, R.id.start_dati_btn));
        assertEquals("7", results().get(0).getString("correct_num"));
        // 最后一道单选的答案也一起提交
        assertEquals(10, results().get(0).getString("options").split("&").length);

        // 再答一次全对：显示祝福语和名次
        answerAll(a, 10);
        // A second attempt adds a record rather than replacing the first, so the newer one is at
        // index 1.
        waitFor(() -> results().size() == 2);
        settle();
        assertEquals("10", results().get(1).getString("correct_num"));
        assertEquals("恭喜发财，大吉大利", text(a, R.id.lingqu_text));
        assertEquals("您是第4位完成答题的学员", text(a, R.id.user_how_lingqunum));
        assertEquals("领取红包", text(a, R.id.lingqu_red_btn));
    }

    @Test
    public void campaignStates() throws Exception {
        loginAs("13800000009");
        // The record is edited in place between opens; each later open() builds a new screen that
        // reads the changed values.
        JSONObject activity = server.store().get("WxActivity", "301");
        activity.put("started", "2099-01-01 00:00:00");
        Activity notStarted = open();
        assertEquals("活动尚未开始", text(notStarted, R.id.zhuantai_text));
        assertFalse(notStarted.findViewById(R.id.start_dati_btn).isClickable());

        activity.put("started", "2024-01-01 00:00:00");
        activity.put("ended", "2024-02-01 00:00:00");
        assertEquals("活动已结束", text(open(), R.id.zhuantai_text));

        activity.put("ended", "2099-12-31 23:59:59");
        // A used_amount of "100" gives the sold-out text, while "3" below lets the claimed check
        // be reached.
        activity.put("used_amount", "100");
        assertEquals("您来晚了，红包已领完", text(open(), R.id.zhuantai_text));

        // 已领过红包（测试里记下的领取状态）：只能再答题看对了几道，不再提交
        activity.put("used_amount", "3");
        JSONObject redpack = new JSONObject();
        redpack.put("questionnaire_id", "302");
        redpack.put("user_id", "4");
        redpack.put("wx_ticket", "user4");
        // A WxRedpack record for this questionnaire and user "4" is what makes the screen report
        // the packet as claimed.
        server.store().add("WxRedpack", redpack);
        Activity claimed = open();
        assertEquals("您已领取过红包", text(claimed, R.id.zhuantai_text));
        assertEquals("查看二维码", text(claimed, R.id.lingqu_red_btn));
        answerAll(claimed, 9);
        assertEquals("共10道题，您共答对9道", text(claimed, R.id.how_datinb_text));
        answerAll(claimed, 9);
        assertEquals("共10道题，您共答对9道", text(claimed, R.id.how_datinb_text));
        settle();
        // settle() runs any late callbacks first, so an empty list means neither claimed attempt
        // stored an ExamResult.
        assertTrue(results().isEmpty());
    }
}
