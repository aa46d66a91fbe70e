/*
 * Shows one question and, for a non-student who opened it from the list, posts an answer in two
 * chained requests. getData decides which intent keys hold the question id, course id, time and
 * answer text, and whether the editor shows. A submit click stores the trimmed text in answerText.
 * Then submitAnswer, the answer response in onSuccess, sendQuestionMessage and the chat response
 * run in that order. answerUrl is kept so onSuccess can tell the two responses apart.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;

/**
 * 解答大讲堂的问题。
 * typequs "0"：从问题列表进入，传 Qa 字段 + bigtype、role_id、model、status、groupid（课程 id）、Company；
 * 非学员（role_id 不是 "0"）可提交解答：qas/answer → 把问题和解答发到课程聊天（cate_id 4）→
 * 广播 "com.bigClassActivity.AnswerQuestionActivity.AnswerQuestionActivity"（conversation = 问题 id）并关闭。
 * typequs "1"：从聊天里的问题消息进入，传消息 JSON（name、teachername、Company、qusname、time、wentiid、data_id），只查看。
 */
public class AnswerQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action of the broadcast sent after answering. BigChatActivity registers for this same
     * constant and fetches new messages when it arrives, so both sides stay in step only while
     * they share it.
     */
    public static final String ACTION_ANSWERED = "com.bigClassActivity.AnswerQuestionActivity.AnswerQuestionActivity";

    private LinearLayout left_top_button;
    private TextView question_name_text, question_company_text, question_answer_text;
    private EditText answer_edit;
    private Button answer_submit_btn;

    private Map<String, String> questionMap;
    /**
     * wentiId and course_id come from different keys depending on typequs. answerText is filled on
     * the submit click and read again by sendQuestionMessage after the first response, so it must
     * keep its value between the two requests.
     */
    private String wentiId, wentiName, course_id, typequs, answerText = "";
    /**
     * Empty until the first submit, so no response can match it before an answer has been sent.
     */
    private String answerUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        question_name_text = (TextView) findViewById(R.id.question_name_text);
        question_company_text = (TextView) findViewById(R.id.question_company_text);
        question_answer_text = (TextView) findViewById(R.id.question_answer_text);
        answer_edit = (EditText) findViewById(R.id.answer_edit);
        answer_submit_btn = (Button) findViewById(R.id.answer_submit_btn);
        left_top_button.setOnClickListener(this);
        answer_submit_btn.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // Every value shown or sent later comes from this map, and typequs decides which set of
        // keys is read.
        questionMap = (Map<String, String>) IntentUtil.getData(getIntent());
        typequs = MapUtil.getString(questionMap, "typequs");
        wentiName = MapUtil.getString(questionMap, "name");
        question_name_text.setText(wentiName);
        String company = MapUtil.getString(questionMap, "Company");
        String answer;
        String time;
        if ("1".equals(typequs)) {
            // 聊天消息里的问题：id 在 wentiid，解答在 qusname
            wentiId = MapUtil.getString(questionMap, "wentiid");
            course_id = MapUtil.getString(questionMap, "data_id");
            time = MapUtil.getString(questionMap, "time");
            answer = MapUtil.getString(questionMap, "qusname");
            String teacher = MapUtil.getString(questionMap, "teachername");
            // The teacher's name is added only when both parts are present. For example, teacher
            // "A" and answer "B" give "A：B"; otherwise the answer is left as it is.
            if (!Utils.isEmpty(answer) && !Utils.isEmpty(teacher)) {
                answer = teacher + "：" + answer;
            }
        } else {
            // List entries keep the question id under id, the course under groupid and any
            // existing answer under content.
            wentiId = MapUtil.getString(questionMap, "id");
            course_id = MapUtil.getString(questionMap, "groupid");
            time = MapUtil.getString(questionMap, "created");
            answer = MapUtil.getString(questionMap, "content");
        }
        // A null company or time becomes an empty string, so the line never shows "null"; the two
        // parts are separated by two spaces.
        question_company_text.setText((company == null ? "" : company) + "  " + (time == null ? "" : time));
        // With no answer yet, the answer view is removed and only the title and company line show.
        if (Utils.isEmpty(answer)) {
            question_answer_text.setVisibility(View.GONE);
        } else {
            question_answer_text.setVisibility(View.VISIBLE);
            question_answer_text.setText(answer);
        }
        // 学员（role_id "0"）和聊天里的问题只能查看
        String roleId = MapUtil.getString(questionMap, "role_id");
        // An empty role_id is treated like a student, so the editor is also hidden when the caller
        // passed no role.
        if ("1".equals(typequs) || Utils.isEmpty(roleId) || "0".equals(roleId)) {
            answer_edit.setVisibility(View.GONE);
            answer_submit_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.answer_submit_btn:
                // The text is trimmed before the empty check, so input made only of spaces gets
                // the toast and is not sent.
                answerText = answer_edit.getText().toString().trim();
                if (Utils.isEmpty(answerText)) {
                    Toast("请输入解答内容！");
                } else {
                    hideKeyBoard();
                    submitAnswer();
                }
                break;
            default:
                break;
        }
    }

    private void submitAnswer() {
        // The question id goes into the path, and the same string is kept in answerUrl for the
        // check in onSuccess.
        answerUrl = "http://api.example/qas/answer/" + wentiId + ".json";
        Map<String, String> answerMap = ObjectFactory.newHashMap();
        answerMap.put("data[Qa][content]", answerText);
        answerMap.put("inajax", "1");
        request(answerUrl, answerMap);
    }

    /**
     * 把问题和解答发到课程聊天，格式同 BigClassDaijiedaListActivity 的公示消息
     */
    private void sendQuestionMessage() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        JSONObject json = new JSONObject();
        // These keys are the ones getData reads in its typequs "1" branch (name, teachername,
        // Company, qusname, time, wentiid, data_id), so the message carries everything that branch
        // needs.
        json.put("name", wentiName);
        // The teacher name and institution come from the logged-in user, because the person
        // answering is the sender.
        json.put("teachername", userInfo.get("username"));
        json.put("Company", userInfo.get("jigouname"));
        json.put("qusname", answerText);
        json.put("time", TimeUtils.getCurTimeString());
        json.put("wentiid", wentiId);
        json.put("data_id", course_id);
        Map<String, String> params = ObjectFactory.newHashMap();
        params.put("msg_text", json.toString());
        params.put("cate_id", "4");
        // course_id goes both inside the JSON and as the course the message is posted to.
        params.put("course_id", course_id);
        params.put("inajax", "1");
        request("http://api.example/course_msgs/add.json", params);
    }

    private void sendAnswered() {
        Intent intent = new Intent();
        intent.setAction(ACTION_ANSWERED);
        intent.putExtra("conversation", wentiId);
        sendBroadcast(intent);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("AnswerQuestionActivity", "response==" + response);
        // Both responses are parsed the same way: ret 0 means success, and otherwise msg holds the
        // text to show.
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // A failed answer shows the server message and stops here. Nothing is broadcast and the
        // screen stays open so the user can retry.
        if (url.equals(answerUrl)) {
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                sendQuestionMessage();
            } else {
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        } else if (url.equals("http://api.example/course_msgs/add.json")) {
            // 解答已保存；聊天消息发不出去也通知列表并关闭
            if (MapUtil.getInt(responseMap, "ret") != 0) {
                Toast(MapUtil.getString(responseMap, "msg"));
            } else {
                Toast("解答提交成功！");
            }
            sendAnswered();
            finish();
        }
    }
}
