/*
 * Gives fragments a base that loads their data lazily and routes their HTTP calls through shared
 * callbacks. The lifecycle hooks and setUserVisibleHint both call prepareFetchData, and it runs
 * the subclass's fetchData only once the view exists and the page is visible. The request helpers
 * hand the shared HttpClientManager a callback class. That callback shows or hides the loading
 * dialog, checks the response's "ret" code, and passes the rest to onSuccess with the action it
 * was built with. A "ret" of -133009 goes instead to loginUserOut, which clears the stored session
 * and opens LoginActivity.
 */
package com.melmedex.app.balekanapp.util.net;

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
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

public abstract class BasePageFragment extends Fragment {

    /**
     * Set in onCreateView and set to null in onDestroy; the callbacks read a null here as
     * "fragment destroyed" and drop an expired-login response.
     */
    protected Activity mActivity;
    /**
     * The three flags gate prepareFetchData: visibility comes from setUserVisibleHint, view
     * readiness from onActivityCreated, and isDataInitiated records that fetchData has already
     * run.
     */
    protected boolean isVisibleToUser;
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    /**
     * Taken from onAttach and used as the context for the loading dialog in showLoading.
     */
    public Activity mCtx;
    /**
     * Built the first time showLoading runs, then reused for every later request of this fragment.
     */
    private SweetAlertDialog pDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility can arrive before or after this point, so each of the two hooks sets its own
        // flag and then retries the fetch.
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    /**
     * The lazy path with no forced reload, which both lifecycle hooks use.
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Returns true only when fetchData ran. For example, visible and initiated with data loaded
     * gives false, unless forceUpdate is true, which reloads.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        Log.d("prepareFetchData", "prepareFetchData===" + forceUpdate);
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            Log.d("isVisibleToUser", "isVisibleToUser===" + isVisibleToUser + "----isViewInitiated----=" + isViewInitiated + "-----isDataInitiated-----=" + isDataInitiated + "----forceUpdate----=" + forceUpdate);
            fetchData();
            // Set after fetchData, so a second visibility change doesn't fetch again; this class
            // never sets it back to false.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the progress dialog does not stay on screen after
        // the fragment is gone.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
        mActivity = null;
    }

    protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void fetchData();

    /**
     * 无token绑定
     *
     * @param action
     * @param paramsmap
     */
    public void requestNotHead(String action, Map<String, String> paramsmap) {
        // Sends no AUTHORIZATION header, so it suits calls made before a token exists. This
        // fragment is the request tag.
        HttpClientManager.getInstance().postAsynNotHead(this, action, paramsmap, new NetCallBack(action));
    }

    /**
     * post请求
     *
     * @param action
     * @param paramsmap
     */
    public void request(String action, Map<String, String> paramsmap) {
        // Token-bearing POST whose callback shows the loading dialog while the request is in
        // flight.
        HttpClientManager.getInstance().postAsyn(this, action, paramsmap, new NetCallBack(action));
    }

    /**
     * post请求
     *
     * @param action
     * @param paramsmap
     */
    public void requestOhter(String action, Map<String, String> paramsmap) {
        // Same POST as request, but NetCallBackOhter shows no loading dialog in onBefore.
        HttpClientManager.getInstance().postAsyn(this, action, paramsmap, new NetCallBackOhter(action));
    }

    /**
     * get请求
     *
     * @param action
     * @param iswater 是否展示 加载中
     */
    public void getrequest(String action, boolean iswater) {
        // Token-bearing GET; iswater decides whether NetCallBackGet shows and hides the dialog.
        HttpClientManager.getInstance().getAsyn(this, action, new NetCallBackGet(action, iswater));
    }

    ////////////////////// 成功处理 ////////////// 在子类中实现该方法
    public void onSuccess(String url, String response) {
    }
    //////////////////////  网络回调处理  ////////////// 最外网络回调方法， 各子类不用自己实现网络回调处理

    public class NetCallBack extends StringCallback {
        /**
         * The action the request was sent to, handed back to onSuccess so a subclass can tell
         * which call answered.
         */
        public String mUrl;

