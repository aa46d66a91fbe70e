/*
 * Tests the study-life page of user id "4" in its unpaid and paid states: which sections and exams
 * open, how progress and best score appear, and what a purchase leaves in the store. Paid state
 * comes from markPaid followed by the payment refresh broadcast, which makes the page reload. Rows
 * are rebuilt through row() after each change because a row view built earlier keeps the data it
 * was built from.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.testActivity.NowTestActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StudyLifeFragmentTest extends ClassroomTestSupport {

    @Test
    public void sectionsProgressScoresAndTestsFollowPaidState() throws Exception {
        loginAs("13800000009");
        StudyLifeFragment life = openStudyLife();
        View root = life.getView();
        View chapter = row(root, R.id.one_list_view, 0);
        // The first chapter holds three sections.
        assertEquals(3, rows(chapter, R.id.two_class_room));

        // 未购买：试学节可开，付费节和测试不可
        row(chapter, R.id.two_class_room, 1).findViewById(R.id.jie_layout).performClick();
        assertEquals("该课程为付费课程，请点击购买", ShadowToast.getTextOfLatestToast());
        // The paid section only toasts; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        row(chapter, R.id.two_class_room, 0).findViewById(R.id.jie_layout).performClick();
        Intent open = started(main, ClassRoomDetailActivity.class);
        // The trial section, the first row, opens the detail page with section id "12".
        assertEquals("12", IntentUtil.getData(open));
        // The chapter's exam link is refused while the course is unpaid.
        chapter.findViewById(R.id.dianjikaoshi_layout).performClick();
        assertEquals("购买学习生涯，才能参加测试！", ShadowToast.getTextOfLatestToast());

        // 看过一节、考过一次、已支付后，收到支付刷新广播重新加载
        Robolectric.buildActivity(ClassRoomDetailActivity.class, open).setup();
        // Waits until the opened section has recorded its view, which later counts toward
        // progress.
        waitFor(() -> !server.store().all("AlbumVodView").isEmpty());
        // An exam result with score 80 for questionnaire "1" by user "4", to be shown as the best
        // score.
        JSONObject exam = new JSONObject(true);
        exam.put("questionnaire_id", "1");
        exam.put("creator", "4");
        exam.put("score", "80");
        server.store().add("ExamResult", exam);
        markPaid("4", "3");
        // The broadcast makes the page reload prices and chapters from the store.
        app.sendBroadcast(new Intent("com.WXPayEntryActivity.refreshui"));
        waitFor(() -> "已支付".equals(text(root, R.id.price_text)));
        assertEquals("您已支付该课程！", text(root, R.id.play_shuoming));
        // Rebuilt so the row reflects the reloaded data.
        chapter = row(root, R.id.one_list_view, 0);
        // One section viewed out of three gives "1/3".
        assertEquals("1/3", text(chapter, R.id.xuexijindu_text));
        assertEquals("您的最高得分为80", text(chapter, R.id.kaoshi_time_text));
        chapter.findViewById(R.id.dianjikaoshi_layout).performClick();
        // Once paid, the exam link starts NowTestActivity with questionnaire id "1".
        assertEquals("1", IntentUtil.getData(started(main, NowTestActivity.class)));
        row(chapter, R.id.two_class_room, 1).findViewById(R.id.jie_layout).performClick();
        // Once paid, the formerly refused section opens with id "13".
        assertEquals("13", IntentUtil.getData(shadowOf(main).getNextStartedActivity()));
        // 没有测试的章
        row(root, R.id.one_list_view, 1).findViewById(R.id.dianjikaoshi_layout).performClick();
        // A chapter with no questionnaire gives only a toast.
        assertEquals("没有对应的试题！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidCourseOffersNoSecondPurchase() throws Exception {
        loginAs("13800000009");
        View root = openStudyLife().getView();
        // 支付成功的刷新广播到达后，价格处不再打开购买框
        markPaid("4", "3");
        app.sendBroadcast(new Intent("com.WXPayEntryActivity.refreshui"));
        waitFor(() -> "已支付".equals(text(root, R.id.price_text)));
        // Counts dialogs shown so far; after the click the count must stay the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        root.findViewById(R.id.price_layout).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void buyingHandsPrepayRequestToWeChatAndPaysNothing() throws Exception {
        loginAs("13800000009");
        StudyLifeFragment life = openStudyLife();
        View root = life.getView();
        // The price opens the purchase dialog, and its pay_layout starts the order.
        root.findViewById(R.id.price_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_layout).performClick();
        // The order is first stored without a prepay id, so the wait covers both the order and its
        // prepay id.
        waitFor(() -> !server.store().all("Order").isEmpty()
                && server.store().all("Order").get(0).getString("prepayid") != null);
        settle();

        JSONObject cart = server.store().all("Cart").get(0);
        assertEquals("3", cart.getString("product_id"));
        assertEquals("4", cart.getString("user_id"));
        JSONObject order = server.store().all("Order").get(0);
        // The order points at the cart row created for album "3" and user "4".
        assertEquals(cart.getString("id"), order.getString("cart_id"));
        assertEquals("19.90", order.getString("amount"));
        // 这里没有微信：请求交给 SDK 后什么也没支付，加载框已关
        assertEquals("0", order.getString("status"));
        // The latest dialog, the loading box, is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The price still shows the unpaid amount.
        assertEquals("￥19.90", text(root, R.id.price_text));
    }
}
