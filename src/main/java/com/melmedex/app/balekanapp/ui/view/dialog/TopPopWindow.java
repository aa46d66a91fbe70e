/*
 * Popup menu whose constructor inflates a layout, attaches one shared click listener to each
 * listed item id, and sizes the window from dp values. The public constructor uses the default
 * layout with four items; subclasses pass their own layout and ids.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.melmedex.app.balekanapp.R;

/**
 * 章节页右上角菜单：测试、查看机构、发送至大讲堂、我的考试。
 * 点击交给 onClickListener（按控件 id 区分）；宽高按 dp 计。
 */
public class TopPopWindow extends PopupWindow {

    public TopPopWindow(Activity context, View.OnClickListener onClickListener, int width, int height) {
        this(context, onClickListener, width, height, R.layout.p_top_pop_window,
                R.id.ll_popmenu_record, R.id.ll_popmenu_search, R.id.ll_popmenu_book, R.id.ll_mytest);
    }

    // 菜单布局和各菜单项 id 由子类给出
    protected TopPopWindow(Activity context, View.OnClickListener onClickListener, int width, int height,
                           int layoutId, int... itemIds) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        for (int id : itemIds) {
            // Every id must exist in the inflated layout; otherwise findViewById returns null and
            // this line throws.
            view.findViewById(id).setOnClickListener(onClickListener);
        }
        setContentView(view);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels: 120 dp at density 2.0 gives 240 px; the cast drops any fraction.
        setWidth((int) (width * density));
        setHeight((int) (height * density));
        // 有背景时点外面才会关闭
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }
}
