/*
 * Tests the lecture listening screen end to end against the test server. open() starts it with a
 * course id and wheretype "2" and waits until the title is filled, because the course loads
 * asynchronously. The tests cover the intro and teacher fields, and starting the video, which
 * raises the play count and logs a view once the start time has passed. They also cover sign-in
 * that first checks the course status, the chat with refresh and text, voice and image sending,
 * questions to the course teacher, and the in-class test and red-envelope links. Finally they
 * check opening from an outside link and which picture button asks for the camera permission.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.LectureTestBase;
import com.melmedex.app.balekanapp.ui.activity.testActivity.NowTestActivity;
import com.melmedex.app.balekanapp.ui.view.dialog.DatiDialogActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier lets the chat list rows fit on screen together.
 */
@Config(qualifiers = "w360dp-h2000dp")
/** 听大讲堂：介绍和老师、开播后看视频和播放量、签到、聊天（加载、刷新、文字/语音/图片）、向老师提问。 */
public class BigClassVideoActivityTest extends LectureTestBase {

    private Activity open(String courseId) throws Exception {
        Map<String, String> extras = new HashMap<>();
        extras.put("id", courseId);
        extras.put("wheretype", "2");
        Activity a = open(BigClassVideoActivity.class, extras);
        // The title stays empty until the course loads, so a non-empty title marks the end of
        // loading.
        waitFor(() -> !text(a, R.id.at_member_title).isEmpty());
        settle();
        return a;
    }

    @Test
    public void studentSeesIntroPlaysSignsInAndAsksTeacher() throws Exception {
        loginAs("13800000006");
        Activity a = open("301");
        assertEquals("高血压合理用药", text(a, R.id.at_member_title));
        assertEquals("李老师", text(a, R.id.bigclass_teacher_name));
        assertEquals("常用降压药的选择与服用时间", text(a, R.id.bigclass_teacher_introduction));
        assertEquals("从事临床药学教学十年", text(a, R.id.bigclass_class_introduction));
        // This is the play count before playing; the click below raises it to 13.
        assertEquals("12", text(a, R.id.video_nums_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_one).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.suitangceshi_layout).getVisibility());

