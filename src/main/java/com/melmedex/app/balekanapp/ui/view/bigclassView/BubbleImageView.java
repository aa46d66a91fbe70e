/*
 * Draws an image clipped to the shape of a bubble drawable. onDraw paints the image into an
 * offscreen layer, then paints the bubble into a second layer through a DST_IN paint, so only
 * image pixels under the bubble's opaque area are kept. load and setLocalImageBitmap both pick the
 * bubble first and then set the image. load clears the current image, fetches the new one with
 * Glide, and drops a result whose URL no longer matches loadingUrl.
 */
package com.melmedex.app.balekanapp.ui.view.bigclassView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 聊天气泡图片：图片只显示在气泡形状（传入的气泡 drawable）以内。
 */
public class BubbleImageView extends ImageView {

    private final Paint maskPaint = new Paint();
    private Drawable bubble;
    // 正在加载的地址；列表复用时，旧请求回来的图不再显示
    private String loadingUrl;

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the destination (the image already drawn) only where the source (the
        // bubble) has alpha, so the bubble works as a mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * 从网络加载图片，显示在 defaultResId 气泡形状内。
     */
    public void load(final String url, int defaultResId) {
        setBubble(defaultResId);
        loadingUrl = url;
        // Cleared before the request so a reused view does not show its previous picture while
        // loading; a null or empty url leaves it blank.
        setImageDrawable(null);
        if (url == null || url.length() == 0) {
            return;
        }
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // url is captured per call. A later load or setLocalImageBitmap (which sets null)
                // changes loadingUrl, so this late result is ignored.
                if (url.equals(loadingUrl)) {
                    setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * 显示本地图片，显示在 defaultResId 气泡形状内。
     */
    public void setLocalImageBitmap(Bitmap bitmap, int defaultResId) {
        setBubble(defaultResId);
        loadingUrl = null;
        setImageBitmap(bitmap);
    }

    private void setBubble(int resId) {
        // resId 0 means no bubble; onDraw then draws the image unclipped.
        bubble = resId != 0 ? getContext().getResources().getDrawable(resId) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (bubble == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        // sc is the save count before both layers, so restoreToCount pops the mask layer onto the
        // image layer and that onto the canvas.
        int sc = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // 气泡形状作为遮罩：气泡外的像素去掉
        canvas.saveLayer(0, 0, w, h, maskPaint);
        bubble.setBounds(0, 0, w, h);
        bubble.draw(canvas);
        canvas.restoreToCount(sc);
    }
}
