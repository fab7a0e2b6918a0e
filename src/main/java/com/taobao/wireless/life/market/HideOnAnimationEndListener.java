/*
 * Animation listener that makes a given text view invisible once its animation ends; start and
 * repeat events are ignored.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class HideOnAnimationEndListener implements Animation.AnimationListener {

    final CommodityInforActivityTaoke owner;

    final TextView target;

    HideOnAnimationEndListener(CommodityInforActivityTaoke owner, TextView target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the view's space in the layout, so the views around it do not shift when
        // it hides.
        target.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

}
