/*
 * Clips what an ImageView would normally draw to a shape, a centred circle by default. The normal
 * drawing goes into an offscreen layer, then a mask bitmap holding the shape is drawn over it with
 * DST_IN, so only pixels under the shape survive. Subclasses override drawMask to change the
 * shape.
 */
package com.melmedex.app.balekanapp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按 ImageView 原本的方式画图，再只留下中间的圆。
 * 子类改 drawMask 换成别的形状。
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The offscreen layer limits DST_IN to this view's pixels; drawn straight onto the canvas,
        // it would also clear whatever lies beneath the view.
        int sc = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // 形状外的像素去掉：形状先画进整幅遮罩，遮罩外的部分也按 DST_IN 清掉
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawMask(new Canvas(mask), w, h, shapePaint);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        mask.recycle();
        canvas.restoreToCount(sc);
    }

    protected void drawMask(Canvas canvas, int w, int h, Paint maskPaint) {
        // For a 200x100 view this is a circle at (100, 50) with radius 50, so both sides are cut
        // off.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
    }
}
