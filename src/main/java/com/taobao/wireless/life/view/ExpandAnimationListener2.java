/*
 * Finishes the expansion from single-item to full-screen view in RefreshableView. The scroll mask
 * is shown while the animation runs. At its end bigBrowseView is started at vertical offset index
 * and shown, browseView2 is hidden and reset, and scaleImage is placed over the item's rectangle
 * in bigBrowseView.
 */
package com.taobao.wireless.life.view;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 全屏动画效果执行完毕时执行的动作
 * @see RefreshableView
 */
final class ExpandAnimationListener2 implements Animation.AnimationListener {
    final RefreshableView view;
    final int index,leftOffset,topOffset,heightOffset,padding;
    final Rect rect;

    
    ExpandAnimationListener2(RefreshableView view, int index, Rect rect, int leftOffset, int topOffset, int heightOffset, int padding) {
        this.view = view;
        this.index = index;
        this.rect = rect;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.heightOffset = heightOffset;
        this.padding = padding;
    }

    /**
     * Swaps to the full-screen view at the given scroll index, hides the normal view, then sets
     * currentMode 2.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        view.scrollMask.setVisibility(View.INVISIBLE);
        view.bigBrowseView.startLoading();
        // setScrollTop must come before the topMargin below, which reads getScrollTop from this
        // view.
        view.bigBrowseView.setScrollTop(index);
        view.bigBrowseView.scrollTo(0, index);
        view.bigBrowseView.setVisibility(View.VISIBLE);
        view.browseView2.setVisibility(View.INVISIBLE);
        view.browseView2.resetList();

        view.currentMode = 2; // 全屏
        RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        newLayoutParams.leftMargin = rect.left + leftOffset;
        // Subtracting the big view's scroll top gives a screen position: rect top 900, scroll top
        // 600, topOffset 40 and heightOffset 10 give 350.
        newLayoutParams.topMargin = rect.top - view.bigBrowseView.getScrollTop() + topOffset + heightOffset;
        // Unlike the collapse, four paddings come off the width whatever rect.left is, e.g. width
        // 240 and padding 5 give 220.
        newLayoutParams.width = rect.width() - padding * 4;
        newLayoutParams.height = rect.height() - padding * 2;
        view.scaleImage.setLayoutParams(newLayoutParams);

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
