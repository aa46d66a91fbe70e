/*
 * Tests the classroom tab: its main-category list, its sub-category grid, and the sub-page
 * fragment shown in R.id.content after a grid cell or main row is clicked. The first test reads
 * the study-life page, then switches to two sub-categories, one with albums and one without, and
 * ends on a main category without children. The second moves the first main category's children
 * elsewhere and checks that the grid stays empty until the second main category is picked.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.ClassroomTestSupport;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.ElectiveClassFragment;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.StudyLifeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ProfessionalClassRoomFragmentTest extends ClassroomTestSupport {

    @Test
    public void classroomTabShowsCareerAlbumAndElectives() throws Exception {
        loginAs("13800000009");
        View life = openStudyLife().getView();
        Fragment room = main.getSupportFragmentManager().findFragmentByTag("classroom");

        // 主类别与第一类的子类别
        ListView mainList = room.getView().findViewById(R.id.class_room_mainlist);
        // Two main categories are listed, and the grid shows the three children of the first.
        assertEquals(2, mainList.getAdapter().getCount());
        GridView grid = room.getView().findViewById(R.id.class_room_grid);
        assertEquals(3, grid.getAdapter().getCount());

        // 学习生涯：价格、章节、进度、得分
        assertEquals("￥19.90", text(life, R.id.price_text));
        assertEquals("该课程为付费课程，请购买解锁", text(life, R.id.play_shuoming));
        View row = row(life, R.id.one_list_view, 0);
        assertEquals("第一章 接待与询问", text(row, R.id.zhang_name));
        // "0/3" means none of the chapter's three sections has been viewed yet.
        assertEquals("0/3", text(row, R.id.xuexijindu_text));
        assertEquals("您尚未参加过关考试", text(row, R.id.kaoshi_time_text));

        // 选修课
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The sub-page is replaced before its list loads, so the wait checks both the fragment
        // type and that rows have arrived.
        waitFor(() -> child(room) instanceof ElectiveClassFragment && rows(child(room).getView(), R.id.xuanxiu_list_view) > 0);
        ListView electives = child(room).getView().findViewById(R.id.xuanxiu_list_view);
        assertEquals(2, electives.getAdapter().getCount());
        // Two electives, one labelled free and one paid.
        assertEquals("顾客沟通入门", rowText(electives, 0, R.id.xuanxiu_title_text));
        assertEquals("免费", rowText(electives, 0, R.id.biaoshi_text));
        assertEquals("收费", rowText(electives, 1, R.id.biaoshi_text));

        // 没有专辑的子类别显示无数据
        Fragment before = child(room);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // Waits for a different fragment instance, since the old one could already show its own
        // empty or full state.
        waitFor(() -> child(room) != before && child(room).getView() != null
                && child(room).getView().findViewById(R.id.xuanxiu_nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, child(room).getView().findViewById(R.id.xuanxiu_data_layout).getVisibility());

        // 没有子类别的主类别显示无数据
        mainList.performItemClick(mainList.getAdapter().getView(1, null, mainList), 1, 1);
        // Asserted right after the click with no wait: a main category without children swaps the
        // room's own layout to its empty state.
        assertEquals(View.VISIBLE, room.getView().findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.GONE, room.getView().findViewById(R.id.data_layout).getVisibility());
    }

    @Test
    public void firstMainCategoryWithoutChildrenStillLoads() throws Exception {
        loginAs("13800000009");
        // 学习生涯的子类别都挂到选修课下：第一个主类别没有子类别
        for (String id : new String[]{"167", "168", "169"}) {
            // Edits the stored category rows in place, moving 167 to 169 under 166.
            server.store().get("Category", id).put("parent_id", "166");
        }
        // Built directly instead of through openStudyLife, which waits for study-life chapter
        // rows.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_classroom).performClick();
        settle();
        Fragment room = main.getSupportFragmentManager().findFragmentByTag("classroom");
        waitFor(() -> room.getView() != null && rows(room.getView(), R.id.class_room_mainlist) == 2);
        settle();
        GridView grid = room.getView().findViewById(R.id.class_room_grid);
        // The first main category now has no children, so the grid has no cells, yet the main list
        // still shows both categories.
        assertEquals(0, grid.getAdapter().getCount());

        // 点第二个主类别，它的三个子类别排成一行
        ListView mainList = room.getView().findViewById(R.id.class_room_mainlist);
        mainList.performItemClick(mainList.getAdapter().getView(1, null, mainList), 1, 1);
        waitFor(() -> child(room) instanceof StudyLifeFragment && grid.getAdapter().getCount() == 3);
        settle();
        assertEquals(3, grid.getAdapter().getCount());
        // The column count equals the three cells, so all three sit in one row.
        assertEquals(3, grid.getNumColumns());
    }
}
