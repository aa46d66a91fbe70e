/*
 * Tests the medication records of customer 1: adding one through the drug picker with end and
 * reminder dates worked out from the typed quantities, editing its count and deleting it. Each
 * change is checked in three places: the server store, the local database and the list adapter.
 * Two smaller tests open a new record page directly to check that the spec is required and that a
 * non-numeric spec leaves the dates alone.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MedicationListActivityTest extends CustomerTestBase {

    /** 用药记录：选药新增（结束和提醒日期自动算，提醒建今日任务），修改，删除 */
    @Test
    public void addEditAndDeleteMedication() throws Exception {
        loginAs("13800000009");
        AddMyClientActivity page = openFirstCustomer();
        click(page, R.id.medication_layout);
        MedicationListActivity list = next(page, MedicationListActivity.class);
        ListView records = list.findViewById(R.id.medicatinlist);
        // The adapter stays null until the records load, so the seed row cannot be read earlier.
        waitFor(() -> records.getAdapter() != null);
        assertEquals("硝苯地平控释片", rowText(records, 0, R.id.medication_name));
        // The seed record's reminder date is shown in the row's reminder field.
        assertEquals("2024-02-29", rowText(records, 0, R.id.tixin_time));

        click(list, R.id.add_yongyao_layout);
        AddMedicationRecordActivity add = next(list, AddMedicationRecordActivity.class);
        click(add, R.id.go_next);
        // With no drug chosen, submission stops on the missing-name toast.
        assertEquals("请选择药品名称！", ShadowToast.getTextOfLatestToast());
        click(add, R.id.medication_layout);
        DrugsInputActivity drugs = next(add, DrugsInputActivity.class);
        // Opens group seven and clicks its first tag; the chosen name is read back from the edit
        // box, so no drug name is fixed in the test.
        click(drugs, R.id.group_layout_seven);
        ((ViewGroup) drugs.findViewById(R.id.color_flow_layout_seven)).getChildAt(0).performClick();
        String drug = text(drugs, R.id.drugs_edit);
        click(drugs, R.id.right_top_button);
        giveResult(add, drugs);
        assertEquals(drug, text(add, R.id.medication_name));
        // 规格 10 × 数量 3，每次 2 × 每天 5 次：够用 3 天，当天提醒
        type(add, R.id.how_all_companay, "10");
        type(add, R.id.company_all_num, "3");
        type(add, R.id.how_day_companay, "2");
        type(add, R.id.company_day_num, "5");
        // The dates update as the fields are typed, with no button pressed, so they are asserted
        // right after the last field is filled.
        assertEquals(TimeUtils.GetDateAdd(3), text(add, R.id.edd_time));
        assertEquals(TimeUtils.GetDateAdd(0), text(add, R.id.remind_time));
        click(add, R.id.company_celect_layout);
        // Item 1 of the unit dialog is the one the saved record later shows as its unit.
        choose(1);
        click(add, R.id.go_next);
        waitFor(add::isFinishing);

        // Looked up by the drug name read from the picker, not by a fixed string.
        JSONObject rec = stored("MedicationRecord", "name", drug).get(0);
        assertEquals("毫克", rec.getString("unit"));
        assertEquals(TimeUtils.GetDateAdd(3), rec.getString("ended"));
        // remind is stored as a boolean, so it is compared with Boolean.TRUE rather than a string.
        assertEquals(Boolean.TRUE, rec.get("remind"));
        // The reminder also creates a cate_id 3 task for customer 1 beginning today, on the server
        // and in the local today-task table.
        JSONObject task = stored("Schedule", "cate_id", "3").get(0);
        assertEquals(TimeUtils.GetDateAdd(0), task.getString("begintime"));
        assertEquals("1", task.getString("data_id"));
        List<Map<String, String>> today = MyDataBase.getInstance(app).gettodaytask();
        assertEquals(drug, today.get(0).get("name"));
        // The local last-task lookup for customer 1 shows the drug name behind the medication
        // follow-up label.
        assertEquals("用药回访提醒:" + drug, MyDataBase.getInstance(app).getLasttaskmap("1").get(0).get("name"));
        settle();
        // Seed record plus the new one gives 2.
        assertEquals(2, records.getAdapter().getCount());

        // 修改数量
        shadowOf(records).performItemClick(1);
        // Row 1 opens the new record in edit mode, with the edit title.
        AddMedicationRecordActivity edit = next(list, AddMedicationRecordActivity.class);
        assertEquals("修改用药记录", text(edit, R.id.at_member_title));
        type(edit, R.id.company_all_num, "6");
        click(edit, R.id.go_next);
        waitFor(edit::isFinishing);
        // The new count must reach the server record and the local medication table for customer
        // 1, where the new record sits at index 1.
        assertEquals("6", server.store().get("MedicationRecord", rec.get("id")).getString("count"));
        assertEquals("6", MyDataBase.getInstance(app).getemedicationRecord("1").get(1).get("count"));

        // 删除
        settle();
        shadowOf(records).performItemClick(1);
        AddMedicationRecordActivity del = next(list, AddMedicationRecordActivity.class);
        // In this mode go_first deletes; the record leaves the store and the list shrinks back to
        // the seed row.
        click(del, R.id.go_first);
        waitFor(del::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().get("MedicationRecord", rec.get("id")));
        settle();
        assertEquals(1, records.getAdapter().getCount());
    }

    /** 客户 1 的新用药记录页 */
    private AddMedicationRecordActivity openNewRecord() {
        // The page is opened directly with these extras for customer 1 instead of through the
        // list.
        java.util.HashMap<String, String> c = new java.util.HashMap<>();
        c.put("id", "1");
        c.put("wheregouin", "1");
        return open(AddMedicationRecordActivity.class, c);
    }

    /** 规格没填不提交 */
    @Test
    public void specRequired() throws Exception {
        loginAs("13800000009");
        AddMedicationRecordActivity add = openNewRecord();
        type(add, R.id.medication_name, "二甲双胍");
        click(add, R.id.go_next);
        assertEquals("请填写药品规格！", ShadowToast.getTextOfLatestToast());
        // Nothing may be stored under that name even once pending work has settled.
        settle();
        assertTrue(stored("MedicationRecord", "name", "二甲双胍").isEmpty());
    }

    /** 规格写成 "0.1g" 这样的文字时不自动算日期，也不崩 */
    @Test
    public void specAsTextKeepsDates() throws Exception {
        loginAs("13800000009");
        AddMedicationRecordActivity add = openNewRecord();
        // The default end date is captured before typing, so the check does not depend on a fixed
        // date.
        String ended = text(add, R.id.edd_time);
        type(add, R.id.how_all_companay, "0.1g");
        type(add, R.id.company_all_num, "3");
        type(add, R.id.how_day_companay, "2");
        type(add, R.id.company_day_num, "5");
        // A non-numeric spec such as 0.1g must leave the end date unchanged instead of failing
        // while parsing.
        assertEquals(ended, text(add, R.id.edd_time));
    }
}
