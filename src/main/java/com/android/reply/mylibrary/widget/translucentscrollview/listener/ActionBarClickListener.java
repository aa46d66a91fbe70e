/*
 * A callback contract with two no-argument hooks, one for a left action-bar click and one for a
 * right.
 */
package com.android.reply.mylibrary.widget.translucentscrollview.listener;

public interface ActionBarClickListener {

    public void onLeftClick();

    public void onRightClick();

}
