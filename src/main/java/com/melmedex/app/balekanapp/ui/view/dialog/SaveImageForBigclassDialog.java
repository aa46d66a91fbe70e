/*
 * Shows a dialog at construction whose layout holds one clickable LinearLayout acting as the save
 * button. Callers attach its listener and close the dialog with dismiss(); a tap outside also
 * closes it.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melmedex.app.balekanapp.R;

public class SaveImageForBigclassDialog {

    private Dialog dialog;
    private LinearLayout save_btn;
    protected Context mContext;

    public SaveImageForBigclassDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_save_image);
        save_btn = (LinearLayout) window.findViewById(R.id.save_btn);
    }

    /**
     * 保存按钮
     *
     * @param Listener
     */
    public void setCancelButtonOnClickListener(View.OnClickListener Listener) {
        // Wires the save area, not a cancel action, despite the method name.
        save_btn.setOnClickListener(Listener);
    }

    public void dismiss() {
        dialog.dismiss();

    }
}
