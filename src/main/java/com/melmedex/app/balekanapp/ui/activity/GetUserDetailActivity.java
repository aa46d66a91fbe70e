/*
 * Shows the signed-in user's profile, lets the user edit it, and saves it to the server. On start,
 * the region list is loaded from a bundled JSON asset into three parallel lists, and every field
 * is filled from the user info cached by UserInfoManager. Tapping a row opens EditUserNameActivity
 * for a result, or the region picker, or an avatar flow that runs through camera or gallery, then
 * CropImageActivity, then a file upload. The results are written back into the text views and into
 * the working string fields. Saving posts the whole form; a success reply rebuilds the cached user
 * info from those fields, stores the avatar locally, broadcasts a change and closes the screen.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.EditUserNameActivity;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.pickerView.GetJsonDataUtil;
import com.melmedex.app.balekanapp.util.pickerView.JsonBean;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Acts as the click listener for every tappable row and button, and receives both network
 * callbacks (onSuccess, postFileOnSuccess) and activity results, so all of the flow's state lives
 * in this instance's fields.
 */
public class GetUserDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;
    private TextView nick_name_edit, sex_text_edit, user_signname_edit;
    private TextView professional_titles_edit, professional_field_edit, professional_jianjie_edit;
    private TextView professional_jigou_edit, professional_zhiwu_edit, professional_jiedao_edit, professional_mendian_edit;

    private RoundAngleImageView user_head_image;
    private RelativeLayout user_sex_layout, user_signname_layout, professional_titles_layout;
    private RelativeLayout professional_field_layout, professional_jianjie_layout, professional_zhiwu_layout, professional_jiedao_layout, professional_mendian_layout;
    private RelativeLayout nick_name_layout;

    /**
     * Request code for CropImageActivity; its OK result carries the cropped file's path in the
     * "path" extra.
     */
    private static final int FLAG_MODIFY_FINISH = 3;

    private TextView right_top_button;

    private RelativeLayout head_layout_button;
    /**
     * CHOOSE_PICTURE and TAKE_PICTURE are item indexes in the avatar dialog, not request codes:
     * index 0 is the first item (camera) and index 1 is the local photo pick.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    /**
     * Request codes 4 (camera capture) and 5 (gallery pick) differ from 3 and 6, so
     * onActivityResult can tell all four flows apart by requestCode alone.
     */
    protected static final int CHOOSE_PICTURE_IMG = 4;
    protected static final int TAKE_PICTURE_IMG = 5;
    /**
     * Name of the camera output file, set just before the capture intent is launched and read
     * again in onActivityResult to rebuild the same File; because it is static, it is shared by
     * every instance of this activity in the process.
     */
    private static String localTempImageFileName = "";
    public static final String IMAGE_PATH = "BalekanApp";
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    private Context context;
    /**
     * The child string's leading slash is still resolved under FILE_LOCAL, giving the directory
     * BalekanApp/DCIM/Camera/temp under the external storage root.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "/DCIM/Camera/temp");

    /**
     * Local path of the last cropped image; set from the crop result and decoded again in
     * postFileOnSuccess to show the new avatar without fetching it from the server.
     */
    protected String picPath = "";
    /**
     * Server URL of the avatar. It starts from the cached user info, is replaced by the "url" of a
     * successful upload, and is sent with the edit form and written back into the session.
     */
    public String headUrl = "";

    /**
     * 1 is shown as "男" and every other value as "女"; an edit result sets it to 1 or 2.
     */
    public int usersex = 1;
    /**
     * Working copies of the profile values. bandData fills them from the cache, setUsserData
     * re-reads most of them from the text views, and updateSesseion copies them into the cached
     * user info.
     */
    public String userName = "", zhicheng = "", linyu = "", jianjie = "";
    private String signature = "";
    public String zhiwu = "";
    /**
     * Region parts are never read back from a view; only bandData and the picker callback set
     * them, and setUsserData sends them as they are.
     */
    public String province = "", cityu = "", arae = "";
    public String jiedao = "", mendian = "", userRole = "";

    private MyDataBase myDataBase;
    private LinearLayout user_layout_two;
    /**
     * Single request code for every text edit; the result's "type" extra ("1" to "9") decides
     * which field it updates.
     */
    private static final int EDITTEXTTYPE = 6;

    private RelativeLayout professional_diqu_layout;

    private TextView professional_diqu_edit;

    /**
     * Parallel lists for the three-level picker: options2Items.get(i) holds the cities of province
     * i, and options3Items.get(i).get(j) holds the areas of city j in that province, so indexes
     * must stay aligned.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is assigned before initView because bandData passes it to GlideUtil; calling
        // initView first would hand Glide a null context.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_user_detail);
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    /**
     * Parses the region data first, so the picker lists are full before any click can open the
     * picker. It then binds the views and registers listeners, and calls bandData last because
     * bandData writes into those views.
     */
    private void initView() {

        myDataBase = MyDataBase.getInstance(this);
        // Runs synchronously on the main thread, so parsing the asset delays the first frame.
        initJsonData();

        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        right_top_button = (TextView) findViewById(R.id.right_top_button);

        user_head_image = (RoundAngleImageView) findViewById(R.id.user_head_image);

        nick_name_edit = (TextView) findViewById(R.id.nick_name_edit);
        sex_text_edit = (TextView) findViewById(R.id.sex_text_edit);
        user_sex_layout = (RelativeLayout) findViewById(R.id.user_sex_layout);
        user_signname_layout = (RelativeLayout) findViewById(R.id.user_signname_layout);
        professional_titles_layout = (RelativeLayout) findViewById(R.id.professional_titles_layout);
        professional_field_layout = (RelativeLayout) findViewById(R.id.professional_field_layout);
        professional_jianjie_layout = (RelativeLayout) findViewById(R.id.professional_jianjie_layout);
        professional_zhiwu_layout = (RelativeLayout) findViewById(R.id.professional_zhiwu_layout);
        professional_jiedao_layout = (RelativeLayout) findViewById(R.id.professional_jiedao_layout);
        professional_mendian_layout = (RelativeLayout) findViewById(R.id.professional_mendian_layout);

        head_layout_button = (RelativeLayout) findViewById(R.id.head_layout_button);
        user_signname_edit = (TextView) findViewById(R.id.user_signname_edit);
        professional_titles_edit = (TextView) findViewById(R.id.professional_titles_edit);
        professional_field_edit = (TextView) findViewById(R.id.professional_field_edit);
        professional_jianjie_edit = (TextView) findViewById(R.id.professional_jianjie_edit);
        professional_jigou_edit = (TextView) findViewById(R.id.professional_jigou_edit);
        professional_zhiwu_edit = (TextView) findViewById(R.id.professional_zhiwu_edit);
        professional_diqu_edit = (TextView) findViewById(R.id.professional_diqu_edit);
        professional_jiedao_edit = (TextView) findViewById(R.id.professional_jiedao_edit);
        professional_mendian_edit = (TextView) findViewById(R.id.professional_mendian_edit);
        user_layout_two = (LinearLayout) findViewById(R.id.user_layout_two);

        professional_diqu_layout = (RelativeLayout) findViewById(R.id.professional_diqu_layout);

        nick_name_layout = (RelativeLayout) findViewById(R.id.nick_name_layout);

        nick_name_layout.setOnClickListener(this);
        user_sex_layout.setOnClickListener(this);
        user_signname_layout.setOnClickListener(this);
        professional_titles_layout.setOnClickListener(this);
        professional_field_layout.setOnClickListener(this);
        professional_jianjie_layout.setOnClickListener(this);
        professional_zhiwu_layout.setOnClickListener(this);
        professional_jiedao_layout.setOnClickListener(this);
        professional_mendian_layout.setOnClickListener(this);

        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        // The region text and its surrounding row both open the picker, so a tap on either behaves
        // the same.
        professional_diqu_edit.setOnClickListener(this);
        professional_diqu_layout.setOnClickListener(this);

        head_layout_button.setOnClickListener(this);
        bandData();
    }

    /**
     * Requests the user info endpoint with no parameters; the reply is handled by the info branch
     * of onSuccess, which then calls bandData.
     */
    private void userInfo() {
        Map<String, String> userinfoMap = ObjectFactory.newHashMap();
        request("http://app.service.example/users/info.json", userinfoMap);
    }

    /**
     * Fills the screen from the cached user info map. Role decides which optional rows show, and
     * most text values pass through Utils.isWhatText before display.
     */
    private void bandData() {
        Map<String, String> userinfo = UserInfoManager.getInstance().getUserInfo();
        Log.d("bandData", "bandData" + userinfo);
        userRole = MapUtil.getString(userinfo, "roles");
        // A role of "7" reveals the user_layout_two group and "9" reveals the store row; any other
        // role leaves both at their layout visibility.
        if (userRole.equals("7"))

        {
            user_layout_two.setVisibility(View.VISIBLE);
        }

        if (userRole.equals("9"))

        {
            professional_mendian_layout.setVisibility(View.VISIBLE);
        }

        headUrl = MapUtil.getString(userinfo, "avatar");

        // The head_pic drawable serves as both the placeholder and the error image, so an empty or
        // failing URL still shows the default head.
        GlideUtil.loadImageViewLoding(context, headUrl, user_head_image,
                R.mipmap.head_pic, R.mipmap.head_pic);

        userName = MapUtil.getString(userinfo, "username");
        nick_name_edit.setText(userName);
        // For example, a cached sex of 0 or 2 displays "女"; only 1 displays "男".
        usersex = MapUtil.getInt(userinfo, "sex");
        if (usersex == 1)

        {

            sex_text_edit.setText("男");

        } else {
            sex_text_edit.setText("女");
        }

        signature = MapUtil.getString(userinfo, "signature");
        user_signname_edit.setText(Utils.isWhatText(signature));

        zhicheng = MapUtil.getString(userinfo, "zhicheng");
        professional_titles_edit.setText(Utils.isWhatText(zhicheng));
        linyu = MapUtil.getString(userinfo, "lingyu");
        professional_field_edit.setText(Utils.isWhatText(linyu));
        jianjie = MapUtil.getString(userinfo, "description");
        professional_jianjie_edit.setText(Utils.isWhatText(jianjie));
        // The organisation name is display-only: it is kept in no field and setUsserData never
        // sends it.
        professional_jigou_edit.setText(MapUtil.getString(userinfo, "jigouname"));
        zhiwu = MapUtil.getString(userinfo, "zhiwu");
        professional_zhiwu_edit.setText(Utils.isWhatText(zhiwu));

        province = MapUtil.getString(userinfo, "province");
        cityu = MapUtil.getString(userinfo, "city");
        arae = MapUtil.getString(userinfo, "area");

        // Joined with single spaces, so empty parts still leave the separators, e.g. "" "" ""
        // shows as two spaces.
        professional_diqu_edit.setText((province + " " + cityu + " " + arae));

        jiedao = MapUtil.getString(userinfo, "location");
        professional_jiedao_edit.setText(Utils.isWhatText(jiedao));

        mendian = MapUtil.getString(userinfo, "mendian");
        professional_mendian_edit.setText(Utils.isWhatText(mendian));

    }

    @Override
    public void onClick(View v) {
        // Each editable row sends its current text as "name", a type code and a screen title to
        // EditUserNameActivity. Every one uses request code EDITTEXTTYPE, and the matching branch
        // in onActivityResult routes the reply back by the same type code.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                checkUser();
                break;
            case R.id.head_layout_button:
                showChoosePicDialog();
                break;
            case R.id.nick_name_layout:
                Map<String, String> editUserNameMap = ObjectFactory.newHashMap();
                editUserNameMap.put("name", nick_name_edit.getText().toString());
                // Type "1" is the nickname; the result branch for "1" writes back into
                // nick_name_edit, so the code here and in onActivityResult must match.
                editUserNameMap.put("type", "1");
                editUserNameMap.put("title", "昵称");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editUserNameMap, EDITTEXTTYPE);
                break;
            case R.id.user_sex_layout:
                Map<String, String> editUserSexMap = ObjectFactory.newHashMap();
                editUserSexMap.put("name", sex_text_edit.getText().toString());
                // Type "2" is the only code whose result also changes usersex, not just the
                // displayed text.
                editUserSexMap.put("type", "2");
                editUserSexMap.put("title", "性别");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editUserSexMap, EDITTEXTTYPE);
                break;
            case R.id.user_signname_layout:
                Map<String, String> editUserSignMap = ObjectFactory.newHashMap();
                editUserSignMap.put("name", user_signname_edit.getText().toString());
                editUserSignMap.put("type", "3");
                editUserSignMap.put("title", "个性签名");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editUserSignMap, EDITTEXTTYPE);
                break;
            case R.id.professional_titles_layout:
                Map<String, String> editprofessionalMap = ObjectFactory.newHashMap();
                editprofessionalMap.put("name", professional_titles_edit.getText().toString());
                editprofessionalMap.put("type", "4");
                editprofessionalMap.put("title", "专业职称");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editprofessionalMap, EDITTEXTTYPE);
                break;
            case R.id.professional_field_layout:
                Map<String, String> editfieldMap = ObjectFactory.newHashMap();
                editfieldMap.put("name", professional_field_edit.getText().toString());
                editfieldMap.put("type", "5");
                editfieldMap.put("title", "专业领域");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editfieldMap, EDITTEXTTYPE);
                break;
            case R.id.professional_jianjie_layout:
                Map<String, String> editjianjieMap = ObjectFactory.newHashMap();
                editjianjieMap.put("name", professional_jianjie_edit.getText().toString());
                editjianjieMap.put("type", "6");
                editjianjieMap.put("title", "个人简介");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editjianjieMap, EDITTEXTTYPE);
                break;
            case R.id.professional_zhiwu_layout:
                Map<String, String> editzhiwuMap = ObjectFactory.newHashMap();
                editzhiwuMap.put("name", professional_zhiwu_edit.getText().toString());
                editzhiwuMap.put("type", "7");
                editzhiwuMap.put("title", "部门职务");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editzhiwuMap, EDITTEXTTYPE);
                break;
            // Falls through on purpose, so both ids reach ShowPickerView.
            case R.id.professional_diqu_edit:
            case R.id.professional_diqu_layout:
                ShowPickerView();
                break;
            case R.id.professional_jiedao_layout:
                Map<String, String> editjiedaoMap = ObjectFactory.newHashMap();
                editjiedaoMap.put("name", professional_jiedao_edit.getText().toString());
                editjiedaoMap.put("type", "8");
                editjiedaoMap.put("title", "所在街道");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editjiedaoMap, EDITTEXTTYPE);
                break;
            case R.id.professional_mendian_layout:
                Map<String, String> editmendianMap = ObjectFactory.newHashMap();
                editmendianMap.put("name", professional_mendian_edit.getText().toString());
                editmendianMap.put("type", "9");
                editmendianMap.put("title", "所在门店");
                IntentUtil.startActivityForResult(this, EditUserNameActivity.class, editmendianMap, EDITTEXTTYPE);
                break;
        }
    }

    /**
     * Trims the nickname and blocks the save with a toast when it is empty; otherwise the form is
     * built and posted.
     */
    private void checkUser() {
        // Storing the trimmed name in userName matters, because updateSesseion later writes this
        // value into the cached user info.
        userName = nick_name_edit.getText().toString().trim();
        if (Utils.isEmpty(userName))

        {
            Toast("用户昵称不能为空哟！");
        } else {
            setUsserData();

        }
    }

    /**
     * Builds the edit form with keys in the data[User][field] style and posts it. Each text value
     * is re-read from its view here, so results from the edit screens are included, and the
     * refreshed fields are the ones updateSesseion copies into the session after a success reply.
     */
    private void setUsserData() {
        Map<String, String> userDetailMap = ObjectFactory.newHashMap();
        userDetailMap.put("inajax", "1");
        userDetailMap.put("data[User][avatar]", headUrl);
        userDetailMap.put("data[User][username]", userName);
        // Turns the int into a string, e.g. 2 becomes "2".
        userDetailMap.put("data[User][sex]", "" + usersex);
        // Title, field and bio are only sent, and only refreshed from their views, for role "7".
        // For other roles these keys are left out of the form entirely.
        if (userRole.equals("7"))

        {
            zhicheng = professional_titles_edit.getText().toString().trim();
            linyu = professional_field_edit.getText().toString().trim();
            jianjie = professional_jianjie_edit.getText().toString().trim();
            userDetailMap.put("data[User][zhicheng]", Utils.isNullText(zhicheng));
            userDetailMap.put("data[User][lingyu]", Utils.isNullText(linyu));
            userDetailMap.put("data[User][description]", Utils.isNullText(jianjie));
        }
        // Position, signature, street and store are sent for every role, including rows the role
        // keeps hidden.
        zhiwu = professional_zhiwu_edit.getText().toString().trim();
        userDetailMap.put("data[User][zhiwu]", Utils.isNullText(zhiwu));
        signature = user_signname_edit.getText().toString().trim();
        userDetailMap.put("data[User][signature]", Utils.isNullText(signature));
        userDetailMap.put("data[User][province]", province);
        userDetailMap.put("data[User][city]", cityu);
        userDetailMap.put("data[User][area]", arae);
        jiedao = professional_jiedao_edit.getText().toString().trim();
        userDetailMap.put("data[User][location]", Utils.isNullText(jiedao));
        mendian = professional_mendian_edit.getText().toString().trim();
        userDetailMap.put("data[User][mendian]", Utils.isNullText(mendian));

        Log.d("userDetailMap", "userDetailMap" + userDetailMap);
        request("http://app.service.example/users/edit.json", userDetailMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);

        // Parsed with fastjson into a plain Map so MapUtil can read "ret" and the nested objects.
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (url.equals("http://app.service.example/users/edit.json"))

        {
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                Log.d("updateSesseion", "updateSesseion" + responseMap);
                updateSesseion();
            }
        } else if (url.equals("http://app.service.example/users/info.json"))

        {
            Log.v("setUsserDatasetUsser", "responseMap" + responseMap);
            List<Map<String, String>> CompanyList = MapUtil.getList(responseMap, "Company");
            String default_company_id = MapUtil.getString(MapUtil.getMap(responseMap, "User"), "default_company_id");
            // Compares each company's id with User.default_company_id; if several match, the last
            // match's name is the one left on screen.
            for (int i = 0; i < CompanyList.size(); i++) {
                if (default_company_id.equals(MapUtil.getString(CompanyList.get(i), "id"))) {
                    professional_jigou_edit.setText(MapUtil.getString(CompanyList.get(i), "name"));
                }
            }
            bandData();
        }
    }

    /**
     * Shows a two-item dialog: item 0 captures a new photo with the camera, item 1 picks an
     * existing image. The cancel button has a null listener, so it only dismisses.
     */
    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        String[] items = {"拍照", "选择本地照片"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CHOOSE_PICTURE:
                        // The camera branch runs only when external storage is mounted; otherwise
                        // tapping the item does nothing.
                        if (Environment.getExternalStorageState()
                                .equals(Environment.MEDIA_MOUNTED)) {

                            try {
                                localTempImageFileName = "";
                                // The file name is the current time in milliseconds plus ".png",
                                // so every capture gets a new file in the temp directory.
                                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                                File filePath = FILE_PIC_SCREENSHOT;
                                // mkdirs creates every missing directory on the path before the
                                // camera writes into it.
                                if (!filePath.exists())
                                    filePath.mkdirs();

                                // 构建隐式Intent来启动拍照
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Same directory and name that onActivityResult rebuilds for
                                // request CHOOSE_PICTURE_IMG.
                                File f = new File(filePath, localTempImageFileName);

                                // 判断SDK版本是不是7.0或以上
                                if (Build.VERSION.SDK_INT <= 23) {
                                    // 如果在7.0以下,使用原来的方法
                                    Uri u = Uri.fromFile(f);
                                    Log.d("uuuuuuuuuuu", "uuuuuuuu23223==" + u);
                                    // Passes an orientation hint of 0 alongside the output URI.
                                    intent.putExtra("orientation", 0);
                                    // With EXTRA_OUTPUT set, the camera writes the full image to
                                    // this URI, which is why the result branch reads the file
                                    // instead of the returned intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    startActivityForResult(intent, CHOOSE_PICTURE_IMG);
                                } else {
                                    // 如果在7.0以上,使用FileProvider获取Uri
                                    Uri u = FileProvider.getUriForFile(context, "com.melmedex.app.balekanapp.fileprovider", f);
                                    Log.d("uuuuuuuuuuu", "uuuuuuuuuuu==" + u);
                                    Intent intentphoto = new Intent();
                                    intentphoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intentphoto.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intentphoto.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    Log.d("uuuuuuuuuuu", "intent11intent11==" + intentphoto);
                                    startActivityForResult(intentphoto, CHOOSE_PICTURE_IMG);
                                }
                            } catch (ActivityNotFoundException e) {
                                Toast("未找到相机应用");
                            }
                        }
                        break;
                    case TAKE_PICTURE:
                        Toast("选择本地照片");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, TAKE_PICTURE_IMG);
                        break;
                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PICTURE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (!Utils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor)

                    {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = null;
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // moveToFirst is false when the query returns no rows, and getColumnIndex
                    // gives -1 when the column is absent; either case leaves path null.
                    if (cursor.moveToFirst() && dataIndex >= 0) {
                        path = cursor.getString(dataIndex);
                    }
                    // The cursor is closed before the null check, so it is released on both the
                    // found and the not-found paths.
                    cursor.close();
                    if (path == null) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent1 = new Intent(GetUserDetailActivity.this, CropImageActivity.class);
                    intent1.putExtra("path", path);
                    startActivityForResult(intent1, FLAG_MODIFY_FINISH);

                } else {
                    String path = uri.getPath();
                    Intent intent11 = new Intent(GetUserDetailActivity.this, CropImageActivity.class);
                    intent11.putExtra("path", path);
                    startActivityForResult(intent11, FLAG_MODIFY_FINISH);
                }

            }
        } else if (requestCode == CHOOSE_PICTURE_IMG && resultCode == RESULT_OK) {
            Log.d("uuuuuuuuuuu", "ffffffff==22222222");
            // Rebuilds the capture target from the static file name, because the camera result
            // intent does not carry the image path.
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Log.d("uuuuuuuuuuu", "ffffffff" + f.getAbsolutePath());
            Intent intent = new Intent(GetUserDetailActivity.this, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                // The cropped file's path is kept in picPath so postFileOnSuccess can decode it
                // for the preview.
                picPath = data.getStringExtra("path");
                loadUserHead(picPath);
            }
        } else if (requestCode == EDITTEXTTYPE && resultCode == RESULT_OK) {
            // The "type" extra echoes the code sent from onClick, and "name" carries the edited
            // text.
            String typestr = data.getStringExtra("type");
            String nameStr = data.getStringExtra("name");

            if ("1".equals(typestr))

            {
                nick_name_edit.setText(nameStr);
            }

            if ("2".equals(typestr))

            {
                sex_text_edit.setText(nameStr);
                // Only the exact text "男" sets usersex to 1; any other returned text sets 2.
                if (nameStr.equals("男"))

                {
                    usersex = 1;
                } else {
                    usersex = 2;
                }
            }

            if ("3".equals(typestr))

            {
                user_signname_edit.setText(nameStr);
            }

            if ("4".equals(typestr))

            {
                professional_titles_edit.setText(nameStr);
            }

            if ("5".equals(typestr))

            {
                professional_field_edit.setText(nameStr);
            }

            if ("6".equals(typestr))

            {
                professional_jianjie_edit.setText(nameStr);
            }

            if ("7".equals(typestr))

            {
                professional_zhiwu_edit.setText(nameStr);
            }

            if ("8".equals(typestr))

            {
                professional_jiedao_edit.setText(nameStr);
            }

            if ("9".equals(typestr))

            {
                professional_mendian_edit.setText(nameStr);
            }
        }
    }

    /**
     * Uploads the cropped file as the "avatar" part with the file name "messenger_01.png" and no
     * extra fields; the reply arrives in postFileOnSuccess.
     */
    private void loadUserHead(String picPath) {

        Map<String, String> userHeadMap = ObjectFactory.newHashMap();
        poseFile("http://app.service.example/users/avatar.json", new File(picPath), "avatar", userHeadMap, "messenger_01.png");
    }

    @Override
    public void postFileOnSuccess(String response) {
        super.postFileOnSuccess(response);

        Map<String, String> headMap = JSON.parseObject(response, Map.class);
        Log.d("headMapheadMap", "headMapheadMap" + headMap);
        if (MapUtil.getInt(headMap, "ret") == 0) {
            headUrl = MapUtil.getString(headMap, "url");

            Bitmap b = BitmapFactory.decodeFile(picPath);
            user_head_image.setImageBitmap(b);
        } else {
            Toast(MapUtil.getString(headMap, "msg"));
        }
    }

    /**
     * Builds a fresh picker on each call with the three aligned lists. The selected indexes look
     * up the province, city and area names, store them in the region fields, and show them joined
     * by spaces. Tapping outside the picker does not cancel it.
     */
    private void ShowPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.get(options1).getPickerViewText();
                // options1 picks the province list and options2 the city inside it, following the
                // index alignment built by initJsonData.
                cityu = options2Items.get(options1).get(options2);
                // For a city with no areas this is the single "" entry, so the text ends in a
                // trailing space, e.g. "P C ".
                arae = options3Items.get(options1).get(options2).get(options3);

                String tx = province + " " + cityu + " " + arae;
                professional_diqu_edit.setText(tx);

            }
        }).setSubmitColor(0xFF0C9794)
                .setCancelColor(0xFF0C9794)
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)//点击外部不取消
                .build();

        // Passing all three lists makes a linked three-column picker in which the second and third
        // columns follow the first.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Reads province.json from the assets through GetJsonDataUtil, parses it into JsonBean
     * objects, and builds the three parallel picker lists. Because options2Items and options3Items
     * are appended to, it is called once, from initView.
     */
    private void initJsonData() {//解析数据

        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String JsonData = getJsonDataUtil.getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        // 添加省份数据
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            // CityList becomes one entry of options2Items, and Province_AreaList becomes the
            // matching entry of options3Items at the same province index.
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A null or empty area list gets one "" entry, so the third column always has
                // something at index 0 and the indexes stay aligned.
                if (jsonBean.get(i).getCityList().get(c).getArea() != null
                        && jsonBean.get(i).getCityList().get(c).getArea().size() != 0) {
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                } else {
                    City_AreaList.add("");
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            // Both lists get one entry per province, in the same order as options1Items.
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Parses the JSON array and converts each element to a JsonBean with Gson. Any exception is
     * only printed, and the beans built so far are returned, e.g. if element 3 fails, elements 0
     * to 2 are kept; bad input yields an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the
                // toString call then throws, which ends the loop through the catch.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Builds a new JSON object from the keys already in the cached user info, with each edited key
     * set from the working fields and every other key copied as is; keys absent from the cache are
     * never added. It then replaces the cache, saves id, username and avatar to the local
     * database, broadcasts and closes the screen.
     */
    private void updateSesseion() {
        JSONObject login = new JSONObject();
        Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
        Set<String> mKeys = userMap.keySet();
        for (String userKey : mKeys) {
            if ("avatar".equals(userKey))

            {
                login.put(userKey, headUrl);
            } else if ("username".equals(userKey))

            {
                login.put(userKey, userName);
            } else if ("sex".equals(userKey))

            {
                // usersex is stored as an int here, while copied keys keep their string values.
                login.put(userKey, usersex);
            } else if ("signature".equals(userKey))

            {
                Log.d("UserInfoManager", "signature" + signature);
                login.put(userKey, signature);

            } else if ("zhiwu".equals(userKey))

            {
                Log.d("UserInfoManager", "signature" + zhiwu);
                login.put(userKey, zhiwu);

            } else if ("province".equals(userKey))

            {
                login.put(userKey, province);
            } else if ("city".equals(userKey))

            {
                login.put(userKey, cityu);
            } else if ("area".equals(userKey))

            {
                login.put(userKey, arae);
            } else if ("location".equals(userKey))

            {
                login.put(userKey, jiedao);
            } else if ("mendian".equals(userKey))

            {
                login.put(userKey, mendian);
            } else if ("zhicheng".equals(userKey) && userRole.equals("7"))

            {
                login.put(userKey, zhicheng);
            } else if ("lingyu".equals(userKey) && userRole.equals("7"))

            {
                login.put(userKey, linyu);
            } else if ("description".equals(userKey) && userRole.equals("7"))

            {
                login.put(userKey, jianjie);
            } else {
                // Every key not handled above keeps its cached value, read as a string through
                // MapUtil.
                login.put(userKey, MapUtil.getString(userMap, userKey));
            }

        }
        // The cache is reset before the id is read below, so that read sees the freshly written
        // user info.
        UserInfoManager.getInstance().reSetUserInfo(GetUserDetailActivity.this, login.toJSONString());
        Map<String, String> useravatarMap = ObjectFactory.newHashMap();
        useravatarMap.put("id", UserInfoManager.getInstance().getUserInfo().get("id"));
        useravatarMap.put("username", userName);
        useravatarMap.put("avatar", headUrl);
        // Stores the id, the new username and the avatar URL through MyDataBase.saveUserAvatar.
        myDataBase.saveUserAvatar(useravatarMap);
        sendHomeBordercast();
        // Closes the screen only after the cache, the database and the broadcast are done, so
        // other screens that refresh on the broadcast read the new data.
        finish();
    }

    /**
     * Sends a broadcast with the action "com.activity.GetUserDetailActivity" and no extras, so
     * receivers only learn that the profile changed and must re-read the cached user info.
     */
    public void sendHomeBordercast() {
        Intent intent = new Intent();
        intent.setAction("com.activity.GetUserDetailActivity");
        sendBroadcast(intent);
    }
}
