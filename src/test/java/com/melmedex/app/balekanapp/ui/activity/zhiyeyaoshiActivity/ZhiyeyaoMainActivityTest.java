/*
 * Exercises the licensed-pharmacist portal. The banner, course introduction, trial list, expert
 * strip and notices must each start the article detail page with a given article id. The
 * registration form must validate its fields and post a Ysbm row. The VIP entry must build a
 * sign-in URL that the web view loads from the server. open waits for the trial list's adapter and
 * then settles, so every section is filled before any click. openedArticle reads the id from the
 * data of the started detail intent.
 */
package com.melmedex.app.balekanapp.ui.activity.zhiyeyaoshiActivity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.recker.flybanner.FlyBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 执业药师：学习页点开（不带参数），横幅、课程介绍、试学、名师、公告打开文章；在线报名；VIP 学习。
 */
public class ZhiyeyaoMainActivityTest extends BackendTestBase {

    private ZhiyeyaoMainActivity open() throws Exception {
        ZhiyeyaoMainActivity a = Robolectric.buildActivity(ZhiyeyaoMainActivity.class).setup().get();
        ListView trial = (ListView) a.findViewById(R.id.my_zhiyeyaoshishixue_list);
        waitFor(() -> trial.getAdapter() != null);
        settle();
        return a;
    }

    private static String openedArticle(ZhiyeyaoMainActivity a) {
        // The intent data of the detail page is cast unchecked to a map of strings, read by its id
        // key.
        return ((Map<String, String>) IntentUtil.getData(started(a, ZhiyeyaoshiDetailActivity.class))).get("id");
    }

    @Test
    public void portalOpensItsArticles() throws Exception {
        loginAs("13800000009");
        ZhiyeyaoMainActivity a = open();

        // The banner's first child is its ViewPager; of its two pages, child 0 is clicked and
        // opens article 107.
        ViewPager banner = (ViewPager) ((FlyBanner) a.findViewById(R.id.banner_1)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("107", openedArticle(a));

        a.findViewById(R.id.kechenjieshao_image).performClick();
        assertEquals("3", openedArticle(a));

        ListView trial = (ListView) a.findViewById(R.id.my_zhiyeyaoshishixue_list);
        assertEquals(2, trial.getAdapter().getCount());
        trial.performItemClick(null, 1, 1);
        assertEquals("108", openedArticle(a));

        RecyclerView experts = (RecyclerView) a.findViewById(R.id.horizontal_listview);
        assertEquals(2, experts.getAdapter().getItemCount());
        experts.getChildAt(0).performClick();
        assertEquals("111", openedArticle(a));

        ListView notices = (ListView) a.findViewById(R.id.gonggao_list);
        assertEquals(2, notices.getAdapter().getCount());
        notices.performItemClick(null, 0, 0);
        // peek leaves the intent queued, so openedArticle can still take it, and the detail page
        // is then built from the same intent.
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertEquals("113", openedArticle(a));
        ZhiyeyaoshiDetailActivity detail = Robolectric.buildActivity(ZhiyeyaoshiDetailActivity.class, next).setup().get();
        assertEquals("准考证打印时间公告", text(detail, R.id.zhiyeyaoshi_title_text));
    }

    @Test
    public void onlineRegistrationPostsTheForm() throws Exception {
        loginAs("13800000009");
        ZhiyeyaoMainActivity main = open();
        main.findViewById(R.id.online_registration_layout).performClick();
        OnlineActivity a = next(main, OnlineActivity.class);
        EditText name = (EditText) a.findViewById(R.id.nick_name_edit);
        EditText phone = (EditText) a.findViewById(R.id.zhiye_phone_edit);
        name.setText("钱同学");
        phone.setText("13912345678");
        ((android.widget.RadioGroup) a.findViewById(R.id.rg)).check(R.id.male);
        a.findViewById(R.id.online_btn).performClick();
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());

        assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
        List<JSONObject> rows = server.store().all("Ysbm");
        assertEquals(1, rows.size());
        assertEquals("钱同学", rows.get(0).getString("name"));
        assertEquals("13912345678", rows.get(0).getString("mobile"));
        assertEquals("1", rows.get(0).getString("sex"));
        assertEquals("4", rows.get(0).getString("creator"));
    }

    @Test
    public void onlineRegistrationChecksItsFieldsAndReply() throws Exception {
        loginAs("13800000009");
        OnlineActivity a = Robolectric.buildActivity(OnlineActivity.class).setup().get();
        EditText name = (EditText) a.findViewById(R.id.nick_name_edit);
        EditText phone = (EditText) a.findViewById(R.id.zhiye_phone_edit);

        // With the name empty and a valid phone, the name check fires first.
        phone.setText("13912345678");
        a.findViewById(R.id.online_btn).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());

        name.setText("钱同学");
        // Seven digits fail the phone check, and no row reaches the store.
        phone.setText("1391234");
        a.findViewById(R.id.online_btn).performClick();
        assertEquals("请输入合法的手机号码！", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.store().all("Ysbm").isEmpty());

        // 服务器拒绝时提示失败，留在本页
        server.route("iosdroid/add/Ysbm", true, r -> BackendServer.fail(1, "报名已截止"));
        phone.setText("13912345678");
        a.findViewById(R.id.online_btn).performClick();
        waitFor(() -> "报名失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报名失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void vipStudyOpensTheExamSiteAfterItsSignIn() throws Exception {
        loginAs("13800000009");
        ZhiyeyaoMainActivity a = open();
        a.findViewById(R.id.vip_oval_layout).performClick();
        // The VIP page is started only after the portal's sign-in step, so the test waits for a
        // started intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = started(a, VipStudyActivity.class);
        String url = (String) IntentUtil.getData(next);
        assertTrue(url.contains("/ApiUser/ssoLogin?organizationID="));
        // The json parameter is everything after the six characters of &json=, URL-decoded. It
        // holds a 32-character token and the login number as user_No.
        JSONObject json = JSON.parseObject(URLDecoder.decode(url.substring(url.indexOf("&json=") + 6), "UTF-8"));
        assertEquals(32, json.getString("token").length());
        assertEquals("13800000009", json.getJSONObject("userInfo").getString("user_No"));

        VipStudyActivity vip = Robolectric.buildActivity(VipStudyActivity.class, next).setup().get();
        // 网页控件拿到的是替身上的同一路径和参数
        assertEquals(server.url() + url.substring(url.indexOf("/ApiUser/")),
                shadowOf((android.webkit.WebView) vip.findViewById(R.id.vip_webview)).getLastLoadedUrl());
    }

    /** 后台只剩四个分类（课程介绍下架）：页面不崩，各栏留空 */
    @Test
    public void fewerThanFiveCategoriesDoNotCrash() throws Exception {
        loginAs("13800000009");
        server.store().remove("Category", "158");
        // settle runs the pending replies, so a crash would surface before the adapter is checked.
        ZhiyeyaoMainActivity a = Robolectric.buildActivity(ZhiyeyaoMainActivity.class).setup().get();
        settle();
        assertNull(((ListView) a.findViewById(R.id.my_zhiyeyaoshishixue_list)).getAdapter());
    }
}
