/*
 * Supplies shared state and helpers for chat screens that send images and voice. It holds fields
 * for the pending image and voice upload, a background thread that times a recording and samples
 * the microphone level, and a main-thread handler that turns each sample into one of fourteen
 * level images. It also has a soft-keyboard test and a role lookup for the current user. A
 * subclass must set audioRecorder and set RECODE_STATE to RECORD_ING before calling a
 * startRecordThread method; the thread then samples every 200 ms until the state changes or
 * MAX_TIME is reached, when it sends what=0 to the subclass's handler.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AudioRecorder;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseChatActivity extends BaseActivity {

    public ArrayList<String> imageList = new ArrayList<String>();
    protected String imageName, imageSize, imageHeight, imageWidth;
    protected File cameraFile;
    protected String imageToken = "";
    protected String picPath = "";
    protected String voiceToken = "";
    protected String voicePath = "";

    protected String teacherId;

    // 存储随机名称
    protected String voiceName = "";
    // 录音时间
    protected String voiceTime = "";

    protected final int MAX_TIME = 60; //最长录音时间，单位秒
    protected final int MIX_TIME = 1; //最短录音时间，单位秒
    protected final int RECORD_NO = 0; //不在录音
    protected final int RECORD_ING = 1; //正在录音
    protected final int RECODE_ED = 2; //完成录音

    /**
     * Holds one of RECORD_NO, RECORD_ING or RECODE_ED. The polling thread loops only while this
     * equals RECORD_ING and MAX_TIME is not reached, so a subclass must change it to end the thread early.
     */
    protected int RECODE_STATE = 0; //录音的状态
    protected String startTime;
    protected float recodeTime = 0.0f; //录音的时间
    protected double voiceValue = 0.0; //麦克风获取的音量值

    private final int TYPE_VOICE_REF = 1;

    protected AudioRecorder audioRecorder;
    private Handler recordHandle;
    private Thread recordThread;
    protected String voiceUrl;
    protected long voiceSize;
    protected String currentSendTime = "0";
    private ImageView voiceDialogImg;

    protected static final String IMAGE_PATH = "BalekanApp";
    /**
     * baseVoicePath is a file URI string under /sdcard, while FILE_LOCAL is built from
     * getExternalStorageDirectory; both end in the BalekanApp folder.
     */
    protected static final String baseVoicePath = "file:///sdcard//"+IMAGE_PATH+"/voice/";
    protected static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    protected static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * new File joins the child path, giving BalekanApp/DCIM/Camera/voice under external storage.
     */
    protected static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "/DCIM/Camera/voice");

    protected void recordToShotToast() {
        Toast("录音时间太短");
    }

    /**
     * Polls every 200 ms and adds 0.2 s per tick, so MAX_TIME of 60 s is reached after about 300
     * ticks. Then recordHandle receives what=0 once and the thread ends.
     */
    private Runnable ImgThread = new Runnable() {
        @Override
        public void run() {
            // The timer restarts at zero each time a thread starts, so recodeTime counts only the
            // current recording.
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                if (recodeTime >= MAX_TIME) {
                    // what=0 goes to the handler passed in by the subclass, not to voiceRefresh;
                    // the loop then breaks even though RECODE_STATE is still RECORD_ING.
                    recordHandle.sendEmptyMessage(0);
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        // The state is checked again after sleeping, because recording may have
                        // stopped during the 200 ms, and audioRecorder is then not sampled.
                        if (RECODE_STATE == RECORD_ING) {
                            voiceValue = audioRecorder.getAmplitude(); //获取音量大小值
                            voiceRefresh.sendEmptyMessage(TYPE_VOICE_REF);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 开始录音，并按音量刷新录音图片
     **/
    protected void startRecordThread(Handler recordHandle, ImageView voiceDialogImg) { //设置handle为了在录音结束后
        // Each call starts a new thread and replaces the stored handler and image; it does not
        // stop a thread that is already running.
        this.recordHandle = recordHandle;
        this.voiceDialogImg = voiceDialogImg;
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    /**
     * 开始录音，不设置录音图片
     **/
    protected void startRecordThreadOneImage(Handler recordHandle) { //设置handle为了在录音结束后
        // Leaves voiceDialogImg as it is, which is null unless an earlier startRecordThread set
        // it; in that case setDialogImage changes nothing.
        this.recordHandle = recordHandle;
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    /**
     * Created with no Looper, so it binds to the thread that constructs the activity;
     * setDialogImage therefore runs there and not on the polling thread.
     */
    private Handler voiceRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_VOICE_REF:
                    setDialogImage();
                    break;
            }
        }
    };

    /**
     * 根据音量值设置录音图片
     */
    private void setDialogImage() {
        // Maps amplitude bands, which double in width at first, to images 01 through 14. For
        // example, 900 lies between 800 and 1600 and shows image 04, anything below 200 shows 01,
        // and 28000 or more shows 14.
        if (voiceDialogImg != null) {
            if (voiceValue < 200.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_01);
            } else if (voiceValue >= 200.0 && voiceValue < 400) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_02);
            } else if (voiceValue >= 400.0 && voiceValue < 800) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_03);
            } else if (voiceValue >= 800.0 && voiceValue < 1600) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_04);
            } else if (voiceValue >= 1600.0 && voiceValue < 3200) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_05);
            } else if (voiceValue >= 3200.0 && voiceValue < 5000) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_06);
            } else if (voiceValue >= 5000.0 && voiceValue < 7000) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_07);
            } else if (voiceValue >= 7000.0 && voiceValue < 10000.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_08);
            } else if (voiceValue >= 10000.0 && voiceValue < 14000.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_09);
            } else if (voiceValue >= 14000.0 && voiceValue < 17000.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_10);
            } else if (voiceValue >= 17000.0 && voiceValue < 20000.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_11);
            } else if (voiceValue >= 20000.0 && voiceValue < 24000.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_12);
            } else if (voiceValue >= 24000.0 && voiceValue < 28000.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_13);
            } else if (voiceValue >= 28000.0) {
                voiceDialogImg.setImageResource(R.drawable.ease_record_animate_14);
            }
        }
    }

    protected boolean isKeyboardShown(View rootView) {
        // 128 is in dp and is multiplied by density, so at a density of 3.0 the keyboard counts as
        // shown when more than 384 px of the root's bottom lie below the visible frame.
        final int softKeyboardHeight = 128;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * Adds the role_id of every member whose id equals the logged-in user's id and returns the sum
     * as a string. A null or empty list, or no match, gives 0, and one matching member with
     * role_id 7 gives 7. As a side effect, teacherId becomes the id of the last member whose
     * role_id is 7, and keeps its old value if there is none.
     */
    protected String getUserRole(List<Map<String, String>> membersList) {
        int type = 0;
        Map<String, String> userinfoMap = UserInfoManager.getInstance().getUserInfo();
        String userid = userinfoMap.get("id");
        if (membersList != null && membersList.size() > 0) {
            for (Map<String, String> memberMap : membersList) {
                if (MapUtil.getString(memberMap, "role_id").equals("7")) {
                    teacherId = MapUtil.getString(memberMap, "id");
                }
                if (userid.equals(MapUtil.getString(memberMap, "id"))) {
                    type += MapUtil.getInt(memberMap, "role_id");
                } else {
                    type += 0;
                }
            }
        }
        return type + "";
    }
}
