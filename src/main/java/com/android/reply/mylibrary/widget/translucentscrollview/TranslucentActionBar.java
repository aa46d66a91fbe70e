/*
 * Title bar built entirely in code: a vertical layout whose first child is a hidden status bar
 * spacer and whose second is a 48dp row. The row holds a clickable left group, a centered title
 * and a clickable right group. setData fills the row and wires clicks to an
 * ActionBarClickListener. setNeedTranslucent must be called before setStatusBarHeight, because the
 * spacer only grows once the translucent flag is set. When the bar is given to
 * TranslucentScrollView.setTransView, its background then follows the scroll position.
 */
package com.android.reply.mylibrary.widget.translucentscrollview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.reply.mylibrary.widget.translucentscrollview.listener.ActionBarClickListener;

/**
 * 标题栏：左边图标/文字，中间标题，右边文字/图标。
 * setNeedTranslucent 后背景透明，并在上方留出状态栏高度（配合全屏页面和 TranslucentScrollView）。
 */
public class TranslucentActionBar extends LinearLayout {

    /**
     * Public so callers can change the title's text or style directly, outside setData.
     */
    public TextView tvTitle;
    private View statusBar;
    private LinearLayout layLeft, layRight;
    private ImageView ivLeft, ivRight;
    private TextView tvLeft, tvRight;
    /**
     * Set only by setNeedTranslucent and never cleared; it gates setStatusBarHeight.
     */
    private boolean needTranslucent;

    public TranslucentActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Sizes are given in dp and converted with the screen density. At density 3, the 12dp
        // padding becomes 36px and the 24dp icons 72px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        int icon = (int) (24 * density);

        // 状态栏占位，透明模式下才显示
        statusBar = new View(context);
        statusBar.setVisibility(GONE);
        // Added first, with height 0, so it sits above the bar; setStatusBarHeight later gives it
        // a real height.
        addView(statusBar, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        RelativeLayout bar = new RelativeLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));

        // 左边
        layLeft = new LinearLayout(context);
        layLeft.setOrientation(HORIZONTAL);
        layLeft.setGravity(Gravity.CENTER_VERTICAL);
        layLeft.setPadding(pad, 0, pad, 0);
        ivLeft = new ImageView(context);
        ivLeft.setVisibility(GONE);
        layLeft.addView(ivLeft, new LayoutParams(icon, icon));
        tvLeft = newText(context, 15);
        tvLeft.setVisibility(GONE);
        layLeft.addView(tvLeft);
        // Each side group fills the bar height, so its whole padded area, not just the icon or
        // text, receives the clicks set in setData.
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(layLeft, leftLp);

        // 标题
        tvTitle = newText(context, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The title is centered in the whole bar rather than between the side groups, so its width
        // is capped at 220dp and long titles end in an ellipsis. This limits how far it can reach
        // toward the sides.
        tvTitle.setMaxWidth((int) (220 * density));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(tvTitle, titleLp);

        // 右边
        layRight = new LinearLayout(context);
        layRight.setOrientation(HORIZONTAL);
        layRight.setGravity(Gravity.CENTER_VERTICAL);
        layRight.setPadding(pad, 0, pad, 0);
        tvRight = newText(context, 15);
        tvRight.setVisibility(GONE);
        // The right group puts text before the icon, mirroring the left group's icon-then-text
        // order.
        layRight.addView(tvRight);
        ivRight = new ImageView(context);
        ivRight.setVisibility(GONE);
        layRight.addView(ivRight, new LayoutParams(icon, icon));
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(layRight, rightLp);
    }

    /**
     * Shared text style for the title and both side labels. The size is in sp, so it follows the
     * user's font scale.
     */
    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /**
     * 设置标题栏内容
     *
     * @param strTitle   标题
     * @param resIdLeft  左边图标，0 为不显示
     * @param strLeft    左边文字，空为不显示
     * @param resIdRight 右边图标，0 为不显示
     * @param strRight   右边文字，空为不显示
     * @param listener   左右点击回调
     */
    public void setData(String strTitle, int resIdLeft, String strLeft, int resIdRight, String strRight,
                        final ActionBarClickListener listener) {
        tvTitle.setText(strTitle == null ? "" : strTitle);

        // Each side icon and label is shown independently, so a side can show an icon, text, both
        // or nothing. A 0 resource id or an empty string hides that piece, which lets one bar be
        // reused with different data.
        if (resIdLeft != 0) {
            ivLeft.setImageResource(resIdLeft);
            ivLeft.setVisibility(VISIBLE);
        } else {
            ivLeft.setVisibility(GONE);
        }
        tvLeft.setText(strLeft);
        tvLeft.setVisibility(TextUtils.isEmpty(strLeft) ? GONE : VISIBLE);

        if (resIdRight != 0) {
            ivRight.setImageResource(resIdRight);
            ivRight.setVisibility(VISIBLE);
        } else {
            ivRight.setVisibility(GONE);
        }
        tvRight.setText(strRight);
        tvRight.setVisibility(TextUtils.isEmpty(strRight) ? GONE : VISIBLE);

        // Listeners are attached only when one is given. A later call with null leaves any earlier
        // click handlers attached.
        if (listener != null) {
            layLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLeftClick();
                }
            });
            layRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightClick();
                }
            });
        }
    }

    /**
     * 透明模式：背景透明（由 TranslucentScrollView 按滚动改变），上方留出状态栏。
     */
    public void setNeedTranslucent() {
        // Replaces the white background set in initView; the flag is what lets setStatusBarHeight
        // take effect.
        needTranslucent = true;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏高度，透明模式下用来在上方留空。
     */
    public void setStatusBarHeight(int statusBarHeight) {
        // Ignored before setNeedTranslucent and for non-positive heights. In those cases the
        // spacer stays hidden and the bar keeps its normal height.
        if (!needTranslucent || statusBarHeight <= 0) {
            return;
        }
        // The spacer was added with LinearLayout params, so the cast holds; reassigning the params
        // triggers a new layout.
        LayoutParams lp = (LayoutParams) statusBar.getLayoutParams();
        lp.height = statusBarHeight;
        statusBar.setLayoutParams(lp);
        statusBar.setVisibility(VISIBLE);
    }
}
