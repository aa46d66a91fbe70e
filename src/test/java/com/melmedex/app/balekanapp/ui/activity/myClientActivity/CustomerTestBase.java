/*
 * Shared helpers for the customer-screen tests, built on the backend test base. Most tests begin
 * with openFirstCustomer, which keeps the customer list screen in home so later steps such as
 * search or transfer can reach it. giveResult, choose and click drive child activities,
 * single-choice dialogs and views. addSchedule and stored reach the server through its add
 * endpoint and its record store.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** 客户页面测试共用：从我的客户进客户页，回传结果，点选择框，经替身加任务 */
public abstract class CustomerTestBase extends BackendTestBase {

    /**
     * Set by openFirstCustomer or directly by a test; null until then, so code that reads it must
     * run after one of those.
     */
    protected MyClientActivity home;

    /** 打开我的客户，点第一个客户进客户页 */
    protected AddMyClientActivity openFirstCustomer() throws Exception {
        home = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        ListView customers = home.findViewById(R.id.my_client_list);
        // The adapter is only set once customers have loaded; clicking before that would act on a
        // null adapter.
        waitFor(() -> customers.getAdapter() != null);
        // Position 0 is the customer that the tests' later assertions treat as customer id 1.
        shadowOf(customers).performItemClick(0);
        return next(home, AddMyClientActivity.class);
    }

    /** 把 child 的结果交回给开它的 parent */
    protected static void giveResult(Activity parent, Activity child) {
        // Takes the request the parent started for a result and replays the child's result code
        // and intent against it, so it must run before the parent starts another activity for a
        // result.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** 点当前单选框的第 which 项 */
    protected static void choose(int which) {
        // Assumes the latest dialog is an AlertDialog with a list; any other dialog fails the
        // cast.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) d).getListView();
        // Position and id are both passed as which, so a listener reading either gets the same
        // index.
        list.performItemClick(null, which, which);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** 经替身给客户加一个任务（cate_id 2 常规回访） */
    protected void addSchedule(JSONObject user, String customerId, String name, String begin) throws Exception {
        // Only the name is URL-encoded; customerId and begin go into the form body as given.
        post("/schedules/add.json", "data[Schedule][name]=" + enc(name) + "&data[Schedule][data_id]=" + customerId
                + "&data[Schedule][model]=Customer&data[Schedule][complete]=0&data[Schedule][cate_id]=2"
                + "&data[Schedule][begintime]=" + begin, user.getString("token"));
    }

    /** 替身里某个模型的记录 */
    protected List<JSONObject> stored(String model, String key, Object value) {
        // Returns the store's records matching model, key and value; callers that read get(0) need
        // at least one match.
        return server.store().where(model, key, value);
    }
}
