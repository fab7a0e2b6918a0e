/*
 * Computes (t − 1)^5 + 1. For example, t = 0 gives 0, t = 0.5 gives 0.96875 and t = 1 gives 1.
 */
package com.taobao.wireless.life.view;

import android.view.animation.Interpolator;

/* 动画插值器，用于过渡曲线的生成。 */
	final class QuinticInterpolator implements Interpolator {
		/**
		 * t:过去的时间与整个动画时间的百分比,0.0-1.0 此处为五次方缓出曲线
		 * 
		 */
		@Override
		public final float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	}
