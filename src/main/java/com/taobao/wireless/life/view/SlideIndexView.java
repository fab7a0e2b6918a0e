/*
 * Slide-in index panel with one card per PageInfo, each card holding a title and an indicator
 * image. onFinishInflate must run before any use, because it finds the card container and loads
 * the show and hide animations. setIndexItems then builds the cards. currentIndicator tracks the
 * visible indicator and moves on card clicks or setSelectedIndex calls. Clicks pass the card's
 * position to the select listener.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.PageInfo;

import java.util.List;

public class SlideIndexView extends LinearLayout implements View.OnClickListener {
	Animation inAnimation;
	Animation hide;
	SlideAnimationCallback stateListener;
	View currentIndicator;
	private LinearLayout indexLayout = null;
	private OnIndexChangedListener selectListener = null;
	private Context context;

	public SlideIndexView(Context context) {
		this(context, null);
	}

	public SlideIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Each show creates and enters a statistics page named after this class.
	 */
	public final void show2() {
		this.startAnimation(inAnimation);
		this.setVisibility(View.VISIBLE);
		TBS.Page.create(this.getClass().getName(), "catalog");
		TBS.Page.enter(this.getClass().getName());
	}

	/**
	 * index must name an existing card, and setIndexItems must have run first so that
	 * currentIndicator is set.
	 */
	public final void setSelectedIndex(int index) {
		currentIndicator.setVisibility(View.INVISIBLE);
		View indicator = (ImageView) indexLayout
				.getChildAt(index)
				.findViewById(
						getResources().getIdentifier("indicator", "id",
								getContext().getPackageName()));
		indicator.setVisibility(View.VISIBLE);
		currentIndicator = indicator;
	}

	public final void setSelectListener(OnIndexChangedListener listener) {
		selectListener = listener;
	}

	public final void setStateListener(SlideAnimationCallback stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Cards are added to indexLayout in list order. With an empty list no card is added and
	 * currentIndicator stays unset.
	 */
	public final void setIndexItems(List<PageInfo> items) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			View card = inflate(
					context,
					getResources().getIdentifier("index_item", "layout",
							getContext().getPackageName()), null);
			// Only the first card starts with its indicator visible.
			if (i == 0) {
				View indicator = (ImageView) card.findViewById(getResources()
						.getIdentifier("indicator", "id",
								getContext().getPackageName()));
				indicator.setVisibility(View.VISIBLE);
				currentIndicator = indicator;
			}
			TextView name = (TextView) card.findViewById(getResources()
					.getIdentifier("name", "id", getContext().getPackageName()));
			indexLayout.addView(card);
			String title = items.get(i).getTitle();
			// A null or empty title falls back to the app_name string.
			if (title == null || title.length() == 0) {
				title = getResources().getString(
						getResources()
								.getIdentifier("app_name", "string",
										context.getPackageName()));

			}
			name.setText(title);
			// onClick reports this position tag to the select listener.
			card.setTag(i);
			card.setOnClickListener(this);
		}
	}

	public final void hide() {
		this.startAnimation(hide);
		this.setVisibility(View.GONE);
	}

	/**
	 * Any state other than VISIBLE, including INVISIBLE, shows the panel.
	 */
	public final void toggle() {
		if (getVisibility() == View.VISIBLE)
			hide();
		else
			show2();
	}

	@Override
	public void onClick(View v) {
		// Without a select listener, a click moves no indicator and logs nothing.
		if (selectListener != null) {
			TBS.Page.ctrlClicked(CT.Button, "catalog_page_channel");
			currentIndicator.setVisibility(View.INVISIBLE);
			View indicator = (ImageView) v
					.findViewById(getResources().getIdentifier("indicator",
							"id", getContext().getPackageName()));
			indicator.setVisibility(View.VISIBLE);
			currentIndicator = indicator;
			selectListener.onIndexChanged((Integer) v.getTag());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views and animations are found by resource name at runtime through getIdentifier.
		indexLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("index_layout", "id",
						getContext().getPackageName()));

		inAnimation = AnimationUtils
				.loadAnimation(
						context,
						getResources().getIdentifier("index_view_in", "anim",
								context.getPackageName()));
		hide = AnimationUtils.loadAnimation(context, getResources()
				.getIdentifier("index_view_out", "anim",
						context.getPackageName()));
        
		inAnimation.setAnimationListener(new SlideStartListener(this));
        hide.setAnimationListener(new SlideEndListener(this));

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
