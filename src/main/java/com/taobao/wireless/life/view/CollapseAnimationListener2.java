/*
 * Finishes the collapse from full-screen to single-item view in RefreshableView. The scroll mask
 * is shown while the animation runs. At its end the mask is hidden, currentMode goes to 1, and
 * scaleImage is placed over the item's rectangle in browseView2. The rect and offsets given to the
 * constructor fix that placement.
 */
package com.taobao.wireless.life.view;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 还原动画结束后执行的操作
 * @see RefreshableView
 */
final class CollapseAnimationListener2 implements Animation.AnimationListener {
    final RefreshableView view;
    final Rect rect;
    final int index,padding,topOffset,heightOffset;

    
    CollapseAnimationListener2(RefreshableView view, Rect rect, int index, int padding, int topOffset, int heightOffset) {
        this.view = view;
        this.rect = rect;
        this.index = index;
        this.padding = padding;
        this.topOffset = topOffset;
        this.heightOffset = heightOffset;
    }

    /**
     * Returns to the single view mode, setting currentMode 1, and lays the frame over the item in
     * the normal view.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        view.scrollMask.setVisibility(View.INVISIBLE);
        view.currentMode = 1; // 单张
        RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Items flush with the left edge lose two paddings of width and others lose four: with
        // rect 0 to 240 and padding 5 the width is 230, and with 240 to 480 it is 220.
        if (rect.left == 0) {
            newLayoutParams.leftMargin = rect.left + index;
            newLayoutParams.width = rect.width() - padding * 2;
        } else {
            newLayoutParams.leftMargin = rect.left + index;
            newLayoutParams.width = rect.width() - padding * 4;
        }

        // Subtracting browseView2's scroll top turns the item's list position into a screen
        // position, e.g. top 900, scroll top 600 and offsets 40 and 10 give 350.
        newLayoutParams.topMargin = rect.top - view.browseView2.getScrollTop() + topOffset + heightOffset;
        newLayoutParams.height = rect.height() - padding * 2;
        view.scaleImage.setLayoutParams(newLayoutParams);

        // Holds opacity at 1 for 500 ms, so the frame's look doesn't change while it runs.
        Animation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(500);
        view.scaleImage.startAnimation(alphaAnimation);
        view.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.scrollMask.setVisibility(View.VISIBLE);
    }
}
