/*
 * Shows two paged lists of people for one questionnaire (taken from the intent) and the user's
 * default company, and switches between them with two tab layouts. getData reads the intent and
 * user info, then requests page 1 of the yijieda list. That response starts page 1 of the weijieda
 * list, so the two initial loads run one after the other. isWhereHttp records whether the latest
 * request was the initial load (1), a pull-to-refresh (2) or a load-more (3), and onSuccessLoad
 * branches on it and on the URL. Data reaches the ListViews through the reFreshUI handler, which
 * rebuilds the adapters.
 */
package com.melmedex.app.balekanapp.ui.activity.testActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.reply.mylibrary.util.MyUtils;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.testadapter.JigouTestAdapter;
import com.melmedex.app.balekanapp.ui.adapter.testadapter.WeiceshiJIgouTestAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;
import java.util.Map;

/**
 * Description: 机构内测试情况
 */

public class JigouTestActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout yijieda_layout,weijieda_layout,yijieda_listlayout,weijieda_listlayout;
    private TextView jigou_name_text,test_name_text,yijieda_text,weijieda_text;
    private RelativeLayout lay_actionbar_left;
    private Context context;
    private  SpringView springView;
    /**
     * weiceshiUrl is built by getWeiceshijigouUser and compared in onSuccessLoad to recognise that
     * response, so it must be set before the matching response arrives.
     */
    private String ceshiId,jigouName,company_id,weiceshiUrl;
    private Map<String, String> quesMap;
    /**
     * True while the yijieda tab is showing; refresh and load-more use it to pick which list they
     * reload.
     */
    private boolean isweiyibool=true;
    private TextView tv_actionbar_title;
    private View vStatusBar;
    private MyListView yijieda_list,weijieda_list;
    private List<Map<String, Object>> testDatalist;
    private List<Map<String, String>> weiceshiList;
    private JigouTestAdapter jigouTestAdapter;
    private WeiceshiJIgouTestAdapter weiceshiJIgouTestAdapter;
    /**
     * Message codes sent to reFreshUI; each one picks which list's adapter is rebuilt.
     */
    private final int HEALTH_REFRESH_UI=1;
    private final int WEICESHI_REFRSH_UI=2;
    /**
     * position and weiceshiposition are 1-based page numbers, one per list; isWhereHttp is the
     * 1/2/3 request mode that onSuccessLoad reads.
     */
    private int position=1,weiceshiposition=1,isWhereHttp=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigou_test);
        AppManage.getAppManager().addActivity(this);
        MyUtils.fullScreen(this);
        context=this;
        initView();
    }

    private void initView() {
        vStatusBar = this.findViewById(R.id.v_statusbar);
        lay_actionbar_left = (RelativeLayout) this.findViewById(R.id.lay_actionbar_left);
        tv_actionbar_title= (TextView) this.findViewById(R.id.tv_actionbar_title);
        // Sizes the spacer view to the status bar height, because fullScreen lets content draw
        // under the status bar.
        setStatusBarHeight(getStatusBarHeight());
        tv_actionbar_title.setText("机构测试情况");
        jigou_name_text= (TextView) this.findViewById(R.id.jigou_name_text);
        test_name_text= (TextView) this.findViewById(R.id.test_name_text);
        yijieda_layout= (LinearLayout) this.findViewById(R.id.yijieda_layout);
        weijieda_layout= (LinearLayout) this.findViewById(R.id.weijieda_layout);
        yijieda_text= (TextView) this.findViewById(R.id.yijieda_text);
        weijieda_text= (TextView) this.findViewById(R.id.weijieda_text);
        yijieda_list= (MyListView) this.findViewById(R.id.yijieda_list);
        weijieda_list= (MyListView) this.findViewById(R.id.weijieda_list);
        yijieda_list.setFocusable(false);
        weijieda_list.setFocusable(false);
        yijieda_listlayout= (LinearLayout) this.findViewById(R.id.yijieda_listlayout);
        weijieda_listlayout= (LinearLayout) this.findViewById(R.id.weijieda_listlayout);
        springView= (SpringView) this.findViewById(R.id.spring_view);
        springView.setType(SpringView.Type.FOLLOW);
        // The refresh listener only reads fields when a gesture fires, so registering it before
        // getData runs is fine.
        setSpringViewOnclick();
        springView.setHeader(new DefaultHeader(this));
        springView.setFooter(new DefaultFooter(this));

        lay_actionbar_left.setOnClickListener(this);
        yijieda_layout.setOnClickListener(this);
        weijieda_layout.setOnClickListener(this);
        // Called last because getData writes into text views that are looked up above.
        getData();
    }

    private void getData() {
        // The intent payload is read as a string map; its "id" becomes the questionnaire id used
        // by both requests, and its "name" is displayed.
        quesMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("quesMapquesMap","quesMap=="+quesMap);
          ceshiId=MapUtil.getString(quesMap,"id");
        String ceshiName=MapUtil.getString(quesMap,"name");
        test_name_text.setText(ceshiName);
        Map<String,String> userMap=UserInfoManager.getInstance().getUserInfo();
        // default_company_id is sent with both requests, so every row shown is limited to this
        // company.
        company_id=MapUtil.getString(userMap,"default_company_id");
        jigouName=MapUtil.getString(userMap,"jigouname");
        jigou_name_text.setText(jigouName);
        // isWhereHttp is still 1 here, so this request shows the loading indicator and its
        // response chains the second list's first page.
        getJigouUser("1");
    }

    private void getJigouUser(String page) {
        // Only the initial load shows the loading dialog; refresh and load-more rely on the
        // SpringView animation, which onSuccessLoad ends.
        if (isWhereHttp==1){
        showLoading();}
        Map<String,String> testMap= ObjectFactory.newHashMap();
        testMap.put("questionnaire_id",ceshiId);
        testMap.put("recursive","1");
        testMap.put("group","ExamResult.creator");
        testMap.put("company_id",company_id);
        // Asks for 20 rows per page; page is the 1-based counter kept in position.
        testMap.put("limit","20");
        testMap.put("page",page);
        requestLoad("http://appdev.healthapp.example/Iosdroid/lists/ExamResult", testMap);
    }
    private void getWeiceshijigouUser(String page){
        Map<String,String> testMap= ObjectFactory.newHashMap();
        testMap.put("limit","20");
        testMap.put("page",page);
        testMap.put("email","notnull");
        // The questionnaire id and company id go into the URL path rather than the parameters; the
        // URL is kept in a field so the response can be matched.
        weiceshiUrl="http://appdev.healthapp.example/questionnaires/notExam/"+ceshiId+"/"+company_id;
        requestLoad(weiceshiUrl, testMap);
    }
    @Override
    public void onSuccessLoad(String url, String response){
        super.onSuccessLoad(url, response);
        // The string must match getJigouUser's URL exactly, or the response falls through to the
        // weiceshiUrl check.
        if(url.equals("http://appdev.healthapp.example/Iosdroid/lists/ExamResult")) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("getJigouUsergetJUser","getJigouUser=="+responseMap);
            // On a non-zero ret only the loading dialog is hidden and the lists keep their earlier
            // contents.
            if (MapUtil.getInt(responseMap,"ret")==0){
                Map<String,Object> contentMap=MapUtil.getMap(responseMap,"content");
                // Initial load: store the rows, post a rebuild, then request the second list. The
                // loading dialog stays up until that second response hides it.
                if (isWhereHttp==1){
                 testDatalist=MapUtil.getList(contentMap,"datalist");
                    Log.d("getUserThreeTestData","getUserThreeTestData="+testDatalist);
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                    getWeiceshijigouUser("1");
                }
                if (isWhereHttp==2){
                    // The old rows are cleared and the old adapter notified first.
                    // refreshHealthFile skips empty lists, so without this a refresh that returns
                    // no rows would keep showing stale rows.
                    if (testDatalist != null && testDatalist.size()>0) {
                        testDatalist.clear();
                        if (jigouTestAdapter != null) {
                            jigouTestAdapter.notifyDataSetChanged();
                        }
                    }
                testDatalist=MapUtil.getList(contentMap,"datalist");
                    Log.d("getUserThreeTestData","getUserThreeTestData="+testDatalist);
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                }
                // Load-more appends to the existing list and notifies the adapter. If no adapter
                // exists yet, the page becomes the first data and the adapter is built directly
                // instead of through the handler. An empty page only shows a toast; the page
                // counter already advanced in onLoadmore is left as is.
                if (isWhereHttp==3){
                    List<Map<String,Object>> responseMapList=MapUtil.getList(contentMap,"datalist");
                    if (responseMapList != null && responseMapList.size()>0) {
                        if (testDatalist == null || jigouTestAdapter == null) {
                            testDatalist = responseMapList;
                            refreshHealthFile();
                        } else {
                            testDatalist.addAll(responseMapList);
                            jigouTestAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast("没有更多的数据啦！");
                    }
                }
            }else {
                hideLoading();
            }
            // Refresh and load-more must end the SpringView animation here. The initial load never
            // started one.
            if (isWhereHttp!=1){
                springView.onFinishFreshAndLoad();
            }
        }else if(url.equals(weiceshiUrl)){
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("getJigouUsergetJUser","getJigouUser=="+responseMap);
            if (MapUtil.getInt(responseMap,"ret")==0){
                if (isWhereHttp==1) {
                    // This response keeps its rows under the top-level "User" key, not under
                    // "content" like the first list.
                    weiceshiList = MapUtil.getList(responseMap, "User");
                    reFreshUI.sendEmptyMessage(WEICESHI_REFRSH_UI);
                }
                // Same clear-then-replace as the first list, so an empty refresh leaves the
                // weijieda list blank rather than stale.
                if (isWhereHttp==2){
                    if (weiceshiList != null && weiceshiList.size()>0) {
                        weiceshiList.clear();
                        if (weiceshiJIgouTestAdapter != null) {
                            weiceshiJIgouTestAdapter.notifyDataSetChanged();
                        }
                    }
                    weiceshiList = MapUtil.getList(responseMap, "User");
                    reFreshUI.sendEmptyMessage(WEICESHI_REFRSH_UI);
                }
                if (isWhereHttp==3){
                    List<Map<String,String>> responseMapList=MapUtil.getList(responseMap,"User");
                    if (responseMapList != null && responseMapList.size()>0) {
                        if (weiceshiList == null || weiceshiJIgouTestAdapter == null) {
                            weiceshiList = responseMapList;
                            refreshWeiceshi();
                        } else {
                            weiceshiList.addAll(responseMapList);
                            weiceshiJIgouTestAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast("没有更多的数据啦！");
                    }
                }
            }
            // Here the initial two-step load ends, so the loading dialog is hidden whatever ret
            // was. Other modes end the spring animation instead.
            if (isWhereHttp==1) {
                hideLoading();
            }else {
                springView.onFinishFreshAndLoad();
            }
        }

    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("getJigouUsergetJUser","getJigouUser=="+responseMap);
        if (MapUtil.getInt(responseMap,"ret")==0){
            weiceshiList = MapUtil.getList(responseMap, "User");
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            reFreshUI.sendEmptyMessage(WEICESHI_REFRSH_UI);
        }
        hideLoading();
    }

    public  void setSpringViewOnclick() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the animation is stopped at once and no page counter changes.
                if (!Utils.isConnected(context)){
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                }else {
                    if (isweiyibool){
                        isWhereHttp=2;
                        // A refresh restarts paging at page 1 for the visible list only; the
                        // hidden list keeps its pages.
                        position=1;
                        getJigouUser("1");
                    }else {
                        isWhereHttp=2;
                        weiceshiposition=1;
                        getWeiceshijigouUser("1");
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (!Utils.isConnected(context)){
                    Toast("请检测网络情况！");
                    springView.onFinishFreshAndLoad();
                }else {
                    if (isweiyibool){
                        isWhereHttp=3;
                        // The counter is advanced before the request. For example, after the
                        // initial page 1, the first load-more asks for page 2 and the next one for
                        // page 3.
                        position=position+1;
                        getJigouUser(position+"");
                    }else {
                        isWhereHttp=3;
                        weiceshiposition=weiceshiposition+1;
                        getWeiceshijigouUser(weiceshiposition+"");
                    }
                }
            }
        });
    }
