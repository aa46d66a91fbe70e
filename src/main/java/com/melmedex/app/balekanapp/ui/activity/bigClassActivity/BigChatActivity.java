/*
 * Runs a course chat in a fixed order. onCreate registers the broadcast receiver, initView wires
 * the controls, and initData picks the course id. The course detail request must succeed before
 * messages are fetched, because setBaseDigClassDetail sets the bigType and roleId that the adapter
 * is built with. Each message fetch stores rows in the local database, and refreshList rebuilds
 * the screen from the database pages in httpDataList plus any local rows still sending.
 * baseMessageList and audioState are the lists handed to BigChatAdapter; they are changed in place
 * and kept at one entry per row.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.adapter.BigChatAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.AudioRecorder;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 纯聊天的大讲堂（has_video "0"）。调用方传课程 Map：整行 {Course:{...}}、Course 本身或 blkclass 行，都取课程 id。
 * 做法同 BigClassVideoActivity 的聊天部分，没有视频：courses/view 取详情和成员（角色），
 * course_msgs/getlist 取消息存进 MyDataBase 的 bigclassmessage，再从库里分页显示（BigChatAdapter）；
 * 成员发文字、语音（按住说话）和相册图片（本地加一行 status "1"，由 BigChatAdapter 发出），学员向老师提问（qas/add）。
 */
