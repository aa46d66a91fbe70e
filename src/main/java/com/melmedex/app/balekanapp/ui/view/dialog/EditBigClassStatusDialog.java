/*
 * Wraps an AlertDialog that appears as soon as it is constructed, swaps in a custom layout holding
 * a title, a detail message and two buttons, and exposes setters for the texts and click handlers.
 * Callers construct it, then set texts and listeners. The buttons do nothing until a listener is
 * attached, and a listener must call dismiss() itself to close the dialog; a tap outside also
 * closes it.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;

public class EditBigClassStatusDialog {

    private Dialog dialog;
    private Button quxiao_btn, sure_btn;
    private TextView title_text, sure_detail_text;

    public EditBigClassStatusDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own content when first shown, and that would overwrite the custom layout.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        window.setContentView(R.layout.edit_bigclass_status_dialog);
        //清除标志后，对话框可以获取焦点并弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //软键盘初始隐藏，弹出时调整布局大小
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // These lookups must follow setContentView, since the window holds none of these ids
        // before it.
        quxiao_btn = (Button) window.findViewById(R.id.quxiao_btn);
        sure_btn = (Button) window.findViewById(R.id.sure_btn);
        title_text = (TextView) window.findViewById(R.id.title_text);
        sure_detail_text = (TextView) window.findViewById(R.id.sure_detail_text);
    }

    /**
     * 设置标题
     *
     * @param titleStr
     */
    public void seteditTitle(String titleStr) {
        title_text.setText(titleStr);
    }

    /**
     * 设置提示语
     */
    public void seteditSureDetail(String sureDetailStr) {
        sure_detail_text.setText(sureDetailStr);
    }

    /**
     * 确定按钮
     *
     * @param Listener
     */
    public void setCancelButtonOnClickListener(View.OnClickListener Listener) {
        // Despite its name, this wires the confirm button (sure_btn); the cancel button is wired
        // through dimissThisDialogOnClickListener.
        sure_btn.setOnClickListener(Listener);
    }

    /**
     * 取消按钮
     *
     * @param Listener
     */
    public void dimissThisDialogOnClickListener(View.OnClickListener Listener) {
        // The dialog stays open after a click unless the given listener calls dismiss().
        quxiao_btn.setOnClickListener(Listener);
    }

    public void dismiss() {
        dialog.dismiss();

    }
}
