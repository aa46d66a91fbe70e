/*
 * Lists the unanswered questions of one course and lets staff answer, publish or delete them. It
 * fetches questions from the lists endpoint and keeps those with status "0"; for roles 9 and 10 it
 * also keeps only the user's own questions. Every network reply arrives in onSuccess, which picks
 * a branch by comparing the URL with fixed endpoints and with the answer and delete URLs held in
 * fields. Those fields must therefore be set before their request goes out. Publishing runs as a
 * chain: a default answer, then a course message, then a broadcast and finish.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.content.Context;
import android.content.Intent;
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
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.adapter.QuestionBigclassVideoListAdapter;
import com.melmedex.app.balekanapp.ui.view.dialog.EditBigClassStatusDialog;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class BigClassDaijiedaListActivity extends BaseActivity implements View.OnClickListener {

    private EditBigClassStatusDialog editBigClassStatusDialog;
    private ListView question_list;
    private LinearLayout nodata_layout;
    private TextView at_member_title;
    private LinearLayout left_top_button;
    /**
     * Holds only status "0" rows, in server order. The adapter and both click listeners index into
     * it by list position. It is appended to and never cleared, and it starts empty because
     * getQusList runs once from onCreate.
     */
    private List<Map<String, Object>> daijiedaQuestionList;
    private Map<String, String> qsqMap;
    private Context mContext;
    private String cate_id, role_id, hasVideo, bigType, qsqName, wentiId;
    private QuestionBigclassVideoListAdapter questionBigclassVideoListAdapter;
    /**
     * Set by the long-press listener and read later, when the delete reply arrives, to know which
     * row to drop.
     */
    private int deleteposition;
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * Stays empty until submitQusetion sets it. onSuccess compares reply URLs with it, and an
     * empty value matches no endpoint.
     */
    private String requestQustionUrl = "";
    private String deleteWentiUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_class_daijieda_list);
        mContext = this;
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        daijiedaQuestionList = ObjectFactory.newArrayList();
        left_top_button = (LinearLayout)findViewById(R.id.left_top_button);
        at_member_title = (TextView)findViewById(R.id.at_member_title);
        question_list = (ListView)findViewById(R.id.question_list);
        nodata_layout = (LinearLayout)findViewById(R.id.nodata_layout);
        left_top_button.setOnClickListener(this);

        getData();
    }

    private void getData(){
        // The launching intent carries a string map. data_id becomes the course id sent with every
        // request, and has_video and role_id later decide what a row tap does.
        qsqMap = (Map<String, String>)IntentUtil.getData(getIntent());
        cate_id = MapUtil.getString(qsqMap, "data_id");
        role_id = MapUtil.getString(qsqMap, "role_id");
        hasVideo = MapUtil.getString(qsqMap, "has_video");
        bigType = MapUtil.getString(qsqMap, "bigtype");
        getQusList();
    }

    private void getQusList(){
        Map<String, String> qusMap = ObjectFactory.newHashMap();
        qusMap.put("model", "Course");
        qusMap.put("data_id", cate_id);
        // Asks for at most 100 questions in a single request. Nothing here requests further pages.
        qusMap.put("limit", "100");
        Log.d("BigClassDetailActivity", "qusMap====" + qusMap + "------" + "http://api.example/qas/lists.json");
        request("http://api.example/qas/lists.json", qusMap);
    }

    private void deleteWenti(String wtid){
        Map<String, String> qusMap = ObjectFactory.newHashMap();
        // Stored in a field so onSuccess can recognise the reply. A second delete sent before the
        // first reply overwrites it, so only the later reply is matched.
        deleteWentiUrl = "http://api.example/qas/delete/" + wtid + ".json";
        request(deleteWentiUrl, qusMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Parses every reply into a map before dispatching, whichever endpoint it came from.
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if(url.equals("http://api.example/qas/lists.json")){
            Log.d("QASLISTURLQASLISTURL", "responseMap====" + responseMap);
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                List<Map<String, Object>> questionDataList = MapUtil.getList(responseMap, "datalist");
                String roleid = UserInfoManager.getInstance().getUserInfo().get("roles");
                String userid = UserInfoManager.getInstance().getUserInfo().get("id");
                if (questionDataList != null && questionDataList.size() > 0) {
                    for (Map<String, Object> itemMap : questionDataList) {
                        Map<String, String> qaitemMap = MapUtil.getMap(itemMap, "Qa");
                        String statusStr = MapUtil.getString(qaitemMap, "status");
                        // Example: the user has roles "9" and id "12", and three status "0" items
                        // have question_uid "12", "7" and "12". Two rows are kept. Any other role
                        // would keep all three.
                        if ("0".equals(statusStr)) {
                            // Roles 9 and 10 only see the questions they asked themselves
                            if ("9".equals(roleid) || "10".equals(roleid)) {
                                if (userid.equals(MapUtil.getString(qaitemMap, "question_uid"))) {
                                    daijiedaQuestionList.add(itemMap);
                                }
                            } else {
                                daijiedaQuestionList.add(itemMap);
                            }
                        }
                    }

                }
                // Posted even when no rows were kept, so the refresh step can switch to the
                // no-data layout.
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }
        }else if(url.equals("http://api.example/course_msgs/add.json")){
            Log.d("COURSE_MSGS_ADDURL", "COURSE_MSGS_ADDURL" + response);
            if("0".equals(MapUtil.getString(responseMap, "ret"))){
                // Last step of the publish chain: after the course message is accepted, it
                // notifies listeners and closes this screen.
                sendAddMedication();
                finish();
            }
        }else if(url.equals(requestQustionUrl)){
            Log.d("refreshHealthFile", "refreshHealthFileresposeMap" + url + "-----" + response);
            if("0".equals(MapUtil.getString(responseMap, "ret"))){
                // The default answer was accepted, so the matching course message is posted next.
                // On failure the server's msg text is shown instead.
                sendTextMessage();
            }else {
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        }else if(url.equals(deleteWentiUrl)){
            Log.d("deleteWentiUrl", "deleteWentiUrl" + url + "-----" + response);
            if("0".equals(MapUtil.getString(responseMap, "ret"))){
                // deleteposition is an int, so this removes by index. The adapter is then handed
                // the shortened list to redraw.
                daijiedaQuestionList.remove(deleteposition);
                questionBigclassVideoListAdapter.notifachangedata(daijiedaQuestionList);
            }
            Toast(MapUtil.getString(responseMap, "msg"));
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler reFreshUI = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
            }
        }
    };

    private void refreshHealthFile(){
        // Builds a new adapter and new listeners on each refresh, bound to the shared list,
        // whenever it holds any row.
        if(daijiedaQuestionList.size() > 0 && daijiedaQuestionList != null){
            nodata_layout.setVisibility(View.GONE);
            question_list.setVisibility(View.VISIBLE);
            questionBigclassVideoListAdapter = new QuestionBigclassVideoListAdapter(mContext, daijiedaQuestionList);
            question_list.setAdapter(questionBigclassVideoListAdapter);
            question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> questionMap = daijiedaQuestionList.get(position);
                    Log.d("questionDataList", "questionDataList===" + questionMap);
                    Map<String, String> allQuestionMap = ObjectFactory.newHashMap();
                    Map<String, String> queMap = MapUtil.getMap(questionMap, "Qa");
                    // The company name is read two levels down, from QuestionUser and then
                    // Company. If either level is absent, the value passed on is whatever MapUtil
                    // returns for a missing key.
                    Map<String, String> CompanyMap = MapUtil.getMap(MapUtil.getMap(questionMap, "QuestionUser"), "Company");
                    // Saves the tapped question's name and id in fields, because the publish
                    // dialog and the messages built after it read them later.
                    qsqName = MapUtil.getString(queMap, "name");
                    wentiId = MapUtil.getString(queMap, "id");
                    // When has_video is "0", the tap opens the answer screen with the question
                    // fields plus course context. Otherwise, only when role_id is not "0", it
                    // offers to publish the question.
                    if (hasVideo.equals("0")) {
                        allQuestionMap.putAll(queMap);
                        allQuestionMap.put("bigtype", bigType);
                        allQuestionMap.put("role_id", role_id);
                        allQuestionMap.put("model", "Course");
                        allQuestionMap.put("typequs", "0");
                        allQuestionMap.put("status", "0");
                        allQuestionMap.put("groupid", cate_id);
                        allQuestionMap.put("Company", MapUtil.getString(CompanyMap, "name"));
                        IntentUtil.startActivity(mContext, AnswerQuestionActivity.class, allQuestionMap);
                    } else {
                        if(!role_id.equals("0")){
                            showDialog();
                        }
                    }
                }
            });
            // Long-press deletion is attached only when role_id is not "0". Role "0" gets a list
            // that only responds to taps.
            if(!role_id.equals("0")){
                qasListLongClick();
            }
        }else{
            nodata_layout.setVisibility(View.VISIBLE);
            question_list.setVisibility(View.GONE);
        }
    }

    private void qasListLongClick(){
        question_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteposition = position;
                // Reads the question id from the row's Qa map at the pressed position, before the
                // dialog opens.
                String wenTiidStr = MapUtil.getString(MapUtil.getMap(daijiedaQuestionList.get(position), "Qa"), "id");
                showDeleteDialog(wenTiidStr);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for this touch.
                return true;
            }
        });
    }

    private void showDeleteDialog(final String wtid){
        // The listener passed to setCancelButtonOnClickListener is the one that performs the
        // delete, then dismisses. The other listener only dismisses.
        editBigClassStatusDialog = new EditBigClassStatusDialog(mContext);
        String titleStr = "是否删除此条问题？";
        String sureDetailStr = "删除的问题将无法恢复！请谨慎删除！";
        editBigClassStatusDialog.seteditTitle(titleStr);
        editBigClassStatusDialog.seteditSureDetail(sureDetailStr);
        editBigClassStatusDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWenti(wtid);
                editBigClassStatusDialog.dismiss();
            }
        });
        editBigClassStatusDialog.dimissThisDialogOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBigClassStatusDialog.dismiss();
            }
        });
    }

    private void showDialog(){
        // Same dialog layout as for deletion. Here the listener passed to
        // setCancelButtonOnClickListener starts the publish chain through submitQusetion.
        editBigClassStatusDialog = new EditBigClassStatusDialog(mContext);
        String titleStr = "是否公示此条问题？";
        String sureDetailStr = "公示的问题将会出现在直播解答中！可以在直播解答中通过文字，语音，图片进行解答";
        editBigClassStatusDialog.seteditTitle(titleStr);
        editBigClassStatusDialog.seteditSureDetail(sureDetailStr);
        editBigClassStatusDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQusetion();
                editBigClassStatusDialog.dismiss();
            }
        });
        editBigClassStatusDialog.dimissThisDialogOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBigClassStatusDialog.dismiss();
            }
        });
    }

    private void sendTextMessage(){
        Map<String, String> params = ObjectFactory.newHashMap();
        // msg_text is a JSON string, not plain text. cate_id is fixed at "4" and course_id carries
        // the course's data_id. The reply is handled by the course_msgs/add branch of onSuccess.
        params.put("msg_text", sendQuestionMessage());
        params.put("cate_id", "4");
        params.put("course_id", cate_id);
        params.put("inajax", "1");
        Log.d("params", "params" + params);
        request("http://api.example/course_msgs/add.json", params);
    }

    private String sendQuestionMessage() {
        // Combines the tapped question's fields (qsqName, wentiId) with the logged-in user's
        // username and jigouname, plus the current time string.
        JSONObject json = new JSONObject();
        json.put("name", qsqName);
        json.put("teachername", UserInfoManager.getInstance().getUserInfo().get("username"));
        json.put("Company", UserInfoManager.getInstance().getUserInfo().get("jigouname"));
        json.put("qusname","默认答案");
        json.put("time", TimeUtils.getCurTimeString());
        json.put("wentiid", wentiId);
        json.put("data_id", cate_id);
        return json.toString();
    }

    private void submitQusetion() {
        // Uses the id of the most recently tapped question. The URL is stored before the request
        // so the reply can be routed back to the sendTextMessage step.
        requestQustionUrl = "http://api.example/qas/answer/" + wentiId + ".json";
        Map<String, String> questionMap = ObjectFactory.newHashMap();
        // Posts a fixed default answer text as the content field of the form.
        questionMap.put("data[Qa][content]", "默认答案");
        questionMap.put("inajax", "1");
        Log.d("requestQustionUrl", "requestQustionUrl" + requestQustionUrl + "-----------" + questionMap);
        request(requestQustionUrl, questionMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
        }
    }

    public void sendAddMedication(){
        Intent intent = new Intent();
        // Sends a broadcast with this action string, so any receiver registered for it learns a
        // question was published. It is sent just before this activity finishes.
        intent.setAction("com.bigClassActivity.bigClassActivity.BigClassVideoActivity");
        sendBroadcast(intent);
    }
}
