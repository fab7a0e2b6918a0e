/*
 * Title bar whose text view and two image buttons are found by resource name in onFinishInflate,
 * so the setters work only after that has run. Each button setter makes its button visible, sets
 * its image and attaches the listener.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleView extends RelativeLayout {
	TextView titleText;
	ImageButton rightButton;
    ImageButton leftButton;
    Context context;
	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * This class only makes the buttons visible and never hides them again.
	 */
	public final void setLeftButton(int id, OnClickListener listener) {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(id);
		leftButton.setOnClickListener(listener);
	}
	
	public final void setTitle(String title) {
		titleText.setText(title);
	}
	
	public final void setRightButton(int id, OnClickListener listener) {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(id);
		rightButton.setOnClickListener(listener);
	}
	
	@Override
	protected void onFinishInflate() {
		titleText = (TextView) findViewById(getResources()
				.getIdentifier("title_text", "id", context.getPackageName()));
		leftButton = (ImageButton) findViewById(getResources()
				.getIdentifier("title_event_left", "id",
						context.getPackageName()));
		rightButton = (ImageButton) findViewById(getResources().getIdentifier(
				"title_event_right", "id", context.getPackageName()));	
	}
}
