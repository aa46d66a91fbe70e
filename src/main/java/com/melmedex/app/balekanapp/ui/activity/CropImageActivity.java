/*
 * Loads the image at the path given in the intent, shrunk by power-of-two sampling, and shows it.
 * On confirm, crop cuts the centered square, scales it down to at most 640px and writes it as a
 * PNG in a cache directory. Its path then goes back to the caller in the result intent. Cancel, or
 * an image that cannot be read, ends the activity with RESULT_CANCELED.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melmedex.app.balekanapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：传入 extra "path"（原图路径），预览中间的正方形区域，
 * 确定后把这块存成新文件，setResult(RESULT_OK) 并用 extra "path" 返回新文件路径。
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /** 裁剪后图片的最大边长 */
    private static final int MAX_SIZE = 640;

    private ImageView crop_image;
    private Button crop_cancel_btn, crop_sure_btn;
    /**
     * Set in onCreate and read by crop; a null decode result finishes the activity before anything
     * is shown.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        crop_image = (ImageView) findViewById(R.id.crop_image);
        crop_cancel_btn = (Button) findViewById(R.id.crop_cancel_btn);
        crop_sure_btn = (Button) findViewById(R.id.crop_sure_btn);
        crop_cancel_btn.setOnClickListener(this);
        crop_sure_btn.setOnClickListener(this);

        String path = getIntent().getStringExtra("path");
        bitmap = decode(path);
        if (bitmap == null) {
            Toast("图片没找到");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        crop_image.setImageBitmap(bitmap);
    }

    // 按大小缩小后读入，避免大图占满内存
    private Bitmap decode(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least 640, so the loop never pushes
        // the shorter side below 640. A 3000x2000 image stops at 2, since the next step would give
        // a 500px short side, and decodes at 1500x1000.
        while (options.outWidth / (sample * 2) >= MAX_SIZE && options.outHeight / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        // Switches back to a full pixel decode, with inSampleSize applied.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.crop_sure_btn:
                String cropPath = crop();
                if (cropPath == null) {
                    Toast("图片保存失败");
                } else {
                    Intent data = new Intent();
                    data.putExtra("path", cropPath);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    /**
     * 取中间的正方形，缩到不超过 MAX_SIZE，存成 png；失败返回 null
     */
    private String crop() {
        // For a 1500x1000 bitmap, side is 1000 and the square starts at (250, 0).
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        // Only downscales; a square of 640 or less is saved at its own size.
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        // Falls back to the internal cache when external storage is unavailable.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The millisecond timestamp gives each crop a new file name.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both success and failure. A close error is only logged and
            // does not change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
