/*
 * Shows a confirmation dialog at construction with a message text and one confirm button. Callers
 * set the message, attach the confirm listener, and close the dialog with dismiss(); a tap outside
 * also closes it.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;

public class ShareSureDialog {

    private Dialog dialog;
    private TextView tishi_detail;
    private Button send_btn;

    public ShareSureDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        // show() comes first, so the custom layout is applied after the AlertDialog has installed
        // its default content.
        window.setContentView(R.layout.d_share_sure_dialog);
        tishi_detail = (TextView) window.findViewById(R.id.tishi_detail);
        send_btn = (Button) window.findViewById(R.id.send_btn);
    }

    /**
     * 确定按钮
     *
     * @param Listener
     */
    public void setCancelButtonOnClickListener(View.OnClickListener Listener) {
        // The method name says cancel, but it wires the single confirm button.
        send_btn.setOnClickListener(Listener);
    }


    public void setSendDetail(String txt) {
        Log.d("tishi_detail", "tishi_detail=====" + txt);
        // Concatenating with "" turns a null argument into the text "null" instead of passing null
        // to setText; the message is also written to the debug log first.
        tishi_detail.setText("" + txt);
    }

    public void dismiss() {
        dialog.dismiss();

    }
}
