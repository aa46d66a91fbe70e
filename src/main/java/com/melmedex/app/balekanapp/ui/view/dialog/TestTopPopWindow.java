package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.melmedex.app.balekanapp.R;

/**
 * 测试页右上角菜单：机构成绩、最近三次。
 * 点击交给 onClickListener（按控件 id 区分）；宽高按 dp 计。
 */
public class TestTopPopWindow extends PopupWindow {

    public TestTopPopWindow(Activity context, View.OnClickListener onClickListener, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.p_test_top_pop_window, null);
        int[] itemIds = {R.id.ll_popmenu_record, R.id.ll_popmenu_book};
        for (int id : itemIds) {
            view.findViewById(id).setOnClickListener(onClickListener);
        }
        setContentView(view);
        float density = context.getResources().getDisplayMetrics().density;
        setWidth((int) (width * density));
        setHeight((int) (height * density));
        // 有背景时点外面才会关闭
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }
}
