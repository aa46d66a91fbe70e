/*
 * Shows a web page whose address is passed in the intent, under the fixed title "VIP学习". Clicked
 * links load inside the WebView, and the back key steps back through its page history before it
 * closes the screen.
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

/**
 * VIP学习：在 WebView 里打开 ZhiyeyaoMainActivity 拼好的考试地址（传入的 String），只加载这个地址。
 */
public class VipStudyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;
    private TextView vip_title_text;
    private WebView vip_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_study);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        vip_title_text = (TextView) findViewById(R.id.vip_title_text);
        vip_webview = (WebView) findViewById(R.id.vip_webview);
        left_top_button.setOnClickListener(this);
        vip_title_text.setText("VIP学习");

        Object data = IntentUtil.getData(getIntent());
        // Missing data becomes an empty address, and any non-string value is turned into text with
        // String.valueOf.
        String url = data == null ? "" : String.valueOf(data);
        // 页内跳转仍在本页打开
        vip_webview.setWebViewClient(new WebViewClient());
        // The base-class helper receives the title view and "VIP学习" along with the address.
        getSettingWebView(vip_webview, url, vip_title_text, "VIP学习");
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
        // The back key is consumed only while the page has history. Otherwise the default handling
        // runs and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && vip_webview.canGoBack()) {
            vip_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
