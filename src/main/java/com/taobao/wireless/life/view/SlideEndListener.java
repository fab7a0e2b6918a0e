/*
 * Forwards the end of a slide animation to SlideIndexView's stateListener as onSlideEnd and
 * ignores start and repeat; stateListener must be set before the animation ends.
 */
package com.taobao.wireless.life.view;

import android.view.animation.Animation;

/**
 * 滑动结束事件动作处理器
 * @see SlideIndexView
 */
final class SlideEndListener implements Animation.AnimationListener {

    final SlideIndexView view;

    SlideEndListener(SlideIndexView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.stateListener.onSlideEnd();

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
