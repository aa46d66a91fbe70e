/*
 * Builds the personal center screen from the user map held by UserInfoManager. It fills the header
 * with avatar, name, signature and a sex icon, then uses the stored token to choose between a
 * login row and the member panel. The member panel also hides or shows rows by the "roles" value.
 * A receiver registered on the shared context listens for the action string
 * "com.activity.GetUserDetailActivity" and re-fills the header when that broadcast arrives;
 * onDestroy unregisters it on the same context. onClick sends each row to its activity, and some
 * rows are gated on "roles" or on the result of UserIsLoginUtil.userIsLogin().
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.GetUserDetailActivity;
import com.melmedex.app.balekanapp.ui.activity.LoginActivity;
import com.melmedex.app.balekanapp.ui.activity.QusAndAnsActivity;
import com.melmedex.app.balekanapp.ui.activity.SystemSettingsActivity;
import com.melmedex.app.balekanapp.ui.activity.myClientActivity.MyClientActivity;
import com.melmedex.app.balekanapp.ui.activity.mymechanismActivity.MyMechanismHomeActivity;
import com.melmedex.app.balekanapp.ui.activity.mymechanismActivity.MyMechanismListActivity;
import com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity.PeixunDiaochaActivity;
import com.melmedex.app.balekanapp.ui.activity.testActivity.MainTestActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.XuanxiukechengActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.XuexishengyaActivity;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.UserIsLoginUtil;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 我的个人中心fragment
 */

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    private RoundAngleImageView userHead;
    private TextView userName;
    private TextView jigou_masage_nums;
    private TextView my_jigou_name_text;
    private ImageView user_sex_img;
    private TextView userSignName;
    private RelativeLayout login_title_layout, user_detail_layout;
    private RelativeLayout notice_title_layout, my_class_layout, peixun_layout, my_collection_layout,my_xuexishengya,my_xuanxiukecheng;
    /**
     * Set from mCtx before initView(view) and registerMethod run, because both depend on it; the
     * receiver is registered and unregistered on this same object.
     */
    private Context context;
    private MyDataBase myDataBase;
    /**
     * Created in registerMethod and unregistered in onDestroy; it must be the same instance for
     * unregisterReceiver to match.
     */
    private MyReceiver myReceiver;
    private RelativeLayout my_agreed_layout;//我的机构
    private RelativeLayout my_ask_layout;
    private RelativeLayout my_client_layout;//我的客户
    private RelativeLayout verfition_button;
    private RelativeLayout manage_my_greed_layout;
    private int studytype = 0;
    private List<Map<String, String>> GroupDataList;

    /**
     * No arguments bundle is set, because every value the screen shows is read from
     * UserInfoManager.
     */
    public static PersonalCenterFragment newInstance() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        context = mCtx;
        initView(view);
        registerMethod();
        return view;
    }

    /**
     * Looks up every row and header view before the token check, because setUserDataDetails and
     * both branches below write to these fields.
     */
    private void initView(View view) {
        myDataBase  = MyDataBase.getInstance(context);
        GroupDataList = ObjectFactory.newArrayList();
        login_title_layout = (RelativeLayout) view.findViewById(R.id.login_title_layout);
        notice_title_layout = (RelativeLayout) view.findViewById(R.id.notice_title_layout);
        userHead = (RoundAngleImageView) view.findViewById(R.id.notice_avatar_image);
        userSignName = (TextView) view.findViewById(R.id.notice_group_allnumble);
        userName = (TextView) view.findViewById(R.id.notice_title_text);
        user_sex_img = (ImageView) view.findViewById(R.id.user_sex_img);

        user_detail_layout = (RelativeLayout) view.findViewById(R.id.user_detail_layout);
        my_class_layout = (RelativeLayout) view.findViewById(R.id.my_class_layout);//我的课堂
        my_agreed_layout = (RelativeLayout) view.findViewById(R.id.my_agreed_layout);//我的机构
        my_xuexishengya = (RelativeLayout) view.findViewById(R.id.my_xuexishengya);
        my_xuanxiukecheng = (RelativeLayout) view.findViewById(R.id.my_xuanxiukecheng);
        manage_my_greed_layout = (RelativeLayout) view.findViewById(R.id.manage_my_greed_layout);//我的机构
        my_client_layout = (RelativeLayout)view.findViewById(R.id.my_client_layout);//我的客户
        my_collection_layout = (RelativeLayout) view.findViewById(R.id.my_collection_layout);//我的收藏
        peixun_layout = (RelativeLayout) view.findViewById(R.id.peixun_layout);
        my_ask_layout = (RelativeLayout) view.findViewById(R.id.my_ask_layout);

        verfition_button = (RelativeLayout) view.findViewById(R.id.verfition_button);
        my_jigou_name_text = (TextView) view.findViewById(R.id.my_jigou_name_text);
        jigou_masage_nums = (TextView) view.findViewById(R.id.jigou_masage_nums);
        // Runs before the login check, so the header views are filled even for a logged-out user,
        // with whatever the user map holds.
        setUserDataDetails();
        // The token in the stored user map is the only login test here; if Utils.isEmpty reports
        // it empty, the user is treated as logged out.
        String userToken = UserInfoManager.getInstance().getUserInfo().get("token");
        Log.d("login_title_layout", "sessionid empty: " + Utils.isEmpty(userToken));
        // In the logged-out branch only the login row gets a listener, so every other row ignores
        // taps.
        if (Utils.isEmpty(userToken)) {//没有登录
            login_title_layout.setVisibility(View.VISIBLE);
            notice_title_layout.setVisibility(View.GONE);
            login_title_layout.setOnClickListener(this);
        } else {
            // A "roles" value of "10" hides the institution and client rows. Their listeners are
            // still attached below, but hidden views receive no taps.
            if ("10".equals(UserInfoManager.getInstance().getUserInfo().get("roles"))){

            my_agreed_layout.setVisibility(View.GONE);
            my_client_layout.setVisibility(View.GONE);

            }
            Map<String, String> userinfo = UserInfoManager.getInstance().getUserInfo();
            // The training row shows if either test passes: "roles" equals "7", or
            // Utils.isAtTistList returns true for the user's "id". Otherwise it is hidden.
            if ("7".equals(MapUtil.getString(userinfo,"roles"))||Utils.isAtTistList(MapUtil.getString(userinfo, "id"))){
                peixun_layout.setVisibility(View.VISIBLE);
            }else {
                peixun_layout.setVisibility(View.GONE);
            }
            // Listeners are attached only in the logged-in branch, which is why onClick can assume
            // a logged-in user for these rows.
            user_detail_layout.setOnClickListener(this);
            my_class_layout.setOnClickListener(this);
            my_agreed_layout.setOnClickListener(this);
            manage_my_greed_layout.setOnClickListener(this);
            my_client_layout.setOnClickListener(this);
            my_collection_layout.setOnClickListener(this);
            peixun_layout.setOnClickListener(this);
            my_ask_layout.setOnClickListener(this);
            verfition_button.setOnClickListener(this);
            my_xuexishengya.setOnClickListener(this);
            my_xuanxiukecheng.setOnClickListener(this);

        }
    }


    /**
     * Called from initView and again by MyReceiver, so it re-reads the user map each time instead
     * of caching values. A "sex" of "1" selects the man icon; any other value, including an empty
     * one, selects the woman icon. Glide uses head_pic both as the loading image and as the
     * fallback when the load fails.
     */
    private void setUserDataDetails() {
        Map<String, String> userinfo = UserInfoManager.getInstance().getUserInfo();
        String avatarUrl = MapUtil.getString(userinfo, "avatar");
        String userNameText = MapUtil.getString(userinfo, "username");
        String userSignNameStr = MapUtil.getString(userinfo, "signature");//用户签名
        String sex = MapUtil.getString(userinfo, "sex");//用户性别

        if ("1".equals(sex)){
        user_sex_img.setImageResource(R.mipmap.client_man_image);
        }else{
        user_sex_img.setImageResource(R.mipmap.client_woman_image);

        }
        GlideUtil.loadImageViewLoding(context, avatarUrl, userHead, R.mipmap.head_pic, R.mipmap.head_pic);
        userName.setText(userNameText);
        userSignName.setText(userSignNameStr);
    }

    //注册用户信息更新广播
    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        //添加接收的广播为类名
        mIntentFilter.addAction("com.activity.GetUserDetailActivity");
        // The filter holds a single action, and onReceive checks the same string again before
        // refreshing.
        context.registerReceiver(myReceiver, mIntentFilter);
    }

    @Override
    public void onClick(View v) {
        // Fetched once per tap but read only by the client and message rows, where an empty result
        // shows the "institution members only" toast.
        String type = UserIsLoginUtil.userIsLogin();
        switch (v.getId()) {
            case R.id.user_detail_layout:
                //个人详情
                IntentUtil.startActivity(context, GetUserDetailActivity.class, null);
                break;
            case R.id.login_title_layout:
                //登录
                Log.d("login_title_layout", "login_title_layout");
                IntentUtil.startActivity(context, LoginActivity.class, null);
               // Finishes the host activity after starting login, so pressing back from login does
               // not return to this logged-out screen.
               getActivity().finish();
                break;

            // An empty "roles" shows a toast. "9", "6" or "10" open MyMechanismHomeActivity with
            // id from "default_company_id", role_id from "roles" and name from "jigouname". Any
            // other value opens MyMechanismListActivity. For example, roles "6" opens the home
            // screen with role_id "6".
            case R.id.manage_my_greed_layout://我要管理机构
                Map<String, String> userinfoMap1 = UserInfoManager.getInstance().getUserInfo();
                Log.d("userinfouserinfoMap1", "userinfoMap1==" + userinfoMap1.keySet());
                String roles1 = userinfoMap1.get("roles");
                Log.d("userinfouserinfoMap1", "roles1==" + roles1);
                if (Utils.isEmpty(roles1)) {
                    Toast("抱歉，该功能只向机构学员开放!");
                } else {
                    if ("9".equals(roles1) || "6".equals(roles1) || "10".equals(roles1)) {
                        //进入机构详情页

                        Map<String, String> companyMap1 = ObjectFactory.newHashMap() ;
                        companyMap1.put("id", MapUtil.getString(userinfoMap1, "default_company_id"));
                        companyMap1.put("role_id", roles1);
                        companyMap1.put("name", MapUtil.getString(userinfoMap1, "jigouname"));
                        IntentUtil.startActivity(context, MyMechanismHomeActivity.class, companyMap1);
                    }else{
                        //我的机构
                        IntentUtil.startActivity(context, MyMechanismListActivity.class, null);
                    }

                }
                break;

            // Uses the same role branching and the same extras as the manage-institution row, so a
            // change to one should be mirrored in the other.
            case R.id.my_agreed_layout:
                Map<String, String> userinfoMap = UserInfoManager.getInstance().getUserInfo();
                Log.d("userinfoMap", "userinfoMap1111111" );
                Log.d("userinfoMap", "userinfoMap" + userinfoMap.keySet());
                String roles = userinfoMap.get("roles");
                if (Utils.isEmpty(roles)) {
                    Toast("抱歉，该功能只向机构学员开放!");
                } else {
                    if ("9".equals(roles) || "6".equals(roles) || "10".equals(roles)) {
                        //进入机构详情页

                        Map<String, String> companyMap = ObjectFactory.newHashMap();
                        companyMap.put("id", MapUtil.getString(userinfoMap, "default_company_id"));
                        companyMap.put("role_id", roles);
                        companyMap.put("name", MapUtil.getString(userinfoMap, "jigouname"));
                        IntentUtil.startActivity(context, MyMechanismHomeActivity.class, companyMap);
                    }else{
                        //我的机构
                        IntentUtil.startActivity(context, MyMechanismListActivity.class, null);
                    }

                }
                break;
            case R.id.my_client_layout:
                //我的客户
                if (Utils.isEmpty(type)) {
                    Toast("抱歉，该功能只向机构学员开放!");
                } else {
                    // Starts from getActivity() rather than the stored context, unlike the other
                    // rows.
                    IntentUtil.startActivity(getActivity(), MyClientActivity.class, null);
                }
                break;
            case R.id.my_xuexishengya:
                IntentUtil.startActivity(context, XuexishengyaActivity.class, null);
                break;
            case R.id.my_xuanxiukecheng:
                IntentUtil.startActivity(context, XuanxiukechengActivity.class, null);
                break;
            case R.id.my_class_layout:
                //我的课堂
                IntentUtil.startActivity(context, MainTestActivity.class, null);
                break;
            case R.id.my_collection_layout:
                //我的收藏
                Toast("敬请期待...");
                break;
            case R.id.my_ask_layout:
                //我的留言
                if (Utils.isEmpty(type)) {
                    Toast("抱歉，该功能只向机构学员开放!");
                } else {
                    IntentUtil.startActivity(context, QusAndAnsActivity.class, null);
                }
                break;
            case R.id.peixun_layout:
                //培训调查
                    IntentUtil.startActivity(context, PeixunDiaochaActivity.class, null);
                break;
            case R.id.verfition_button:
                //系统设置
                IntentUtil.startActivity(context, SystemSettingsActivity.class, null);
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerMethod; it uses the same context, because a receiver must be
        // unregistered on the context it was registered with.
        context.unregisterReceiver(myReceiver);
    }


    /**
     * An inner, non-static class, so onReceive can call setUserDataDetails on this fragment's
     * views.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String MyAction = intent.getAction();
            if ("com.activity.GetUserDetailActivity".equals(MyAction)) {
                // Re-reads the user map, so changes saved by the detail screen appear in the
                // header without rebuilding the view.
                setUserDataDetails();
            }
        }
    }

}