        public NetCallBack(String url) {
            mUrl = url;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.d("onBefore", "onBefore==" + request);
            // Paired with hideLoading in both onError and onResponse, so the dialog closes on
            // either outcome.
            showLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d("onError", "onError==" + id + "-----" + e);
            hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            hideLoading();
            // Parses the body into a generic map only to read "ret"; onSuccess still receives the
            // raw string.
            Map<String, Object> loginRespons = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + loginRespons);
            if (MapUtil.getInt(loginRespons, "ret") == -133009) {
                // Expired login after the fragment is destroyed: the response is ignored without a
                // toast or logout.
                if (mActivity == null) {
                    return;
                }
                Toast("登陆失效！请重新登陆！");
                loginUserOut();
            } else {
                // Every other "ret" value, including errors, is passed to the subclass unchanged.
                onSuccess(mUrl, response);
            }
        }
    }

    /**
     * Variant of NetCallBack that never opens the dialog but still closes it on error or on
     * expired login.
     */
    public class NetCallBackOhter extends StringCallback {
        public String mUrl;

        public NetCallBackOhter(String url) {
            mUrl = url;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.d("onBefore", "onBefore==" + request);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d("onError", "onError==" + id + "-----" + e);
            hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            Map<String, Object> loginRespons = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + loginRespons);
            if (MapUtil.getInt(loginRespons, "ret") == -133009) {
                if (mActivity == null) {
                    return;
                }
                Toast("登陆失效！请重新登陆！");
                // Clears any dialog another request may have opened before leaving for the login
                // screen.
                hideLoading();
                loginUserOut();
            } else {
                onSuccess(mUrl, response);
            }
        }
    }

    public class NetCallBackGet extends StringCallback {
        public String mUrl;
        /**
         * When false, onBefore shows nothing and the normal paths leave the dialog alone.
         */
        public boolean mflag;

        public NetCallBackGet(String url, boolean flag) {
            super();
            mUrl = url;
            mflag = flag;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.v("onBefore", "onBefore" + request);
            if (mflag) {
                showLoading();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (mflag) {
                hideLoading();
            }

            Log.v("onError", "onError*#*#2846579#*#*" + e);
        }

        @Override
        public void onResponse(String response, int id) {
            if (mflag) {
                hideLoading();
            }
            Map<String, Object> loginRespons = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + loginRespons);
            if (MapUtil.getInt(loginRespons, "ret") == -133009) {
                if (mActivity == null) {
                    return;
                }
                Toast("登陆失效！请重新登陆！");
                // Called whatever mflag is; with no dialog ever created, the null check in
                // hideLoading makes it do nothing.
                hideLoading();
                loginUserOut();
            } else {
                onSuccess(mUrl, response);
            }
        }
    }

    //###################################### 简单抽取的样式  ###############################
    //##############  可重载, 重载后使用之类的
    public void showLoading() {
        // Built lazily because mCtx only exists after onAttach. The dialog cannot be cancelled, so
        // only hideLoading closes it.
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    public void hideLoading() {
        if (pDialog != null) pDialog.dismiss();
    }

    ////////////// 提示   可重载使用自己定义的方法
    public void Toast(String text) {
        // Uses getActivity rather than mActivity or mCtx; subclasses may override it for their own
        // prompt style.
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    ///////////////////////   Activity 源  ///////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fills mCtx before any request can run, since showLoading needs it as the dialog context.
        mCtx = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = getActivity();
    }

    /**
     * 登录失效,退出登录状态
     */
    private void loginUserOut() {
        // Copies every user-info entry but sets "check" to "false". For example, {token:x,
        // check:true} is saved back as {token:x, check:"false"}.
        JSONObject loginDatas = new JSONObject();
        Map<String, String> thisloginData = UserInfoManager.getInstance().getUserInfo();
        Set<String> mKeys = thisloginData.keySet();
        for (String key : mKeys) {
            if ("check".equals(key)) {
                loginDatas.put(key, "false");
            } else {
                loginDatas.put(key, MapUtil.getString(thisloginData, key));
            }

        }
        UserInfoManager.getInstance().reSetUserInfo(mActivity, loginDatas.toJSONString());
        // After the reset info is saved, the local database and preferences are wiped, the login
        // screen is started, and the activities tracked by AppManage are finished.
        MyDataBase dataBase = MyDataBase.getInstance(mActivity);
        dataBase.deleteAllData();
        MyPreference.removeSharedPreference();
        IntentUtil.startActivity(mActivity, LoginActivity.class, null);
        AppManage.getAppManager().finishAllActivity();
    }
}
