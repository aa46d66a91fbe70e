/*
 * Shows the signed-in user's name and the QR code of the most recently created training survey
 * from the user's list. initView hides the image and posts a request to MINE_URL. The reply
 * arrives through the base class's onSuccess, which picks the newest ItemMark by its created value
 * and reuses CreateSuccessCodeActivity's URL and QR helpers. The image becomes visible only after
 * a code has been rendered, so an empty list or a failed encode leaves it hidden.
 */
package com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * 我的二维码：取我管理的培训调查，显示最新一条调查的二维码
 */
public class MyCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as the routing key in onSuccess: a reply is handled only when its URL equals this
     * exact string.
     */
    private static final String MINE_URL = "http://server.example/item_marks/mine.json";

    private LinearLayout left_top_button;
    private TextView user_name_text, diaocha_name, nodata_text;
    private ImageView qr_code_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        user_name_text = (TextView) findViewById(R.id.user_name_text);
        diaocha_name = (TextView) findViewById(R.id.diaocha_name);
        nodata_text = (TextView) findViewById(R.id.nodata_text);
        qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
        left_top_button.setOnClickListener(this);
        user_name_text.setText(MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "username"));
        // INVISIBLE rather than GONE keeps the image's space in the layout while it waits for
        // data.
        qr_code_img.setVisibility(View.INVISIBLE);
        getMinePeixunData();
    }

    /**
     * 获取我管理的培训调查
     */
    private void getMinePeixunData() {
        Map<String, String> peixunMap = ObjectFactory.newHashMap();
        // Sent as the only request parameter.
        peixunMap.put("inajax", "1");
        request(MINE_URL, peixunMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        // The base handler runs first, before this screen's own parsing.
        super.onSuccess(url, response);
        if (MINE_URL.equals(url)) {
            Log.d("MyCodeActivity", "response===" + response);
            Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
            // A non-zero ret leaves the screen as it was, without even the no-data message.
            if (MapUtil.getInt(responseMap, "ret") != 0) {
                return;
            }
            // 取创建时间最新的一条（"yyyy-MM-dd HH:mm:ss" 可按字符串比较）
            Map<String, String> newest = null;
            List<Map<String, Object>> datalist = MapUtil.getList(responseMap, "datalist");
            if (datalist != null) {
                for (Map<String, Object> map : datalist) {
                    Map<String, String> itemMark = MapUtil.getMap(map, "ItemMark");
                    // Entries without an ItemMark are skipped, so they can never become the
                    // newest.
                    if (itemMark.isEmpty()) {
                        continue;
                    }
                    // Strict greater-than keeps the earliest-listed entry among equal timestamps.
                    // String order matches time order only because the format is fixed-width and
                    // zero-padded.
                    if (newest == null || MapUtil.getString(itemMark, "created")
                            .compareTo(MapUtil.getString(newest, "created")) > 0) {
                        newest = itemMark;
                    }
                }
            }
            // newest stays null when datalist is missing or empty, or when every entry was
            // skipped.
            if (newest == null) {
                nodata_text.setText("暂无培训调查，请先创建调查");
                return;
            }
            diaocha_name.setText(MapUtil.getString(newest, "name"));
            Bitmap bitmap = CreateSuccessCodeActivity.createQRCode(
                    CreateSuccessCodeActivity.getItemMarkUrl(MapUtil.getString(newest, "id")), 480);
            if (bitmap != null) {
                qr_code_img.setImageBitmap(bitmap);
                // The image is shown only after a successful encode; a null bitmap keeps it
                // hidden.
                qr_code_img.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
        }
    }
}
