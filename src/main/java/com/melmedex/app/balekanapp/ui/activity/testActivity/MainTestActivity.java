/*
 * Shows a two-level test catalogue: the left list holds categories under one fixed parent id, and
 * the right list holds the questionnaires of the selected category. When the category response is
 * handled, refreshHealthFile binds the left list and at once requests the first category's
 * questionnaires, so both lists fill on start. onSuccess tells the two responses apart by URL, and
 * reFreshUI applies them to the views. Tapping a questionnaire opens NowTestActivity with its id.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.testadapter.MainTestTwoAdapter;
import com.melmedex.app.balekanapp.ui.adapter.testadapter.MianTextOneAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 专业测试
 */

public class MainTestActivity extends BaseActivity implements View.OnClickListener {
    private ListView classify_mainlist, classify_morelist;
    private LinearLayout left_top_button,mytestlayout;
    private Context context;
    private String oneid;
    private MianTextOneAdapter mianTextOneAdapter;
    private MainTestTwoAdapter mainTestTwoAdapter;
    /**
     * Both lists start empty and each successful response replaces them wholesale, so a tap always
     * indexes the rows currently shown.
     */
    List<Map<String, Object>> mainMapList = new ArrayList<>();
    List<Map<String,Object>> moreMapList_List=new ArrayList<>();
    /**
     * Message codes handled by reFreshUI: 1 rebuilds the category list, 2 rebuilds the
     * questionnaire list.
     */
    private final int HEALTH_REFRESH_UI = 1;
    private final int HEALTH_REFRESH_TWO = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        classify_mainlist = (ListView) this.findViewById(R.id.classify_mainlist);
        classify_morelist = (ListView) this.findViewById(R.id.classify_morelist);
        mytestlayout= (LinearLayout) this.findViewById(R.id.mytestlayout);
        left_top_button = (LinearLayout) this.findViewById(R.id.left_top_button);
        left_top_button.setOnClickListener(this);
        mytestlayout.setOnClickListener(this);
        initData();
    }


    private void initData() {
        getUserThreeTestData();
    }

    private void getUserThreeTestData() {
        Map<String, String> testMap = ObjectFactory.newHashMap();
        // The parent id is fixed, so the left list always shows the children of that one category.
        testMap.put("parent_id", "674");
        request("http://appdev.healthapp.example/modelcates/lists.json", testMap);
    }
    private void getMoreTestData(String id){
        Map<String, String> testMap = ObjectFactory.newHashMap();
        // cate_id is the id field of a row's Modelcate map, taken from either a tap or the first
        // row.
        testMap.put("cate_id", id);
        request("http://appdev.healthapp.example/questionnaires/lists.json", testMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if(url.equals("http://appdev.healthapp.example/modelcates/lists.json")) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            // On a non-zero ret nothing is posted, so both lists keep their previous contents.
            if (MapUtil.getInt(responseMap,"ret")==0){
                mainMapList=MapUtil.getList(responseMap,"datalist");
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }
        }
        if(url.equals("http://appdev.healthapp.example/questionnaires/lists.json")) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            if (MapUtil.getInt(responseMap,"ret")==0){
                moreMapList_List=MapUtil.getList(responseMap,"datalist");
                Log.d("moreMapLieMapList_List","moreMapList_List=="+moreMapList_List);
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_TWO);
            }
        }

    }

    private void refreshHealthFile() {
        if (mainMapList!=null&&mainMapList.size()>0) {
            mianTextOneAdapter = new MianTextOneAdapter(context, mainMapList);
            classify_mainlist.setAdapter(mianTextOneAdapter);
            classify_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row is highlighted before its questionnaires load, so the
                    // selection moves even if the request fails.
                    mianTextOneAdapter.setNowSelectedIndex(position);
                    Map<String, Object> itemMap = mainMapList.get(position);
                    Map<String, String> Modelcate = MapUtil.getMap(itemMap, "Modelcate");
                    String thisid=MapUtil.getString(Modelcate,"id");
                    getMoreTestData(thisid);
                }
            });
            // Row 0's questionnaires load by default, so the right list is filled without a tap.
            Map<String, Object> itemMap = mainMapList.get(0);
            Map<String, String> Modelcate = MapUtil.getMap(itemMap, "Modelcate");
            oneid=MapUtil.getString(Modelcate,"id");
            getMoreTestData(oneid);
        }
    }

    private void refreshTwoTestUi() {
        // An empty result clears the right list with a null adapter, so a category without
        // questionnaires does not keep showing the previous category's rows.
        if (moreMapList_List!=null&&moreMapList_List.size()>0){
            mainTestTwoAdapter=new MainTestTwoAdapter(context,moreMapList_List);
            classify_morelist.setAdapter(mainTestTwoAdapter);
            classify_morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> itemMap = moreMapList_List.get(position);
                    Map<String, String> questionsMap = MapUtil.getMap(itemMap, "Questionnaire");
                    Log.d("itemMapitemMapitemMap","itemMapitemMap=="+questionsMap);
                    String ceshiid=MapUtil.getString(questionsMap,"id");
                    // Only the questionnaire id string is passed to NowTestActivity, not the whole
                    // row map.
                    IntentUtil.startActivity(context, NowTestActivity.class,ceshiid);
                }
            });
        } else {
            classify_morelist.setAdapter(null);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.mytestlayout:
                IntentUtil.startActivity(context, MyTestActivity.class,null);
                break;
        }
    }

    /**
     * Created on the main thread, so refreshHealthFile and refreshTwoTestUi run on the UI thread.
     */
    private Handler reFreshUI = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
                case HEALTH_REFRESH_TWO:
                    refreshTwoTestUi();
                    break;
            }
        }
    };
}
