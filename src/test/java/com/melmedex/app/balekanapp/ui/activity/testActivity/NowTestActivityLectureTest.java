/*
 * Logs in, opens the in-class test for questionnaire 301 and answers both questions by ticking
 * every option whose correct flag is 1. It then checks the result screen and the ExamResult row
 * that the server stored. The loop relies on the same title view staying in place across
 * questions, and on one submit-then-next pair advancing exactly one question.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.LectureTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 大讲堂的随堂测试（大讲堂传 questionnaire_id 打开）：答题、提交、看得分。 */
public class NowTestActivityLectureTest extends LectureTestBase {

    @Test
    public void answerInClassTestAndSeeScore() throws Exception {
        loginAs("13800000009");
        Activity a = open(NowTestActivity.class, "301");
        TextView title = (TextView) a.findViewById(R.id.at_member_title);
        waitFor(() -> "第1/2题".equals(title.getText().toString()));
        ListView options = (ListView) a.findViewById(R.id.xuanzhe_daan_list);
        // Two passes match the 1-of-2 total in the title, and each pass submits the current
        // question before moving on.
        for (int i = 0; i < 2; i++) {
            settle();
            // 选对的那一项（correct 为 1）
            for (int j = 0; j < options.getAdapter().getCount(); j++) {
                // The flag goes through String.valueOf, so a number 1 and a string "1" both match;
                // an Integer 1 becomes "1".
                if ("1".equals(String.valueOf(((java.util.Map<?, ?>) options.getAdapter().getItem(j)).get("correct")))) {
                    options.setItemChecked(j, true);
                }
            }
            a.findViewById(R.id.tijiaoanniu_btn).performClick();
            a.findViewById(R.id.next_btn).performClick();
        }
        // Screen values are asserted only after the stored result exists, so they are read after
        // the submission has reached the server.
        waitFor(() -> !server.store().where("ExamResult", "questionnaire_id", "301").isEmpty());
        settle();
        assertEquals("测试结果", title.getText().toString());
        // 100 follows from 2 correct answers out of 2.
        assertEquals("100", text(a, R.id.defen_text));
        assertEquals("2", text(a, R.id.dadui_text));
        JSONObject exam = server.store().where("ExamResult", "questionnaire_id", "301").get(0);
        assertEquals("4", exam.getString("creator"));
        assertEquals("2", exam.getString("correct_num"));
    }
}
