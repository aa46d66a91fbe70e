/*
 * Base for the app's fragments. It splits setup into initView and initData, and wraps HTTP calls
 * so a subclass only overrides onSuccess, and optionally onFailure, to get results. Each request
 * method passes the fragment and a callback that remembers the URL, so one onSuccess can tell
 * responses apart by URL. The callbacks show or hide one shared progress dialog, parse the
 * response as JSON and check its "ret" field; the value -133009 logs the user out instead of
 * calling onSuccess. mCtx, set in onAttach, builds the dialog, while mActivity, cleared in
 * onDestroy, guards the logout path.
 */
package com.melmedex.app.balekanapp.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.LoginActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The host activity, captured in onCreateView and set to null in onDestroy. The callbacks
     * check it to tell when the fragment has been destroyed.
     */
    protected Activity mActivity;
    /**
     * The activity received in onAttach; the loading dialog is built with it as its context.
     */
    public Activity mCtx;
    /**
     * A single progress dialog, created lazily and shared by all requests of this fragment.
     */
    private SweetAlertDialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The view comes entirely from the subclass. initData runs later, in onActivityCreated.
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化控件
     */
    abstract protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the fragment. mActivity is cleared
        // afterwards so that late network responses skip the logout path.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
        mActivity = null;
    }

    /**
     * Works like request but goes through postAsynNotHead, with the same callback handling.
     */
    public void requestNotHead(String url, Map<String,String>params) {

        HttpClientManager.getInstance().postAsynNotHead(this,url,params,new NetCallBack(url));
    }

    public void request(String url, Map<String,String>params) {

        HttpClientManager.getInstance().postAsyn(this,url, params,new NetCallBack(url));
    }

    /**
     * Uses NetCallBackOhter, so no loading dialog is shown when the request starts, and network
     * errors also reach onFailure.
     */
    public void requestOhter(String url, Map<String,String>params) {

        HttpClientManager.getInstance().postAsyn(this,url, params,new NetCallBackOhter(url));
    }
    /**
     * The flag decides whether the loading dialog is shown and hidden around this GET.
     */
    public void getrequest(String url,boolean flag) {

        HttpClientManager.getInstance().getAsyn(this,url, new NetCallBackGet(url,flag));

    }
    public void requestFile(final String url, String filepath, String fileName) {
        // FileCallBack is given the directory and file name to save the download under.
        HttpClientManager.getInstance().getFile(this,url, new FileCallBack(filepath, fileName) {

            @Override
            public void inProgress(float progress, long total, int id) {

                super.inProgress(progress, total, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {


            }

            @Override
            public void onResponse(File response, int id) {

            }
        });
    }

    public void showLoading() {
        // The dialog is built only once and then reused. Because it is not cancelable, the user
        // cannot dismiss it, so every path that calls showLoading needs a matching hideLoading.
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.PROGRESS_TYPE);
            pDialog
                    .getProgressHelper()
                    .setBarColor(Color.parseColor("#A5DC86"));

            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }
    public void hideLoading() {
        // Does nothing if no dialog has been created yet.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
    public void Toast(String text){
        Toast.makeText(getActivity(),text, Toast.LENGTH_SHORT).show();
    }




    /**
     * Hook for subclasses. It receives the request's URL and the raw response string for every
     * reply whose ret is not -133009.
     */
    public void onSuccess(String url, String response) {

    }
    /**
     * Hook for subclasses, called only from NetCallBackOhter when the request itself fails.
     */
    public void onFailure() {

    }


    /**
     * Callback for request and requestNotHead. It shows the loading dialog before sending and
     * hides it on error or response.
     */
    public class NetCallBack extends StringCallback {

        public String mUrl;

        public NetCallBack(String url) {
            mUrl = url;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.d("onBefore","onBefore=="+request);
            showLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Errors are only logged here; onFailure is not called from this callback.
            Log.d("onError","onError=="+id+"-----"+e);
            hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            hideLoading();

            Log.d("getWhereToUpdate", "getWhereToUpdate" + response);
            // The response is parsed only to read ret; onSuccess still receives the unparsed
            // string.
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + responseMap);
            int ret =MapUtil.getInt(responseMap,"ret");
            if(ret== -133009){
                // Once onDestroy has cleared mActivity, the logout steps that need the activity
                // are skipped, and onSuccess is not called either.
                if (mActivity == null) {
                    return;
                }
                Toast("登陆失效！请重新登陆！");
                loginUserOut();
            }else {
                onSuccess(mUrl,response);
            }

        }
    }

    public class NetCallBackGet extends StringCallback {

        public String mUrl;
        public boolean mflag;

        public NetCallBackGet(String url,boolean flag) {
            mUrl = url;
            mflag = flag ;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.v("onBefore","onBefore"+request);
            // With flag false the request runs without any dialog, and the hides below are skipped
            // to match.
            if(mflag ){
                showLoading();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if(mflag ){
            hideLoading();
            }
            Log.v("onError","onError*#*#2846579#*#*"+e);

        }

        @Override
        public void onResponse(String response, int id) {
            if(mflag ){
                hideLoading();
            }
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + responseMap);
            int ret =MapUtil.getInt(responseMap,"ret");
            if(ret== -133009){
                if (mActivity == null) {
                    return;
                }
                Toast("登陆失效！请重新登陆！");
                hideLoading();
                loginUserOut();
            }else {
                onSuccess(mUrl,response);
            }

        }
    }
    public class NetCallBackOhter extends StringCallback {

        public String mUrl;

        public NetCallBackOhter(String url) {
            mUrl = url;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.d("onBefore","onBefore=="+request);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d("onError","onError=="+id+"-----"+e);
            hideLoading();
            // Unlike the other callbacks, this one reports failures to the subclass through
            // onFailure.
            onFailure();
        }

        @Override
        public void onResponse(String response, int id) {

            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + responseMap);
            int ret =MapUtil.getInt(responseMap,"ret");
            if(ret== -133009){
                if (mActivity == null) {
                    return;
                }
                Toast("登陆失效！请重新登陆！");
                // This callback never shows the dialog in onBefore, so this hide only has an
                // effect if another request left it showing.
                hideLoading();
                loginUserOut();
            }else {
                onSuccess(mUrl,response);
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mCtx is set here, before onCreateView, so showLoading can already be called from
        // initView or initData.
        this.mCtx = activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mCtx = getActivity();
    }
    /**
     * Ends the session in order. It rewrites the stored user info, wipes the local database and
     * shared preferences, opens LoginActivity, then finishes the activities tracked by AppManage.
     * The callers check mActivity for null first because the rewrite, the database wipe and the
     * navigation all use it.
     */
    private void loginUserOut() {
        JSONObject login = new JSONObject();
        Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
        Set<String> mKeys = userMap.keySet();
        for (String userKey : mKeys) {
            // Only the "check" entry changes, to "false"; every other key is copied as a string,
            // so the stored record keeps the same keys.
            if("check".equals(userKey)){
                login.put(userKey,"false");
            }else {
                login.put(userKey, MapUtil.getString(userMap, userKey));
            }
        }
        UserInfoManager.getInstance().reSetUserInfo(mActivity, login.toJSONString());
        //清除数据库中数据
        MyDataBase.getInstance(mActivity).deleteAllData();
        //清除配置sp
        MyPreference.removeSharedPreference();


        //跳转到登陆界面
        IntentUtil.startActivity(mActivity,LoginActivity.class,null);

        //退出应用，关闭所有Activity
        AppManage.getAppManager().finishAllActivity();

    }
}
