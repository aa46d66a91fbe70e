/*
 * Exercises the question list and the question form. It covers the pending and answered counts, a
 * question with text, a voice recording and a picture, the feedback dialog, and what staff and
 * teacher accounts see. Each upload becomes an Uploadfile row in the server store, marked by field
 * ("qfile" for the picture, "answer_audio" for voice). After submit these rows point at the Qa row
 * through qa_id. Tests poll views and the store because uploads and list loads finish after the
 * click returns. The picture and voice helpers are used only after grantPermissions has granted
 * storage, audio and camera permissions.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.tiwenActivity.UserQuestionActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QusAndAnsActivityTest extends BackendTestBase {

    /** 店员问医学客服：文字 + 录音 + 图片，提交后“我的问题”多一条待解答 */
    @Test
    public void askWithTextVoiceAndImage() throws Exception {
        loginAs("13800000009");
        grantPermissions();
        QusAndAnsActivity list = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        // The counts load after setup, so the view is kept and watched until its text changes.
        TextView pending = list.findViewById(R.id.to_be_text_one);
        // 含在大讲堂里提的问题（待解答 2 条、已解答 1 条）
        waitFor(() -> pending.getText().toString().contains("3"));
        assertEquals("待解答问题（3）", pending.getText().toString());
        assertEquals("已解答问题（2）", text(list, R.id.already_text_one));

        // find_yixue opens the form addressed to answerer 250, passed as a Map in the Intent data.
        list.findViewById(R.id.find_yixue).performClick();
        Intent ask = shadowOf(list).getNextStartedActivity();
        Map<String, String> extras = (Map<String, String>) IntentUtil.getData(ask);
        assertEquals("250", extras.get("answerId"));
        UserQuestionActivity q = Robolectric.buildActivity(UserQuestionActivity.class, ask).setup().get();

        // 图片：选本地照片，回来后上传；相册里的原图不动
        File photo = png();
        // Keeps the original bytes to prove that the upload leaves the chosen file unchanged.
        byte[] original = Files.readAllBytes(photo.toPath());
        choosePhoto(q, photo);
        // The first slot's delete button becomes visible only once the upload reply has been
        // handled.
        waitFor(() -> q.findViewById(R.id.delete_question_img_one).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, q.findViewById(R.id.delete_question_img_one).getVisibility());
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));

        // 录音：按下一秒多再松开
        recordVoice(q);
        // One answer_audio row means the recording reached the server; settle then lets that reply
        // reach the form before submitting.
        waitFor(() -> server.store().where("Uploadfile", "field", "answer_audio").size() == 1);
        settle();

        ((EditText) q.findViewById(R.id.tiwen_editext)).setText("高血压患者能吃感冒药吗？");
        q.findViewById(R.id.tijiao_btn).performClick();
        waitFor(q::isFinishing);
        assertTrue(q.isFinishing());
        List<JSONObject> qas = server.store().all("Qa");
        // The last Qa row is the one just submitted.
        JSONObject qa = qas.get(qas.size() - 1);
        assertEquals("高血压患者能吃感冒药吗？", qa.getString("name"));
        assertEquals("250", qa.getString("answer_uid"));
        assertEquals("1", qa.getString("cate_id"));
        assertEquals("1", qa.getString("company_id"));
        // Two uploads, the picture and the recording, are now linked to the new question.
        assertEquals(2, server.store().where("Uploadfile", "qa_id", qa.getString("id")).size());
        // 广播让列表重新加载
        waitFor(() -> pending.getText().toString().contains("4"));
        assertEquals("待解答问题（4）", pending.getText().toString());
    }

    /** 图片还在上传时录了音：图片的回复进图片格，语音的回复记为语音，提交时两样都带上 */
    @Test
    public void voiceRecordedWhileAPictureUploads() throws Exception {
        loginAs("13800000009");
        grantPermissions();
        QusAndAnsActivity list = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        list.findViewById(R.id.find_yixue).performClick();
        UserQuestionActivity q = Robolectric.buildActivity(UserQuestionActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // The loop below polls up to 250 times at 20 ms, about 5 s, for the picture row and then
        // records at once. So the voice reply can come back while the picture reply is still
        // pending. If the row never appears, the loop simply ends.
        choosePhoto(q, png());
        // 替身已收下图片，回复还没交给页面时开始录音
        for (int i = 0; i < 250 && server.store().where("Uploadfile", "field", "qfile").isEmpty(); i++) {
            Thread.sleep(20);
        }
        recordVoice(q);
        waitFor(() -> server.store().where("Uploadfile", "field", "answer_audio").size() == 1);
        settle();
        assertEquals(View.VISIBLE, q.findViewById(R.id.delete_question_img_one).getVisibility());

        ((EditText) q.findViewById(R.id.tiwen_editext)).setText("这个药饭前吃还是饭后吃？");
        q.findViewById(R.id.tijiao_btn).performClick();
        waitFor(q::isFinishing);
        List<JSONObject> qas = server.store().all("Qa");
        String qaId = qas.get(qas.size() - 1).getString("id");
        // Exactly one picture and one voice upload are linked, so neither reply was dropped or put
        // in the other's place.
        assertEquals(1, server.store().where("Uploadfile", "qa_id", qaId).stream()
                .filter(f -> "qfile".equals(f.getString("field"))).count());
        assertEquals(1, server.store().where("Uploadfile", "qa_id", qaId).stream()
                .filter(f -> "answer_audio".equals(f.getString("field"))).count());
    }

    /** 没写问题不提交；帮助与建议：空的不发，有内容存下并提示 */
    @Test
    public void emptyQuestionAndFeedback() throws Exception {
        loginAs("13800000009");
        QusAndAnsActivity list = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        settle();
        list.findViewById(R.id.find_app).performClick();
        Intent ask = shadowOf(list).getNextStartedActivity();
        UserQuestionActivity q = Robolectric.buildActivity(UserQuestionActivity.class, ask).setup().get();
        // Counting before the empty submit shows that it adds no Qa row.
        int before = server.store().all("Qa").size();
        q.findViewById(R.id.tijiao_btn).performClick();
        settle();
        assertEquals("请说明问题详情！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().all("Qa").size());

        list.findViewById(R.id.find_bangzu).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Button) dialog.findViewById(R.id.send_btn)).performClick();
        settle();
        // Sending with an empty text field adds no FeedBack row.
        assertEquals(0, server.store().all("FeedBack").size());

        list.findViewById(R.id.find_bangzu).performClick();
        AlertDialog dialog2 = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog2.findViewById(R.id.send_text)).setText("希望增加夜间模式");
        dialog2.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // get(0) assumes no FeedBack rows existed before this send.
        assertEquals("希望增加夜间模式", server.store().all("FeedBack").get(0).getString("name"));

        list.findViewById(R.id.find_zhidao).performClick();
        started(list, HelpAndExplanationActivity.class);
    }

    /** 客服看自己那一类的问题且不显示咨询入口；老师（id 2）只看问自己的，不因 id 片段算作客服 */
    @Test
    public void staffAndTeacherLists() throws Exception {
        loginAs("13800000223");
        QusAndAnsActivity staff = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        TextView pending = staff.findViewById(R.id.to_be_text_one);
        waitFor(() -> pending.getText().toString().contains("1"));
        assertEquals("待解答问题（1）", pending.getText().toString());
        // The staff account gets no search_layout, the consult entry.
        assertEquals(View.GONE, staff.findViewById(R.id.search_layout).getVisibility());

        // loginAs replaces the current user, so the next list loads the teacher's questions.
        loginAs("13800000007");
        QusAndAnsActivity teacher = Robolectric.buildActivity(QusAndAnsActivity.class).setup().get();
        TextView tPending = teacher.findViewById(R.id.to_be_text_one);
        // 只有大讲堂里问他的 3 条
        waitFor(() -> tPending.getText().toString().contains("3"));
        assertEquals("待解答问题（3）", tPending.getText().toString());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.search_layout).getVisibility());
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    /** 第一个图片格选本地照片 photo */
    private static void choosePhoto(UserQuestionActivity q, File photo) {
        // Tapping the first slot shows a chooser, and item 1 starts a pick-for-result.
        // receiveResult then returns the photo's file Uri as if it were picked from the gallery.
        q.findViewById(R.id.question_img_one).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(q).getNextStartedActivityForResult().intent;
        shadowOf(q).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** 按下录音区一秒多再松开 */
    private static void recordVoice(UserQuestionActivity q) throws InterruptedException {
        // Makes sure BalekanApp/voice exists under external storage before recording starts.
        new File(Environment.getExternalStorageDirectory(), "BalekanApp/voice").mkdirs();
        View record = q.findViewById(R.id.yuyin_weichangan_layout);
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // Real time passes between the two events, so the press lasts about 1.3 s.
        Thread.sleep(1300);
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
    }

    private static MotionEvent touch(int action) {
        // Both downTime and eventTime use the same uptime, at point (10, 10) with no meta state.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 10, 10, 0);
    }
}
