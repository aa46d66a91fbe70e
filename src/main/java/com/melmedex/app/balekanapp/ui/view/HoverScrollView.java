/*
 * Passes every scroll change to one optional listener, giving only the new vertical offset, after
 * ScrollView has handled the change itself.
 */
package com.melmedex.app.balekanapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动位置的 ScrollView，用来让页面决定悬停的表头何时出现。
 */
public class HoverScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public HoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // The horizontal offset and the old values are dropped; t is scrollY after the change.
            onScrollListener.onScroll(t);
        }
    }

    /**
     * 滚动回调，参数为当前的纵向滚动距离。
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
