package com.telvebex.paddc.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.telvebex.paddc.R;

/**
 * 通用闪烁动画工具类
 * 支持任意 View 闪烁（Button/ImageView/TextView 等）
 * 支持闪烁次数控制（小于 1 时按 1 次处理）
 */
public class FlashAnimationUtils {

    // 默认配置
    private static final long DEFAULT_DURATION = 300; // 单次闪烁时长(ms)
    private static final float FLASH_START_ALPHA = 1.0f; // 开始透明度（正常）
    private static final float FLASH_END_ALPHA = 0.2f; // 结束透明度（闪烁时最淡）

    /**
     * 开始View闪烁（使用默认配置）
     * @param view 要闪烁的View（如Button/ImageView/TextView）
     * @param flashCount 闪烁次数（小于 1 时闪烁 1 次）
     */
    public static void flash(View view, int flashCount) {
        // The defaults give 300 ms per flash, with alpha going 1.0 to 0.2 and back to 1.0.
        flashWithParams(view, flashCount, DEFAULT_DURATION, FLASH_START_ALPHA, FLASH_END_ALPHA);
    }

    /**
     * 开始View闪烁（自定义参数）
     * @param view 要闪烁的View
     * @param flashCount 闪烁次数（小于 1 时闪烁 1 次）
     * @param duration 单次闪烁时长(ms)
     * @param startAlpha 开始透明度（0.0-1.0）
     * @param endAlpha 结束透明度（0.0-1.0）
     */
    public static void flashWithParams(View view, int flashCount, long duration, float startAlpha, float endAlpha) {
        // 1. 检查是否已存在动画，有则先停止
        cancelFlash(view);

        // 2. 转换为动画的重复次数：每次播放闪烁一次 → 重复次数 = max(闪烁次数-1, 0)
        // 例如：flashCount=3 → repeatCount=2（总闪烁3次）；flashCount=1 → repeatCount=0（闪烁1次）
        int actualRepeatCount = Math.max(flashCount - 1, 0);

        // 3. 创建alpha动画（闪烁效果核心）
        ObjectAnimator flashAnim = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha, startAlpha);
        // Each run dims and returns within duration. For example, flashCount 3 at 300 ms takes
        // about 900 ms.
        flashAnim.setDuration(duration);
        flashAnim.setRepeatCount(actualRepeatCount); // 使用转换后的次数
        // The keyframes are symmetric, so reversed runs follow the same path.
        flashAnim.setRepeatMode(ObjectAnimator.REVERSE); // 反向重复

        // 4. 动画结束时恢复完全不透明（避免透明度停留在调整后的值）
        flashAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Always resets to 1.0, not to a custom startAlpha.
                view.setAlpha(FLASH_START_ALPHA); // 恢复完全不透明
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(FLASH_START_ALPHA); // 取消时也恢复
            }
        });

        // 5. 启动动画并保存引用（方便后续停止）
        flashAnim.start();
        // Stored under this id so cancelFlash can find it. Nothing else may use the same tag on
        // this view, because cancelFlash casts it.
        view.setTag(R.id.flash_anim_tag, flashAnim);
    }

    /**
     * 停止View闪烁（外部可手动调用）
     * @param view 要停止闪烁的View
     */
    public static void cancelFlash(View view) {
        ObjectAnimator anim = (ObjectAnimator) view.getTag(R.id.flash_anim_tag);
        // An animation that has already ended is not cancelled, but alpha is still forced back to
        // 1.0 below.
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
        // 强制恢复完全不透明
        view.setAlpha(FLASH_START_ALPHA);
    }
}
