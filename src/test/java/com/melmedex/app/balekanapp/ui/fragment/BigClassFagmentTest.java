/*
 * Drives the big-class tab of the main screen against the server store. Tests add rows to the
 * store before opening the tab. They then check the tabs, paging through the SpringView callbacks,
 * the list/grid toggle, what each kind of lecture starts, and the column page's company gating.
 * Another test checks that a late reply after the screen is destroyed throws nothing. categoryPage
 * finds a category's page by the text argument of its child fragment, so one test can check that
 * two pages keep separate toggle state.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.liaoinstan.springview.widget.SpringView;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.LectureTestBase;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.activity.StudyBodyActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigChatActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigClassVideoActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BigclassZhuanshuPoswordActivity;
import com.melmedex.app.balekanapp.ui.fragment.bigClassFragment.BigclassItemFragent;
import com.melmedex.app.balekanapp.ui.view.dialog.SingleChoiceDialog;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 大讲堂标签页：分类标签、某分类的大讲堂列表（列表/网格、刷新、分页）、点开大讲堂。 */
public class BigClassFagmentTest extends LectureTestBase {

    @Test
    public void browseCategoryListGridPagingAndOpen() throws Exception {
        loginAs("13800000009");
        // 再加 6 节课：分类 1（含子分类 2）共 12 节，第一页 10 节
        for (int i = 0; i < 6; i++) {
            JSONObject c = new JSONObject();
            c.put("cate_id", "2");
            c.put("name", "补充课程" + i);
            c.put("status", "2");
            c.put("has_video", "1");
            c.put("start_time", "2023-01-0" + (i + 1) + " 19:00:00");
            server.store().add("Course", c);
        }
        Activity main = openBigClassTab();
        TabLayout tab = (TabLayout) main.findViewById(R.id.tab);
        assertEquals("药学大讲堂", tab.getTabAt(0).getText().toString());
        assertEquals("千金专栏", tab.getTabAt(1).getText().toString());

        View page = main.findViewById(R.id.pager);
        ListView list = (ListView) page.findViewById(R.id.listshow);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals(10, list.getAdapter().getCount());
        settle();
        assertTrue(shows(list, "新药上市培训"));
        assertTrue(shows(list, "高血压合理用药"));

        // 上拉加载第二页，再上拉没有更多
        SpringView spring = (SpringView) page.findViewById(R.id.spring_view);
        // The first load-more adds the last 2 rows; the second finds none and toasts.
        fresh(spring).onLoadmore();
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());
        fresh(spring).onLoadmore();
        waitFor(() -> "没有更多的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
        // 下拉刷新回到第一页
        fresh(spring).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(10, list.getAdapter().getCount());

        // 切到网格：网格和头图显示，列表隐藏
        page.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.class_grid_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner_1_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        page.findViewById(R.id.fab).performClick();

        // 点普通大讲堂进视频课，点纯聊天课进聊天课并记播放量
        ListView shown = (ListView) page.findViewById(R.id.listshow);
        // Rows are found by course id, and each tap passes the child view at the same index.
        int video = position(shown, "301");
        shown.performItemClick(shown.getChildAt(video), video, video);
        Map<?, ?> data = (Map<?, ?>) IntentUtil.getData(started(main, BigClassVideoActivity.class));
        assertEquals("301", data.get("id"));
        // This entry passes wheretype 2 along with the course id.
        assertEquals("2", data.get("wheretype"));

        // 专属大讲堂第一次点开要输播放码
        int exclusive = position(shown, "302");
        shown.performItemClick(shown.getChildAt(exclusive), exclusive, exclusive);
        data = (Map<?, ?>) IntentUtil.getData(started(main, BigclassZhuanshuPoswordActivity.class));
        assertEquals("302", data.get("id"));
        // The exclusive course passes its play code 888888 to the code-entry page.
        assertEquals("888888", data.get("zhuanshumima"));

        int chat = position(shown, "1");
        shown.performItemClick(shown.getChildAt(chat), chat, chat);
        started(main, BigChatActivity.class);
        // The chat course raises course 1's play count to 4 on the server and writes exactly one
        // ViewLog for user 4 and data 1, so the count is awaited.
        waitFor(() -> "4".equals(server.store().get("Course", "1").getString("play_nums")));
        assertEquals("4", server.store().get("Course", "1").getString("play_nums"));
        assertEquals(1, server.store().where("ViewLog", "user_id", "4").stream()
                .filter(v -> "1".equals(v.getString("data_id"))).count());
    }

