/*
 * Shows one study chapter whose id comes from the launching intent. The chapter detail request is
 * handled in onSuccess, and that response drives setup: it decides whether the video and audio
 * panels appear, builds the audio Player when a voice file exists, renders the chapter HTML in a
 * WebView, and then creates the AliVcMediaPlayer on the SurfaceView. Leaving through the back key
 * or the top-left button posts stay time and audio seconds, broadcasts them, and finishes once the
 * log request succeeds. A popup menu opens test screens or shares the chapter as a JSON message to
 * a lecture hall read from the local database. onDestroy releases the listeners, players, WebView
 * and timers.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import com.alibaba.fastjson.JSONObject;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.testActivity.JigouTestActivity;
import com.melmedex.app.balekanapp.ui.activity.testActivity.NowTestActivity;
import com.melmedex.app.balekanapp.ui.activity.testActivity.TheLastThreeTimesTestActivity;
import com.melmedex.app.balekanapp.ui.view.dialog.ShareSureDialog;
import com.melmedex.app.balekanapp.ui.view.dialog.SingleChoiceDialog;
import com.melmedex.app.balekanapp.ui.view.dialog.TopPopWindow;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.CleanLeakUtils;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.Player;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.ScreenStatusController;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that the title buttons, the audio and video controls and the popup
 * menu items all route through the single switch in onClick.
 */
