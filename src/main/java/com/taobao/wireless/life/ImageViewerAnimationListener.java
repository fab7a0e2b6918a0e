/*
 * Animation listener that finishes the image viewer once the animation it is attached to
 * completes; start and repeat events are ignored.
 */
package com.taobao.wireless.life;

import android.view.animation.Animation;

final class ImageViewerAnimationListener implements Animation.AnimationListener {
    final ImageViewer viewer;

    ImageViewerAnimationListener(ImageViewer viewer) {
        this.viewer= viewer;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        viewer.finish();
    }
}
