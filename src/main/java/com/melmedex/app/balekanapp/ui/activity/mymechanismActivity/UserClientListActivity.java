/*
 * Lists the customers created by one user and opens a customer's detail screen on tap. The user
 * map from the launching intent supplies the id used as the creator filter and the username shown
 * in the title. A successful reply with ret 0 replaces allCompanyDataList and posts to the
 * handler. refreshHealthFile then takes the "Customer" map from each entry, builds a fresh
 * adapter, and adds a click listener that forwards the chosen customer map.
 */
package com.melmedex.app.balekanapp.ui.activity.mymechanismActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.myClientActivity.AddMyClientActivity;
import com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter.MyClientListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 子项为：MyClientListAdapter
 * 用户的客户列表的展示
 */

public class UserClientListActivity extends BaseActivity implements View.OnClickListener {
  private   Context context;
  /**
   * Starts empty in initView and is replaced whole by each successful reply's "datalist".
   */
  private List<Map<String,Object>> allCompanyDataList;
  private TextView at_member_title;
  private ListView my_client_list;
  private LinearLayout left_top_button;
  private  MyClientListAdapter myClientListAdapter;
  private  String id;
  private  Map<String,String>userresposeMap;
    private final int HEALTH_REFRESH_UI = 1;
    private Handler reFreshUI;
    //该对象必须在ui线程中创建
    {
        reFreshUI = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                    case HEALTH_REFRESH_UI:
                        refreshHealthFile();    //执行在ui线程中的函数；
                        break;
                }
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_client_list);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();

    }

    private void initView() {
        allCompanyDataList = ObjectFactory.newArrayList();
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        my_client_list = (ListView) findViewById(R.id.my_client_list);
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        userresposeMap = (Map<String,String>) IntentUtil.getData(getIntent());
        id = MapUtil.getString(userresposeMap,"id");
        String username = MapUtil.getString(userresposeMap,"username");
        at_member_title.setText(username+"的客户列表");
        getUserClient();
    }
    /**获取用户的所有的客户列表*/
    private void getUserClient() {
        Map<String, String> allrequestMap = ObjectFactory.newHashMap();
        allrequestMap.put("inajax","1");
        allrequestMap.put("creator",id);
        // The request asks for at most 1000 customers at once, and nothing fetches further pages.
        allrequestMap.put("limit","1000");
        request("http://api.app.example/customers/lists.json", allrequestMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("UserClientListActivity", "UserClientListActivity" + response);
        // onSuccess does not check the URL; getUserClient is the only request this class sends, so
        // every reply is treated as the customer list.
        if (!Utils.isEmpty(response)) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(responseMap, "ret");
            if (ret == 0) {
                allCompanyDataList = MapUtil.getList(responseMap, "datalist");
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI); //执行在ui线程中的函数
            }

        }
    }
    private void refreshHealthFile() {
        // An empty or missing list changes nothing, so an adapter set by an earlier refresh stays
        // in place.
        if(allCompanyDataList!=null&&allCompanyDataList.size()>0){
            // Final so the click listener can capture it; the clicked position indexes this list,
            // which holds the same order as the adapter.
            final List<Map<String,String>>allList = ObjectFactory.newArrayList();
            for(Map<String,Object>map:allCompanyDataList){
                Map<String,String>customer = MapUtil.getMap(map,"Customer");
                allList.add(customer);
            }
            Log.d("allList","allList===="+allList);
            // Each refresh builds a new adapter and listener rather than updating the old one.
            myClientListAdapter = new MyClientListAdapter(context,allList);
            my_client_list.setAdapter(myClientListAdapter);
            my_client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,String>clientMap = allList.get(position);
                    //跳转页
                    clientMap.put("wheregoinwheregoin","userclientlist");
                    IntentUtil.startActivity(context, AddMyClientActivity.class,clientMap);
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case  R.id.left_top_button:
            finish();
               break;
       }
    }


}
