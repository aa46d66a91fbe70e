// Stand-in for the SpringView library (not served by a registry): only the members this app calls; a pull-to-refresh container.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain text footer: "正在加载...".
 */
public class DefaultFooter extends BaseFooter {

    private final TextView view;

    public DefaultFooter(Context context) {
        view = DefaultHeader.label(context, "正在加载...");
    }

    @Override
    public View getView(ViewGroup parent) {
        return view;
    }
}
