/*
 * Shows the confirmation screen after a training survey is created. It reads the survey map passed
 * in the intent, shows its name and a deadline (creation time plus the survey's duration), and
 * renders a QR code of the survey's web address. onCreate sets the layout before initView binds
 * the views and calls getData, so every view exists before text or the image is set. The static
 * getItemMarkUrl and createQRCode are also called by MyCodeActivity, so changing either one
 * changes both screens.
 */
package com.melmedex.app.balekanapp.ui.activity.peixundiaochaactivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 培训调查创建成功：显示调查名称、截止时间和调查的二维码
 */
public class CreateSuccessCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;
    private TextView diaocha_name, end_time_text;
    private ImageView qr_code_img;
    private Button finish_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_success_code);
        // Registers this screen with the app-wide activity manager before any views are bound.
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        diaocha_name = (TextView) findViewById(R.id.diaocha_name);
        end_time_text = (TextView) findViewById(R.id.end_time_text);
        qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
        finish_btn = (Button) findViewById(R.id.finish_btn);
        left_top_button.setOnClickListener(this);
        finish_btn.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // AddTrainActivity 传来 data.ItemMark：id,name,seconds,created...
        Map<String, Object> itemMarkMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        Log.d("CreateSuccessCode", "itemMarkMap===" + itemMarkMap);
        diaocha_name.setText(MapUtil.getString(itemMarkMap, "name"));
        // The duration arrives in seconds but is added in whole minutes, using integer division:
        // 3600 becomes 60 minutes, and 90 becomes 1, so the leftover seconds are dropped.
        int seconds = MapUtil.getInt(itemMarkMap, "seconds");
        String created = MapUtil.getString(itemMarkMap, "created");
        // The deadline text is the created time moved forward by those minutes and formatted by
        // TimeUtils.
        end_time_text.setText("截止时间：" + TimeUtils.GetWhatMinuteAdd(created, seconds / 60));
        String url = getItemMarkUrl(MapUtil.getString(itemMarkMap, "id"));
        // The code is requested at 480 pixels square; on a null result the image view keeps
        // whatever its layout shows.
        Bitmap bitmap = createQRCode(url, 480);
        if (bitmap != null) {
            qr_code_img.setImageBitmap(bitmap);
        }
    }

    /**
     * 调查的网页地址（与调查列表打开的页面相同）
     */
    public static String getItemMarkUrl(String itemMarkid) {
        // The id is appended as is, so MyCodeActivity and this screen encode the same address for
        // the same survey.
        return "http://server.example/item_marks/result/" + itemMarkid;
    }

    /**
     * 把文字编成 size x size 的二维码图片；编码失败返回 null
     */
    public static Bitmap createQRCode(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded. A margin of 1 module gives a narrower quiet
            // zone than the library default of four.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // The size is read back from the matrix rather than reusing size, because the encoder
            // can return a matrix larger than requested when the code needs more modules.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: in a 480-wide matrix, cell (2, 1) lands at
                    // index 1 * 480 + 2 = 482.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both the back control and the finish button fall through to the same finish call.
        switch (v.getId()) {
            case R.id.left_top_button:
            case R.id.finish_btn:
                finish();
                break;
        }
    }
}
