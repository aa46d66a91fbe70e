/*
 * Lets the user compose a question for one answerer, made of text, one recorded voice clip and up
 * to three pictures, and post it to the server. Each clip or picture is uploaded as soon as it is
 * captured, and the server's returned id is kept in voiceUrlStr or imgUrl1 to imgUrl3;
 * submitQuestion later sends the text plus those ids, not the files. The type field says which
 * slot an upload reply fills, and poseFile pins it to each upload so overlapping replies land in
 * their own slot. Camera, gallery and recording all go through requestRuntimePermission, whose
 * single static listener is resolved in onRequestPermissionsResult. A successful submit sends a
 * broadcast and closes the screen.
 */
package com.melmedex.app.balekanapp.ui.activity.tiwenActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.BaseChatActivity;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.MediaPlayerUtil.Player;
import com.melmedex.app.balekanapp.util.image.ImageUtils;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.AudioRecorder;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用户提问页面
 */
public class UserQuestionActivity extends BaseChatActivity implements View.OnClickListener {
    private EditText tiwen_editext;
    private RelativeLayout tiwenyuyin_layout, yuying_bullue;                /*提交音部分*/
    private LinearLayout yuyin_weichangan_layout, yuyin_yiluhao_layout;     /*未长按部分*/
    private ImageView weichangaan_tubiao, yiluhao_tubiao;                   /*已录和未录图标*/
    private TextView yuyin_times;                                           /*已录制表“已录时间”*/
    private ImageView delete_yuyin_btn;                                     /*删除该条语音*/
    private RelativeLayout tupian_layout;
    private RoundAngleImageView question_img_one, question_img_two, question_img_three;
    private ImageView delete_question_img_one, delete_question_img_two, delete_question_img_three;
    private TextView at_member_title;
    private Button tijiao_btn;
    private AnimationDrawable animationDrawableright;
    private ImageView voiceDialogImg;                   /*音量及取消图标*/
    private TextView recording_hint;
    /**
     * Static and overwritten by every requestRuntimePermission call, so only the listener of the
     * most recent request receives a permission result, even across instances.
     */
    private static PermissionListener mListener;

    /**
     * Static so the camera file name chosen in selectPicFromCamera is still known when
     * onActivityResult rebuilds the path to read the capture back.
     */
    private static String localTempImageFileName = "";
    public static final String IMAGE_PATH = "BalekanApp";
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Resolves to external storage plus BalekanApp/DCIM/Camera/temp; both camera captures and the
     * compressed copies of gallery picks are written here before upload.
     */
    public  static final File FILE_PIC_SCREENSHOTIMG = new File(FILE_LOCAL, "/DCIM/Camera/temp"); /*保存截图的目录名*/
    /**
     * Local path of the picture being uploaded; postFileOnSuccess decodes the preview from it, so
     * the preview shows the local file rather than anything downloaded.
     */
    protected String picPathshow = ""; /*保存拍摄照片的图片路径*/

    private LinearLayout left_top_button;
    private Context context;
    /**
     * Filled from the launching intent in getData and sent unchanged as the answerer and category
     * of the question.
     */
    private String answerId = "", cateid = "";
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;

    /**
     * Request code 4 is used for camera capture and 5 for gallery picks, which is how
     * onActivityResult tells the two results apart.
     */
    protected static final int CHOOSE_PICTURE_IMG = 4;
    protected static final int TAKE_PICTURE_IMG = 5;

