/*
 * Drives the health-news tab of MainActivity under Robolectric against the backend store from
 * BackendTestBase, covering tabs, the article list, the banner, pull-to-load, privacy consent and
 * tab caching. Each test builds a fresh MainActivity through start(), which waits until the health
 * fragment has tab buttons and a list adapter, so later lookups through root, group and list find
 * filled views. start leaves the privacy dialog showing, so most tests call agree() right after
 * it. Rows put into server.store() before start shape the first fetch; rows added later show only
 * when a later start fetches again.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.ExpertColumnActivity;
import com.melmedex.app.balekanapp.ui.activity.HealthDetailActivity;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.recker.flybanner.FlyBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 健康资讯标签：从 MainActivity 启动，横幅、分类标签、文章列表、上拉加载、隐私同意。
 */
public class HealthInformationFragmentTest extends BackendTestBase {

    private MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The && order matters: list(a) has no null guard, so it is only reached once group(a) has
        // proved the fragment view exists and has tabs.
        waitFor(() -> group(a) != null && group(a).getChildCount() > 0 && list(a).getAdapter() != null);
        return a;
    }

    private static View root(MainActivity a) {
        // A fragment not yet added under the tag "health" throws NullPointerException here, while
        // an added fragment without a view yet returns null.
        return a.getSupportFragmentManager().findFragmentByTag("health").getView();
    }

    private static RadioGroup group(MainActivity a) {
        View v = root(a);
        // Returns null while the fragment view is not created, so start's polling condition can
        // call it before the view exists.
        return v == null ? null : (RadioGroup) v.findViewById(R.id.rgChannel);
    }

    private static ListView list(MainActivity a) {
        // Call only after group(a) has returned non-null, since a missing view throws here.
        return (ListView) root(a).findViewById(R.id.list);
    }

    /** a 打开的 cls 页带的数据 */
    private static Map<?, ?> startedData(MainActivity a, Class<?> cls) {
        // Casts whatever IntentUtil pulls from the intent that started cls; a payload that is not
        // a Map throws ClassCastException.
        return (Map<?, ?>) IntentUtil.getData(started(a, cls));
    }

    /** 最近弹出的隐私说明对话框（加载框也是对话框） */
    private static Dialog consent() {
        // Keeps the last shown dialog that has a pay_layout view, skipping loading dialogs; with
        // no such dialog it returns null and agree() then throws NullPointerException.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.pay_layout) != null) {
                found = d;
            }
        }
        return found;
    }

    private static void agree() {
        consent().findViewById(R.id.pay_layout).performClick();
    }

    /** 上下拖动 SpringView：dy > 0 在顶部下拉刷新，dy < 0 滚到底后上拉加载 */
    private static void drag(MainActivity a, float dy) {
        ViewGroup spring = (ViewGroup) root(a).findViewById(R.id.spring_view);
        // Pull-down starts from offset 0 and pull-up from a very large offset, so the content
        // counts as at its top or past its end when the gesture starts.
        spring.getChildAt(0).scrollTo(0, dy > 0 ? 0 : 100000);
        long t = SystemClock.uptimeMillis();
        // Start points keep the gesture on positive y: 100 + 500 = 600 for a pull-down and 900 -
        // 500 = 400 for a pull-up.
        float y0 = dy > 0 ? 100 : 900;
        // All three events share downTime t and carry increasing event times (t, t+10, t+20), so
        // the view sees one down-move-up gesture.
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y0 + dy, 0));
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y0 + dy, 0));
    }

    @Test
    public void readHealthNews() throws Exception {
        MainActivity a = start();
        agree();

        // 标签 = 110 下的分类，第一个标签列出它的文章（新的在前），并存进缓存
        RadioGroup tabs = group(a);
        // Three visible child categories of 110 give three tabs; the first tab, category 111,
        // lists two articles, and both 111 and the banner category 137 are cached with two rows
        // each.
        assertEquals(3, tabs.getChildCount());
        assertEquals("用药常识", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("专家专栏", ((RadioButton) tabs.getChildAt(2)).getText().toString());
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals(2, MyDataBase.getInstance(app).getHealthListData("111").size());
        assertEquals(2, MyDataBase.getInstance(app).getHealthListData("137").size());

        // 文章页：网页地址在替身上，答回存着的标题和正文
        list(a).performItemClick(null, 0, 0);
        HealthDetailActivity detail = next(a, HealthDetailActivity.class);
        String html = page(detail, R.id.health_webview);
        // Both the stored title and the body text must appear in the loaded HTML.
        assertTrue(html, html.contains("抗生素不是消炎药") && html.contains("抗生素只对细菌感染有效。"));

        // 横幅：分类 137 的文章
        ViewPager pager = (ViewPager) ((FlyBanner) root(a).findViewById(R.id.banner_1)).getChildAt(0);
        // Two banner pages match the two articles of category 137; clicking the first starts
        // HealthDetailActivity with article id "102".
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals("102", startedData(a, HealthDetailActivity.class).get("id"));

        // 有子分类的标签列专栏，点开 ExpertColumnActivity（先让还在路上的文章回复到达，免得盖掉专栏列表）
        settle();
        // RadioGroup.check takes a view id, not a position, so this selects the third tab only
        // because its button has id 2.
        tabs.check(2);
        settle();
        assertEquals(2, list(a).getAdapter().getCount());
        // The second column row starts ExpertColumnActivity with the column id and author taken
        // from that row.
        list(a).performItemClick(null, 1, 1);
        Map<?, ?> column = startedData(a, ExpertColumnActivity.class);
        assertEquals("122", column.get("id"));
        assertEquals("刘医生", column.get("author"));
    }

    @Test
    public void pullingLoadsMoreAndRefreshes() throws Exception {
        // Eleven extra articles join the two already in category 111, making 13 in all.
        for (int i = 0; i < 11; i++) {
            JSONObject art = new JSONObject();
            art.put("cate_id", "111");
            art.put("name", "用药提示" + i);
            art.put("summary", "");
            server.store().add("Article", art);
        }
        MainActivity a = start();
        agree();
        // The first page holds 10 of the 13 articles.
        assertEquals(10, list(a).getAdapter().getCount());

        drag(a, -500);
        // One pull-up loads the last 3, giving 10 + 3 = 13.
        waitFor(() -> list(a).getAdapter().getCount() == 13);
        assertEquals(13, list(a).getAdapter().getCount());

        drag(a, -500);
        // A second pull-up finds nothing left, so only the toast changes and the count stays 13.
        waitFor(() -> "没有更多的数据啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有更多的数据啦！", ShadowToast.getTextOfLatestToast());

        drag(a, 500);
        // A pull-down replaces the list with the first page again, so the count falls from 13 back
        // to 10 instead of growing.
        waitFor(() -> list(a).getAdapter().getCount() == 10);
        assertEquals(10, list(a).getAdapter().getCount());
    }

    @Test
    public void consentIsAskedUntilAgreedAndDeclineExits() throws Exception {
        MainActivity first = start();
        Dialog d = consent();
        assertTrue(d.isShowing());
        d.findViewById(R.id.guanbi_btn).performClick();
        // Declining finishes the activity and leaves the "isyinsi" preference false.
        assertTrue(first.isFinishing());
        assertFalse(MyPreference.getBooleanSahrePreference(app, "isyinsi"));

        start();
        Dialog again = consent();
        // Without agreement, the next start shows a new dialog instance.
        assertTrue(again != d && again.isShowing());
        agree();
        assertFalse(again.isShowing());
        assertTrue(MyPreference.getBooleanSahrePreference(app, "isyinsi"));

        start();
        // After agreeing, the third start shows no new consent dialog, so the latest one found is
        // still the agreed one.
        assertTrue(consent() == again);
    }

    @Test
    public void tabsComeFromCacheUntilTheServerStampIsNewer() throws Exception {
        start();
        JSONObject cat = new JSONObject();
        cat.put("parent_id", "110");
        cat.put("model", "Article");
        cat.put("visible", "1");
        cat.put("name", "新分类");
        // The new category is visible and of model Article, so only the tab cache keeps it out of
        // the next start.
        server.store().add("Category", cat);

        // 当天已取过标签，服务器时间戳没变：用缓存
        assertEquals(3, group(start()).getChildCount());

        // SplashActivity 存下更新的时间戳后重新取
        MyPreference.setStringSharedPreference(app, "Category", Store.now());
        MainActivity a = start();
        // With the newer Category stamp saved, this start refetches: 3 tabs become 4, and the new
        // category comes last.
        waitFor(() -> group(a).getChildCount() == 4);
        assertEquals("新分类", ((RadioButton) group(a).getChildAt(3)).getText().toString());
        // The cache for parent 110 is rewritten as well, with the new category at index 3.
        assertEquals("新分类", MapUtil.getString(MyDataBase.getInstance(app).getHomeTitleMapList("110").get(3), "name"));
    }
}
