/*
 * Shows one consultation question and, when the current user is its assigned answerer, lets them
 * reply. getData fills the screen straight from the intent map, then requests the detail JSON.
 * refreshDetail lays the detail fields over the intent fields, looks up names by user id and loads
 * up to three attached images. Answering runs toAnswer, then onActivityResult, then a send-message
 * request. onSuccess routes each reply by matching its URL against questionDetailUrl or
 * sendMsgUrl. questionMap always remains the intent's copy, and toAnswer and the message send take
 * their ids from it rather than from the merged detail.
 */
package com.melmedex.app.balekanapp.ui.activity.tiwenActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.ImageViewActivity;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.TeacherQuestionActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看 / 解答用户的咨询问题（QusAndAnsActivity 传 Qa 字段 + bigtype、role_id、typequs、groupid、Company）。
 * 详情取 qas/view/{id}.json；问题未解答（status "0"）且当前用户是 answer_uid 时可去解答：
 * TeacherQuestionActivity（文字加图片，提交 qas/answer）返回 1 和 first1 后，把解答用 easemob/sendMsg
 * 发回提问人的单聊，广播 "com.myClientActivity.userquestionactivity.tijiayixuewenti"（QusAndAns 刷新）并关闭。
 */
public class AnsUserQusActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button, question_img_layout;
    private TextView question_user_name, question_time, question_name_text, answer_user_name, answer_content_text;
    private ImageView question_img_one, question_img_two, question_img_three;
    private Button answer_submit_btn;

    /**
     * The map received in the intent. It is never replaced, and refreshDetail copies it instead of
     * modifying it.
     */
    private Map<String, String> questionMap;
    private String wentiid;
    /**
     * Empty until getQuestionDetail builds it, so no reply can match it before the request is
     * made.
     */
    private String questionDetailUrl = "";
    private String sendMsgUrl = "http://app.example/easemob/sendMsg.json";
    /**
     * Request code that ties the TeacherQuestionActivity result back to this screen in
     * onActivityResult.
     */
    private static final int ANSWER_REQUEST = 1;
    /**
     * Image paths shared between refreshDetail, which fills it, and showImage, which hands it to
     * the viewer; positions 0 to 2 match the three image views.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ans_user_qus);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        question_img_layout = (LinearLayout) findViewById(R.id.question_img_layout);
        question_user_name = (TextView) findViewById(R.id.question_user_name);
        question_time = (TextView) findViewById(R.id.question_time);
        question_name_text = (TextView) findViewById(R.id.question_name_text);
        answer_user_name = (TextView) findViewById(R.id.answer_user_name);
        answer_content_text = (TextView) findViewById(R.id.answer_content_text);
        question_img_one = (ImageView) findViewById(R.id.question_img_one);
        question_img_two = (ImageView) findViewById(R.id.question_img_two);
        question_img_three = (ImageView) findViewById(R.id.question_img_three);
        answer_submit_btn = (Button) findViewById(R.id.answer_submit_btn);
        left_top_button.setOnClickListener(this);
        answer_submit_btn.setOnClickListener(this);
        question_img_one.setOnClickListener(this);
        question_img_two.setOnClickListener(this);
        question_img_three.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // The intent data is cast to a map of strings without a check, so callers must pass that
        // shape.
        questionMap = (Map<String, String>) IntentUtil.getData(getIntent());
        wentiid = MapUtil.getString(questionMap, "id");
        // 先用列表传来的字段显示，详情回来后再补全
        showQuestion(questionMap);
        // Only the company is shown at first; refreshDetail later replaces it with the asker's
        // name followed by the company.
        question_user_name.setText(MapUtil.getString(questionMap, "Company"));
        getQuestionDetail();
    }

    private void getQuestionDetail() {
        // For example, id 57 gives .../qas/view/57.json; the same string is kept for matching the
        // reply.
        questionDetailUrl = "http://app.example/qas/view/" + wentiid + ".json";
        getrequest(questionDetailUrl, true);
    }

    private void showQuestion(Map<String, String> qaMap) {
        question_name_text.setText(MapUtil.getString(qaMap, "name"));
        question_time.setText(MapUtil.getString(qaMap, "created"));
        String content = MapUtil.getString(qaMap, "content");
        if (Utils.isEmpty(content)) {
            answer_content_text.setText("暂无解答");
        } else {
            answer_content_text.setText(content);
        }
        // 未解答且问的是当前用户时才能解答
        String myId = UserInfoManager.getInstance().getUserInfo().get("id");
        // The status must be exactly "0" and answer_uid must equal the current user's id;
        // otherwise the button is removed. This runs again after the detail arrives, so the button
        // can appear or disappear then.
        boolean canAnswer = "0".equals(MapUtil.getString(qaMap, "status"))
                && myId != null && myId.equals(MapUtil.getString(qaMap, "answer_uid"));
        answer_submit_btn.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
    }

    private void refreshDetail(Map<String, Object> resposeMap) {
        Map<String, Object> userMap = MapUtil.getMap(resposeMap, "user");
        Map<String, Object> dataMap = MapUtil.getMap(resposeMap, "data");
        Map<String, String> qaMap = MapUtil.getMap(dataMap, "Qa");
        // With no Qa in the reply, the screen keeps the intent values unchanged.
        if (qaMap.isEmpty()) {
            return;
        }
        // 详情里没有 status 时沿用列表的
        Map<String, String> showMap = ObjectFactory.newHashMap();
        showMap.putAll(questionMap);
        for (String key : qaMap.keySet()) {
            showMap.put(key, MapUtil.getString(qaMap, key));
        }
        showQuestion(showMap);
        // user 按用户 id 取提问人和解答人
        Map<String, String> sendMap = MapUtil.getMap(userMap, MapUtil.getString(showMap, "question_uid"));
        Map<String, String> answerMap = MapUtil.getMap(userMap, MapUtil.getString(showMap, "answer_uid"));
        String company = MapUtil.getString(questionMap, "Company");
        String sendName = MapUtil.getString(sendMap, "username");
        // With a company, the label is the name, two spaces, then the company; without one it is
        // the name alone.
        question_user_name.setText(Utils.isEmpty(company) ? sendName : sendName + "  " + company);
        String answerName = MapUtil.getString(answerMap, "username");
        // If the answerer's name is missing, the label falls back to a plain "解答".
        answer_user_name.setText(Utils.isEmpty(answerName) ? "解答" : answerName + " 的解答");

        // Cleared first so that a repeated detail load does not add the same paths again.
        imageList.clear();
        Map<String, Object> uploadfileMap = MapUtil.getMap(dataMap, "Uploadfile");
        List<Map<String, String>> qfileList = MapUtil.getList(uploadfileMap, "qfile");
        if (qfileList != null) {
            for (Map<String, String> fileMap : qfileList) {
                // Only the first three fspath values are kept; any further files are read but
                // ignored.
                if (imageList.size() < 3) {
                    imageList.add(MapUtil.getString(fileMap, "fspath"));
                }
            }
        }
        ImageView[] imageViews = {question_img_one, question_img_two, question_img_three};
        // The whole image row is hidden when the question has no attachments.
        question_img_layout.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < imageViews.length; i++) {
            if (i < imageList.size()) {
                imageViews[i].setVisibility(View.VISIBLE);
                GlideUtil.loadImageView(this, imageList.get(i), imageViews[i]);
            } else {
                // Views beyond the number of images are hidden, so an earlier load's image never
                // lingers.
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void showImage(int index) {
        Intent intent = new Intent(this, ImageViewActivity.class);
        // The viewer receives the full list and the tapped index, which matches because the views
        // are filled in list order.
        intent.putStringArrayListExtra("images", imageList);
        intent.putExtra("clickedIndex", index);
        startActivity(intent);
    }

    // 去解答：传 TeacherQuestionActivity 的单聊问题字段
    private void toAnswer() {
        // The asker's id is passed twice, as sendid and as toChatUsername, and answer_uid is
        // passed under the key selectpostion; both values come from questionMap.
        Map<String, String> teacherMap = ObjectFactory.newHashMap();
        teacherMap.put("wentiid", wentiid);
        teacherMap.put("sendid", MapUtil.getString(questionMap, "question_uid"));
        teacherMap.put("chattype", "singlechat");
        teacherMap.put("qustext", MapUtil.getString(questionMap, "name"));
        teacherMap.put("selectpostion", MapUtil.getString(questionMap, "answer_uid"));
        teacherMap.put("teacher", "");
        teacherMap.put("avatarstring", "");
        teacherMap.put("toChatUsername", MapUtil.getString(questionMap, "question_uid"));
        IntentUtil.startActivityForResult(this, TeacherQuestionActivity.class, teacherMap, ANSWER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with a data intent counts as a submitted answer; a cancel or any
        // other result does nothing.
        if (requestCode == ANSWER_REQUEST && resultCode == 1 && data != null) {
            // 解答已提交，发回提问人的聊天
            Map<String, String> sendMsgMap = ObjectFactory.newHashMap();
            sendMsgMap.put("msgtype", "users");
            sendMsgMap.put("msg[type]", "txt");
            // The sender is the current user and the single receiver is the asker. The bracketed
            // keys are sent as flat form field names.
            sendMsgMap.put("from", UserInfoManager.getInstance().getUserInfo().get("id"));
            sendMsgMap.put("receivers[0]", MapUtil.getString(questionMap, "question_uid"));
            // first1 carries the answer text returned by TeacherQuestionActivity.
            sendMsgMap.put("msg[msg]", data.getStringExtra("first1"));
            sendMsgMap.put("ext[type]", "project");
            request(sendMsgUrl, sendMsgMap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.answer_submit_btn:
                toAnswer();
                break;
            case R.id.question_img_one:
                showImage(0);
                break;
            case R.id.question_img_two:
                showImage(1);
                break;
            case R.id.question_img_three:
                showImage(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("AnsUserQusActivity", "response==" + response);
        // The reply is parsed before routing; replies from any other URL are parsed and then
        // ignored.
        Map<String, Object> resposeMap = JSON.parseObject(response, Map.class);
        if (url.equals(questionDetailUrl)) {
            if (MapUtil.getInt(resposeMap, "ret") == 0) {
                refreshDetail(resposeMap);
            }
        } else if (url.equals(sendMsgUrl)) {
            if (MapUtil.getInt(resposeMap, "ret") == 0) {
                // On success the screen reports, broadcasts and closes. On failure it stays open
                // and shows the server's msg.
                Toast("解答提交成功！");
                Intent intent = new Intent();
                // The receiver that refreshes the question list must register this exact action
                // string.
                intent.setAction("com.myClientActivity.userquestionactivity.tijiayixuewenti");
                sendBroadcast(intent);
                finish();
            } else {
                Toast(MapUtil.getString(resposeMap, "msg"));
            }
        }
    }
}
