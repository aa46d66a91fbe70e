/*
 * Shows the surveys the user manages, loaded from the server, and lets the user open results or
 * delete a survey. onSuccess handles two replies, the list fetch and a delete, and both refresh
 * the screen through the reFreshUI handler, which rebuilds or updates the adapter. peixundatalist
 * is shared by the fetch, the row click, the context-menu delete and the refresh. deleteMap and
 * deleteUrl carry one pending delete from the request to its reply. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, re-fetches the list when AddTrainActivity
 * creates a survey.
 */
package com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.peixunAdapter.PeixunListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * @Description: {这是培训调查的界面}
 */
public class PeixunDiaochaActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout left_top_button;
    private Button add_diaocha_btn;
    private Button my_code_btn;
    private LinearLayout nodata_layout;
    private ListView my_diaocha_list;
    private List<Map<String, Object>> peixundatalist;
    private PeixunListAdapter peixunListAdapter;
    private Context context;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peixun_diaocha);
        AppManage.getAppManager().addActivity(PeixunDiaochaActivity.this);
        context = this;
        // Registers the receiver before the first fetch starts, so a creation broadcast sent while
        // this screen exists is caught.
        registerMethod();
        initView();
    }

    private void initView() {
        peixundatalist = ObjectFactory.newArrayList();
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        add_diaocha_btn = (Button) findViewById(R.id.add_diaocha_btn);
        my_code_btn = (Button) findViewById(R.id.my_code_btn);
        my_diaocha_list = (ListView) findViewById(R.id.my_diaocha_list);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        left_top_button.setOnClickListener(this);
        add_diaocha_btn.setOnClickListener(this);
        my_code_btn.setOnClickListener(this);
        getData();
    }

    private void getData() {
        getMinePeixunData();
    }


    /**
     * 获取我管理的培训调查
     */
    private void getMinePeixunData() {
        Map<String, String> peixunMap = ObjectFactory.newHashMap();
        peixunMap.put("inajax", "1");
        request("http://server.example/item_marks/mine.json", peixunMap);
    }


    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if (url.equals("http://server.example/item_marks/mine.json")) {
            // Replaces the whole list with the reply's "datalist". This may be null, which the
            // refresh turns into the no-data view.
            peixundatalist = MapUtil.getList(JSON.parseObject(response, Map.class), "datalist");
            // The refresh runs as a message on the handler's thread, the thread that created this
            // activity.
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            Log.d("ITEM_MARKSMINEURL", "ITEM_MARKSMINEURL====" + response);
        }


        // deleteUrl stays null until the first delete, so equals is false and only list replies
        // match before then.
        if (url.equals(deleteUrl)) {
            Log.d("deleteUrl", "deleteUrl====" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(responseMap, "ret");
            if (ret == 0) {
                Toast(MapUtil.getString(responseMap, "msg"));
                // Removes the exact map chosen in the context menu, so no re-fetch is needed after
                // a delete.
                peixundatalist.remove(deleteMap);
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);

            }
        }
    }

    private final int HEALTH_REFRESH_UI = 1;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper.
     */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
            }
        }
    };


    /**
     * 刷新数据
     */
    private void refreshHealthFile() {
        // A null or empty list shows the no-data layout. An existing adapter is still passed an
        // empty list so its rows are cleared.
        if (peixundatalist != null && peixundatalist.size() > 0) {
            nodata_layout.setVisibility(View.GONE);
            if (peixunListAdapter != null) {
                Log.d("peixunListAdapter", "peixunListAdapter===" + peixundatalist.size());
                peixunListAdapter.notifadata(peixundatalist);
            } else {
                peixunListAdapter = new PeixunListAdapter(context, peixundatalist);
                my_diaocha_list.setAdapter(peixunListAdapter);
                my_diaocha_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Map<String, Object> maps = peixundatalist.get(position);
                        Map<String, String> paramsMap = MapUtil.getMap(maps, "ItemMark");
                        int seconds = MapUtil.getInt(paramsMap, "seconds");
                        String itemMarkid = MapUtil.getString(paramsMap, "id");
                        // Allows 24 hours after the survey closes. For example 1800 seconds gives
                        // 30 + 1440 = 1470 minutes after "created".
                        int howtime = seconds / 60 + 1440;
                        String created = MapUtil.getString(paramsMap, "created");
                        String endtime=TimeUtils.GetWhatMinuteAdd(created, howtime);
                        Log.d("howtime", "howtime===" + created+"---howtime--"+howtime+"----endtime---"+endtime);
                        // Results open only when Utils.judgeUserData accepts the current time
                        // against endtime. Otherwise only a toast is shown.
                        if (Utils.judgeUserData(TimeUtils.getCurTimeString(), endtime)) {
                            String url = "http://server.example/item_marks/result/" + itemMarkid;
                            Log.d("howtimeurl","howtimeurl==="+url);
                            Map<String, String> params = ObjectFactory.newHashMap();
                            params.put("name", MapUtil.getString(paramsMap, "name"));
                            params.put("url", url);
                            IntentUtil.startActivity(context, PeixunDiaochaDetailActivity.class, params);
                        } else {
                            Toast("投票截止24小时后，才能查看投票结果！");

                        }
                    }
                });
                // The context menu is attached once, together with the first adapter, so later
                // refreshes do not attach it again.
                ItemOnLongClick1();
            }
        } else {
            nodata_layout.setVisibility(View.VISIBLE);
            if (peixunListAdapter != null && peixundatalist != null) {
                peixunListAdapter.notifadata(peixundatalist);
            }
        }
    }

    /**
     * Row id of the last long-pressed item, used directly as an index into peixundatalist.
     */
    public int MID;

    private void ItemOnLongClick1() {
        my_diaocha_list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {

                menu.add(0, 0, 0, "删除");
            }
        });
    }


    /**
     * listview 编辑事件响应
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        // AdapterContextMenuInfo is set because the menu was created for a ListView row.
        MID = (int) info.id;

        switch (item.getItemId()) {
            case 0:

                // Stored in a field so the delete reply can remove this same entry.
                deleteMap = peixundatalist.get(MID);
                Map<String, String> paramsMap = MapUtil.getMap(deleteMap, "ItemMark");
                String itemMarkid = MapUtil.getString(paramsMap, "id");
                int seconds = MapUtil.getInt(paramsMap, "seconds");
                // Unlike the row click, this adds no 24-hour allowance. For example 1800 seconds
                // gives an end of "created" plus 30 minutes.
                int howtime = seconds / 60;
                String created = MapUtil.getString(paramsMap, "created");
                String endtime=TimeUtils.GetWhatMinuteAdd(created, howtime);
                // When judgeUserData accepts the pair, the delete is refused with a toast and no
                // request is sent.
                if (Utils.judgeUserData(TimeUtils.getCurTimeString(),endtime)) {
                    Toast("以截至的调查不能删除！");
                } else {
                    deletePeixun(itemMarkid);
                }

                break;
        }

        return super.onContextItemSelected(item);

    }

    private Map<String, Object> deleteMap;
    /**
     * Only one pending delete is tracked. A second delete before the first reply overwrites both
     * fields.
     */
    private String deleteUrl;

    private void deletePeixun(String peixunId) {
        Map<String, String> peixunMap = ObjectFactory.newHashMap();
        peixunMap.put("inajax", "1");
        deleteUrl = "http://server.example/item_marks/delete/" + peixunId;
        request(deleteUrl, peixunMap);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.add_diaocha_btn:
                IntentUtil.startActivity(context, AddTrainActivity.class, null);
                break;
            case R.id.my_code_btn:
                IntentUtil.startActivity(context, MyCodeActivity.class, null);
                break;
            default:
                break;
        }

    }

    private void registerMethod() {

        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Matches the action sent by AddTrainActivity.sendAddMedication.
        filter.addAction("com.peixundiaochaactivity.PeixunDiaochaActivity.PeixunDiaochaActivity");
        registerReceiver(myReceiver, filter);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.peixundiaochaactivity.PeixunDiaochaActivity.PeixunDiaochaActivity".equals(action)) {
                getMinePeixunData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerMethod.
        unregisterReceiver(myReceiver);
    }
}