private void refreshWeiceshi(){
    // A new adapter is built on every call, and only when there are rows; with an empty list the
    // ListView keeps whatever adapter it had.
    if (weiceshiList!=null&&weiceshiList.size()>0){
        weiceshiJIgouTestAdapter=new WeiceshiJIgouTestAdapter(context,weiceshiList);
        weijieda_list.setAdapter(weiceshiJIgouTestAdapter);
    }
}
    private void refreshHealthFile(){
        if (testDatalist!=null&&testDatalist.size()>0){
            jigouTestAdapter=new JigouTestAdapter(context,testDatalist);
            yijieda_list.setAdapter(jigouTestAdapter);
            // A tap builds the payload for TheLastThreeTimesTestActivity. It takes the row's
            // Questionnaire map, adds the user's name, avatar, id and the company name, and passes
            // it on. That map is changed in place inside the row data.
            yijieda_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // testDatalist is read when the tap happens, so rows appended by load-more are
                    // reachable by position.
                    Map<String,Object> yeceshiMap=testDatalist.get(position);
                    Map<String,String> Questionnaire=MapUtil.getMap(yeceshiMap,"Questionnaire");
                    Map<String,String> userMap=MapUtil.getMap(yeceshiMap,"User");
                    Questionnaire.put("username",MapUtil.getString(userMap,"username"));
                    Questionnaire.put("avatar",MapUtil.getString(userMap,"avatar"));
                    Questionnaire.put("jigouname",jigouName);
                    Questionnaire.put("userid",MapUtil.getString(userMap,"id"));
                    IntentUtil.startActivity(JigouTestActivity.this, TheLastThreeTimesTestActivity.class,Questionnaire);
                }
            });
        }
    }
    public void setStatusBarHeight(int statusBarHeight) {
        // Changes the spacer's existing layout params so its width and other settings are kept.
        ViewGroup.LayoutParams params = vStatusBar.getLayoutParams();
        params.height = statusBarHeight;
        vStatusBar.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_actionbar_left:
                finish();
                break;
            case R.id.yijieda_layout:
                // Acts only when switching tabs. It swaps the two tabs' colours and the visibility
                // of the two list containers, and does not reload data.
                if (!isweiyibool){
                    isweiyibool=true;
                    yijieda_layout.setBackgroundResource(R.color.a6a6a);
                    yijieda_text.setTextColor(getResources().getColor(R.color.white_bg));
                    weijieda_layout.setBackgroundResource(R.color.white_bg);
                    weijieda_text.setTextColor(getResources().getColor(R.color.a6a6a));
                    yijieda_listlayout.setVisibility(View.VISIBLE);
                    weijieda_listlayout.setVisibility(View.GONE);

                }
                break;
            case R.id.weijieda_layout:
                if (isweiyibool){
                    isweiyibool=false;
                    yijieda_layout.setBackgroundResource(R.color.white_bg);
                    yijieda_text.setTextColor(getResources().getColor(R.color.a6a6a));
                    weijieda_layout.setBackgroundResource(R.color.a6a6a);
                    weijieda_text.setTextColor(getResources().getColor(R.color.white_bg));
                    yijieda_listlayout.setVisibility(View.GONE);
                    weijieda_listlayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity (the main thread), so
     * the adapter rebuilds always run on the UI thread.
     */
    private Handler reFreshUI =new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
                case WEICESHI_REFRSH_UI:
                    refreshWeiceshi();
                    break;
            }
        }
    };
}
