/*
 * Shows a two-level category browser. When the view is created it requests the category tree, then
 * splits the response into main categories (mainMapList) and the children of the selected main
 * category (xuanxiuMapList). Handler messages build the left list and a width-sized grid of
 * children. Tapping a child swaps the nested fragment in R.id.content, passing that child's
 * category id. onSuccess, the handler and both item listeners share mainMapList, xuanxiuMapList
 * and typeGridViewAdapter.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.adapter.classroomAdapter.ClassRoomAdapter;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.ElectiveClassFragment;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.StudyLifeFragment;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter.TypeGridViewAdapter;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课堂系列
 */

public class ProfessionalClassRoomFragment extends BaseFragment implements View.OnClickListener {

    private Context context;

    private List<Fragment> fragments = new ArrayList<>();

    private ListView class_room_mainlist;

    private LinearLayout data_layout,nodata_layout;//无网络数据加载页面内容

    private GridView class_room_grid;

    private ClassRoomAdapter classRoomAdapter;

    private int currentTabIndex;
    /**
     * These are the message codes for reFreshUI. The handler receives ADAPTER_REFRESH_UI but takes
     * no action for it.
     */
    private final int  HEALTH_REFRESH_UI=1;
    private final int  GRIDVIEW_REFRESH_UI=2;
    private final int  ADAPTER_REFRESH_UI=3;

    private TypeGridViewAdapter typeGridViewAdapter;

    List<Map<String, Object>> mainMapList = new ArrayList<Map<String, Object>>();

    List<Map<String, Object>> xuanxiuMapList = new ArrayList<Map<String, Object>>();

    DisplayMetrics dm;//用来获取屏幕的宽度和高度

    /**
     * The divisor used for both the grid's total width and its column width in
     * GRIDVIEW_REFRESH_UI.
     */
    private int NUM = 3;
    private int hSpacing = 10;//格子间隔

