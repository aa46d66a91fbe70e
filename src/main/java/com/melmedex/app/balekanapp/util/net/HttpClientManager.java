/*
 * Wraps a single OkHttpUtils setup in one process-wide instance for form POSTs, GETs, downloads
 * and multipart uploads. Building the instance installs an OkHttp client with 10-second connect
 * and read timeouts into OkHttpUtils. Every request passes its address through url(), so a
 * backend.url system property can redirect all traffic. The token variants read the current token
 * from UserInfoManager on each call and send it as "Token <value>" in an AUTHORIZATION header.
 */
package com.melmedex.app.balekanapp.util.net;

import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class HttpClientManager {

    ///////////////////////////////////////////// okHttp ////////////////////////////////
    private static HttpClientManager mInstance;

    /**
     * Private, so getInstance builds it; the client set here is what every later OkHttpUtils
     * request uses.
     */
    private HttpClientManager() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                //OKHTTP INIT
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    public static HttpClientManager getInstance() {
        // Double-checked so the common path skips locking, and the client is installed at most
        // once per check.
        if (mInstance == null) {
            synchronized (HttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpClientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置了系统属性 backend.url（如 http://127.0.0.1:8080）时，请求和网页地址换成它的协议、主机和端口，路径和参数不变；
     * 没设置时原样返回。
     */
    public static String url(String url) {
        // Only scheme, host and port change. For example, a base with scheme http and port 8080
        // turns an https address with path /a?b=1 into an http one on port 8080 with the same
        // /a?b=1.
        String base = System.getProperty("backend.url");
        HttpUrl from = url == null ? null : HttpUrl.parse(url);
        // A missing property, or an address HttpUrl cannot parse (such as a relative one), is
        // returned as given.
        if (base == null || from == null) {
            return url;
        }
        HttpUrl to = HttpUrl.parse(base);
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    /**
     * 异步无头部文件的POST请求
     */
    public void postAsynNotHead(Object tag, String url, Map<String, String> paramsmap, StringCallback callback) {
        // Sends the parameters as a form body. The tag lets callers group or cancel requests by
        // their owner.
        PostFormBuilder mChenBuilder = OkHttpUtils.post().url(url(url)).tag(tag);
        mChenBuilder
                .params(paramsmap)
                .build().execute(callback);
    }

    /**
     * 异步POST请求
     */
    public void postAsyn(Object tag, String url, Map<String, String> paramsmap, StringCallback callback) {
        // The token is read at call time, so a login or logout takes effect on the next request.
        String mToken = "Token " + UserInfoManager.getInstance().getUserInfo().get("token");
        PostFormBuilder mChenBuilder = OkHttpUtils.post().url(url(url)).tag(tag);
        mChenBuilder
                .params(paramsmap)
                .addHeader("AUTHORIZATION", mToken)
                .build().execute(callback);
    }

    /**
     * 异步GET请求
     *
     * @param tag
     * @param url
     * @param callback
     */
    public void getAsyn(Object tag, String url, StringCallback callback) {
        String mToken = "Token " + UserInfoManager.getInstance().getUserInfo().get("token");
        OkHttpUtils
                .get()
                .url(url(url))
                .tag(tag)
                .addHeader("AUTHORIZATION", mToken)
                .build()
                .execute(callback);
    }

    /**
     * GET with neither token header nor body, for endpoints that need no login.
     */
    public void getAsynNotHead(Object tag, String url, StringCallback callback) {
        OkHttpUtils
                .get()
                .url(url(url))
                .tag(tag)
                .build()
                .execute(callback);
    }

    /**
     * 异步下载
     */
    public void getFile(Object tag, String url, FileCallBack fileCallBack) {
        // No token header; FileCallBack receives the downloaded file.
        OkHttpUtils.get().url(url(url)).tag(tag).build().execute(fileCallBack);
    }

    /**
     * 异步上传文件
     *
     * @param tag
     * @param url
     * @param file
     * @param fileKey
     * @param paramsmap
     */
    public void postFile(Object tag, String url, File file, Map<String, String> paramsmap, String fileKey
            , String fileName, StringCallback callback) {

        // Sends the file under fileKey with fileName, next to the form parameters. The headers go
        // in as a map, which includes the token and a fixed multipart content type.
        String mToken = "Token " + UserInfoManager.getInstance().getUserInfo().get("token");
        Map<String, String> headermap = ObjectFactory.newHashMap();
        headermap.put("Connection", "Keep-Alive");
        headermap.put("Charset", "UTF-8");
        headermap.put("Charset", "UTF-8");
        headermap.put("Content-Type", "multipart/form-data;boundary=" + "******");
        headermap.put("AUTHORIZATION", mToken);
        PostFormBuilder mChenBuilder = OkHttpUtils.post().addFile(fileKey, fileName, file).url(url(url)).tag(tag);
        mChenBuilder.params(paramsmap)
                .headers(headermap)
                .build().execute(callback);
    }

}
