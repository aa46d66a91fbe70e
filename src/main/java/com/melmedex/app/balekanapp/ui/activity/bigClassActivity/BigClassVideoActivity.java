/*
 * Shows one course screen keyed by course_id: a video pane driven by AliVcMediaPlayer, a course
 * and teacher introduction, a chat list, a question form and the qiandao flow. Startup reads
 * course_id from the intent extras or, failing that, from the intent's data string, then requests
 * the course detail. onSuccessLoad passes that reply to setBaseDigClassDetail, which fills the
 * views, builds the player and decides whether to load chat messages. Messages are fetched from
 * the server into MyDataBase and read back in pages of lineSize rows; whereType tags which kind of
 * fetch a reply belongs to, and refreshHandler builds or refreshes the adapter over
 * baseMessageList. Replies to request and getrequest calls arrive in onSuccess and are told apart
 * by comparing the URL with the one last stored in a field.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.LoginActivity;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.ui.activity.testActivity.NowTestActivity;
import com.melmedex.app.balekanapp.ui.adapter.BigClassVideoAdapter;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.ui.view.dialog.DatiDialogActivity;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.AnimationUtil;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.CleanLeakUtils;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.ScreenStatusController;
import com.melmedex.app.balekanapp.util.UserIsLoginUtil;
import com.melmedex.app.balekanapp.util.image.ImageUtils;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.AudioRecorder;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for every button wired in initView; onClick dispatches on the
 * view id, so a new button needs both a setOnClickListener(this) call and a case there.
 */
