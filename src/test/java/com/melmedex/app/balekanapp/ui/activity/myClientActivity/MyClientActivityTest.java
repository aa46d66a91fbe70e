/*
 * Tests the my-customers home screen: customer and today-task counts and rows, opening a task, the
 * once-per-day refresh of the customer list, and the task list emptying after the only customer
 * with a task today is transferred. Tasks are added through the server's schedule endpoint before
 * the screen is built, and the refresh test moves a stored date back a day to force a reload.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyClientActivityTest extends CustomerTestBase {

    /** 店员打开我的客户：客户列表带未服务天数，今日任务只列今天的 */
    @Test
    public void homeListsMyCustomersAndTodaysTasks() throws Exception {
        JSONObject user = loginAs("13800000009");
        // One task today and one tomorrow for customer 2; only today's may count.
        addSchedule(user, "2", "量血压", TimeUtils.getCurrentDateother());
        addSchedule(user, "2", "明天的回访", TimeUtils.getHowDayForNowDay(1));

        MyClientActivity a = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        ListView customers = a.findViewById(R.id.my_client_list);
        ListView tasks = a.findViewById(R.id.this_client_list);
        // The two lists load separately, so the wait covers both adapters.
        waitFor(() -> tasks.getAdapter() != null && customers.getAdapter() != null);

        // The header counts keep a space before the closing bracket, exactly as the screen writes
        // them.
        assertEquals("全部客户(2 )", text(a, R.id.already_text_one));
        assertEquals("今日客户服务任务(1 )", text(a, R.id.to_be_text_one));
        // 陈大伯上次服务 2024-03-01，提醒期限 7 天
        int days = TimeUtils.getTwoDayCount("2024-03-01 10:00:00");
        assertEquals(days + "天未新增客户服务记录", rowText(customers, 0, R.id.client_fuwu_jilu));
        assertEquals("刘阿姨", rowText(tasks, 0, R.id.client_name));

        // 点今日任务进入处理页，带上这一行
        shadowOf(tasks).performItemClick(0);
        // Clicking the task row must start the service processing screen.
        started(a, ServiceProcessingActivity.class);
    }

    /** 同一天再进来读本地库；换了一天才向服务器重取 */
    @Test
    public void customersRefreshOncePerDay() throws Exception {
        JSONObject user = loginAs("13800000009");
        MyClientActivity first = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        waitFor(() -> ((ListView) first.findViewById(R.id.my_client_list)).getAdapter() != null);
        // A third customer is added on the server after the first screen has loaded the list.
        post("/customers/add.json", "data[Customer][name]=" + enc("王奶奶"), user.getString("token"));

        MyClientActivity again = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        settle();
        // On the same day the new screen still shows 2, so it used the local copy and did not
        // refetch.
        assertEquals("全部客户(2 )", text(again, R.id.already_text_one));

        // Moving the stored last-fetch date back one day makes the next screen reload from the
        // server and pick up the third customer.
        MyPreference.setStringSharedPreference(app, "mycumstomerTime", TimeUtils.getHowDayForNowDay(-1));
        MyClientActivity nextDay = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        waitFor(() -> "全部客户(3 )".equals(text(nextDay, R.id.already_text_one)));
        assertEquals("全部客户(3 )", text(nextDay, R.id.already_text_one));
    }

    /** 今天唯一有任务的客户转交出去：今日任务列表随广播清空，不留点了会越界的旧行 */
    @Test
    public void transferClearsTodaysLastTask() throws Exception {
        JSONObject user = loginAs("13800000007");
        // Adds the only task for today, for customer 3.
        addSchedule(user, "3", "回访", TimeUtils.getCurrentDateother());
        AddMyClientActivity page = openFirstCustomer();
        ListView tasks = home.findViewById(R.id.this_client_list);
        waitFor(() -> tasks.getAdapter() != null);
        assertEquals(1, tasks.getAdapter().getCount());

        // Transfer opens the member grid; picking the first member and confirming the alert hands
        // the customer over.
        click(page, R.id.transfer_btn);
        MyJigouUserActivity members = next(page, MyJigouUserActivity.class);
        GridView grid = members.findViewById(R.id.jigou_grid);
        waitFor(() -> grid.getAdapter() != null);
        shadowOf(grid).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(members::isFinishing);
        // The member screen's result is passed back by hand so the customer page handles the
        // transfer.
        giveResult(page, members);
        settle();
        assertEquals("今日客户服务任务(0 )", text(home, R.id.to_be_text_one));
        // The adapter is checked as well as the header, since the header could read 0 while old
        // rows remain.
        assertEquals(0, tasks.getAdapter().getCount());
    }
}
