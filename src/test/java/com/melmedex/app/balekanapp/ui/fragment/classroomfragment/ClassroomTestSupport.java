package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
        shadowOf(Looper.getMainLooper()).idle();
        Fragment room = main.getSupportFragmentManager().findFragmentByTag("classroom");
        waitFor(() -> child(room) instanceof StudyLifeFragment && rows(child(room).getView(), R.id.one_list_view) > 0);
        return (StudyLifeFragment) child(room);
    }

    private static Fragment child(Fragment room) {
        return room.getChildFragmentManager().findFragmentById(R.id.content);
    }

    protected static int rows(View root, int listId) {
        if (root == null) {
            return 0;
        }
        ListView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static View row(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 按调用处的方式带数据的 Intent */
    protected Intent intentWith(Class<?> cls, java.io.Serializable data) {
        Intent intent = new Intent(app, cls);
        intent.putExtra("data", data);
        return intent;
    }

    /** 测试代替微信支付：把该用户该专辑的订单标为已支付（替身自己从不这样做） */
    protected void markPaid(String userId, String albumId) {
        for (JSONObject o : server.store().where("Order", "user_id", userId)) {
            if (albumId.equals(o.getString("product_id"))) {
                o.put("status", "1");
                return;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("user_id", userId);
        o.put("product_model", "Album");
        o.put("product_id", albumId);
        o.put("status", "1");
        server.store().add("Order", o);
    }
}
