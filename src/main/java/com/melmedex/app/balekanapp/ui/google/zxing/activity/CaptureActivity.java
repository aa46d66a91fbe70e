/*
 * Lets the user pick an image, loads it scaled down, shows it, and tries to decode a QR code from
 * it. The select button opens a picker. onActivityResult checks the request code and the returned
 * URI, loadBitmap reads the image in two passes, and handleBitmap runs decodeBitmap on the result.
 * On success the text goes back under INTENT_EXTRA_KEY_QR_SCAN with the custom result code and the
 * activity finishes. On failure the activity stays open with a hint, so another image can be
 * chosen.
 */
package com.melmedex.app.balekanapp.ui.google.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码识别：从相册选一张图片解码，
 * 结果以 resultCode 0xA1 + extra "qr_scan_result" 返回
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    /** 调用页 MyCollectionActivity 认的结果码 */
    public static final int RESULT_CODE_QR_SCAN = 0xA1;
    /**
     * The caller reads the decoded text under this key and must test for RESULT_CODE_QR_SCAN
     * rather than RESULT_OK.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    //图片最长边超过这个就先缩小再识别
    private static final int MAX_SIDE = 1024;

    private LinearLayout left_top_button;
    private ImageView capture_img;
    private TextView capture_tip;
    private Button select_img_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        capture_img = (ImageView) findViewById(R.id.capture_img);
        capture_tip = (TextView) findViewById(R.id.capture_tip);
        select_img_btn = (Button) findViewById(R.id.select_img_btn);
        left_top_button.setOnClickListener(this);
        select_img_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.select_img_btn:
                // Asks for any openable image through a chooser; if no app can handle the request,
                // a message is shown instead.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_CODE_PICK_IMAGE);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast("没有可用的相册");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            if (bitmap == null) {
                Toast("图片读取失败");
                return;
            }
            // The preview is set before decoding, so it stays visible next to the hint when no
            // code is found.
            capture_img.setImageBitmap(bitmap);
            handleBitmap(bitmap);
        }
    }

    /**
     * 识别一张图片：成功就带结果返回，失败提示
     */
    private void handleBitmap(Bitmap bitmap) {
        String text = decodeBitmap(bitmap);
        if (text == null) {
            capture_tip.setText("未识别到二维码，请重新选择");
            Toast("未识别到二维码");
            return;
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_KEY_QR_SCAN, text);
        resultIntent.putExtras(bundle);
        // Only this path sets a result; leaving by the back button keeps the activity's default
        // cancelled result.
        setResult(RESULT_CODE_QR_SCAN, resultIntent);
        finish();
    }

    /**
     * 读选中的图片，太大就按 2 的倍数缩小
     */
    private Bitmap loadBitmap(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: the decoder fills outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass has used up the stream, so it is closed and the URI is opened again
            // for the real decode.
            in.close();
            int sample = 1;
            // Doubles the sample size until both sides fit within MAX_SIDE. A 3000x2000 image goes
            // through 1, 2 and 4, where 750x500 fits, so the decoded bitmap is about 750x500.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            Log.d("CaptureActivity", "loadBitmap" + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 用 zxing 解码图片里的二维码，没有返回 null
     */
    private static String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a bitmap near the 1024x1024 cap needs about 4 MB here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits decoding to QR codes, asks for a slower and more thorough search, and reads the
        // encoded text as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // HybridBinarizer turns the luminance values into black and white by local thresholds
            // before the reader searches for a code.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
