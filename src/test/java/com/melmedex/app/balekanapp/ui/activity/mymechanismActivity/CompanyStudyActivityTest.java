/*
 * Drives the organisation study and service statistics screens against the backend test double.
 * Each test logs in as the manager, adds rows to the store with record and learn, opens the screen
 * with the company map and waits for the list adapter. It then reads cells by finding the member's
 * row by name. The study test also reopens the month dialog twice: once to switch to an older
 * month and once to check that a future month is refused. Expected minutes depend on whether
 * yesterday falls in the current month, so that flag is computed before any assertion.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * 机构学习统计、机构服务统计：机构首页传入机构 {id, name, role_id}，按选定月份列出成员。
 */
public class CompanyStudyActivityTest extends StatsTestBase {

    /** 在月份对话框里选 c 所在的月并确定 */
    private static void pickMonth(Calendar c) {
        // Takes the latest alert dialog, so it must be called right after the click that opens the
        // month dialog. The day is fixed at 1, so only the year and month of c matter.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Linear scan comparing each row's text_1 with name; returns -1 when no row matches. name must
     * not be null because equals is called on it.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(rowText(list, i, R.id.text_1))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void studyStatisticsForAChosenMonth() throws Exception {
        loginAs("13800000006");
        // 种子：张店员今天图文 20 分钟，昨天图文 35、大讲堂 30 分钟；今天再答一次测试，答对 4/5
        record("ExamResult", "creator", "4", TimeUtils.getYearDate(), "correct_num", "4", "total_num", "5");
        // On the first day of a month, yesterday belongs to the previous month, so yesterday's 35
        // text and 30 lecture minutes leave the monthly totals. For example, text is 20 + 35 = 55
        // when both days share the month, and 20 alone otherwise.
        boolean sameMonth = TimeUtils.getHowDayForNowDay(-1).startsWith(TimeUtils.getCurrentMonth());
        // 两个月前（种子只在近两天）
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -2);
        // A single minutes value records 70 text minutes on the first of the month two months
        // back, outside both seeded days, so that month shows 70 alone.
        learn("4", new SimpleDateFormat("yyyy-MM-01").format(last.getTime()), 70);

        CompanyStudyActivity a = open(CompanyStudyActivity.class, company());
        ListView list = (ListView) a.findViewById(R.id.monthly_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("示例大药房", text(a, R.id.jigou_name));
        // 本机构全部成员（含暂停的）
        assertEquals(3, list.getAdapter().getCount());
        int clerk = row(list, "张店员");
        // clerk is looked up by name because row order is not asserted here.
        assertEquals(sameMonth ? "55" : "20", rowText(list, clerk, R.id.text_2));
        assertEquals(sameMonth ? "30" : "0", rowText(list, clerk, R.id.text_4));
        // 80 matches the 4 of 5 correct answers added above, as 4 * 100 / 5, and does not depend
        // on sameMonth.
        assertEquals("80", rowText(list, clerk, R.id.text_7));

        a.findViewById(R.id.select_time_layout).performClick();
        pickMonth(last);
        // The row index is recomputed inside the lambda because the list is reloaded for the new
        // month and rows may move.
        waitFor(() -> "70".equals(rowText(list, row(list, "张店员"), R.id.text_2)));
        assertEquals("70", rowText(list, row(list, "张店员"), R.id.text_2));
        // Calendar.MONTH is zero-based, hence the + 1, and the month is not zero-padded, so March
        // shows as "-3".
        assertEquals(last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1),
                text(a, R.id.select_time_text).trim());

        // 不能选以后的月份
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        a.findViewById(R.id.select_time_layout).performClick();
        // Picking next month must be rejected; the toast text is the only observable result.
        pickMonth(next);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("选择时间不能大于当前时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceStatisticsForTheMonth() throws Exception {
        loginAs("13800000006");
        // 张店员今天新增 3 个客户、4 个任务（完成 1 个）、2 次跟踪
        for (int i = 0; i < 3; i++) {
            // A null date leaves created unset on the record.
            record("Customer", "creator", "4", null);
        }
        for (int i = 0; i < 6; i++) {
            // Indexes 0 to 3 get cate_id 2 and indexes 4 and 5 get cate_id 5; only index 0 is
            // marked complete.
            record("Schedule", "creator", "4", null, "cate_id", i < 4 ? "2" : "5", "complete", i == 0 ? "1" : "0");
        }

        CompanyServiceActivity a = open(CompanyServiceActivity.class, company());
        ListView list = (ListView) a.findViewById(R.id.monthly_list);
        waitFor(() -> list.getAdapter() != null);
        int clerk = row(list, "张店员");
        assertEquals("3", rowText(list, clerk, R.id.text_2));
        assertEquals("4", rowText(list, clerk, R.id.text_3));
        // 25 is the completion rate: 1 completed of 4 tasks, 1 * 100 / 4.
        assertEquals("25", rowText(list, clerk, R.id.text_5));
        // text_8 counts the two cate_id 5 records.
        assertEquals("2", rowText(list, clerk, R.id.text_8));
    }
}
