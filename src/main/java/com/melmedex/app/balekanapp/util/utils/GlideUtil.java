/*
 * Thin wrappers around Glide that load an image URL into an ImageView, with or without placeholder
 * and error drawables.
 */
package com.melmedex.app.balekanapp.util.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 加载网络图片
 */
public class GlideUtil {

    public static void loadImageView(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * 加载中显示 loadingResId，失败显示 errorResId
     */
    public static void loadImageViewLoding(Context context, String url, ImageView view, int loadingResId, int errorResId) {
        // The placeholder shows while the request runs, and the error drawable replaces it if
        // loading fails. Both are resource ids.
        Glide.with(context).load(url).placeholder(loadingResId).error(errorResId).into(view);
    }
}
