/*
 * Tests handling today's task on the service processing screen: filling the track text from a
 * template, contacting by SMS, finishing, and the resulting records. Every test starts with
 * openTodayTask, which adds today's task for customer 2 and opens it from the home screen. Results
 * are checked in the server store's Schedule records and the local today-task table, and one test
 * clears the local database to prove the completion reached the server.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceProcessingActivityTest extends CustomerTestBase {

    /**
     * Logs in, adds today's task for customer 2 and clicks it on a fresh home screen; the returned
     * page belongs to that task.
     */
    private ServiceProcessingActivity openTodayTask() throws Exception {
        JSONObject user = loginAs("13800000009");
        addSchedule(user, "2", "每月回访", TimeUtils.getCurrentDateother());
        MyClientActivity home = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        ListView tasks = home.findViewById(R.id.this_client_list);
        waitFor(() -> tasks.getAdapter() != null);
        shadowOf(tasks).performItemClick(0);
        return next(home, ServiceProcessingActivity.class);
    }

    /** 处理今日任务：选模板，短信联系，记录回访，任务标为已处理 */
    @Test
    public void handleTodaysTaskWithTemplate() throws Exception {
        ServiceProcessingActivity a = openTodayTask();
        // Name and gender are joined by two spaces, and a new task starts unprocessed.
        assertEquals("刘阿姨  女", text(a, R.id.client_name));
        assertEquals("未处理", text(a, R.id.task_status_text));

        click(a, R.id.moban_btn);
        AddMobanActivity moban = next(a, AddMobanActivity.class);
        ListView templates = moban.findViewById(R.id.my_client_list);
        String first = rowText(templates, 0, R.id.moban_text);
        // Templates are filled with the customer's, shop's and clerk's names, so the first one is
        // checked for all three.
        assertTrue(first, first.contains("刘阿姨阿姨") && first.contains("示例大药房") && first.contains("张店员"));
        shadowOf(templates).performItemClick(0);
        // Returning the chosen template copies its text into the track box.
        giveResult(a, moban);
        assertEquals(first, text(a, R.id.track_edit));

        ((RadioButton) a.findViewById(R.id.way_sms)).setChecked(true);
        // With SMS selected, contact starts an SMS intent to the customer's number with the track
        // text as body.
        click(a, R.id.contact_btn);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:13900000002", sms.getDataString());
        assertEquals(first, sms.getStringExtra("sms_body"));

        // Finishing saves a cate_id 5 record for customer 2 with complete 1 and the track text as
        // name, and marks the local today task complete.
        click(a, R.id.finish_btn);
        waitFor(a::isFinishing);
        assertEquals("处理完成！", ShadowToast.getTextOfLatestToast());
        JSONObject track = stored("Schedule", "cate_id", "5").get(0);
        assertEquals("2", track.getString("data_id"));
        assertEquals("1", track.getString("complete"));
        assertEquals(first, track.getString("name"));
        List<Map<String, String>> today = MyDataBase.getInstance(app).gettodaytask();
        assertEquals("1", today.get(0).get("complete"));

        // 下次选模板时，这条短信出现在以往的消息里
        AddMobanActivity again = open(AddMobanActivity.class, today.get(0));
        ListView earlier = again.findViewById(R.id.this_client_list);
        waitFor(() -> earlier.getAdapter() != null);
        assertEquals(1, earlier.getAdapter().getCount());
    }

    /** 任务在服务器上也完成：重新登录（清掉本地库）后今日任务从服务器取来仍是已处理 */
    @Test
    public void handledTaskDoneOnServer() throws Exception {
        ServiceProcessingActivity a = openTodayTask();
        click(a, R.id.finish_btn);
        // The original cate_id 2 task must turn complete on the server; polled because the update
        // arrives after the click.
        JSONObject task = stored("Schedule", "cate_id", "2").get(0);
        waitFor(() -> "1".equals(task.getString("complete")));
        // Clearing the local database forces the next home screen to take today's tasks from the
        // server.
        MyDataBase.getInstance(app).deleteAllData();
        MyClientActivity home = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        ListView tasks = home.findViewById(R.id.this_client_list);
        waitFor(() -> tasks.getAdapter() != null);
        // Every row, not just the first, must show the handled status.
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            assertEquals("已处理", rowText(tasks, i, R.id.client_fuwu_jilu));
        }
    }

    /** 非电话回访必须填内容，否则不提交 */
    @Test
    public void contentRequiredUnlessPhone() throws Exception {
        ServiceProcessingActivity a = openTodayTask();
        ((RadioButton) a.findViewById(R.id.way_wechat)).setChecked(true);
        click(a, R.id.finish_btn);
        settle();
        assertEquals("请输入服务内容！", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("Schedule", "cate_id", "5").isEmpty());
    }
}
