package com.melmedex.app.balekanapp.util.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 聊天列表里本地图片的小图解码
 */
public class PictureUtil {

    // 缩略图长边不超过这个像素
    private static final int MAX_SIZE = 400;

    /**
     * 按比例缩小解码，文件不存在或不是图片时返回 null
     */
    public static Bitmap decodeFile(File f) {
        if (f == null || !f.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        int scale = 1;
        while (options.outWidth / scale > MAX_SIZE || options.outHeight / scale > MAX_SIZE) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }
}
