/*
 * One Robolectric walk through the personal-centre study pages, each started fresh with an Intent
 * that carries no extras. With no purchases, the career list shows its empty layout. After
 * markPaid for albums "3" and "5", the career list and the elective list each show one entry, the
 * elective one being album "5". The career entry opens a chapter screen whose lessons can be
 * started.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的学习生涯、我的选修课（个人中心进入，不带数据），以及已购学习生涯的章节 */
public class XuexishengyaActivityTest extends ClassroomTestSupport {

    @Test
    public void myPurchasedAlbumsListAndOpen() throws Exception {
        loginAs("13800000009");
        // 还没买：无数据
        XuexishengyaActivity none = start(XuexishengyaActivity.class, new Intent(app, XuexishengyaActivity.class));
        assertEquals(View.VISIBLE, none.findViewById(R.id.xuanxiu_nodata_layout).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.xuanxiu_data_layout).getVisibility());

        // The purchases are recorded first and a new instance is started; the empty one is not
        // reused.
        markPaid("4", "3");
        markPaid("4", "5");
        XuexishengyaActivity life = start(XuexishengyaActivity.class, new Intent(app, XuexishengyaActivity.class));
        View root = life.getWindow().getDecorView();
        // Only one row even though two albums are paid; album "5" appears instead in the elective
        // list further down.
        assertEquals(1, rows(root, R.id.xuanxiu_list_view));
        assertEquals("药店服务学习生涯", text(row(root, R.id.xuanxiu_list_view, 0), R.id.xuanxiu_title_text));
        assertEquals("￥19.90", text(row(root, R.id.xuanxiu_list_view, 0), R.id.xuanxiu_content_text));
        ListView list = life.findViewById(R.id.xuanxiu_list_view);
        // performItemClick at position 0 runs the list's item listener, which starts the chapter
        // screen that started() picks up next.
        list.performItemClick(row(root, R.id.xuanxiu_list_view, 0), 0, 0);

        // 已购专辑的章节：各节都能打开
        BuyStudyListActivity chapters = start(BuyStudyListActivity.class, started(life, BuyStudyListActivity.class));
        View croot = chapters.getWindow().getDecorView();
        assertEquals("药店服务学习生涯", text(croot, R.id.at_member_title));
        assertEquals(2, rows(croot, R.id.xuanxiu_list_view));
        View chapter = row(croot, R.id.xuanxiu_list_view, 0);
        // two_class_room is the lesson list nested in the first chapter row; its third lesson
        // opens with data "14".
        row(chapter, R.id.two_class_room, 2).findViewById(R.id.jie_layout).performClick();
        assertEquals("14", IntentUtil.getData(shadowOf(chapters).getNextStartedActivity()));

        // 我的选修课
        XuanxiukechengActivity electives = start(XuanxiukechengActivity.class, new Intent(app, XuanxiukechengActivity.class));
        View eroot = electives.getWindow().getDecorView();
        assertEquals(1, rows(eroot, R.id.xuanxiu_list_view));
        ListView elist = electives.findViewById(R.id.xuanxiu_list_view);
        elist.performItemClick(row(eroot, R.id.xuanxiu_list_view, 0), 0, 0);
        // The elective list passes the item on as a map holding an Album map, the same shape the
        // detail test builds by hand.
        Map<String, Object> item = (Map<String, Object>) IntentUtil.getData(started(electives, XuanxiuJieDetailActivity.class));
        assertEquals("5", MapUtil.getString(MapUtil.getMap(item, "Album"), "id"));
    }
}
