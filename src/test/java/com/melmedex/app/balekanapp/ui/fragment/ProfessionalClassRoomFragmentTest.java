package com.melmedex.app.balekanapp.ui.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.ElectiveClassFragment;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.StudyLifeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfessionalClassRoomFragmentTest extends BackendTestBase {

    @Test
    public void classroomTabShowsCareerAlbumAndElectives() throws Exception {
        loginAs("13800000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_classroom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment room = main.getSupportFragmentManager().findFragmentByTag("classroom");
        waitFor(() -> child(room) instanceof StudyLifeFragment && count(child(room), R.id.one_list_view) > 0);

        // 主类别与第一类的子类别
        ListView mainList = room.getView().findViewById(R.id.class_room_mainlist);
        assertEquals(2, mainList.getAdapter().getCount());
        GridView grid = room.getView().findViewById(R.id.class_room_grid);
        assertEquals(3, grid.getAdapter().getCount());

        // 学习生涯：价格、章节、进度、得分
        View life = child(room).getView();
        assertEquals("￥19.90", text(life, R.id.price_text));
        assertEquals("该课程为付费课程，请购买解锁", text(life, R.id.play_shuoming));
        ListView chapters = life.findViewById(R.id.one_list_view);
        View row = chapters.getAdapter().getView(0, null, chapters);
        assertEquals("第一章 接待与询问", text(row, R.id.zhang_name));
        assertEquals("0/3", text(row, R.id.xuexijindu_text));
        assertEquals("您尚未参加过关考试", text(row, R.id.kaoshi_time_text));

        // 选修课
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        waitFor(() -> child(room) instanceof ElectiveClassFragment && count(child(room), R.id.xuanxiu_list_view) > 0);
        ListView electives = child(room).getView().findViewById(R.id.xuanxiu_list_view);
        assertEquals(2, electives.getAdapter().getCount());
        View e0 = electives.getAdapter().getView(0, null, electives);
        assertEquals("顾客沟通入门", text(e0, R.id.xuanxiu_title_text));
        assertEquals("免费", text(e0, R.id.biaoshi_text));
        assertEquals("收费", text(electives.getAdapter().getView(1, null, electives), R.id.biaoshi_text));

        // 没有专辑的子类别显示无数据
        Fragment before = child(room);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        waitFor(() -> child(room) != before && child(room).getView() != null
                && child(room).getView().findViewById(R.id.xuanxiu_nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, child(room).getView().findViewById(R.id.xuanxiu_data_layout).getVisibility());

        // 没有子类别的主类别显示无数据
        mainList.performItemClick(mainList.getAdapter().getView(1, null, mainList), 1, 1);
        assertEquals(View.VISIBLE, room.getView().findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.GONE, room.getView().findViewById(R.id.data_layout).getVisibility());
    }

    private static Fragment child(Fragment room) {
        return room.getChildFragmentManager().findFragmentById(R.id.content);
    }

    private static int count(Fragment f, int listId) {
        if (f == null || f.getView() == null) {
            return 0;
        }
        ListView list = f.getView().findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
