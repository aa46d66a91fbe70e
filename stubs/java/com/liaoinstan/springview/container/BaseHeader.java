// Stand-in for the SpringView library (not served by a registry): only the members this app calls; a pull-to-refresh container.
package com.liaoinstan.springview.container;

import android.view.View;
import android.view.ViewGroup;

/**
 * The view SpringView shows at its top while refreshing.
 */
public abstract class BaseHeader {

    public abstract View getView(ViewGroup parent);
}
