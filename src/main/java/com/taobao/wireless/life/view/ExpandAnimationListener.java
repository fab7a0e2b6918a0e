/*
 * Animation listener for CommodityBrowseView's expand. The mask shows while the animation runs. At
 * the end the large scroll view takes the normal one's place at scroll offset scrollY, the normal
 * list is reset and the mode becomes 2. Then scaleImage is placed over the target rectangle inside
 * the large view.
 */
package com.taobao.wireless.life.view;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class ExpandAnimationListener implements Animation.AnimationListener {
    final CommodityBrowseView owner;
    final int scrollY;
    final Rect targetRect;
    final int leftOffset;
    final int topOffset;
    final int extraTop;
    final int margin;

    ExpandAnimationListener(final CommodityBrowseView owner, int scrollY, Rect rect, int leftOffset,
                    int topOffset, int extraNew, int margin) {
        this.owner = owner;
        this.scrollY = scrollY;
        targetRect = rect;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.extraTop = extraNew;
        this.margin = margin;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.scrollMask.setVisibility(View.INVISIBLE);
        owner.bigScrollView.startLoading();
        // The scroll is applied with both setScrollTop and scrollTo before the view is shown. The
        // topMargin below reads getScrollTop only after this call.
        owner.bigScrollView.setScrollTop(scrollY);
        String message = "big to scroll " + scrollY;
        owner.bigScrollView.scrollTo(0, scrollY);
        owner.bigScrollView.setVisibility(View.VISIBLE);
        owner.normalScrollView.setVisibility(View.INVISIBLE);
        owner.normalScrollView.resetList();
        owner.currentMode = 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = targetRect.left + leftOffset;
        params.topMargin = targetRect.top - owner.bigScrollView.getScrollTop() + topOffset + extraTop;
        // Width loses 4 × margin and height loses 2 × margin. For example, a 300 × 200 rectangle
        // with margin 5 gives 280 × 190.
        params.width = targetRect.width() - margin * 4;
        params.height = targetRect.height() - (margin * 2);
        owner.scaleImage.setLayoutParams(params);
        // Opacity stays at 1.0 for the whole 500 ms run.
        AlphaAnimation alpha = new AlphaAnimation(1f, 1f);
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
