/*
 * Shared base activity that other screens extend for networking, loading dialogs, toasts, WebView
 * setup, runtime permissions and keyboard control. Each request helper hands HttpClientManager a
 * callback object; most callbacks parse the JSON body and read its "ret" field. When "ret" is
 * -133009, the callback logs the user out. Otherwise it passes the raw response to an overridable
 * hook: onSuccess, onSuccessLoad, onSuccessFile or postFileOnSuccess. The single progress dialog
 * in pDialog is shared by every request from the same activity. The AppManage registration made in
 * onCreate is what lets loginUserOut close every open screen.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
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

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.Request;

public class BaseActivity extends AppCompatActivity {

    /**
     * getClass() is resolved at runtime, so each subclass gets its own simple name as a log tag
     * without overriding this field.
     */
    protected String TAG = this.getClass().getSimpleName();
    /**
     * One progress dialog per activity, built on the first showLoading call and reused afterwards;
     * there is no request counter, so any hideLoading call closes it even if other requests are
     * still running.
     */
    private SweetAlertDialog pDialog;
    private android.webkit.WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super.onCreate and then setContentView replace this layout with
        // their own.
        setContentView(R.layout.activity_base);
        // Registration lets AppManage.finishAllActivity in loginUserOut close this screen; the
        // matching detach happens in onDestroy.
        AppManage.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog window belongs to this activity, so it is dismissed before the activity is
        // torn down.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
        AppManage.getAppManager().detach(this);
    }

    /**
     * POST without the extra header; the reply goes through NetCallBackLoad to onSuccessLoad, and
     * no loading dialog is shown because that callback does not override onBefore.
     */
    public void requestLoadNotHead(String url, Map<String, String> map) {
        Log.v("requestLoadAddHead", "requesturl" + url);
        Log.v("requestLoadAddHead", "requestparams" + map);
        HttpClientManager.getInstance().postAsynNotHead(this, url, map, new NetCallBackLoad(url));
    }

    /**
     * 联网请求需要添加 header
     * @param url
     * @param map
     */
    public void requestLoad(String url, Map<String, String> map) {
        Log.v("requesturl", "requesturl" + url);
        Log.v("requestparams", "requestparams" + map);
        HttpClientManager.getInstance().postAsyn(this, url, map, new NetCallBackLoad(url));
    }

    /**
     * Empty hook for requestLoad and requestLoadNotHead replies; murl is the exact url passed to
     * the request, so one override can tell several requests apart by comparing it.
     */
    public void onSuccessLoad(String murl, String response) {

    }
    /**
     * GET without the header; when dialog is true the progress dialog is shown and hidden, and the
     * reply reaches onSuccess without any "ret" check.
     */
    public void getrequestNotHead(String url, boolean dialog) {
        HttpClientManager.getInstance().getAsynNotHead(this, url, new NetCallBackGetNotHead(url,dialog));
    }
    /**
     * GET through getAsyn; dialog only controls the progress dialog, while the session check in
     * NetCallBackGet always runs.
     */
    public void getrequest(String url, boolean dialog) {
        HttpClientManager.getInstance().getAsyn(this, url, new NetCallBackGet(url,dialog));
    }

    /**
     * POST without the header; NetCallBack always shows the progress dialog and delivers the reply
     * to onSuccess.
     */
    public void requestNotHead(String url, Map<String, String> map) {
        Log.v("requestLoadAddHead", "requesturl" + url);
        Log.v("requestLoadAddHead", "requestparams" + map);
        HttpClientManager.getInstance().postAsynNotHead(this, url, map, new NetCallBack(url));
    }

    /**
     * 联网请求需要添加 header
     * @param url
     * @param map
     */
    public void request(String url, Map<String, String> map) {
        Log.v("requesturl", "requesturl" + url);
        Log.v("requestparams", "requestparams" + map);
        // Differs from requestNotHead only in calling postAsyn instead of postAsynNotHead; adding
        // the header is left to HttpClientManager.
        HttpClientManager.getInstance().postAsyn(this, url, map, new NetCallBack(url));
    }

    /**
     * Empty hook shared by NetCallBack, NetCallBackGet and NetCallBackGetNotHead; it runs after
     * the dialog is hidden, and it only gets the raw string, so an override parses the JSON again.
     */
    public void onSuccess(String murl, String response) {

    }

    /**
     * Callback that always shows the dialog in onBefore and hides it on both error and response,
     * so each request opens and closes the dialog once.
     */
    public class NetCallBack extends StringCallback {
        public String mUrl;

        public NetCallBack(String mUrl) {
            this.mUrl = mUrl;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.v("onBefore", "onBefore" + request);
            showLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("onError", "onError*#*#2846579#*#*" + e);
            hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("response", "response===" + response);
            hideLoading();
            // A body that is not a JSON object makes fastjson throw here, before either branch
            // runs.
            Map<String, Object> map = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + map);
            // Example: {"ret":-133009} shows the toast, calls loginUserOut and skips onSuccess;
            // {"ret":0,"data":...} passes the whole string to onSuccess(mUrl, response).
            int ret = MapUtil.getInt(map, "ret");
            if (ret == -133009) {
                Toast("登陆失效！请重新登陆！");
                loginUserOut();
            } else {
                onSuccess(mUrl, response);
            }
        }
    }

    /**
     * Same flow as NetCallBack, but mflag, copied from the dialog argument of getrequest, decides
     * whether the dialog is shown and hidden.
     */
    public class NetCallBackGet extends StringCallback {
        public String mUrl;
        public boolean mflag;

        public NetCallBackGet(String mUrl,boolean flag) {
            this.mUrl = mUrl;
            this.mflag = flag;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.v("onBefore", "onBefore" + request);
            if(mflag) {
                showLoading();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if(mflag) {
                hideLoading();
            }
            Log.v("onError", "onError*#*#2846579#*#*" + e);
        }

        @Override
        public void onResponse(String response, int id) {
            if(mflag) {
                hideLoading();
            }
            Log.d("getWhosdsdsddsUpdate", "getWhereToUpdate" + response);
            Map<String, Object> map = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + map);
            int ret = MapUtil.getInt(map, "ret");
            if (ret == -133009) {
                Toast("登陆失效！请重新登陆！");
                // hideLoading checks for null, so calling it here is harmless even when mflag was
                // false and no dialog was ever created.
                hideLoading();
                loginUserOut();
            } else {
                onSuccess(mUrl, response);
            }
        }
    }
    /**
     * Unlike the other callbacks, this one does not parse the body at all, so a -133009 reply
     * reaches onSuccess and does not log the user out.
     */
    public class NetCallBackGetNotHead extends StringCallback {
        public String mUrl;
        public boolean mflag;

        public NetCallBackGetNotHead(String mUrl,boolean flag) {
            this.mUrl = mUrl;
            this.mflag = flag;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Log.v("onBefore", "onBefore" + request);
            if(mflag) {
                showLoading();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if(mflag) {
                hideLoading();
            }
            Log.v("onError", "onError*#*#2846579#*#*" + e);
        }

        @Override
        public void onResponse(String response, int id) {
            if(mflag) {
                hideLoading();
            }
            onSuccess(mUrl, response);
        }
    }

    /**
     * Has no onBefore, so it never opens the dialog; its hideLoading calls only close a dialog
     * that another request already opened.
     */
    public class NetCallBackLoad extends StringCallback {
        public String mUrl;

        public NetCallBackLoad(String mUrl) {
            this.mUrl = mUrl;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.v("onError", "onError*#*#2846579#*#*" + e);
            hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.d("response", "onSuccessLoad=====" + response);
            Map<String, Object> map = JSON.parseObject(response, Map.class);
            Log.d("getWhereToUpdate", "getWhereToUpdate" + map);
            int ret = MapUtil.getInt(map, "ret");
            if (ret == -133009) {
                Toast("登陆失效！请重新登陆！");
                hideLoading();
                loginUserOut();
            } else {
                // Routed to onSuccessLoad rather than onSuccess, so a screen can handle these
                // replies separately from requests made with request.
                onSuccessLoad(mUrl, response);
            }
        }
    }

    /**
     * 下载文件
     * @param url
     * @param filepush
     * @param fileName
     */
    public void requestFile(String url, String filepush,String fileName){
        // FileCallBack writes the download into directory filepush under fileName and then hands
        // over the File; failures are dropped here, so onSuccessFile is the only result a subclass
        // sees.
        HttpClientManager.getInstance().getFile(this, url, new FileCallBack(filepush, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(File response, int id) {
                onSuccessFile(response);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // The super call keeps the library's own progress handling; progress is only
                // logged here.
                super.inProgress(progress, total, id);
                Log.v("inProgress","inProgress"+progress);
            }
        });
    }
    /**
     * Empty hook that receives the saved file from requestFile.
     */
    public void onSuccessFile(File response){}

    /**
     * 上传单个文件
     * 参数 文件，钥匙，
     * @param url
     * @param filepath
     * @param key
     */
    public void poseFile(String url, File filepath, String key,Map<String, String> parms,String fileusername) {
        // Uploads one file under form field key, together with the parms fields and fileusername;
        // no dialog is shown, and the reply goes through MyStringCallBack to postFileOnSuccess.
        Log.d("poseFile","poseFile"+url+"-------"+filepath+"------"+parms);
        String headToken = "Token "+ UserInfoManager.getInstance().getUserInfo().get("token");
        HttpClientManager.getInstance().postFile(this, url, filepath, parms, key, fileusername, new MyStringCallBack());
    }

    /**
     * Applies the same "ret" session check as NetCallBack, but without any dialog handling before
     * the call; errors are only logged.
     */
    public class MyStringCallBack extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d("getWhereToUpdate","onError"+e+"----"+id);
        }

        @Override
        public void onResponse(String response, int id) {
            Map<String,Object> map = JSON.parseObject(response,Map.class);
            Log.d("getWhereToUpdate","getWhereToUpdate"+map);
            int ret = MapUtil.getInt(map,"ret");
            if (ret == -133009) {
                Toast("登陆失效！请重新登陆！");
                hideLoading();
                loginUserOut();
            } else {
                postFileOnSuccess(response);
            }
        }
    }

    /**
     * The default only logs the reply; subclasses override it to use the upload result.
     */
    public void postFileOnSuccess(String response){
        Log.d("responseresponse","responseresponse"+response);

    }


    /**
     * The dialog is built once, cannot be cancelled by the user, and is shown again on each call,
     * so it stays up until hideLoading runs.
     */
    public void showLoading() {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    public void hideLoading() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    public void Toast(String text){
        // The method name matches android.widget.Toast, but Java tells them apart: Toast(text)
        // calls this method, while Toast.makeText uses the class. The application context is used,
        // so the toast does not hold on to the activity.
        Toast.makeText(this.getApplicationContext(),text,Toast.LENGTH_SHORT).show();
    }


    /**
     * 定义特定的 WebView
     * @return
     */
    public android.webkit.WebView getSettingWebView(android.webkit.WebView webView,String url, final TextView mTextViewTitle,final String title){
        // 加载需要显示的网页
        webView.getSettings().setAllowFileAccess(true);
        // The page gets JavaScript, DOM storage, database and app cache support, with wide
        // viewport and overview mode so it fits the screen width.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The title view shows load progress: for example, at 42 it shows R.string.uploud
        // formatted with "42" followed by "%", and at 100 it switches to the given title.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100){
                    mTextViewTitle.setText(title);
                }else{
                    String upLoud = getResources().getString(R.string.uploud,newProgress+"");
                    mTextViewTitle.setText(upLoud+"%");
                }
            }
        });
        // The given url is passed through HttpClientManager.url before loading, so callers pass
        // the form that method expects.
        webView.loadUrl(HttpClientManager.url(url));
        mWebView = webView;
        return webView;
    }


    /**
     * Runtime permission prompts exist only from Android M; on older versions nothing is requested
     * here. Request code 100 links the result to doSomething and doFailSomething.
     */
    public void PermissionGen(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionGen.with(context).addRequestCode(100).permissions(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            ).request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults){
        // Handing the result to PermissionGen is what makes it call the @PermissionSuccess or
        // @PermissionFail method for code 100; without this, neither runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode,permissions,grantResults);
    }

    /**
     * One callback covers all four permissions requested together, even though the message names
     * only contacts.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        Toast.makeText(this, "Contact permission is granted", Toast.LENGTH_SHORT).show();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        Toast.makeText(this, "Contact permission is not granted", Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyBoard() {
        // peekDecorView returns null before the window has a decor view, and the check skips the
        // call in that case.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开键盘
     */
    protected void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles the keyboard, so calling this while the keyboard is showing
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 定义默认的dialog，用于显示提示，错误等信息 */
    /******************************** 提交信息错误 *************************************/
    protected void showthisErrorDailog(String mes){
        // Each of these helpers creates a new dialog that is not kept in a field, so it is not
        // closed in onDestroy.
        new SweetAlertDialog(this,  SweetAlertDialog.ERROR_TYPE)
                .setTitleText("提示")
                .setContentText(mes)
                .show();
    }
    protected void showthisBaseDailog(String mes){
        new SweetAlertDialog(this)
                .setTitleText(mes)
                .show();
    }
    protected void showthisSuccessDailog(String mes){
        new SweetAlertDialog(this,  SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Good job!")
                .setContentText(mes)
                .show();
    }
    protected void showthisWarningDailog(String mes){
        new SweetAlertDialog(this,  SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText(mes)
                .setConfirmText("确定")
                .show();
    }

    /**
     * 当联网请求时 账号失效 应该做的事情 用户退出
     */
    private void loginUserOut(){
        // Copies every stored user field unchanged except "check", which is set to the string
        // "false"; for example {"name":"a","check":"true"} becomes {"name":"a","check":"false"}.
        JSONObject login_userinfo = new JSONObject();
        Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
        final Set<String> mKeys = userMap.keySet();
        for (String userKey : mKeys) {
            if("check".equals(userKey)){
                login_userinfo.put(userKey,"false");
            }else {
                login_userinfo.put(userKey, MapUtil.getString(userMap, userKey));
            }
        }
        UserInfoManager.getInstance().reSetUserInfo(this, login_userinfo.toJSONString());

        // Local database rows and shared preferences are cleared, so the next login starts empty.
        MyDataBase database = MyDataBase.getInstance(this);
        database.deleteAllData();
        MyPreference.removeSharedPreference();

        // The login screen is started first, then every activity registered with AppManage,
        // including this one, is finished.
        IntentUtil.startActivity(this, LoginActivity.class,null);
        AppManage.getAppManager().finishAllActivity();
    }

    /**
     * Looks up the system status_bar_height dimension and returns its size in pixels; if the
     * identifier is not found it returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
