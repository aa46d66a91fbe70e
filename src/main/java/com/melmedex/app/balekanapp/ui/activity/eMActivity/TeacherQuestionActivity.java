/*
 * Shows one question-and-answer record fetched from the server and, depending on who opens it,
 * either displays it read-only or lets the user type an answer and attach up to three images. The
 * launching intent supplies the record id, sender id and chat type; getData picks the mode,
 * getQuestionDetail requests the record, and onSuccess routes each response by comparing its URL
 * with the stored request URLs. Picked or captured images go through a crop screen, are uploaded
 * one at a time, and the returned file ids fill imgUrl1 to imgUrl3. Submitting posts the text with
 * those ids, then sendMessage returns a JSON summary to the caller and closes the screen.
 */
package com.melmedex.app.balekanapp.ui.activity.eMActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.CropImageActivity;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.ImageViewActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Listens for its own clicks: every tappable view is registered with this activity in getData, and
 * onClick dispatches on the view id.
 */
public class TeacherQuestionActivity extends BaseActivity  implements View.OnClickListener{
    private Button qus_button;
    private ImageView question_teacher_img_one;
    private ImageView question_teacher_img_two;
    private ImageView question_teacher_img_three;
    private EditText add_content;
    private Context context;
    /**
     * Record id read from the intent; it is used both to fetch the record and to build the answer
     * URL, so it stays empty only if the intent lacks it.
     */
    private String wentiid = "";
    private TextView text_is_as;
    /**
     * Filled from the "Company" part of the detail response; nothing else in this class reads it.
     */
    private Map<String,String> jigouMap;
    private TextView question_time;
    private RelativeLayout add_conten_layout;
    private TextView add_content_text;
    private LinearLayout teacher_img_layout_one;
    /**
     * The "data" part of the detail response, holding the "Qa" record and the "Uploadfile" lists
     * that refreshHealthFile reads.
     */
    private Map<String,Object> wentiDataMap;
    /**
     * The "user" part of the detail response, keyed by user id so question_uid and answer_uid can
     * each be looked up in it.
     */
    private Map<String,Object> userMap;
    private LinearLayout teacher_img_layout_two;
    private TextView anwser_user_name;
    /**
     * Request codes 3, 4 and 5 for the crop, camera and gallery screens are distinct, so
     * onActivityResult can tell the three results apart.
     */
    protected static final int CHOOSE_PICTURE_IMG = 4;
    protected static final int TAKE_PICTURE_IMG = 5;
    private LinearLayout img_layout;
    private ImageView question_img_one;
    private ImageView question_img_two;
    private ImageView question_img_three;
    private ImageView anwser_user_img;
    /**
     * Raw map from the launching intent; sendMessage copies several of its entries into the result
     * JSON.
     */
    private Map<String, String> message;
    private LinearLayout teacher_img_btn_one;
    private LinearLayout teacher_img_btn_two;
    private LinearLayout left_top_button;
    private ImageView question_user_img;
    private TextView question_user_name;
    private TextView question_user_text;
    private static final int FLAG_MODIFY_FINISH = 3;
    /**
     * CHOOSE_PICTURE and TAKE_PICTURE are compared with the dialog item index, not with a request
     * code: index 0 is the first item (camera) and index 1 the second (gallery).
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    public static final String IMAGE_PATH = "BalekanApp";
    /**
     * Static paths resolve once, when the class loads; the camera output folder ends up as
     * BalekanApp/DCIM/Camera/temp under external storage.
     */
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "/DCIM/Camera/temp");
    /**
     * Static so the name of the camera output file stays known when the camera result arrives;
     * onActivityResult rebuilds the same File from it.
     */
    private static String localTempImageFileName = "";
    /**
     * Answer image slot (1, 2 or 3) the user last tapped; postFileOnSuccess uses it to pick which
     * imgUrl field and ImageView receive the uploaded image. It starts at 0, which matches no
     * slot.
     */
    private int type = 0;
    /**
     * Server file ids of uploaded answer images, one per slot; an empty value means the slot has
     * no upload, and submitQusetion leaves that slot out of the form.
     */
    private String imgUrl1= "";
    private String imgUrl2= "";
    private String imgUrl3= "";

    /**
     * The "what" value of the message that tells reFreshUI to redraw the screen from the detail
     * data.
     */
    private final int HEALTH_REFRESH_UI = 1;
    private String userSendid = "";
    /**
     * Empty until submitQusetion runs, so no response can match it before an answer has been sent.
     */
    private String requestQustionUrl = "";
    private String questionDetailUrl = "";
    private String chatType = "";
    /**
     * Registers the activity with AppManage before building the views; context is set before
     * initView because the click handlers start other screens through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_question);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        text_is_as = (TextView) findViewById(R.id.text_is_as);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        question_user_img = (ImageView) findViewById(R.id.question_user_img);
        question_user_name = (TextView) findViewById(R.id.question_user_name);
        question_user_text = (TextView) findViewById(R.id.question_user_text);
        question_time = (TextView) findViewById(R.id.question_time);
        add_content = (EditText) findViewById(R.id.add_content);
        add_content_text = (TextView) findViewById(R.id.add_content_text);
        add_conten_layout = (RelativeLayout) findViewById(R.id.add_conten_layout);
        anwser_user_img= (ImageView) findViewById(R.id.anwser_user_img);
        anwser_user_name= (TextView) findViewById(R.id.anwser_user_name);
        teacher_img_layout_one = (LinearLayout) findViewById(R.id.teacher_img_layout_one);
        teacher_img_layout_two= (LinearLayout) findViewById(R.id.teacher_img_layout_two);
        img_layout= (LinearLayout) findViewById(R.id.img_layout);
        teacher_img_btn_one= (LinearLayout) findViewById(R.id.teacher_img_btn_one);
        teacher_img_btn_two= (LinearLayout) findViewById(R.id.teacher_img_btn_two);
        question_teacher_img_one= (ImageView) findViewById(R.id.question_teacher_img_one);
        question_teacher_img_two= (ImageView) findViewById(R.id.question_teacher_img_two);
        question_teacher_img_three= (ImageView) findViewById(R.id.question_teacher_img_three);
        question_img_one= (ImageView) findViewById(R.id.question_img_one);
        question_img_two= (ImageView) findViewById(R.id.question_img_two);
        question_img_three= (ImageView) findViewById(R.id.question_img_three);
        qus_button = (Button) findViewById(R.id.qus_button);
        // Views must be bound first, because getData changes their visibility and listeners right
        // away.
        getData();
    }

    private void getData(){
        // Unchecked cast: the intent data is assumed to be a map of strings, and the keys read
        // below come from it.
        message = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("messagemessage","message"+ message);
        wentiid = MapUtil.getString(message, "wentiid");
        userSendid = MapUtil.getString(message, "sendid");
        chatType = MapUtil.getString(message, "chattype");
        // Read-only mode applies to group chats, or when the logged-in user's id equals the sender
        // id: the editor and submit button are hidden, the stored answer text is shown, and the
        // pick buttons get no listeners.
        if(chatType.equals("groupchat")||userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
            text_is_as.setText("解答");
            qus_button.setVisibility(View.GONE);
            add_content.setVisibility(View.GONE);
            add_conten_layout.setVisibility(View.VISIBLE);
            teacher_img_layout_two.setVisibility(View.VISIBLE);
            teacher_img_layout_one.setVisibility(View.GONE);
            left_top_button.setOnClickListener(this);
            question_img_one.setOnClickListener(this);
            question_img_two.setOnClickListener(this);
            question_img_three.setOnClickListener(this);
            question_teacher_img_one.setOnClickListener(this);
            question_teacher_img_two.setOnClickListener(this);
            question_teacher_img_three.setOnClickListener(this);
        }
        else{
            // Answer mode: the submit button and both layout toggles are active, and tapping an
            // answer slot may open the picture dialog (see onClick).
            text_is_as.setText("添加新的解答");
            teacher_img_btn_one.setOnClickListener(this);
            teacher_img_btn_two.setOnClickListener(this);
            left_top_button.setOnClickListener(this);
            question_teacher_img_one.setOnClickListener(this);
            question_teacher_img_two.setOnClickListener(this);
            question_teacher_img_three.setOnClickListener(this);
            qus_button.setOnClickListener(this);
            question_img_one.setOnClickListener(this);
            question_img_two.setOnClickListener(this);
            question_img_three.setOnClickListener(this);
        }
        // The detail request goes out after the listeners are set; the screen is filled only when
        // the response reaches onSuccess.
        getQuestionDetail(wentiid);
    }

    /**
     * 获取问题详情
     */
    private void getQuestionDetail(String wentiid) {
        // The detail URL is kept in a field because onSuccess identifies this response by
        // comparing the URL with it.
        questionDetailUrl = "http://app.example/qas/view/" + wentiid + ".json";
        getrequest(questionDetailUrl, true);
    }

    /**
     * Receives every successful request of this screen; a null response is ignored, and a URL
     * matching neither stored field is parsed and logged but otherwise ignored.
     */
    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        if (response != null) {
            final Map<String, Object> resposeMap = JSON.parseObject(response, Map.class);
            Log.d("refreshHealthFile", "refreshHealthFileresposeMap" + resposeMap);
            if (url.equals(questionDetailUrl)) {//获取问题的详情
                userMap = MapUtil.getMap(resposeMap, "user");
                jigouMap = MapUtil.getMap(resposeMap, "Company");
                wentiDataMap = MapUtil.getMap(resposeMap, "data");
                // The UI update is passed through reFreshUI so it runs on the thread that owns
                // that handler rather than inside this callback.
                reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
            }else if(url.equals(requestQustionUrl)){//发送问题的解答
                Log.d("refreshHealthFile", "refreshHealthFileresposeMap" + url + "-----" + response);
                // A successful answer post ends the screen: sendMessage sets the result and
                // finishes.
                sendMessage(wentiid);
            }
        }
    }
    /**
     * Collects the form for the answer post. With text "ok" and only slot 2 uploaded as id 7, the
     * form holds the content "ok", inajax "1" and data[Uploadfile][afile][1] = "7", with no keys
     * for slots 0 and 2.
     */
    private void submitQusetion() {
        // Stored before the request is sent so the response can be matched in onSuccess.
        requestQustionUrl = "http://app.example/qas/answer/" + wentiid + ".json";
        Map<String, String> questionMap = ObjectFactory.newHashMap();
        questionMap.put("data[Qa][content]", add_content.getText().toString().trim());
        questionMap.put("inajax", "1");
        if(!imgUrl1.isEmpty()){
            questionMap.put("data[Uploadfile][afile][0]", imgUrl1);
        }
        if(!imgUrl2.isEmpty()){
            questionMap.put("data[Uploadfile][afile][1]", imgUrl2);
        }
        if(!imgUrl3.isEmpty()){
            questionMap.put("data[Uploadfile][afile][2]", imgUrl3);
        }
        Log.d("requestQustionUrl","requestQustionUrl"+ requestQustionUrl +"-----------"+questionMap);
        // Sent through request from BaseActivity; the reply comes back through onSuccess.
        request(requestQustionUrl,questionMap);
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is tied to
     * the thread that creates the activity.
     */
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
            }
        }
    };
    /**
     * Fills the screen from wentiDataMap and userMap; it runs only after the detail response has
     * stored both.
     */
    private void refreshHealthFile() {
        Map<String, String> qaMap = MapUtil.getMap(wentiDataMap, "Qa");
        question_user_text.setText(MapUtil.getString(qaMap,"name"));
        question_time.setText(MapUtil.getString(qaMap,"created"));
        add_content_text.setText(MapUtil.getString(qaMap,"content"));
        // Asker and answerer profiles are looked up in userMap using the uids stored on the Qa
        // record.
        Map<String, String> sendMap = MapUtil.getMap(userMap, MapUtil.getString(qaMap,"question_uid"));
        Map<String, String> answerMap = MapUtil.getMap(userMap, MapUtil.getString(qaMap,"answer_uid"));
        GlideUtil.loadImageView(TeacherQuestionActivity.this, MapUtil.getString(answerMap,"avatar"), anwser_user_img);
        anwser_user_name.setText(MapUtil.getString(answerMap,"username"));
        GlideUtil.loadImageView(TeacherQuestionActivity.this, MapUtil.getString(sendMap,"avatar"), question_user_img);
        question_user_name.setText(MapUtil.getString(sendMap,"username"));
        Map<String, String> UploadfileMap = MapUtil.getMap(wentiDataMap, "Uploadfile");
        // Question images come from the "qfile" list: one, two or three entries fill that many
        // views and hide the rest; a list longer than three matches no branch and loads nothing,
        // and an empty or missing list hides the whole image row.
        List<Map<String,String>> qfileList = MapUtil.getList(UploadfileMap, "qfile");
        if(qfileList!=null&&qfileList.size()>0){
            if(qfileList.size()==1){
                qfileone = MapUtil.getString(qfileList.get(0),"fspath");
                GlideUtil.loadImageView(TeacherQuestionActivity.this, qfileone, question_img_one);
                question_img_two.setVisibility(View.GONE);
                question_img_three.setVisibility(View.GONE);
            }
            if(qfileList.size()==2){
                qfileone = MapUtil.getString(qfileList.get(0),"fspath");
                qfiletwo = MapUtil.getString(qfileList.get(1),"fspath");
                GlideUtil.loadImageView(TeacherQuestionActivity.this, qfileone, question_img_one);
                GlideUtil.loadImageView(TeacherQuestionActivity.this, qfiletwo, question_img_two);
                question_img_three.setVisibility(View.GONE);
            }
            if(qfileList.size()==3) {
                qfileone = MapUtil.getString(qfileList.get(0),"fspath");
                qfiletwo = MapUtil.getString(qfileList.get(1),"fspath");
                qfilethree = MapUtil.getString(qfileList.get(2),"fspath");
                GlideUtil.loadImageView(TeacherQuestionActivity.this, qfileone, question_img_one);
                GlideUtil.loadImageView(TeacherQuestionActivity.this, qfiletwo, question_img_two);
                GlideUtil.loadImageView(TeacherQuestionActivity.this, qfilethree, question_img_three);
            }
        }else{
            // Hides the question image row when the record has no question images.
            img_layout.setVisibility(View.GONE);
        }
        // Answer images work like the question images, except that unused slots are hidden only in
        // read-only mode; in answer mode they stay visible as targets for new uploads.
        List<Map<String,String>> afileList = MapUtil.getList(UploadfileMap, "afile");
        if(afileList!=null&&afileList.size()>0){
            if(afileList.size()==1){
                afileone = MapUtil.getString(afileList.get(0),"fspath");
                GlideUtil.loadImageView(TeacherQuestionActivity.this, afileone, question_teacher_img_one);
                // Same read-only test as in getData, repeated here to decide whether empty slots
                // are hidden.
                if(chatType.equals("groupchat")||userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                    question_teacher_img_two.setVisibility(View.GONE);
                    question_teacher_img_three.setVisibility(View.GONE);
                }
            }
            if(afileList.size()==2){
                afileone = MapUtil.getString(afileList.get(0),"fspath");
                afiletwo = MapUtil.getString(afileList.get(1),"fspath");
                GlideUtil.loadImageView(TeacherQuestionActivity.this, afileone, question_teacher_img_one);
                GlideUtil.loadImageView(TeacherQuestionActivity.this, afiletwo, question_teacher_img_two);
                if(chatType.equals("groupchat")||userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                    question_teacher_img_three.setVisibility(View.GONE);
                }
            }
            if(afileList.size()==3) {
                afileone = MapUtil.getString(afileList.get(0),"fspath");
                afiletwo = MapUtil.getString(afileList.get(1),"fspath");
                afilethree = MapUtil.getString(afileList.get(2),"fspath");
                GlideUtil.loadImageView(TeacherQuestionActivity.this, afileone, question_teacher_img_one);
                GlideUtil.loadImageView(TeacherQuestionActivity.this, afiletwo, question_teacher_img_two);
                GlideUtil.loadImageView(TeacherQuestionActivity.this, afilethree, question_teacher_img_three);
            }
        }else {
            // In read-only mode with no answer images, both answer image layouts are hidden.
            if(chatType.equals("groupchat")||userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))) {
                teacher_img_layout_two.setVisibility(View.GONE);
                teacher_img_layout_one.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Server paths of the loaded images; onClick passes one of them to the image viewer, and an
     * unfilled slot keeps its empty string.
     */
    private String afileone = "";
    private String afiletwo = "";
    private String afilethree = "";
    private String qfileone = "";
    private String qfiletwo = "";
    private String qfilethree = "";
    /**
     * Reused for every viewer launch; it is cleared first so it only ever holds the single tapped
     * image.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            // Each question image opens the viewer with a one-element list, so clickedIndex is
            // always 0.
            case R.id.question_img_one:
                imageList.clear();
                imageList.add(qfileone);
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putStringArrayListExtra("images", imageList);
                intent.putExtra("clickedIndex", 0);
                context.startActivity(intent);
                break;
            case R.id.question_img_two:
                imageList.clear();
                imageList.add(qfiletwo);
                Intent intent2 = new Intent(context, ImageViewActivity.class);
                intent2.putStringArrayListExtra("images", imageList);
                intent2.putExtra("clickedIndex", 0);
                context.startActivity(intent2);
                break;
            case R.id.question_img_three:
                imageList.clear();
                imageList.add(qfilethree);
                Intent intent3 = new Intent(context, ImageViewActivity.class);
                intent3.putStringArrayListExtra("images", imageList);
                intent3.putExtra("clickedIndex", 0);
                context.startActivity(intent3);
                break;
            // In a single chat, a user who is not the sender gets the picture dialog for this
            // slot; the sender gets no action. In any other chat type the slot opens the viewer
            // with its stored path.
            case R.id.question_teacher_img_one:
                if(chatType.equals("singlechat")){
                    if(!userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                        // Recorded before the dialog opens, because the upload result is assigned
                        // to a slot only later, in postFileOnSuccess.
                        type = 1;
                        showChoosePicDialog();
                    }
                }else{
                    imageList.clear();
                    imageList.add(afileone);
                    Intent intent4 = new Intent(context, ImageViewActivity.class);
                    intent4.putStringArrayListExtra("images", imageList);
                    intent4.putExtra("clickedIndex", 0);
                    context.startActivity(intent4);
                }
                break;
            case R.id.question_teacher_img_two:
                if(chatType.equals("singlechat")){
                    if(!userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                        type = 2;
                        showChoosePicDialog();
                    }
                }else{
                    imageList.clear();
                    imageList.add(afiletwo);
                    Intent intent5 = new Intent(context, ImageViewActivity.class);
                    intent5.putStringArrayListExtra("images", imageList);
                    intent5.putExtra("clickedIndex", 0);
                    context.startActivity(intent5);
                }
                break;
            case R.id.question_teacher_img_three:
                if(chatType.equals("singlechat")){
                    if(!userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                        type = 3;
                        showChoosePicDialog();
                    }
                }else{
                    imageList.clear();
                    imageList.add(afilethree);
                    Intent intent6 = new Intent(context, ImageViewActivity.class);
                    intent6.putStringArrayListExtra("images", imageList);
                    intent6.putExtra("clickedIndex", 0);
                    context.startActivity(intent6);
                }
                break;
            // The two buttons switch between the two answer image layouts; the sender's taps are
            // ignored.
            case R.id.teacher_img_btn_one:
                if(!userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                    teacher_img_layout_two.setVisibility(View.VISIBLE);
                    teacher_img_layout_one.setVisibility(View.GONE);
                }
                break;
            case R.id.teacher_img_btn_two:
                if(!userSendid.equals(UserInfoManager.getInstance().getUserInfo().get("id"))){
                    teacher_img_layout_two.setVisibility(View.GONE);
                    teacher_img_layout_one.setVisibility(View.VISIBLE);
                }
                break;

            // Starts the answer post; the screen closes only after the server replies
            // successfully.
            case R.id.qus_button:
                submitQusetion();
                break;
        }
    }
    /**
     * Builds the result for the calling screen: several fields copied from the launching map, the
     * current user's name and id, the typed answer and the record id, with chattype set to
     * "groupchat". It sets result code 1 with the JSON under "first1" and then finishes.
     */
    private void sendMessage(String wentiid)
    {
        JSONObject json = new JSONObject();
        json.put("qustext", MapUtil.getString(message, "qustext"));
        json.put("selectpostion", MapUtil.getString(message, "selectpostion"));
        json.put("teacher", MapUtil.getString(message, "teacher"));
        json.put("avatarstring", MapUtil.getString(message, "avatarstring"));
        json.put("username", UserInfoManager.getInstance().getUserInfo().get("username"));
        json.put("sendid", UserInfoManager.getInstance().getUserInfo().get("id"));
        json.put("teacheras", add_content.getText().toString().trim());
        json.put("toChatUsername", MapUtil.getString(message, "toChatUsername"));
        json.put("wentiid", wentiid);
        json.put("chattype", "groupchat");
        Intent intent = new Intent();
        intent.putExtra("first1", json.toString());
        Log.d("onActivityResult", "onActivityResultjson.toString()"+json.toString());
        // Result code 1 is a custom value, not RESULT_OK; the caller has to check for 1.
        setResult(1, intent);
        finish();
    }
    /**
     * Offers camera or gallery; each option starts another screen whose result is handled in
     * onActivityResult.
     */
    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传图片");
        final String[] items = { "拍照", "选择本地照片" };
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                case CHOOSE_PICTURE:
                    Toast("拍照");
                    // If external storage is not mounted, only the toast appears and no camera is
                    // started.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // create Intent to take a picture and return control to
                        // the calling application

                        try {
                            localTempImageFileName = "";
                            // The file name is the current time in milliseconds plus ".png", so a
                            // time of 123456 gives "123456.png".
                            localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                            // Creates the output folder if missing, since the camera writes to a
                            // file inside it.
                            File filePath = FILE_PIC_SCREENSHOT;
                            if (!filePath.exists()) {
                                filePath.mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(filePath, localTempImageFileName);
                            Uri u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            // The camera writes the full image to this file, so onActivityResult
                            // reads the file rather than the returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, CHOOSE_PICTURE_IMG);
                        } catch (ActivityNotFoundException e) {
                            Toast("未找到相机应用");
                        }

                    }
                    break;
                case TAKE_PICTURE:
                    Toast("选择本地照片");
                    Intent openAlbumIntent = new Intent();
                    openAlbumIntent.setAction(Intent.ACTION_PICK);
                    openAlbumIntent.setType("image/*");
                    // The gallery result arrives under TAKE_PICTURE_IMG and carries the chosen
                    // image's URI.
                    startActivityForResult(openAlbumIntent, TAKE_PICTURE_IMG);
                    break;
                }
            }
        });
        builder.create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every accepted image goes to CropImageActivity first; only the cropped result is
        // uploaded. Results that are cancelled or use other request codes are ignored.
        if (requestCode == TAKE_PICTURE_IMG && resultCode == Activity.RESULT_OK) {// 如果返回数据
            if (data != null) {
                Uri originalUri = data.getData(); // 获得图片的uri
                // A URI with an authority is resolved to a file path through the MediaStore DATA
                // column; a URI without one is treated as a plain file path.
                if (!Utils.isEmpty(originalUri.getAuthority())) {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // 好像是android多媒体数据库的封装接口，具体的看Android文档
                    Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                    if (cursor == null) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The row and column are checked before reading, so an empty cursor or a
                        // missing column ends in the not-found toast instead of an exception.
                        boolean hasRow = cursor.moveToFirst();
                        // 获得用户选择的图片的索引值
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                        // 最后根据索引值获取图片路径
                        String path = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                        // The cursor is closed before any early return that follows, so it is not
                        // left open.
                        cursor.close();
                        if (path == null) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent cropImagIntent = new Intent(this, CropImageActivity.class);
                        cropImagIntent.putExtra("path", path);
                        startActivityForResult(cropImagIntent, FLAG_MODIFY_FINISH);
                    }

                } else {
                    String path = originalUri.getPath();
                    Intent cropImagIntent = new Intent(this, CropImageActivity.class);
                    cropImagIntent.putExtra("path", path);
                    startActivityForResult(cropImagIntent, FLAG_MODIFY_FINISH);
                }

            }
        }
        else if(requestCode == CHOOSE_PICTURE_IMG&&resultCode == Activity.RESULT_OK){
            // The camera result intent is not read; the path is rebuilt from the static file name
            // chosen when the camera was started.
            File f = new File(FILE_PIC_SCREENSHOT,localTempImageFileName);
            Intent cropImagIntent = new Intent(this, CropImageActivity.class);
            cropImagIntent.putExtra("path", f.getAbsolutePath());
            startActivityForResult(cropImagIntent, FLAG_MODIFY_FINISH);
        }else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                // Stored in the field as well, because postFileOnSuccess decodes the preview
                // bitmap from picPath after the upload finishes.
                picPath = data.getStringExtra("path");
                loadUserHead(picPath);
            }
        }
    }
    /**
     * Local path of the cropped image that is being uploaded or was uploaded last.
     */
    protected String picPath = "";
    /**
     * 上传解答图片
     */
    private void loadUserHead(String picPath) {
        // The form names the file field "afile" and the record type "Qa", and asks for a JSON
        // reply.
        Map<String, String> userHeadMap = ObjectFactory.newHashMap();
        userHeadMap.put("file_post_name", "afile");
        userHeadMap.put("file_model_name", "Qa");
        userHeadMap.put("return", "json");
        Log.d("UPLOADFILES_URL","UPLOADFILES_URL"+ userHeadMap);
        // The upload always uses the same file name on the server side; the response arrives in
        // postFileOnSuccess.
        poseFile("http://app.example/uploadfiles/upload.json", new File(picPath), "afile", userHeadMap, "messenger_01.png");
    }
    @Override
    public void postFileOnSuccess(String response) {
        super.postFileOnSuccess(response);
        Log.d("UPLOADFILES_URL","UPLOADFILES_URLresponse"+ response);
        // A "ret" of 0 means the upload succeeded; any other value shows the server's "msg" as a
        // toast.
        Map<String, Object> headMap = JSON.parseObject(response, Map.class);
        if (MapUtil.getInt(headMap, "ret") == 0) {//上传成功保存数据
            Map<String, String> dataMap = MapUtil.getMap(headMap, "data");
            // The preview comes from the local cropped file, not from the server, so the slot
            // shows the image right away.
            Bitmap b = BitmapFactory.decodeFile(picPath);
            // type decides which slot gets the new id and preview; with type 0 the id is read but
            // not stored anywhere.
            if(type==1){
                imgUrl1 = MapUtil.getString(dataMap, "id");
                question_teacher_img_one.setImageBitmap(b);
            }
            if(type==2){
                imgUrl2 = MapUtil.getString(dataMap, "id");
                question_teacher_img_two.setImageBitmap(b);
            }
            if(type==3){
                imgUrl3 = MapUtil.getString(dataMap, "id");
                question_teacher_img_three.setImageBitmap(b);
            }
        }else{
            Toast(MapUtil.getString(headMap, "msg"));
        }
    }
}
