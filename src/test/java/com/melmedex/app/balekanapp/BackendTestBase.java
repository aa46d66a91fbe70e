package com.melmedex.app.balekanapp;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用：每个测试起一个后端替身，把 HttpClientManager 指向它（backend.url），
 * 换掉上一个测试留下的数据库单例；loginAs 按 LoginActivity 的方式存下登录回复。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        System.setProperty("backend.url", server.url());
        MyDataBase.getInstance(app).clearMyDataBase();
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        server.stop();
    }

    /** 登录种子用户（密码 123456），把回复的 data 存为当前用户，返回它 */
    protected JSONObject loginAs(String mobile) throws Exception {
        JSONObject reply = post("/users/login.json", "mobile=" + mobile + "&password=123456", null);
        JSONObject user = reply.getJSONObject("data");
        UserInfoManager.getInstance().reSetUserInfo(app, user.toJSONString());
        return user;
    }

    /** 直接向替身发一个表单 POST（token 可为 null），读回 JSON */
    protected JSONObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("AUTHORIZATION", "Token " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return JSON.parseObject(bytes.toString("UTF-8"));
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** 让主线程跑完网络回复和延时任务，直到 done 成立（最多约 5 秒） */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** 没有可等的条件时，让回复到达并处理完 */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
