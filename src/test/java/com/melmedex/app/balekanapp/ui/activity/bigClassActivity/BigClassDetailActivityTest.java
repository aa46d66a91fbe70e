/*
 * Tests the lecture management screen for a teacher and an institution manager. openDetail posts
 * to the course view endpoint with the login token and passes the reply's course, members, role
 * and is_zhuanshu as extras. clickAndNext taps a row and returns the intent it started, which the
 * test then launches as the next screen. The tests follow the status change, a member profile, the
 * ratings summary, the answered and reviewed question lists, and the sign-in and viewer lists
 * grouped by institution. The last test checks that a refresh that fails leaves the viewer list as
 * it was.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.liaoinstan.springview.widget.SpringView;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.LectureTestBase;
import com.melmedex.app.balekanapp.ui.activity.QuestionListActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 管理大讲堂（老师、管理员）：状态、成员、按机构看签到和观看、评分、已解答和已审核的问题。 */
public class BigClassDetailActivityTest extends LectureTestBase {

    /** 像大讲堂页那样用 courses/view 的回复打开详情 */
    private Activity openDetail(String token, String courseId, String roleId) throws Exception {
        // The token authenticates the request, and the reply's data object holds both Course and
        // Members.
        JSONObject data = post("/courses/view/" + courseId + ".json", "", token).getJSONObject("data");
        Map<String, Object> extras = new HashMap<>();
        extras.put("bigClassDataMap", data.getJSONObject("Course"));
        extras.put("membersList", data.getJSONArray("Members"));
        extras.put("roleId", roleId);
        extras.put("is_zhuanshu", data.getJSONObject("Course").getString("is_zhuanshu"));
        return start(BigClassDetailActivity.class, intent(BigClassDetailActivity.class, extras));
    }

    private static Intent clickAndNext(Activity a, int id, Class<?> expected) {
        a.findViewById(id).performClick();
        // Returns the intent started by the tap, so the caller can assert on its data or start
        // that screen.
        return started(a, expected);
    }

