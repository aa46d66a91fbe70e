package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * 我的学习统计：学习标签点头像进入（昨天、本月、排名），查某一天，再看某月逐日的表。
 */
public class PersonalStudyActivityTest extends StatsTestBase {

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** 在时间选择框里选 c 那天并点“确定” */
    private static void pickDay(Calendar c) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(d.getWindow().getDecorView(), views);
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                pickers.add((NumberPicker) v);
            }
        }
        pickers.get(0).setValue(c.get(Calendar.YEAR));
        pickers.get(1).setValue(c.get(Calendar.MONTH) + 1);
        pickers.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        findText(d.getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void myStudyByDayAndMonthWithRanking() throws Exception {
        loginAs("13800000006");
        server.store().all("UserStat").clear();
        String today = TimeUtils.getYearDate();
        String yesterday = TimeUtils.getHowDayForNowDay(-1);
        stat("1", "1", yesterday, 45, 15, 5, 1, 8, 10);
        stat("1", "1", today, 30, 0, 20);
        stat("4", "1", today, 100);
        boolean sameMonth = yesterday.startsWith(TimeUtils.getCurrentMonth());

        // 学习标签点头像时 MajorClassFragment 传的用户字段
        Map<String, String> info = UserInfoManager.getInstance().getUserInfo();
        Map<String, String> user = new HashMap<>();
        for (String k : new String[]{"id", "sex", "username", "avatar", "default_company_id", "jigouname", "mendian"}) {
            user.put(k, info.get(k));
        }
        PersonalStudyActivity a = open(PersonalStudyActivity.class, user);
        waitFor(() -> "45".equals(text(a, R.id.new_customer_day)));
        // 昨天
        assertEquals("45", text(a, R.id.new_customer_day));
        assertEquals("15", text(a, R.id.new_schedule_nums_day));
        assertEquals("80", text(a, R.id.new_inspection_nums_day));
        // 本月合计与排名（张店员本月图文 100 分钟，排第一）
        assertEquals(sameMonth ? "115" : "50", text(a, R.id.customer_num));
        assertEquals(sameMonth ? "75" : "30", text(a, R.id.new_customer_month));
        assertEquals("2", text(a, R.id.new_customer_ranking));
        assertEquals("1", text(a, R.id.dajiangtang_nums_ranking));

        // 查今天
        a.findViewById(R.id.day_time_lookup_layout).performClick();
        pickDay(Calendar.getInstance());
        waitFor(() -> "30".equals(text(a, R.id.text1)));
        assertEquals("30", text(a, R.id.text1));
        assertEquals(today, text(a, R.id.day_time_lookup));

        // 本月逐日表
        a.findViewById(R.id.select_all_layout).performClick();
        MonthlyStudyActivity m = next(a, MonthlyStudyActivity.class);
        ListView table = (ListView) m.findViewById(R.id.monthly_list);
        waitFor(() -> table.getAdapter() != null);
        assertEquals("示例大药房", text(m, R.id.jigou_name_text));
        assertEquals("文三路店", text(m, R.id.mendian_name_text));
        assertEquals(sameMonth ? 3 : 2, table.getAdapter().getCount());
        assertEquals("总数", rowText(table, 0, R.id.text_1));
        assertEquals(sameMonth ? "75" : "30", rowText(table, 0, R.id.text_2));
        int last = table.getAdapter().getCount() - 1;
        assertEquals(today.substring(8) + "日", rowText(table, last, R.id.text_1));
        assertEquals("20", rowText(table, last, R.id.text_4));
    }

    @Test
    public void dayWithoutStatisticsShowsZeros() throws Exception {
        loginAs("13800000006");
        server.store().all("UserStat").clear();
        stat("1", "1", TimeUtils.getHowDayForNowDay(-1), 45);
        Map<String, String> user = new HashMap<>();
        user.put("id", "1");
        user.put("default_company_id", "1");
        PersonalStudyActivity a = open(PersonalStudyActivity.class, user);
        waitFor(() -> "45".equals(text(a, R.id.text1)));

        a.findViewById(R.id.day_time_lookup_layout).performClick();
        pickDay(Calendar.getInstance());
        waitFor(() -> "0".equals(text(a, R.id.text1)));
        assertEquals("0", text(a, R.id.text1));
        assertEquals("0", text(a, R.id.text6));
    }
}
