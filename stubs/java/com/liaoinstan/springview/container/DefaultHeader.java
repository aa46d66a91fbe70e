// Stand-in for the SpringView library (not served by a registry): only the members this app calls; a pull-to-refresh container.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain text header: "正在刷新...".
 */
public class DefaultHeader extends BaseHeader {

    private final TextView view;

    public DefaultHeader(Context context) {
        view = label(context, "正在刷新...");
    }

    /** A centred, padded line of text; DefaultFooter shows one too. */
    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        return view;
    }

    @Override
    public View getView(ViewGroup parent) {
        return view;
    }
}
