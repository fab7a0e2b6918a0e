/*
 * Animation listener for CommodityBrowseView's collapse. The scroll mask is visible while the
 * animation runs. At the end the view switches to mode 1, and scaleImage is placed over the target
 * rectangle, offset by the normal scroll view's scroll position.
 */
package com.taobao.wireless.life.view;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class CollapseAnimationListener implements Animation.AnimationListener {
    final CommodityBrowseView owner;
    final Rect targetRect;
    final int leftOffset;
    final int widthPadding;
    final int topOffset;
    final int extraTop;

    CollapseAnimationListener(final CommodityBrowseView owner, Rect rect, int leftOffset,
            int widthPadding, int topOffset, int extraTop) {
        this.owner = owner;
        this.targetRect = rect;
        this.leftOffset = leftOffset;
        this.widthPadding = widthPadding;
        this.topOffset = topOffset;
        this.extraTop = extraTop;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.scrollMask.setVisibility(View.INVISIBLE);
        owner.currentMode = 1;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Cells at the left edge lose 2 × widthPadding in width and all others lose 4 ×. For
        // example, width 300 with padding 5 gives 290 or 280.
        if (targetRect.left == 0) {
            params.leftMargin = targetRect.left + leftOffset;
            params.width = targetRect.width() - widthPadding * 2;
        } else {
            params.leftMargin = targetRect.left + leftOffset;
            params.width = targetRect.width() - widthPadding * 4;
        }
        // The rectangle's top is shifted by the current scroll. For example, top 400, scroll 150,
        // topOffset 20 and extraTop 10 give a top margin of 280.
        params.topMargin = targetRect.top - owner.normalScrollView.getScrollTop() + topOffset + extraTop;
        params.height = targetRect.height() - widthPadding * 2;
        owner.scaleImage.setLayoutParams(params);

        // Alpha stays at 1.0, so the image stays fully opaque through the 500 ms run.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
        alpha.setDuration(500);
        owner.scaleImage.startAnimation(alpha);
        owner.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.scrollMask.setVisibility(View.VISIBLE);
    }

}
