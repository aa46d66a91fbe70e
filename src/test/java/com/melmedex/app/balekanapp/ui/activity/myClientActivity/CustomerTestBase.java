package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 客户页面测试共用：按 IntentUtil 的方式带数据开页面，取下一个页面，回传结果，点选择框 */
public abstract class CustomerTestBase extends BackendTestBase {

    protected <T extends Activity> T open(Class<T> type, Object data) {
        Intent intent = new Intent(app, type);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 上一页要开的下一个页面（断言类名），用同一个 Intent 开起来 */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 把 child 的结果交回给开它的 parent */
    protected static void giveResult(Activity parent, Activity child) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** 点当前单选框的第 which 项 */
    protected static void choose(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) d).getListView();
        list.performItemClick(null, which, which);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** 经替身给客户加一个任务（cate_id 2 常规回访） */
    protected void addSchedule(JSONObject user, String customerId, String name, String begin) throws Exception {
        post("/schedules/add.json", "data[Schedule][name]=" + enc(name) + "&data[Schedule][data_id]=" + customerId
                + "&data[Schedule][model]=Customer&data[Schedule][complete]=0&data[Schedule][cate_id]=2"
                + "&data[Schedule][begintime]=" + begin, user.getString("token"));
    }

    /** 替身里某个模型的记录 */
    protected List<JSONObject> stored(String model, String key, Object value) {
        return server.store().where(model, key, value);
    }

    /** 列表第 i 行里 id 的文字 */
    protected static String rowText(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }
}
