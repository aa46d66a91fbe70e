/*
 * Tests the service statistics screen and its monthly table for the logged-in clerk. Customers and
 * a task are put on the server first, some through the add endpoint and some straight into the
 * store with chosen creators and created times, so totals, yesterday, this month and the ranking
 * have known values. The month-dependent counts are worked out from whether yesterday falls in the
 * current month.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class ServiceStatisticsActivityTest extends CustomerTestBase {

    /** 服务统计：累计、昨天、本月和排名，再看本月每天的表 */
    @Test
    public void statisticsByDayAndMonthWithRanking() throws Exception {
        JSONObject user = loginAs("13800000009");
        String token = user.getString("token");
        post("/customers/add.json", "data[Customer][name]=" + enc("今天的客户"), token);
        // The task begins tomorrow but is created today, which the later day query counts.
        addSchedule(user, "1", "回访", TimeUtils.getHowDayForNowDay(1));
        String yesterday = TimeUtils.getHowDayForNowDay(-1) + " 10:00:00";
        // Created yesterday by creator 4.
        customer("昨天的客户", "4", yesterday);
        // 店长本月新增 3 个客户，排在店员前面
        for (int i = 0; i < 3; i++) {
            // Three customers by creator 1 with no created time.
            customer("店长的客户" + i, "1", null);
        }

        MyClientActivity home = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        click(home, R.id.tongji_btn);
        ServiceStatisticsActivity a = next(home, ServiceStatisticsActivity.class);
        // Waits until both the ranking and the first total are filled before reading any value.
        waitFor(() -> !text(a, R.id.new_customer_ranking).isEmpty() && !"0".equals(text(a, R.id.text_1)));
        assertEquals("张店员", text(a, R.id.user_name_text));
        assertEquals("4", text(a, R.id.customer_num));        // 累计：种子 2 个 + 今天 + 昨天
        assertEquals("1", text(a, R.id.all_customer_num));
        assertEquals("1", text(a, R.id.new_customer_day));   // 昨天
        // Yesterday is in this month except on the first day of a month, so the month count is 2
        // (today's plus yesterday's) or else 1.
        String month = yesterday.startsWith(TimeUtils.getCurrentMonth()) ? "2" : "1";
        assertEquals(month, text(a, R.id.new_customer_month));
        // Rank 2 because creator 1 added 3 customers this month, more than this clerk.
        assertEquals("2", text(a, R.id.new_customer_ranking));
        assertEquals("1", text(a, R.id.new_schedule_nums_month));
        assertEquals("0", text(a, R.id.text2));

        // 选今天重查：今天新建了 1 个任务
        click(a, R.id.day_time_lookup_layout);
        // Confirms the date dialog unchanged, so the query runs for today.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "1".equals(text(a, R.id.text2)));
        assertEquals(TimeUtils.getCurrentDateother(), text(a, R.id.day_time_lookup));
        assertEquals("1", text(a, R.id.text2));

        click(a, R.id.select_all_layout);
        MonthlyPresidencyActivity table = next(a, MonthlyPresidencyActivity.class);
        ListView rows = table.findViewById(R.id.monthly_list);
        waitFor(() -> rows.getAdapter() != null);
        // 两行合计，再是本月有统计或记录的每一天（今天，和同月的昨天）
        assertEquals(2 + Integer.parseInt(month), rows.getAdapter().getCount());
        assertEquals("总数", rowText(rows, 0, R.id.text_1));
        assertEquals(month, rowText(rows, 0, R.id.text_2));
    }

    /** 直接在替身里放一个客户（created 为 null 时是现在） */
    private void customer(String name, String creator, String created) {
        JSONObject c = new JSONObject();
        c.put("name", name);
        c.put("creator", creator);
        c.put("company_id", "1");
        if (created != null) {
            c.put("created", created);
        }
        // Put straight into the store instead of through the add endpoint, so a past created time
        // can be set.
        server.store().add("Customer", c);
    }
}
