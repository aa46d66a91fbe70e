package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * 机构学习统计、机构服务统计：机构首页传入机构 {id, name, role_id}，按选定月份列出成员。
 */
public class CompanyStudyActivityTest extends StatsTestBase {

    private Intent companyIntent(Class<?> cls) {
        Map<String, String> company = new HashMap<>();
        company.put("id", "1");
        company.put("name", "示例大药房");
        company.put("role_id", "6");
        return new Intent(app, cls).putExtra("data", (Serializable) company);
    }

    /** 在月份对话框里选 c 所在的月并确定 */
    private static void pickMonth(Calendar c) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(list, i, R.id.text_1))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void studyStatisticsForAChosenMonth() throws Exception {
        loginAs("13800000006");
        server.store().all("UserStat").clear();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        stat("4", "1", TimeUtils.getYearDate(), 30, 10, 5, 2, 4, 5);
        stat("4", "1", new SimpleDateFormat("yyyy-MM-01").format(last.getTime()), 70);

        CompanyStudyActivity a = Robolectric.buildActivity(CompanyStudyActivity.class, companyIntent(CompanyStudyActivity.class)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.monthly_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("示例大药房", ((TextView) a.findViewById(R.id.jigou_name)).getText().toString());
        // 本机构全部成员（含暂停的）
        assertEquals(3, list.getAdapter().getCount());
        int clerk = row(list, "张店员");
        assertEquals("30", text(list, clerk, R.id.text_2));
        assertEquals("5", text(list, clerk, R.id.text_4));
        assertEquals("80", text(list, clerk, R.id.text_7));

        a.findViewById(R.id.select_time_layout).performClick();
        pickMonth(last);
        waitFor(() -> "70".equals(text(list, row(list, "张店员"), R.id.text_2)));
        assertEquals("70", text(list, row(list, "张店员"), R.id.text_2));
        assertEquals(last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1),
                ((TextView) a.findViewById(R.id.select_time_text)).getText().toString().trim());

        // 不能选以后的月份
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        a.findViewById(R.id.select_time_layout).performClick();
        pickMonth(next);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("选择时间不能大于当前时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceStatisticsForTheMonth() throws Exception {
        loginAs("13800000006");
        server.store().all("UserStat").clear();
        stat("4", "1", TimeUtils.getYearDate()).putAll(new com.alibaba.fastjson.JSONObject() {{
            put("new_customer_nums", "3");
            put("new_schedule_nums", "4");
            put("finish_schedule_nums", "1");
            put("new_customer_track_nums", "2");
        }});

        CompanyServiceActivity a = Robolectric.buildActivity(CompanyServiceActivity.class, companyIntent(CompanyServiceActivity.class)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.monthly_list);
        waitFor(() -> list.getAdapter() != null);
        int clerk = row(list, "张店员");
        assertEquals("3", text(list, clerk, R.id.text_2));
        assertEquals("4", text(list, clerk, R.id.text_3));
        assertEquals("25", text(list, clerk, R.id.text_5));
        assertEquals("2", text(list, clerk, R.id.text_8));
    }
}
