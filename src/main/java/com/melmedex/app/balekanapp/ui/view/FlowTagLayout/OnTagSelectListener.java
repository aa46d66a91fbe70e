/*
 * Callback given the layout and the list of selected positions.
 */
package com.melmedex.app.balekanapp.ui.view.FlowTagLayout;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);

}