    @Test
    public void teacherChangesStatusAndSeesMembersAndRatings() throws Exception {
        String token = loginAs("13800000007").getString("token");
        Activity a = openDetail(token, "301", "7");
        assertEquals("高血压合理用药", text(a, R.id.at_member_title));
        GridView members = (GridView) a.findViewById(R.id.gridview);
        assertTrue(shows(members, "李老师"));
        assertTrue(shows(members, "赵助教"));
        // Tapping a member opens their profile, keyed by username.
        members.performItemClick(members.getChildAt(0), 0, 0);
        Map<?, ?> profile = (Map<?, ?>) IntentUtil.getData(shadowOf(a).getNextStartedActivity());
        assertEquals("2", profile.get("username"));

        // 直播改为回放
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_status_layout).getVisibility());
        a.findViewById(R.id.edit_status_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // The status change is asynchronous; waiting on the stored row shows it reached the server
        // before the toast is read.
        waitFor(() -> "2".equals(server.store().get("Course", "301").getString("status")));
        assertEquals("2", server.store().get("Course", "301").getString("status"));
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // 评分：各分数人数、总数、平均分
        Intent next = clickAndNext(a, R.id.pingfen_layout, PingfenListActivity.class);
        assertEquals("301", IntentUtil.getData(next));
        Activity pingfen = start(PingfenListActivity.class, next);
        assertEquals("2", text(pingfen, R.id.tx_five));
        assertEquals("1", text(pingfen, R.id.tx_four));
        // There are four ratings in all. Two fives and one four add up to 14, so the remaining
        // rating is 3, and 17 / 4 gives the 4.25 average.
        assertEquals("4", text(pingfen, R.id.all_muns));
        assertEquals("4.25", text(pingfen, R.id.mean_pingfen));

        // 已解答、已审核的问题
        next = clickAndNext(a, R.id.ques_two_layout, QuestionListActivity.class);
        Activity answered = start(QuestionListActivity.class, next);
        ListView list = (ListView) answered.findViewById(R.id.question_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(list, "血压正常了能停药吗？"));
        next = clickAndNext(a, R.id.ques_three_layout, QuestionListActivity.class);
        Activity reviewed = start(QuestionListActivity.class, next);
        // The reviewed list holds a question that is still waiting for an answer.
        assertTrue(shows(reviewed.findViewById(R.id.question_list), "哪些降压药会引起干咳？"));
        // 点开解答，提交后列表里去掉它
        ListView reviewedList = (ListView) reviewed.findViewById(R.id.question_list);
        reviewedList.performItemClick(reviewedList.getChildAt(0), 0, 0);
        // The answer screen is built from the intent the reviewed list fired, so it carries that
        // list's question.
        Activity answer = start(AnswerQuestionActivity.class, started(reviewed, AnswerQuestionActivity.class));
        ((TextView) answer.findViewById(R.id.answer_edit)).setText("普利类可能引起干咳。");
        answer.findViewById(R.id.answer_submit_btn).performClick();
        waitFor(answer::isFinishing);
        settle();
        assertEquals("普利类可能引起干咳。", server.store().get("Qa", "304").getString("content"));
        // After answering, the list drops the row; a null adapter also counts as empty.
        assertEquals(0, reviewedList.getAdapter() == null ? 0 : reviewedList.getAdapter().getCount());
    }

    @Test
    public void signedAndViewersByInstitution() throws Exception {
        String token = loginAs("13800000007").getString("token");
        Activity a = openDetail(token, "301", "7");
        Intent next = clickAndNext(a, R.id.signed_layout, SignedListActivity.class);
        Activity companies = start(SignedListActivity.class, next);
        ListView list = (ListView) companies.findViewById(R.id.signed_list);
        assertTrue(shows(list, "示例大药房"));
        assertTrue(shows(list, "示例药学院"));
        // Tapping an institution opens its signed-in users, and only that institution's members
        // appear.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity users = start(SignedUserListActivity.class, shadowOf(companies).getNextStartedActivity());
        ListView userList = (ListView) users.findViewById(R.id.signed_list);
        assertTrue(shows(userList, "张店员"));
        assertFalse(shows(userList, "赵助教"));

        next = clickAndNext(a, R.id.playcount_layout, BofangListActivity.class);
        Activity viewerCompanies = start(BofangListActivity.class, next);
        list = (ListView) viewerCompanies.findViewById(R.id.signed_list);
        assertEquals(2, list.getAdapter().getCount());
        // The second institution's viewer list shows only its own single member.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity viewers = start(BofangUserListActivity.class, shadowOf(viewerCompanies).getNextStartedActivity());
        ListView viewerList = (ListView) viewers.findViewById(R.id.signed_list);
        assertEquals(1, viewerList.getAdapter().getCount());
        assertTrue(shows(viewerList, "赵助教"));
        assertFalse(shows(viewerList, "张店员"));
    }

    @Test
    public void managerSeesOwnInstitution() throws Exception {
        String token = loginAs("13800000006").getString("token");
        Activity a = openDetail(token, "301", "0");
        // With the manager's role, the status-change row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.edit_status_layout).getVisibility());
        // A manager skips the institution list and goes straight to the users of their own
        // institution, which is named in the title.
        Intent next = clickAndNext(a, R.id.signed_layout, SignedUserListActivity.class);
        Activity users = start(SignedUserListActivity.class, next);
        assertEquals("示例大药房", text(users, R.id.at_member_title));
        assertTrue(shows(users.findViewById(R.id.signed_list), "张店员"));
        next = clickAndNext(a, R.id.playcount_layout, BofangUserListActivity.class);
        Activity viewers = start(BofangUserListActivity.class, next);
        ListView viewerList = (ListView) viewers.findViewById(R.id.signed_list);
        assertEquals(1, viewerList.getAdapter().getCount());
        assertTrue(shows(viewerList, "张店员"));
    }

    /** 机构观看名单下拉刷新时登录已过期：名单照旧 */
    @Test
    public void viewersStayWhenRefreshFails() throws Exception {
        String token = loginAs("13800000006").getString("token");
        Activity a = openDetail(token, "301", "0");
        Activity viewers = start(BofangUserListActivity.class, clickAndNext(a, R.id.playcount_layout, BofangUserListActivity.class));
        ListView viewerList = (ListView) viewers.findViewById(R.id.signed_list);
        // Dropping the token makes the next request fail as if logged out.
        server.store().dropToken(token);
        // fresh returns the SpringView's refresh listener, so calling it runs the refresh
        // directly.
        fresh((SpringView) viewers.findViewById(R.id.spring_view)).onRefresh();
        settle();
        // The failed refresh leaves the earlier single row in place rather than clearing the list.
        assertEquals(1, viewerList.getAdapter().getCount());
    }
}
