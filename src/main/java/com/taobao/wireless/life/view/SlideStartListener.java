/*
 * Forwards the start of a slide animation to SlideIndexView's stateListener as onSlideStart and
 * ignores end and repeat; stateListener must be set before the animation starts.
 */
package com.taobao.wireless.life.view;

import android.view.animation.Animation;

/**
 * 滑动开始事件监听器
 * @see SlideIndexView
 */
final class SlideStartListener implements Animation.AnimationListener {

    final  SlideIndexView view;
    
    
    SlideStartListener(SlideIndexView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.stateListener.onSlideStart();

    }

   
}
