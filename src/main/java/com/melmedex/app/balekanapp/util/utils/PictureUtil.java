/*
 * Decodes a local image file into a reduced Bitmap for thumbnails, passing a fixed size limit of
 * 400 to ImageUtils.
 */
package com.melmedex.app.balekanapp.util.utils;

import android.graphics.Bitmap;

import com.melmedex.app.balekanapp.util.image.ImageUtils;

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
        return ImageUtils.decodeFile(f, MAX_SIZE);
    }
}