        // 开播时间已过：播放视频，播放量 +1，记为看过
        a.findViewById(R.id.videoPlay_img).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_loading_layout).getVisibility());
        // Playing reports to the server: the count goes from 12 to 13 and one ViewLog row is
        // written for user 1.
        waitFor(() -> "13".equals(server.store().get("Course", "301").getString("play_nums")));
        assertEquals("13", server.store().get("Course", "301").getString("play_nums"));
        assertEquals(1, server.store().where("ViewLog", "user_id", "1").size());

        // 没签到时聊天页提示签到；签到后显示聊天，再签到提示已签到
        a.findViewById(R.id.studychat_layout).performClick();
        // Before sign-in, the chat tab shows the sign-in prompt instead of the chat.
        assertEquals(View.VISIBLE, a.findViewById(R.id.weiqiandao_layout).getVisibility());
        a.findViewById(R.id.weiqiandao_btn).performClick();
        waitFor(() -> "已签到".equals(text(a, R.id.qiandao_bottom)));
        assertEquals("已签到", text(a, R.id.qiandao_bottom));
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_layout).getVisibility());
        assertEquals(1, server.store().where("SignedLog", "user_id", "1").size());
        // The sign-in row records the user's institution as well as the user.
        assertEquals("1", server.store().where("SignedLog", "user_id", "1").get(0).getString("company_id"));
        a.findViewById(R.id.qiandao_layout).performClick();
        // A second sign-in attempt only opens the notice saying the user has already signed in.
        a.findViewById(R.id.qiandao_bottom).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.qiandao_all_layout).getVisibility());
        assertEquals("您已签到过了", text(a, R.id.qiandao_text));

        // 向老师提问：没写内容不提交；写了提交给课程的老师
        a.findViewById(R.id.tiwenforteach_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tiwen_scrol_layout).getVisibility());
        // An empty question is refused locally with a toast.
        a.findViewById(R.id.wenti_tijiao_btn).performClick();
        assertEquals("请说明问题详情！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.wenti_edit)).setText("高血压患者能吃感冒药吗？");
        a.findViewById(R.id.wenti_tijiao_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("问题提交成功"));
        assertEquals("问题提交成功！请耐心等待老师的解答！", ShadowToast.getTextOfLatestToast());
        JSONObject qa = server.store().where("Qa", "name", "高血压患者能吃感冒药吗？").get(0);
        assertEquals("2", qa.getString("answer_uid"));
        assertEquals("301", qa.getString("data_id"));
        // The question is tied to the course through model and data_id, asked by user 1 and
        // addressed to the course's teacher.
        assertEquals("Course", qa.getString("model"));
        assertEquals("1", qa.getString("question_uid"));
        // After a successful submit the question panel closes.
        assertEquals(View.GONE, a.findViewById(R.id.tiwen_scrol_layout).getVisibility());

        // 随堂测试
        a.findViewById(R.id.suitangceshi_layout).performClick();
        // The in-class test screen receives the course id as its data.
        assertEquals("301", IntentUtil.getData(started(a, NowTestActivity.class)));
    }

    @Test
    public void videoWaitsForStartTimeAndSignInFollowsStatus() throws Exception {
        loginAs("13800000009");
        Activity a = open("303");
        // 预告：开播前不能放视频
        a.findViewById(R.id.videoPlay_img).performClick();
        // Before the start time, the click only shows a toast and play_nums stays "0".
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("以后才能播放视频!"));
        assertEquals("0", server.store().get("Course", "303").getString("play_nums"));
        // 预告时签到先问状态：还是预告就不能签到，开播后签到成功
        a.findViewById(R.id.qiandao_bottom).performClick();
        // Signing in on a trailer first asks the server for the status, and while the course is
        // still a trailer no SignedLog row is written.
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.qiandao_all_layout).getVisibility());
        assertEquals(0, server.store().where("SignedLog", "course_id", "303").size());
        // Changes the stored row in place, so the next status query sees the course as started.
        server.store().get("Course", "303").put("status", "1");
        a.findViewById(R.id.qiandao_layout).performClick();
        a.findViewById(R.id.qiandao_bottom).performClick();
        waitFor(() -> "已签到".equals(text(a, R.id.qiandao_bottom)));
        assertEquals(1, server.store().where("SignedLog", "course_id", "303").size());

        // 回放：不能签到
        Activity replay = open("305");
        replay.findViewById(R.id.qiandao_bottom).performClick();
        // A replay course refuses sign-in and shows the ended message.
        assertEquals("直播已经结束", text(replay, R.id.qiandao_text));
        // 课程没有老师时不能提问
        server.store().all("CourseMember").removeIf(m -> "304".equals(m.getString("course_id")));
        Activity noTeacher = open("304");
        noTeacher.findViewById(R.id.tiwenforteach_btn).performClick();
        ((EditText) noTeacher.findViewById(R.id.wenti_edit)).setText("有老师吗？");
        noTeacher.findViewById(R.id.wenti_tijiao_btn).performClick();
        // With no teacher, the submit is refused locally with a toast.
        assertEquals("该大讲堂没有关联老师！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, noTeacher.findViewById(R.id.red_envelope_btn).getVisibility());
        noTeacher.findViewById(R.id.red_envelope_btn).performClick();
        // The red envelope opens the answer dialog with "302", not the course id "304".
        assertEquals("302", IntentUtil.getData(started(noTeacher, DatiDialogActivity.class)));
    }

    @Test
    public void signedStudentLoadsAndRefreshesChat() throws Exception {
        loginAs("13800000009");
        Activity a = open("301");
        a.findViewById(R.id.studychat_layout).performClick();
        ListView list = (ListView) a.findViewById(R.id.list);
        // For this student the chat loads directly with the two seeded messages, without a sign-in
        // step.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        settle();
        assertTrue(shows(list, "大家好，今天讲高血压的合理用药。"));
        assertEquals("2", text(a, R.id.online_nums_text));
        // 老师又发了一条：点刷新取到新消息；再点没有新的
        teacherSays("301", "先讲第一类降压药。");
        a.findViewById(R.id.refresh_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        settle();
        assertTrue(shows(list, "先讲第一类降压药。"));
        // A second refresh with nothing new only shows a toast.
        a.findViewById(R.id.refresh_btn).performClick();
        waitFor(() -> "已经是最新消息了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新消息了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherSendsTextVoiceAndImage() throws Exception {
        loginAs("13800000007");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = open("301");
        a.findViewById(R.id.studychat_layout).performClick();
        // A teacher gets the chat input bar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // 文字
        ((EditText) a.findViewById(R.id.et_sendmessage)).setText("请大家先签到");
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> messages("301").size() == 3);
        JSONObject text = messages("301").get(2);
        assertEquals("请大家先签到", text.getString("msg_text"));
        // cate_id tells the kinds apart: text is "2" here, voice is "1" and image is "3" below.
        assertEquals("2", text.getString("cate_id"));
        assertEquals("2", text.getString("creator"));

        // 语音：按住说话一秒多，松开发送
        new File(Environment.getExternalStorageDirectory(), "BalekanApp/voice").mkdirs();
        a.findViewById(R.id.btn_set_mode_voice).performClick();
        // holdToSpeak keeps the button pressed for over a second, which is long enough to pass the
        // too-short check.
        holdToSpeak(a);
        waitFor(() -> messages("301").size() == 4);
        JSONObject voice = messages("301").get(3);
        assertEquals("1", voice.getString("cate_id"));
        assertTrue(Integer.parseInt(voice.getString("voice_length")) >= 1);
        assertTrue(voice.getString("fileurl").startsWith(server.url() + "/files/"));

        // 图片：从相册选一张
        File png = pickPhoto(a, R.id.chat_take_video);
        waitFor(() -> messages("301").size() == 5);
        JSONObject image = messages("301").get(4);
        assertEquals("3", image.getString("cate_id"));
        // 发送前图片被重新压缩，另存为临时目录里的新文件，替身收到的就是它；相册里的原图不动
        File copy = Collections.max(Arrays.asList(BigClassVideoActivity.FILE_PIC_SCREENSHOT.listFiles()),
                Comparator.comparing(File::lastModified));
        // The newest file in the screenshot folder, by modification time, is the recompressed
        // copy, and its length must equal the upload's. The album file still holds its original
        // four bytes.
        assertEquals(copy.length(), server.store().file(image.getString("fileurl").replaceAll(".*/files/(\\d+)/.*", "$1")).length);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Files.readAllBytes(png.toPath()));

        // 成员可看待解答问题和大讲堂详情
        a.findViewById(R.id.answer_btn).performClick();
        // Members get the pending-questions button, which passes the course id, role "7" and
        // has_video "1".
        Map<?, ?> data = (Map<?, ?>) IntentUtil.getData(started(a, BigClassDaijiedaListActivity.class));
        assertEquals("301", data.get("data_id"));
        assertEquals("7", data.get("role_id"));
        assertEquals("1", data.get("has_video"));
        a.findViewById(R.id.right_layout).performClick();
        // The title-bar button opens the management screen with the role and the course map.
        data = (Map<?, ?>) IntentUtil.getData(started(a, BigClassDetailActivity.class));
        assertEquals("7", data.get("roleId"));
        assertEquals("301", ((Map<?, ?>) data.get("bigClassDataMap")).get("id"));
    }

    /** 从外部链接（…/course/301，不带 wheretype）打开，课程照常显示 */
    @Test
    public void outsideLinkOpensTheCourse() throws Exception {
        loginAs("13800000009");
        // Only a VIEW intent with a course path is passed, with no id or wheretype extras, so the
        // shown title proves the screen took the course from the link.
        Activity a = start(BigClassVideoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://appdev.example/course/301")));
        assertEquals("高血压合理用药", text(a, R.id.at_member_title));
    }

    /** 聊天里拍照要相机权限，从相册选图不要 */
    @Test
    public void cameraAsksForCameraPermissionAndAlbumDoesNot() throws Exception {
        loginAs("13800000007");
        Activity a = open("301");
        a.findViewById(R.id.studychat_layout).performClick();
        a.findViewById(R.id.btn_more).performClick();
        // The camera button's permission request must include CAMERA.
        a.findViewById(R.id.chat_take_pic).performClick();
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // getLastRequestedPermission returns only the latest request. The album button must
        // therefore make its own request, and that request must leave out CAMERA.
        a.findViewById(R.id.chat_take_video).performClick();
        assertFalse(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }
}
