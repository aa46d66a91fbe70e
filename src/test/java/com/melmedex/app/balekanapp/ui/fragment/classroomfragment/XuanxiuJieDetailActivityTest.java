/*
 * Robolectric tests of the elective lesson detail screen, which is opened with only an album id
 * and name and gets the rest from the backend behind server. Each test logs in, opens the screen
 * and waits for the catalogue list to fill. It then clicks rows and buttons and checks the toast,
 * the next started activity and the records in server.store(). Album "5" is paid: its trial row
 * opens, but its paid row is refused until markPaid and the refresh broadcast reload the page.
 * Album "4" is free and never reaches the cart.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class XuanxiuJieDetailActivityTest extends ClassroomTestSupport {

    /** 选修课列表项：{Album{...}}，和 ElectiveClassFragment 传的一样 */
    private XuanxiuJieDetailActivity openElective(String id, String name) {
        // JSONObject(true) keeps keys in insertion order. The extra holds nothing but id and name,
        // so the price, lesson count and teacher asserted later are not taken from it.
        JSONObject album = new JSONObject(true);
        album.put("id", id);
        album.put("name", name);
        JSONObject item = new JSONObject(true);
        item.put("Album", album);
        return open(XuanxiuJieDetailActivity.class, item);
    }

    @Test
    public void paidElectiveShowsIntroCatalogueAndBuys() throws Exception {
        loginAs("13800000009");
        XuanxiuJieDetailActivity a = openElective("5", "慢病顾客沟通");
        View root = a.getWindow().getDecorView();
        // The catalogue arrives asynchronously, so checking before at least one row exists would
        // race the reply.
        waitFor(() -> rows(root, R.id.jie_mulu_list) > 0);

        assertEquals("慢病顾客沟通", text(root, R.id.at_member_title));
        assertEquals("￥9.90", text(root, R.id.zhangjie_price));
        assertEquals("2节", text(root, R.id.all_jie_num));
        assertEquals("8", text(root, R.id.look_num_tx));
        assertEquals("李老师", text(root, R.id.bigclass_teacher_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.goumai_layout).getVisibility());

        // 目录：试学节可开，付费节提示购买
        row(root, R.id.jie_mulu_list, 1).findViewById(R.id.jie_layout).performClick();
        assertEquals("该课程为付费课程，请点击购买", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        row(root, R.id.jie_mulu_list, 0).findViewById(R.id.jie_layout).performClick();
        // Row 0 is the trial lesson: it starts an activity whose IntentUtil data is "20".
        assertEquals("20", IntentUtil.getData(shadowOf(a).getNextStartedActivity()));

        // 购买：购物车、订单、预支付号，交给微信 SDK；这里没有微信，订单仍未支付
        a.findViewById(R.id.goumai_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_layout).performClick();
        // The order and its prepay id are written by separate requests, so this waits until the
        // first order carries a prepayid before reading it.
        waitFor(() -> !server.store().all("Order").isEmpty()
                && server.store().all("Order").get(0).getString("prepayid") != null);
        settle();
        JSONObject order = server.store().all("Order").get(0);
        assertEquals("5", order.getString("product_id"));
        assertEquals("9.90", order.getString("amount"));
        // Status "0" and an amount without the currency sign are what the stored order holds
        // before payment.
        assertEquals("0", order.getString("status"));

        // 测试代替微信标记已支付，支付结果页的广播让本页重新加载
        markPaid("4", "5");
        app.sendBroadcast(new Intent("com.WXPayEntryActivity.refreshui"));
        // When the paid-lesson marker on row 1 turns INVISIBLE, the broadcast has made the page
        // reload with the purchase.
        waitFor(() -> row(root, R.id.jie_mulu_list, 1).findViewById(R.id.ifmianfei_img).getVisibility() == View.INVISIBLE);
        row(root, R.id.jie_mulu_list, 1).findViewById(R.id.jie_layout).performClick();
        assertEquals("21", IntentUtil.getData(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.goumai_btn).performClick();
        assertEquals("您已购买，不能重复支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeElectiveIsOpenWithoutBuying() throws Exception {
        loginAs("13800000009");
        XuanxiuJieDetailActivity a = openElective("4", "顾客沟通入门");
        View root = a.getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.jie_mulu_list) > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mianfei_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.goumai_layout).getVisibility());
        row(root, R.id.jie_mulu_list, 0).findViewById(R.id.jie_layout).performClick();
        assertEquals("18", IntentUtil.getData(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.goumai_btn).performClick();
        assertEquals("您已购买，不能重复支付！", ShadowToast.getTextOfLatestToast());
        // No Cart record is created: the free album's buy button stops at the toast.
        assertEquals(0, server.store().all("Cart").size());
    }
}
