/*
 * Shared base for classroom tests. openStudyLife sets the protected main field and returns the
 * study-life sub-page once its chapters are listed, so tests that read main call it first or
 * assign main themselves. child and row read the current sub-page and build list rows. markPaid
 * sets an order's paid status directly in the store, which no request path in these tests does.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * 课堂测试共用：从主界面的课堂标签打开学习生涯，取列表行，按订单号标记已支付（只有测试这样做）。
 */
public abstract class ClassroomTestSupport extends BackendTestBase {

    protected MainActivity main;

    /** 主界面点课堂标签，等学习生涯的章节到达 */
    protected StudyLifeFragment openStudyLife() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_classroom).performClick();
        // Idling the main looper runs the tab switch's fragment work before the fragment is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment room = main.getSupportFragmentManager().findFragmentByTag("classroom");
        waitFor(() -> child(room) instanceof StudyLifeFragment && rows(child(room).getView(), R.id.one_list_view) > 0);
        return (StudyLifeFragment) child(room);
    }

    /** 课堂标签当前显示的子页（学习生涯或选修课） */
    protected static Fragment child(Fragment room) {
        // Returns whichever sub-page fragment is attached to R.id.content, or null if none is.
        return room.getChildFragmentManager().findFragmentById(R.id.content);
    }

    protected static View row(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        // Passing no convertView builds a fresh row from the adapter's current data; clicks on it
        // reach the listeners that getView attaches.
        return list.getAdapter().getView(position, null, list);
    }

    /** 测试代替微信支付：把该用户该专辑的订单标为已支付（替身自己从不这样做） */
    protected void markPaid(String userId, String albumId) {
        // Only the first order of that user for this product is updated, and the method then
        // returns.
        for (JSONObject o : server.store().where("Order", "user_id", userId)) {
            if (albumId.equals(o.getString("product_id"))) {
                o.put("status", "1");
                return;
            }
        }
        // No matching order, so a paid album order is created; JSONObject(true) keeps the fields
        // in insertion order.
        JSONObject o = new JSONObject(true);
        o.put("user_id", userId);
        o.put("product_model", "Album");
        o.put("product_id", albumId);
        o.put("status", "1");
        server.store().add("Order", o);
    }
}
