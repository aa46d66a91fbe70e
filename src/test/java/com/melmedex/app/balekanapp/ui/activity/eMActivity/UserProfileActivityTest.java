/*
 * Tests the member profile screen, which is opened with type "1" and a member id. A store manager
 * sees the member's name, this month's study time and question counts, then opens her customer
 * list. A teacher sees the same name and time but not the customer button. The expected study time
 * comes from clerkMonthMinutes, so it depends on today's date.
 */
package com.melmedex.app.balekanapp.ui.activity.eMActivity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.mymechanismActivity.UserClientListActivity;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class UserProfileActivityTest extends BackendTestBase {

    /** 店长看店员资料和本月学习统计，再看她的客户 */
    @Test
    public void managerSeesMemberAndCustomers() throws Exception {
        loginAs("13800000006");
        // openMember passes the extras a member list would, and the test waits until the name
        // field is filled.
        UserProfileActivity profile = openMember("4");
        TextView name = profile.findViewById(R.id.user_name_text);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("张店员", name.getText().toString());
        // The expected value is built by clerkMonthMinutes, not fixed, so the test holds on any
        // day of the month.
        assertEquals("总学习时长：" + clerkMonthMinutes(), text(profile, R.id.total_learn_time_text));
        // 她的提问都在以前的月份
        assertEquals("提问：0    解答：0", text(profile, R.id.qa_nums_text));

        // The customer button opens UserClientListActivity for this member. The title carries her
        // name, and the list shows two customers.
        profile.findViewById(R.id.user_client_btn).performClick();
        UserClientListActivity clients = next(profile, UserClientListActivity.class);
        assertEquals("张店员的客户列表", text(clients, R.id.at_member_title));
        ListView lv = clients.findViewById(R.id.my_client_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
    }

    /** 老师看不到客户入口；别的机构的用户也显示名字和本月统计 */
    @Test
    public void teacherHasNoCustomerEntry() throws Exception {
        loginAs("13800000007");
        UserProfileActivity profile = openMember("4");
        settle();
        // Logged in as a teacher, the customer entry is GONE, but the profile still loads.
        assertEquals(View.GONE, profile.findViewById(R.id.user_client_btn).getVisibility());
        assertEquals("张店员", text(profile, R.id.user_name_text));
        assertEquals("总学习时长：" + clerkMonthMinutes(), text(profile, R.id.total_learn_time_text));
    }

    /** 种子：张店员今天学了 25 分钟，昨天 90 分钟，2024 年 5 分钟 */
    private static int clerkMonthMinutes() {
        // Today's 25 minutes always count. Yesterday's 90 count only when yesterday's date starts
        // with the current month. On the first of a month yesterday falls in the previous month,
        // so the result is 25; on other days it is 25 + 90 = 115.
        return TimeUtils.getHowDayForNowDay(-1).startsWith(TimeUtils.getCurrentMonth()) ? 115 : 25;
    }

    /** 调用方（机构成员列表）传 {type:"1", username: 成员 id} */
    private UserProfileActivity openMember(String id) {
        // Both values are strings, and username carries the member id.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("username", id);
        return open(UserProfileActivity.class, map);
    }
}
