/*
 * Runs the training survey screens as the teacher. It covers the survey list with open and closed
 * status and creating a survey with a chosen duration. It also checks the success page, the list
 * refresh and opening results, which is allowed only for closed surveys. Finally it covers the
 * deletion rules and the personal QR code page. Outcomes are checked in the store's ItemMark
 * records, in toasts, and in the HTML of the result page. The seeded store holds one closed
 * survey, so ItemMark counts start at 1.
 */
package com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 培训调查：创建、列表状态、删除、查看结果、我的二维码（老师 13800000007，种子里有一条已截至的调查）
 */
public class PeixunDiaochaActivityTest extends BackendTestBase {

    /** 长按第 position 行后选「删除」 */
    private static void deleteRow(PeixunDiaochaActivity a, ListView list, final int position) {
        // Builds the menu info a long press would carry, using the row's adapter id, with no
        // target view.
        final AdapterView.AdapterContextMenuInfo info =
                new AdapterView.AdapterContextMenuInfo(null, position, list.getAdapter().getItemId(position));
        // The RoboMenuItem has id 0, so the delete action is expected to be the menu item with id
        // 0.
        a.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    @Test
    public void createListDeleteAndResults() throws Exception {
        loginAs("13800000007");
        PeixunDiaochaActivity list = Robolectric.buildActivity(PeixunDiaochaActivity.class, new Intent()).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.my_diaocha_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("三月服务满意度调查", rowText(lv, 0, R.id.peixun_name));
        assertEquals("已截至", rowText(lv, 0, R.id.peixun_stuts));

        // 新建：标题、选 60 分钟、提交
        list.findViewById(R.id.add_diaocha_btn).performClick();
        AddTrainActivity add = next(list, AddTrainActivity.class);
        ((EditText) add.findViewById(R.id.edit_text)).setText("四月培训调查");
        add.findViewById(R.id.layout_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dialog position 1 is the 60-minute choice, as the next assertion shows.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("60", text(add, R.id.time_long));
        add.findViewById(R.id.submit_diaocha).performClick();
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
        JSONObject stored = server.store().where("ItemMark", "name", "四月培训调查").get(0);
        // 60 minutes are stored as 3600 seconds, and creator "2" is the logged-in teacher's id.
        assertEquals("3600", stored.getString("seconds"));
        assertEquals("2", stored.getString("creator"));

        // 成功页显示这条调查
        CreateSuccessCodeActivity code = next(add, CreateSuccessCodeActivity.class);
        assertEquals("四月培训调查", text(code, R.id.diaocha_name));

        // 广播让列表重新取：新的一条进行中
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // The new survey may be first or second, so its index is found by name; with two rows, the
        // closed one is the other index.
        int open = rowText(lv, 0, R.id.peixun_name).equals("四月培训调查") ? 0 : 1;
        int closed = 1 - open;
        assertEquals("进行中", rowText(lv, open, R.id.peixun_stuts));

        // 进行中的不能看结果，已截至 24 小时以上的能看
        lv.performItemClick(null, open, open);
        assertEquals("投票截止24小时后，才能查看投票结果！", ShadowToast.getTextOfLatestToast());
        // Tapping the open survey must start nothing, so no next activity is queued.
        assertNull(shadowOf(list).getNextStartedActivity());
        lv.performItemClick(null, closed, closed);
        // This consumes the detail intent, so it is read only once.
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        Map<String, String> detail = (Map<String, String>) IntentUtil.getData(toDetail);
        assertEquals("三月服务满意度调查", detail.get("name"));
        assertTrue(detail.get("url").endsWith("/item_marks/result/1"));
        // 结果页：调查和存着的两条评分
        String html = page(Robolectric.buildActivity(PeixunDiaochaDetailActivity.class, toDetail).setup().get(), R.id.webview);
        // html is passed as the failure message so a mismatch shows the page.
        assertTrue(html, html.contains("三月服务满意度调查") && html.contains("共2人评分，平均4.5分"));

        // 已截至的不能删，进行中的删掉
        deleteRow(list, lv, closed);
        // The closed survey is refused, and only then is the open one deleted.
        assertEquals("以截至的调查不能删除！", ShadowToast.getTextOfLatestToast());
        deleteRow(list, lv, open);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("三月服务满意度调查", rowText(lv, 0, R.id.peixun_name));
        assertTrue(server.store().where("ItemMark", "name", "四月培训调查").isEmpty());
        // Only the seeded closed survey remains.
        assertEquals(1, server.store().all("ItemMark").size());
    }

    @Test
    public void emptyTitleIsNotSent() throws Exception {
        loginAs("13800000007");
        AddTrainActivity add = Robolectric.buildActivity(AddTrainActivity.class, new Intent()).setup().get();
        add.findViewById(R.id.submit_diaocha).performClick();
        settle();
        assertEquals("请输入培训调查标题！", ShadowToast.getTextOfLatestToast());
        // The store still holds only the seeded survey, so nothing was sent.
        assertEquals(1, server.store().all("ItemMark").size());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void myCodeShowsNewestSurveyOrNone() throws Exception {
        loginAs("13800000007");
        PeixunDiaochaActivity list = Robolectric.buildActivity(PeixunDiaochaActivity.class, new Intent()).setup().get();
        list.findViewById(R.id.my_code_btn).performClick();
        MyCodeActivity code = next(list, MyCodeActivity.class);
        TextView name = (TextView) code.findViewById(R.id.diaocha_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("三月服务满意度调查", name.getText().toString());
        // The QR image is shown only when a survey exists, in contrast to the no-survey case
        // below.
        assertEquals(View.VISIBLE, code.findViewById(R.id.qr_code_img).getVisibility());

        // 没有调查的用户：提示先创建，列表页显示无数据
        loginAs("13800000008");
        // User 13800000008 has no survey, so the code page is opened directly to check its empty
        // message.
        MyCodeActivity none = Robolectric.buildActivity(MyCodeActivity.class, new Intent()).setup().get();
        TextView nodata = (TextView) none.findViewById(R.id.nodata_text);
        waitFor(() -> nodata.getText().length() > 0);
        assertEquals("暂无培训调查，请先创建调查", nodata.getText().toString());
        PeixunDiaochaActivity empty = Robolectric.buildActivity(PeixunDiaochaActivity.class, new Intent()).setup().get();
        settle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata_layout).getVisibility());
    }

    /** 删掉唯一的一条进行中的调查：列表里不再留着删掉的那行，显示无数据 */
    @Test
    public void deletingTheLastSurveyEmptiesTheList() throws Exception {
        loginAs("13800000008");
        // A survey created now with 3600 seconds is still open, so it can be deleted. creator "3"
        // is the user just logged in.
        JSONObject m = new JSONObject();
        m.put("name", "四月培训调查");
        m.put("seconds", "3600");
        m.put("creator", "3");
        m.put("created", TimeUtils.getCurTimeString());
        server.store().add("ItemMark", m);
        PeixunDiaochaActivity list = Robolectric.buildActivity(PeixunDiaochaActivity.class, new Intent()).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.my_diaocha_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());

        deleteRow(list, lv, 0);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_layout).getVisibility());
        // Zero child views proves the deleted row's view is not left on screen.
        assertEquals(0, lv.getChildCount());
    }
}
