/*
 * A screen where the user picks who should get a question, opens the help material, or sends
 * feedback through a text-entry dialog. Intent data supplies an id, an entry type and a chat
 * username. onClick chooses the recipient id and builds the dialog, and the dialog's button
 * listener posts either feedback or a question. onSuccess routes each server reply by its URL. A
 * successful question from entry type "1" triggers a push message to the chosen recipient, while
 * entry type "2" closes the screen.
 */
package com.melmedex.app.balekanapp.ui.activity.eMActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.HelpAndExplanationActivity;
import com.melmedex.app.balekanapp.ui.view.dialog.QunfaChatDialog;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;

public class FindCustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_top_button;
    private Context context;
    private RelativeLayout find_kangkang,find_lele,find_tuwen,find_help;
    /**
     * Holds the intent extras, which getData reads once during setup.
     */
    private Map<String,String> questionMap;
    /**
     * Sent as company_id when typeinto is "1" and as the course data_id when it is "2".
     */
    private String jigouId;
    /**
     * Any value other than "1" or "2" still posts the question, but with neither id field and with
     * no follow-up after success.
     */
    private String typeinto;
    private QunfaChatDialog qunfaChatDialog;
    private String inputdata;
    /**
     * Starts empty and is set by the recipient rows in onClick. It is read later, when the dialog
     * submits and when the push message is built.
     */
    private String answerId = "";//回答者id
    private String toChatUsername;
    /**
     * Set from data.Qa.id of a successful question reply and embedded in the push message.
     */
    private String wentiId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_customer_service);
        context = this;
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView(){
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        find_kangkang = (RelativeLayout) findViewById(R.id.find_kangkang);
        find_lele = (RelativeLayout) findViewById(R.id.find_lele);
        find_tuwen = (RelativeLayout) findViewById(R.id.find_tuwen);
        find_help = (RelativeLayout) findViewById(R.id.find_help);
        left_top_button.setOnClickListener(this);
        find_kangkang.setOnClickListener(this);
        find_lele.setOnClickListener(this);
        find_tuwen.setOnClickListener(this);
        find_help.setOnClickListener(this);
        getData();
    }

    private void getData(){
        questionMap = (Map<String, String>) IntentUtil.getData(getIntent());
        jigouId = MapUtil.getString(questionMap, "jigouid");
        typeinto = MapUtil.getString(questionMap, "typeinto");
        toChatUsername =  MapUtil.getString(questionMap, "toChatUsername");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
            case R.id.find_kangkang:
                showDialog("提交问题给康康");
                // Assigned after showDialog returns, but the dialog's listener reads answerId only
                // when the user submits, so the value is in place by then.
                answerId = "250";//康康
                break;
            case R.id.find_lele:
                showDialog("提交问题给乐乐");
                answerId = "223";//乐乐
                break;
            case R.id.find_tuwen:
                    IntentUtil.startActivity(context,HelpAndExplanationActivity.class,null);
                break;
            case R.id.find_help:
                // Leaves answerId unchanged; the title string alone routes this dialog to the
                // feedback request.
                showDialog("帮助与建议");
                break;
                default:
                break;
        }
    }
    /**弹dialog*/
    private void showDialog(final String titlestr){
        qunfaChatDialog = new QunfaChatDialog(context);
        qunfaChatDialog.setTitle_text(titlestr);

        // The cancel button's listener is what submits. It dismisses the dialog on every tap, so
        // empty input just closes it without any request.
        qunfaChatDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because sendMessage reads it again after the server answers.
                inputdata = qunfaChatDialog.getSendDetail();
                Log.d("inputdata","inputdata"+inputdata);
                if(!Utils.isEmpty(inputdata)){//不为空时
                    // The branch compares the title text, so this literal must match the one
                    // passed from onClick for the help row.
                    if(titlestr.equals("帮助与建议")){
                        submitYijianFankui(inputdata);
                    }else{
                        submitQuestion(inputdata);
                    }
                }
                qunfaChatDialog.dismiss();
            }
        });

    }

    /**提交意见反馈*/
    private void submitYijianFankui(String name){
        Map<String, String> yijianMap = ObjectFactory.newHashMap();
        yijianMap.put("data[FeedBack][name]", name);
        yijianMap.put("inajax", "1");
        request("http://appdev.service.example/feed_backs/add.json", yijianMap);
    }

    /**提交问题*/
    private void submitQuestion(String name){
        // This local map shadows the field of the same name, so the intent data stays untouched.
        Map<String, String> questionMap = ObjectFactory.newHashMap();
        questionMap.put("data[Qa][name]", name);
        questionMap.put("data[Qa][answer_uid]", answerId);
        questionMap.put("inajax", "1");
        // For example, typeinto "1" with jigouId "12" adds company_id=12, while "2" adds
        // model=Course and data_id=12 instead.
        if(typeinto.equals("1")){
            questionMap.put("data[Qa][company_id]", jigouId);//机构要传
        }
        if(typeinto.equals("2")){
            questionMap.put("data[Qa][model]", "Course");//课程要传
            questionMap.put("data[Qa][data_id]", jigouId);//课程要传
        }
        request("http://appdev.service.example/qas/add.json", questionMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Replies are matched against the same URL literals used in the request calls, so an
        // endpoint change must be made in both places.
        if(url.equals("http://appdev.service.example/qas/add.json")){//问题提交返回
            Log.d("submitQuestion","submitQuestionresponse"+response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(responseMap, "ret");
            // ret 0 means success; any other value shows the server's msg text as a toast.
            if(ret == 0){
                Map<String, Object> quesDataMap = MapUtil.getMap(responseMap, "data");
                Map<String, Object> quesQaMap = MapUtil.getMap(quesDataMap, "Qa");
                wentiId = MapUtil.getString(quesQaMap, "id");
                // Only entry type "1" sends a push, and the screen stays open afterwards; the push
                // reply is only logged.
                if(typeinto.equals("1")){
                    qunsendMsg();
                }//从机构进入才走发单推
                if(typeinto.equals("2")){
                    finish();
                }//从课程进入不走推送
            }else{
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        }
        if(url.equals("http://appdev.service.example/easemob/sendMsg.json")){//发送单推返回
            Log.d("submitQuestion","submitQuestionresponse"+response);
        }
        if(url.equals("http://appdev.service.example/feed_backs/add.json")){//意见反馈返回
            Log.d("FEED_BACKSADD_URL","FEED_BACKSADD_URL"+"=="+response);
            Map<String, Object> rmap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(rmap, "ret");
            // A nonzero ret for feedback shows nothing to the user.
            if(ret == 0){
                Toast("数据提交成功");
            }
        }
    }

    /**向教师发送推送*/
    private void qunsendMsg(){
        Map<String, String> sendMsgMap = ObjectFactory.newHashMap();
        sendMsgMap.put("msgtype", "users");
        sendMsgMap.put("msg[type]", "txt");
        // The sender is the logged-in user's id, taken from the stored user info.
        sendMsgMap.put("from", UserInfoManager.getInstance().getUserInfo().get("id"));
        // Exactly one receiver: the recipient chosen in onClick.
        sendMsgMap.put("receivers[0]", answerId);//回答者id
        sendMsgMap.put("msg[msg]", sendMessage());
        sendMsgMap.put("ext[type]", "project");

        request("http://appdev.service.example/easemob/sendMsg.json", sendMsgMap);
    }
    /**老师推送内容*/
    private String sendMessage(){
        // Builds the push payload from the question text, recipient id, sender fields, the
        // student's chat username and the question id. It relies on wentiId, which is set in
        // onSuccess, so it is only called after a successful submit.
        JSONObject json = new JSONObject();

        json.put("qustext", inputdata);
        json.put("selectpostion", answerId);
        // The teacher and avatar fields are sent as empty strings.
        json.put("teacher", "");
        json.put("avatarstring", "");
        json.put("username", UserInfoManager.getInstance().getUserInfo().get("username"));
        json.put("sendid", UserInfoManager.getInstance().getUserInfo().get("id"));
        json.put("teacheras", "请点击回答问题");
        json.put("toChatUsername", toChatUsername);//学生的用户名
        json.put("wentiid", wentiId);//问题的id
        json.put("chattype", "singlechat");
        return json.toString();
    }

}
