/*
 * Tests HttpClientManager's asynchronous POST calls against a JDK HttpServer on a free local port.
 * The handler copies the AUTHORIZATION header and the request body into volatile fields and
 * answers with fixed JSON. setUp stores a user token through UserInfoManager before each test.
 * Result records the response or error and the thread that delivered it, and await() pumps the
 * main looper until one arrives.
 */
package com.melmedex.app.balekanapp.util.net;

import android.os.Looper;

import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    private HttpServer server;
    private String url;
    /**
     * These fields are written on the server's handler thread and read by the test thread, hence
     * volatile.
     */
    private volatile String header;
    private volatile String body;

    /** 回调里记下的结果和所在线程 */
    private static class Result extends StringCallback {
        String response;
        Exception error;
        Thread thread;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            thread = Thread.currentThread();
        }

        @Override
        public void onResponse(String response, int id) {
            this.response = response;
            thread = Thread.currentThread();
        }

        /**
         * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s in all. It
         * returns early once a callback has set thread, and it does not fail on time-out, leaving
         * that to the asserts.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && thread == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            header = exchange.getRequestHeaders().getFirst("AUTHORIZATION");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // read returns -1 at the end of the body, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toString("UTF-8");
            byte[] reply = "{\"ret\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The exact length is declared so the client reads a fixed-length reply.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream os = exchange.getResponseBody();
            os.write(reply);
            os.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/users/info.json";
        // The token set here is what postAsyn sends, as the "Token abc123" header check shows.
        UserInfoManager.getInstance().reSetUserInfo(RuntimeEnvironment.getApplication(), "{\"token\":\"abc123\"}");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "tom");
        return map;
    }

    @Test
    public void postWithTokenHeaderHandsReplyToMainThread() throws Exception {
        Result result = new Result();
        HttpClientManager.getInstance().postAsyn(this, url, params(), result);
        result.await();
        assertEquals("{\"ret\":0,\"msg\":\"ok\"}", result.response);
        // The reply must reach the callback on the main looper's thread, not on the network
        // thread.
        assertSame(Looper.getMainLooper().getThread(), result.thread);
        assertEquals("Token abc123", header);
        assertEquals("name=tom", body);
    }

    @Test
    public void postWithoutHeaderSendsNoToken() throws Exception {
        Result result = new Result();
        HttpClientManager.getInstance().postAsynNotHead(this, url, params(), result);
        result.await();
        assertNotNull(result.response);
        // getFirst gives null when the header is absent, so this proves no AUTHORIZATION header
        // was sent.
        assertNull(header);
        assertEquals("name=tom", body);
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Stopping the server first leaves nothing listening on the port, so the call fails and
        // only onError runs.
        server.stop(0);
        Result result = new Result();
        HttpClientManager.getInstance().postAsyn(this, url, params(), result);
        result.await();
        assertNotNull(result.error);
        assertNull(result.response);
    }
}
