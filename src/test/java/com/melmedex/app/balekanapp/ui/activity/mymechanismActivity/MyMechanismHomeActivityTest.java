/*
 * Covers the organisation list and the organisation home screen. A teacher opens their single
 * organisation from the list, and the home screen ranks this month's members by learning time. A
 * sort toggle reverses that order, and tapping a member starts the profile screen. The other tests
 * blank users' emails in the store to check that the home list leaves out suspended members and
 * members without an email. They also check that sorting an empty list keeps the no-data layout.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.UserProfileActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * 我的机构：机构列表（users/info）→ 机构首页，本月成员按学习时长排名，点成员看资料。
 */
public class MyMechanismHomeActivityTest extends StatsTestBase {

    @Test
    public void membersRankedByLearningTimeAndProfileOpens() throws Exception {
        loginAs("13800000007");
        // Clearing the seeded learning logs leaves only the three records below, so the totals and
        // order asserted later come from them alone.
        server.store().all("ChapterLearnLog").clear();
        String today = TimeUtils.getYearDate();
        // Users 2 and 1 both get 20 text minutes and differ only in voice minutes (0 and 5). User
        // 3 gets 50 + 10, which is the 60 shown at the top.
        learn("3", today, 50, 10);
        learn("2", today, 20, 0);
        learn("1", today, 20, 5);

        // 老师（角色 7）从“我的”进机构列表
        MyMechanismListActivity list = Robolectric.buildActivity(MyMechanismListActivity.class).setup().get();
        ListView companies = (ListView) list.findViewById(R.id.my_mechanism_list);
        waitFor(() -> companies.getAdapter() != null);
        assertEquals(1, companies.getAdapter().getCount());
        assertEquals("示例药学院", rowText(companies, 0, R.id.mechanism_name));
        assertEquals("老师", rowText(companies, 0, R.id.role_name));
        companies.performItemClick(null, 0, 0);
        // started returns the intent the list screen launched; it is reused below so the home
        // screen receives exactly what the list sent.
        Intent next = started(list, MyMechanismHomeActivity.class);
        // The organisation id travels inside IntentUtil's data map, not as a plain extra.
        assertEquals("2", ((Map<String, String>) IntentUtil.getData(next)).get("id"));

        MyMechanismHomeActivity home = Robolectric.buildActivity(MyMechanismHomeActivity.class, next).setup().get();
        ListView members = (ListView) home.findViewById(R.id.mechanism_member_list);
        waitFor(() -> members.getAdapter() != null);
        assertEquals("示例药学院", text(home, R.id.at_member_title));
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("赵助教", rowText(members, 0, R.id.user_name));
        assertEquals("60", rowText(members, 0, R.id.voice_time));
        // 时长相同按名字
        assertEquals("李老师", rowText(members, 1, R.id.user_name));
        assertEquals("王经理", rowText(members, 2, R.id.user_name));

        // 切换为从少到多
        home.findViewById(R.id.paixu_layout).performClick();
        // After the reverse, only the first and last rows are checked; the member who was first is
        // now last.
        assertEquals("李老师", rowText(members, 0, R.id.user_name));
        assertEquals("赵助教", rowText(members, 2, R.id.user_name));

        // Position 2 is the top-ranked member after the reverse, user 3, so username in the extras
        // carries the user id rather than the display name.
        members.performItemClick(null, 2, 2);
        Map<String, String> extra = (Map<String, String>) IntentUtil.getData(started(home, UserProfileActivity.class));
        assertEquals("3", extra.get("username"));
        assertEquals("1", extra.get("type"));
    }

    @Test
    public void homeListsOnlyActiveMembersWithEmail() throws Exception {
        loginAs("13800000006");
        // User 4 is the clerk; an empty email is enough to drop them from the home list.
        server.store().get("User", "4").put("email", "");
        // 经理（角色 6）从“我的”直接进默认机构
        MyMechanismHomeActivity home = open(MyMechanismHomeActivity.class, company());
        ListView members = (ListView) home.findViewById(R.id.mechanism_member_list);
        waitFor(() -> members.getAdapter() != null);
        // 暂停的孙专员、没有邮箱的张店员不列
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("王经理", rowText(members, 0, R.id.user_name));
    }

    /** 没有可列的成员（都没有邮箱）时点排序：不崩，仍是无数据 */
    @Test
    public void sortWithNoMemberListed() throws Exception {
        loginAs("13800000006");
        // With both active members' emails blanked, no member qualifies. settle is used because no
        // adapter row will ever appear to wait for.
        server.store().get("User", "1").put("email", "");
        server.store().get("User", "4").put("email", "");
        MyMechanismHomeActivity home = open(MyMechanismHomeActivity.class, company());
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_layout).getVisibility());
        home.findViewById(R.id.paixu_layout).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_layout).getVisibility());
    }
}
