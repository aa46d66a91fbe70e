package com.melmedex.app.balekanapp.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.melmedex.app.balekanapp.BackendTestBase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 大讲堂测试共用：取界面上显示的文字，取下拉刷新控件的监听（模拟下拉/上拉）。
 */
public abstract class LectureTestBase extends BackendTestBase {

    /** 调用方 IntentUtil.startActivity(context, cls, data) 发出的 Intent */
    protected Intent intent(Class<?> cls, Object data) {
        return new Intent(app, cls).putExtra("data", (Serializable) data);
    }

    /** view 下所有显示中的 TextView 的文字 */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** SpringView 的监听：onRefresh 即下拉，onLoadmore 即上拉 */
    protected static SpringView.OnFreshListener fresh(SpringView view) throws Exception {
        Field f = SpringView.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (SpringView.OnFreshListener) f.get(view);
    }
}
