/*
 * Lists search results handed over in the launch intent: a map whose "datalist" entries are shown
 * first and whose "content_list" entries are revealed by the load-more row. getData reads both
 * lists and posts a message, and the handler for that message binds datalist. The first load-more
 * tap appends content_list, or builds the adapter from it when datalist was empty; after that,
 * isBtn makes each later tap only show a toast. Tapping a row opens StudyBodyActivity with that
 * row's BookChapter map.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.adapter.SearchClassAdater;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 *搜索课堂内容界面
 */
public class SeacrhClassActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_top_button;
    private LinearLayout get_more_layout;
    private MyListView search_list;
    /**
     * Backing list shared with the adapter; rows are only appended, never removed, and click
     * positions index into it.
     */
    private List<Map<String,Object>> adapterList;
    private List<Map<String,Object>> searchTitleList;
    private List<Map<String,Object>> searchContenList;
    private SearchClassAdater searchClassAdater;
    private final int HEALTH_REFRESH_UI=1;
    /**
     * Set after the first load-more tap whether or not rows were added, so content_list is
     * appended at most once.
     */
    private boolean isBtn=false;
    private Map<String,Object> responseMap;
    private Handler reFreshUI=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HEALTH_REFRESH_UI:
                    freashSearchClass();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seacrh_class);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        adapterList= ObjectFactory.newArrayList();
        left_top_button=(LinearLayout)findViewById(R.id.left_top_button);
        search_list=(MyListView)findViewById(R.id.search_list);
        get_more_layout=(LinearLayout)findViewById(R.id.get_more_layout);
        left_top_button.setOnClickListener(this);
        get_more_layout.setOnClickListener(this);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData(){
        // The launch data must be this map; both lists are read once here and kept for the
        // load-more tap.
        responseMap=(Map<String,Object>)IntentUtil.getData(getIntent());
        Log.d("get_more_layout","get_more_layout"+responseMap);
        searchTitleList=MapUtil.getList(responseMap,"datalist");
        searchContenList=MapUtil.getList(responseMap,"content_list");
        // Defers building the list to the handler on the main loop.
        reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
    }

    /**
     * 刷新界面
     */
    private void freashSearchClass(){
        // With an empty datalist nothing is bound here, and the adapter is left to be created on
        // the load-more tap.
        if(searchTitleList.size()>0 && searchTitleList !=null ) {
            adapterList.addAll(searchTitleList);
            searchClassAdater = new SearchClassAdater(this, adapterList);
            search_list.setAdapter(searchClassAdater);
            search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's BookChapter sub-map becomes the launch data for the study screen.
                    Map<String, String> bookcalMap = MapUtil.getMap(adapterList.get(position), "BookChapter");
                    IntentUtil.startActivity(SeacrhClassActivity.this, StudyBodyActivity.class, bookcalMap);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.left_top_button:
                this.finish();  //关闭页面
                break;
            case R.id.get_more_layout:
                //点击加载更多
               if(isBtn){
                   Toast("没有更多数据");
               }else{
                // Example: a datalist of 3 rows and a content_list of 5 shows 3 rows, then 8 after
                // the first tap; with an empty datalist, the tap creates the adapter with only the
                // 5 content rows.
                if (searchTitleList.size()==0){
                    if (searchContenList.size()>0 && searchContenList !=null ){
                        adapterList.addAll(searchContenList);
                        searchClassAdater=new SearchClassAdater(this,adapterList);
                        search_list.setAdapter(searchClassAdater);
                        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Map<String, String> bookcalMap = MapUtil.getMap(adapterList.get(position), "BookChapter");
                                IntentUtil.startActivity(SeacrhClassActivity.this, StudyBodyActivity.class, bookcalMap);
                            }
                        });

                    }
                }else{
                    // Relies on the adapter that freashSearchClass built, which it does whenever
                    // datalist is non-empty.
                    adapterList.addAll(searchContenList);
                    searchClassAdater.notifyDataSetChanged();
                }
                   isBtn=true;

               }

                break;
        }
    }
}