public class StudyBodyActivity extends BaseActivity implements
		View.OnClickListener {
	private Button mPlayButton = null;
	private Button mPauseButton = null;
	private SeekBar mSoundSeekBar = null;
	private RelativeLayout voice_layout;
	private ImageView head_image_body;
	private TextView teacher_text;
	private TextView usedTimeText;// 显示当前已播放时间
	private TextView allTimeText;// 显示音乐文件总时长
	/**
	 * BookChapter object from the detail response; supplies id, book_id, content, voice and the
	 * teacher fields, so it stays null until onSuccess runs.
	 */
	private Map<String, String> BookChapterMap;
	/**
	 * Questionnaire list from the detail response; every menu action reads only its first entry.
	 */
	private List<Map<String, String>> questionMapLis;
	/**
	 * Vod object from the detail response; an empty map hides the video panel, and its "mp4" value
	 * becomes mUrl.
	 */
	private Map<String, String> vodMap;
	/**
	 * Created only in myMediaPlayer, which runs only when voicePath is non-empty, so the audio
	 * click branches check voicePath before they touch it.
	 */
	private Player player;
	/**
	 * Non-null only after myMediaPlayer has registered it; onDestroy uses this to decide whether
	 * to unregister from TelephonyManager.
	 */
	private MyPhoneListener myPhoneListener;
	/**
	 * Chapter id taken from the intent map and sent as "id" in the detail request.
	 */
	private String zhangjieid;
	private MyDataBase myDataBase;// 大讲堂的数据 zhiboyugaoblkclassList
	/**
	 * Intent payload for this chapter; it is also saved to preferences and embedded whole into
	 * every share message by sendQuestionMessage.
	 */
	private Map<String, String> studyMap;
	public Context context;
	// 命令
	private int goOrPause = 0;

	// 大课堂
	private List<Map<String, String>> bigClassData;
	/**
	 * Filled from the local database on a background thread; the single-choice dialog index maps
	 * straight into this list.
	 */
	private List<Map<String, String>> GroupDataList;

	/**
	 * Set when the user confirms a lecture hall; used in the success toast after the course
	 * message is posted.
	 */
	private String bigClassName = "";
	/**
	 * Chosen lecture hall id; sent as course_id and also written as data_id in every share JSON,
	 * so it stays "" until a hall has been picked.
	 */
	private String bigClassId = "";
	/**
	 * Group id picked in the group dialog; sent as receivers[0].
	 */
	private String groupid = "";

	/**
	 * Name of the picked group, used only in the success toast.
	 */
	private String groupName = "";

	/**
	 * Rebuilt by initDialog or initJigouketangDialog each time a list loads; its OK listener reads
	 * the selected index back from this same instance.
	 */
	private SingleChoiceDialog mSingleChoiceDialog;
	private ShareSureDialog shareSureDialog;

	/**
	 * Set in initView; CountUserStudy subtracts it from getoutTime to get the stay time in
	 * seconds.
	 */
	private long openStudyTime;
	private long getoutTime;

	/**
	 * Skips the theme and the action-bar hiding for one listed device and manufacturer pair; every
	 * other device gets ActTheme before super.onCreate and setContentView, so the layout inflates
	 * with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.DEVICE.equalsIgnoreCase("V4")
				&& Build.MANUFACTURER.equalsIgnoreCase("Meitu")) {
		} else {
			setTheme(R.style.ActTheme);
			getSupportActionBar().hide();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_body);

		// Registers with AppManage and opens the local database once; context is kept for later
		// preference and intent helpers.
		AppManage.getAppManager().addActivity(this);
		myDataBase = MyDataBase.getInstance(this);
		context = this;

		// initView finds the views and ends by sending the detail request; nothing that depends on
		// chapter data is set up here.
		initView();
	}

	private void initView() {
		// Records the open time first, so the logged stay time counts from view setup.
		openStudyTime = TimeUtils.getCurTimeMills();
		at_member_title_layout = (RelativeLayout) findViewById(R.id.at_member_title_layout);
		mWebView = (WebView) findViewById(R.id.web_view);

		voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);

		framelayout = (FrameLayout) findViewById(R.id.framelayout);

		leftTopButton = (LinearLayout) findViewById(R.id.left_top_button);
		rightTopButton = (LinearLayout) findViewById(R.id.right_top_button);
		atMemberTitle = (TextView) findViewById(R.id.at_member_title);

		// 播放的音频控件
		head_image_body = (ImageView) findViewById(R.id.head_image_body);
		teacher_text = (TextView) findViewById(R.id.teacher_text);
		mPlayButton = (Button) findViewById(R.id.Play);
		mPauseButton = (Button) findViewById(R.id.Pause);
		mSoundSeekBar = (SeekBar) findViewById(R.id.SoundSeekBar);
		// 文本显示控件
		usedTimeText = (TextView) findViewById(R.id.used_time);
		allTimeText = (TextView) findViewById(R.id.all_time);
		study_title = (TextView) findViewById(R.id.study_title);
		video_fragment_layout = (FrameLayout) findViewById(
				R.id.video_fragment_layout);
		/* VideoView */
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		screen_status_btn = (LinearLayout) findViewById(R.id.screen_status_btn);

		positionTxt = (TextView) findViewById(R.id.videoCurTime);

		durationTxt = (TextView) findViewById(R.id.videoTotalTime);

		progressBar = (SeekBar) findViewById(R.id.videoSeekBar);

		videoPauseBtn = (LinearLayout) findViewById(R.id.videoPauseBtn);

		videoPauseImg = (ImageView) findViewById(R.id.videoPauseImg);

		videoControllerLayout = (LinearLayout) findViewById(
				R.id.videoControllerLayout);

		video_loading_layout = (RelativeLayout) findViewById(
				R.id.video_loading_layout);
		video_loading_time_layout = (RelativeLayout) findViewById(
				R.id.video_loading_time_layout);

		video_error_layout = (RelativeLayout) findViewById(
				R.id.video_error_layout);

		videoPlay_img = (LinearLayout) findViewById(R.id.videoPlay_img);

		// Only the video controls get listeners here; the title buttons and the audio buttons are
		// wired later, once chapter data has arrived.
		videoPauseBtn.setOnClickListener(this);
		screen_status_btn.setOnClickListener(this);
		videoPlay_img.setOnClickListener(this);

		getintentData();
	}

	// 首页传递过来的数据
	private void getintentData() {
		// The unchecked cast assumes IntentUtil stored a String-to-String map; the map is
		// persisted as JSON under "userstudywhere".
		studyMap = (Map<String, String>) IntentUtil.getData(getIntent());
		MyPreference.setStringSharedPreference(context, "userstudywhere",
				JSON.toJSONString(studyMap));

		Log.d("StudyDetailActivity", "studyMap=" + studyMap);
		Map<String, String> requestMap = ObjectFactory.newHashMap();
		// intent传参的内容赋值
		study_title.setText(MapUtil.getString(studyMap, "name"));
		atMemberTitle.setText(MapUtil.getString(studyMap, "name"));
		zhangjieid = MapUtil.getString(studyMap, "id");

		requestMap.put("id", zhangjieid);
		requestMap.put("nolazy", "1");
		// Requests the chapter detail with nolazy=1; the reply arrives in onSuccess, which
		// performs the rest of the setup.
		request("http://appdev.example/book_chapters/view.json", requestMap);
	}

	/**
	 * Dispatches on the exact request URL string: chapter detail, learning log, course message and
	 * group message each have their own branch.
	 */
	@Override
	public void onSuccess(String url, String response) {
		/** 章节详情 */
		super.onSuccess(url, response);
		if (url.equals("http://appdev.example/book_chapters/view.json")) {
			Map<String, Object> responseMap = JSON.parseObject(response,
					Map.class);
			Log.d("responseMapresponseMap",
					"responseMap==" + responseMap);

			// These three maps feed the rest of the screen; getData and initVedioView read them
			// later in this same call.
			BookChapterMap = MapUtil.getMap(responseMap, "BookChapter");
			questionMapLis = MapUtil.getList(responseMap, "Questionnaire");
			vodMap = MapUtil.getMap(responseMap, "Vod");

			// 视频
			has_video = MapUtil.getString(BookChapterMap, "has_video");
			// Video is shown only when has_video is "1" and Vod is non-empty, e.g. has_video "1"
			// with an empty Vod hides it. The video player is still built later either way.
			if (has_video.equals("1") && !vodMap.isEmpty()) {
				video_fragment_layout.setVisibility(View.VISIBLE);
			} else {
				video_fragment_layout.setVisibility(View.GONE);
			}

			// 音频
			voicePath = MapUtil.getString(BookChapterMap, "voice");
			// 主讲老师
			String teachName = MapUtil.getString(BookChapterMap, "teacher_name");// 老师名字
			teacher_text.setText("主讲老师：" + teachName);
			String teacher_avatar = MapUtil.getString(BookChapterMap,
					"teacher_avatar");

			// 右上方
			rightTopButton.setOnClickListener(this);
			if (Utils.isEmpty(teacher_avatar)) {

			} else {
				GlideUtil.loadImageView(getApplicationContext(),
						teacher_avatar,
						head_image_body);
			}
			// The audio panel and the Player are created only for a non-empty voice path;
			// otherwise player stays null and the audio buttons never get listeners.
			if (voicePath.equals("") || voicePath == null) {
				voice_layout.setVisibility(View.GONE);
			} else {
				voice_layout.setVisibility(View.VISIBLE);
				// 播放音频
				myMediaPlayer();

			}
			// 图文&第一次加载
			getData();
		} else if (url.equals("http://appdev.example/chapter_learn_logs/add.json")) {
			// Reply to the learning log; reaching this branch closes the screen, so when online
			// the exit waits for this request to come back.
			Log.d("responseMapresponseMap", "responseMap" + response);

			Map<String, Object> responseMap = JSON.parseObject(response,
					Map.class);
			finish();
		} else if (url.equals("http://appdev.example/course_msgs/add.json")) {
			Log.d("COURSE_MSGS_ADDURL", "COURSE_MSGS_ADDURL" + response);
			Map<String, Object> responseMap = JSON.parseObject(response,
					Map.class);
			// The toast appears only when the server's ret field is "0".
			if ("0".equals(MapUtil.getString(responseMap, "ret"))) {
				Toast("已成功发送至" + bigClassName);
			}
		} else if (url.equals("http://appdev.example/easemob/sendMsg.json")) {
			// Toasts on any success callback for the group send, without reading the body.
			Toast("已成功发送至" + groupName);
		}

	}

	/**
	 * Builds the audio Player bound to the seek bar and the two time labels, registers for
	 * call-state changes so playback reacts to phone calls, and only then enables the Play and
	 * Pause buttons.
	 */
	private void myMediaPlayer() {
		player = new Player(voicePath, mSoundSeekBar, usedTimeText,
				allTimeText);
		/** 注册电话监听 */
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		myPhoneListener = new MyPhoneListener();
		telephonyManager.listen(myPhoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		mSoundSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		mPlayButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
	}

	/**
	 * Maps the bar position to milliseconds. With a duration of 200000 ms, a max of 100 and a
	 * progress of 25, progress becomes 200000*25/100 = 50000, and the seek happens only when the
	 * finger lifts.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Recomputed on every change, including updates the Player makes itself; only the
			// value left after the last touch is used.
			this.progress = player.mediaPlayer.getDuration() * progress
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.mediaPlayer.seekTo(progress);
		}
	}

	/** 电话状态监听 */
	private final class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// IDLE resumes through callIsDown and RINGING pauses through callIsComing; OFFHOOK and
			// any other state are ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 通话结束
				player.callIsDown();
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 来电
				player.callIsComing();
				break;
			}
		}
	}

	/**
	 * Builds the learning log for this chapter and stores the two totals that sendHomeBordercast
	 * later broadcasts, so it must run before that broadcast.
	 */
	private void CountUserStudy() {
		Map<String, String> studyMap = ObjectFactory.newHashMap();
		studyMap.put("chapter_id", MapUtil.getString(BookChapterMap, "id"));
		studyMap.put("inajax", "1");
		String book_id = MapUtil.getString(BookChapterMap, "book_id");
		//获取音频播放时间 字符串
		String usedtimetext = usedTimeText.getText().toString();
		//转成秒数
		long voicetime = TimeUtils.getSecondsFromDate(usedtimetext);
		voicetimeStr = voicetime;
		getoutTime = TimeUtils.getCurTimeMills();
		//停留时间 = 退出时间-开启时间
		long interval = (getoutTime - openStudyTime) / (1000);
		intervalStr = interval;
		// With audio time, both values go in one comma list: a stay of 95 s and audio of 90 s send
		// minutes "95,90" and content_type "1,2"; without audio, "95" and "1". cate_id is "1" in
		// both cases.
		if (voicetime > 0) {
			studyMap.put("minutes", interval + "," + voicetime);
			studyMap.put("content_type", "1,2");
			studyMap.put("cate_id", "1");
		} else {

			studyMap.put("minutes", interval + "");
			studyMap.put("content_type", "1");
			studyMap.put("cate_id", "1");

		}
		request("http://appdev.example/chapter_learn_logs/add.json", studyMap);
	}

	/**
	 * Configures the WebView, loads the chapter HTML, wires the title back button, and then sets
	 * up the video player; it runs only from the detail response.
	 */
	private void getData() {
		// 支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// 允许访问文件
		mWebView.getSettings().setAllowFileAccess(true);
		// 允许JS自动打开窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 开启DOM storage API 功能
		mWebView.getSettings().setDomStorageEnabled(true);
		//开启 database storage API 功能
		mWebView.getSettings().setDatabaseEnabled(true);
		// 设置支持viewport
		mWebView.getSettings().setUseWideViewPort(true);
		// 让WebView以概览模式加载页面，按照页面比例进行缩放
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// 让WebView载入网络图片
		mWebView.getSettings().setLoadsImagesAutomatically(true);

		mWebView.getSettings().setSavePassword(true);
		// 设置有碰触效果
		mWebView.getSettings().setLightTouchEnabled(true);
		// 开启缓存
		mWebView.getSettings().setAppCacheEnabled(true);
		// 开启JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The content passes through Utils.isContentUrlData and is loaded with base URL
		// about:blank as UTF-8 HTML.
		String content = MapUtil.getString(BookChapterMap, "content");
		mWebView.loadDataWithBaseURL("about:blank",
				Utils.isContentUrlData(content), "text/html",
				"utf-8", null);
		// 屏蔽长按事件
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView shows no selection or
				// context menu.
				return true;
			}
		});
		// The title back button works only from this point on; before the detail arrives only the
		// hardware back key exits.
		leftTopButton.setOnClickListener(this);
		initVedioView();
	}

	/**
	 * Releases resources in order: the call listener, the audio Player, the WebView, the popup,
	 * the video player, the progress loop, the network watchdog and the screen listener.
	 */
	@Override
	protected void onDestroy() {
		Log.d("onDestonDestroyroy", "onDestroy=========");
		if (myPhoneListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
					Context.TELEPHONY_SERVICE);
			// LISTEN_NONE unregisters the same listener instance that myMediaPlayer registered.
			telephonyManager.listen(myPhoneListener,
					PhoneStateListener.LISTEN_NONE);
			myPhoneListener = null;
		}
		//主播放器
		if (player != null) {
			player.stop();
			player = null;
		}
		//加载图文的view
		mWebView.stopLoading();
		mWebView.setVisibility(View.GONE);
		if (mWebView != null) {
			// The WebView is detached from its parent and emptied before destroy is called.
			framelayout.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}

		super.onDestroy();
		if (topPopWindow != null) {
			topPopWindow.dismiss();
		}
		// stop and then destroy_2 each check mPlayer for null, so they are harmless when video was
		// never created.
		stop();
		destroy_2();

		// Removes any pending refresh message, so the handler cannot call showVideoProgressInfo
		// after teardown.
		stopUpdateTimer();
		progressUpdateTimer = null;

		if (netWatchdog != null) {
			netWatchdog.stopWatch();
		}
		if (mScreenStatusController != null) {
			mScreenStatusController.stopListen();
		}

		// Runs the CleanLeakUtils helpers after super.onDestroy, passing this activity.
		CleanLeakUtils.fixInputMethodManagerLeak(StudyBodyActivity.this);
		CleanLeakUtils.fixHuaWeiMemoryLeak(StudyBodyActivity.this);
		CleanLeakUtils.fixTextLineCacheLeak();
	}

	/**
	 * Handles only the first back-key event. When online it logs and broadcasts the study time and
	 * leaves finishing to the log reply; when offline it finishes at once. Returning true consumes
	 * the key either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			if (Utils.isConnected(this)) {
				CountUserStudy();
				sendHomeBordercast();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Routes all clicks: the title buttons, the video controls, the audio buttons, and the popup
	 * menu items that TopPopWindow sends back here.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Same exit path as the hardware back key.
		case R.id.left_top_button:
			if (Utils.isConnected(this)) {
				CountUserStudy();
				sendHomeBordercast();
			} else {
				finish();
			}
			break;

		case R.id.right_top_button:
			showTopRightPopMenu();
			break;
		case R.id.videoPlay_img:
			// Only acts when an mp4 URL exists; it swaps the play overlay for the loading view,
			// and start prepares the video, with playback beginning in onPrepared.
			if (!Utils.isEmpty(mUrl)) {
				videoPlay_img.setVisibility(View.GONE);
				video_loading_layout.setVisibility(View.VISIBLE);
				videoPauseImg.setImageResource(R.mipmap.pause);
				start();
			}
			break;
		// 播放
		case R.id.Play:
			Log.d("voicePath", "voicePath" + voicePath);
			if (!Utils.isEmpty(voicePath)) {

				// goOrPause 0 means not started, so play is called; 1 means started, so the Player
				// pause call decides the icon.
				if (goOrPause == 0) {
					player.play();
					goOrPause = 1;
					mPlayButton.setBackgroundResource(R.mipmap.pause);
				} else if (goOrPause == 1) {
					boolean pause = player.pause();
					// A true return keeps the pause icon and a false return shows the play icon.
					if (pause) {
						mPlayButton.setBackgroundResource(R.mipmap.pause);

					} else {
						mPlayButton.setBackgroundResource(R.mipmap.play);
					}
				}
			}

			break;
		case R.id.Pause:

			if (!Utils.isEmpty(voicePath)) {
				// Stops the audio and resets goOrPause to 0, so the next Play press calls play
				// again.
				player.stop();
				mPlayButton.setBackgroundResource(R.mipmap.play);
				goOrPause = 0;
			}
			break;
		case R.id.videoPauseBtn:
			// Toggles using the player's own playing state and keeps the icon in step through
			// pause and resume.
			if (mPlayer.isPlaying()) {
				pause();
				videoPauseImg.setImageResource(R.mipmap.play);
			} else {
				resume();
				videoPauseImg.setImageResource(R.mipmap.pause);
			}
			break;
		case R.id.screen_status_btn:
			// Requests the opposite orientation to the current one; updatePlayerViewMode resizes
			// the surface for it.
			int ori = getResources().getConfiguration().orientation;     //获取屏幕方向
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				//竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;

		case R.id.ll_popmenu_record: //测试
			// Opens the test with the first questionnaire's id; unlike the other menu items, this
			// branch leaves the popup open.
			if (questionMapLis.size() > 0 && questionMapLis != null) {
				Map<String, String> quesMap = questionMapLis.get(0);
				Log.d("questionMapLisques", "questionMapLis=" + quesMap);

				String ceshiid = MapUtil.getString(quesMap, "id");
				IntentUtil.startActivity(context, NowTestActivity.class, ceshiid);

			} else {
				Toast("本节目前没有关联测试题目，正在完善中！");
			}

			break;
		case R.id.ll_popmenu_search: //查看机构
			topPopWindow.dismiss();

			if (questionMapLis.size() > 0 && questionMapLis != null) {
				Map<String, String> quesMap;
				// Checks role values and user ids as given: roles "9" and "10" get a refusal
				// toast; roles "8", "7" and "6" and the two listed user ids open JigouTestActivity
				// with the first questionnaire; any other role does nothing.
				String role = UserInfoManager.getInstance().getUserInfo().get("roles");
				String user_id = UserInfoManager.getInstance().getUserInfo().get("id");
				if (role.equals("9")
						|| role.equals("10")) {
					Toast("专业学员没有权限查看机构信息！");
				} else if (role.equals("8")
						|| user_id.equals("250")
						|| user_id.equals("223")
						|| role.equals("7")) {
					quesMap = questionMapLis.get(0);
					IntentUtil.startActivity(StudyBodyActivity.this,
							JigouTestActivity.class, quesMap);
				} else if (role.equals("6")) {
					quesMap = questionMapLis.get(0);
					IntentUtil.startActivity(StudyBodyActivity.this,
							JigouTestActivity.class, quesMap);
				}
			} else {
				Toast("本节目前没有关联测试题目，正在完善中！");
			}

			break;
		case R.id.ll_popmenu_book: //发送至大讲堂
			topPopWindow.dismiss();
			// Sharing is allowed when Utils.isAtTistList accepts the user id or the role is "7";
			// the hall list is then loaded and offered in a dialog.
			String roles = UserInfoManager.getInstance().getUserInfo().get("roles");
			String userid = UserInfoManager.getInstance().getUserInfo().get("id");
			if (Utils.isAtTistList(userid)) { //讲师id
				getBigclassDataForWhere();
			} else if ("7".equals(roles)) {
				getBigclassDataForWhere();
			} else {
				Toast("只有老师与本平台客服才能发送至大讲堂!");
			}
			break;
		case R.id.ll_mytest://我的考试

			topPopWindow.dismiss();
			if (questionMapLis.size() > 0 && questionMapLis != null) {
				// The user fields are put into the questionnaire map held in questionMapLis
				// itself, so later reads of that entry also see them.
				Map<String, String> quesMap = questionMapLis.get(0);
				Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
				quesMap.put("username", MapUtil.getString(userMap, "username"));
				quesMap.put("avatar", MapUtil.getString(userMap, "avatar"));
				quesMap.put("jigouname", MapUtil.getString(userMap, "jigouname"));
				quesMap.put("userid", MapUtil.getString(userMap, "id"));
				IntentUtil.startActivity(StudyBodyActivity.this,
						TheLastThreeTimesTestActivity.class, quesMap);

			} else {
				Toast("本节目前没有关联测试题目，正在完善中！");
			}
			break;
		}
	}

	//学习群
	private void getDataForWhere() {
		// Reads the group list off the main thread and shows the choice dialog in onPostExecute,
		// or a toast when the list is null or empty.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Assigned on the background thread and read only in onPostExecute, which runs
				// after doInBackground returns.
				GroupDataList = myDataBase.getStudyList();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				Log.d("houtaitimecompany",
						"houtaitimecompany333" + GroupDataList + "");
				if (GroupDataList != null && GroupDataList.size() > 0) {
					initJigouketangDialog();
					mSingleChoiceDialog.show();
				} else {
					Toast("学习群数据不存在或已经丢失，请前往互动课堂重新获取！");
				}
			}
		}.execute();
	}

	//view 弹出视图
	public void initJigouketangDialog() {
		// A new dialog over GroupDataList each time; confirming stores the group id and name and
		// sends the message.
		mSingleChoiceDialog = new SingleChoiceDialog(this, GroupDataList);
		mSingleChoiceDialog.setTitle("选择学习群名称");
		mSingleChoiceDialog
				.setOnOKButtonListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selected index is used directly as the position in GroupDataList.
						int selItem = mSingleChoiceDialog.getSelectItem();
						Map<String, String> bigclassMap = GroupDataList.get(selItem);
						Log.d("bigclassMap", "bigclassMap" + bigclassMap);
						groupid = MapUtil.getString(bigclassMap, "groupid");
						groupName = MapUtil.getString(bigclassMap, "name");
						qunsendMsg();
					}
				});
	}

	/**
	 * Form fields use bracket keys for nested values; the sender is the current user id and the
	 * body is the chapter JSON from sendQuestionMessage.
	 */
	private void qunsendMsg() {
		Map<String, String> sendMsgMap = ObjectFactory.newHashMap();
		sendMsgMap.put("msgtype", "chatgroups");
		sendMsgMap.put("msg[type]", "txt");
		sendMsgMap.put("from", UserInfoManager.getInstance().getUserInfo().get("id"));
		sendMsgMap.put("receivers[0]", groupid); //群ID
		sendMsgMap.put("msg[msg]", sendQuestionMessage());
		sendMsgMap.put("ext[type]", "sharechat");
		request("http://appdev.example/easemob/sendMsg.json", sendMsgMap);
	}

	//大讲堂
	private void getBigclassDataForWhere() {
		// Same pattern as the group loader, but over the lecture hall list kept in the local
		// database.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				bigClassData = myDataBase.getzhiboyugaoblkclassList();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (bigClassData != null && bigClassData.size() > 0) {
					initDialog();
					mSingleChoiceDialog.show();
				} else {
					Toast("当前无直播或预告状态的大讲堂！");
				}
			}
		}.execute();
	}

	public void initDialog() {
		// Confirming stores the hall id and name before sendTextMessage runs, because that call
		// reads bigClassId.
		mSingleChoiceDialog = new SingleChoiceDialog(this, bigClassData);
		mSingleChoiceDialog.setTitle("选择大讲堂名称");
		mSingleChoiceDialog
				.setOnOKButtonListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int selItem = mSingleChoiceDialog.getSelectItem();
						Map<String, String> bigclassMap = bigClassData.get(selItem);
						bigClassId = MapUtil.getString(bigclassMap, "id");
						bigClassName = MapUtil.getString(bigclassMap, "name");
						sendTextMessage();
					}
				});
	}

	private void sendTextMessage() {
		// Posts the chapter JSON as msg_text with cate_id "5" to the chosen course.
		Map<String, String> params = ObjectFactory.newHashMap();
		params.put("msg_text", sendQuestionMessage());
		params.put("cate_id", "5");
		params.put("course_id", bigClassId);
		params.put("inajax", "1");
		Log.d("params", "params" + params);
		request("http://appdev.example/course_msgs/add.json", params);
	}

	/**
	 * Builds the share JSON: chapter name, sender username, a summary that falls back to the name
	 * when empty, current time, a resource string, bigClassId, and the whole studyMap as nested
	 * JSON text.
	 */
	private String sendQuestionMessage() {

		JSONObject json = new JSONObject();
		json.put("isname", MapUtil.getString(studyMap, "name")); //名字
		json.put("teachername", UserInfoManager.getInstance().getUserInfo().get("username")); //发送者
		String sumary = MapUtil.getString(studyMap, "summary");

		if (Utils.isEmpty(sumary)) {
			json.put("iscontent", MapUtil.getString(studyMap, "name")); //简介
		} else {
			json.put("iscontent", sumary); //简介
		}

		json.put("time", TimeUtils.getCurTimeString());       //时间
		String string = getResources().getString(R.string.iswherekecheng);
		json.put("iswhere", string);

		json.put("data_id", bigClassId);
		json.put("isstudymap", com.alibaba.fastjson.JSONObject.toJSONString(studyMap));

		return json.toString();
	}

	/**
	 * Broadcasts the stay and audio seconds stored by the last CountUserStudy; both are 0 if it
	 * has not run yet.
	 */
	public void sendHomeBordercast() {
		Intent intent = new Intent();
		intent.setAction("com.activity.StudyBodyActivity");
		intent.putExtra("interval", intervalStr);
		intent.putExtra("voicetime", voicetimeStr);
		sendBroadcast(intent);
	}

	private void showTopRightPopMenu() {
		// Created once and reused; passing this as the click listener makes the menu items arrive
		// in onClick.
		if (topPopWindow == null) {
			topPopWindow = new TopPopWindow(this, this, 300, 230);

			topPopWindow.getContentView().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Closes the popup when its content loses focus.
							if (!hasFocus) {
								topPopWindow.dismiss();
							}
						}
					});
		}
		topPopWindow.setFocusable(true);
		// Measures the content with UNSPECIFIED before showing it below the top-right button.
		topPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		topPopWindow.showAsDropDown(rightTopButton, 0,
				0);
		topPopWindow.update();
	}

	private TopPopWindow topPopWindow;

	private WebView mWebView;
	private LinearLayout leftTopButton;
	private LinearLayout rightTopButton;

	private RelativeLayout at_member_title_layout;
	private TextView atMemberTitle; // 标题
	private TextView study_title; // 开始部分的标题
	/**
	 * "1" when the chapter has video; compared in onSuccess together with the Vod map.
	 */
	private String has_video = ""; // 1是有视频

	/**
	 * Voice file path from the chapter; "" means there is no audio, and the audio branches check
	 * it before using player.
	 */
	public String voicePath = "";

	private FrameLayout framelayout;

	/**
	 * Stay seconds and audio seconds from the last CountUserStudy, sent as broadcast extras.
	 */
	private long intervalStr;
	private long voicetimeStr;

	//************ 视频Begin *******************************************************

	private FrameLayout video_fragment_layout;

	// surfaceview
	private SurfaceView mSurfaceView;
	// screen_status
	private LinearLayout screen_status_btn;

	private TextView durationTxt;
	private TextView positionTxt;
	private SeekBar progressBar;

	private LinearLayout videoControllerLayout;
	private LinearLayout videoPauseBtn;
	private ImageView videoPauseImg;

	// 加载进度条
	private RelativeLayout video_loading_layout;
	// 缓冲进度条
	private RelativeLayout video_loading_time_layout;
	// 错误的view
	private RelativeLayout video_error_layout;
	// 播放按钮
	private LinearLayout videoPlay_img;

	/* Player */
	private AliVcMediaPlayer mPlayer;
	/**
	 * True from the moment a seek is issued until prepare, first frame or seek completion; while
	 * it is set, showVideoProgressInfo leaves the bar alone so it does not jump back.
	 */
	private boolean inSeek = false;
	/**
	 * Set only in onCompleted; once true, seekTo refuses every further seek.
	 */
	private boolean isCompleted = false;

	private NetWatchdog netWatchdog;

	/**
	 * -1 until the first seek; afterwards, the time of the last seek that was accepted.
	 */
	private long lastSeekTime = -1L;
	/**
	 * Kept so a second Wi-Fi-to-4G event does not stack another dialog while one is showing.
	 */
	private AlertDialog netChangeDialog = null;
	/**
	 * Video URL from Vod "mp4"; while it is empty, the play overlay does nothing.
	 */
	String mUrl = "";
	// 屏幕状态
	private ScreenStatusController mScreenStatusController = null;
	/**
	 * Each message refreshes the progress and schedules the next one through startUpdateTimer,
	 * giving a one-second loop until stopUpdateTimer removes the pending message.
	 */
	private Handler progressUpdateTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showVideoProgressInfo();
		}
	};

	/**
	 * Listeners go on first; then the player is created, the source is set and the watchdog
	 * starts. The watchdog callbacks use mPlayer, so it must already exist.
	 */
	private void initVedioView() {

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar max is the duration, so the progress is already in milliseconds for
				// seekTo.
				if (mPlayer != null) {
					seekTo(seekBar.getProgress());
				}
			}
		});

		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (videoControllerLayout.getVisibility() == View.VISIBLE) {
					videoControllerLayout.setVisibility(View.GONE);
				} else {
					videoControllerLayout.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});

		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				// The surface is handed to the player when it is created; if the player does not
				// exist yet, the surface passed to the AliVcMediaPlayer constructor is what it
				// uses.
				surfaceHolder.setKeepScreenOn(true);
				Log.e("lfj0930", "surfaceCreated ");
				if (mPlayer != null) {
					mPlayer.setVideoSurface(surfaceHolder.getSurface());
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {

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

		initVodPlayer();
		setPlaySource();
		setnetWatchdog();
	}

	// 设置播放源
	private void setPlaySource() {
		//播放器直接视频地址播放方案
		mUrl = MapUtil.getString(vodMap, "mp4");
	}

	// 开始播放
	private void start() {
		// prepareToPlay only prepares the URL; playback starts in onPrepared.
		Log.e("lfj0929", "VodmodeAtivity start() mPlayer  =  " + mPlayer);
		if (mPlayer != null) {
			mPlayer.prepareToPlay(mUrl);
		}
	}

	//设置NetWatchdog,用来检测网络状态
	private void setnetWatchdog() {
		// Watches network changes: on Wi-Fi to 4G the video pauses and a dialog asks whether to
		// continue; on disconnect only a toast is shown; 4G to Wi-Fi does nothing.
		netWatchdog = new NetWatchdog(this);
		netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
			@Override
			public void onWifiTo4G() {
				if (mPlayer.isPlaying()) {
					pause();
				}

				if (netChangeDialog == null || !netChangeDialog.isShowing()) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							StudyBodyActivity.this);
					alertDialog.setTitle(getString(R.string.net_change_to_4g));
					alertDialog.setMessage(getString(R.string.net_change_to_continue));
					alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int j) {

							// Restarts according to the player state: state 3 re-prepares and
							// plays from the bar position, state 4 resumes, and any other state
							// stops, seeks and starts again.
							int curPlayerState = mPlayer.getPlayerState();
							if (curPlayerState == 3) {  // 重新准备并播放
								videoPlay_img.setVisibility(View.GONE);
								seekTo(progressBar.getProgress());
								video_loading_layout.setVisibility(View.VISIBLE);
								mPlayer.prepareAndPlay(mUrl);

							} else if (curPlayerState == 4) {  // 直接恢复播放
								resume();
							} else  // 其它状态，则需要stop后，重新播放
							{
								stop();
								seekTo(progressBar.getProgress());
								start();
							}
						}
					});
					//为对话框添加取消按钮
					alertDialog.setNegativeButton(getString(R.string.no), null);
					//显示对话框
					netChangeDialog = alertDialog.create();
					netChangeDialog.show();
				}
				// This toast appears on every such change, even while the dialog is already
				// showing.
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
	 * Throttles seeks to one per second. A first seek at 10000 ms passes because lastSeekTime is
	 * -1; one at 10600 is dropped (600 is not more than 1000); one at 11200 passes and becomes the
	 * new lastSeekTime. A dropped seek leaves inSeek unchanged.
	 */
	private void seekTo(int seekTime) {
		if (mPlayer != null) {
			if (isCompleted) { // 已经播放完毕了，不允许再seek
				inSeek = false;
				return;
			}

			// 两次seek的时间间隔太短时忽略本次seek
			if (lastSeekTime < 0) {
				lastSeekTime = System.currentTimeMillis();
				inSeek = true;
				mPlayer.seekTo(seekTime);
			} else {
				long curTime = System.currentTimeMillis();
				if (curTime - lastSeekTime > 1000) // 1秒内频率
				{
					inSeek = true;
					mPlayer.seekTo(seekTime);
					lastSeekTime = curTime;
				}
			}
		}
	}

	/**
	 * Creates the video player with a disk cache on external storage and loop play turned on, and
	 * connects its callbacks and the screen-off listener.
	 */
	private void initVodPlayer() {
		//创建player对象
		mPlayer = new AliVcMediaPlayer(StudyBodyActivity.this, mSurfaceView);

		// sd卡上的缓存目录
		String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BalekanApp/vedeo_Cache";

		Log.d("sdDirsdDir", "sdDirsdDir==" + sdDir);
		//开启播放缓存
		mPlayer.setPlayingCache(true, sdDir, 60 * 60/*时长, s */, 200L/*大小，MB*/);
		//开启循环播放
		mPlayer.setCirclePlay(true);
		//setPreparedListener设置准备完成监听器
		//setFrameInfoListener设置实时流播放的信息监听器
		//setErrorListener设置播放错误监听器
		//setSeekCompleteListener设置Seek完成监听器
		//setCompletedListener设置播放完成监听器
		mPlayer.setPreparedListener(new MyPrepareListener(StudyBodyActivity.this));
		mPlayer.setFrameInfoListener(new MyFrameInfoListener(StudyBodyActivity.this));
		mPlayer.setErrorListener(new MyErrorListener(StudyBodyActivity.this));
		mPlayer.setCompletedListener(new MyCompletedListener(StudyBodyActivity.this));
		mPlayer.setSeekCompleteListener(new MySeekCompleteListener(StudyBodyActivity.this));
		mPlayer.enableNativeLog();

		// 屏幕状态监听
		mScreenStatusController = new ScreenStatusController(this);
		mScreenStatusController.setScreenStatusListener(new ScreenStatusController.ScreenStatusListener() {
			@Override
			public void onScreenOn() {

			}

			@Override
			public void onScreenOff() {
				// Screen off pauses the video through savePlayerState; screen on does nothing.
				savePlayerState();
			}
		});
		mScreenStatusController.startListen();
	}

	private static class MyPrepareListener implements MediaPlayer.MediaPlayerPreparedListener
	{
		private WeakReference<StudyBodyActivity> vodModeActivityWeakReference;

		public MyPrepareListener(StudyBodyActivity vodModeActivity) {
			vodModeActivityWeakReference = new WeakReference<StudyBodyActivity>(vodModeActivity);
		}
		@Override
		public void onPrepared() {
			StudyBodyActivity vodModeActivity = vodModeActivityWeakReference.get();
			if(vodModeActivity != null) {
				vodModeActivity.onPrepared();
			}
		}
	}

	/**
	 * Starts playback once prepared and clears inSeek, covering seeks made before preparation in
	 * the network dialog path.
	 */
	private void onPrepared() {
		mPlayer.play();
		inSeek = false;
		videoPauseImg.setImageResource(R.mipmap.pause);
	}

	private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener
	{
		private WeakReference<StudyBodyActivity> vodModeActivityWeakReference;

		public MyFrameInfoListener(StudyBodyActivity vodModeActivity) {
			vodModeActivityWeakReference = new WeakReference<StudyBodyActivity>(vodModeActivity);
		}
		@Override
		public void onFrameInfoListener() {
			StudyBodyActivity vodModeActivity = vodModeActivityWeakReference.get();
			if(vodModeActivity != null) {
				vodModeActivity.onFrameInfoListener();
			}
		}
	}

	/**
	 * The first frame hides the loading view and starts the one-second progress loop.
	 */
	private void onFrameInfoListener() {
		inSeek = false;

		video_loading_layout.setVisibility(View.GONE);
		showVideoProgressInfo();
	}

	/**
	 * Reads position, duration and buffer position; the bar max is set to the duration, so
	 * progress and buffer use the same millisecond scale. The next refresh is always scheduled,
	 * even when mPlayer is null or a seek is pending.
	 */
	private void showVideoProgressInfo() {
		if (mPlayer != null) {
			int curPosition = mPlayer.getCurrentPosition();
			int duration = mPlayer.getDuration();

			int bufferPosition = mPlayer.getBufferPosition();

			Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ， inSeek = " + inSeek);
			// seek过程中不更新进度
			if (inSeek == false) {
				positionTxt.setText(TimeUtils.formatTime(curPosition));
				durationTxt.setText(TimeUtils.formatTime(duration));
				progressBar.setMax(duration);
				progressBar.setSecondaryProgress(bufferPosition);
				// 设置播放进度
				progressBar.setProgress(curPosition);
			}
		}
		// 每秒刷新数据
		startUpdateTimer();
	}

	// 更新播放进度条
	private void startUpdateTimer() {
		// Removing the pending message first keeps at most one refresh queued.
		progressUpdateTimer.removeMessages(0);
		progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
	}


	private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
		private WeakReference<StudyBodyActivity> vodModeActivityWeakReference;

		public MyErrorListener(StudyBodyActivity vodModeActivity) {
			vodModeActivityWeakReference = new WeakReference<StudyBodyActivity>(vodModeActivity);
		}
		@Override
		public void onError(int errorCode, String msg) {

			StudyBodyActivity vodModeActivity = vodModeActivityWeakReference.get();
			if(vodModeActivity != null) {
				vodModeActivity.onError(errorCode, msg);
			}
		}
	}

	/**
	 * Pauses the video; if it was still loading, the loading text is swapped for the error view,
	 * and the player message is shown in a toast.
	 */
	private void onError(int errorCode, String msg) {

		pause();

		if (video_loading_layout.getVisibility() == View.VISIBLE)
		{
			video_loading_time_layout.setVisibility(View.GONE);
			video_error_layout.setVisibility(View.VISIBLE);
		}

		Toast(getResources().getString(R.string.toast_fail_msg) + msg);
	}

	private void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
			videoPauseImg.setImageResource(R.mipmap.play);
		}
	}

	private static class MyCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
		private WeakReference<StudyBodyActivity> vodModeActivityWeakReference;

		public MyCompletedListener(StudyBodyActivity vodModeActivity) {
			vodModeActivityWeakReference = new WeakReference<StudyBodyActivity>(vodModeActivity);
		}
		@Override
		public void onCompleted() {
			StudyBodyActivity vodModeActivity = vodModeActivityWeakReference.get();
			if(vodModeActivity != null) {
				vodModeActivity.onCompleted();
			}
		}
	}

	private void onCompleted() {
		// Marks completion, refreshes once more and then cancels the loop; the order matters
		// because the refresh itself schedules another tick.
		Toast("MyCompletedListener");
		isCompleted = true;
		showVideoProgressInfo();
		stopUpdateTimer();
	}

	private void stopUpdateTimer() {
		progressUpdateTimer.removeMessages(0);
	}

	private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
		private WeakReference<StudyBodyActivity> vodModeActivityWeakReference;

		public MySeekCompleteListener(StudyBodyActivity vodModeActivity) {
			vodModeActivityWeakReference = new WeakReference<StudyBodyActivity>(vodModeActivity);
		}
		@Override
		public void onSeekCompleted() {
			StudyBodyActivity vodModeActivity = vodModeActivityWeakReference.get();
			if(vodModeActivity != null) {
				vodModeActivity.onSeekCompleted();
			}
		}
	}

	private void onSeekCompleted() {
		// Lets progress updates resume after a seek finishes.
		inSeek = false;
	}

	//*************** 针对播放器的公用方法Begin *****************************************************************
	//恢复视频
	private void resume() {
		// Calls play on the existing player without preparing again and restores the pause icon.
		if (mPlayer != null) {
			mPlayer.play();
			videoPauseImg.setImageResource(R.mipmap.pause);
		}
	}

	//停止视频
	private void stop() {
		// Stops playback and leaves the player reusable by start.
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	//停止并销毁播放器
	private void destroy_2() {
		// Stops and then destroys the player; only onDestroy calls this.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.destroy();
		}
	}
	//*************** 针对播放器的公用方法End *******************************************************************

	//*************** 针对播放器框架的公用方法Begin **************************************************************

	/* 页面显示时，设置屏幕常亮 */
	@Override
	protected void onResume() {
		Log.d("activivvvvv", "onResume==1111");
		super.onResume();

		// Keeps the screen on while the activity is in the foreground; onPause clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		updatePlayerViewMode();
		Log.d("mScreenStatusController", "mScreenStatusController1===1");
	}

	//关闭屏幕常亮
	@Override
	protected void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.d("mScreenStatusController", "mScreenStatusController2===2");

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the layout when focus returns, so the fullscreen system UI flags are set again
		// after dialogs or the shade.
		updatePlayerViewMode();
	}

	//全屏，退出全屏
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updatePlayerViewMode();
	}

	/**
	 * In portrait the surface is full width with a 16:9 height, e.g. a width of 1080 gives
	 * 1080*9/16 = 607. In landscape it fills the screen with fullscreen and immersive flags. For
	 * the four listed device names the title is toggled but no fullscreen flags are set; the
	 * listed device and manufacturer pair is left unchanged.
	 */
	private void updatePlayerViewMode() {
		if (mSurfaceView != null) {

			int orientation = this.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 如果是竖屏

				if (!Build.DEVICE.equalsIgnoreCase("mx5")
						&& !Build.DEVICE.equalsIgnoreCase("Redmi Note2")
						&& !Build.DEVICE.equalsIgnoreCase("Z00A_1")
						&& !Build.DEVICE.equalsIgnoreCase("hwH60-L02")) {
					if (Build.DEVICE.equalsIgnoreCase("V4")
							&& Build.MANUFACTURER.equalsIgnoreCase("Meitu")) {
					} else {
						//竖屏：显示标题
						at_member_title_layout.setVisibility(View.VISIBLE);
						getSupportActionBar().hide();
					}
				} else {
					at_member_title_layout.setVisibility(View.VISIBLE);
					getSupportActionBar().hide();
				}

				//清除全屏状态
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

				FrameLayout.LayoutParams aliVcVideoViewLayoutParams = (FrameLayout.LayoutParams) mSurfaceView
						.getLayoutParams();
				aliVcVideoViewLayoutParams.height = (int) (Utils
						.getWidth(this) * 9.0f / 16);
				aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

				if (Build.DEVICE.equalsIgnoreCase("V4")
						&& Build.MANUFACTURER.equalsIgnoreCase("Meitu")) {
				} else {
					// The top margin follows the action bar height, which is read after the bar
					// has been hidden.
					aliVcVideoViewLayoutParams.topMargin = getSupportActionBar()
							.getHeight();
				}

			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 如果是横屏

				if (!Build.DEVICE.equalsIgnoreCase("mx5")
						&& !Build.DEVICE.equalsIgnoreCase("Redmi Note2")
						&& !Build.DEVICE.equalsIgnoreCase("Z00A_1")
						&& !Build.DEVICE.equalsIgnoreCase("hwH60-L02")) {
					if (Build.DEVICE.equalsIgnoreCase("V4")
							&& Build.MANUFACTURER.equalsIgnoreCase("Meitu")) {
					} else {
						//全屏：隐藏标题
						at_member_title_layout.setVisibility(View.GONE);
						getSupportActionBar().hide();
						//设置全屏
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mSurfaceView
								.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				} else {
					at_member_title_layout.setVisibility(View.GONE);
					getSupportActionBar().hide();
				}

				FrameLayout.LayoutParams aliVcVideoViewLayoutParams = (FrameLayout.LayoutParams) mSurfaceView
						.getLayoutParams();
				aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

				if (Build.DEVICE.equalsIgnoreCase("V4")
						&& Build.MANUFACTURER.equalsIgnoreCase("Meitu")) {
				} else {
					aliVcVideoViewLayoutParams.topMargin = 0;
				}
			}
		}
	}

	/* 记录当前播放器状态
	 * 因为开启屏幕常亮会导致锁屏的时候也是亮的，但是这时候SurfaceView会绘制不出视频图像
	 * 所以进入后台的时候需要调用该方法进行状态的保存
	 */
	private void savePlayerState() {
		// Pauses only while the video is playing; mPlayer already exists here because the screen
		// listener is set up after it.
		if (mPlayer.isPlaying()) {
			pause();
		}
	}

	//*************** 针对播放器框架的公用方法End ****************************************************************

}
