/*
 * Shows the sub-items passed in the "text" argument as a list, but only to users with access.
 * fetchData parses the JSON argument and grants access when the user's default_company_id matches
 * an id in its "Company" list or the user's roles is "7" or "8". It then requests the course list
 * for the "Modelcate" id. onSuccess stores the returned courses through myDataBase and posts to
 * reFreshUI, which rebuilds the list adapter from the argument's "children" rather than from the
 * response; a swipe repeats the request.
 */
package com.melmedex.app.balekanapp.ui.fragment.bigClassFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.StudaySectionAtherActivity;
import com.melmedex.app.balekanapp.ui.adapter.bigclassadapter.QianjinZhuanlanAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.net.BasePageFragment;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class QianjinFragment extends BasePageFragment implements View.OnClickListener{

    private Context context;
    private final int BIGCLASS_REFRESH_UI = 1; // 刷新大班课数据

    private ImageView zhibo_image;
    private MyListView myQianjinListView;
    private ScrollView alllineralayout;
    private RelativeLayout no_quanxian_layout;



    private String textStr = "";
    /**
     * The argument map parsed in fetchData; "Company", "children" and "Modelcate" are read from
     * it.
     */
    private Map<String, Object> textMap;
    private MyDataBase myDataBase;
    private QianjinZhuanlanAdapter adapter;
    private List<Map<String, Object>> zhuanlanziitemList;
    private List<Map<String, Object>> zhuanlanclassseeList;
    /**
     * Becomes true once either access check passes, and nothing sets it back to false.
     */
    private boolean islook = false;

    private SwipeRefreshLayout refresh_layout = null; // 下拉刷新
    /**
     * Set by the first swipe so refreshBigClass knows to stop the spinner; the initial load leaves
     * it false.
     */
    private boolean isrefresh = false;

    private String cate_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_qianjin, container, false);
        context = mCtx;
        myDataBase = MyDataBase.getInstance(mCtx);
        getinitView(view);
        return view;
    }

    @Override
    public void fetchData() {
        zhuanlanziitemList = ObjectFactory.newArrayList();
        zhuanlanclassseeList = ObjectFactory.newArrayList();
        // newInstance stored the map as a JSON string, so it is parsed back here.
        textStr = getArguments().getString("text");
        textMap = JSONObject.parseObject(textStr, Map.class);
        Log.d("cate_idcate_id", "initData=="+textMap);
        zhuanlanclassseeList = MapUtil.getList(textMap, "Company");
        zhuanlanziitemList = MapUtil.getList(textMap, "children");
        cate_id = MapUtil.getString(MapUtil.getMap(textMap, "Modelcate"), "id");
        // equals is called on the user's value, so the user info must hold default_company_id
        // whenever the company list is non-empty; the loop stops at the first matching company.
        String default_company_id = UserInfoManager.getInstance().getUserInfo().get("default_company_id");
        if (zhuanlanclassseeList != null && zhuanlanclassseeList.size() > 0) {
            for (int i = 0; i < zhuanlanclassseeList.size(); i++){
                if (default_company_id.equals(MapUtil.getString(zhuanlanclassseeList.get(i),"id"))){
                    islook = true;
                    break;
                }
            }
        }
        String roles = UserInfoManager.getInstance().getUserInfo().get("roles");
        // Roles "7" and "8" see the content even without a matching company.
        if (roles.equals("7") || roles.equals("8")){
            islook = true;
        }
        if (islook){
            no_quanxian_layout.setVisibility(View.GONE);
            alllineralayout.setVisibility(View.VISIBLE);
            getBigClassList();
        }else {
            no_quanxian_layout.setVisibility(View.VISIBLE);
            // Without access the swipe layout is hidden as well, so this screen sends no request.
            refresh_layout.setVisibility(View.GONE);
            alllineralayout.setVisibility(View.GONE);
        }
    }

    private void getinitView(View view) {
        myQianjinListView = (MyListView) view.findViewById(R.id.qianjin_list);
        myQianjinListView.setFocusable(false);
        zhibo_image = (ImageView) view.findViewById(R.id.zhibo_image);
        alllineralayout = (ScrollView) view.findViewById(R.id.alllineralayout);
        no_quanxian_layout = (RelativeLayout) view.findViewById(R.id.no_quanxian_layout);
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.chat_swipe_layout);
        refresh_layout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        zhibo_image.setOnClickListener(this);
        //下拉刷新
        setRefreshLayoutListener();
    }

    protected void setRefreshLayoutListener() {
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                isrefresh = true;
                getBigClassList();
            }
        });
    }

    /*
     * 获得课程列表
     * */
    private void getBigClassList(){
        Map<String, String> bigClassMap = ObjectFactory.newHashMap();
        bigClassMap.put("cate_id", cate_id);
        // Only cate_id is sent, with no page or limit.
        request("http://appdev.example/courses/lists.json", bigClassMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if (url.equals("http://appdev.example/courses/lists.json")){
            Map rspMap = JSON.parseObject(response, Map.class);
            List<Map<String, Object>> bigClassList = MapUtil.getList(rspMap, "datalist");
            Log.d("COURSES_LISTS", "COURSES_LISTS"+ bigClassList);
            // The whole response is handed to myDataBase; the list shown here is not built from
            // it.
            myDataBase.setblkClassListSql(bigClassList);
            reFreshUI.sendEmptyMessage(BIGCLASS_REFRESH_UI);
        }
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case BIGCLASS_REFRESH_UI:
                    refreshBigClass();
                    break;
            }
        }
    };

    /*
    * 刷新大班课视图
    * */
    private void refreshBigClass(){
        // The adapter is rebuilt from zhuanlanziitemList on every reply, so a swipe redraws the
        // same argument data.
        adapter = new QianjinZhuanlanAdapter(mCtx, zhuanlanziitemList);
        myQianjinListView.setAdapter(adapter);
        if (isrefresh){
            refresh_layout.setRefreshing(false);
        }
    }


    /*
   *接收传过来的值
   * */
    public static QianjinFragment newInstance(Map<String, Object> text) {
        Bundle bundle = new Bundle();
        // The map travels as a JSON string under "text", and fetchData parses it back.
        String textJson = JSON.toJSONString(text);
        bundle.putString("text", textJson);
        QianjinFragment blankFragment = new QianjinFragment();
        blankFragment.setArguments(bundle);
        return blankFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhibo_image:
                Map<String, String> textMap = ObjectFactory.newHashMap();
                // The tap always opens StudaySectionAtherActivity with the fixed id "7" and name,
                // whatever the argument data.
                textMap.put("id", "7");
                textMap.put("name", "千金专栏");
                IntentUtil.startActivity(mCtx, StudaySectionAtherActivity.class, textMap);
                break;
        }
    }
}
