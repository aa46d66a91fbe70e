/*
 * Covers the question-and-answer flow in both directions. A support account opens the single
 * pending question, moves to the answer editor, attaches a picked and cropped image, and submits
 * text. Each activity result is handed back to its caller with receiveResult, so every hop must
 * pass the exact intent that was started. The server store is then checked for the answered Qa
 * row, its upload and the chat push to the asker. The second test opens an answered question as
 * the asker and checks the read-only views and the image viewer.
 */
package com.melmedex.app.balekanapp.ui.activity.tiwenActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.CropImageActivity;
import com.melmedex.app.balekanapp.ui.activity.QusAndAnsActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.ImageViewActivity;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.TeacherQuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AnsUserQusActivityTest extends BackendTestBase {

    /** 技术客服从待解答列表打开问题，去解答（文字 + 裁剪后的图片），解答发回提问人的聊天 */
    @Test
    public void answerWithImageGoesBackToAsker() throws Exception {
        loginAs("13800000223");
        QusAndAnsActivity list = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        ListView answers = list.findViewById(R.id.answer_list);
        // Waiting for exactly one row makes position 0 the pending question.
        waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1);
        answers.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        AnsUserQusActivity ans = Robolectric.buildActivity(AnsUserQusActivity.class, open).setup().get();
        TextView asker = ans.findViewById(R.id.question_user_name);
        // The name view holds more than the name, so only its start is compared.
        waitFor(() -> asker.getText().toString().startsWith("张店员"));
        assertEquals("顾客档案怎么导出？", text(ans, R.id.question_name_text));
        assertEquals(View.VISIBLE, ans.findViewById(R.id.answer_submit_btn).getVisibility());

        ans.findViewById(R.id.answer_submit_btn).performClick();
        // The editor is started for result, and its reply is fed back to this screen further down.
        ShadowActivity.IntentForResult toTeacher = shadowOf(ans).getNextStartedActivityForResult();
        TeacherQuestionActivity teacher = Robolectric.buildActivity(TeacherQuestionActivity.class,
                toTeacher.intent).setup().get();
        TextView qusText = teacher.findViewById(R.id.question_user_text);
        waitFor(() -> qusText.getText().length() > 0);
        assertEquals("顾客档案怎么导出？", qusText.getText().toString());
        assertEquals("添加新的解答", text(teacher, R.id.text_is_as));

        // 解答图片：本地照片 → 裁剪 → 上传
        teacher.findViewById(R.id.question_teacher_img_one).performClick();
        // Item 1 of the source dialog starts a picker for result. Its reply, a file Uri to a PNG,
        // then starts the cropper for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(teacher).getNextStartedActivityForResult().intent;
        shadowOf(teacher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        Intent crop = shadowOf(teacher).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_sure_btn).performClick();
        // The cropper's own result code and intent are relayed unchanged, so the editor handles
        // exactly what the crop screen returned.
        shadowOf(teacher).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // One afile upload shows the image was sent before the text is entered.
        waitFor(() -> server.store().where("Uploadfile", "field", "afile").size() == 1);
        settle();

        ((EditText) teacher.findViewById(R.id.add_content)).setText("在顾客详情页点导出即可。");
        teacher.findViewById(R.id.qus_button).performClick();
        waitFor(teacher::isFinishing);
        // Submitting finishes the editor with result code 1 and a first1 extra holding JSON with
        // the answer text and question id 2.
        assertEquals(1, shadowOf(teacher).getResultCode());
        Intent result = shadowOf(teacher).getResultIntent();
        JSONObject first1 = JSON.parseObject(result.getStringExtra("first1"));
        assertEquals("在顾客详情页点导出即可。", first1.getString("teacheras"));
        assertEquals("2", first1.getString("wentiid"));

        // Passing the editor's result back makes the question screen submit. That closes it and
        // sets Qa 2 to status 2 with the answer as its content.
        shadowOf(ans).receiveResult(toTeacher.intent, 1, result);
        waitFor(ans::isFinishing);
        assertEquals("解答提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject qa = server.store().get("Qa", "2");
        assertEquals("2", qa.getString("status"));
        assertEquals("在顾客详情页点导出即可。", qa.getString("content"));
        assertEquals(1, server.store().where("Uploadfile", "qa_id", "2").size());
        JSONObject push = server.store().all("EasemobMsg").get(0);
        // The push goes to receiver 4, the asker, from 223, the answering account.
        assertEquals("[\"4\"]", push.getJSONArray("receivers").toJSONString());
        assertEquals("223", push.getString("from"));
        // 列表收到广播后重新加载，这条进了已解答
        TextView done = list.findViewById(R.id.already_text_one);
        // Counts are shown in full-width brackets, so 1 answered and 0 pending prove the list
        // reloaded.
        waitFor(() -> done.getText().toString().contains("（1）"));
        assertEquals("待解答问题（0）", text(list, R.id.to_be_text_one));
    }

    /** 提问人看已解答的问题：没有去解答；从群聊消息打开只读，点解答图片进看图 */
    @Test
    public void askerSeesAnswerReadOnly() throws Exception {
        loginAs("13800000009");
        Map<String, String> qa = new HashMap<>();
        // A mutable copy of stored Qa 1, plus a Company entry, becomes the intent data; the raw
        // Map cast lets the JSON row be copied in.
        qa.putAll((Map) server.store().get("Qa", "1"));
        qa.put("Company", "示例大药房");
        AnsUserQusActivity ans = open(AnsUserQusActivity.class, qa);
        settle();
        // For the asker the answer button is gone, while the answer text and the answerer's label
        // are shown.
        assertEquals(View.GONE, ans.findViewById(R.id.answer_submit_btn).getVisibility());
        assertEquals("不建议同时服用，两者都是解热镇痛药。",
                text(ans, R.id.answer_content_text));
        assertEquals("康康 的解答", text(ans, R.id.answer_user_name));

        // 解答带一张图
        JSONObject f = new JSONObject();
        f.put("field", "afile");
        f.put("qa_id", "1");
        // The path is built on the server URL, so the viewer gets a full address.
        f.put("fspath", server.url() + "/files/99/a.png");
        server.store().add("Uploadfile", f);
        // The map mirrors a group chat message about question 1; opened this way the editor shows
        // the answer read-only and hides its submit button.
        Map<String, String> msg = new HashMap<>();
        msg.put("wentiid", "1");
        msg.put("sendid", "250");
        msg.put("chattype", "groupchat");
        TeacherQuestionActivity teacher = open(TeacherQuestionActivity.class, msg);
        TextView answer = teacher.findViewById(R.id.add_content_text);
        waitFor(() -> answer.getText().length() > 0);
        assertEquals("解答", text(teacher, R.id.text_is_as));
        assertEquals(View.GONE, teacher.findViewById(R.id.qus_button).getVisibility());
        teacher.findViewById(R.id.question_teacher_img_one).performClick();
        Intent view = started(teacher, ImageViewActivity.class);
        // Tapping the first image passes every answer image as a string list, and index 0 is the
        // file added above.
        List<String> images = view.getStringArrayListExtra("images");
        assertEquals(server.url() + "/files/99/a.png", images.get(0));
    }
}
