/*
 * Tests the chapter page. It covers the audio and video layouts, play timing through
 * ShadowMediaPlayer, the study log sent on leaving, sharing a chapter into a lecture's chat, and a
 * call event after the page is gone. Media URLs are registered before the page opens, each 60 s
 * long, so players report a total of 01:00. Sharing reads lectures from the local MyDataBase
 * table, so lecturesLoaded runs first, while the server's Course and CourseMsg records decide
 * whether the send lands.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.util.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyBodyActivityTest extends BackendTestBase {

    /** 像章节树页那样带章节行开章节页 */
    private StudyBodyActivity open(String chapterId) throws Exception {
        // Waits for the teacher text, the sign that the chapter detail has been shown.
        StudyBodyActivity a = open(StudyBodyActivity.class, chapterRow(server.store().get("BookChapter", chapterId)));
        waitFor(() -> text(a, R.id.teacher_text).length() > 0);
        return a;
    }

    private static void media(String url) {
        // MediaInfo(60000, 0) is a duration of 60000 ms with no preparation delay, so prepare
        // completes at once and the total shows as 01:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void textAndAudioThenStudyTimeLoggedOnLeaving() throws Exception {
        JSONObject user = loginAs("13800000009");
        media(server.url() + "/media/103.mp3");
        StudyBodyActivity a = open("103");
        assertEquals("第一节 药物的治疗作用", text(a, R.id.study_title));
        assertEquals("主讲老师：李老师", text(a, R.id.teacher_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_fragment_layout).getVisibility());
        // Opening a chapter saves it under userstudywhere as JSON whose id is the chapter id.
        assertEquals("103", JSON.parseObject(MyPreference.getStringSahrePreference(app, "userstudywhere")).getString("id"));

        a.findViewById(R.id.Play).performClick();
        waitFor(() -> "01:00".equals(text(a, R.id.all_time)));
        // Advances the main looper by 5.5 s of clock time. 5500 ms shows as 00:05, so partial
        // seconds are dropped.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05", text(a, R.id.used_time));

        // The back key ends the page, and leaving sends the learn log.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        List<JSONObject> logs = server.store().where("ChapterLearnLog", "chapter_id", "103");
        JSONObject log = logs.get(logs.size() - 1);
        assertEquals(user.getString("id"), log.getString("user_id"));
        // minutes must be digits, a comma, then 5, matching the 5 s of audio played above.
        assertEquals("1,2", log.getString("content_type"));
        assertTrue(log.getString("minutes").matches("\\d+,5"));
        assertEquals("1", log.getString("cate_id"));
    }

    @Test
    public void videoPlaysOnThePlayerStandIn() throws Exception {
        loginAs("13800000009");
        media(server.url() + "/media/104.mp4");
        StudyBodyActivity a = open("104");
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_fragment_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.voice_layout).getVisibility());
        a.findViewById(R.id.videoPlay_img).performClick();
        // The total time appears only after the video prepares; by then the loading layout and
        // play button are gone.
        waitFor(() -> "01:00".equals(text(a, R.id.videoTotalTime)));
        assertEquals(View.GONE, a.findViewById(R.id.video_loading_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.videoPlay_img).getVisibility());
    }

    /** 大讲堂页把课程存进本地表的样子 */
    private void lecturesLoaded() {
        // Wraps each Course record under a "Course" key, the row shape passed to
        // setblkClassListSql.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject c : server.store().all("Course")) {
            Map<String, Object> row = new HashMap<>();
            row.put("Course", c);
            rows.add(row);
        }
        MyDataBase.getInstance(app).setblkClassListSql(rows);
    }

    private void sendToLecture(StudyBodyActivity a) throws Exception {
        a.findViewById(R.id.right_top_button).performClick();
        // The send option sits in the popup from the top-right button; settle lets the dialog or
        // toast it triggers appear.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popmenu_book).performClick();
        settle();
    }

    @Test
    public void teacherSharesChapterIntoLectureChat() throws Exception {
        loginAs("13800000007");
        lecturesLoaded();
        StudyBodyActivity a = open("103");
        sendToLecture(a);
        Dialog d = ShadowDialog.getLatestDialog();
        List<JSONObject> msgs = server.store().all("CourseMsg");
        int before = msgs.size();
        d.findViewById(R.id.choice_ok_btn).performClick();
        waitFor(() -> msgs.size() > before);
        // The new message is at index before, right after the earlier ones.
        JSONObject msg = msgs.get(before);
        assertEquals("2", msg.getString("course_id"));   // 只列未结束（status 不是 2）的大讲堂
        assertEquals("5", msg.getString("cate_id"));
        // msg_text is JSON holding the chapter name, content and teacher name, plus the chapter
        // row as a JSON string under isstudymap.
        JSONObject text = JSON.parseObject(msg.getString("msg_text"));
        assertEquals("第一节 药物的治疗作用", text.getString("isname"));
        assertEquals("对因治疗与对症治疗", text.getString("iscontent"));
        assertEquals("李老师", text.getString("teachername"));
        assertEquals("103", JSON.parseObject(text.getString("isstudymap")).getString("id"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已成功发送至糖尿病患者用药指导", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRefusedOrFailing() throws Exception {
        // 店员不能发送
        loginAs("13800000009");
        lecturesLoaded();
        StudyBodyActivity a = open("103");
        sendToLecture(a);
        assertEquals("只有老师与本平台客服才能发送至大讲堂!", ShadowToast.getTextOfLatestToast());

        // 老师，本地没有大讲堂
        MyDataBase.getInstance(app).deleteAllblkClass();
        // The local lecture table was cleared just before, so the teacher's share stops at a toast
        // without showing the dialog.
        loginAs("13800000007");
        StudyBodyActivity b = open("103");
        sendToLecture(b);
        assertEquals("当前无直播或预告状态的大讲堂！", ShadowToast.getTextOfLatestToast());

        // 本地有、服务器已没有的大讲堂：回复失败，不提示成功
        lecturesLoaded();
        // Course 2 is removed on the server only. The local table still lists it, so the dialog
        // appears but the send fails.
        server.store().remove("Course", "2");
        // Clearing toasts lets the null check prove that no success toast followed.
        ShadowToast.reset();
        int before = server.store().all("CourseMsg").size();
        sendToLecture(b);
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_ok_btn).performClick();
        settle();
        assertEquals(before, server.store().all("CourseMsg").size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callAfterLeavingAudioChapterDoesNotCrash() throws Exception {
        loginAs("13800000009");
        media(server.url() + "/media/103.mp3");
        ActivityController<StudyBodyActivity> c = Robolectric.buildActivity(StudyBodyActivity.class,
                intent(StudyBodyActivity.class, chapterRow(server.store().get("BookChapter", "103")))).setup();
        waitFor(() -> text(c.get(), R.id.teacher_text).length() > 0);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.voice_layout).getVisibility());
        // Takes the page through pause, stop and destroy before the call state changes; the test
        // passes if setCallState raises nothing.
        c.pause().stop().destroy();
        // 关掉章节页后来电
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
    }
}
