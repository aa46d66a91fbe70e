/*
 * Decodes image files at a reduced size and writes bitmaps out as JPEG. decodeFile reads the
 * bounds first, picks a power-of-two sample size so the longer side fits the limit, then decodes.
 * saveMyBitmap overwrites the target path.
 */
package com.melmedex.app.balekanapp.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码与保存（拍照、相册选图后压缩再发送）
 */
public class ImageUtils {

    // 解码后长边不超过这个像素
    private static final int MAX_SIZE = 1280;

    /**
     * 按比例缩小解码图片，文件不存在或不是图片时返回 null
     */
    public static Bitmap decodeFile(File f) {
        return decodeFile(f, MAX_SIZE);
    }

    /**
     * 同上，长边不超过 maxSize 像素
     */
    public static Bitmap decodeFile(File f, int maxSize) {
        if (f == null || !f.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        int scale = 1;
        // Doubling until both sides fit: a 4000×3000 photo with limit 1280 goes from scale 2 (2000
        // px) to scale 4, decoding at about 1000×750. A file that is not an image reports -1
        // sizes, so scale stays 1 and the decode returns null.
        while (options.outWidth / scale > maxSize || options.outHeight / scale > maxSize) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * 把图片以 JPEG 存到 path（覆盖原文件，目录不在时先建好）
     */
    public static void saveMyBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            // JPEG at quality 80, replacing any existing file at path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            // Failures are only printed; the method returns normally either way.
            e.printStackTrace();
        } finally {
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