public class BigChatActivity extends BaseChatActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout left_top_button, right_layout, rl_bottom, rl_bottom_one;
    private TextView at_member_title, online_nums_text, refresh_btn;
    private EditText etSendMessageEditext, wenti_edit;
    private Button btnSend, wenti_tijiao_btn, btnSetModeVoice, voiceRecordBtn, btnMore;
    private LinearLayout moreLayout;
    private ListView listView;
    private SwipeRefreshLayout refresh_layout;
    private BigChatAdapter bigChatAdapter;
    private MyDataBase myDataBase;
    private MyReceiver myReceiver;

    /**
     * roleId starts as "0" and is replaced from the members list once the detail response arrives.
     */
    private String course_id = "", bigclassName = "", bigType = "", roleId = "0", is_zhuanshu = "";
    /**
     * Kept so onSuccessLoad can match each response to its request. bigClassmessageUrl takes its
     * "/max/" form once the course has stored messages.
     */
    private String bigClassUrl = "", bigClassmessageUrl = "";
    /**
     * Highest stored id, read just before a fetch. After the response it marks where the newly
     * stored rows begin.
     */
    private String maxId = "";
    /**
     * Set only by the refresh button, so the "already newest" toast appears only for a manual
     * refresh. It is cleared after every message response.
     */
    private boolean isHandRefresh = false;
    private Map<String, String> CourseMap;
    private List<Map<String, String>> membersList;
    // 库里取出的消息（按 id 升序）；列表显示的是它加上本地刚发的消息
    private List<Map<String, String>> httpDataList = ObjectFactory.newArrayList();
    /**
     * The rows the adapter shows: httpDataList followed by local rows that have not been sent yet.
     */
    private List<Map<String, String>> baseMessageList = ObjectFactory.newArrayList();
    /**
     * One play state per row of baseMessageList, matched by index. Every place that adds or
     * rebuilds rows also adds a 0 here.
     */
    private List<Integer> audioState = ObjectFactory.newArrayList();
    /**
     * Page size for database reads. The first screen shows 10 rows and each pull asks for 10 more.
     */
    private static final int lineSize = 10;
    /**
     * Checked in onActivityResult to pick out the gallery result.
     */
    private static final int REQUEST_CODE_LOCAL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_chat);
        AppManage.getAppManager().addActivity(this);
        mContext = this;
        // Opened before initView, because the load chain started there ends in database writes and
        // reads.
        myDataBase = MyDataBase.getInstance(this);
        // Registered here and unregistered in onDestroy, so only broadcasts that arrive while the
        // screen exists trigger a fetch.
        registerMethod();
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_layout = (LinearLayout) findViewById(R.id.right_layout);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        rl_bottom_one = (LinearLayout) findViewById(R.id.rl_bottom_one);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        online_nums_text = (TextView) findViewById(R.id.online_nums_text);
        refresh_btn = (TextView) findViewById(R.id.refresh_btn);
        etSendMessageEditext = (EditText) findViewById(R.id.et_sendmessage);
        wenti_edit = (EditText) findViewById(R.id.wenti_edit);
        btnSend = (Button) findViewById(R.id.btn_send);
        wenti_tijiao_btn = (Button) findViewById(R.id.wenti_tijiao_btn);
        btnSetModeVoice = (Button) findViewById(R.id.btn_set_mode_voice);
        voiceRecordBtn = (Button) findViewById(R.id.btn_press_to_speak);
        btnMore = (Button) findViewById(R.id.btn_more);
        moreLayout = (LinearLayout) findViewById(R.id.more);
        listView = (ListView) findViewById(R.id.list);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        left_top_button.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        refresh_btn.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        wenti_tijiao_btn.setOnClickListener(this);
        btnSetModeVoice.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        findViewById(R.id.chat_take_pic).setOnClickListener(this);
        voiceRecordBtn.setOnTouchListener(voiceRecordOnTouchListener);
        setRefreshLayoutListener();
        initData();
    }

    private void initData() { //接收上一层传过来的数据
        Map<String, Object> classMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        // 大讲堂列表的整行数据里课程在 "Course" 下
        Map<String, Object> courseMap = MapUtil.getMap(classMap, "Course");
        // The getMap result is tested with isEmpty, so when there is no Course key the passed map
        // itself is used.
        if (!courseMap.isEmpty()) {
            classMap = courseMap;
        }
        course_id = MapUtil.getString(classMap, "id");
        bigclassName = MapUtil.getString(classMap, "name");
        // The passed name shows at once. setBaseDigClassDetail replaces it only when the server
        // sends a non-empty name.
        at_member_title.setText(bigclassName);
        getBigClassDetal();
    }

    //获取课程详情接口
    private void getBigClassDetal() {
        // The loading view stays through the message fetch that follows. It is hidden only by the
        // message response or by a detail error.
        showLoading();
        Map<String, String> complyMap = ObjectFactory.newHashMap();
        bigClassUrl = "http://appdev.lecture.example/courses/view/" + course_id + ".json";
        // No parameters are sent; the course id is in the path.
        requestLoad(bigClassUrl, complyMap);
    }

    // 取新消息：本地没有记录时取全部，有时从最大 id 往后取
    private void getNewMessage() {
        // Read before the request, so the same value can select the new rows after they are
        // stored.
        maxId = myDataBase.getMaxCourstId(course_id);
        Map<String, String> getMessageMap = ObjectFactory.newHashMap();
        // Asks for up to 1000 messages, whichever form the URL takes.
        getMessageMap.put("limit", "1000");
        if (Utils.isEmpty(maxId)) {
            bigClassmessageUrl = "http://appdev.lecture.example/course_msgs/getlist/" + course_id + ".json";
        } else {
            bigClassmessageUrl = "http://appdev.lecture.example/course_msgs/getlist/" + course_id
                    + "/max/" + maxId + ".json";
        }
        requestLoad(bigClassmessageUrl, getMessageMap);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Log.d("BigChatActivity", "response==" + response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (url.equals(bigClassUrl)) {
            // The message fetch is chained here, so messages load only after the role and status
            // are known.
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                setBaseDigClassDetail(MapUtil.getMap(responseMap, "data"));
                getNewMessage();
            } else {
                hideLoading();
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        } else if (url.equals(bigClassmessageUrl)) {
            hideLoading();
            // online_nums is updated on every message response, manual refreshes included.
            online_nums_text.setText(MapUtil.getString(responseMap, "online_nums"));
            List<Map<String, Object>> returnMessageList = MapUtil.getList(responseMap, "datalist");
            boolean hasNew = returnMessageList != null && returnMessageList.size() > 0;
            if (hasNew) {
                // Rows are stored first, and the screen is then filled from the database, not from
                // the response.
                myDataBase.setBigClassMessageList(returnMessageList);
            }
            // An empty httpDataList means nothing has been shown yet. For a course with no
            // messages at all, this branch runs again on every fetch.
            if (httpDataList.isEmpty()) {
                // 第一次进入：从库里取最新一页
                showMessages(myDataBase.getAllItems(course_id, 1, lineSize));
            } else if (hasNew) {
                // Rows above the maxId read before the request are the ones just stored. They are
                // reversed to ascending order, as in showMessages, and appended after the rows
                // already shown.
                List<Map<String, String>> newList = myDataBase.getMaxIdMessage(course_id, maxId);
                Collections.reverse(newList);
                httpDataList.addAll(newList);
                refreshList();
                // Scrolls to the end so the new rows are in view.
                listView.setSelection(baseMessageList.size());
            } else if (isHandRefresh) {
                Toast("已经是最新消息了！");
            }
            // Reset after every message response, so a later automatic fetch with nothing new
            // shows no toast.
            isHandRefresh = false;
        }
    }

    private void setBaseDigClassDetail(Map<String, Object> dataMap) {
        // Members, status and is_zhuanshu are kept for the detail screen opened from right_layout,
        // and bigType also goes to the adapter.
        membersList = MapUtil.getList(dataMap, "Members");
        CourseMap = MapUtil.getMap(dataMap, "Course");
        bigType = MapUtil.getString(CourseMap, "status");
        is_zhuanshu = MapUtil.getString(CourseMap, "is_zhuanshu");
        String name = MapUtil.getString(CourseMap, "name");
        if (!Utils.isEmpty(name)) {
            bigclassName = name;
            at_member_title.setText(bigclassName);
        }
        // 成员（老师、主持人等）发消息，学员向老师提问
        roleId = getUserRole(membersList);
        // The value returned for membersList decides the bottom bar: "0" shows the question bar,
        // any other value shows the message bar.
        if (roleId.equals("0")) {
            rl_bottom.setVisibility(View.GONE);
            rl_bottom_one.setVisibility(View.VISIBLE);
        } else {
            rl_bottom.setVisibility(View.VISIBLE);
            rl_bottom_one.setVisibility(View.GONE);
        }
    }

    /**
     * 显示库里取出的消息（库里按 id 降序，显示按升序）
     */
    private void showMessages(List<Map<String, String>> messageForBaseList) {
        Collections.reverse(messageForBaseList);
        // The list is replaced, not appended to, so a longer page from a pull shows each row once.
        httpDataList.clear();
        httpDataList.addAll(messageForBaseList);
        refreshList();
    }

    /**
     * 按 httpDataList 重建列表、播放状态、图片列表和未读语音
     */
    private void refreshList() {
        // Local rows still sending (status "1" and no id) are carried over so a rebuild does not
        // drop them, and they stay after the stored rows.
        List<Map<String, String>> pending = ObjectFactory.newArrayList();
        for (Map<String, String> m : baseMessageList) {
            if ("1".equals(MapUtil.getString(m, "status")) && Utils.isEmpty(MapUtil.getString(m, "id"))) {
                pending.add(m);
            }
        }
        baseMessageList.clear();
        baseMessageList.addAll(httpDataList);
        baseMessageList.addAll(pending);
        // Play states and the image list are rebuilt from scratch so their indexes match the new
        // rows, and every play state restarts at 0.
        audioState.clear();
        imageList.clear();
        List<Map<String, String>> unRead = ObjectFactory.newArrayList();
        String userid = UserInfoManager.getInstance().getUserInfo().get("id");
        for (int i = 0; i < baseMessageList.size(); i++) {
            Map<String, String> baseMap = baseMessageList.get(i);
            audioState.add(0);
            String cate_id = MapUtil.getString(baseMap, "cate_id");
            if ("3".equals(cate_id)) {
                // Only image rows add to imageList, in display order; the list reaches the adapter
                // through setImageList.
                imageList.add(MapUtil.getString(baseMap, "fileurl"));
            }
            // 别人发的未听语音，imgloadurl 记它在列表里的位置（ChatManager 连续播放用）
            if ("1".equals(cate_id) && "0".equals(MapUtil.getString(baseMap, "isread"))
                    && !MapUtil.getString(baseMap, "userid").equals(userid)) {
                // A copy is used so that writing imgloadurl does not change the row on screen. For
                // example, an unread voice at index 7 gets imgloadurl "7".
                Map<String, String> unReadMap = ObjectFactory.newHashMap();
                unReadMap.putAll(baseMap);
                unReadMap.put("imgloadurl", i + "");
                unRead.add(unReadMap);
            }
        }
        // The first build creates the adapter and scrolls to the bottom. Later builds keep the
        // scroll position and only refresh the data.
        if (bigChatAdapter == null) {
            setAdapter();
            bigChatAdapter.unReadPosition.addAll(unRead);
            listView.setSelection(baseMessageList.size());
        } else {
            bigChatAdapter.setImageList(imageList);
            bigChatAdapter.unReadPosition.clear();
            bigChatAdapter.unReadPosition.addAll(unRead);
            bigChatAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapter() {
        // bigType and roleId are passed in at construction. Later changes to these fields are not
        // handed to an adapter that already exists.
        bigChatAdapter = new BigChatAdapter(mContext, baseMessageList, audioState, bigType, roleId, course_id);
        bigChatAdapter.setImageList(imageList);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(bigChatAdapter);
    }

    // 下拉加载更早的消息
    protected void setRefreshLayoutListener() {
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from the first page with one more page of rows. For example, with 10
                // shown it asks for 20; if 18 come back, they replace the list and selection 8
                // brings the old first row back into view.
                int oldSize = httpDataList.size();
                List<Map<String, String>> messageForBaseList = myDataBase.getAllItems(course_id, 1, oldSize + lineSize);
                // The spinner stops before the result is checked, so both outcomes end the pull.
                refresh_layout.setRefreshing(false);
                // If the count has not grown, the database holds no older rows for this course.
                if (messageForBaseList.size() > oldSize) {
                    showMessages(messageForBaseList);
                    listView.setSelection(messageForBaseList.size() - oldSize);
                } else {
                    Toast("没有更多数据!");
                }
            }
        });
    }

    /**
     * 发送文字消息：本地加一行 status "1"，BigChatAdapter 显示时发给服务器
     */
    private void sendTextMessage() {
        String inputString = etSendMessageEditext.getText().toString();
        // Only blank input is ignored; the untrimmed text is what gets sent.
        if (!"".equals(inputString.trim())) {
            etSendMessageEditext.setText("");
            addSendingMessage("2", inputString, "");
        }
    }

    /**
     * 本地加一行待发消息（cate_id 1 语音 / 2 文字 / 3 图片，语音图片的 msg_text 是本地文件）
     */
    private void addSendingMessage(String cateId, String msgText, String voiceLength) {
        // The row mirrors the server message fields so the adapter can draw it like a received
        // one. Having no id is what marks it as unsent in refreshList.
        Map<String, String> courseMsgMap = ObjectFactory.newHashMap();
        courseMsgMap.put("msg_text", msgText);
        courseMsgMap.put("voice_length", voiceLength);
        courseMsgMap.put("status", "1");
        courseMsgMap.put("cate_id", cateId);   //内容类别 1 ：音频 2 :文字 3:图片
        courseMsgMap.put("course_id", course_id);
        courseMsgMap.put("updated", TimeUtils.getYearDate());
        courseMsgMap.put("created", TimeUtils.getYearDate());
        courseMsgMap.put("fileurl", "");
        courseMsgMap.put("is_question", "0");
        // Marked as read; refreshList also leaves the user's own voice rows out of the unread list
        // by userid.
        courseMsgMap.put("isread", "1");
        Map<String, String> userInfoMap = UserInfoManager.getInstance().getUserInfo();
        courseMsgMap.put("userid", userInfoMap.get("id"));
        courseMsgMap.put("username", userInfoMap.get("username"));
        courseMsgMap.put("avatar", userInfoMap.get("avatar"));
        baseMessageList.add(courseMsgMap);
        // A 0 is added with the row to keep audioState aligned with baseMessageList.
        audioState.add(0);
        if (bigChatAdapter == null) {
            setAdapter();
        } else {
            bigChatAdapter.notifyDataSetChanged();
        }
        listView.setSelection(baseMessageList.size());
    }

    // 按住说话：松开时录够 1 秒就发出；满 60 秒自动结束（recordHandle what 0）
    private Handler recordHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A recording that reaches the limit is stopped with send true, so it is sent just
            // like a normal release.
            if (msg.what == 0) {
                stopRecord(true);
            }
        }
    };

    private View.OnTouchListener voiceRecordOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both permissions are checked on every touch. Without them the touch only asks for
            // permission and nothing is recorded.
            String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!hasPermissions(permissions)) {
                ActivityCompat.requestPermissions(BigChatActivity.this, permissions, 1);
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A second down event while recording is ignored.
                    if (RECODE_STATE != RECORD_ING) {
                        startTime = String.valueOf(System.currentTimeMillis());
                        // The file name is the start time in milliseconds, so each recording gets
                        // its own file.
                        voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BalekanApp/voice/" + startTime + ".mp3";
                        try {
                            new File(voicePath).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        audioRecorder = new AudioRecorder(startTime);
                        RECODE_STATE = RECORD_ING;
                        voiceRecordBtn.setText(R.string.release_finish);
                        try {
                            audioRecorder.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the recorder fails to start, the state and label are reset so the
                            // next press can try again, and the timer is not started.
                            RECODE_STATE = RECORD_NO;
                            voiceRecordBtn.setText(R.string.button_pushtotalk);
                            break;
                        }
                        startRecordThreadOneImage(recordHandle);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing above the button (negative y) stops without sending, so sliding up
                    // cancels the recording.
                    stopRecord(event.getY() >= 0);
                    break;
                default:
                    break;
            }
            // Returns false on every path, so the touch is never consumed here.
            return false;
        }
    };

    private void stopRecord(boolean send) {
        // Returns at once unless a recording is running, so the timer and the finger release
        // cannot both stop the same recording.
        if (RECODE_STATE != RECORD_ING) {
            return;
        }
        RECODE_STATE = RECODE_ED;
        try {
            audioRecorder.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        voiceRecordBtn.setText(R.string.button_pushtotalk);
        // A recording that is too short gets the toast and the state goes back to idle; nothing is
        // sent.
        if (recodeTime < MIX_TIME) {
            recordToShotToast();
            RECODE_STATE = RECORD_NO;
        } else if (send) {
            // The length sent is the whole-number part of recodeTime.
            voiceTime = String.valueOf((int) recodeTime);
            addSendingMessage("1", voicePath, voiceTime);
        }
    }

    private boolean hasPermissions(String[] permissions) {
        // An empty array passes, and a single denied permission is enough to fail.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 从相册选图片
    private void selectPicFromLocal() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
            return;
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCAL && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            // The URI path is the fallback when the media query gives no file path.
            String path = selectedImage.getPath();
            Cursor cursor = getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // If there is no path or the file is missing, a toast shows and nothing is queued.
            if (path == null || !new File(path).exists()) {
                Toast(getString(R.string.cant_find_pictures));
                return;
            }
            addSendingMessage("3", path, "");
        }
    }

    // 向老师提问
    private void submitQuestion() {
        Map<String, String> questionMap = ObjectFactory.newHashMap();
        // The question text is trimmed. The click handler has already turned away empty text and a
        // missing teacherId.
        questionMap.put("data[Qa][name]", wenti_edit.getText().toString().trim());
        questionMap.put("data[Qa][answer_uid]", teacherId);
        questionMap.put("inajax", "1");
        questionMap.put("data[Qa][model]", "Course");
        questionMap.put("data[Qa][data_id]", course_id);
        request("http://appdev.lecture.example/qas/add.json", questionMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // Only the question response is handled here.
        if (url.equals("http://appdev.lecture.example/qas/add.json")) {
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                wenti_edit.setText("");
                hideKeyBoard();
                Toast("问题提交成功！请耐心等待老师的解答！");
            } else {
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_layout:
                // The detail screen needs the course to be loaded; before that the tap does
                // nothing.
                if (CourseMap == null) {
                    return;
                }
                Map<String, Object> detailMap = ObjectFactory.newHashMap();
                detailMap.put("bigClassDataMap", CourseMap);
                detailMap.put("membersList", membersList);
                detailMap.put("roleId", roleId);
                detailMap.put("is_zhuanshu", is_zhuanshu);
                IntentUtil.startActivity(mContext, BigClassDetailActivity.class, detailMap);
                break;
            case R.id.refresh_btn:
                if (!Utils.isEmpty(course_id)) {
                    // The flag tells the message response to show a toast if nothing new arrives.
                    isHandRefresh = true;
                    getNewMessage();
                }
                break;
            case R.id.btn_send:
                sendTextMessage();
                break;
            case R.id.btn_set_mode_voice:   // 切换文字与语音输入
                // Switches to voice when the text field is showing, and back to text otherwise;
                // the extras panel closes in both cases.
                boolean toVoice = etSendMessageEditext.getVisibility() == View.VISIBLE;
                etSendMessageEditext.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                voiceRecordBtn.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                btnSetModeVoice.setBackgroundResource(toVoice ? R.drawable.ease_chatting_setmode_keyboard_btn
                        : R.drawable.ease_chatting_setmode_voice_btn);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_more:
                moreLayout.setVisibility(moreLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                hideKeyBoard();
                break;
            case R.id.chat_take_pic:
                selectPicFromLocal();
                break;
            case R.id.wenti_tijiao_btn:
                String qusText = wenti_edit.getText().toString().trim();
                // The checks run in this order: status "2" blocks questions first, then empty
                // text, then a course with no linked teacher.
                if ("2".equals(bigType)) {
                    showthisErrorDailog("只有预告与直播状态才能向喜欢的老师提问哟！");
                } else if (Utils.isEmpty(qusText)) {
                    Toast("请说明问题详情！");
                } else if (Utils.isEmpty(teacherId)) {
                    Toast("该大讲堂没有关联老师！");
                } else {
                    submitQuestion();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 问题解答、公示后聊天里有新消息，取新消息
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AnswerQuestionActivity.ACTION_ANSWERED.equals(action)
                    || "com.bigClassActivity.bigClassActivity.BigClassVideoActivity".equals(action)) {
                // Skipped while course_id is empty, since the fetch URL needs it.
                if (!Utils.isEmpty(course_id)) {
                    getNewMessage();
                }
            }
        }
    }

    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AnswerQuestionActivity.ACTION_ANSWERED);
        filter.addAction("com.bigClassActivity.bigClassActivity.BigClassVideoActivity");
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerMethod in onCreate.
        unregisterReceiver(myReceiver);
        // 停止正在播放的语音
        if (bigChatAdapter != null) {
            bigChatAdapter.notifastiomedio();
        }
    }
}
