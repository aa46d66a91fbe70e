/*
 * Covers the test-results screens. The personal history shows one row per test with its attempt
 * count and score, and a tap opens that test's last three attempts. The organisation view splits
 * members into those who took a test and those who did not. Extra attempts are posted straight to
 * the submit endpoint with the logged-in token, so the screens read them from the store like any
 * other result.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的测试成绩、最近三次；机构测试情况（已测 / 未测）。种子：赵助教（13800000008，机构 2）做过一次测试 1，答对 1/2。
 */
public class MyTestActivityTest extends BackendTestBase {

    @Test
    public void myHistoryAndLastThree() throws Exception {
        JSONObject me = loginAs("13800000008");
        // 再做三次（和 NowTestActivity 提交的一样），共四次
        for (String options : new String[]{"1[]=1&2[]=3&2[]=4", "1[]=2&2[]=5", "1[]=1&2[]=3&2[]=4"}) {
            // enc URL-encodes options and the timestamp, since both contain characters that cannot
            // appear raw in a form body.
            post("/survey_stats/singlesubmit.json", "data_id=1&model=Questionnaire&options=" + enc(options)
                    + "&created=" + enc("2024-03-06 09:00:00"), me.getString("token"));
        }

        MainTestActivity main = Robolectric.buildActivity(MainTestActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.mytestlayout).performClick();
        MyTestActivity mine = next(main, MyTestActivity.class);
        View root = mine.getWindow().getDecorView();
        ListView history = mine.findViewById(R.id.my_test_mylist);
        waitFor(() -> rows(root, R.id.my_test_mylist) > 0);
        // Four attempts at one test collapse into a single history row.
        assertEquals(1, rows(root, R.id.my_test_mylist));
        assertEquals("抗生素基础测试", rowText(history, 0, R.id.test_nametx));
        // 4 counts the seeded attempt plus the three posted here.
        assertEquals("4", rowText(history, 0, R.id.test_numtx));
        // 100 is the score of the all-correct submissions.
        assertEquals("100", rowText(history, 0, R.id.test_defents));

        history.performItemClick(null, 0, 0);
        Intent toThree = shadowOf(mine).getNextStartedActivity();
        Map<?, ?> data = (Map<?, ?>) IntentUtil.getData(toThree);
        assertEquals("1", data.get("id"));
        // userid "3" is this user's id, so the next page loads their own attempts.
        assertEquals("3", data.get("userid"));
        TheLastThreeTimesTestActivity three = Robolectric.buildActivity(TheLastThreeTimesTestActivity.class, toThree).setup().get();
        View threeRoot = three.getWindow().getDecorView();
        ListView last = three.findViewById(R.id.my_test_list);
        waitFor(() -> rows(threeRoot, R.id.my_test_list) > 0);
        assertEquals("测试：抗生素基础测试", text(three, R.id.test_name_text));
        // Four attempts exist, but only three rows are shown.
        assertEquals(3, rows(threeRoot, R.id.my_test_list));
        // 最新的在前：第三次提交全对，第二次全错
        assertEquals("100", rowText(last, 0, R.id.right_num));
        assertEquals("0", rowText(last, 1, R.id.right_num));
        // 2 is the number of questions in the test, shown even when none are right.
        assertEquals("2", rowText(last, 1, R.id.test_all_num));
    }

    @Test
    public void organisationResultsTakenAndNotTaken() throws Exception {
        loginAs("13800000007");
        HashMap<String, String> ques = new HashMap<>();
        ques.put("id", "1");
        ques.put("name", "抗生素基础测试");
        // The screen is opened with the test's id and name only; the organisation comes from the
        // logged-in teacher.
        JigouTestActivity a = open(JigouTestActivity.class, ques);
        View root = a.getWindow().getDecorView();
        ListView taken = a.findViewById(R.id.yijieda_list);
        ListView notTaken = a.findViewById(R.id.weijieda_list);
        waitFor(() -> rows(root, R.id.weijieda_list) > 0);
        assertEquals("示例药学院", text(a, R.id.jigou_name_text));
        assertEquals(1, rows(root, R.id.yijieda_list));
        assertEquals("赵助教", rowText(taken, 0, R.id.name_text));
        assertEquals("1", rowText(taken, 0, R.id.num_test));
        // The seeded attempt scored 1 of 2 correct, so the score is 1 * 100 / 2 = 50.
        assertEquals("50", rowText(taken, 0, R.id.defen_text));
        assertEquals(2, rows(root, R.id.weijieda_list));
        assertEquals("李老师", rowText(notTaken, 0, R.id.weiceshi_user_name));
        assertEquals("王经理", rowText(notTaken, 1, R.id.weiceshi_user_name));

        a.findViewById(R.id.weijieda_layout).performClick();
        // The tab switch shows the not-taken list and hides the taken one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.weijieda_listlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.yijieda_listlayout).getVisibility());

        // 点已测的人看他最近三次
        taken.performItemClick(null, 0, 0);
        // Tapping a taken member sends their id, name and the test id to the last-three page.
        Map<?, ?> data = (Map<?, ?>) IntentUtil.getData(shadowOf(a).getNextStartedActivity());
        assertEquals("3", data.get("userid"));
        assertEquals("赵助教", data.get("username"));
        assertEquals("1", data.get("id"));
    }
}
