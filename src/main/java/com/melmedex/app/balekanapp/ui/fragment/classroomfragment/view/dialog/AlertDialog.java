/*
 * Shows a dialog whose whole content is a layout resource. Builder collects the layout id and
 * cancel flag, and its show() creates, configures and displays the dialog. Text and click handlers
 * are then set by view id on the returned dialog, so those calls only find views after show() has
 * set the content.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;

/**
 * 按布局 id 显示的简单对话框：Builder 给出布局，show() 后按控件 id 设置文字和点击。
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * 设置布局里某个 TextView 的文字
     */
    public void setText(int viewId, CharSequence text) {
        // The cast throws if the view with this id is not a TextView.
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(text);
    }

    /**
     * 设置布局里某个控件的点击事件
     */
    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    public static class Builder {
        private Context context;
        private int layoutId;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            // One flag controls both back-key cancelling and cancelling on a touch outside the
            // dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
