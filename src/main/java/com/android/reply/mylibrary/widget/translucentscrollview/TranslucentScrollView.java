/*
 * ScrollView that maps its vertical scroll offset to an alpha, paints that alpha onto one
 * registered view as a white background, and reports it to a listener. Scroll events and
 * setTransView both go through updateTrans, which skips all work when the alpha has not changed.
 */
package com.android.reply.mylibrary.widget.translucentscrollview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 随滚动改变标题栏透明度的 ScrollView：在顶部时标题栏全透明，
 * 向下滚动 transEndY 后变为不透明的白色。透明度（0~255）回调给 TranslucentChangedListener。
 */
public class TranslucentScrollView extends ScrollView {

    private View transView;
    private TranslucentChangedListener translucentChangedListener;
    // 滚到这个距离时完全不透明
    private int transEndY;
    private int transColor = Color.WHITE;
    /**
     * -1 lies outside 0..255, so the next update always applies.
     */
    private int lastAlpha = -1;

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        // 不套用 ScrollView 的默认样式
        super(context, attrs, 0);
        // 200dp converted to pixels, e.g. 400px at density 2.
        transEndY = (int) (200 * context.getResources().getDisplayMetrics().density);
    }

    public void setTranslucentChangedListener(TranslucentChangedListener translucentChangedListener) {
        this.translucentChangedListener = translucentChangedListener;
    }

    /**
     * 设置随滚动变透明的 View（一般是 TranslucentActionBar），并按当前位置设一次透明度。
     */
    public void setTransView(View transView) {
        this.transView = transView;
        // Reset so the new view gets painted even if the alpha equals the previous one.
        lastAlpha = -1;
        updateTrans(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateTrans(t);
    }

    private void updateTrans(int scrollY) {
        if (transView == null) {
            return;
        }
        int alpha;
        if (scrollY <= 0) {
            alpha = 0;
        } else if (scrollY >= transEndY) {
            alpha = 255;
        } else {
            // Linear ramp with integer division: with transEndY 400, scrollY 100 gives 25500 / 400
            // = 63.
            alpha = scrollY * 255 / transEndY;
        }
        if (alpha == lastAlpha) {
            return;
        }
        lastAlpha = alpha;
        transView.setBackgroundColor(Color.argb(alpha, Color.red(transColor), Color.green(transColor), Color.blue(transColor)));
        if (translucentChangedListener != null) {
            translucentChangedListener.onTranslucentChanged(alpha);
        }
    }

    public interface TranslucentChangedListener {
        /**
         * 透明度变化
         *
         * @param transAlpha 0（全透明）~ 255（不透明）
         */
        void onTranslucentChanged(int transAlpha);
    }
}
