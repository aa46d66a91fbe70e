/*
 * Shows the signed-in user's questions split into a pending tab and an answered tab, plus
 * shortcuts for asking questions, reading help, sending feedback and contacting staff. Startup
 * first fetches the staff settings; that response stores the two staff id lists and calls getData,
 * whose role and membership checks choose the query filter. The list response is sorted by Qa
 * status into the pending and answered buckets. Selecting a tab copies one bucket into refreshList
 * and posts a message whose handler rebinds the ListView. A registered broadcast reloads the list,
 * and the feedback dialog posts its text to a separate endpoint.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.CheckboxListActivity;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.FindCustomerServiceActivity;
import com.melmedex.app.balekanapp.ui.activity.tiwenActivity.AnsUserQusActivity;
import com.melmedex.app.balekanapp.ui.activity.tiwenActivity.UserQuestionActivity;
import com.melmedex.app.balekanapp.ui.adapter.QuestionListAdapter;
import com.melmedex.app.balekanapp.ui.view.dialog.QunfaChatDialog;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 问题与解答界面
 */
public class QusAndAnsActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout left_top_button;
    private RelativeLayout to_be_answered_layout;//待回答问题
    private RelativeLayout already_answered_layout; //已回答问题
    private RelativeLayout data_layout;
    private TextView to_be_text_one;
    private TextView already_text_one;
    private TextView at_member_title;
    private ImageView view_one;
    private ImageView view_two;
    private ListView answer_list;
    private Context context;
    private LinearLayout find_yixue;
    private LinearLayout find_app;
    private LinearLayout find_zhidao;
    private LinearLayout find_bangzu;
    private LinearLayout search_layout;
    private QunfaChatDialog qunfaChatDialog;
    private String inputdata;
    private LinearLayout nodata_layout;
    private  String role;
    private String cate_id;
    private String tagstr;
     private String userid;
    /**
     * Message code posted by whereDown; the handler maps it to refreshHealthFile.
     */
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * Rows of the tab currently displayed; the adapter is built on it and the item-click handler
     * reads from it, so click positions index the rows of the active tab.
     */
    private List<Map<String,Object>> refreshList;
    /**
     * Questions whose Qa status is "0", filled by the list response and shown in the pending tab.
     */
    private List<Map<String,Object>> daijiedaiList;
    /**
     * Questions whose Qa status is "2", shown in the answered tab.
     */
    private List<Map<String,Object>> yijidaiList;
    private List<Map<String,Object>> searchList;
    private List<Map<String,Object>> questionDataList;
    private int daijiedaString;  //待回答问题的个数
    private int yijiedaString;   //已回答问题的个数
    private QuestionListAdapter questionListAdapter;
    /**
     * Comma-separated user ids of technical and medical staff, taken from the settings response;
     * getData and the search-bar check test membership by splitting on commas.
     */
    private String jishukefu;
    private String yixuekefu;
    private MyReceiver myReceiver;
    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * it uses that thread's looper and refreshHealthFile runs on the UI thread on a later loop
     * pass after whereDown posts.
     */
    private Handler reFreshUI = new Handler(){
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qus_and_ans);
        context = this;
        AppManage.getAppManager().addActivity(this);
        // initView ends by requesting the staff settings, and that response in turn triggers the
        // first question-list load.
        initView();
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the activity.
        registerMethod();
    }

    /**
     * 初始化界面
     */
    private void initView() {
      // Role and id come from the cached user info; getData, the kefu shortcut and the item-click
      // extras all use the values read here.
      role=UserInfoManager.getInstance().getUserInfo().get("roles");
        userid=UserInfoManager.getInstance().getUserInfo().get("id");
        refreshList= ObjectFactory.newArrayList();
        daijiedaiList= ObjectFactory.newArrayList();
         yijidaiList=ObjectFactory.newArrayList();
        searchList= ObjectFactory.newArrayList();
        search_layout=(LinearLayout)findViewById(R.id.search_layout);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        data_layout = (RelativeLayout) findViewById(R.id.data_layout);
        to_be_text_one = (TextView) findViewById(R.id.to_be_text_one);
        already_text_one = (TextView) findViewById(R.id.already_text_one);
        to_be_answered_layout = (RelativeLayout) findViewById(R.id.to_be_answered_layout);
        already_answered_layout = (RelativeLayout) findViewById(R.id.already_answered_layout);
        view_one = (ImageView) findViewById(R.id.view_one);
        view_two = (ImageView) findViewById(R.id.view_two);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        answer_list = (ListView) findViewById(R.id.answer_list);
        find_yixue = (LinearLayout) findViewById(R.id.find_yixue);
        find_app = (LinearLayout) findViewById(R.id.find_app);
        find_zhidao = (LinearLayout) findViewById(R.id.find_zhidao);
        find_bangzu = (LinearLayout) findViewById(R.id.find_bangzu);
        nodata_layout=(LinearLayout)findViewById(R.id.nodata_layout);

        find_yixue.setOnClickListener(this);
        find_app.setOnClickListener(this);
        find_zhidao.setOnClickListener(this);
        find_bangzu.setOnClickListener(this);
       to_be_answered_layout.setOnClickListener(this);
       already_answered_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        findViewById(R.id.find_kefu).setOnClickListener(this);
        findViewById(R.id.find_qunfa).setOnClickListener(this);
        // Starts with the pending tab highlighted, using the same colours onClick applies for that
        // tab.
        to_be_text_one.setTextColor(getResources()
                .getColor(R.color.phone_bg_text_color));
        already_text_one.setTextColor(getResources()
                .getColor(R.color.login_fist_text));
        view_one.setBackgroundColor(getResources()
                .getColor(R.color.phone_bg_text_color));
        view_two.setBackgroundColor(getResources()
                .getColor(R.color.fafafa));
        // The question list is not requested here; that request waits for the settings response
        // that supplies the staff id lists.
        getKehuUseridList();
    }


    /**
     * 获取问题列表
     *
     */
    private void getData() {
        // Both buckets are emptied before the request, while the tab counts and the displayed rows
        // stay unchanged until a successful response refills them.
        daijiedaiList.clear();
        yijidaiList.clear();

        // Chooses the filter: role "7" members of the medical list get cate_id "1", other role "7"
        // users get "0" with answer_uid, technical staff get "2", and everyone else gets "0" with
        // question_uid. Reads yixuekefu and jishukefu, so the settings response must have stored
        // them first.
        if (role.equals("7")) {
            // 1是医学 2是技术
            if (Arrays.asList(yixuekefu.split(",")).contains(userid)) {
                cate_id = "1";
            } else {
                cate_id = "0";
            }
            tagstr="answer_uid";
        } else if (Arrays.asList(jishukefu.split(",")).contains(userid)) {
            cate_id = "2";
            tagstr="answer_uid";  //是技术客服 获取问题列表需要加此参数
        } else {
            cate_id = "0";
            tagstr="question_uid";
        }
        Map<String, String> qusMap = ObjectFactory.newHashMap();
        qusMap.put("inajax", "1");
        // A "0" category sends the user id under tagstr instead of a category. Example: an
        // ordinary user with id 15 sends question_uid=15, a role "7" user outside the medical list
        // sends answer_uid=15, and a medical staff member sends cate_id=1 with no user id.
        if (cate_id =="0") {
            qusMap.put(tagstr, UserInfoManager.getInstance().getUserInfo().get("id"));
        } else {
            qusMap.put("cate_id", cate_id);
        }

        qusMap.put("type", "self");
        // The response is handled in the first branch of onSuccess, which matches on this same URL
        // string.
        request("http://appdev.healthqa.example/qas/lists.json", qusMap);
    }


    private void getKehuUseridList(){
        // The trailing space is part of the URL, and onSuccess matches on the identical string, so
        // both must change together.
        getrequest("http://appdev.healthqa.example/users/getsetting ",false);
    }

    @Override
    public void onSuccess(String url, String response) {
        // Each branch is chosen by exact comparison with the request URL, so one response goes to
        // at most one branch.
        super.onSuccess(url, response);
        /**
         * 问题列表数据
         */
        if (url.equals("http://appdev.healthqa.example/qas/lists.json")) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("BigClassDetailActivity", "responseMap====" + responseMap);
            int ret = MapUtil.getInt(responseMap, "ret");
            // Any other ret leaves the buckets empty from getData's clear and leaves the tab
            // labels unchanged.
            if (ret == 0) {
                questionDataList = MapUtil.getList(responseMap, "datalist");
                // Entries whose status is neither "0" nor "2" go into neither bucket and appear in
                // no tab. Example: statuses 0, 2, 1, 0 give a pending count of 2 and an answered
                // count of 1.
                for (Map<String, Object> questionMap : questionDataList) {
                    Map<String, String> qaMap = MapUtil.getMap(questionMap, "Qa");
                    if(MapUtil.getString(qaMap,"status").equals("0")){
                        daijiedaiList.add(questionMap);
                    }else if (MapUtil.getString(qaMap,"status").equals("2")){
                        yijidaiList.add(questionMap);
                    }
                }
                daijiedaString = daijiedaiList.size();
                yijiedaString = yijidaiList.size();
                to_be_text_one.setText("待解答问题（" + daijiedaString + "）");
                already_text_one.setText("已解答问题（" + yijiedaString + "）");
                // Every successful load selects the pending tab and shows its list.
                onClick(to_be_answered_layout); //进入页面时默认选择待解答按钮
            }
        }

        // Reply to submitYijianFankui; only success is reported to the user.
        if (url.equals("http://appdev.healthqa.example/feed_backs/add.json")) {
            Log.d("FEED_BACKSADD_URL", "FEED_BACKSADD_URL==" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(responseMap, "ret");
            if (ret == 0) {
                Toast("数据提交成功");
            }
        }

        /**
         * 客服ID列表
         */
        if (url.equals("http://appdev.healthqa.example/users/getsetting ")) {
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("getKehuUseridList", "getKehuUseridList==" + responseMap);
            // Both staff values are comma-separated id lists; a match in either one hides the
            // search bar.
            Map<String, String> dataMap = MapUtil.getMap(responseMap, "data");
            jishukefu = MapUtil.getString(dataMap, "jishukefu");
            yixuekefu = MapUtil.getString(dataMap, "yixuekefu");
            if(Arrays.asList(jishukefu.split(",")).contains(userid)){
                search_layout.setVisibility(View.GONE);
            }else if(Arrays.asList(yixuekefu.split(",")).contains(userid)){
                search_layout.setVisibility(View.GONE);
            }
            // The list is loaded only after the staff lists are stored, because getData splits
            // them.
            getData();
        }
    }

    /**
     *按状态切换问题列表
     */
    private void whereDown(String  stutas){
        // Clearing first keeps a tab switch from mixing rows of both buckets; a status other than
        // "0" or "2" leaves the list empty and posts nothing.
        refreshList.clear();
if(stutas .equals( "0")){
           refreshList.addAll(daijiedaiList);
           // Posting instead of calling directly defers the redraw to the handler's next pass.
           reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
        if (stutas .equals ("2")){
            refreshList.addAll(yijidaiList);
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }
    /**
     * 刷新界面
     */
    private void refreshHealthFile() {
        // An empty tab shows the no-data layout and hides the list without touching the adapter.
        if (refreshList.size() > 0 &&refreshList != null) {
            nodata_layout.setVisibility(View.GONE);
            answer_list.setVisibility(View.VISIBLE);
            // The adapter and click listener are created on the first non-empty refresh; later
            // refreshes only hand the current rows to notifadata.
            if (questionListAdapter == null) {
                questionListAdapter = new QuestionListAdapter(context, refreshList);
                answer_list.setAdapter(questionListAdapter);
                answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The extras combine the question's Qa fields with the asker's company
                        // name and group id, the viewer's role, and the fixed values bigtype "1"
                        // and typequs "0".
                        Map<String, Object> questionMap = refreshList.get(position);
                        Map<String, String> allQuestionMap = ObjectFactory.newHashMap();
                        Map<String, String> queMap = MapUtil.getMap(questionMap, "Qa");
                        Map<String, String> allMap = MapUtil.getMap(questionMap, "QuestionUser");
                        Map<String, String> companyMap = MapUtil.getMap(allMap, "Company");
                        String companyName = MapUtil.getString(companyMap, "name");
                        String groupid=MapUtil.getString(companyMap,"groupid");
                        allQuestionMap.putAll(queMap);
                        allQuestionMap.put("bigtype", "1");
                        allQuestionMap.put("role_id",role);
                        allQuestionMap.put("typequs","0");
                        allQuestionMap.put("groupid",groupid);
                        allQuestionMap.put("Company", companyName);
                        IntentUtil.startActivity(context, AnsUserQusActivity.class, allQuestionMap);
                    }

                });
            } else {
                Log.d("ssdsdrefreshListefdfdf","refreshList=="+refreshList.size());
                questionListAdapter.notifadata(refreshList);
            }

        } else {
            nodata_layout.setVisibility(View.VISIBLE);
            answer_list.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tab cases swap the highlight colours and show the matching bucket; onSuccess
            // also calls this with the pending layout to reset the selection after each load.
            case R.id.left_top_button:
                this.finish();
                break;
            case R.id.to_be_answered_layout:
                to_be_text_one.setTextColor(getResources()
                        .getColor(R.color.phone_bg_text_color));
                already_text_one.setTextColor(getResources()
                        .getColor(R.color.login_fist_text));
                view_one.setBackgroundColor(getResources()
                        .getColor(R.color.phone_bg_text_color));
                view_two.setBackgroundColor(getResources()
                        .getColor(R.color.fafafa));
                whereDown("0");
                break;
            case R.id.already_answered_layout:
                to_be_text_one.setTextColor(getResources()
                        .getColor(R.color.login_fist_text));
                already_text_one.setTextColor(getResources()
                        .getColor(R.color.phone_bg_text_color));
                view_one.setBackgroundColor(getResources()
                        .getColor(R.color.fafafa));
                view_two.setBackgroundColor(getResources()
                        .getColor(R.color.phone_bg_text_color));
                whereDown("2");  //已解答
                break;
            // Both consult shortcuts open the same question screen and differ only in the fixed
            // answerId, the category (1 medical, 2 technical) and the title.
            case R.id.find_yixue:
                Map<String, String> ansMap = ObjectFactory.newHashMap();
                ansMap.put("answerId", "250");
                ansMap.put("cateid", "1");//分类为1 医学
                ansMap.put("titlename", "医学专业问题咨询");
                IntentUtil.startActivity(this, UserQuestionActivity.class, ansMap);
                break;
            case R.id.find_app:
                Map<String, String> anssMap = ObjectFactory.newHashMap();
                anssMap.put("answerId", "223");
                anssMap.put("cateid", "2");//app分类为2 技术
                anssMap.put("titlename", "APP操作问题咨询");
                IntentUtil.startActivity(this, UserQuestionActivity.class, anssMap);
                break;
            case R.id.find_zhidao:
                IntentUtil.startActivity(context, HelpAndExplanationActivity.class, null);
                break;
            case R.id.find_bangzu:
                showDialog("帮助与建议");
                break;
            case R.id.find_kefu: //从本机构找客服
                Map<String, String> kefuMap = ObjectFactory.newHashMap();
                // Passes the user's default company id, and passes the user's own id as the chat
                // target.
                kefuMap.put("jigouid", UserInfoManager.getInstance().getUserInfo().get("default_company_id"));
                kefuMap.put("typeinto", "1");
                kefuMap.put("toChatUsername", userid);
                IntentUtil.startActivity(context, FindCustomerServiceActivity.class, kefuMap);
                break;
            case R.id.find_qunfa: //群发消息给所在机构的学习群
                IntentUtil.startActivity(context, CheckboxListActivity.class, null);

                break;
        }
    }

    /**
     * Builds a new dialog on each call. The button set through setCancelButtonOnClickListener
     * reads the typed text and submits it only when it is non-empty and the title is the
     * help-and-suggestions title; it dismisses the dialog in every case.
     */
    private void showDialog(String titlestr){
        qunfaChatDialog = new QunfaChatDialog(context);
        qunfaChatDialog.setTitle_text(titlestr);
        qunfaChatDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputdata = qunfaChatDialog.getSendDetail();
                Log.d("inputdata", "inputdata" + inputdata);
                if (Utils.isEmpty(inputdata)) {
                } else {
                    if (titlestr .equals("帮助与建议")){
                    submitYijianFankui(inputdata);
                    }
                }
                qunfaChatDialog.dismiss();
            }
        });
    }
    //帮助与意见提交数据
    private void submitYijianFankui(String inputStr){
        Map<String,String> yijianMap=ObjectFactory.newHashMap();
        // The text is sent as the feedback name form field, and the reply is handled in onSuccess.
        yijianMap.put("data[FeedBack][name]",inputStr);
        yijianMap.put("inajax","1");
        request("http://appdev.healthqa.example/feed_backs/add.json",yijianMap);
    }

    /**
     * 注册广播
     */
    private void registerMethod() {
        // Listens for the action added below; on receipt, the question list is reloaded through
        // getData.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.myClientActivity.userquestionactivity.tijiayixuewenti");
       registerReceiver(myReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.myClientActivity.userquestionactivity.tijiayixuewenti".equals(action)) {

                // Re-runs the full query, so the counts, the tab labels and the pending selection
                // are rebuilt when the response arrives.
                getData();   //刷新数据
          }
        }
    }

}
