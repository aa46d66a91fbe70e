/*
 * Searches the customers stored in the local database by one of three fields chosen with tabs, and
 * shows the matches in a list or a no-data layout. Tapping a tab only sets whereType and the
 * underline colours. Tapping the search area clears the current list, reads the keyword and, if it
 * is not empty, runs the query in a background AsyncTask. The result comes back to the main thread
 * through reFreshUI and becomes customerList, which both the adapter and the item click read. The
 * adapter is created on the first non-empty result and reused afterwards.
 */
package com.melmedex.app.balekanapp.ui.activity.myClientActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.MyClientListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 搜索客户
 */
public class MyClientSearchActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout left_top_button,nodata_layout;
    private RelativeLayout layout_one, layout_two, layout_three, select_search_layout;
    private TextView line_one, line_two, line_three;
    //搜索框和搜索列表
    private EditText search_edit;
    private ListView search_list;
    //搜索类型 0姓名 2病案 3用药
    private int whereType = 0;
    /**
     * The only message code reFreshUI handles; it carries the query result in obj.
     */
    private final int HEALTH_REFRESH_UI = 1;
    private List<Map<String, String>> customerList;
    private MyClientListAdapter myClientListAdapter;
    private MyDataBase myDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_client_search);
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        context = this;
        initView();
    }

    private void initView() {
        // Starts as an empty list, so the first clear in onClick has a list to act on.
        customerList = ObjectFactory.newArrayList();
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        layout_one = (RelativeLayout) findViewById(R.id.layout_one);
        layout_two = (RelativeLayout) findViewById(R.id.layout_two);
        layout_three = (RelativeLayout) findViewById(R.id.layout_three);
        line_one = (TextView) findViewById(R.id.line_one);
        line_two = (TextView) findViewById(R.id.line_two);
        line_three = (TextView) findViewById(R.id.line_three);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        search_edit = (EditText) findViewById(R.id.search_edit);
        select_search_layout = (RelativeLayout) findViewById(R.id.select_search_layout);
        search_list = (ListView) findViewById(R.id.search_list);

        layout_one.setOnClickListener(this);
        layout_two.setOnClickListener(this);
        layout_three.setOnClickListener(this);
        select_search_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab colours its own underline in its own colour and turns the other two white;
            // no search runs until the search area is tapped.
            case R.id.layout_one:
                whereType = 0;
                line_one.setBackgroundResource(R.color.fuwutixin_color);
                line_two.setBackgroundResource(R.color.white_bg);
                line_three.setBackgroundResource(R.color.white_bg);
                break;
            case R.id.left_top_button:
                finish();
                break;
            case R.id.layout_two:
                whereType = 2;
                line_one.setBackgroundResource(R.color.white_bg);
                line_two.setBackgroundResource(R.color.jiance_color);
                line_three.setBackgroundResource(R.color.white_bg);
                break;
            case R.id.layout_three:
                whereType = 3;
                line_one.setBackgroundResource(R.color.white_bg);
                line_two.setBackgroundResource(R.color.white_bg);
                line_three.setBackgroundResource(R.color.phone_bg_text_color);
                break;
            case R.id.select_search_layout:
                // Old results are removed from the adapter before the new query, so they are not
                // shown while it runs or when the keyword is empty.
                customerList.clear();
                if (myClientListAdapter != null) {
                    myClientListAdapter.notifaChange(customerList);
                }
                seacchData();
                break;

        }
    }

    /**
     * 获取我的客户数据库数据
     */
    private void getmunberForBase(final String keyword) {
        // keyword is final so the anonymous task can use it.
        new AsyncTask<Void, Void, List<Map<String, String>>>() {
            @Override
            protected List<Map<String, String>> doInBackground(Void... params) {
                // whereType is read when the background task runs, not when the button was tapped.
                // The matching query result is returned and replaces the field on the main thread.
                List<Map<String, String>> result = null;
                if (whereType == 0) {//姓名
                    result = myDataBase.getCustomerDataForcondition(keyword);
                }
                if (whereType == 2) {//病案
                    result = myDataBase.getCstomerDataForHuanbing(keyword);
                }
                if (whereType == 3) {//用药
                    result = myDataBase.getCustomerDataYongyao(keyword);
                }
                Log.d("getmunberForBase", "getmunberForBase1111111" + String.valueOf(result));
                return result;

            }

            @Override
            protected void onPostExecute(List<Map<String, String>> result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread. The result and redraw are passed on
                // through the handler.
                reFreshUI.obtainMessage(HEALTH_REFRESH_UI, result).sendToTarget();
            }
        }.execute();
    }

    //从数据库搜索
    private void seacchData() {
        // Utils.isEmpty decides; an empty keyword shows a toast and leaves the list cleared.
        String keyword = search_edit.getText().toString();
        if (Utils.isEmpty(keyword)) {
            Toast("请输入搜索内容！");
        } else {
            getmunberForBase(keyword);
        }
    }

    //刷新UI
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI://搜索刷新
                    // The result replaces customerList before the redraw, so the item click later
                    // reads the same rows the adapter was given.
                    customerList = (List<Map<String, String>>) msg.obj;
                    refreshHealthFileBase();
                    break;
            }
        }
    };

    /**
     * 刷新UI 我的档案界面刷新
     */
    private void refreshHealthFileBase() {

        // A non-empty result shows the list and hides the no-data layout; an empty or null result
        // does the reverse. With an existing adapter, the empty case leaves it as it is, since
        // onClick already handed it the cleared list. For example, a first search with 3 rows
        // creates the adapter, and a second search with none shows only the no-data layout.
        if (myClientListAdapter != null) {
            if (customerList != null && customerList.size() > 0) {
                nodata_layout.setVisibility(View.GONE);
                search_list.setVisibility(View.VISIBLE);
                myClientListAdapter.notifaChange(customerList);
            }else{
                nodata_layout.setVisibility(View.VISIBLE);
                search_list.setVisibility(View.GONE);
            }

        } else {
            if (customerList != null && customerList.size() > 0) {
                nodata_layout.setVisibility(View.GONE);
                search_list.setVisibility(View.VISIBLE);
                myClientListAdapter = new MyClientListAdapter(context, customerList);
                search_list.setAdapter(myClientListAdapter);
                search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // customerList is read when the row is tapped, so the tap uses the latest
                        // result.
                        IntentUtil.startActivity(context, AddMyClientActivity.class,
                                customerList.get(position));

                    }
                });
            }else{
                nodata_layout.setVisibility(View.VISIBLE);
                search_list.setVisibility(View.GONE);
            }

        }

    }
}