public class BigClassVideoActivity extends BaseChatActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout activity_big_class_video;
    private RelativeLayout at_member_title_layout;
    private Button wenti_tijiao_btn,tiwenforteach_btn,qiandao_bottom,weiqiandao_btn;
    private ImageButton chatTakePicBtn, chatTakeVideoBtn;
    private TextView bigclasstext, chat_text, classname, online_time, online_nums_text, video_time, video_nums_text, recording_hint;
    private RelativeLayout bigclass_layout, studychat_layout, weiqiandao_layout, etSendMessageLayout, qiandao_all_layout;
    private LinearLayout big_class_chat_layout, qiandao_layout, screen_status_btn;
    private ImageView qiandao_zhuantai_img, qiandao_tubiao_img, bigclass_image, chat_imge, answer_btn, refresh_btn, voiceDialogImg, edit_clean;
    private ImageView red_envelope_btn;
    private FrameLayout chat_layout;
    private EditText etSendMessageEditext, wenti_edit;
    private Dialog dialog;
    /**
     * These strings are filled from the course detail reply in setBaseDigClassDetail and
     * setBigclassBaseData; bigType holds the course status string, compared against "0", "1" and
     * "2" throughout, and allow_sign decides what the weiqiandao button does.
     */
    private String bigType = "",bigclassName,course_id = "", teacherAvtar, bigclassSignUrl, qiandaoTime, bigClassmessageUrl, allow_sign = "", vodcoverimg = "";
    /**
     * bigVideoNumbUrl and getfieldStatusUrl keep the last URL built so onSuccess can recognise the
     * matching reply; roleId comes from getUserRole, and the value "0" selects the layout with
     * rl_bottom_one and the weiqiandao check on the chat tab.
     */
    private String bigVideoNumbUrl = "", getfieldStatusUrl = "", videoTimeStr, bigClassUrl, vodSummary = "", roleId = "", online_nums = "";
    public Button btnSetModeVoice, voiceRecordBtn;
    private MyDataBase myDataBase;
    /**
     * Set to true in onCompleted; once true, seekTo only clears inSeek and sends nothing to the
     * player, and nothing in this class sets it back to false.
     */
    private boolean isCompleted = false;
    /**
     * -1 means no seek has been sent yet, which lets the first seekTo call through at once;
     * afterwards it holds the System.currentTimeMillis() of the last seek passed to the player.
     */
    private long lastSeekTime = -1;
    private NetWatchdog netWatchdog;
    private AlertDialog netChangeDialog = null;
    private Map<String, String> SignedLogMap,CourseMap,teacherMap,vodMap;
    private MyReceiver myReceiver;
    /**
     * returnMessageList is the raw "datalist" of the last message reply; httpDataList and
     * baseMessageList both collect shown messages, messageForBaseList holds the rows last read
     * from MyDataBase, and audioState gets one 0 for each message added.
     */
    private List<Map<String, Object>> returnMessageList;
    private List<Map<String, String>> httpDataList,membersList,messageForBaseList,baseMessageList;
    private List<Integer> audioState;
    /**
     * Highest stored message id for this course, read off the main thread; an empty value means
     * nothing is stored yet, which sends getNewMessage to a full fetch and makes
     * getNowZhiboMessage end the refresh.
     */
    private String maxId = "";
    private ListView listView;
    private SwipeRefreshLayout refresh_layout;
    private BigClassVideoAdapter bigClassVideoAdapter;
    private String is_zhuanshu,zhuanshumima,questionnaire_id,lujinwhereType;
    /**
     * Database page last shown; starts at 1 and the pull-to-refresh listener adds 1 before reading
     * the next page, so it keeps growing even after an empty page.
     */
    private int currentPage = 1;
    /**
     * Message code 1 for refreshHandler, the case that builds a fresh adapter and jumps to the
     * last row.
     */
    private final int ALL_WXACCOUNT = 1;
    private LinearLayout tiwen_scrol_layout, videoPlay_img, videoControllerLayout,
            rl_bottom_one, rl_bottom, left_top_button, right_layout, suitangceshi_layout, online_nums_leyout;
    private ImageView img_video, videoPauseImg, videoPlayImg, is_live;
    private LinearLayout bigclass_teacher_jieshao_layout;
    private RelativeLayout bigclass_jieshao;
    private TextView at_member_title, bigclass_teacher_name, bigclass_teacher_introduction, bigclass_class_introduction;
    private RoundAngleImageView bigclass_avatar_image;
    private Button btnMore, btnSend;
    private TextView durationTxt, positionTxt, qiandao_text, qiandao_text2, weiqiandao_text;
    private SurfaceView mSurfaceView;
    private LinearLayout moreLayout;
    String mUrl = "";
    private AliVcMediaPlayer mPlayer;
    private SeekBar progressBar;
    /**
     * True from the moment a seek is sent until the prepared, frame-info or seek-complete callback
     * clears it; while true, showVideoProgressInfo leaves the time texts and SeekBar untouched so
     * the bar does not jump back under the user's drag.
     */
    private boolean inSeek = false;
    private LinearLayout videoPauseBtn;
    private RelativeLayout video_loading_layout, video_loading_time_layout, video_error_layout;
    /**
     * whatType is 0 for the introduction tab and 1 for the chat tab and decides rl_bottom for
     * roles other than "0". whereType tags the pending message fetch: 1 pagination, 2 full fetch,
     * 3 newest-message refresh, 4 incremental load on entry; onSuccessLoad branches on 2, 3 and 4.
     */
    private int whatType = 0, whereType;
    public final static String IMAGE_PATH = "BalekanApp";
    // 扩展SD卡下临时存放图片的文件夹
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    /**
     * File(parent, child) places the child under the parent even when it starts with a slash, so
     * FILE_PIC_SCREENSHOT resolves to BalekanApp/DCIM/Camera/temp on external storage; camera
     * captures and compressed gallery copies are written there.
     */
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "/DCIM/Camera/temp");
    // 拍照文件保存的临时文件名
    private static String localTempImageFileName = "";
    /**
     * True when the chat tab started the refresh, where progress shows through the loading dialog;
     * false for the refresh button, where feedback is clearing its rotation and a toast.
     */
    private boolean isZidongRefresh = false;
    /**
     * Set when initData finds no "id" extra and falls back to the data string; the back button
     * then opens MainActivity before finishing.
     */
    private boolean isoutApp;

    /**
     * The theme is set and the action bar hidden before super.onCreate and setContentView so the
     * views are inflated under ActTheme; the one Build.DEVICE and Build.MANUFACTURER pair tested
     * here keeps its default theme and action bar. registerMethod runs before initView, whose
     * initData sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!(Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu"))) {
            setTheme(R.style.ActTheme);
            getSupportActionBar().hide();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_class_video);
        AppManage.getAppManager().addActivity(this);
        mContext = this;
        myDataBase = MyDataBase.getInstance(this);
        registerMethod();
        initView();
    }

    //初始化控件
    private void initView() {
        // Finds every view and wires click listeners to this activity, then calls initData; the
        // focus, layout and touch listeners below are attached only after initData has started the
        // detail request.
        Log.d("SignedLogMap", "SignedLogMap=11");
        SignedLogMap = ObjectFactory.newHashMap();
        messageForBaseList = ObjectFactory.newArrayList();
        activity_big_class_video = (RelativeLayout) this.findViewById(R.id.activity_big_class_video);
        at_member_title_layout = (RelativeLayout) this.findViewById(R.id.at_member_title_layout);
        bigclass_layout = (RelativeLayout) this.findViewById(R.id.bigclass_layout);
        studychat_layout = (RelativeLayout) this.findViewById(R.id.studychat_layout);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        online_nums_text = (TextView) findViewById(R.id.online_nums_text);
        classname = (TextView) findViewById(R.id.classname);
        classname.setSelected(true);
        video_time = (TextView) findViewById(R.id.video_time);
        online_time = (TextView) findViewById(R.id.online_time);
        bigclass_avatar_image = (RoundAngleImageView) findViewById(R.id.bigclass_avatar_image);
        bigclass_teacher_name = (TextView) findViewById(R.id.bigclass_teacher_name);
        bigclass_class_introduction = (TextView) findViewById(R.id.bigclass_class_introduction);
        bigclass_teacher_introduction = (TextView) findViewById(R.id.bigclass_teacher_introduction);
        is_live = (ImageView) findViewById(R.id.is_live);
        rl_bottom_one = (LinearLayout) findViewById(R.id.rl_bottom_one);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        videoPlay_img = (LinearLayout) findViewById(R.id.videoPlay_img);
        img_video = (ImageView) findViewById(R.id.img_video);
        tiwen_scrol_layout = (LinearLayout) findViewById(R.id.tiwen_scrol_layout);
        big_class_chat_layout = (LinearLayout) findViewById(R.id.big_class_chat_layout);
        tiwenforteach_btn = (Button) findViewById(R.id.tiwenforteach_btn);
        qiandao_bottom = (Button) findViewById(R.id.qiandao_bottom);
        wenti_tijiao_btn = (Button) findViewById(R.id.wenti_tijiao_btn);
        wenti_edit = (EditText) findViewById(R.id.wenti_edit);
        weiqiandao_layout = (RelativeLayout) findViewById(R.id.weiqiandao_layout);
        weiqiandao_text = (TextView) findViewById(R.id.weiqiandao_text);
        weiqiandao_btn = (Button) findViewById(R.id.weiqiandao_btn);
        edit_clean = (ImageView) findViewById(R.id.edit_clean);
        online_nums_leyout = (LinearLayout) findViewById(R.id.online_nums_leyout);
        video_nums_text = (TextView) findViewById(R.id.video_nums_text);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        screen_status_btn = (LinearLayout) findViewById(R.id.screen_status_btn);
        positionTxt = (TextView) findViewById(R.id.videoCurTime);
        durationTxt = (TextView) findViewById(R.id.videoTotalTime);
        progressBar = (SeekBar) findViewById(R.id.videoSeekBar);
        videoPauseBtn = (LinearLayout) findViewById(R.id.videoPauseBtn);
        videoPauseImg = (ImageView) findViewById(R.id.videoPauseImg);
        videoControllerLayout = (LinearLayout) findViewById(R.id.videoControllerLayout);
        video_loading_layout = (RelativeLayout) findViewById(R.id.video_loading_layout);
        video_loading_time_layout = (RelativeLayout) findViewById(R.id.video_loading_time_layout);
        video_error_layout = (RelativeLayout) findViewById(R.id.video_error_layout);
        videoPauseBtn.setOnClickListener(this);
        screen_status_btn.setOnClickListener(this);
        qiandao_all_layout = (RelativeLayout) findViewById(R.id.qiandao_all_layout);
        qiandao_layout = (LinearLayout) findViewById(R.id.qiandao_layout);
        qiandao_zhuantai_img = (ImageView) findViewById(R.id.qiandao_zhuantai_img);
        qiandao_tubiao_img = (ImageView) findViewById(R.id.qiandao_tubiao_img);
        qiandao_text = (TextView) findViewById(R.id.qiandao_text);
        qiandao_text2 = (TextView) findViewById(R.id.qiandao_text2);
        qiandao_layout.setOnClickListener(this);
        videoPlay_img.setOnClickListener(this);
        edit_clean.setOnClickListener(this);
        wenti_tijiao_btn.setOnClickListener(this);
        tiwenforteach_btn.setOnClickListener(this);
        qiandao_bottom.setOnClickListener(this);
        weiqiandao_btn.setOnClickListener(this);
        chat_layout = (FrameLayout) findViewById(R.id.chat_layout);
        bigclass_teacher_jieshao_layout = (LinearLayout) findViewById(R.id.bigclass_teacher_jieshao_layout);
        bigclass_jieshao = (RelativeLayout) findViewById(R.id.bigclass_jieshao);       //课程介绍
        refresh_btn = (ImageView) findViewById(R.id.refresh_btn);
        answer_btn = (ImageView) findViewById(R.id.answer_btn);           //回复问题
        btnSetModeVoice = (Button) findViewById(R.id.btn_set_mode_voice);        //打开录音
        voiceRecordBtn = (Button) findViewById(R.id.btn_press_to_speak);   //录音
        etSendMessageEditext = (EditText) findViewById(R.id.et_sendmessage);
        btnMore = (Button) findViewById(R.id.btn_more);
        btnSend = (Button) findViewById(R.id.btn_send);
        moreLayout = (LinearLayout) findViewById(R.id.more);
        etSendMessageLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
        chatTakePicBtn = (ImageButton) findViewById(R.id.chat_take_pic);
        chatTakeVideoBtn = (ImageButton) findViewById(R.id.chat_take_video);
        listView = (ListView) findViewById(R.id.list);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        refresh_layout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        etSendMessageLayout.setBackgroundResource(R.drawable.ease_input_bar_bg_normal);
        red_envelope_btn = (ImageView) findViewById(R.id.red_envelope_btn);
        suitangceshi_layout = (LinearLayout) findViewById(R.id.suitangceshi_layout);
        red_envelope_btn.setOnClickListener(this);
        suitangceshi_layout.setOnClickListener(this);
        refresh_btn.setOnClickListener(this);
        answer_btn.setOnClickListener(this);
        bigclass_layout.setOnClickListener(this);
        studychat_layout.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnSetModeVoice.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        chatTakePicBtn.setOnClickListener(this);
        chatTakeVideoBtn.setOnClickListener(this);
        bigclasstext = (TextView) findViewById(R.id.bigclasstext);     //课程列表
        chat_text = (TextView) findViewById(R.id.chat_text);
        bigclass_image = (ImageView) findViewById(R.id.bigclass_image);        //课程列表
        chat_imge = (ImageView) findViewById(R.id.chat_imge);
        // The introduction tab starts selected, matching the initial whatType of 0.
        bigclasstext.setSelected(true);
        bigclass_image.setSelected(true);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_layout = (LinearLayout) findViewById(R.id.right_layout);
        left_top_button.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        // The voice button uses a touch listener rather than a click listener because the down,
        // move and up phases each drive a different recording step.
        voiceRecordBtn.setOnTouchListener(voiceRecordOnTouchListener);
        initData();

        etSendMessageEditext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etSendMessageLayout.setBackgroundResource(R.drawable.ease_input_bar_bg_active);
                } else {
                    etSendMessageLayout.setBackgroundResource(R.drawable.ease_input_bar_bg_normal);
                }

            }
        });

        // Runs on every layout pass; while isKeyboardShown reports the keyboard open, the list
        // uses TRANSCRIPT_MODE_ALWAYS_SCROLL so it stays scrolled to the newest row as the visible
        // area shrinks, and scrolling is left alone otherwise.
        etSendMessageEditext.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                boolean isShow = isKeyboardShown(etSendMessageEditext.getRootView());
                if (isShow) {
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });

        etSendMessageEditext.setOnTouchListener(new View.OnTouchListener() {

            // Returning false lets the EditText still take focus and open the keyboard after the
            // more panel is hidden.
            public boolean onTouch(View v, MotionEvent event) {
                moreLayout.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);
                return false;
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            // Returning false keeps normal list scrolling while the tap closes the keyboard and
            // the more panel.
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                moreLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Returns false when UserIsLoginUtil.userIsLogin() yields "1" and true for any other value;
     * initData opens a linked course only when this returns true.
     */
    private boolean userisLogin(){
        if(UserIsLoginUtil.userIsLogin().equals("1")){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Reads the extras map through IntentUtil; "wheretype" gives lujinwhereType and "id" gives
     * course_id. With no id, the data string is split on "course/": data ending in course/123,xyz
     * gives idStr "123,xyz" and id "123", kept only when Utils.getHaveLook accepts the whole
     * "123,xyz". Otherwise MainActivity or LoginActivity is opened; finish() does not leave this
     * method, so the setup below still runs.
     */
    private void initData()  { //接收上一层传过来的数据
        Map<String,String> typeMap= (Map<String, String>) IntentUtil.getData(getIntent());
        lujinwhereType= MapUtil.getString(typeMap,"wheretype");
        course_id= MapUtil.getString(typeMap,"id");
        Log.d("course_id","course_id===="+course_id);
        if(course_id==null){
            isoutApp=true;
            if(userisLogin()){
                Intent intent = getIntent();
                String data = intent.getDataString();

                // 得到传过来的参数
                String[] parts = data.split("course/");

                // 得到id
                String idStr = parts[1];
                Log.d("ididididididid","ididid="+idStr);
                String id=idStr.split(",")[0];
                boolean lookbottom=Utils.getHaveLook(idStr);
                if(lookbottom){
                    course_id=id;
                }else{
                    Toast("您所在机构没有权限查看该大讲堂！");
                    IntentUtil.startActivity(this,MainActivity.class,null);
                    finish();
                }
            }else{

                IntentUtil.startActivity(this,LoginActivity.class,null);
                finish();
            }
        }
        setRefreshLayoutListener();

        // These lists are created before getBigClassDetal because the handlers of its reply append
        // into them.
        audioState = ObjectFactory.newArrayList();
        httpDataList = ObjectFactory.newArrayList();
        teacherMap = ObjectFactory.newHashMap();
        baseMessageList = ObjectFactory.newArrayList();

        audioState.clear();
        imageList.clear();

        getBigClassDetal();    //获取大讲堂详情接口
    }

    //设置课程详情数据
    private void setBigclassBaseData() {
        // Must run after setBaseDigClassDetail has assigned CourseMap and teacherMap, since every
        // field here is read from those two maps.
        teacherAvtar = MapUtil.getString(teacherMap, "avatar");
        videoTimeStr = MapUtil.getString(CourseMap, "video_time");
        vodSummary = MapUtil.getString(CourseMap, "summary");
        allow_sign = MapUtil.getString(CourseMap, "allow_sign");
        qiandaoTime = MapUtil.getString(CourseMap, "start_time");
        String teacherName = MapUtil.getString(teacherMap, "username");
        vodcoverimg = MapUtil.getString(CourseMap, "coverimg");
        String teacherDescription = MapUtil.getString(teacherMap, "description");
        classname.setText(bigclassName);
        video_time.setText(videoTimeStr);
        online_time.setText(qiandaoTime);

        GlideUtil.loadImageView(mContext, teacherAvtar, bigclass_avatar_image);
        bigclass_teacher_name.setText(teacherName);
        // The course summary fills bigclass_teacher_introduction and the teacher description fills
        // bigclass_class_introduction; each empty value is replaced with a fixed placeholder text.
        if (Utils.isEmpty(vodSummary)) {
            bigclass_teacher_introduction.setText("(课程简介还未来得及设置)");
        } else {
            bigclass_teacher_introduction.setText(vodSummary);
        }
        if (Utils.isEmpty(teacherDescription)) {
            bigclass_class_introduction.setText("(老师介绍还未来得及设置)");
        } else {
            bigclass_class_introduction.setText(teacherDescription);
        }
        // With no cover URL the bundled R.mipmap.cover is shown; otherwise Glide loads the remote
        // image into the same view.
        if (Utils.isEmpty(vodcoverimg)) {   //视频图片
            img_video.setImageResource(R.mipmap.cover);
        } else {
            GlideUtil.loadImageView(mContext, vodcoverimg, img_video);
        }
        // play_nums is read as an int and formatted by Utils.getDataForTenthousand before display.
        String videoNumsStr = Utils.getDataForTenthousand(MapUtil.getInt(CourseMap, "play_nums"));
        video_nums_text.setText(videoNumsStr);

    }

    //获取课程详情接口
    private void getBigClassDetal() {
        // The loading dialog opened here is closed later by setBaseDigClassDetail or
        // getMessageForBase; bigClassUrl is kept in a field so onSuccessLoad can recognise the
        // reply.
        showLoading();
        Map<String, String> complyMap = ObjectFactory.newHashMap();
        bigClassUrl = "http://appdev.lecture.example/courses/view/" + course_id + ".json";
        requestLoad(bigClassUrl, complyMap);
    }

    //最新聊天消息刷新
    private void getNowZhiboMessage() {
        // Fetches messages newer than the highest stored id. The id is read in doInBackground;
        // onPostExecute runs on the main thread and either requests with whereType 3 or, with
        // nothing stored, ends the refresh: the dialog is hidden for automatic refreshes, while
        // manual ones stop the button rotation and show a toast.
        if(isZidongRefresh){
            showLoading();
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                maxId = myDataBase.getMaxCourstId(course_id);
                Log.d("getNowZhiboMessage","maxidmaxid==="+maxId);
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(!Utils.isEmpty(maxId)){
                    whereType=3;
                    getMessageListForRefresh("max",maxId);
                }else{
                    if(isZidongRefresh){
                        hideLoading();
                    }else{
                        refresh_btn.clearAnimation();
                        Toast("大讲堂暂时还没有任何聊天记录哦！");
                    }
                }
            }
        }.execute();
    }

    //获取新的聊天消息，本地没有记录时获取全部
    private void getNewMessage() {
        // Same max-id read as getNowZhiboMessage, but an empty id falls back to the full fetch in
        // getMessageList, and whereType 4 routes the reply to the branch that always reloads page
        // 1 from the database.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                maxId = myDataBase.getMaxCourstId(course_id);
                Log.d("maxidmaxidmaxid","maxidmaxid==="+maxId);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!Utils.isEmpty(maxId)) {
                    whereType=4;
                    getMessageListForRefresh("max", maxId);
                } else {
                   getMessageList();
                }

            }
        }.execute();
    }

    // 聊天消息接口
    private void getMessageList() {
        // whereType has to be set before the request goes out because onSuccessLoad reads it only
        // when the reply arrives; the body sends limit 1000.
        whereType=2;
        Map<String, String> getMessageMap = ObjectFactory.newHashMap();
        getMessageMap.put("limit", "1000");
        bigClassmessageUrl = "http://appdev.lecture.example/course_msgs/getlist/" + course_id + ".json";
        requestLoad(bigClassmessageUrl, getMessageMap);
    }

    //按起始id获取消息
    private void getMessageListForRefresh(String type,String start_id){
        // Builds the message URL with type and start_id path segments; only "max" is passed as
        // type in this class. bigClassmessageUrl is overwritten on every call, so only the reply
        // to the latest message request matches in onSuccessLoad.
        Map<String, String> getMessageMap = ObjectFactory.newHashMap();
        getMessageMap.put("limit", "1000");
        bigClassmessageUrl = "http://appdev.lecture.example/course_msgs/getlist/" + course_id
                +"/"+type+"/"+ start_id+ ".json";
        requestLoad(bigClassmessageUrl, getMessageMap);
    }

    /**
     * Dispatches by URL: a reply matching bigClassmessageUrl is handled by whereType, and one
     * matching bigClassUrl goes to setBaseDigClassDetail. Each message branch also copies
     * "online_nums" into online_nums_text.
     */
    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Log.d("bigclassSignUrlresponse", "response" + response);
        Map<String, Object> responseMap = JSON.parseObject(response,Map.class);
        if (url.equals(bigClassmessageUrl)) {
            returnMessageList = MapUtil.getList(responseMap, "datalist");
            Log.d("whereTypewhereType", "whereTypewhereType" + response);
            // Full fetch: every returned row is stored in MyDataBase, then page 1 is read back and
            // shown, so the list always displays database rows and not the raw reply.
            if(whereType==2){
                online_nums = MapUtil.getString(responseMap, "online_nums");
                Log.d("online_numsonline_nums", "online_nums1111" + online_nums);
                online_nums_text.setText(online_nums);
                Log.d("returnMessageList", "returnMessageList2222222" + (returnMessageList == null ? 0 : returnMessageList.size()));
                myDataBase.setBigClassMessageList(returnMessageList);
                getMessageForBase(1);
            }else if(whereType==4){
                Log.d("returnMessageList", "returnMessageList4444444" + (returnMessageList == null ? 0 : returnMessageList.size()));
                online_nums = MapUtil.getString(responseMap, "online_nums");
                online_nums_text.setText(online_nums);
                if (returnMessageList != null && returnMessageList.size() > 0) {
                    myDataBase.setBigClassMessageList(returnMessageList);
                }
                getMessageForBase(1);
            }else if(whereType==3){

                online_nums = MapUtil.getString(responseMap, "online_nums");
                online_nums_text.setText(online_nums);
                Log.d("online_numsonline_nums", "online_nums2222===" + online_nums);
                if (returnMessageList != null && returnMessageList.size() > 0) {
                    Log.d("returnMessageList", "returnMessageList3333333" + returnMessageList);
                    myDataBase.setBigClassMessageList(returnMessageList);
                    getMeaageForMaxId();
                } else {
                    if(isZidongRefresh){
                        hideLoading();
                    }else{
                        Toast("已经是最新消息了！");
                        refresh_btn.clearAnimation();
                    }
                }
            }
        } else if (url.equals(bigClassUrl)) {
            // Only ret 0 is handled; any other value changes nothing here.
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                Map<String, Object> dataMap = MapUtil.getMap(responseMap, "data");
                Log.d("bigClarlbigClas", "bigClassUrl==" + dataMap);
               setBaseDigClassDetail(dataMap);
            }
        }
    }
    /**
     * Applies the course detail: member and teacher maps, private-course password check, quiz
     * buttons, status icon, qiandao state, role-dependent bottom bars, the player, and finally the
     * decision whether to load chat messages.
     */
    private void setBaseDigClassDetail(Map<String, Object> dataMap){
        SignedLogMap = MapUtil.getMap(dataMap, "SignedLog");
        membersList = MapUtil.getList(dataMap, "Members");
        // Scans Members for role_id "7"; when several match, the last one wins, and when none
        // match teacherMap stays the empty map made in initData.
        for(Map<String,String> techerMap:membersList){
            if(MapUtil.getString(techerMap,"role_id").equals("7")){
                teacherMap=techerMap;
            }
        }
        vodMap = MapUtil.getMap(dataMap, "Vod");
        CourseMap = MapUtil.getMap(dataMap, "Course");
        is_zhuanshu=MapUtil.getString(CourseMap, "is_zhuanshu");
        // is_zhuanshu "1" hides the bottom qiandao button; the same value is checked again on the
        // chat tab, where only "0" shows weiqiandao_layout.
        if(is_zhuanshu.equals("1")){
            qiandao_bottom.setVisibility(View.GONE);
        }
        zhuanshumima=MapUtil.getString(CourseMap, "zhuanshumima");
        // When opened with wheretype "3", the bofangmima stored in MyDataBase for this course is
        // compared with zhuanshumima from the server; on a mismatch
        // BigclassZhuanshuPoswordActivity is opened with both values and this screen finishes,
        // though the rest of this method still runs.
        if("3".equals(lujinwhereType)){
            String thiszhuanshimima=MapUtil.getString(myDataBase.getBofangma(course_id),"bofangmima");
            if(!thiszhuanshimima.equals(zhuanshumima)){
                Map<String,String> posswordMap=ObjectFactory.newHashMap();
                posswordMap.put("zhuanshumima",zhuanshumima);
                posswordMap.put("id",course_id);
                IntentUtil.startActivity(this,BigclassZhuanshuPoswordActivity.class, posswordMap);
                finish();
            }
        }
        questionnaire_id= MapUtil.getString(CourseMap, "questionnaire_id");
        Log.d("questionnaire_idquestio","questionnaire_id=="+questionnaire_id);
        // No questionnaire (empty or "0") hides both entries; with one, redpack "1" shows
        // red_envelope_btn and any other redpack value shows suitangceshi_layout. Example: redpack
        // "0", questionnaire_id "12" shows only suitangceshi_layout.
        if(MapUtil.getString(CourseMap, "redpack").equals("1")){
            if(Utils.isEmpty(questionnaire_id)||questionnaire_id.equals("0")){
                red_envelope_btn.setVisibility(View.GONE);
                suitangceshi_layout.setVisibility(View.GONE);
            }else{
                red_envelope_btn.setVisibility(View.VISIBLE);
                suitangceshi_layout.setVisibility(View.GONE);
            }
        }else{
            if(Utils.isEmpty(questionnaire_id)||questionnaire_id.equals("0")){
                red_envelope_btn.setVisibility(View.GONE);
                suitangceshi_layout.setVisibility(View.GONE);
            }else{
                red_envelope_btn.setVisibility(View.GONE);
                suitangceshi_layout.setVisibility(View.VISIBLE);
            }
        }
        bigType = MapUtil.getString(CourseMap, "status");
        bigclassName = MapUtil.getString(CourseMap, "name");
        // Status "1" gets the have_live icon and a visible refresh button; "0" and "2" get
        // not_live and hide it; any other value leaves both as they were.
        if (bigType.equals("0")) {
            is_live.setImageResource(R.mipmap.not_live);
            refresh_btn.setVisibility(View.GONE);
        } else if (bigType.equals("1")) {
            is_live.setImageResource(R.mipmap.have_live);
            refresh_btn.setVisibility(View.VISIBLE);
        } else if (bigType.equals("2")) {
            is_live.setImageResource(R.mipmap.not_live);
            refresh_btn.setVisibility(View.GONE);
        }
        at_member_title.setText(bigclassName);
        setBigclassBaseData();
        // isqiandao stays true while SignedLog is empty; false sets the button text, and the chat
        // tab then opens the chat instead of weiqiandao_layout.
        if (SignedLogMap.isEmpty()) {     //判断是否已经签到
            isqiandao = true;
        } else {
            isqiandao = false;
            qiandao_bottom.setText("已签到");
        }
        Log.d("membersList", "membersList==" + membersList);
        roleId = getUserRole(membersList);
        Log.d("membersListroleId", "roleId==" + roleId);
        // Role "0" shows rl_bottom_one and hides the online count. Other roles see the online
        // count and answer_btn with the refresh button hidden, and rl_bottom follows whatType, so
        // a tab picked before this reply arrived keeps a matching bottom bar.
        if (roleId.equals("0") ) {
            online_nums_leyout.setVisibility(View.GONE);
            Log.d("membersListroleId", "roleId11111==" + roleId);
            rl_bottom_one.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
        }else{

            online_nums_leyout.setVisibility(View.VISIBLE);
            refresh_btn.setVisibility(View.GONE);
            answer_btn.setVisibility(View.VISIBLE);
            rl_bottom_one.setVisibility(View.GONE);
            if(whatType==0){
                rl_bottom.setVisibility(View.GONE);
            }else{
                rl_bottom.setVisibility(View.VISIBLE);
            }
        }
        // The player is built only here, after vodMap is assigned, because setPlaySource reads the
        // "mp4" URL from it.
        initVedioView();

        // Users whose id is "250" or "223", or whose role_id is "7", always load messages. Anyone
        // else loads them unless isqiandao is true and the status is not "1", in which case only
        // the dialog is hidden. Example: a user without SignedLog on a status "2" course gets no
        // message fetch.
        Map<String, String> usermap = UserInfoManager.getInstance().getUserInfo();
        final String userid = usermap.get("id");
        final String roleid = usermap.get("role_id");
        if(userid.equals("250")||userid.equals("223")||roleid.equals("7")){
            getNewMessage();
        }else{
            if (isqiandao&&(!bigType.equals("1"))) {
                hideLoading();
            } else {
                getNewMessage();
            }
        }
    }

    /**
     * Reads rows above maxId from the database, reverses them and appends them to httpDataList,
     * adding one audioState entry each and the fileurl of every cate_id "3" row to imageList.
     * clear plus addAll then makes baseMessageList a copy of httpDataList before message 4
     * refreshes the adapter.
     */
    private void getMeaageForMaxId() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                messageForBaseList = myDataBase.getMaxIdMessage(course_id, maxId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (messageForBaseList != null && messageForBaseList.size() > 0) {

                    Collections.reverse(messageForBaseList);
                    for (Map<String, String> baseMap : messageForBaseList) {
                        httpDataList.add(baseMap);
                        audioState.add(0);
                        String cate_id = MapUtil.getString(baseMap, "cate_id");
                        if ("3".equals(cate_id)) {
                           imageList.add(MapUtil.getString(baseMap, "fileurl"));
                        }
                    }
                    baseMessageList.clear();
                    baseMessageList.addAll(httpDataList);
                    refreshHandler.sendEmptyMessage(4);
                } else {
                    if(isZidongRefresh){
                        hideLoading();
                    }else{
                        refresh_btn.clearAnimation();
                        Toast("已经是最新消息了！");
                    }
                }
            }

        }.execute();
    }


    /**
     * Reads page currentPageThis of lineSize rows in the background. Page 1 is reversed, appended
     * and shown through message 1, and the dialog is always hidden. Later pages are inserted one
     * row at a time at index 0: rows c, b, a go in as a, b, c ahead of the current list. Message 2
     * then refreshes, and an empty later page shows a toast and stops the pull spinner.
     */
    private void getMessageForBase(final int currentPageThis) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                messageForBaseList = myDataBase.getAllItems(course_id, currentPageThis, lineSize);
                Log.d("messageForBaseList","messageForBaseList1111==="+messageForBaseList.size()+"--------currentPagethis------"+messageForBaseList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (currentPageThis == 1) {
                    if (messageForBaseList != null && messageForBaseList.size() > 0) {

                        Collections.reverse(messageForBaseList);
                        for (Map<String, String> baseMap : messageForBaseList) {
                            baseMessageList.add(baseMap);
                            httpDataList.add(baseMap);
                            audioState.add(0);
                            String cate_id = MapUtil.getString(baseMap, "cate_id");
                            if ("3".equals(cate_id)) {
                                imageList.add(MapUtil.getString(baseMap, "fileurl"));
                            }
                        }
                        refreshHandler.sendEmptyMessage(ALL_WXACCOUNT);
                    }
                    hideLoading();
                } else {
                    if (messageForBaseList != null && messageForBaseList.size() > 0) {
                        for (Map<String, String> baseMap : messageForBaseList) {
                            baseMessageList.add(0, baseMap);
                            httpDataList.add(0, baseMap);
                            audioState.add(0);
                            String cate_id = MapUtil.getString(baseMap, "cate_id");
                            if ("3".equals(cate_id)) {
                                imageList.add(0, MapUtil.getString(baseMap, "fileurl"));
                            }
                        }
                        refreshHandler.sendEmptyMessage(2);
                    } else {
                        Toast("没有更多数据!");
                        refresh_layout.setRefreshing(false);
                    }
                }
            }
        }.execute();

    }

    /**
     * Rows per database page read by getMessageForBase.
     */
    private static final int lineSize = 10;

    /**
     * Each pull marks whereType 1 and asks for the next page; getMessageForBase handles the result
     * without any network request.
     */
    protected void setRefreshLayoutListener() {
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                whereType=1;
                currentPage=currentPage+1;
                Log.d("setRefreshLayoutL", "setRefreshLayoutListenerwhereType");
                getMessageForBase(currentPage);

            }
        });
    }

    /**
     * ListView刷新
     */
    private Handler refreshHandler = new Handler() {
        // Case 1 builds a new adapter and jumps to the last row. Case 2 builds one if none exists,
        // or else refreshes and selects messageForBaseList.size(), so after 10 older rows are
        // prepended the view lands on the row that was previously first. Case 4 refreshes, stops
        // the refresh rotation and hides the dialog for automatic refreshes.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bigClassVideoAdapter = new BigClassVideoAdapter(mContext, baseMessageList, audioState,bigType,roleId,course_id);
                    bigClassVideoAdapter.setImageList(imageList);
                    listView.setSelector(android.R.color.transparent);
                    listView.setAdapter(bigClassVideoAdapter);
                    listView.setSelection(baseMessageList.size());
                    break;

                case 2:
                    if (bigClassVideoAdapter == null) {
                        bigClassVideoAdapter = new BigClassVideoAdapter(mContext, baseMessageList, audioState,bigType,roleId,course_id);
                        bigClassVideoAdapter.setImageList(imageList);
                        listView.setSelector(android.R.color.transparent);
                        listView.setAdapter(bigClassVideoAdapter);
                        listView.setSelection(baseMessageList.size());
                    } else {
                        bigClassVideoAdapter.setImageList(imageList);
                        bigClassVideoAdapter.notifyDataSetChanged();
                        refresh_layout.setRefreshing(false);
                        listView.setSelection(messageForBaseList.size());
                    }
                    break;
                case TYPE_REFSH_MOREDATA:
                    bigClassVideoAdapter.setImageList(imageList);
                    try {
                        bigClassVideoAdapter.notifyDataSetChanged();
                    }catch (Exception e){}
                    refresh_btn.clearAnimation();
                    if(isZidongRefresh){
                        hideLoading();
                    }
                    break;
            }
        }
    };

    /**
     * Both fields are final ints with constant initialisers, which makes them compile-time
     * constants; that is what lets TYPE_REFSH_MOREDATA serve as a case label in refreshHandler.
     */
    private final int TYPE_REF_MORE = 2;
    private final int TYPE_REFSH_MOREDATA = 4;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An open question panel is closed first and the click consumed; otherwise the screen
            // is left.
            case R.id.left_top_button:
                if(tiwen_scrol_layout.getVisibility()==View.VISIBLE){
                    big_class_chat_layout.setVisibility(View.VISIBLE);
                    tiwen_scrol_layout.setVisibility(View.GONE);
                    hideKeyBoard();
                    return;
                }
                String usedtimetext = positionTxt.getText().toString();
                // Study time is reported only once playback has moved off "00:00".
                if (usedtimetext != null && !usedtimetext.equals("00:00")) {
                    CountUserStudy();
                }
                if(isoutApp){
                    IntentUtil.startActivity(this,MainActivity.class,null);
                    finish();
                }else{
                    finish();
                }

                break;
            case R.id.right_layout:
                Map<String, Object> detailMap = ObjectFactory.newHashMap();
                detailMap.put("bigClassDataMap", CourseMap);
                detailMap.put("membersList", membersList);
                detailMap.put("roleId", roleId);
                detailMap.put("is_zhuanshu", is_zhuanshu);
                IntentUtil.startActivity(mContext, BigClassDetailActivity.class, detailMap);
                break;
            case R.id.btn_set_mode_voice:
                setTextVoiceVisible();
                break;
            case R.id.btn_more:
                // Toggles the more panel between shown and hidden and closes the keyboard either
                // way.
                int visibily = moreLayout.getVisibility();
                if (visibily == View.GONE) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
                hideKeyBoard();
                break;
            case R.id.btn_send:
                sendTextMessage();
                break;
            case R.id.chat_take_pic:
                takePhotoForAlbum();
                break;
            case R.id.chat_take_video:
                takePhotoForCamera();
                break;
            case R.id.videoPlay_img:
                // Needs a video URL and TimeUtils.TimeCompare(videoTimeStr) to return true; then
                // the cover is hidden, the loading layer shown and start() prepares the source.
                // Each press also sends one play-count increment; otherwise a toast shows the time
                // from TimeUtils.getTimeExpend.
                if (!Utils.isEmpty(mUrl)) {
                    if(TimeUtils.TimeCompare(videoTimeStr)){
                        img_video.setVisibility(View.GONE);
                        videoPlay_img.setVisibility(View.GONE);
                        video_loading_layout.setVisibility(View.VISIBLE);
                        videoPauseImg.setImageResource(R.mipmap.pause);
                        start();
                        recordBigVideoNumb();
                    }else{
                        String videoTimeS = TimeUtils.getTimeExpend(videoTimeStr);
                        Toast(videoTimeS + "以后才能播放视频!");
                    }
                }
                break;
            case R.id.tiwenforteach_btn:   //向老师提问按钮
                // Only when UserIsLoginUtil.userIsCode passes; status "2" shows the error dialog
                // instead of opening the question panel.
                if(UserIsLoginUtil.userIsCode(mContext)){
                    if (bigType.equals("2")) {
                        showthisErrorDailog("只有预告与直播状态才能向喜欢的老师提问哟！");
                    } else {
                        big_class_chat_layout.setVisibility(View.GONE);
                        tiwen_scrol_layout.setVisibility(View.VISIBLE);
                        Utils.showSoftInputFromWindow(wenti_edit);
                    }
                }
                break;
            case R.id.wenti_tijiao_btn:
                // Needs non-empty trimmed text and a non-empty teacherId before submitQuestion
                // runs.
                String qusText = wenti_edit.getText().toString().trim();
                if (Utils.isEmpty(qusText)) {
                    Toast("请说明问题详情！");
                } else {
                    if (Utils.isEmpty(teacherId)) {
                        Toast("该大讲堂没有关联老师！");
                    }else{
                        submitQuestion();
                    }
                }
                break;
            case R.id.edit_clean:
                wenti_edit.setText("");
                break;
            case R.id.bigclass_layout:  //课程列表
                // Introduction tab: slides the course introduction in, hides the chat and
                // weiqiandao layouts, and for roles other than "0" also hides the input bar,
                // keyboard and more panel.
                whatType = 0;
                bigclasstext.setSelected(true);
                bigclass_image.setSelected(true);
                chat_text.setSelected(false);
                chat_imge.setSelected(false);
                bigclass_jieshao.setAnimation(AnimationUtil.moveToViewBottom());
                bigclass_jieshao.setVisibility(View.VISIBLE);
                bigclass_teacher_jieshao_layout.setVisibility(View.VISIBLE);
                chat_layout.setVisibility(View.GONE);
                weiqiandao_layout.setVisibility(View.GONE);
                if (!roleId.equals("0")) {
                    rl_bottom.setVisibility(View.GONE);
                    hideKeyBoard();
                    moreLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.studychat_layout:    //聊天
                whatType = 1;
                // Role "0" with isqiandao still true gets weiqiandao_layout (only when is_zhuanshu
                // is "0") instead of the chat, and the method returns without loading messages.
                if (roleId.equals("0")&&isqiandao) {
                    bigclasstext.setSelected(false);
                    bigclass_image.setSelected(false);
                    chat_text.setSelected(true);
                    chat_imge.setSelected(true);
                    bigclass_jieshao.setAnimation(AnimationUtil.moveToViewLocation());
                    bigclass_jieshao.setVisibility(View.GONE);
                    bigclass_teacher_jieshao_layout.setVisibility(View.GONE);
                    chat_layout.setVisibility(View.GONE);
                    if(is_zhuanshu.equals("0")){
                        weiqiandao_layout.setVisibility(View.VISIBLE);
                    }
                    return;
                }else{
                    // The chat tab marks the refresh as automatic, shows the chat, slides
                    // rl_bottom up for roles other than "0", and fetches the newest messages only
                    // while the status is "1".
                    isZidongRefresh=true;
                    bigclasstext.setSelected(false);
                    bigclass_image.setSelected(false);
                    chat_text.setSelected(true);
                    chat_imge.setSelected(true);
                    bigclass_jieshao.setAnimation(AnimationUtil.moveToViewLocation());
                    bigclass_jieshao.setVisibility(View.GONE);
                    bigclass_teacher_jieshao_layout.setVisibility(View.GONE);
                    chat_layout.setVisibility(View.VISIBLE);
                    Log.d("studychat_layout", "studychat_layout====" + roleId);
                    if (!roleId.equals("0")) {
                        rl_bottom.setAnimation( AnimationUtil.moveToViewdownToUp());
                        rl_bottom.setVisibility(View.VISIBLE);
                    }
                    if (bigType.equals("1")) {
                        getNowZhiboMessage();
                    }
                }
                break;
            case R.id.qiandao_bottom:
                // Requires userIsCode, else shows type 2. With isqiandao true: status "1" signs at
                // once, "2" shows type 4, and "0" first asks the server for the current status.
                // With isqiandao false it shows type 5.
                if(UserIsLoginUtil.userIsCode(mContext)){
                    if(isqiandao){
                        if (bigType.equals("1")) {
                            signed();
                        }
                        if (bigType.equals("2")) {
                            qiandaoShow(4);
                        }
                        if (bigType.equals("0")) {
                            getfieldstatus();
                        }
                    }else{
                        qiandaoShow(5);
                    }
                }else{
                    qiandaoShow(2);
                }
                break;
            case R.id.weiqiandao_btn:
                // With isqiandao true, signing needs allow_sign "1", else type 6 is shown; a user
                // already signed sees type 5, and failing userIsCode also gives type 6.
                if(UserIsLoginUtil.userIsCode(mContext)){
                    if(isqiandao){
                        if (allow_sign.equals("1")) {          //allow_sign 控制是否允许签到
                            signed();
                        } else {
                            qiandaoShow(6);
                        }
                    }else{
                        qiandaoShow(5);
                    }
                }else{
                    qiandaoShow(6);
                }
                break;
            case R.id.refresh_btn:
                // Manual refresh: isZidongRefresh false routes the outcome to the button's
                // rotation and toasts instead of the loading dialog; the rotation starts only when
                // AnimationUtil returns an animation.
                isZidongRefresh=false;
                if (AnimationUtil.moveToViewRotate(mContext) != null) {
                    refresh_btn.startAnimation(AnimationUtil.moveToViewRotate(mContext));
                }
                getNowZhiboMessage();
                break;
            case R.id.answer_btn:
                // Passes course id, status, role and the Course "has_video" value to the question
                // list screen, with "status" fixed to "0".
                Map<String, Object> questionMap = ObjectFactory.newHashMap();
                questionMap.put("status", "0");
                questionMap.put("data_id",course_id);
                questionMap.put("bigtype", bigType);
                questionMap.put("role_id", roleId);
                questionMap.put("has_video",MapUtil.getString(CourseMap,"has_video"));
                IntentUtil.startActivity(mContext, BigClassDaijiedaListActivity.class, questionMap);
                break;
            case R.id.suitangceshi_layout:
                IntentUtil.startActivity(mContext, NowTestActivity.class, questionnaire_id);
                break;
            case R.id.red_envelope_btn:
                if (Utils.isEmpty(questionnaire_id)) {
                    Toast("该大讲堂没有答题功能！");
                } else {
                    IntentUtil.startActivity(mContext, DatiDialogActivity.class, questionnaire_id);
                }
                break;
            case R.id.qiandao_layout:
                qiandao_all_layout.setVisibility(View.GONE);
                break;
            case R.id.videoPauseBtn:
                // Toggles playback and sets the icon to the action the next press will take.
                if (mPlayer.isPlaying()) {
                    pause();
                    videoPauseImg.setImageResource(R.mipmap.play);
                } else {
                    resume();
                    videoPauseImg.setImageResource(R.mipmap.pause);
                }
                break;
            case R.id.screen_status_btn:
                // Requests the opposite orientation; the layout is then resized by
                // updatePlayerViewMode, which onConfigurationChanged and onWindowFocusChanged both
                // call.
                int i = getResources().getConfiguration().orientation;

                if (i == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (i == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Posts the trimmed question, addressed to teacherId, with the course as its model and
     * data_id; onSuccess recognises the reply by this literal URL.
     */
    private void submitQuestion() {
        Map<String, String> questionMap = ObjectFactory.newHashMap();
        questionMap.put("data[Qa][name]", wenti_edit.getText().toString().trim());
        questionMap.put("data[Qa][answer_uid]", teacherId);
        questionMap.put("inajax", "1");
        questionMap.put("data[Qa][model]", "Course");
        questionMap.put("data[Qa][data_id]", course_id);
        request("http://appdev.lecture.example/qas/add.json", questionMap);
    }

    /**
     * Reports viewing time for this course: "minutes" is TimeUtils.getDataTime applied to the
     * current position text, and chapter_id carries course_id.
     */
    private void CountUserStudy() {   //记录学习时间
        Map<String, String> studyMap = ObjectFactory.newHashMap();

        studyMap.put("chapter_id", course_id);
        studyMap.put("inajax", "1");
        String usedtimetext = positionTxt.getText().toString();
        Log.d("CountUserStudy", "usedtimetext=====" + usedtimetext);
        int voicetime = TimeUtils.getDataTime(usedtimetext);
        Log.d("CountUserStudy", "voicetime=====" + voicetime);
        studyMap.put("minutes", voicetime + "");
        studyMap.put("content_type", "3");
        studyMap.put("cate_id", "3");
        request("http://appdev.lecture.example/chapter_learn_logs/add.json",studyMap);
    }

    /**
     * Builds the play-count URL for this course and sends it with getrequest; each press of the
     * play cover sends one, and onSuccess only logs the reply.
     */
    private void recordBigVideoNumb() {
        bigVideoNumbUrl = "http://appdev.lecture.example/Iosdroid/increase/Course/play_nums/"
                + course_id;
        getrequest(bigVideoNumbUrl, false);
    }
    /**
     * Asks the server for the current course status; onSuccess signs when that status is "1".
     */
    private void getfieldstatus(){
        getfieldStatusUrl= "http://appdev.lecture.example/courses/getField/status/"+course_id;
        getrequest(getfieldStatusUrl,false);
    }
    /**
     * Posts an empty body to the qiandao URL for this course and keeps the URL so onSuccess can
     * match the reply.
     */
    private void signed(){
        Map<String, String> signMap = ObjectFactory.newHashMap();
        bigclassSignUrl = "http://appdev.lecture.example/courses/signed/" + course_id + ".json";
        request(bigclassSignUrl, signMap);
    }
    /**
     * Dispatches replies by URL: question submit, qiandao, play count, study log and field status.
     * Only the question, qiandao and field-status branches change the screen.
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("submitQuestion", "submitQuestionresponse" + response);

        Map<String, Object> responseMap =JSON.parseObject(response,Map.class);
        if (url.equals("http://appdev.lecture.example/qas/add.json")) {
            // On ret 0 the question text is cleared and the chat panel returns; any other ret
            // shows the server "msg" as a toast.
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                Map<String, Object> dataMap = MapUtil.getMap(responseMap, "data");
                Map<String, Object> questionMap = MapUtil.getMap(dataMap, "Qa");
                wenti_edit.setText("");
                big_class_chat_layout.setVisibility(View.VISIBLE);
                tiwen_scrol_layout.setVisibility( View.GONE);
                hideKeyBoard();

                Toast("问题提交成功！请耐心等待老师的解答！");
            } else {
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        } else if (url.equals(bigclassSignUrl)) {
            Log.d("biignUrlbigclassSignUrl", "bigclassSignUrl==" + responseMap);
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                // A ret 0 reply whose msg is "Already signed" only shows type 5 and leaves
                // isqiandao unchanged.
                if ("Already signed".equals(MapUtil.getString(responseMap, "msg"))) {
                    qiandaoShow(5);
                } else {
                    // A new qiandao clears isqiandao, swaps weiqiandao_layout for the chat when it
                    // was showing, and promotes status "0" to "1" locally, which also shows the
                    // live icon and refresh button.
                    isqiandao = false;
                    qiandao_bottom.setText("已签到");
                    if (weiqiandao_layout.getVisibility() == View.VISIBLE) {
                        weiqiandao_layout.setVisibility(View.GONE);
                        chat_layout.setVisibility(View.VISIBLE);
                    }
                    if (bigType.equals("0")) {
                        bigType = "1";
                        is_live.setImageResource(R.mipmap.have_live);
                        refresh_btn.setVisibility(View.VISIBLE);
                    }
                    qiandaoShow(1);
                }
            }else{
                qiandaoShow(6);
            }
        }else if(url.equals(bigVideoNumbUrl)){
            Log.d("responseMapresponseMap", "responseMap==" + responseMap);
        }else if(url.equals("http://appdev.lecture.example/chapter_learn_logs/add.json")){
            Log.d("CHAPTER_OGSADDURL", "responseMap==" + responseMap);
        }else if(url.equals(getfieldStatusUrl)){
            Log.d("responseMapresponseMap", "responseMap==" + responseMap);
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                // bigType is overwritten with the server status before deciding, so a later
                // qiandao press uses the refreshed value.
                bigType = MapUtil.getString(responseMap, "status");
                if(bigType.equals("1")){
                    signed();
                }else{
                    qiandaoShow(6);
                }
            }else{
                qiandaoShow(6);
            }
        }
    }

    //--------------------------------聊天按钮---------------------------------------

    // 请求相册
    protected static final int REQUEST_CODE_LOCAL = 3;
    // 请求相机
    protected static final int REQUEST_CODE_CAMERA = 2;
    /**
     * On API 23 and above, asks for camera and storage permissions first and opens the camera only
     * once all are granted; a denial shows a toast.
     */
    private void takePhotoForAlbum(){
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    selectPicFromCamera();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    Toast("有权限被拒绝，请检查权限是否获取");
                }
            });
        }else{
            selectPicFromCamera();
        }
    }
    /**
     * 照相获取图片
     */
    protected void selectPicFromCamera() {
        // Does nothing when external storage is not mounted; the temp folder is created on demand
        // before the capture intent is built.
        try {
            boolean sdCardStatue = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardStatue) {
                // The millisecond-timestamp name is kept in a static field so onActivityResult can
                // rebuild the same file path when the camera returns.
                localTempImageFileName = "";
                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                File filePath = FILE_PIC_SCREENSHOT;

                if (!filePath.exists()) {
                    filePath.mkdirs();
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(filePath, localTempImageFileName);
                Uri u = null;
                // Up to API 23 a file Uri is passed directly; above that a FileProvider content
                // Uri with read permission is used, and its authority string has to match the
                // provider the app declares.
                if(Build.VERSION.SDK_INT<=23) {
                    u = Uri.fromFile(f);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }else{
                    Intent intent1=new Intent();
                    //通过FileProvider创建一个content类型的Uri
                    u = FileProvider.getUriForFile(mContext,"com.melmedex.app.balekanapp.fileprovider",f);
                    //添加权限
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.setAction("android.media.action.IMAGE_CAPTURE");
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT,u);
                    startActivityForResult(intent1,REQUEST_CODE_CAMERA);
                }

            }
        } catch (ActivityNotFoundException e) {
            // Raised when no app can handle the capture intent.
            Toast("未找到相机应用");
        }
    }

    /**
     * On API 23 and above, asks for storage permissions before opening the gallery; a denial does
     * nothing.
     */
    private void takePhotoForCamera() {

        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {

                    selectPicFromLocal();

                }
                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        }else{
            selectPicFromLocal();
        }
    }

    /**
     * 图库获取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent( Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }
    /**
     * 发送图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. A camera photo is decoded and saved back over its own path by
        // ImageUtils, and sent only when decoding produced a bitmap; a gallery pick is sent by its
        // Uri.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { //发送照片
                File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
                String path = f.getAbsolutePath();
                Bitmap bm = ImageUtils.decodeFile(f);
                try {
                    ImageUtils.saveMyBitmap(path, bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (path != null && bm != null) {
                    sendImageMessage(path);
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            }
        }
    }

    /**
     * 根据图库图片uri发送图片
     *
     */
    protected void sendPicByUri(Uri selectedImage) {
        // Resolves the picked Uri to a file path through the MediaStore DATA column. A missing
        // row, a missing column, a null path or the text "null" shows the not-found toast. With a
        // null cursor, the Uri path is tried as a plain file instead.
        Log.d("selectedImage", "selectedImage111" + selectedImage);
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        if (filePathColumn != null) {
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            Log.d("selectedImage", "cursor222" + cursor);
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                Log.d("selectedImage", "picturePath" + picturePath);
                cursor.close();
                cursor = null;
                if (picturePath == null || picturePath.equals("null")) {
                    Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // 压缩后存成临时目录里的新文件再发送，相册里的原图不动
                String path = new File(FILE_PIC_SCREENSHOT, new Date().getTime() + ".png").getAbsolutePath();
                Bitmap bm = ImageUtils.decodeFile(new File(picturePath));
                try {
                    ImageUtils.saveMyBitmap(path, bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("selectedImage", "path" + path);
                Log.d("selectedImage", "bmbm" + bm);
                if (path != null && bm != null) {
                    sendImageMessage(path);
                }
            } else {
                // Fallback for a null cursor: the Uri path is treated as a file path, and a
                // missing file shows the same not-found toast.
                File file = new File(selectedImage.getPath());
                if (!file.exists()) {
                    Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                String path = new File(FILE_PIC_SCREENSHOT, new Date().getTime() + ".png").getAbsolutePath();
                Bitmap bm = ImageUtils.decodeFile(file);
                try {
                    ImageUtils.saveMyBitmap(path, bm);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("selectedImage", "path" + path);
                Log.d("selectedImage", "bmbm" + bm);
                if (path != null && bm != null) {
                    sendImageMessage(path);
                }

            }
        }
    }
    /**
     * 发送文字消息
     */
    private void sendTextMessage() {
        // Only an exactly empty string is ignored; whitespace-only text is still sent. The message
        // map uses the same keys as stored messages, with cate_id "2" for text, and is appended to
        // baseMessageList, creating the adapter on first use.
        String inputString = etSendMessageEditext.getText().toString();
        if (!"".equals(inputString)) {
            etSendMessageEditext.setText("");
            Map<String, String> courseMsgMap = ObjectFactory.newHashMap();
            courseMsgMap.put("msg_text", inputString);
            courseMsgMap.put("status", "1");
            courseMsgMap.put("cate_id", "2");   //内容类别 1 ：音频 2 :文字 3:图片
            courseMsgMap.put("course_id", course_id);
            courseMsgMap.put("updated", TimeUtils.getYearDate());
            courseMsgMap.put("created", TimeUtils.getYearDate());
            courseMsgMap.put("fileurl", "");
            courseMsgMap.put("is_question", "0");
            courseMsgMap.put("isread", "1");
            Map<String, String> userInfoMap = UserInfoManager.getInstance().getUserInfo();
            String id = userInfoMap.get("id");
            String name = userInfoMap.get("username");
            String avatar = userInfoMap.get("avatar");
            courseMsgMap.put("userid", id);
            courseMsgMap.put("username", name);
            courseMsgMap.put("avatar", avatar);

            baseMessageList.add(courseMsgMap);
            audioState.add(0);
            if (bigClassVideoAdapter == null) {
                bigClassVideoAdapter = new BigClassVideoAdapter(mContext, baseMessageList, audioState,bigType,roleId,course_id);
                listView.setSelector(android.R.color.transparent);
                listView.setAdapter(bigClassVideoAdapter);
                listView.setSelection(baseMessageList.size());
            } else {

                bigClassVideoAdapter.notifyDataSetChanged();
                listView.setSelection(baseMessageList.size());

            }

        }
    }

    /**
     * 发送语音
     */
    private void sendVoiceMessage() {
        // Builds a cate_id "1" message whose msg_text is the local voicePath and whose
        // voice_length is voiceTime, the whole seconds recorded, then appends it like a text
        // message.
        Map<String, String> courseMsgMap = ObjectFactory.newHashMap();
        courseMsgMap.put("msg_text", voicePath);
        courseMsgMap.put("voice_length", voiceTime);
        courseMsgMap.put("status", "1");
        courseMsgMap.put("cate_id", "1");   //内容类别 1 ：音频 2 :文字 3:图片
        courseMsgMap.put("course_id", course_id);
        courseMsgMap.put("updated", TimeUtils.getYearDate());
        courseMsgMap.put("created", TimeUtils.getYearDate());
        courseMsgMap.put("fileurl", "");
        courseMsgMap.put("is_question", "0");
        courseMsgMap.put("isread", "1");
        Map<String, String> userInfoMap = UserInfoManager.getInstance().getUserInfo();
        String id = userInfoMap.get("id");
        String name = userInfoMap.get("username");
        String avatar = userInfoMap.get("avatar");
        courseMsgMap.put("userid", id);
        courseMsgMap.put("username", name);
        courseMsgMap.put("avatar", avatar);
        baseMessageList.add(courseMsgMap);
        audioState.add(0);
        if (bigClassVideoAdapter == null) {
            bigClassVideoAdapter = new BigClassVideoAdapter(mContext, baseMessageList, audioState, bigType,roleId,course_id);
            listView.setSelector(android.R.color.transparent);
            listView.setAdapter(bigClassVideoAdapter);
            listView.setSelection(baseMessageList.size());
        } else {

            bigClassVideoAdapter.notifyDataSetChanged();
            listView.setSelection(baseMessageList.size());

        }
    }

    /**
     * 发送图片
     */
    private void sendImageMessage(String imagePath) {
        // Builds a cate_id "3" message whose msg_text is the local compressed file path while
        // fileurl stays empty, then appends it like a text message.
        Log.d("sendImageMessage", "sendImageMessage======11=" + imagePath);
        Map<String, String> courseMsgMap = ObjectFactory.newHashMap();
        courseMsgMap.put("msg_text", imagePath);
        courseMsgMap.put("status", "1");
        courseMsgMap.put("cate_id", "3");   //内容类别 1 ：音频 2 :文字 3:图片
        courseMsgMap.put("course_id", course_id);
        courseMsgMap.put("updated", TimeUtils.getYearDate());
        courseMsgMap.put("created", TimeUtils.getYearDate());
        courseMsgMap.put("fileurl", "");
        courseMsgMap.put("is_question", "0");
        courseMsgMap.put("isread", "1");
        Map<String, String> userInfoMap = UserInfoManager.getInstance().getUserInfo();
        String id = userInfoMap.get("id");
        String name = userInfoMap.get("username");
        String avatar = userInfoMap.get("avatar");
        courseMsgMap.put("userid", id);
        courseMsgMap.put("username", name);
        courseMsgMap.put("avatar", avatar);

        baseMessageList.add(courseMsgMap);
        audioState.add(0);
        if (bigClassVideoAdapter == null) {
            bigClassVideoAdapter = new BigClassVideoAdapter(mContext, baseMessageList, audioState,bigType,roleId,course_id);
            listView.setSelector(android.R.color.transparent);
            listView.setAdapter(bigClassVideoAdapter);
            listView.setSelection(baseMessageList.size());
        } else {

            bigClassVideoAdapter.notifyDataSetChanged();
            listView.setSelection(baseMessageList.size());

        }
    }

    /**
     * 切换文字与语音输入
     */

    private void setTextVoiceVisible() {
        // Swaps between the text bar and the hold-to-talk button, changing the mode icon to match;
        // switching to voice also closes the more panel and the keyboard.
        int chatTextVisible = etSendMessageLayout.getVisibility();
        if (chatTextVisible == View.VISIBLE) {
            etSendMessageLayout.setVisibility(View.GONE);
            voiceRecordBtn.setVisibility(View.VISIBLE);
            btnSetModeVoice.setBackgroundResource(R.drawable.ease_chatting_setmode_keyboard_btn);
            moreLayout.setVisibility(View.GONE);
            hideKeyBoard();
        } else {
            etSendMessageLayout.setVisibility(View.VISIBLE);
            voiceRecordBtn.setVisibility(View.GONE);
            btnSetModeVoice.setBackgroundResource(R.drawable.ease_chatting_setmode_voice_btn);
        }
    }
    //--------------------------------录音按钮---------------------------------------

    private static final int RECORD_NO = 0; // 不在录音
    /**
     * RECODE_STATE moves from RECORD_NO to RECORD_ING on a press, to RECODE_ED on release, and
     * back to RECORD_NO after a recording that was too short or failed to start.
     */
    private static final int RECORD_ING = 1; // 正在录音
    private static final int RECODE_ED = 2; // 完成录音

    /**
     * True while a press is recording, and false again on release or when the recorder fails to
     * start.
     */
    public boolean isNowSendVoice = false;
    private Handler recordHandle = new Handler() {
        // Handles message 0 posted to recordHandle, which startRecordThread receives. While still
        // recording, it stops the recorder and dialog and resets the button; a recording under 1
        // second also shows the too-short toast. voiceTime is then set and sendVoiceMessage called
        // in both branches.
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        dialog.dismiss();
                        try {
                            audioRecorder.stop();
                            voiceValue = 0.0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String holdSay = getResources().getString(R.string.button_pushtotalk);
                        if (recodeTime < 1.0) {
                            recordToShotToast();
                            voiceRecordBtn.setText(holdSay);
                            voiceRecordBtn.setTextColor(mContext.getResources().getColor(R.color.login_fist_text));
                            RECODE_STATE = RECORD_NO;
                        } else {
                            voiceRecordBtn.setText(holdSay);
                            voiceRecordBtn.setTextColor(mContext.getResources().getColor(R.color.login_fist_text));
                        }
                        voiceTime = String.valueOf((int) recodeTime);
                        sendVoiceMessage();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private View.OnTouchListener voiceRecordOnTouchListener = new View.OnTouchListener() {
        // On API 23 and above every touch event goes through requestRuntimePermission. When both
        // permissions are already held, onGranted runs at once with this event; otherwise it runs
        // after the user answers the dialog. Returning false leaves the event to the button as
        // well.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //添加解决6.0系统录音权限
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                };
                requestRuntimePermission(permissions, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // A press while already recording is ignored. A new recording is
                                // named by its start time in milliseconds, and the dialog is shown
                                // before audioRecorder.start.
                                if (RECODE_STATE != RECORD_ING) {
                                    isNowSendVoice = true;
                                    startTime = String.valueOf(System.currentTimeMillis());
                                    voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BalekanApp/voice/" + startTime + ".mp3";
                                    File path = new File(voicePath);
                                    try {
                                        // createNewFile throws when the voice folder is missing;
                                        // the exception is only printed, and recording continues
                                        // with the AudioRecorder built from startTime.
                                        path.createNewFile();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    audioRecorder = new AudioRecorder(startTime);
                                    RECODE_STATE = RECORD_ING;
                                    String releaseFinish = getResources().getString(R.string.release_finish);
                                    voiceRecordBtn.setText(releaseFinish);
                                    voiceRecordBtn.setTextColor(mContext.getResources().getColor(R.color.login_fist_text));
                                    showVoiceDialog();
                                    try {
                                        audioRecorder.start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        RECODE_STATE = RECORD_NO;
                                        isNowSendVoice = false;
                                        dialog.dismiss();
                                        voiceRecordBtn.setText(getResources().getString(R.string.button_pushtotalk));
                                        break;
                                    }
                                    startRecordThread(recordHandle, voiceDialogImg);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE: {
                                // A y below 0 means the finger is above the button's top edge,
                                // where releasing cancels; moving back inside restores the move-up
                                // hint.
                                if (event.getY() < 0) {
                                    showReleaseToCancelHint();
                                } else {
                                    showMoveUpToCancelHint();
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                if (RECODE_STATE == RECORD_ING) {
                                    isNowSendVoice = false;
                                    RECODE_STATE = RECODE_ED;
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    try {
                                        audioRecorder.stop();
                                        voiceValue = 0.0;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    String holdSay = getResources().getString(R.string.button_pushtotalk);
                                    voiceRecordBtn.setText(holdSay);
                                    voiceRecordBtn.setTextColor(mContext.getResources().getColor(R.color.login_fist_text));
                                    // Recordings under 1 second show the too-short toast and reset
                                    // the state. Otherwise the message is sent only when released
                                    // inside the button (y >= 0); for example 3.7 seconds released
                                    // at y = 12 sends voiceTime "3", while a release at y = -20
                                    // sends nothing.
                                    if (recodeTime < 1.0) {
                                        recordToShotToast();
                                        RECODE_STATE = RECORD_NO;
                                    } else if (event.getY() >= 0) {
                                        voiceTime = String.valueOf((int) recodeTime);
                                        voiceUrl = "file:///sdcard//BalekanApp/voice/" + startTime + ".mp3";
                                        try {
                                            voiceSize = Utils.getFileSizes(new File(voicePath));
                                            voiceName = "_" + startTime;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        sendVoiceMessage();
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast("请检查录音权限是否打开！");

                    }
                });

            } else {//从6.0系统以下跳过动态权限申请
                // Same down, move and up handling as above, run directly because no runtime
                // permission is needed below API 23.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (RECODE_STATE != RECORD_ING) {
                            isNowSendVoice = true;
                            startTime = String.valueOf(System.currentTimeMillis());
                            voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BalekanApp/voice/" + startTime + ".mp3";
                            File path = new File(voicePath);
                            try {
                                path.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            audioRecorder = new AudioRecorder(startTime);
                            RECODE_STATE = RECORD_ING;
                            String releaseFinish = getResources().getString(R.string.release_finish);
                            voiceRecordBtn.setText(releaseFinish);
                            voiceRecordBtn.setTextColor(mContext.getResources().getColor(R.color.login_fist_text));
                            showVoiceDialog();
                            try {
                                audioRecorder.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                RECODE_STATE = RECORD_NO;
                                isNowSendVoice = false;
                                dialog.dismiss();
                                voiceRecordBtn.setText(getResources().getString(R.string.button_pushtotalk));
                                break;
                            }
                            startRecordThread(recordHandle, voiceDialogImg);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (event.getY() < 0) {
                            showReleaseToCancelHint();
                        } else {
                            showMoveUpToCancelHint();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (RECODE_STATE == RECORD_ING) {
                            isNowSendVoice = false;
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                audioRecorder.stop();
                                voiceValue = 0.0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            String holdSay = getResources().getString(R.string.button_pushtotalk);
                            voiceRecordBtn.setText(holdSay);
                            voiceRecordBtn.setTextColor(mContext.getResources().getColor(R.color.login_fist_text));
                            if (recodeTime < 1.0) {
                                recordToShotToast();
                                RECODE_STATE = RECORD_NO;
                            } else if (event.getY() >= 0) {
                                voiceTime = String.valueOf((int) recodeTime);
                                voiceUrl = "file:///sdcard//BalekanApp/voice/" + startTime + ".mp3";
                                try {
                                    voiceSize = Utils.getFileSizes(new File(voicePath));
                                    voiceName = "_" + startTime;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sendVoiceMessage();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    /**
     * A new full-screen dialog is built for every recording and voiceDialogImg and recording_hint
     * are rebound to it; the hint methods below use recording_hint, so they work only after the
     * first press has shown a dialog.
     */
    private void showVoiceDialog() {
        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.ease_widget_voice_recorder);
        voiceDialogImg = (ImageView) dialog.findViewById(R.id.mic_image);
        recording_hint = (TextView) dialog.findViewById(R.id.recording_hint);
        dialog.show();
    }

    public void showReleaseToCancelHint() {
        recording_hint.setText(getString(R.string.release_to_cancel));
        recording_hint.setBackgroundResource(R.drawable.ease_recording_text_hint_bg);
    }

    public void showMoveUpToCancelHint() {
        recording_hint.setText(getString(R.string.move_up_to_cancel));
        recording_hint.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Tears down in order: unregisters the receiver added in registerMethod, stops and destroys
     * the player, cancels pending progress updates and drops that handler, stops the network and
     * screen watchers, then runs the CleanLeakUtils fixes.
     */
    @Override
    protected void onDestroy() {
        Log.d("activivvvvv", "onDestroy==33333");
        super.onDestroy();
        this.mContext.unregisterReceiver(myReceiver);
        stop();
        destroy_2();
        stopUpdateTimer();
        progressUpdateTimer = null;
        if (netWatchdog != null) {
            netWatchdog.stopWatch();
        }

        if (mScreenStatusController != null) {
            mScreenStatusController.stopListen();
        }
        CleanLeakUtils.fixInputMethodManagerLeak(this);
        CleanLeakUtils.fixHuaWeiMemoryLeak(this);
        CleanLeakUtils.fixTextLineCacheLeak();

    }

    /*-----------------------权限管理-------------------------*/
    private static PermissionListener mListener;
    

    /**
     * Handles only request code 1, the one requestRuntimePermission uses, and reports to the
     * listener stored by the latest request. Permissions and results are index-aligned, so each
     * non-granted result adds its name to the denied list; an empty result array calls neither
     * method.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        mListener.onGranted();
                    } else {
                        mListener.onDenied(deniedPermissions);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Callback pair for requestRuntimePermission: onGranted when every asked permission is held,
     * onDenied with the names refused.
     */
    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermission);
    }

    /**
     * Keeps the listener in the static mListener, so a second request before the first answer
     * replaces the first listener. Only permissions not yet held are requested: with CAMERA held
     * and storage missing, only the storage ones are asked for; if all are held, onGranted runs
     * immediately.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onGranted();
        }
    }

    /**
     * Refreshes the newest messages when a broadcast with this activity's action string arrives,
     * using whichever isZidongRefresh value was last set.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bigClassActivity.bigClassActivity.BigClassVideoActivity".equals(action)) {
                getNowZhiboMessage();
            }
        }
    }

    /**
     * Registers on mContext, which is this activity, and onDestroy unregisters the same receiver.
     */
    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bigClassActivity.bigClassActivity.BigClassVideoActivity");
        this.mContext.registerReceiver(myReceiver, filter);
    }

    /**
     * Any key pressed while the question panel is open closes it and is consumed; all other keys
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if(tiwen_scrol_layout.getVisibility()==View.VISIBLE){
            big_class_chat_layout.setVisibility(View.VISIBLE);
            tiwen_scrol_layout.setVisibility(View.GONE);
            hideKeyBoard();
        }else{
            handled= super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * True until the detail shows a SignedLog entry or a qiandao reply succeeds; the chat tab and
     * both qiandao buttons branch on it.
     */
    private boolean isqiandao=true;
    /**
     * vod mode
     */
    private void initVedioView() {

        // The seek is sent only when the user lifts the thumb, so dragging does not flood the
        // player; seekTo also throttles calls to one per second.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    seekTo(seekBar.getProgress());
                }
            }
        });

        // Each touch on the video toggles the controller bar; returning false lets other handling
        // see the touch too.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (videoControllerLayout.getVisibility() == View.VISIBLE) {
                    videoControllerLayout.setVisibility(View.GONE);
                } else {
                    videoControllerLayout.setVisibility(View.VISIBLE);
                }


                return false;
            }
        });

        // Hands the surface to the player when it is created and reports size changes. The
        // callback is added before initVodPlayer, so a surface created earlier is skipped by the
        // mPlayer null check.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setKeepScreenOn(true);
                Log.e("lfj0930", "surfaceCreated ");
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                Log.e("lfj0930", "surfaceChanged ");

                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("lfj0930", "surfaceDestroyed ");
            }
        });

        // The player has to exist before setPlaySource sets mUrl and before the network watcher's
        // callbacks use mPlayer.
        initVodPlayer();

        setPlaySource();
        setnetWatchdog();
    }

    /**
     * Only prepares the source; onPrepared then calls play, and the first frame hides the loading
     * layer.
     */
    private void start() {
        Log.e("lfj0929", "VodmodeAtivity start() mPlayer  =  " + mPlayer);
        if (mPlayer != null) {
            mPlayer.prepareToPlay(mUrl);
        }

    }


    /**
     * On a switch from Wi-Fi to mobile data, playback pauses and, unless the dialog is already
     * showing, the user is asked whether to continue; a toast is shown either way. Disconnects
     * only show a toast.
     */
    private void setnetWatchdog() {
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                if (mPlayer.isPlaying()) {
                    pause();
                }
                if (netChangeDialog == null || !netChangeDialog.isShowing()) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(BigClassVideoActivity.this);
                    alertDialog.setTitle(getString(R.string.net_change_to_4g));
                    alertDialog.setMessage(getString(R.string.net_change_to_continue));
                    alertDialog.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Player state 3 replays from the bar position after the same
                                    // time check as the play cover, and state 4 resumes; any other
                                    // state stops, seeks and prepares again.
                                    int playerState = mPlayer.getPlayerState();
                                    if (playerState == 3) {
                                        if(TimeUtils.TimeCompare(videoTimeStr)){
                                            img_video.setVisibility(View.GONE);
                                            videoPlay_img.setVisibility(View.GONE);
                                            seekTo(progressBar.getProgress());
                                            video_loading_layout.setVisibility(View.VISIBLE);
                                            mPlayer.prepareAndPlay(mUrl);
                                            recordBigVideoNumb();
                                        }else{
                                            String videoTimeS = TimeUtils.getTimeExpend(videoTimeStr);
                                            Toast(videoTimeS + "以后才能播放视频!");
                                        }
                                    } else if (playerState == 4) {
                                        resume();
                                    } else {
                                        stop();
                                        seekTo(progressBar.getProgress());
                                        start();
                                    }
                                }
                            });
                    alertDialog.setNegativeButton(getString(R.string.no), null);
                    netChangeDialog = alertDialog.create();
                    netChangeDialog.show();
                }
              Toast(getResources().getString(R.string.net_change_to_4g));
            }

            @Override
            public void on4GToWifi() {
            }

            @Override
            public void onNetDisconnected() {
                Toast(getResources().getString(R.string.net_disconnect));
            }
        });
        netWatchdog.startWatch();
    }

    /**
     * The stream URL is the "mp4" entry of the Vod map; an empty value makes the play cover do
     * nothing.
     */
    private void setPlaySource() {
        mUrl = MapUtil.getString(vodMap, "mp4");

    }

    private ScreenStatusController mScreenStatusController = null;

    /**
     * Creates the player on mSurfaceView with a playing cache under BalekanApp/vedeo_Cache and the
     * given cache arguments, enables looping, attaches the callbacks, and starts a screen-off
     * listener that pauses playback.
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BalekanApp/vedeo_Cache";
        Log.d("sdDirsdDir","sdDirsdDir=="+sdDir);
        mPlayer.setPlayingCache(true, sdDir, 60 * 60, 200);

        //循环播放
        mPlayer.setCirclePlay(true);

        // Each listener wraps this activity in a WeakReference, so the player holding a listener
        // does not keep a finished activity from being collected; a cleared reference turns the
        // callback into a no-op.
        mPlayer.setPreparedListener(new MyPrepareListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.enableNativeLog();

        mScreenStatusController = new ScreenStatusController(this);
        mScreenStatusController.setScreenStatusListener(new ScreenStatusController.ScreenStatusListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                savePlayerState();
            }
        });
        mScreenStatusController.startListen();
    }

    /**
     * After completion only inSeek is cleared. Otherwise the first seek always goes through, and
     * later ones only when more than 1000 ms have passed: seeks at 0 ms, 600 ms and 1200 ms send
     * the first and third and drop the second.
     */
    private void seekTo(int position) {
        if (mPlayer != null) {
            if (isCompleted) {
                inSeek = false;
            } else {
                if (lastSeekTime < 0) {
                    lastSeekTime = System.currentTimeMillis();
                    inSeek = true;
                    mPlayer.seekTo(position);
                } else {
                    long currentTime = System.currentTimeMillis();
                    //防止拖动条seek过于频繁，以1秒为间隔
                    if (currentTime - lastSeekTime > 1000) {
                        inSeek = true;
                        mPlayer.seekTo(position);
                        lastSeekTime = currentTime;
                    }
                }
            }
        }
    }

    /**
     * Forwards the library seek-complete callback to onSeekCompleted on the activity while it is
     * still reachable.
     */
    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        private WeakReference<BigClassVideoActivity> vodModeActivityWeakReference;

        public MySeekCompleteListener(BigClassVideoActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onSeekCompleted() {
            BigClassVideoActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onSeekCompleted();
            }
        }
    }

    /**
     * Forwards the prepared callback to onPrepared, which starts playback.
     */
    private static class MyPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {

        private WeakReference<BigClassVideoActivity> vodModeActivityWeakReference;

        public MyPrepareListener(BigClassVideoActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onPrepared() {
            BigClassVideoActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onPrepared();
            }
        }
    }

    /**
     * Forwards the frame-info callback to onFrameInfoListener, which hides the loading layer and
     * starts the progress loop.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {

        private WeakReference<BigClassVideoActivity> vodModeActivityWeakReference;

        public MyFrameInfoListener(BigClassVideoActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onFrameInfoListener() {
            BigClassVideoActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onFrameInfoListener();
            }
        }
    }

    /**
     * Forwards player errors with their code and message to onError.
     */
    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        private WeakReference<BigClassVideoActivity> vodModeActivityWeakReference;

        public MyErrorListener(BigClassVideoActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onError(int errorCode, String msg) {
            BigClassVideoActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onError(errorCode, msg);
            }
        }
    }

    /**
     * Forwards completion to onCompleted, which freezes seeking and stops the progress loop.
     */
    private static class MyCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        private WeakReference<BigClassVideoActivity> vodModeActivityWeakReference;

        public MyCompletedListener(BigClassVideoActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onCompleted() {
            BigClassVideoActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onCompleted();
            }
        }
    }

    /**
     * Prepared is the point where play() may start; the icon shows pause because playback is now
     * running.
     */
    private void onPrepared() {
        mPlayer.play();

        inSeek = false;

        videoPauseImg.setImageResource(R.mipmap.pause);
    }

    /**
     * The first frame ends the loading layer and clears any pending seek, and
     * showVideoProgressInfo begins its one-second refresh cycle.
     */
    private void onFrameInfoListener() {
        inSeek = false;
        video_loading_layout.setVisibility(View.GONE);
        showVideoProgressInfo();
    }

    private void onSeekCompleted() {
        inSeek = false;
    }

    /**
     * Playback is paused, and if the loading layer is still up its timer part is replaced by the
     * error layout; the library message is appended to the fail toast.
     */
    private void onError(int errorCode, String msg) {
        pause();
        if (video_loading_layout.getVisibility() == View.VISIBLE) {
            video_loading_time_layout.setVisibility(View.GONE);
            video_error_layout.setVisibility(View.VISIBLE);
        }
        Toast(getResources().getString(R.string.toast_fail_msg) + msg);
    }
    private void pause(){
        if (mPlayer != null) {
            mPlayer.pause();
            videoPauseImg.setImageResource(R.mipmap.play);
        }
    }
    /**
     * Marks completion so seekTo stops sending seeks, draws the final position, then removes the
     * pending refresh that showVideoProgressInfo has just scheduled.
     */
    private void onCompleted() {
        Toast("MyCompletedListener");
        isCompleted = true;
        showVideoProgressInfo();
        stopUpdateTimer();
    }
    /**
     * Reads position, duration and buffer from the player and, unless a seek is pending, updates
     * both time texts and the SeekBar, using the duration in milliseconds as its max. It always
     * schedules the next run one second later, so it keeps looping until stopUpdateTimer.
     */
    private void showVideoProgressInfo() {
        if (mPlayer != null) {
            int curPosition = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            int bufferPosition = mPlayer.getBufferPosition();

            Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ， inSeek = " + inSeek);

            if (!inSeek) {
                positionTxt.setText(TimeUtils.formatTime(curPosition));
                durationTxt.setText(TimeUtils.formatTime(duration));
                progressBar.setMax(duration);
                progressBar.setSecondaryProgress(bufferPosition);
                progressBar.setProgress(curPosition);
            }
        }
        startUpdateTimer();
    }


    /**
     * Message code and interval for progressUpdateTimer; one tick per 1000 ms.
     */
    private final int MEDIA_PALYER_REFRESH_EVENT = 0;
    private static final int POSITION_UPDATE_INTERVAL_MS = 1000;

    /**
     * Removing before sending keeps at most one pending tick, so repeated calls do not speed up
     * the loop.
     */
    private void startUpdateTimer() {
        progressUpdateTimer.removeMessages(MEDIA_PALYER_REFRESH_EVENT);
        progressUpdateTimer.sendEmptyMessageDelayed(MEDIA_PALYER_REFRESH_EVENT, POSITION_UPDATE_INTERVAL_MS);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(MEDIA_PALYER_REFRESH_EVENT);
    }

    /**
     * Each message redraws progress, and the redraw schedules the next message.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    /**
     * Calls play() and shows the pause icon; onClick uses this for a paused player.
     */
    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
            videoPauseImg.setImageResource(R.mipmap.pause);
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * stop comes before destroy; onDestroy calls stop() first as well.
     */
    private void destroy_2() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * The screen stays on while this screen is in the foreground, and the video layout is
     * recomputed for the current orientation.
     */
    @Override
    protected void onResume() {
        Log.d("activivvvvv", "onResume==1111");

        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //设置播放器的界面显示模式
        updatePlayerViewMode();
        Log.d("mScreenStatusController", "mScreenStatusController1===1");

    }

    /**
     * Clears the keep-screen-on flag added in onResume; playback itself is paused only by the
     * screen-off listener or the controls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d("mScreenStatusController", "mScreenStatusController2===2");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updatePlayerViewMode();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updatePlayerViewMode();
    }

    /**
     * Portrait shows the title bar, leaves fullscreen and sizes the video 16:9 below the action
     * bar. Landscape hides the title bar and closes an open question panel, and makes the video
     * fill the screen. The four listed Build.DEVICE values skip the fullscreen and immersive
     * flags, and the one Build.DEVICE and Build.MANUFACTURER pair keeps its bars and top margin.
     */
    private void updatePlayerViewMode() {
        if (mSurfaceView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (Build.DEVICE.equalsIgnoreCase("mx5")||Build.DEVICE.equalsIgnoreCase("Redmi Note2")||Build.DEVICE.equalsIgnoreCase("Z00A_1")||Build.DEVICE.equalsIgnoreCase("hwH60-L02")) {
                    at_member_title_layout.setVisibility(View.VISIBLE);
                    getSupportActionBar().hide();
                }else if(Build.DEVICE.equalsIgnoreCase("V4")&&Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else{
                    at_member_title_layout.setVisibility(View.VISIBLE);
                    getSupportActionBar().hide();
                }

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                FrameLayout.LayoutParams aliVcVideoViewLayoutParams = (FrameLayout.LayoutParams)mSurfaceView.getLayoutParams();
                // Height is width times 9/16, truncated: a 1080-pixel width gives 607.
                aliVcVideoViewLayoutParams.height = (int) (Utils.getWidth(this) * 9.0f / 16.0f);
                aliVcVideoViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                if(Build.DEVICE.equalsIgnoreCase("V4")&&Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else{
                    aliVcVideoViewLayoutParams.topMargin = getSupportActionBar().getHeight();
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (Build.DEVICE.equalsIgnoreCase("mx5")||Build.DEVICE.equalsIgnoreCase("Redmi Note2")||Build.DEVICE.equalsIgnoreCase("Z00A_1")||Build.DEVICE.equalsIgnoreCase("hwH60-L02")) {
                    at_member_title_layout.setVisibility(View.GONE);
                    if(tiwen_scrol_layout.getVisibility()==View.VISIBLE){
                        tiwen_scrol_layout.setVisibility(View.GONE);
                        big_class_chat_layout.setVisibility(View.VISIBLE);
                        hideKeyBoard();
                    }
                    getSupportActionBar().hide();
                }else if (Build.DEVICE.equalsIgnoreCase("V4")&&Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else{
                    at_member_title_layout.setVisibility(View.GONE);
                    if(tiwen_scrol_layout.getVisibility()==View.VISIBLE){
                        tiwen_scrol_layout.setVisibility(View.GONE);
                        big_class_chat_layout.setVisibility(View.VISIBLE);
                        hideKeyBoard();
                    }
                    getSupportActionBar().hide();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

                // In landscape the video fills both dimensions, and the top margin is reset to 0
                // except on the one device pair that never received one.
                FrameLayout.LayoutParams aliVcVideoViewLayoutParams = (FrameLayout.LayoutParams)mSurfaceView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                if(Build.DEVICE.equalsIgnoreCase("V4")&&Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else{
                    aliVcVideoViewLayoutParams.topMargin = 0;
                }
            }
        }
    }

    /**
     * Called when the screen turns off; pauses only when the player is running, so a paused video
     * is left as it is.
     */
    private void savePlayerState() {
        if (mPlayer.isPlaying()) {
            pause();
        }
    }

    // 签到结果提示：1成功 2失败 3预告 4已结束 5已签到 6不能签到
    private void qiandaoShow(int type) {
        // The overlay is shown first, and each type then sets its own pair of images and texts; a
        // type outside 1 to 6 shows the overlay with whatever content it last had. Tapping
        // qiandao_layout hides it again.
        qiandao_all_layout.setVisibility(View.VISIBLE);
        if (type == 1) {
            qiandao_zhuantai_img.setImageResource(R.mipmap.qiandao_chenggong);
            qiandao_tubiao_img.setImageResource(R.mipmap.qiandaochengg_image);
            qiandao_text.setVisibility(View.INVISIBLE);
            qiandao_text2.setVisibility(View.GONE);
        }
        if (type == 2) {
            qiandao_zhuantai_img.setImageResource(R.mipmap.qiandao_buchengg);
            qiandao_tubiao_img.setImageResource(R.mipmap.qiandao_shibai);
            qiandao_text.setVisibility(View.VISIBLE);
            qiandao_text2.setVisibility(View.VISIBLE);
            qiandao_text.setText("签到不成功");
            qiandao_text2.setText("请重新尝试");
        }
        if (type == 3) {
            qiandao_zhuantai_img.setImageResource(R.mipmap.qiandao_weikaishi);
            qiandao_tubiao_img.setImageResource(R.mipmap.qiandao_shibai);
            qiandao_text.setVisibility(View.VISIBLE);
            qiandao_text2.setVisibility(View.VISIBLE);
            qiandao_text.setText("现在是预告状态");
            qiandao_text2.setText("请等到直播时再来签到");
        }
        if (type == 4) {
            qiandao_zhuantai_img.setImageResource(R.mipmap.qiandao_yijiesu);
            qiandao_tubiao_img.setImageResource(R.mipmap.qiandao_shibai);
            qiandao_text.setVisibility(View.VISIBLE);
            qiandao_text2.setVisibility(View.VISIBLE);
            qiandao_text.setText("直播已经结束");
            qiandao_text2.setText("只有直播时才能签到");
        }
        if (type == 5) {
            qiandao_zhuantai_img.setImageResource(R.mipmap.qiandao_chenggong);
            qiandao_tubiao_img.setImageResource(R.mipmap.qiandaochengg_image);
            qiandao_text.setVisibility(View.VISIBLE);
            qiandao_text2.setVisibility(View.GONE);
            qiandao_text.setText("您已签到过了");
        }
        if (type == 6) {
            qiandao_zhuantai_img.setImageResource(R.mipmap.bunengqiandao);
            qiandao_tubiao_img.setImageResource(R.mipmap.qiandao_shibai);
            qiandao_text.setVisibility(View.GONE);
            qiandao_text2.setVisibility(View.GONE);
        }
    }

}
