/*
 * Tests the three-screen add-customer flow: basic details, illnesses chosen through
 * JiBingInputActivity, then reminder settings, after which the server's records are checked. At
 * each step the test first presses next with empty input to trigger that step's validation toast.
 * The second test opens the reminder screen directly with a detail map that has no name and checks
 * that the server's refusal is shown. pickIllness drives one illness choice and hands its result
 * back to the illness screen.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddClientDetailActivityTest extends CustomerTestBase {

    /** 新增客户三步：基本信息，两种慢病及详情，提醒期限和首次回访；服务器建客户、病历和回访任务 */
    @Test
    public void addCustomerWithIllnessesAndFollowUps() throws Exception {
        loginAs("13800000009");
        MyClientActivity home = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        // The test waits until the home count shows the two existing customers, so the later
        // change to 3 can be observed.
        waitFor(() -> text(home, R.id.already_text_one).startsWith("全部客户(2"));
        click(home, R.id.add_kefu_bottom);
        AddClientDetailActivity detail = next(home, AddClientDetailActivity.class);
        click(detail, R.id.next_stip_btn);
        assertEquals("请输入客户的姓名！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.name_text, "周奶奶");
        type(detail, R.id.phone_text, "13900000009");
        click(detail, R.id.sex_select_layout);
        // choose(1) picks the second option in the sex chooser, which is later stored on the
        // server as sex "2".
        choose(1);
        click(detail, R.id.next_stip_btn);

        AddCustemorBeillActivity ill = next(detail, AddCustemorBeillActivity.class);
        click(ill, R.id.go_next);
        assertEquals("请选择对应的疾病！", ShadowToast.getTextOfLatestToast());
        pickIllness(ill, R.id.sjibing_select_layout, R.id.tangniaobing_btn, R.id.jichu_edit, "多饮多尿");
        assertEquals("多饮多尿", text(ill, R.id.str1_text));
        // add_beill_layout adds a second illness block, which is filled through
        // sjibing_select_layout_1.
        click(ill, R.id.add_beill_layout);
        pickIllness(ill, R.id.sjibing_select_layout_1, R.id.gaoxueya_btn, R.id.fenji_edit, "1级");
        click(ill, R.id.go_next);

        AddVisitreminderActivity remind = next(ill, AddVisitreminderActivity.class);
        click(remind, R.id.go_next);
        assertEquals("请输入无服务提醒期限！", ShadowToast.getTextOfLatestToast());
        type(remind, R.id.remind_intervaltime, "10");
        ((CheckBox) remind.findViewById(R.id.checkone)).setChecked(true);
        ((CheckBox) remind.findViewById(R.id.checktwo)).setChecked(false);
        ((CheckBox) remind.findViewById(R.id.checkthree)).setChecked(true);
        click(remind, R.id.go_next);
        // The wait is for three illness records with creator 4, while the new customer owns only
        // two, so one such record existed before.
        waitFor(() -> remind.isFinishing() && stored("CustomerIllnessRecord", "creator", "4").size() == 3);

        JSONObject c = stored("Customer", "name", "周奶奶").get(0);
        String id = c.getString("id");
        assertEquals("4", c.getString("creator"));
        assertEquals("1", c.getString("company_id"));
        assertEquals("2", c.getString("sex"));
        assertEquals("10", c.getString("remind_interval"));
        List<JSONObject> ills = stored("CustomerIllnessRecord", "customer_id", id);
        assertEquals(2, ills.size());
        // 两条疾病同时发出，到达先后不定
        JSONObject first = "多饮多尿".equals(ills.get(0).getString("jichu")) ? ills.get(0) : ills.get(1);
        assertEquals("多饮多尿", first.getString("jichu"));
        assertEquals("1级", ills.get(first == ills.get(0) ? 1 : 0).getString("fenji"));
        List<JSONObject> tasks = stored("Schedule", "data_id", id);
        assertEquals(2, tasks.size());
        // The tasks are read in store order: the 3-day task first, then the 15-day one.
        assertEquals(TimeUtils.getHowDayForNowDay(3), tasks.get(0).getString("begintime"));
        assertEquals(TimeUtils.getHowDayForNowDay(15), tasks.get(1).getString("begintime"));
        // 最近动态记在新客户名下；我的客户页收到广播后多一个客户
        assertEquals("患病记录：糖尿病", MyDataBase.getInstance(app).getLasttaskmap(id).get(0).get("name"));
        waitFor(() -> text(home, R.id.already_text_one).startsWith("全部客户(3"));
        assertEquals("全部客户(3 )", text(home, R.id.already_text_one));
    }

    /** 服务器拒绝新增时提示它的话，页面不关 */
    @Test
    public void refusedAddShowsServerMessage() throws Exception {
        loginAs("13800000009");
        Map<String, Object> all = new HashMap<>();
        HashMap<String, String> detail = new HashMap<>();
        detail.put("inajax", "1");
        all.put("clientDetailMap", detail);
        // The detail map holds only inajax, with no name, plus an empty illness list. The server
        // refuses, and its message is shown as the toast.
        all.put("customerIllnessRecordMap", new java.util.ArrayList<Map<String, String>>());
        AddVisitreminderActivity a = open(AddVisitreminderActivity.class, all);
        type(a, R.id.remind_intervaltime, "7");
        click(a, R.id.go_next);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入客户的姓名！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The screen stays open, and no Schedule task is written when the customer is refused.
        assertTrue(server.store().all("Schedule").isEmpty());
    }

    /**
     * Opens the picker from the given block, taps a disease button, fills its field and confirms.
     * giveResult delivers the picker's result to ill, so the block shows the value (for example
     * str1_text shows "多饮多尿").
     */
    private void pickIllness(AddCustemorBeillActivity ill, int block, int disease, int field, String value) {
        click(ill, block);
        JiBingInputActivity pick = next(ill, JiBingInputActivity.class);
        click(pick, disease);
        type(pick, field, value);
        click(pick, R.id.right_top_button);
        giveResult(ill, pick);
    }
}
