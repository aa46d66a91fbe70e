/*
 * Lists the user's study-career courses, following the same flow as the elective list but
 * requesting the my-course list with kclx=1. The data and no-data layouts swap according to
 * whether the reply's data array is empty. Tapping a row opens BuyStudyListActivity with only that
 * row's Album sub-map as intent data.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter.BuyXxsyAdapter;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * 我的学习生涯课程列表
 */
public class XuexishengyaActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_top_button;
    private Context mContext;
    private ListView xuanxiu_list_view;
    /**
     * Starts empty and is replaced by the data array of each reply; the click handler indexes into
     * whichever list is current.
     */
    private List<Map<String, Object>> XuexiShenyaList = ObjectFactory.newArrayList();
    private BuyXxsyAdapter buyXxsyAdapter;
    private LinearLayout xuanxiu_data_layout;
    private LinearLayout xuanxiu_nodata_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuexishengya);
        mContext = this;
        initView();
    }

    private void initView() {
        xuanxiu_list_view = (ListView) findViewById(R.id.xuanxiu_list_view);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        xuanxiu_data_layout = (LinearLayout) findViewById(R.id.xuanxiu_data_layout);
        xuanxiu_nodata_layout = (LinearLayout) findViewById(R.id.xuanxiu_nodata_layout);
        left_top_button.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // kclx=1 separates this list from the elective list, which requests kclx=2 from the same
        // endpoint.
        getrequest("http://appdev.example/albums/my_course.json?kclx=1", true);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("XuexishengyaActivity", "XuexishengyaActivity==" + responseMap);
        XuexiShenyaList = MapUtil.getList(responseMap, "data");
        // An empty data array swaps in the no-data layout; otherwise the list layout is shown.
        if (XuexiShenyaList.size() == 0) {
            xuanxiu_data_layout.setVisibility(View.GONE);
            xuanxiu_nodata_layout.setVisibility(View.VISIBLE);
        } else {
            xuanxiu_data_layout.setVisibility(View.VISIBLE);
            xuanxiu_nodata_layout.setVisibility(View.GONE);
        }
        refreshStudyLife();
    }

    private void refreshStudyLife() {
        // The adapter and listener are set only when rows exist; an empty reply leaves any earlier
        // adapter behind the hidden layout.
        if (XuexiShenyaList != null && XuexiShenyaList.size() > 0) {
            buyXxsyAdapter = new BuyXxsyAdapter(mContext,XuexiShenyaList);
            xuanxiu_list_view.setAdapter(buyXxsyAdapter);
            xuanxiu_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row's Album sub-map is sent, whereas the elective list sends the
                    // whole row.
                    IntentUtil.startActivity(mContext,BuyStudyListActivity.class,MapUtil.getMap(XuexiShenyaList.get(position),"Album"));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
        }
    }
}
