/*
 * Callback given the layout, the clicked tag view and its position.
 */
package com.melmedex.app.balekanapp.ui.view.FlowTagLayout;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
