/*
 * Easing curve (x−1)^5+1: 0→0, 0.5→0.96875, 1→1, so motion starts fast and settles slowly.
 */
package com.taobao.wireless.life;

import android.view.animation.Interpolator;

final class EaseOutQuartInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float input) {
        float t = input - 1.0f;
        return t * (t * t * t * t) + 1.0f;
    }
}
