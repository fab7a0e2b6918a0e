/*
 * Wraps the progress_bar GifView and keeps its animation in step with this view's visibility. The
 * animation is synced once when inflation finishes and again on every setVisibility call.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.wireless.wht.a282.R;

public class LoadingView extends RelativeLayout {
	private GifView progressBar;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		progressBar = (GifView) findViewById(R.id.progress_bar);

		if (getVisibility() == VISIBLE) {
			progressBar.startAnimation();
		} else {
			progressBar.stopAnimation();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// This relies on progressBar, which is only set in onFinishInflate.
		super.setVisibility(visibility);

		if (visibility == VISIBLE) {
			progressBar.startAnimation();
		} else {
			progressBar.stopAnimation();
		}
	}
}
