/*
 * Exercises the personal study statistics screen. Opened with a user map, it shows yesterday's
 * figures, cumulative and monthly totals, and rankings. It also lets the user look up another day
 * through a three-wheel date dialog and links to a day-by-day table for the month. One test plays
 * a chapter's audio under a shadowed media player, then reopens the screen from the study tab to
 * see the added voice time. Helpers walk the dialog's view tree to find its pickers and read the
 * voice figure.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的学习统计：学习标签点头像进入（昨天、本月、排名），查某一天，再看某月逐日的表。
 */
public class PersonalStudyActivityTest extends StatsTestBase {

    /**
     * Depth-first, adding each view before its children, so the output follows layout order;
     * pickDay relies on that order to tell the wheels apart.
     */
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
        // Uses the latest dialog, so it must follow the click that opens the day picker.
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(d.getWindow().getDecorView(), views);
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                pickers.add((NumberPicker) v);
            }
        }
        // The first three pickers in tree order are taken as year, month and day. The month wheel
        // is 1-based while Calendar.MONTH is 0-based, hence the + 1.
        pickers.get(0).setValue(c.get(Calendar.YEAR));
        pickers.get(1).setValue(c.get(Calendar.MONTH) + 1);
        pickers.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        // The confirm button is found by its label rather than by id.
        findText(d.getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void myStudyByDayAndMonthWithRanking() throws Exception {
        loginAs("13800000006");
        String today = TimeUtils.getYearDate();
        String yesterday = TimeUtils.getHowDayForNowDay(-1);
        // 种子：经理今天图文 30、语音 10、大讲堂 20 分钟并提问一次，昨天图文 45、语音 15，40 天前 80 分钟
        record("ExamResult", "creator", "1", yesterday, "correct_num", "8", "total_num", "10");
        // 100 more text minutes today for user 4 put the clerk ahead of the manager in the month's
        // text ranking, giving the manager rank 2.
        learn("4", today, 100);
        // Same month check as in the company test: the monthly text total is 30 + 45 = 75 when
        // yesterday is in this month, else 30.
        boolean sameMonth = yesterday.startsWith(TimeUtils.getCurrentMonth());

        // 学习标签点头像时 MajorClassFragment 传的用户字段
        Map<String, String> info = UserInfoManager.getInstance().getUserInfo();
        Map<String, String> user = new HashMap<>();
        // Only these keys are copied; a key missing from the stored info is put as null.
        for (String k : new String[]{"id", "sex", "username", "avatar", "default_company_id", "jigouname", "mendian"}) {
            user.put(k, info.get(k));
        }
        PersonalStudyActivity a = open(PersonalStudyActivity.class, user);
        // The screen first shows yesterday, so waiting for 45 confirms yesterday's figures have
        // loaded.
        waitFor(() -> "45".equals(text(a, R.id.new_customer_day)));
        // 昨天
        assertEquals("45", text(a, R.id.new_customer_day));
        assertEquals("15", text(a, R.id.new_schedule_nums_day));
        assertEquals("80", text(a, R.id.new_inspection_nums_day));
        // 累计；本月合计与排名（张店员本月图文 120 分钟以上，排第一；提问并列第一）
        assertEquals("200", text(a, R.id.customer_num));
        assertEquals(sameMonth ? "75" : "30", text(a, R.id.new_customer_month));
        assertEquals("2", text(a, R.id.new_customer_ranking));
        assertEquals("1", text(a, R.id.finish_schedule_nums_ranking));

        // 查今天
        a.findViewById(R.id.day_time_lookup_layout).performClick();
        pickDay(Calendar.getInstance());
        waitFor(() -> "30".equals(text(a, R.id.text1)));
        assertEquals("30", text(a, R.id.text1));
        // 大讲堂时长也换成今天的（昨天是 0）
        assertEquals("20", text(a, R.id.text7));
        // The lookup label uses the same format as TimeUtils.getYearDate.
        assertEquals(today, text(a, R.id.day_time_lookup));

        // 本月逐日表
        a.findViewById(R.id.select_all_layout).performClick();
        MonthlyStudyActivity m = next(a, MonthlyStudyActivity.class);
        ListView table = (ListView) m.findViewById(R.id.monthly_list);
        waitFor(() -> table.getAdapter() != null);
        assertEquals("示例大药房", text(m, R.id.jigou_name_text));
        assertEquals("文三路店", text(m, R.id.mendian_name_text));
        // One total row plus one row per day with records. Both recent days give 3 rows, otherwise
        // only today's day row remains, giving 2; the 40-day-old record is never in this month.
        assertEquals(sameMonth ? 3 : 2, table.getAdapter().getCount());
        assertEquals("总数", rowText(table, 0, R.id.text_1));
        assertEquals(sameMonth ? "75" : "30", rowText(table, 0, R.id.text_2));
        int last = table.getAdapter().getCount() - 1;
        // substring(8) keeps the two day digits of a yyyy-MM-dd string, for example "...-06" gives
        // "06日".
        assertEquals(today.substring(8) + "日", rowText(table, last, R.id.text_1));
        assertEquals("20", rowText(table, last, R.id.text_4));
    }

    @Test
    public void dayWithoutStatisticsShowsZeros() throws Exception {
        loginAs("13800000006");
        Map<String, String> user = new HashMap<>();
        // Only id and default_company_id are given; the screen still loads the figures with just
        // these.
        user.put("id", "1");
        user.put("default_company_id", "1");
        PersonalStudyActivity a = open(PersonalStudyActivity.class, user);
        // Waits on text1, the day panel, which starts on yesterday's 45 text minutes.
        waitFor(() -> "45".equals(text(a, R.id.text1)));

        a.findViewById(R.id.day_time_lookup_layout).performClick();
        Calendar before = Calendar.getInstance();
        // Two days back has no seeded record, so the day panel drops to zero.
        before.add(Calendar.DAY_OF_MONTH, -2);
        pickDay(before);
        waitFor(() -> "0".equals(text(a, R.id.text1)));
        assertEquals("0", text(a, R.id.text1));
        assertEquals("0", text(a, R.id.text6));
    }

    /** 学一节（听一分半语音）再从学习标签看我的学习统计：累计语音时长多 1 分钟 */
    @Test
    public void studyingAChapterAddsToMyStatistics() throws Exception {
        loginAs("13800000006");
        MainActivity main = studyTab();
        assertEquals("45", voiceMinutes(main));

        // Registers the chapter's audio with a 120000 ms duration and no preparation delay, which
        // is why the total reads 02:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/media/103.mp3"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        StudyBodyActivity body = open(StudyBodyActivity.class, chapterRow(server.store().get("BookChapter", "103")));
        waitFor(() -> text(body, R.id.teacher_text).length() > 0);
        body.findViewById(R.id.Play).performClick();
        waitFor(() -> "02:00".equals(text(body, R.id.all_time)));
        // Advancing the main looper by 90 seconds simulates a minute and a half of playback.
        shadowOf(body.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // The back key ends the study session; waiting until the activity is finishing lets its
        // recording complete before statistics are reopened.
        body.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(body::isFinishing);
        // 90 seconds adds one whole minute to the previous 45.
        assertEquals("46", voiceMinutes(main));
    }

    /** 学习标签点头像开我的学习统计，读累计语音分钟 */
    private static String voiceMinutes(MainActivity main) throws Exception {
        // Each call opens a fresh statistics screen from the head area, so the second call reads
        // the updated total.
        tab(main).findViewById(R.id.head_layout).performClick();
        PersonalStudyActivity a = next(main, PersonalStudyActivity.class);
        waitFor(() -> !text(a, R.id.text_2).isEmpty());
        return text(a, R.id.text_2);
    }
}
