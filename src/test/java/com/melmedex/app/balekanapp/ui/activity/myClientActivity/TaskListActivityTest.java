/*
 * Tests the follow-up task list for customer 1: listing the open task, adding a repeating
 * medication reminder through the drug picker, and the latest-activity line after reopening the
 * list. The new task is checked in the server store by its drug name, and the list is reopened
 * with the first screen's own extras.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class TaskListActivityTest extends CustomerTestBase {

    /** 回访任务：看未完成的任务，加一个每 7 天重复的用药结束提醒，再进来看最近动态 */
    @Test
    public void openTasksAddTaskAndLatestActivity() throws Exception {
        JSONObject user = loginAs("13800000009");
        // The task is two days ahead, so it is still open and shows in the list.
        addSchedule(user, "1", "复查血压", TimeUtils.getHowDayForNowDay(2));
        AddMyClientActivity page = openFirstCustomer();
        click(page, R.id.task_layout);
        TaskListActivity tasks = next(page, TaskListActivity.class);
        ListView list = tasks.findViewById(R.id.task_list);
        waitFor(() -> list.getAdapter() != null);
        // The reminder interval field shows 7 by default.
        assertEquals("7", text(tasks, R.id.remind_intervaltime));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("常规回访提醒", rowText(list, 0, R.id.task_type_name));
        assertEquals("复查血压", rowText(list, 0, R.id.task_explain));

        click(tasks, R.id.add_task_btn);
        AddTaskActivity add = next(tasks, AddTaskActivity.class);
        click(add, R.id.inspection_layout);
        // Item 1 of the type dialog is the medication reminder type, saved later as cate_id 3.
        choose(1);
        click(add, R.id.one_layout);
        DrugsInputActivity drugs = next(add, DrugsInputActivity.class);
        type(drugs, R.id.drugs_edit, "阿卡波糖");
        click(drugs, R.id.right_top_button);
        giveResult(add, drugs);
        ((ToggleButton) add.findViewById(R.id.togglebutton)).setChecked(true);
        click(add, R.id.go_next);
        assertEquals("输入周期提醒时间！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.remind_time, "7");
        click(add, R.id.go_next);
        waitFor(add::isFinishing);

        // The task is named by the drug alone, repeats every 7 days and begins today.
        JSONObject task = stored("Schedule", "name", "阿卡波糖").get(0);
        assertEquals("3", task.getString("cate_id"));
        assertEquals("1", task.getString("recurrable"));
        assertEquals("7", task.getString("day_times"));
        assertEquals(TimeUtils.getCurrentDateother(), task.getString("begintime"));
        // The list grows from 1 to 2 after the add screen closes, so the count is polled.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        @SuppressWarnings("unchecked")
        TaskListActivity again = open(TaskListActivity.class, (Map<String, String>) IntentUtil.getData(tasks.getIntent()));
        settle();
        assertEquals("用药回访提醒:阿卡波糖", text(again, R.id.last_detail_text));
        assertEquals("距今0天", text(again, R.id.last_day_text));
    }
}
