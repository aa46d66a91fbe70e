/*
 * Shows an item from the map passed in the intent, in one of two modes chosen by its isStudy
 * value. Web mode loads a page built from the item's id. Test mode shows a panel with name and
 * summary, whose button opens NowTestActivity with the same id. The title bar shows the item name
 * in both modes, and the back key steps through page history first, in web mode only.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.testActivity.NowTestActivity;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.Map;

/**
 * 文章详情：按传入 Map 的 id 打开文章网页（articles/{id}.html）。
 * 传入的是章节测试（Questionnaire，带 isStudy = "1"）时显示测试名称和简介，点击开始测试进 NowTestActivity。
 */
public class HealthDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String ARTICLE_URL = "http://api.healthnews.example/articles/";

    private LinearLayout left_top_button;
    private TextView health_title_text;
    private WebView health_webview;
    private LinearLayout health_test_layout;
    private TextView health_test_name, health_test_summary;
    private Button health_test_btn;

    private Map<String, String> dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail);
        // Unchecked cast: the sender must have passed a Map<String, String> through IntentUtil.
        dataMap = (Map<String, String>) IntentUtil.getData(getIntent());
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        health_title_text = (TextView) findViewById(R.id.health_title_text);
        health_webview = (WebView) findViewById(R.id.health_webview);
        health_test_layout = (LinearLayout) findViewById(R.id.health_test_layout);
        health_test_name = (TextView) findViewById(R.id.health_test_name);
        health_test_summary = (TextView) findViewById(R.id.health_test_summary);
        health_test_btn = (Button) findViewById(R.id.health_test_btn);
        left_top_button.setOnClickListener(this);
        health_test_btn.setOnClickListener(this);

        String name = MapUtil.getString(dataMap, "name");
        // A missing name becomes empty text. The same value fills the title and, in test mode, the
        // test name.
        if (name == null) {
            name = "";
        }
        health_title_text.setText(name);
        // Only the exact string "1" selects test mode; any other value, or none, loads the
        // article.
        if ("1".equals(MapUtil.getString(dataMap, "isStudy"))) {
            // 章节测试
            health_webview.setVisibility(View.GONE);
            health_test_layout.setVisibility(View.VISIBLE);
            health_test_name.setText(name);
            String summary = MapUtil.getString(dataMap, "summary");
            // Falls back to description when summary is absent or empty.
            if (summary == null || summary.length() == 0) {
                summary = MapUtil.getString(dataMap, "description");
            }
            health_test_summary.setText(summary);
        } else {
            health_test_layout.setVisibility(View.GONE);
            health_webview.setVisibility(View.VISIBLE);
            // 页内链接仍在本页打开
            health_webview.setWebViewClient(new WebViewClient());
            // The id goes between ARTICLE_URL and ".html", so id 42 gives ARTICLE_URL + "42.html".
            getSettingWebView(health_webview, ARTICLE_URL + MapUtil.getString(dataMap, "id") + ".html",
                    health_title_text, name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.health_test_btn:
                // Only the id string is passed on to the test screen.
                IntentUtil.startActivity(this, NowTestActivity.class, MapUtil.getString(dataMap, "id"));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页能后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && health_webview.getVisibility() == View.VISIBLE
                && health_webview.canGoBack()) {
            health_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
