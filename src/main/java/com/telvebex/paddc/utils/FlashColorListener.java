/*
 * Animator listener that sets a text color on a view when an animation ends or is cancelled, so
 * the final color is the same either way. Only TextView and AppCompatTextView receive the color;
 * any other view, or a null view, fails the instanceof checks and is left unchanged.
 */
package com.telvebex.paddc.utils;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

class FlashColorListener implements Animator.AnimatorListener {

    /**
     * Both must be assigned before the animation ends; color is the int passed to setTextColor.
     */
    public int color;
    public View view;

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view instanceof AppCompatTextView) {
            ((AppCompatTextView) view).setTextColor(color);
        } else if (view instanceof TextView) {
            ((TextView)view).setTextColor(color);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (view instanceof AppCompatTextView) {
            ((AppCompatTextView) view).setTextColor(color);
        } else if (view instanceof TextView) {
            ((TextView)view).setTextColor(color);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

}
