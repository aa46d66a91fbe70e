/*
 * Gives each Robolectric test its own local BackendServer and publishes its address in the
 * backend.url system property. It also empties the app database before the test body runs, and the
 * @After hook removes the property and stops the server. The helpers fall into three groups. The
 * first sends direct HTTP calls to the server (post, loginAs, splashStamps, page). The second
 * drives the main looper until network replies land (waitFor, settle). The third opens activities
 * and reads views, passing data the same way the app's screens pass it to each other.
 */
package com.melmedex.app.balekanapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liaoinstan.springview.widget.SpringView;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.MainActivity;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用：每个测试起一个后端替身，把 HttpClientManager 指向它（backend.url），
 * 换掉上一个测试留下的数据库单例；loginAs 按 LoginActivity 的方式存下登录回复。
 * 下面还有多个测试类共用的小工具：带数据开页面、取下一个页面、读写界面文字、学习页的书和章节。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    /**
     * Recreated in startBackend and stopped in stopBackend, so its store and url are valid only
     * inside one test.
     */
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The address is read back through url() afterwards, and every helper builds its addresses
        // from server.url() rather than from a fixed port.
        server = BackendServer.start(0);
        // Must be set before any activity is built, since the app's HTTP client is pointed at
        // backend.url; a test that overrides it, as ExpertColumnActivityTest does, has to set it
        // back itself.
        System.setProperty("backend.url", server.url());
        // MyDataBase is a singleton that can outlive one test, so its tables are cleared here to
        // keep one test's rows out of the next.
        MyDataBase.getInstance(app).clearMyDataBase();
    }

    @After
    public void stopBackend() {
        // Clearing the property also undoes any override a test left in place, such as an
        // unreachable address set on purpose.
        System.clearProperty("backend.url");
        server.stop();
    }

    /** 登录种子用户（密码 123456），把回复的 data 存为当前用户，返回它 */
    protected JSONObject loginAs(String mobile) throws Exception {
        // The form is built by plain concatenation, so mobile must not contain & or =. If the
        // reply has no data object, user is null and the next line throws, so a failed login fails
        // the test here.
        JSONObject reply = post("/users/login.json", "mobile=" + mobile + "&password=123456", null);
        JSONObject user = reply.getJSONObject("data");
        // Stores the raw JSON text of the user, as the login screen does, so screens built after
        // this call see a logged-in user.
        UserInfoManager.getInstance().reSetUserInfo(app, user.toJSONString());
        return user;
    }

    /** 直接向替身发一个表单 POST（token 可为 null），读回 JSON */
    protected JSONObject post(String path, String form, String token) throws Exception {
        // Talks to the server directly, bypassing the app's HTTP client, so it needs no activity
        // and no looper.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            // The header is sent only when a token is given; with null the request is anonymous.
            c.setRequestProperty("AUTHORIZATION", "Token " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            // The form must already be URL-encoded (see enc). Writing the body and then asking for
            // the response code is what sends the request.
            out.write(form.getBytes("UTF-8"));
        }
        // Status 400 and above is read from the error stream, so an error reply's body still
        // parses as JSON instead of getInputStream throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies up to 4 KB per read until the stream reports its end.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters that span
        // two buffers intact.
        return JSON.parseObject(bytes.toString("UTF-8"));
    }

    /**
     * Encodes one form value in UTF-8; for example, a space becomes + and each Chinese character
     * becomes three %XX escapes.
     */
    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** 页面里网页控件 id 拿到的地址：须在替身上，取回网页文字 */
    protected String page(Activity a, int id) throws Exception {
        // The shadow WebView records the last URL the activity asked it to load, so no real
        // browser is needed.
        String url = shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
        // The URL itself is the failure message, so a failing test shows where the page actually
        // pointed.
        assertTrue(url, url.startsWith(server.url() + "/"));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /** 让主线程跑完网络回复和延时任务，直到 done 成立（最多约 5 秒） */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper clock by 20 ms, running posted and delayed tasks,
        // then sleeps 20 ms of real time so background HTTP threads can deliver. On timeout it
        // returns silently, so the caller's own asserts report the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** 没有可等的条件时，让回复到达并处理完 */
    protected static void settle() throws InterruptedException {
        // Always runs 15 rounds with no early exit: 750 ms of looper time and about 300 ms of real
        // sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** 调用方 IntentUtil.startActivity(context, cls, data) 发出的 Intent（data 为 null 时不带数据） */
    protected Intent intent(Class<?> cls, Object data) {
        Intent intent = new Intent(app, cls);
        if (data != null) {
            // The cast throws ClassCastException for data that is not Serializable; HashMap rows
            // pass.
            intent.putExtra("data", (Serializable) data);
        }
        return intent;
    }

    /** 按 IntentUtil 的方式带数据开页面 */
    protected <T extends Activity> T open(Class<T> type, Object data) {
        // setup() takes the activity through create, start and resume and makes it visible.
        // Replies are not awaited here, so callers waitFor the views they need.
        return Robolectric.buildActivity(type, intent(type, data)).setup().get();
    }

    /** 用 intent 开页面，让回复到达 */
    protected <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // new Intent(intent) copies the caller's intent before setClass retargets it, so the
        // original keeps its component.
        T a = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type)).setup().get();
        settle();
        return a;
    }

    /** from 打开的下一个页面的 Intent（断言类名） */
    protected static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the next one. If nothing was started, intent is null and the next line throws
        // NullPointerException rather than failing an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** from 要开的下一个页面（断言类名），用同一个 Intent 开起来 */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is consumed through started, so it cannot be fetched again from the same
        // activity.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly rather than simulating key presses.
     */
    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** 列表第 i 行里 id 的文字 */
    protected static String rowText(AbsListView list, int i, int id) {
        // Asks the adapter to build row i from scratch with no recycled view, so this also works
        // for rows that are not on screen.
        return text(list.getAdapter().getView(i, null, list), id);
    }

    /** root 下列表 listId 的行数（还没有视图或适配器时为 0） */
    protected static int rows(View root, int listId) {
        // A null root means the fragment has no view yet; this counts as zero rows.
        if (root == null) {
            return 0;
        }
        ListView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** SpringView 的监听：onRefresh 即下拉，onLoadmore 即上拉 */
    protected static SpringView.OnFreshListener fresh(SpringView view) throws Exception {
        // SpringView keeps its listener in a private field named listener. Reading it by
        // reflection lets a test call onRefresh or onLoadmore without any gesture; if the field is
        // renamed this throws NoSuchFieldException.
        Field f = SpringView.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (SpringView.OnFreshListener) f.get(view);
    }

    /** v 下文字正是 text 的第一个 TextView（没有时为 null） */
    protected static View findText(View v, String text) {
        // Depth-first in child index order, so the first match in that order wins. The match is
        // exact, unlike LectureTestBase.shows, which accepts substrings.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 缓存目录里一张 40×30 的 PNG，当作相册里选的照片 */
    protected File png() throws Exception {
        // Always the same file name, so each call overwrites the previous photo.
        File f = new File(app.getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** 启动页从 tools/check 记下各类内容的修改时间 */
    protected void splashStamps() throws Exception {
        // Only the BookChapter stamp from the check reply is copied into preferences.
        JSONObject check = post("/tools/check.json", "version=1", null);
        MyPreference.setStringSharedPreference(app, "BookChapter", check.getJSONObject("data").getString("BookChapter"));
    }

    /** 书单里的一行 Book，照学习页的样子传给章节页 */
    protected Intent bookIntent(Class<? extends Activity> cls, String bookId) {
        HashMap<String, String> book = new HashMap<>();
        // Every value passes through String.valueOf, so numbers arrive as text and a null value
        // becomes the string "null".
        for (Map.Entry<String, Object> e : server.store().get("Book", bookId).entrySet()) {
            book.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return intent(cls, book);
    }

    /** 章节行，和章节树页从本地表传来的字段一样 */
    protected static HashMap<String, String> chapterRow(JSONObject c) {
        HashMap<String, String> m = new HashMap<>();
        // getString gives null for a missing key, so the row always holds all eight keys.
        for (String k : new String[]{"id", "name", "book_id", "coverimg", "number", "cate_id", "parent_id", "summary"}) {
            m.put(k, c.getString(k));
        }
        return m;
    }

    /** 章节页的章节树 */
    protected static ExpandableListView list(Activity a) {
        return (ExpandableListView) a.findViewById(R.id.expandlist);
    }

    /** 点展开的第一组里第 child 个小节，返回打开的页面 */
    protected static Intent clickChild(Activity a, int child) throws Exception {
        // Assumes group 0 is expanded: flat position 0 is the group header and its children
        // follow, so child 2 is position 3.
        list(a).performItemClick(null, 1 + child, 0);
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** 打开的页面和它带的数据的 key 项，如 "StudyBodyActivity:103" */
    protected static String opened(Intent i, String key) {
        // The regex keeps only what follows the last dot of the short class name, so
        // ".ui.activity.StudyBodyActivity" becomes "StudyBodyActivity". The intent data must be a
        // Map, or the cast throws.
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":"
                + ((Map<?, ?>) IntentUtil.getData(i)).get(key);
    }

    /** 从主界面切到“学习”标签，等统计和书单到达 */
    protected static MainActivity studyTab() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) a.findViewById(R.id.main_tab_group)).check(R.id.main_tab_major);
        // Waits until the fragment tagged major has a view and its book list has an adapter; the
        // adapter appearing is the signal this relies on.
        waitFor(() -> tab(a) != null && ((ListView) tab(a).findViewById(R.id.books_listview)).getAdapter() != null);
        return a;
    }

    /** 学习标签页自己的视图（资讯页也有同名的搜索框） */
    protected static View tab(MainActivity a) {
        // null before the tab's fragment is added or while it has no view yet.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("major");
        return f == null ? null : f.getView();
    }
}
