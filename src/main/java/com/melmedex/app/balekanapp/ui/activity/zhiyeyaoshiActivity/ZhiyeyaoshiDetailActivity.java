/*
 * Opens one article in a WebView, built from the article map passed in the intent. The map's name
 * becomes the title, and its id selects the page under ARTICLE_URL. The back key steps back
 * through the page history before it closes the screen.
 */
package com.melmedex.app.balekanapp.ui.activity.zhiyeyaoshiActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.Map;

/**
 * 执业药师文章详情：传入文章 Map（id、name、coverimg、summary），
 * 标题显示 name，网页按 id 打开 articles/{id}.html（服务协议传 id "925"）。
 */
public class ZhiyeyaoshiDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The id and ".html" are appended to this base: id "925" gives ARTICLE_URL + "925.html".
     */
    private static final String ARTICLE_URL = "http://appdev.pharmacy-app.example/articles/";

    private LinearLayout left_top_button;
    private TextView zhiyeyaoshi_title_text;
    private WebView zhiyeyaoshi_webview;
    private Map<String, String> articleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhiyeyaoshi_detail);
        AppManage.getAppManager().addActivity(this);
        // Read in onCreate before initView, because initView builds both the title and the address
        // from this map.
        articleMap = (Map<String, String>) IntentUtil.getData(getIntent());
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        zhiyeyaoshi_title_text = (TextView) findViewById(R.id.zhiyeyaoshi_title_text);
        zhiyeyaoshi_webview = (WebView) findViewById(R.id.zhiyeyaoshi_webview);
        left_top_button.setOnClickListener(this);

        String name = MapUtil.getString(articleMap, "name");
        // A null name becomes an empty string, so neither the title view nor the fallback title
        // passed below is ever null.
        if (name == null) {
            name = "";
        }
        zhiyeyaoshi_title_text.setText(name);
        // 页内链接仍在本页打开
        zhiyeyaoshi_webview.setWebViewClient(new WebViewClient());
        // The id is concatenated unchecked; a missing id puts whatever MapUtil returns into the
        // address.
        getSettingWebView(zhiyeyaoshi_webview, ARTICLE_URL + MapUtil.getString(articleMap, "id") + ".html",
                zhiyeyaoshi_title_text, name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页能后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && zhiyeyaoshi_webview.canGoBack()) {
            zhiyeyaoshi_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
