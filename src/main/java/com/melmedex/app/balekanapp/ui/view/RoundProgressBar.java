/*
 * Draws a ring progress indicator: a grey circle, an arc swept clockwise from the top in
 * proportion to progress/max, and the percentage as text in the centre. setMax and setProgress
 * clamp their values and post a redraw, so they can be called off the UI thread.
 */
package com.melmedex.app.balekanapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环，上面按 progress/max 画一段彩色圆弧，中间写百分比。
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int roundColor = Color.parseColor("#E1E1E1");
    private int roundProgressColor = Color.parseColor("#2A8CE8");
    private int textColor = Color.parseColor("#2A8CE8");
    private float textSize;
    private float roundWidth;

    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        roundWidth = 3 * density;
        textSize = 11 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted because a stroke straddles its path; for a 100x80 view
        // with a 6 px ring, the radius is 40 - 3 = 37.
        float radius = Math.min(cx, cy) - roundWidth / 2;
        if (radius <= 0) {
            return;
        }

        // 底环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // 进度弧，从正上方顺时针
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(roundProgressColor);
        // With progress 30 and max 120, the sweep is 360 * 30 / 120 = 90 degrees and the text
        // below reads 25%.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        // 百分比
        int percent = (int) (100f * progress / max);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centres the text on cy.
        canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }

    public synchronized void setMax(int max) {
        // max 为 0 时按 1 处理，免得除以 0
        this.max = max > 0 ? max : 1;
        // Lowering max below the current progress pulls progress down with it.
        if (progress > this.max) {
            progress = this.max;
        }
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Progress is clamped to the range 0 to max, so the arc never passes a full circle.
        this.progress = progress > max ? max : progress;
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }
}
