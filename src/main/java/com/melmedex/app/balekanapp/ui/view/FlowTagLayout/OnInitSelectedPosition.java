/*
 * Callback asked, per position, whether that tag starts selected.
 */
package com.melmedex.app.balekanapp.ui.view.FlowTagLayout;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
