/*
 * Plays the loading_anim background as an AnimationDrawable. The animation starts when the view is
 * constructed, restarts whenever the view becomes VISIBLE, and stops when it is hidden or
 * detached. stopAnimation clears the cached drawable, so the next start reads the background
 * again.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taobao.wireless.wht.a282.R;

public class GifView extends ImageView {
	AnimationDrawable animation;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.loading_anim);
		startAnimation();
	}

	public final void stopAnimation() {
		if (animation != null) {
			animation.stop();
			animation = null;
		}
	}
	
	public final void startAnimation() {
		if (animation == null) {
			// The cast requires the background to be an AnimationDrawable.
			animation = (AnimationDrawable) getBackground();
		}
		
		animation.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if (visibility == View.VISIBLE) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}
}
