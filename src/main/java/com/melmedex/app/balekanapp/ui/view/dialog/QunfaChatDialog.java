/*
 * Shows a dialog at construction with a title, an editable text field and a send button. The
 * soft-input flags are cleared so the field can take focus and raise the keyboard. Callers set the
 * title and a send listener, read the typed text inside that listener with getSendDetail(), and
 * close the dialog with dismiss().
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;

public class QunfaChatDialog {

    private Dialog dialog;
    private EditText send_text;
    private TextView title_text;
    private Button send_btn;

    public QunfaChatDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        // The layout is set only after show(), because an AlertDialog installs its own content on
        // first show and would replace it otherwise.
        window.setContentView(R.layout.qunfachat_dialog);
        //清除标志后，对话框可以获取焦点并弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //软键盘初始隐藏，弹出时调整布局大小
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        send_text = (EditText) window.findViewById(R.id.send_text);
        title_text = (TextView) window.findViewById(R.id.title_text);
        send_btn = (Button) window.findViewById(R.id.send_btn);
    }

    /**
     * 设置标题
     *
     * @param titleStr
     */
    public void setTitle_text(String titleStr) {
        this.title_text.setText(titleStr);
    }

    /**
     * 发送按钮
     *
     * @param Listener
     */
    public void setCancelButtonOnClickListener(View.OnClickListener Listener) {
        // Attaches to the send button, the only button this dialog has, whatever the method name
        // says.
        send_btn.setOnClickListener(Listener);
    }

    /**
     * 获取editText中的内容
     *
     * @return
     */
    public String getSendDetail() {
        // The text is returned as typed, without trimming, so an untouched field gives an empty
        // string.
        String text = send_text.getText().toString();
        return text;
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