    private Dialog dialog;
    /**
     * postFileOnSuccess reads this when an upload returns, so it must be set before the upload
     * starts; poseFile gives each reply the value its own upload was started with.
     */
    private int type = 0;           /*0,表示语音，1表示图片1,2表示2，3表示3*/
    /**
     * Holds the server id of the uploaded voice clip; an empty string means no clip, and
     * submitQuestion then leaves the audio field out.
     */
    private String voiceUrlStr = "";
    private String voiceIdstr = "";
    /**
     * Server ids of the three picture slots; an empty string marks a free slot, which both onClick
     * and submitQuestion test.
     */
    private String imgUrl1 = "", imgUrl2 = "", imgUrl3 = "";
    /**
     * Only one Player is kept; onClick replaces it on each tap and the delete button and onDestroy
     * stop it.
     */
    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_question);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        tiwen_editext = (EditText) findViewById(R.id.tiwen_editext);
        tiwenyuyin_layout = (RelativeLayout) findViewById(R.id.tiwenyuyin_layout);
        yuying_bullue = (RelativeLayout) findViewById(R.id.yuying_bullue);
        yuyin_weichangan_layout = (LinearLayout) findViewById(R.id.yuyin_weichangan_layout);
        weichangaan_tubiao = (ImageView) findViewById(R.id.weichangaan_tubiao);
        yuyin_yiluhao_layout = (LinearLayout) findViewById(R.id.yuyin_yiluhao_layout);
        yiluhao_tubiao = (ImageView) findViewById(R.id.yiluhao_tubiao);
        yuyin_times = (TextView) findViewById(R.id.yuyin_times);
        delete_yuyin_btn = (ImageView) findViewById(R.id.delete_yuyin_btn);
        tupian_layout = (RelativeLayout) findViewById(R.id.tupian_layout);
        question_img_one = (RoundAngleImageView) findViewById(R.id.question_img_one);
        delete_question_img_one = (ImageView) findViewById(R.id.delete_question_img_one);
        question_img_two = (RoundAngleImageView) findViewById(R.id.question_img_two);
        delete_question_img_two = (ImageView) findViewById(R.id.delete_question_img_two);
        question_img_three = (RoundAngleImageView) findViewById(R.id.question_img_three);
        delete_question_img_three = (ImageView) findViewById(R.id.delete_question_img_three);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        tijiao_btn = (Button) findViewById(R.id.tijiao_btn);
        /*未录表  和  已录表不同时显示*/
        yuyin_weichangan_layout.setVisibility(View.VISIBLE);
        yuyin_yiluhao_layout.setVisibility(View.GONE);
        // Recording is driven by touch events on the not-yet-recorded layout, while a tap on the
        // recorded layout plays the clip back.
        yuyin_weichangan_layout.setOnTouchListener(voiceRecordOnTouchListener);
        yuyin_yiluhao_layout.setOnClickListener(this);
        question_img_one.setOnClickListener(this);
        question_img_two.setOnClickListener(this);
        question_img_three.setOnClickListener(this);
        delete_question_img_one.setOnClickListener(this);
        delete_question_img_two.setOnClickListener(this);
        delete_question_img_three.setOnClickListener(this);
        tijiao_btn.setOnClickListener(this);
        delete_yuyin_btn.setOnClickListener(this);
        left_top_button.setOnClickListener(this);

        getData();
    }

    private void getData() {
        // The launching intent carries a string map; answerId and cateid are stored for the submit
        // and titlename is shown as the heading.
        Map<String, String> anMap = (Map<String, String>) IntentUtil.getData(getIntent());
        answerId = MapUtil.getString(anMap, "answerId");
        cateid = MapUtil.getString(anMap, "cateid");
        String titlename = MapUtil.getString(anMap, "titlename");
        at_member_title.setText("" + titlename);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.yuyin_yiluhao_layout:
                // A fresh animation is loaded on each tap and passed to Player with voicePath, so
                // playback uses the local recording file rather than the uploaded id.
                AnimationDrawable animationDrawablerightss = (AnimationDrawable) context.getResources().getDrawable(R.drawable.bofang_voice_icon);
                yiluhao_tubiao.setBackgroundDrawable(animationDrawablerightss);
                animationDrawablerightss.start();
                player = new Player(voicePath, animationDrawablerightss);
                player.play();
                break;
            case R.id.question_img_one:
                // A filled slot ignores taps; it must be cleared with its delete button first.
                // type is set here and must still hold when the upload of the chosen picture
                // starts later.
                if(imgUrl1.isEmpty()){
                    type=1;
                    showChoosePicDialog();
                }
                break;
            case R.id.question_img_two:
                if(imgUrl2.isEmpty()){
                    type=2;
                    showChoosePicDialog();
                }
                break;
            case R.id.question_img_three:
                if(imgUrl3.isEmpty()){
                    type=3;
                    showChoosePicDialog();
                }
                break;
            case R.id.delete_yuyin_btn:
                // Playback is stopped before the clip is dropped so the player does not keep using
                // the file.
                if (player != null) {
                    player.stop();
                    player = null;
                }
                delete_yuyin_btn.setVisibility(View.GONE);
                yuyin_weichangan_layout.setVisibility(View.VISIBLE);
                yuyin_yiluhao_layout.setVisibility(View.GONE);
                // Clearing the id is what removes the clip from the next submit; the local file
                // and voiceTime are left as they are.
                voiceUrlStr = "";
                break;
            case R.id.delete_question_img_one:
                delete_question_img_one.setVisibility(View.GONE);
                // Resetting the id to empty frees the slot, so the next tap on the picture opens
                // the chooser again.
                question_img_one.setImageResource(R.mipmap.add_picture);
                imgUrl1 = "";
                break;
            case R.id.delete_question_img_two:
                delete_question_img_two.setVisibility(View.GONE);
                question_img_two.setImageResource(R.mipmap.add_picture);
                imgUrl2 = "";
                break;
            case R.id.delete_question_img_three:
                delete_question_img_three.setVisibility(View.GONE);
                question_img_three.setImageResource(R.mipmap.add_picture);
                imgUrl3 = "";
                break;
            case R.id.tijiao_btn:
                // Text is trimmed first, so whitespace-only input counts as empty and blocks the
                // submit with a toast.
                String qusText = tiwen_editext.getText().toString().trim();
                if (Utils.isEmpty(qusText)) {
                    Toast("请说明问题详情！");
                } else {
                    submitQuestion();
                }

                break;
        }

    }

    /*提交问题*/
    private void submitQuestion() {
        // Builds form fields keyed in the server's data[...] style; each slot keeps its own index,
        // so a picture only in slot three is sent as qfile index 2 with no earlier entries.
        Map<String, String> questionMap = ObjectFactory.newHashMap();
        questionMap.put("data[Qa][name]", tiwen_editext.getText().toString().trim()); /*问题内容*/
        // Company id comes from the stored user info map under default_company_id.
        questionMap.put("data[Qa][company_id]", UserInfoManager.getInstance().getUserInfo().get("default_company_id"));  /*公司id*/
        questionMap.put("data[Qa][answer_uid]", answerId); /*问题接收人ID*/
        questionMap.put("data[Qa][cate_id]", cateid); /*问题类型*/
        questionMap.put("inajax", "1");
        if(!voiceUrlStr.isEmpty()){
            questionMap.put("data[Uploadfile][answer_audio][0]", voiceUrlStr); /*语音*/
        }
        if(!imgUrl1.isEmpty()){
            questionMap.put("data[Uploadfile][qfile][0]", imgUrl1);  /*图片*/
        }
        if(!imgUrl2.isEmpty()){
            questionMap.put("data[Uploadfile][qfile][1]", imgUrl2);  /*图片*/
        }
        if(!imgUrl3.isEmpty()){
            questionMap.put("data[Uploadfile][qfile][2]", imgUrl3);  /*图片*/
        }
        // The reply arrives in onSuccess below.
        request("http://app.example/qas/add.json", questionMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Log.d("QASADD_URLQASADD_URL","QASADD_URLQASADD_URL==" + response);
        // The reply is parsed as JSON; a ret of 0 means the question was stored, any other value
        // carries a msg to show.
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (MapUtil.getInt(responseMap,"ret")==0){
            // The broadcast goes out before finish so listening screens can refresh their lists.
            sendAddMedication();
            finish();
        } else {
            Toast(MapUtil.getString(responseMap, "msg"));
        }
    }

    /**
     * 上传图片
     */
    private void loadUserHead(String picPath) {
        Log.d("UPLOADFILES_URL","picPath==" + picPath);
        // Set before poseFile because poseFile snapshots picPathshow when the upload starts.
        picPathshow = picPath;
        Map<String, String> userHeadMap = ObjectFactory.newHashMap();
        userHeadMap.put("file_post_name", "qfile");
        userHeadMap.put("file_model_name", "Qa");
        userHeadMap.put("return", "json");
        Log.d("UPLOADFILES_URL","UPLOADFILES_URL" + userHeadMap);
        // Every picture is sent under the form key qfile with the fixed upload name
        // messenger_01.png, whatever its local file name.
        poseFile("http://app.example/uploadfiles/upload.json", new File(picPath), "qfile", userHeadMap, "messenger_01.png");
    }

    /**
     * 上传语音
     */
    private void loadUservoice(String picPath) {
        Map<String, String> userHeadMap = ObjectFactory.newHashMap();
        userHeadMap.put("file_post_name", "answer_audio");
        userHeadMap.put("file_model_name", "Qa");
        userHeadMap.put("return", "json");
        // voiceTime holds whole seconds as a string, set by the recording code before this is
        // called.
        userHeadMap.put("duration", voiceTime);
        Log.d("UPLOADFILES_URL","UPLOADFILES_URL" + userHeadMap);
        poseFile("http://app.example/uploadfiles/upload.json", new File(picPath), "answer_audio", userHeadMap, "voice_1.mp3");
    }

    /**
     * Uploads may overlap (a voice recorded while a picture is still uploading), so each reply is
     * handled with the type and preview path that its own upload was started with.
     */
    @Override
    public void poseFile(String url, File filepath, String key, Map<String, String> parms, String fileusername) {
        // Snapshot of the routing state at upload start. Example: a picture upload starts with
        // type 2, then a recording sets type to 0; when the picture reply arrives, type is briefly
        // 2 again so slot two is filled.
        final int uploadType = type;
        final String uploadPath = picPathshow;
        HttpClientManager.getInstance().postFile(this, url, filepath, parms, key, fileusername, new MyStringCallBack() {
            @Override
            public void onResponse(String response, int id) {
                // The values current at reply time are saved and restored after the callback, so
                // an upload started later keeps its own type and path.
                int currentType = type;
                String currentPath = picPathshow;
                type = uploadType;
                picPathshow = uploadPath;
                // While this call runs, anything reading type and picPathshow sees this upload's
                // values.
                super.onResponse(response, id);
                type = currentType;
                picPathshow = currentPath;
            }
        });
    }

    @Override
    public void postFileOnSuccess(String response) {
        super.postFileOnSuccess(response);
        Log.d("UPLOADFILES_URL","UPLOADFILES_URLresponse=" + response);
        Map<String, Object> headMap = JSON.parseObject(response, Map.class);
        if(MapUtil.getInt(headMap, "ret")==0){
            Map<String, String> dataMap = MapUtil.getMap(headMap, "data");
            // type 0 stores the voice id only; the recorded-clip layout was already switched on in
            // sendVoiceMessage.
            if(type==0){
                voiceUrlStr=MapUtil.getString(dataMap,"id");
            }
            if(type==1){
                // The preview is decoded from the compressed local file, and the delete button
                // only appears once the server has accepted the upload.
                Bitmap b = BitmapFactory.decodeFile(picPathshow);
                imgUrl1 = MapUtil.getString(dataMap,"id");
                question_img_one.setImageBitmap(b);
                delete_question_img_one.setVisibility(View.VISIBLE);
            }
            if(type==2){
                Bitmap b = BitmapFactory.decodeFile(picPathshow);
                imgUrl2 = MapUtil.getString(dataMap,"id");
                question_img_two.setImageBitmap(b);
                delete_question_img_two.setVisibility(View.VISIBLE);
            }
            if(type==3){
                Bitmap b = BitmapFactory.decodeFile(picPathshow);
                imgUrl3 = MapUtil.getString(dataMap,"id");
                question_img_three.setImageBitmap(b);
                delete_question_img_three.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示图片选择dialog
     */
    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传图片");
        final String[] items = new String[]{"拍照", "选择本地照片"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 takes a photo and item 1 picks from the gallery, despite the method
                // names.
                switch (which) {
                    case 0:
                        takePhotoForAlbum();
                        break;
                    case 1:
                        takePhotoForCamera();
                        break;

                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * 拍照
     */
    private void takePhotoForAlbum() {
        // From API 23 the camera and storage need runtime permission before the capture file can
        // be written. Below 23, install-time permissions apply.
        if (Build.VERSION.SDK_INT >= 23) {
            // Camera capture needs the camera plus storage read and write, since the capture file
            // is written to external storage.
            String[] permissions = {Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    // Below API 23 the same capture starts at once without asking.
                    selectPicFromCamera();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    Toast("有权限被拒绝，请检查权限是否获取");
                }
            });
        } else {
            selectPicFromCamera();
        }

    }

    /**
     * 拍照获取图片
     */
    protected void selectPicFromCamera() {

        // If external storage is not mounted nothing happens and no message is shown.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                localTempImageFileName = "";
                // The name is the current time in milliseconds plus .png, which onActivityResult
                // rebuilds from the static field.
                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";

                File filePath = FILE_PIC_SCREENSHOTIMG;
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(filePath, localTempImageFileName);

                if (Build.VERSION.SDK_INT <= 23) {
                    Uri u = Uri.fromFile(f);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(intent, CHOOSE_PICTURE_IMG);
                } else {
                    // The authority string has to match the provider declared in the app manifest
                    // or getUriForFile throws.
                    Uri u = FileProvider.getUriForFile(context, "com.melmedex.app.balekanapp.fileprovider", f);
                    Intent targetIntent = new Intent();
                    // 添加读权限标识
                    targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targetIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    targetIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(targetIntent, CHOOSE_PICTURE_IMG);
                }
            } catch (ActivityNotFoundException e) {
                Toast("未找到相机应用");
            }
        }

    }

    /**
     * 相册获取图片
     */
    private void takePhotoForCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    selectPicFromLocal();
                }

                // A denied gallery permission ends silently, with no toast.
                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        } else {
            selectPicFromLocal();
        }
    }

    /**
     * 从本地相册选取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image content chooser is used; from 19 the media store picker is
        // used. Both return a Uri that sendPicByUri resolves to a path.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, TAKE_PICTURE_IMG);
    }

    /**
     * 选择图片后，获取图片的路径
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: only a non-null returned Uri is passed on; a cancelled pick returns no
        // RESULT_OK and is ignored.
        if (requestCode == TAKE_PICTURE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    sendPicByUri(selectedImage);
                }
            }
        } else if (requestCode == CHOOSE_PICTURE_IMG && resultCode == RESULT_OK) {
            // Camera result: the intent carries no data when EXTRA_OUTPUT is set, so the file is
            // found again from the static name.
            File f = new File(FILE_PIC_SCREENSHOTIMG, localTempImageFileName);
            String path = f.getAbsolutePath();
            // The capture is decoded and written back over the same path, so the uploaded file is
            // the version produced by ImageUtils.
            Bitmap bm = ImageUtils.decodeFile(f);
            try {
                ImageUtils.saveMyBitmap(path, bm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("CHOOSE_PICTURE_IMG", "CHOOSE_PICTURE_IMG=" + path + "---" + bm);
            // path is always a non-null absolute path here, so whether the upload happens depends
            // on the bitmap having decoded.
            if (path != null && bm != null) {
                loadUserHead(path);
            }
        }
    }


    protected void sendPicByUri(Uri selectedImage) {
        // The Uri is resolved to a file path through the media store DATA column.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        if (filePathColumn != null) {
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath;
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // An empty cursor or a missing column gives a null path instead of throwing.
                picturePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                cursor.close();

                // The literal string null is treated the same as a missing path.
                if (picturePath == null || picturePath.equals("null")) {
                    Toast toast = Toast.makeText(this, R.string.cant_find_pictures,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            } else {
                File file = new File(selectedImage.getPath());
                if (!file.exists()) {
                    Toast toast = Toast.makeText(this, R.string.cant_find_pictures,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                picturePath = file.getAbsolutePath();
            }
            // The original picture is decoded once here; only its saved copy is used after this
            // point.
            Bitmap bm = ImageUtils.decodeFile(new File(picturePath));
            // The picked file stays as it is: the compressed copy is saved as a new file in the
            // temp folder, and that copy is uploaded.
            picturePath = new File(FILE_PIC_SCREENSHOTIMG, new Date().getTime() + ".png").getAbsolutePath();

            // 保存到本地
            try {
                ImageUtils.saveMyBitmap(picturePath, bm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("sendPicByUri","sendPicByUri==" + picturePath);
            // The upload happens only if the source decoded, because the path is always set.
            if (picturePath != null && bm != null) {
                loadUserHead(picturePath);
            }

        }

    }

    /*发送语音信息*/
    private void sendVoiceMessage() {
        // type 0 must be set before loadUservoice so the upload reply is routed to the voice id.
        type=0;
        yuyin_weichangan_layout.setVisibility(View.GONE);
        yuyin_yiluhao_layout.setVisibility(View.VISIBLE);
        delete_yuyin_btn.setVisibility(View.VISIBLE);
        yuyin_times.setText(voiceTime);
        // voiceUrl is the local clip path set by the touch listener or the stop handler.
        loadUservoice(voiceUrl);    /*调利用上传文件接口上传语音*/
    }

    //长按语音录制监听
    private View.OnTouchListener voiceRecordOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            Log.d("voiceRecordOnTouchLi","onTouch==event");
            // Below API 23 ContextCompat reports the manifest's permissions as granted, so
            // requestRuntimePermission goes straight to onGranted there too.
            Log.d("voiceRecordOnTouchLi","onTouch==222");
            // The check runs on every touch event; when permission is still missing the event is
            // not handled and the user must press again after granting.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    Log.d("voiceRecordOnTouchLi","onTouch==333");
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.d("voiceRecordOnTouchLi","ACTION_DOWN==ACTION_DOWN");
                            // RECODE_STATE 1 means recording; a second down event while recording
                            // is ignored. 2 means stopped and 0 means idle or discarded.
                            if (RECODE_STATE != 1) {
                                startTime = String.valueOf(System.currentTimeMillis());
                                // The clip path is external storage plus BalekanApp/voice/ plus
                                // the start time in milliseconds and .mp3; createNewFile needs
                                // that folder to exist, and a failure is only logged.
                                voicePath = Environment
                                        .getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/BalekanApp/voice/"
                                        + startTime + ".mp3";
                                File path = new File(voicePath);
                                try {
                                    path.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                audioRecorder = new AudioRecorder(startTime);

                                // The state is set before the recorder starts so that a failing
                                // start can reset it to 0 below.
                                RECODE_STATE = 1;

                                animationDrawableright = (AnimationDrawable)
                                        context.getResources().getDrawable(R.drawable.tiwen_voice_icon);
                                weichangaan_tubiao
                                        .setBackgroundDrawable(animationDrawableright);
                                // 开始播放
                                animationDrawableright.start();

                                try {
                                    audioRecorder.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // On a failed start the state and animation are reset and the
                                    // record thread is not started.
                                    RECODE_STATE = 0;
                                    animationDrawableright.stop();
                                    break;
                                }
                                // 启动录音线程
                                startRecordThreadOneImage(recordHandle);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            Log.d("voiceRecordOnTouchLi","ACTION_UP==ACTION_UP");
                            // Only a recording in progress is stopped; if the stop handler already
                            // moved the state to 2, this finger-up does nothing.
                            if (RECODE_STATE == 1) {
                                RECODE_STATE = 2;
                                animationDrawableright.stop();
                                try {
                                    audioRecorder.stop();
                                    voiceValue = 0.0;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Clips shorter than one second are discarded: a toast is shown
                                // and the state returns to 0 with nothing uploaded.
                                if (recodeTime < 1.0F) { /*调1秒*/
                                    recordToShotToast();
                                    RECODE_STATE = 0;
                                } else {
                                    // A negative Y means the finger was lifted above the top of
                                    // the layout, which stops the recording but sends nothing.
                                    if (event.getY() >= 0) {// 判断手势按下的位置是否是语音录制结束
                                        // The length is truncated to whole seconds, so 3.7 s
                                        // becomes 3.
                                        voiceTime = String.valueOf((int) recodeTime);
                                        voiceUrl = voicePath;
                                        try {
                                            voiceSize = Utils.getFileSizes(new File(voicePath));
                                            voiceName = "_" + startTime;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d("voiceRecordOnTouchLi","voiceTime==" + voiceTime + "----" + voiceUrl);
                                        sendVoiceMessage();
                                    }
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

            return false;
        }

    };

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, calls neither
                // onGranted nor onDenied.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    // onGranted runs only when every requested permission was granted; one refusal
                    // sends the full denied list to onDenied.
                    if (deniedPermissions.isEmpty()) {
                        mListener.onGranted();

                    } else {
                        mListener.onDenied(deniedPermissions);
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermission);

    }

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // The listener is stored before the check because the result may arrive later in
        // onRequestPermissionsResult.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // Only the permissions not yet held are requested, all under request code 1; when all are
        // held onGranted runs at once on the calling thread.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onGranted();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any clip still playing when the screen is destroyed.
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    /*发送广播，通知更新数据源*/
    public void sendAddMedication(){
        Intent intent = new Intent();
        // Receivers registered for this action string refresh their data once the question is
        // posted.
        intent.setAction("com.myClientActivity.userquestionactivity.tijiayixuewenti");
        sendBroadcast(intent);
    }



    /**
     * Receives the stop message from the record thread started on finger-down and ends the
     * recording from there, without the finger-up position check.
     */
    private Handler recordHandle = new Handler(){
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Guarded by the same state as finger-up, so whichever of the two comes first
                    // stops the recording and the other finds state 2 and does nothing.
                    if (RECODE_STATE == 1) {
                        RECODE_STATE = 2;
                        animationDrawableright.stop();
                        try {
                            audioRecorder.stop();
                            voiceValue = 0.0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (recodeTime < 1.0) { /*调1秒*/
                            recordToShotToast();
                            RECODE_STATE = 0;
                        }

                        // The length is truncated to whole seconds, and sendVoiceMessage uses
                        // voiceUrl as the file to upload.
                        voiceTime = String.valueOf((int) recodeTime);
                        sendVoiceMessage();
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