    public static ProfessionalClassRoomFragment newInstance() {

        ProfessionalClassRoomFragment fragment = new ProfessionalClassRoomFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom, container, false);
        // Taken from getContext() here, so it is valid only while the fragment is attached.
        context = getContext();
        getView(view);
        return view;
    }


    /**
     * Binds the views and then starts the request; the response in onSuccess drives everything
     * else on this screen.
     */
    private void getView(View view) {

        class_room_mainlist = (ListView) view.findViewById(R.id.class_room_mainlist);//课堂类型列表
        class_room_grid = (GridView) view.findViewById(R.id.class_room_grid);
        nodata_layout = (LinearLayout) view.findViewById(R.id.nodata_layout);
        data_layout = (LinearLayout) view.findViewById(R.id.data_layout);
        getDiseasesList();
    }


    /**
     * Asks for children of parent category 164 in threaded form, limited to 100 entries; onSuccess
     * recognises the reply by the same URL.
     */
    private void getDiseasesList() {
        Map<String, String> testMap = ObjectFactory.newHashMap();
        testMap.put("parent_id", "164");
        testMap.put("find", "threaded");
        testMap.put("limit", "100");
        request("http://appdev.api.example/categories/lists.json", testMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if (url.equals("http://appdev.api.example/categories/lists.json")) {
            Map<String, Object> mapS = JSON.parseObject(response, Map.class);
            mainMapList = MapUtil.getList(mapS,"datalist");
            Log.d("Tag", "-------mainMapList-------->" + mainMapList);
            if (mainMapList!=null && mainMapList.size()>0) {
                // The first main category's children become the grid data, which matches the
                // default selection of index 0 in both adapters.
                xuanxiuMapList = MapUtil.getList(mainMapList.get(0),"children");
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                if (xuanxiuMapList != null && xuanxiuMapList.size() > 0) {
                    // The first fragment shown is always StudyLifeFragment for the first child.
                    // This matches the position-0 rule in the grid's click listener.
                    replaceFragment(StudyLifeFragment.newInstance(), MapUtil.getString(MapUtil.getMap(xuanxiuMapList.get(0),"Category"),"id"));
                }
                // Sent whenever the main list has entries, even if the first category has no
                // children; the grid is then built from that null or empty list.
                reFreshUI.sendEmptyMessage(GRIDVIEW_REFRESH_UI);
            }


        }

    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * fragment.
     */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
                case GRIDVIEW_REFRESH_UI:
                    // A local DisplayMetrics is filled on every rebuild, so the sizes follow the
                    // current screen width.
                    DisplayMetrics dm=new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    float density= dm.density;

                    typeGridViewAdapter = new TypeGridViewAdapter(context,xuanxiuMapList);
                    int count = typeGridViewAdapter.getCount();
                    int columns;
                    // columns is count divided by 2, rounded up: 4 children give 2 columns, and 5
                    // give 3.
                    if (count % 2==0){
                        columns=count/2;
                    }else{
                        columns=count/2+1;
                    }
                    class_room_grid.setAdapter(typeGridViewAdapter);
                    // Width = (widthPixels - 150) times the column count, divided by NUM,
                    // multiplied before dividing in integer arithmetic. Example at 1080 px with 5
                    // children: columns 3, so (930 * 3) / 3 = 930 px. With 2 children: 930 * 2 / 3
                    // = 620 px.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dm.widthPixels-150)*(count <= 3 ? count : columns)/NUM, LinearLayout.LayoutParams.MATCH_PARENT);
                    class_room_grid.setLayoutParams(params);
                    // Each column gets (widthPixels - 300) / NUM; at 1080 px that is 780 / 3 = 260
                    // px. NO_STRETCH keeps it from growing to fill the grid width.
                    class_room_grid.setColumnWidth((dm.widthPixels-300)/NUM);
                    class_room_grid.setStretchMode(GridView.NO_STRETCH);
                    // Up to 3 children, each child gets its own column; past that, the column
                    // count is the rounded-up half computed above.
                    if (count <= 3){
                        class_room_grid.setNumColumns(count);
                    }else{
                        class_room_grid.setNumColumns(columns);
                    }
                    // A new listener is set on each rebuild, so it always reads the current
                    // xuanxiuMapList and typeGridViewAdapter fields.
                    class_room_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            Map<String,String> oneStudyMap = MapUtil.getMap(xuanxiuMapList.get(i), "Category");;//每个Category的类型
                            Log.d("oneStudyMaponeMap", "oneStudyMap===" + oneStudyMap);
                            // The highlight changes before the fragment swap, and
                            // notifyDataSetChanged redraws the cells so the new selection shows.
                            typeGridViewAdapter.setSelectIndex(i);
                            typeGridViewAdapter.notifyDataSetChanged();
                            // Only position 0 opens StudyLifeFragment; every other position opens
                            // ElectiveClassFragment. Both receive the child's "id" as the "msg"
                            // argument.
                            if (i==0){

                                replaceFragment(StudyLifeFragment.newInstance(), oneStudyMap.get("id"));
                            }else{

                                replaceFragment(ElectiveClassFragment.newInstance(), oneStudyMap.get("id"));
                            }
                        }
                    });

                    break;
                case ADAPTER_REFRESH_UI:

                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragments.clear();
    }




    /**
     * Does nothing unless mainMapList has entries. It builds the left category list and the
     * listener that switches the grid's children.
     */
    private void refreshHealthFile() {
        if (mainMapList != null && mainMapList.size() > 0) {
            classRoomAdapter = new ClassRoomAdapter(context,mainMapList);
            class_room_mainlist.setAdapter(classRoomAdapter);
            //课堂主类别点击
            class_room_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Marks the tapped main category as selected in the left list adapter.
                    classRoomAdapter.setNowSelectedIndex(i);
                    // Updates the grid adapter built in GRIDVIEW_REFRESH_UI, resets its selection to
                    // the first item, and rebuilds the grid for the new children when there are any.
                    xuanxiuMapList = MapUtil.getList(mainMapList.get(i), "children");
                    Log.d("TAG", "------aaa---->" + xuanxiuMapList);
                    typeGridViewAdapter.setUiDataList(xuanxiuMapList);
                    typeGridViewAdapter.setSelectIndex(0);//设置默认
                    if (xuanxiuMapList!=null && xuanxiuMapList.size()>0){//判断类型下有没有数据
                        nodata_layout.setVisibility(View.GONE);
                        data_layout.setVisibility(View.VISIBLE);
                        // Sending the grid message again rebuilds the adapter, width and columns,
                        // because the child count can differ between categories.
                        reFreshUI.sendEmptyMessage(GRIDVIEW_REFRESH_UI);
                        Map<String,String> CategoryMap = MapUtil.getMap(xuanxiuMapList.get(0),"Category");//每个Category的类型

                        // Like the first load, switching categories always opens StudyLifeFragment
                        // for the first child.
                        replaceFragment(StudyLifeFragment.newInstance(), MapUtil.getString(CategoryMap, "id"));

                    }else{
                        // With no children, the grid area is swapped for the empty-data layout,
                        // and the nested fragment stays as it was.
                        nodata_layout.setVisibility(View.VISIBLE);
                        data_layout.setVisibility(View.GONE);
                    }
                }
            });

        }
    }


    /**
     * No view ids are handled; every tap falls through to the default case.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }
    /**
     * 初始化Fragment
     */
    private void replaceFragment(Fragment fragment, String uid) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        Bundle  bundle = new Bundle();
        bundle.putString("msg", uid);
        fragment.setArguments(bundle);
        ft.commit();
    }

}
