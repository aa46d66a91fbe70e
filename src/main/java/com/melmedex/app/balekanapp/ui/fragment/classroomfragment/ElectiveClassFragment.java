/*
 * Lists the albums of one category in a fragment. The category id comes from the "msg" argument
 * and goes into a POST to the album list endpoint. The reply decides whether the data layout or
 * the empty layout is shown. A non-empty "datalist" is passed through a main-thread handler to
 * build the adapter, and tapping a row opens XuanxiuJieDetailActivity with that row's map. getview
 * binds the layouts before getData runs, because onSuccess toggles them.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.fragment.BaseFragment;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter.XuanxiuAllZhangAdapter;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElectiveClassFragment extends BaseFragment{

    private Context mContext;

    private ListView xuanxiuListView;
    private LinearLayout xuanxiu_data_layout;
    private LinearLayout xuanxiu_nodata_layout;

    /**
     * Message code sent by onSuccess and matched in reFreshUI.
     */
    private final int HEALTH_REFRESH_UI = 1;

    /**
     * Replaced wholesale by each successful response; row clicks index into whatever list is
     * current.
     */
    private List<Map<String, Object>> studyLifeList = new ArrayList<>();

    private XuanxiuAllZhangAdapter xuanxiuAllZhangAdapter;

    /**
     * No arguments are set here. getData reads getArguments().getString("msg"), so the caller must
     * attach a bundle with "msg" before the view is created, or getArguments() returns null.
     */
    public static ElectiveClassFragment newInstance() {
        ElectiveClassFragment fragment = new ElectiveClassFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ElectiveClassFragment","ElectiveClassFragment==执行了");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_electiveclass,container,false);
        // Captured here for the adapter and for starting the detail activity from a row click.
        mContext = getContext();
        getview(view);
        return view;
    }

    private void getview(View view) {
        xuanxiuListView = (ListView) view.findViewById(R.id.xuanxiu_list_view);
        xuanxiu_data_layout = (LinearLayout) view.findViewById(R.id.xuanxiu_data_layout);
        xuanxiu_nodata_layout = (LinearLayout) view.findViewById(R.id.xuanxiu_nodata_layout);
        getData();
    }

    private void getData() {
        // The "msg" argument carries the category id, sent to the server as "cate_id".
        String uid = getArguments().getString("msg");
        Map<String,String> studyMap = ObjectFactory.newHashMap();
        studyMap.put("cate_id", uid);
        studyMap.put("recursive", "2");
        studyMap.put("checkpaid", "1");
        Log.d("ElectiveClassFragment","studyMap==="+studyMap);
        // The reply comes back through onSuccess with this same url string, which onSuccess
        // matches exactly to pick its branch.
        request("http://appdev.example/albums/lists.json", studyMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Replies to any other url are ignored by this fragment.
        if (url.equals("http://appdev.example/albums/lists.json")) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("ElectiveClassFragment", "--------StudyLifeFragment------------->" + responseMap);
            // Any "ret" other than 0 shows the empty layout, the same as an empty list. For
            // example, ret 1 hides xuanxiu_data_layout and shows xuanxiu_nodata_layout.
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                studyLifeList = MapUtil.getList(responseMap, "datalist");
                Log.d("ElectiveClassFragment", "studyLifeList====" + (studyLifeList != null ? studyLifeList.size() : 0));
                // A null list and a list of size 0 both take the empty branch.
                if (studyLifeList != null && studyLifeList.size() > 0) {
                    xuanxiu_data_layout.setVisibility(View.VISIBLE);
                    xuanxiu_nodata_layout.setVisibility(View.GONE);
                    // Visibility is switched directly here, while the adapter is built later
                    // through the handler.
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    xuanxiu_data_layout.setVisibility(View.GONE);
                    xuanxiu_nodata_layout.setVisibility(View.VISIBLE);
                }
            } else {
                xuanxiu_data_layout.setVisibility(View.GONE);
                xuanxiu_nodata_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshStudyLife();
                    break;
            }
        }
    };

    private void refreshStudyLife() {
        // Repeats the non-empty check, so the handler never builds an adapter over a null or empty
        // list.
        if(studyLifeList!=null&&studyLifeList.size()>0) {
            xuanxiuAllZhangAdapter = new XuanxiuAllZhangAdapter(mContext, studyLifeList);
            xuanxiuListView.setAdapter(xuanxiuAllZhangAdapter);

            xuanxiuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes studyLifeList, and that row's map is passed to the
                    // detail activity as its intent data.
                    IntentUtil.startActivity(mContext, XuanxiuJieDetailActivity.class, studyLifeList.get(position));
                }
            });
        }
    }
}
