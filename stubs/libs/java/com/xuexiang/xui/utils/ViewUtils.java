// Stand-in for XUI (com.xuexiang.xui): view animations (slide in/out, fade out) and small view settings.
package com.xuexiang.xui.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * k slides a view in, m slides it out, both moving in the given direction (LEFT_TO_RIGHT: in from the
 * left edge, out over the right edge); a fades a view out and hides it.
 */
public final class ViewUtils {

    public enum Direction {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP
    }

    private ViewUtils() {
    }

    /**
     * Fades the view out over the duration (ms), then makes it GONE.
     */
    public static void a(final View view, int duration, final Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Relay(listener) {
            @Override
            public void onAnimationEnd(Animation anim) {
                view.setVisibility(View.GONE);
                super.onAnimationEnd(anim);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Sets the end padding (the side of a spinner's arrow), keeping the other paddings.
     */
    public static void g(View view, int paddingEnd) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), paddingEnd, view.getPaddingBottom());
    }

    /**
     * Turns the over-scroll glow off, for views that show their own pull feedback (pull-to-refresh).
     */
    public static void j(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Shows the view and slides it in from the side it moves away from, over the duration (ms).
     */
    public static void k(View view, int duration, Animation.AnimationListener listener, Direction direction) {
        view.setVisibility(View.VISIBLE);
        float[] from = offset(direction, true);
        start(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, from[0], Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from[1], Animation.RELATIVE_TO_SELF, 0f), duration, listener);
    }

    /**
     * Slides the view out towards the direction, over the duration (ms). Its visibility is left as it is.
     */
    public static void m(View view, int duration, Animation.AnimationListener listener, Direction direction) {
        float[] to = offset(direction, false);
        start(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, to[0],
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, to[1]), duration, listener);
    }

    /**
     * @return the x and y offset, in the view's own sizes, where an incoming view starts or an outgoing
     * one ends
     */
    private static float[] offset(Direction direction, boolean incoming) {
        float sign = incoming ? -1f : 1f;
        switch (direction) {
            case LEFT_TO_RIGHT:
                return new float[]{sign, 0f};
            case RIGHT_TO_LEFT:
                return new float[]{-sign, 0f};
            case TOP_TO_BOTTOM:
                return new float[]{0f, sign};
            default:
                return new float[]{0f, -sign};
        }
    }

    private static void start(View view, Animation animation, int duration, Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setAnimationListener(new Relay(listener));
        view.startAnimation(animation);
    }

    /**
     * Passes the callbacks on to the caller's listener, which may be null.
     */
    private static class Relay implements Animation.AnimationListener {
        private final Animation.AnimationListener listener;

        Relay(Animation.AnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (listener != null) listener.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (listener != null) listener.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (listener != null) listener.onAnimationRepeat(animation);
        }
    }
}
