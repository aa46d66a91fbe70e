/*
 * Single-choice list dialog. The constructor maps each entry of list to its "name" value, shows
 * the names as radio rows in CHOICE_MODE_SINGLE and checks position 0. OK dismisses, then passes
 * getSelectItem() as the "which" argument of onOKButtonListener; Cancel only dismisses. Positions
 * follow the order of list, so the caller indexes its own list with the result.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单选对话框：列出每项的 "name"，默认选第一项；点"确定"关闭并回调，
 * 调用方用 getSelectItem() 取选中的位置（与传入的 list 对应）。
 */
public class SingleChoiceDialog extends Dialog {

    private TextView choice_title;
    private ListView choice_list;
    private DialogInterface.OnClickListener onOKButtonListener;

    public SingleChoiceDialog(Context context, List<Map<String, String>> list) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.d_single_choice);
        choice_title = (TextView) findViewById(R.id.choice_title);
        choice_list = (ListView) findViewById(R.id.choice_list);
        List<String> names = new ArrayList<>();
        // A null list gives an empty list with nothing checked; getSelectItem then returns
        // ListView.INVALID_POSITION (-1).
        if (list != null) {
            for (Map<String, String> map : list) {
                names.add(MapUtil.getString(map, "name"));
            }
        }
        choice_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        choice_list.setAdapter(new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_single_choice, names));
        if (names.size() > 0) {
            // Checking the first row means OK without a tap yields 0 rather than -1.
            choice_list.setItemChecked(0, true);
        }
        findViewById(R.id.choice_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first still leaves the ListView's checked state intact, so
                // getSelectItem reads the right position inside the callback.
                dismiss();
                if (onOKButtonListener != null) {
                    onOKButtonListener.onClick(SingleChoiceDialog.this, getSelectItem());
                }
            }
        });
        findViewById(R.id.choice_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // 标题显示在自己的布局里（对话框样式无标题栏）
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // choice_title is assigned in the constructor, so this works only once construction has
        // finished.
        choice_title.setText(title);
    }

    public void setOnOKButtonListener(DialogInterface.OnClickListener listener) {
        this.onOKButtonListener = listener;
    }

    public int getSelectItem() {
        // In single-choice mode this is the one checked row, or -1 when none is checked.
        return choice_list.getCheckedItemPosition();
    }
}
