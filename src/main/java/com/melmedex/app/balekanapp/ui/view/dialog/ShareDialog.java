/*
 * Bottom-anchored, full-width dialog that lists share targets in a grid and shows itself as soon
 * as it is built. The constructor builds one map per target with its label under "ItemText" and
 * binds the maps through SimpleAdapter. Callers attach listeners afterwards. The item listener's
 * position follows ITEM_TEXTS order, and no sharing is done here.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.melmedex.app.balekanapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享对话框：列出分享目标，点击把该项（HashMap，"ItemText" 为目标名）交给调用方；本身不分享。
 * 构造即显示。
 */
public class ShareDialog extends Dialog {

    /**
     * Order defines grid position: position 0 is the first entry. Adding an entry adds a grid cell
     * with no other change.
     */
    private static final String[] ITEM_TEXTS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};

    private GridView share_grid;
    private Button cancel_btn;

    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.d_share_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (String text : ITEM_TEXTS) {
            HashMap<String, Object> item = new HashMap<>();
            // The key must match the "from" array given to SimpleAdapter below, or the cell text
            // stays empty.
            item.put("ItemText", text);
            items.add(item);
        }
        share_grid = (GridView) findViewById(R.id.share_grid);
        share_grid.setAdapter(new SimpleAdapter(context, items, R.layout.d_share_item,
                new String[]{"ItemText"}, new int[]{R.id.share_item_text}));
        cancel_btn = (Button) findViewById(R.id.share_cancel_btn);
        // The cancel button does nothing until setCancelButtonOnClickListener is called. The code
        // never dismisses on cancel, so that listener must dismiss the dialog itself if it should
        // close.
        show();
    }

    /**
     * 取消按钮
     */
    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancel_btn.setOnClickListener(listener);
    }

    /**
     * 选中分享目标
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // In the listener, parent.getItemAtPosition(position) returns that item's HashMap.
        share_grid.setOnItemClickListener(listener);
    }
}
