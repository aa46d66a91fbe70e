/*
 * Shows one classroom item. It requests the item's JSON by the id passed in the intent, and
 * onSuccess reads the AlbumVod map to set the title and cover and to show a video area, an audio
 * bar or neither, chosen by chapter_type. The item's HTML content goes into a WebView, and the
 * video player is built for every type, with its URL taken from the same "mp4" field the audio
 * player uses. Video runs as: tap, prepareToPlay, onPrepared plays, then the first frame hides the
 * loading view and starts a one-second Handler loop that refreshes the time and seek bar. Player
 * callbacks reach the activity through static listeners holding weak references, and inSeek,
 * isCompleted and lastSeekTime are shared between the seek path and that loop.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.CleanLeakUtils;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.Player;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.ScreenStatusController;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ClassRoomDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView atMemberTitle;
    private Context context;
    private WebView mWebView;
    private String viewId;
    private LinearLayout leftTopButton;//返回
    private LinearLayout rightTopButton;
    private FrameLayout framelayout;

    /**
     * Filled once in onSuccess; getData, setPlaySource and the audio branch all read from it, so
     * none of them can run before the response arrives.
     */
    private Map<String, Object> AlbumVodMap;//课堂具体内容
    private FrameLayout video_fragment_layout;

    private SurfaceView mSurfaceView;
    private LinearLayout screen_status_btn;//全屏按钮
    private TextView positionTxt;//初始时间
    private TextView durationTxt;//总时间
    private SeekBar progressBar;//进度
    private LinearLayout videoPauseBtn;//开始播放
    private ImageView videoPauseImg;//图片
    private LinearLayout videoControllerLayout;
    private RelativeLayout video_loading_layout, video_loading_time_layout, video_error_layout;
    private LinearLayout videoPlay_img;
    private ImageView img_video;

    private AliVcMediaPlayer mPlayer;
    private NetWatchdog    netWatchdog;
    /**
     * True from the moment a seek is issued until the seek completes, the player prepares or a
     * frame is reported; while true, showVideoProgressInfo leaves the time labels and seek bar
     * untouched so the thumb does not jump back to the old position.
     */
    private boolean inSeek = false;
    /**
     * Set by onCompleted and never cleared in this class; once true, seekTo only clears inSeek and
     * issues no seek.
     */
    private boolean isCompleted = false;
    /**
     * -1 means no seek has been issued yet; afterwards it holds the time in milliseconds of the
     * last seek that seekTo actually sent.
     */
    private long lastSeekTime = -1;
    /**
     * Kept so a second network-change event does not open a second dialog while the first is still
     * showing.
     */
    private AlertDialog netChangeDialog = null;
    /**
     * Each message with what 0 refreshes the progress display, and showVideoProgressInfo reposts
     * it, so the handler drives a repeating one-second refresh loop until stopUpdateTimer removes
     * the pending message.
     */
    private Handler progressUpdateTimer = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    String                      mUrl                          = "";
    private Map<String, String> vodMap;
    private String has_video = "";
    private ScreenStatusController mScreenStatusController = null;

    private RelativeLayout voice_layout;
    private TextView usedTimeText, allTimeText;
    private Player player;
    private PhoneStateListener phoneListener;
    private SeekBar mSoundSeekBar = null;
    public String voicePath = "";
    private Button mPlayButton = null;
    /**
     * Only 0 and 1 are used; it is set to 1 on the first play tap and not set back in this class,
     * so every later tap takes the pause branch.
     */
    private int goOrPause = 0;// 播放或的暂停的标示


    /**
     * 顶部的栏默认是显示的
     */
    private RelativeLayout at_member_title_layout;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // For this one device and manufacturer pair the theme and the action-bar hiding are
        // skipped; the same pair is also excluded from every layout change in
        // updatePlayerViewMode.
        if (Build.DEVICE.equalsIgnoreCase("V4") &&
                Build.MANUFACTURER.equalsIgnoreCase("Meitu")) {
        }else {
            // The theme is applied before super.onCreate and setContentView, because a theme set
            // after the content view is inflated does not restyle it.
            setTheme(R.style.ActTheme);
            // 默认不是全屏
            getSupportActionBar().hide();
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_room_detail);
        AppManage.getAppManager().addActivity(this);//将Activity添加到堆栈中管理
        this.context = this;
        // initView leads through initData to the network request, so the views are all looked up
        // before any response can arrive in onSuccess.
        initView();

    }


    /**
     * 初始化组件
     */
    private void initView() {
        at_member_title_layout = (RelativeLayout) findViewById(R.id.at_member_title_layout);

        mWebView = (WebView) findViewById(R.id.web_view);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        leftTopButton = (LinearLayout) findViewById(R.id.left_top_button);
        rightTopButton = (LinearLayout) findViewById(R.id.right_top_button);
        atMemberTitle = (TextView) findViewById(R.id.at_member_title);
        video_fragment_layout = (FrameLayout) findViewById(R.id.video_fragment_layout);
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
        videoPlay_img = (LinearLayout) findViewById(R.id.videoPlay_img);
        img_video = (ImageView) findViewById(R.id.img_video);

        // Only three video controls get click listeners here; the back button and the audio play
        // button are wired later, in getData and myMediaPlayer.
        videoPauseBtn.setOnClickListener(this);
        screen_status_btn.setOnClickListener(this);
        videoPlay_img.setOnClickListener(this);

        //音频播放
        voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
        usedTimeText = (TextView) findViewById(R.id.used_time);
        mSoundSeekBar = (SeekBar) findViewById(R.id.SoundSeekBar);
        allTimeText = (TextView) findViewById(R.id.all_time);
        mPlayButton = (Button) findViewById(R.id.Play);
        // Starts the request; the rest of setup (WebView, video player, audio player) waits for
        // onSuccess.
        initData();
    }

    private void initData() {
        // viewId is appended to the request path as is; a null extra would become the text "null"
        // in the path.
        viewId = (String) IntentUtil.getData(getIntent());
        Log.d("ClassRoomDetailActivity", "ClassRoomDetailActivity==>http://media.example/album_vods/view/" + viewId + ".json");
        getrequest("http://media.example/album_vods/view/" + viewId + ".json", false);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // The whole response is parsed as a generic map, and the nested data → AlbumVod map is
        // pulled out with MapUtil.
        Map<String, Object> map = JSON.parseObject(response, Map.class);
        Log.d("ClassRoomDetailActivity", "ClassRoomDetailActivity==>" + response);
        AlbumVodMap = MapUtil.getMap(MapUtil.getMap(map, "data"), "AlbumVod");
        atMemberTitle.setText(MapUtil.getString(AlbumVodMap,"name"));

        String coverimg = MapUtil.getString(AlbumVodMap, "coverimg");

        // An empty cover string falls back to the bundled cover image instead of asking Glide to
        // load it.
        if (Utils.isEmpty(coverimg)) {
            img_video.setImageResource(R.mipmap.cover);
        } else {
            GlideUtil.loadImageView(context, coverimg, img_video);
        }
        int chapter_type = MapUtil.getInt(AlbumVodMap, "chapter_type");//如果 1视频  2音频  3仅详情

        // The three checks are independent; a chapter_type other than 1, 2 or 3 changes neither
        // layout and leaves both at their layout defaults.
        if (chapter_type ==1){
            video_fragment_layout.setVisibility(View.VISIBLE);
            voice_layout.setVisibility(View.GONE);
        }

        if (chapter_type ==2){
            video_fragment_layout.setVisibility(View.GONE);
            voice_layout.setVisibility(View.VISIBLE);
            voicePath =  MapUtil.getString(AlbumVodMap, "mp4");
            // The audio player is only created for type 2, so player stays null for other types,
            // and the null checks in onDestroy and MyPhoneListener rely on that.
            myMediaPlayer();
        }

        if (chapter_type ==3){
            video_fragment_layout.setVisibility(View.GONE);
            voice_layout.setVisibility(View.GONE);
        }
        // Runs for every chapter_type, so the WebView content and the video player (through
        // initVedioView) are set up even when the video area is hidden.
        getData();
    }

    private void getData() {
        mWebView.getSettings().setSupportZoom(true);
        // File access and file-URL cross-origin access are all switched off while JavaScript and
        // DOM storage are switched on for the loaded HTML.
        mWebView.getSettings().setAllowFileAccess(false);//不允许访问本地文件
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);//数自适应宽
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setLightTouchEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        //缓存数据的存储路径，这里只是开启缓存功能，还有另外设置路径setAppCachePath(path)，setCacheMode(cacheMode)
        mWebView.getSettings().setJavaScriptEnabled(true);
        //数据 详情
        String content = MapUtil.getString(AlbumVodMap, "content");

        //html的详情
        mWebView.loadDataWithBaseURL("about:blank", Utils.isContentUrlData(content), "text/html", "utf-8", null);
        // 禁止长按事件，防止复制文字功能是系统带的自带功能
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press so the WebView's own selection and copy menu
            // never opens.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        // The back button is wired only here, after the response has arrived; before that, tapping
        // it does nothing.
        leftTopButton.setOnClickListener(this);
        //视频
        initVedioView();

    }


    //音频
    private void myMediaPlayer() {
        // The Player helper is handed the path, seek bar and both time labels, so it updates those
        // views itself; this activity only reacts to taps, seek-bar drags and call state.
        player = new Player(voicePath, mSoundSeekBar, usedTimeText, allTimeText);
        // 电话监听
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new MyPhoneListener();
        // Registers for call-state changes so playback can react to incoming calls; onDestroy
        // unregisters with LISTEN_NONE.
        telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        mSoundSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());// 对拖动条进行监听
        mPlayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.videoPlay_img:
                // Nothing happens while mUrl is empty. Otherwise the cover and play overlay are
                // hidden, the loading view is shown and preparation starts; playback itself begins
                // in onPrepared.
                if (!Utils.isEmpty(mUrl)) {
                    img_video.setVisibility(View.GONE);
                    videoPlay_img.setVisibility(View.GONE);
                    video_loading_layout.setVisibility(View.VISIBLE);
                    videoPauseImg.setImageResource(R.mipmap.pause);
                    start();
                }
                break;
            case R.id.Play://音频  播放
                Log.d("voicePath", "voicePath" + voicePath);
                if (!Utils.isEmpty(voicePath)) {
                    // On the first tap the player starts and the button shows the pause icon.
                    if (goOrPause == 0) {// 0 表示播放
                        player.play();
                        goOrPause = 1;
                        mPlayButton
                                .setBackgroundResource(R.mipmap.pause);
                    } else if (goOrPause == 1) {//暂停
                        // The icon is chosen from pause()'s return value: true shows the play
                        // icon, false keeps the pause icon.
                        boolean pause = player.pause();
                        if (pause) {
                            mPlayButton
                                    .setBackgroundResource(R.mipmap.play);
                        } else {
                            mPlayButton
                                    .setBackgroundResource(R.mipmap.pause);
                        }
                    }
                }
                break;
            case R.id.videoPauseBtn:
                // mPlayer is used here without a null check; it is built in initVodPlayer, which
                // runs in getData after the response arrives.
                if (mPlayer.isPlaying()) {
                    pause();
                    videoPauseImg.setImageResource(R.mipmap.play);
                } else {
                    resume();
                    videoPauseImg.setImageResource(R.mipmap.pause);
                }
                break;
            case R.id.screen_status_btn:
                //屏幕的旋转
                int currentOrientation = getResources().getConfiguration().orientation;
                // Requests the opposite orientation. The title, fullscreen flags and video size
                // are then adjusted in updatePlayerViewMode, reached through
                // onConfigurationChanged, onWindowFocusChanged or onResume.
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestonDestroyroy", "onDestroy=========");

        //音频的销毁
        if (player != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            player.stop();
            player = null;
        }

        //加载详情处的销毁
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        if (mWebView != null) {
            // The WebView is detached from its parent and its children are removed before
            // destroy() is called on it.
            framelayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        //视频的销毁
        super.onDestroy();
        // stop() and destroy_2() both stop the player before destroy() is called on it.
        stop();
        destroy_2();
        // The pending refresh message must be removed while the handler is still referenced; after
        // the next line the handler can no longer be reached.
        stopUpdateTimer();
        progressUpdateTimer = null;
        if (netWatchdog != null) {
            netWatchdog.stopWatch();
        }
        if(mScreenStatusController != null){
            mScreenStatusController.stopListen();
        }

        // These helper calls run last, after every player, listener and view above has been
        // released.
        CleanLeakUtils.fixInputMethodManagerLeak(this);
        CleanLeakUtils.fixHuaWeiMemoryLeak(this);
        CleanLeakUtils.fixTextLineCacheLeak();

    }

    /**
     * 初始化视频的view
     */
    private void initVedioView() {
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
                    // The seek happens only when the drag ends. Its value is in the same units as
                    // the player's duration, because showVideoProgressInfo sets the bar's max to
                    // the duration.
                    seekTo(seekBar.getProgress());
                }
            }
        });

        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch toggles the controller bar. Returning false leaves the event
                // unconsumed.
                if (videoControllerLayout.getVisibility() == View.VISIBLE) {
                    videoControllerLayout.setVisibility(View.GONE);
                } else {
                    videoControllerLayout.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The player gets the surface each time it is created, because the surface can be
                // destroyed and recreated after the player already exists.
                surfaceHolder.setKeepScreenOn(true);
                Log.e("lfj0930", "surfaceCreated ");
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(surfaceHolder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                Log.e("lfj0930", "surfaceChanged ");
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.e("lfj0930", "surfaceDestroyed ");
            }
        });
        // Order matters: the player must exist before the URL is read and before the network
        // watchdog, whose callbacks call mPlayer directly.
        initVodPlayer();
        setPlaySource();
        setnetWatchdog();
    }


    private void start() {
        Log.e("lfj0929", "VodmodeAtivity start() mPlayer  =  " + mPlayer);
        if (mPlayer != null) {
            // Only prepares; the prepared callback (onPrepared) then calls play, and the first
            // frame callback hides the loading view.
            mPlayer.prepareToPlay(mUrl);
        }
    }

    private void setnetWatchdog() {
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Playback is paused on the switch to mobile data and resumes only if the user
                // confirms in the dialog.
                if (mPlayer.isPlaying()) {
                    pause();
                }
                // A new dialog is built only when none exists or the previous one has closed; the
                // toast below is shown on every such event.
                if (netChangeDialog == null || !netChangeDialog.isShowing()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ClassRoomDetailActivity.this);
                    alertDialog.setTitle(getString(R.string.net_change_to_4g));
                    alertDialog.setMessage(getString(R.string.net_change_to_continue));
                    alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 按播放器当前状态继续播放
                            int state = mPlayer.getPlayerState();
                            // The action depends on the player's state code. State 3 seeks to the
                            // bar position and runs prepareAndPlay again, state 4 resumes, and any
                            // other state stops, seeks and prepares again through start().
                            if (state == 3) {
                                img_video.setVisibility(View.GONE);
                                videoPlay_img.setVisibility(View.GONE);
                                seekTo(progressBar.getProgress());
                                video_loading_layout.setVisibility(View.VISIBLE);
                                mPlayer.prepareAndPlay(mUrl);
                            } else if (state == 4) {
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
        // Watching starts only after the listener is set, so no network event is lost to a missing
        // listener.
        netWatchdog.startWatch();
    }


    private void setPlaySource() {

        // Uses the same "mp4" field the audio branch reads into voicePath; for a detail-only item
        // it may be empty, and then the play overlay does nothing.
        mUrl = MapUtil.getString(AlbumVodMap, "mp4");
    }

    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        String sdDir = null;
        // The playback cache directory is built under the external storage root.
        sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BalekanApp" + "/vedeo_Cache";
        Log.d("sdDirsdDir", "sdDirsdDir==" + sdDir);
        //设置开启边下边播功能 ，需自行开启
        mPlayer.setPlayingCache(true, sdDir, 60 * 60, 200L);
        //循环播放
        mPlayer.setCirclePlay(true);
        // Each callback is wrapped in a static listener holding only a weak reference, so the
        // player does not keep the activity reachable after it finishes.
        mPlayer.setPreparedListener(new MyPrepareListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        //开启底层日志
        mPlayer.enableNativeLog();
        /**
         * 屏幕状态监听
         */
        mScreenStatusController = new ScreenStatusController(this);
        // When the screen turns off, savePlayerState pauses the video; nothing resumes it when the
        // screen comes back on.
        mScreenStatusController.setScreenStatusListener(new ScreenStatusController.ScreenStatusListener() {
            @Override
            public void onScreenOn() {
                //屏幕变亮时回调
            }

            @Override
            public void onScreenOff() {
                //屏幕变黑时回调
                savePlayerState();
            }
        });
        mScreenStatusController.startListen();
    }


    /**
     * Seeks are throttled to one per second. Example: a seek at t=0 goes through and sets
     * lastSeekTime=0; one at t=600 ms is dropped (600 is not > 1000) without touching inSeek; one
     * at t=1500 goes through and sets lastSeekTime=1500.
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
                    long now = System.currentTimeMillis();
                    if (now - lastSeekTime > 1000) {
                        inSeek = true;
                        mPlayer.seekTo(position);
                        lastSeekTime = now;
                    }
                }
            }
        }
    }

    /**
     * Forwards seek completion to onSeekCompleted, which clears inSeek, unless the activity has
     * already been collected.
     */
    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<ClassRoomDetailActivity> vodModeActivityWeakReference;

        public MySeekCompleteListener(ClassRoomDetailActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<ClassRoomDetailActivity>(vodModeActivity);
        }

        @Override
        public void onSeekCompleted() {
            ClassRoomDetailActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onSeekCompleted();
            }
        }
    }


    /**
     * Forwards the prepared event; onPrepared is what actually starts playback after start() or
     * prepareAndPlay.
     */
    private static class MyPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<ClassRoomDetailActivity> vodModeActivityWeakReference;

        public MyPrepareListener(ClassRoomDetailActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<ClassRoomDetailActivity>(vodModeActivity);
        }

        @Override
        public void onPrepared() {
            ClassRoomDetailActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onPrepared();
            }
        }
    }

    /**
     * Forwards frame-info events to onFrameInfoListener, which hides the loading view and starts
     * the progress loop.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<ClassRoomDetailActivity> vodModeActivityWeakReference;

        public MyFrameInfoListener(ClassRoomDetailActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<ClassRoomDetailActivity>(vodModeActivity);
        }

        @Override
        public void onFrameInfoListener() {
            ClassRoomDetailActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onFrameInfoListener();
            }

        }
    }

    /**
     * Forwards error code and message; only the message is shown to the user.
     */
    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<ClassRoomDetailActivity> vodModeActivityWeakReference;

        public MyErrorListener(ClassRoomDetailActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<ClassRoomDetailActivity>(vodModeActivity);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            ClassRoomDetailActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onError(errorCode, errorMsg);
            }
        }
    }

    /**
     * Forwards completion to onCompleted, which blocks later seeks through isCompleted.
     */
    private static class MyCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<ClassRoomDetailActivity> vodModeActivityWeakReference;

        public MyCompletedListener(ClassRoomDetailActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<ClassRoomDetailActivity>(vodModeActivity);
        }

        @Override
        public void onCompleted() {
            ClassRoomDetailActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onCompleted();
            }
        }
    }


    /**
     * Reads position, duration and buffer position from the player and shows them unless a seek is
     * in flight. Example: curPosition 30000, duration 120000 and buffer 45000 give a bar with max
     * 120000, primary progress 30000 and secondary progress 45000. It always schedules the next
     * refresh at the end.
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

    private void startUpdateTimer() {
        // Removing the pending message first keeps at most one refresh queued, even when this runs
        // from both a player callback and the timer.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            videoPauseImg.setImageResource(R.mipmap.play);
        }
    }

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

    private void destroy_2() {
        // Stops and then destroys the player; mPlayer itself is left non-null.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }


    private void onFrameInfoListener() {
        // The first frame ends any seek state, removes the loading spinner and starts the refresh
        // loop.
        inSeek = false;
        video_loading_layout.setVisibility(View.GONE);
        showVideoProgressInfo();
    }

    private void onError(int errorCode, String errorMsg) {
        pause();
        // The error view replaces the loading-time view only if loading was still visible, meaning
        // the failure came before any frame was shown.
        if (video_loading_layout.getVisibility() == View.VISIBLE) {
            video_loading_time_layout.setVisibility(View.GONE);
            video_error_layout.setVisibility(View.VISIBLE);
        }
        Toast(getResources().getString(R.string.toast_fail_msg) + errorMsg);
    }


    private void onCompleted() {
        Toast("MyCompletedListener");
        // With isCompleted set, later seekTo calls no longer seek; the final position is shown
        // once, and the refresh queued by that call is removed right after.
        isCompleted = true;
        showVideoProgressInfo();
        stopUpdateTimer();
    }

    private void onPrepared() {
        // Starts playback as soon as preparation finishes, so one tap both prepares and plays.
        mPlayer.play();
        inSeek = false;
        videoPauseImg.setImageResource(R.mipmap.pause);
    }

    private void onSeekCompleted() {
        inSeek = false;
    }

    @Override
    protected void onResume() {
        Log.d("activivvvvv", "onResume==1111");
        super.onResume();
        // Keeps the screen on while the activity is in front; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updatePlayerViewMode();

        Log.d("mScreenStatusController", "mScreenStatusController1===1");
    }

    /**
     * 准备退出时，复原设定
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
     * 按横竖屏调整标题栏、全屏标志和视频尺寸
     */
    private void updatePlayerViewMode() {
        // Portrait sizes the video to 16:9 of the screen width, for example a width of 1080 gives
        // a height of (int)(1080 × 9 / 16) = 607. Landscape fills the parent with no top margin
        // and, except on the listed models, hides the system bars. The one device and manufacturer
        // pair is left without the title, action-bar and margin changes.
        if (mSurfaceView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the listed models get exactly what the final else branch gives; only
                // the device and manufacturer pair in the middle is skipped.
                if (Build.DEVICE.equalsIgnoreCase("mx5")
                        || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                        || Build.DEVICE.equalsIgnoreCase("Z00A_1")
                        || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                        ) {
                    at_member_title_layout.setVisibility(View.VISIBLE);
                    getSupportActionBar().hide();
                } else if (Build.DEVICE.equalsIgnoreCase("V4") &&
                        Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else {
                    at_member_title_layout.setVisibility(View.VISIBLE);
                    getSupportActionBar().hide();
                }
                // Leaving fullscreen is applied to every device in portrait, including the skipped
                // pair.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                FrameLayout.LayoutParams aliVcVideoViewLayoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = (int) (Utils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                if(Build.DEVICE.equalsIgnoreCase("V4") &&
                        Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else {
                    // The top margin is set to whatever height the hidden action bar reports at
                    // this moment.
                    aliVcVideoViewLayoutParams.topMargin = getSupportActionBar().getHeight();
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the listed models only lose the title bar; the fullscreen window
                // flag and immersive system-UI flags are applied only in the final else branch.
                if (Build.DEVICE.equalsIgnoreCase("mx5")
                        || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                        || Build.DEVICE.equalsIgnoreCase("Z00A_1")
                        || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                        ) {
                    at_member_title_layout.setVisibility(View.GONE);
                    getSupportActionBar().hide();
                } else if (Build.DEVICE.equalsIgnoreCase("V4") &&
                        Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else {
                    at_member_title_layout.setVisibility(View.GONE);
                    getSupportActionBar().hide();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                FrameLayout.LayoutParams aliVcVideoViewLayoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

                if(Build.DEVICE.equalsIgnoreCase("V4") &&
                        Build.MANUFACTURER.equalsIgnoreCase("Meitu")){
                }else {
                    aliVcVideoViewLayoutParams.topMargin = 0;
                }
            }
        }
    }

    /**
     * Called when the screen turns off; it pauses only a playing video, so a paused or stopped one
     * is left as it is.
     */
    private void savePlayerState() {
        if(mPlayer.isPlaying()){
            pause();
        }
    }

    //音频

    //对SeekBar进行事件监听
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the target position in media time, converted from the bar position on every
         * change; onStopTrackingTouch sends it.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Example: duration 200000, bar max 100 and progress 25 give 200000 × 25 / 100 =
            // 50000. this.progress is needed because the parameter hides the field. Because the
            // product is computed before the division, the conversion truncates only once.
            this.progress = player.mediaPlayer.getDuration() * progress
                    / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            player.mediaPlayer.seekTo(progress);
        }
    }


    // 电话监听
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // onDestroy 已注销监听；注销前已排队的回调仍可能在 player 置空后到达
            if (player == null) {
                return;
            }
            switch (state) {
                // A ringing call and a return to idle are passed to the Player helper; an off-hook
                // state changes nothing here.
                case TelephonyManager.CALL_STATE_RINGING:// 来电
                    player.callIsComing();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 拨打或通话
                    break;
                case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
                    player.callIsDown();
                    break;
            }
        }
    }

}
