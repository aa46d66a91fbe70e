/*
 * Reuses CircleImageView's masking but draws a rounded rectangle over the whole view. The corner
 * radius is 6 dp in pixels, for example 12 px at density 2.
 */
package com.melmedex.app.balekanapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角图片：四个角切成圆角（半径 6dp）。
 */
public class RoundAngleImageView extends CircleImageView {

    /**
     * Reused across draws so no new rectangle is allocated on each frame.
     */
    private final RectF rect = new RectF();
    private float radius;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void drawMask(Canvas canvas, int w, int h, Paint maskPaint) {
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, maskPaint);
    }
}
