/*
 * Static factories for 200 ms animations that slide a view vertically by its own height, in or out
 * of its laid-out position, plus one rotation loaded from the tip resource. Each translate factory
 * builds a new object per call, so separate views never share animation state. All offsets are
 * relative to the animated view's height, so the distance adapts to any view size.
 */
package com.melmedex.app.balekanapp.util.MediaPlayerUtil;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.melmedex.app.balekanapp.R;

/**
 * 平移与旋转动画
 */
public class AnimationUtil {
    private static final String TAG = AnimationUtil.class.getSimpleName();


    /**
     * 从上方向下平移到原位置
     *
     * @return
     */
    public static TranslateAnimation moveToViewBottom() {
        // Y runs from -1.0 to 0.0 of the view's own height: a 100 px tall view starts 100 px above
        // its place and ends there, sliding down into position.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        mHiddenAction.setDuration(200);
        return mHiddenAction;
    }

    /**
     * 从原位置向上平移
     *
     * @return
     */
    public static TranslateAnimation moveToViewLocation() {
        // Y runs from 0.0 to -1.0: a 100 px view rises 100 px out of place; unless the caller sets
        // fill-after or hides it, the view snaps back when the animation ends.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(200);//设置动画持续时间
        return mHiddenAction;

    }


    /**
     * 底部向上平移
     *
     * @return
     */
    public static TranslateAnimation moveToViewdownToUp() {
        // Y runs from +1.0 to 0.0: a 100 px view starts 100 px below its place and rises into it.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        mHiddenAction.setDuration(200);
        return mHiddenAction;
    }

    /**
     * 从原位置向下平移
     *
     * @return
     */
    public static TranslateAnimation moveToViewupToDwon() {
        // Y runs from 0.0 to +1.0: the view drops by its full height, for example 100 px for a 100
        // px view.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);


        mHiddenAction.setDuration(200);
        return mHiddenAction;
    }

    /**
     * 旋转
     *
     * @return
     */
    public static Animation moveToViewRotate(Context c) {
        Animation operatingAnim = AnimationUtils.loadAnimation(c, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator replaces the one from the XML or the default easing, so the
        // rotation keeps a constant speed.
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }

}
