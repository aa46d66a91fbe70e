/*
 * Shows the detail screen for one course passed in through the launching intent: its title, a grid
 * of member avatars, and rows that open question lists, sign-in lists, play-count lists, ratings
 * or a status-change dialog. onCreate calls initView, which calls getData; getData reads the
 * intent map and decides which rows are visible and clickable from roleId, is_zhuanshu and the
 * logged-in user's roles. It then posts a message whose handler fills the member grid. Confirming
 * the status dialog posts to the set-status endpoint, and onSuccess recognises that reply by its
 * URL, updates the local database and sends a broadcast.
 */
package com.melmedex.app.balekanapp.ui.activity.bigClassActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.reply.mylibrary.widget.EaseExpandGridView;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.QuestionListActivity;
import com.melmedex.app.balekanapp.ui.activity.eMActivity.UserProfileActivity;
import com.melmedex.app.balekanapp.ui.view.dialog.EditBigClassStatusDialog;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class BigClassDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private String cate_id;
    private String bigType;
    private TextView at_member_title;
    private ProgressBar loadingPB;
    private EaseExpandGridView userGridview;
    private GridAdapter gridAdapter;
    /**
     * Course fields read from the intent: "name" fills the title, "id" becomes cate_id,
     * "has_video" becomes hasVideo and "status" becomes bigType.
     */
    private Map<String, String> bigClassDataMap;
    /**
     * Member rows for the grid; the same list instance is handed to GridAdapter, which reads
     * "username", "avatar", "role_id" and "id" from each map.
     */
    private List<Map<String, String>> membersList;
    private LinearLayout left_top_button;
    /**
     * Compared against "0" and "1" in getData and onClick to pick which rows appear and which list
     * screen a tap opens.
     */
    private String roleId, hasVideo, is_zhuanshu;
    private EditBigClassStatusDialog editBigClassStatusDialog;
    /**
     * Created empty in initView; the second and third are passed on as "datalist" when a question
     * list is opened.
     */
    private List<Map<String, Object>> daijiedaQuestionList, yijiedaiQustionList, yishenheQuestionList;
    private MyDataBase myDataBase;
    /**
     * Set only by EditBigClassStatus; onSuccess compares each response URL with it, so no reply
     * matches until a status change has been requested, because String.equals(null) returns false.
     */
    private String bigClassUrl;
    private RelativeLayout que_one_layout, ques_two_layout, ques_three_layout, clear_all_history, edit_status_layout, iszhuanshu_playcount_layout, rl_search, pingfen_layout, signed_layout, playcount_layout;
    /**
     * Message "what" value sent by getBigClassDetal and handled by reFreshUI.
     */
    private final int HEALTH_REFRESH_UI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_class_detail);
        mContext = this;
        AppManage.getAppManager().addActivity(this);
        myDataBase = MyDataBase.getInstance(this);
        // initView looks views up by id, so it has to run after setContentView.
        initView();
    }

    private void initView() {
        daijiedaQuestionList = ObjectFactory.newArrayList();
        yijiedaiQustionList = ObjectFactory.newArrayList();
        yishenheQuestionList = ObjectFactory.newArrayList();
        loadingPB = (ProgressBar) findViewById(R.id.progressBar);
        loadingPB.setVisibility(View.GONE);
        userGridview = (EaseExpandGridView) findViewById(R.id.gridview);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        at_member_title = (TextView) findViewById(R.id.at_member_title);
        que_one_layout = (RelativeLayout) findViewById(R.id.que_one_layout);
        ques_two_layout = (RelativeLayout) findViewById(R.id.ques_two_layout);
        ques_three_layout = (RelativeLayout) findViewById(R.id.ques_three_layout);
        clear_all_history = (RelativeLayout) findViewById(R.id.clear_all_history);
        edit_status_layout = (RelativeLayout) findViewById(R.id.edit_status_layout);
        iszhuanshu_playcount_layout = (RelativeLayout) findViewById(R.id.iszhuanshu_playcount_layout);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        pingfen_layout = (RelativeLayout) findViewById(R.id.pingfen_layout);
        signed_layout = (RelativeLayout) findViewById(R.id.signed_layout);
        playcount_layout = (RelativeLayout) findViewById(R.id.playcount_layout);
        que_one_layout.setOnClickListener(this);
        ques_two_layout.setOnClickListener(this);
        ques_three_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        edit_status_layout.setOnClickListener(this);
        pingfen_layout.setOnClickListener(this);
        // getData runs last because it writes into the views looked up above.
        getData();
    }

    private void getData() {
        // The intent carries a single map; its "bigClassDataMap", "membersList", "roleId" and
        // "is_zhuanshu" entries drive the rest of the screen.
        Map<String, Object> detailMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        Log.d("detailMapdetailMap", "detailMap==" + detailMap);
        bigClassDataMap = MapUtil.getMap(detailMap, "bigClassDataMap");
        membersList = MapUtil.getList(detailMap, "membersList");
        roleId = MapUtil.getString(detailMap, "roleId");
        is_zhuanshu = MapUtil.getString(detailMap, "is_zhuanshu");
        Log.d("issdsdsdsdzkhuan", "is_zhuanshu===" + is_zhuanshu);
        at_member_title.setText(MapUtil.getString(bigClassDataMap, "name"));
        cate_id = MapUtil.getString(bigClassDataMap, "id");
        hasVideo = MapUtil.getString(bigClassDataMap, "has_video");
        bigType = MapUtil.getString(bigClassDataMap, "status");
        // The status row is hidden only when both conditions hold: Utils.isAtTistList rejects the
        // current user's id and roleId is "0". Otherwise it is shown unless the status is "2". For
        // example, roleId "1" with status "0" shows it, and status "2" hides it in every case.
        if (!Utils.isAtTistList(UserInfoManager.getInstance().getUserInfo().get("id")) && roleId.equals("0")) {
            edit_status_layout.setVisibility(View.GONE);
        } else {
            if (!bigType.equals("2")) {
                edit_status_layout.setVisibility(View.VISIBLE);
            } else {
                edit_status_layout.setVisibility(View.GONE);
            }
        }
        // With roleId "0" the logged-in user's "roles" string decides the rows; an empty role
        // hides the play-count, sign-in and first question rows.
        if (roleId.equals("0")) {
            if (is_zhuanshu.equals("1")) {
                String role = UserInfoManager.getInstance().getUserInfo().get("roles");
                if (Utils.isEmpty(role)) {
                    iszhuanshu_playcount_layout.setVisibility(View.GONE);
                    playcount_layout.setVisibility(View.GONE);
                    signed_layout.setVisibility(View.GONE);
                    que_one_layout.setVisibility(View.GONE);
                } else {
                    // Only roles "8", "6" or "lastlearn" reach this branch; any other non-empty
                    // role leaves all four rows at their layout defaults and attaches no listener
                    // to iszhuanshu_playcount_layout.
                    if ("8".equals(role) ||    "6".equals(role) || "lastlearn".equals(role)) {
                        iszhuanshu_playcount_layout.setVisibility(View.VISIBLE);
                        playcount_layout.setVisibility(View.GONE);
                        signed_layout.setVisibility(View.GONE);
                        que_one_layout.setVisibility(View.VISIBLE);
                        iszhuanshu_playcount_layout.setOnClickListener(this);
                    }
                }
            } else {
                String role = UserInfoManager.getInstance().getUserInfo().get("roles");
                if (Utils.isEmpty(role)) {
                    playcount_layout.setVisibility(View.GONE);
                    signed_layout.setVisibility(View.GONE);
                    que_one_layout.setVisibility(View.GONE);
                } else {
                    Log.d("ZHUANYEXUEYUAN", "ZHUANYEXUEYUAN==" + role);
                    // For roles "9", "6" and "10", only "6" shows the sign-in and play-count rows
                    // with listeners, while "9" and "10" hide them. Any other non-empty role keeps
                    // the layout visibility but still gets both listeners.
                    if ("9".equals(role) || "6".equals(role)|| "10".equals(role)) {
                        if (role.equals("6")) {

                            signed_layout.setVisibility(View.VISIBLE);
                            signed_layout.setOnClickListener(this);
                            playcount_layout.setVisibility(View.VISIBLE);
                            playcount_layout.setOnClickListener(this);
                        }else {
                            signed_layout.setVisibility(View.GONE);
                            playcount_layout.setVisibility(View.GONE);
                        }

                    } else {
                        signed_layout.setOnClickListener(this);
                        playcount_layout.setOnClickListener(this);

                    }
                }
            }
        } else {
            // When roleId is not "0", is_zhuanshu "1" replaces the two count rows with the single
            // iszhuanshu row. Otherwise the rows keep their layout visibility and only receive
            // listeners.
            if (is_zhuanshu.equals("1")) {
                iszhuanshu_playcount_layout.setVisibility(View.VISIBLE);
                signed_layout.setVisibility(View.GONE);
                playcount_layout.setVisibility(View.GONE);
                iszhuanshu_playcount_layout.setOnClickListener(this);
            } else {
                signed_layout.setOnClickListener(this);
                playcount_layout.setOnClickListener(this);
            }
        }
        getBigClassDetal();
    }

    private void getBigClassDetal() {
        // Posts to the main-thread handler instead of building the adapter directly, so the grid
        // is filled on a later pass of the message loop, after onCreate has returned.
        reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // BaseActivity delivers request responses here; the URL check keeps only the reply to the
        // status change.
        if (url.equals(bigClassUrl)) {
            Log.d("COURSESSET_STATUSURL", "COURSESSET_STATUSURL==" + response + "-------------" + bigType);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            int ret = MapUtil.getInt(responseMap, "ret");
            // When ret is 0, the submitted editType is saved locally for cate_id, a broadcast
            // announces the change and the server's "msg" is toasted; any other ret is ignored
            // without feedback.
            if (ret == 0) {
                myDataBase.editBigclassStatus(cate_id, editType);
                sendAddMedication();
                Toast(MapUtil.getString(responseMap, "msg"));
            }
        }
    }

    private void refreshHealthFile() {
        gridAdapter = new GridAdapter(mContext, R.layout.em_grid, membersList);
        userGridview.setAdapter(gridAdapter);
        userGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // headOclickMap is a field reused across taps, and both of its keys are
                // overwritten on every tap before the launch.
                headOclickMap.put("type", "1");

                // The member's "id" is sent to UserProfileActivity under the key "username".
                headOclickMap.put("username", MapUtil.getString(gridAdapter.objects.get(position), "id"));
                IntentUtil.startActivity(mContext, UserProfileActivity.class, headOclickMap);

            }
        });
    }

    private String bigVideoNumbUrl = "";

    private void recordBigVideoNumb() {
        bigVideoNumbUrl = "http://appdev.example/Iosdroid/increase/Course/play_nums/" + cate_id;
        getrequest(bigVideoNumbUrl, false);
    }

    @Override
    public void onClick(View v) {
        // Each case either finishes, opens a list screen with cate_id or a parameter map, or opens
        // the status dialog; taps on views that never received this listener do not arrive here.
        switch (v.getId()) {
            //返回
            case R.id.left_top_button:
                finish();
                break;
            case R.id.pingfen_layout:
                IntentUtil.startActivity(mContext, PingfenListActivity.class, cate_id);
                break;
            case R.id.signed_layout:
                if (!Utils.isEmpty(cate_id)) {
                    Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
                    // In the organisation case (roleId "0" and user roles "6"),
                    // SignedUserListActivity receives the course id, default_company_id as
                    // "company_id" and jigouname as "name". Every other user gets
                    // SignedListActivity with only cate_id.
                    if (roleId.equals("0") && userMap.get("roles").equals("6")) {
                        //这是机构人员列表
                        Map<String, String> companyUserMap = ObjectFactory.newHashMap();
                        companyUserMap.put("cate_id", cate_id);
                        companyUserMap.put("company_id", MapUtil.getString(userMap, "default_company_id"));
                        companyUserMap.put("name", MapUtil.getString(userMap, "jigouname"));
                        IntentUtil.startActivity(mContext, SignedUserListActivity.class, companyUserMap);
                    } else {
                        IntentUtil.startActivity(mContext, SignedListActivity.class, cate_id);
                    }
                }
                break;
            case R.id.playcount_layout:
                if (!Utils.isEmpty(cate_id)) {
                    Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
                    // Same split as the sign-in row, but the company id is sent to
                    // BofangUserListActivity under the key "id".
                    if (roleId.equals("0") && userMap.get("roles").equals("6")) {
                        //这是机构人员列表
                        Map<String, String> companyUserMap = ObjectFactory.newHashMap();
                        companyUserMap.put("cate_id", cate_id);
                        companyUserMap.put("id", MapUtil.getString(userMap, "default_company_id"));
                        companyUserMap.put("name", MapUtil.getString(userMap, "jigouname"));
                        IntentUtil.startActivity(mContext, BofangUserListActivity.class, companyUserMap);
                    } else {
                        IntentUtil.startActivity(mContext, BofangListActivity.class, cate_id);
                    }
                }
                break;
            case R.id.que_one_layout:
                if (!Utils.isEmpty(cate_id)) {
                    Map<String, Object> questionMap = ObjectFactory.newHashMap();
                    // Unanswered questions are requested with status "0" together with the course
                    // id, status, role and video flag.
                    questionMap.put("status", "0");
                    questionMap.put("data_id", cate_id);
                    questionMap.put("bigtype", bigType);
                    questionMap.put("role_id", roleId);
                    questionMap.put("has_video", hasVideo);
                    IntentUtil.startActivity(mContext, BigClassDaijiedaListActivity.class, questionMap);
                }
                break;
            case R.id.iszhuanshu_playcount_layout:
                // Unlike playcount_layout, this row always opens the organisation play list,
                // whatever the roleId.
                if (!Utils.isEmpty(cate_id)) {
                    Map<String, String> userMapzhuanshu = UserInfoManager.getInstance().getUserInfo();
                    Map<String, String> zhuanshucompanyUserMap = ObjectFactory.newHashMap();
                    zhuanshucompanyUserMap.put("cate_id", cate_id);
                    zhuanshucompanyUserMap.put("id", MapUtil.getString(userMapzhuanshu, "default_company_id"));
                    zhuanshucompanyUserMap.put("name", MapUtil.getString(userMapzhuanshu, "jigouname"));
                    Log.d("zhuanshucompanyUserMap", "zhuanshucompanyUserMap==" + zhuanshucompanyUserMap + "-------" + userMapzhuanshu);
                    IntentUtil.startActivity(mContext, BofangUserListActivity.class, zhuanshucompanyUserMap);
                }
                break;

            //已解答问题
            case R.id.ques_two_layout:
                Map<String, Object> questionMap1 = ObjectFactory.newHashMap();
                // Answered questions use status "2", and reviewed ones below use status "1"; both
                // cases launch even when cate_id is empty.
                questionMap1.put("status", "2");
                questionMap1.put("model", "Course");
                questionMap1.put("data_id", cate_id);
                questionMap1.put("name", "已解答问题");
                questionMap1.put("model", "Course");
                questionMap1.put("bigtype", bigType);
                questionMap1.put("role_id", roleId);
                questionMap1.put("datalist", yijiedaiQustionList);
                IntentUtil.startActivity(mContext, QuestionListActivity.class, questionMap1);
                break;
            //更换互动状态
            case R.id.edit_status_layout:
                if (!Utils.isEmpty(cate_id)) {
                    showDialog();
                }
                break;

            //已审核问题
            case R.id.ques_three_layout:
                Map<String, Object> questionMap2 = ObjectFactory.newHashMap();
                questionMap2.put("status", "1");
                questionMap2.put("model", "Course");
                questionMap2.put("data_id", cate_id);
                questionMap2.put("name", "已审核问题");
                questionMap2.put("model", "Course");
                questionMap2.put("bigtype", bigType);
                questionMap2.put("role_id", roleId);
                questionMap2.put("datalist", yishenheQuestionList);
                IntentUtil.startActivity(mContext, QuestionListActivity.class, questionMap2);
                break;
        }
    }

    /**
     * The status value the dialog will submit. showDialog sets it and onSuccess reads it again
     * when saving locally, so it must not change between the request and its reply.
     */
    private String editType = "0";

    private void showDialog() {
        editBigClassStatusDialog = new EditBigClassStatusDialog(mContext);
        String titleStr = "",
                sureDetailStr = "";

        // Maps the current status to the next one: "0" gives editType "1" with the zhibo strings,
        // and "1" gives "2" with the huifang strings. Any other status leaves the title and detail
        // empty and keeps editType at its previous value, initially "0".
        if (bigType.equals("0")) {
            titleStr = getResources().getString(R.string.zhibotitle);
            sureDetailStr = getResources().getString(R.string.zhibodetal);
            editType = "1";
        } else if (bigType.equals("1")) {
            editType = "2";
            titleStr = getResources().getString(R.string.huifangtitle);
            sureDetailStr = getResources().getString(R.string.huifangdetal);
        }
        editBigClassStatusDialog.seteditTitle(titleStr);
        editBigClassStatusDialog.seteditSureDetail(sureDetailStr);
        // The listener registered through setCancelButtonOnClickListener is the one that submits
        // the change; the other listener only dismisses the dialog.
        editBigClassStatusDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditBigClassStatus(editType);
                editBigClassStatusDialog.dismiss();

            }
        });
        editBigClassStatusDialog.dimissThisDialogOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBigClassStatusDialog.dismiss();

            }
        });
    }

    private void EditBigClassStatus(String statusStr) {
        Map<String, String> yijianMap = ObjectFactory.newHashMap();
        yijianMap.put("status", statusStr);
        yijianMap.put("inajax", "1");
        // The URL is stored before the request so that onSuccess can recognise the reply.
        bigClassUrl = "http://appdev.example/courses/set_status/" + cate_id;
        request(bigClassUrl, yijianMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void sendAddMedication() {
        Intent intent = new Intent();
        // Receivers must register for this exact action string to learn about the status change.
        intent.setAction("com.bigClassActivity.interactivefragment.Biglassdetailactivity");
        sendBroadcast(intent);
    }

    private Map<String, String> headOclickMap = ObjectFactory.newHashMap();

    /**
     * adapter of member header
     */

    private class GridAdapter extends ArrayAdapter<Map<String, String>> {

        /**
         * Layout resource inflated for each grid cell.
         */
        private int res;
        public boolean isInDeleteMode;
        /**
         * Kept so that getView and the activity's item click listener can read rows by position.
         */
        private List<Map<String, String>> objects;

        public GridAdapter(Context context, int textViewResourceId, List<Map<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            res = textViewResourceId;
            isInDeleteMode = false;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up only when a cell is first inflated; recycled cells take
            // them from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(res, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.role_icon = (ImageView) convertView.findViewById(R.id.role_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> memberMap = objects.get(position);
            String name = MapUtil.getString(memberMap, "username");
            String avatar = MapUtil.getString(memberMap, "avatar");
            String role_id = MapUtil.getString(memberMap, "role_id");

            // role_id selects the badge: "7", "6" and "8" set a background, "10" sets the image
            // source and "9" hides the icon. For example, role_id "6" gets the manage background.
            if ("7".equals(role_id)) {
                holder.role_icon.setBackgroundResource(R.mipmap.teach);
            }
            if ("6".equals(role_id)) {
                holder.role_icon.setBackgroundResource(R.mipmap.manage);
            }
            if ("8".equals(role_id)) {
                holder.role_icon.setBackgroundResource(R.mipmap.blk);
            }
            if ("10".equals(role_id)) {
                holder.role_icon.setImageResource(R.mipmap.hezuoshang_image);
            }
            if ("9".equals(role_id)) {
                //不显示图标
                holder.role_icon.setVisibility(View.GONE);
            }
            holder.textView.setText(name);
            // The avatar URL from the row is loaded into the cell through GlideUtil.
            GlideUtil.loadImageView(mContext, avatar, holder.imageView);

            return convertView;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

    }

    /**
     * Caches the three child views of one grid cell, stored as that cell's tag.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView role_icon;
    }

    /**
     * Created in a field initializer on the main thread, so it handles messages on the main
     * looper; only HEALTH_REFRESH_UI is acted on and other values are ignored.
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


}
