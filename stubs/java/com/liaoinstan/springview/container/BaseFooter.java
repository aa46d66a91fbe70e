// Stand-in for the SpringView library (not served by a registry): only the members this app calls; a pull-to-refresh container.
package com.liaoinstan.springview.container;

import android.view.View;
import android.view.ViewGroup;

/**
 * The view SpringView shows at its bottom while loading more.
 */
public abstract class BaseFooter {

    public abstract View getView(ViewGroup parent);
}
