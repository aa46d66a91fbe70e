/*
 * Shows a web page, such as a survey result, whose "name" and "url" arrive in the launching
 * intent's data map. initView reads the map, and initWebView has BaseActivity configure the
 * WebView with that URL and title. Links then keep loading inside the same view, the back key
 * steps through its history first, and long presses are swallowed. onDestroy stops the WebView,
 * detaches it and destroys it.
 */
package com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.Map;

/**
 * @Description: {这是培训调查详情的界面}
 */
public class PeixunDiaochaDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout leftTopButton;
    private TextView atMemberTitle;
    private WebView webView;
    private FrameLayout framelayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peixun_diaocha_detail);
        AppManage.getAppManager().addActivity(PeixunDiaochaDetailActivity.this);
        initView();
    }

    private Map<String, String> healthMap;
    private String title;
    private String url;

    private void initView() {
        // PeixunDiaochaActivity builds this map with "name" for the title and "url" for the page.
        healthMap = (Map<String, String>) IntentUtil.getData(getIntent());
        Log.d("healthMaphealthMap", "healthMap" + healthMap);
        leftTopButton = (LinearLayout) findViewById(R.id.left_top_button);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        atMemberTitle = (TextView) findViewById(R.id.at_member_title);
        webView = (WebView) findViewById(R.id.webview);
        title = MapUtil.getString(healthMap, "name");
        url = MapUtil.getString(healthMap, "url");
        initWebView();
        leftTopButton.setOnClickListener(this);
    }


    public void initWebView() {
        // BaseActivity receives the title view and title together with the URL, and returns the
        // WebView used from here on.
        webView = getSettingWebView(webView, url, atMemberTitle, title);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String Url) {
                // Returning true after loading keeps every followed link inside this WebView.
                webView.loadUrl(Url);
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Returning false when there is no history lets the back key reach the activity,
                // which then closes.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }

        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press stops the WebView's default long-press handling.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_top_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Loading stops first, then the view is removed from its parent before destroy, so the
        // WebView is no longer attached when it is destroyed.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        if (webView != null) {
            framelayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