    /** 老师看过大讲堂标签后，章节页“发送至大讲堂”列出直播和预告中的大讲堂 */
    @Test
    public void tabKeepsLecturesForSharingAChapter() throws Exception {
        loginAs("13800000007");
        openBigClassTab();
        settle();
        StudyBodyActivity a = open(StudyBodyActivity.class, chapterRow(server.store().get("BookChapter", "103")));
        a.findViewById(R.id.right_top_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popmenu_book).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleChoiceDialog);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choice_list);
        // The choice dialog lists 5 lectures, including the one checked below.
        assertEquals(5, choices.getAdapter().getCount());
        assertTrue(shows(choices, "高血压合理用药"));
    }

    @Test
    public void columnPageShowsSubColumnsOnlyToItsCompanies() throws Exception {
        loginAs("13800000009");
        Activity main = openBigClassTab();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        ListView columns = (ListView) main.findViewById(R.id.qianjin_list);
        waitFor(() -> columns.getAdapter() != null);
        settle();
        assertTrue(shows(columns, "妇科用药"));
        assertTrue(shows(columns, "儿科用药"));
        // 子专栏里的课来自 courses/lists 存进库的行；点儿科的纯聊天课进聊天课
        android.support.v7.widget.RecyclerView strip = (android.support.v7.widget.RecyclerView)
                columns.getChildAt(1).findViewById(R.id.horizontal_listview);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertTrue(shows(strip, "儿童退烧药怎么选"));
        assertTrue(shows(strip, "播放次数：0"));
        strip.getChildAt(0).performClick();
        assertEquals("306", ((Map<?, ?>) IntentUtil.getData(started(main, BigChatActivity.class))).get("id"));
    }

    @Test
    public void expiredReplyAfterLeavingColumnPageDoesNotCrash() throws Exception {
        loginAs("13800000009");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.main_tab_bigclass).performClick();
        waitFor(() -> main.findViewById(R.id.tab) != null
                && ((TabLayout) main.findViewById(R.id.tab)).getTabCount() == 2);
        settle();
        // 会话过期；翻到千金专栏发出请求，回复到达前主界面已销毁
        server.store().dropToken(UserInfoManager.getInstance().getUserInfo().get("token"));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        c.pause().stop().destroy();
        settle();
    }

    @Test
    public void columnPageRefusesOtherCompanies() throws Exception {
        // Category 301 is limited to company 2 before login, so the column page shows the
        // no-permission layout and hides its content.
        server.store().get("Modelcate", "301").put("company_ids", "2");
        loginAs("13800000009");
        Activity main = openBigClassTab();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_quanxian_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.alllineralayout).getVisibility());
    }

    /** 分类 cateId 的大讲堂页 */
    private static View categoryPage(Activity main, String cateId) {
        // Each child BigclassItemFragent carries its category id under the text argument; null is
        // returned when no page matches.
        Fragment bigclass = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("bigclass");
        for (Fragment f : bigclass.getChildFragmentManager().getFragments()) {
            if (f instanceof BigclassItemFragent && cateId.equals(f.getArguments().getString("text"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** 每个分类页自己记着列表/网格：另一个分类页加载不会改掉它 */
    @Test
    public void eachCategoryPageKeepsItsOwnGridToggle() throws Exception {
        // A new top-level Course category with is_column 0 makes a third tab, and its generated id
        // is kept to find its page.
        JSONObject cate = new JSONObject();
        cate.put("parent_id", "");
        cate.put("model", "Course");
        cate.put("name", "新药大讲堂");
        cate.put("is_column", "0");
        String newId = server.store().add("Modelcate", cate).getString("id");
        loginAs("13800000009");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bigclass).performClick();
        waitFor(() -> main.findViewById(R.id.tab) != null
                && ((TabLayout) main.findViewById(R.id.tab)).getTabCount() == 3);
        // Category 1's page view is fetched once, and that same view is checked after paging away
        // and back.
        View first = categoryPage(main, "1");
        waitFor(() -> ((ListView) first.findViewById(R.id.listshow)).getAdapter() != null);
        settle();

        // 第一页切到网格，翻到新分类页（它加载列表），再回第一页切回列表
        first.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.class_grid_layout).getVisibility());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        settle();
        // The new page loads in list mode while the first page stays in grid mode.
        assertEquals(View.VISIBLE, categoryPage(main, newId).findViewById(R.id.listshow).getVisibility());
        pager.setCurrentItem(0);
        settle();
        // This click returns the first page to list mode only if the other page's load did not
        // reset its toggle.
        first.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.listshow).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.class_grid_layout).getVisibility());
    }
}
