/*
 * Tests ClassRoomDetailActivity for video, audio and text sections, and its refusal of a paid
 * section to a user who did not buy it. The local open wraps the base open by section id and waits
 * until the title view shows the expected title. page reads the HTML last loaded into the WebView
 * through its shadow. Each opened section that is allowed adds one AlbumVodView row to the store.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.view.View;
import android.webkit.WebView;

import com.melmedex.app.balekanapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassRoomDetailActivityTest extends ClassroomTestSupport {

    /** 按节 id 打开，等标题到达 */
    private ClassRoomDetailActivity open(String vodId, String title) throws Exception {
        ClassRoomDetailActivity a = open(ClassRoomDetailActivity.class, vodId);
        waitFor(() -> title.equals(text(a.getWindow().getDecorView(), R.id.at_member_title)));
        return a;
    }

    private static String page(ClassRoomDetailActivity a) {
        // Before any load, getLastLoadDataWithBaseURL is null and this throws
        // NullPointerException.
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void opensVideoAudioAndTextSections() throws Exception {
        loginAs("13800000009");
        // Marks album "3" paid for user id "4", so paid sections 13 and 14 open too.
        markPaid("4", "3");

        ClassRoomDetailActivity video = open("12", "接待流程（视频）");
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_fragment_layout).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.voice_layout).getVisibility());
        assertTrue(page(video).contains("接待流程示范。"));
        video.findViewById(R.id.videoPlay_img).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.img_video).getVisibility());
        // Pressing play hides the cover image and shows the loading layout.
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_loading_layout).getVisibility());

        ClassRoomDetailActivity audio = open("13", "问诊要点（音频）");
        assertEquals(View.GONE, audio.findViewById(R.id.video_fragment_layout).getVisibility());
        assertEquals(View.VISIBLE, audio.findViewById(R.id.voice_layout).getVisibility());
        View play = audio.findViewById(R.id.Play);
        play.performClick();
        // 开始播放后按钮显示暂停
        assertEquals(R.mipmap.pause, shadowOf(play.getBackground()).getCreatedFromResId());

        ClassRoomDetailActivity text = open("14", "常见误区（图文）");
        assertEquals(View.GONE, text.findViewById(R.id.video_fragment_layout).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.voice_layout).getVisibility());
        assertTrue(page(text).contains("不要替顾客下诊断。"));
        // Three allowed opens give three view records.
        assertEquals(3, server.store().all("AlbumVodView").size());
    }

    @Test
    public void paidSectionIsRefusedToWhoDidNotBuy() throws Exception {
        loginAs("13800000008");
        ClassRoomDetailActivity a = open(ClassRoomDetailActivity.class, "14");
        // Waits for any load at all, since the title never arrives to wait on.
        waitFor(() -> shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertEquals("", text(a.getWindow().getDecorView(), R.id.at_member_title));
        assertFalse(page(a).contains("不要替顾客下诊断。"));
        // The refusal shows no title and no body, and records no view.
        assertTrue(server.store().all("AlbumVodView").isEmpty());
    }
}
