/*
 * TopPopWindow variant that inflates p_test_top_pop_window and wires only its two items,
 * ll_popmenu_record and ll_popmenu_book, to the given click listener.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.Activity;
import android.view.View;

import com.melmedex.app.balekanapp.R;

/**
 * 测试页右上角菜单：机构成绩、最近三次。
 * 点击交给 onClickListener（按控件 id 区分）；宽高按 dp 计。
 */
public class TestTopPopWindow extends TopPopWindow {

    public TestTopPopWindow(Activity context, View.OnClickListener onClickListener, int width, int height) {
        super(context, onClickListener, width, height, R.layout.p_test_top_pop_window,
                R.id.ll_popmenu_record, R.id.ll_popmenu_book);
    }
}
