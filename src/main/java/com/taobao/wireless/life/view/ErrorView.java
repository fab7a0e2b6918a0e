/*
 * Shows an error panel built from the error_view layout, with an optional image, a message and up
 * to three buttons, and reports which button was pressed. The constructor reads styled attributes
 * and passes them to the public setters. Each button setter looks its button up by id, stores it
 * in a field and, when shown, registers this view as its click listener. onClick matches the
 * clicked view against those stored fields and calls the matching NetworkErrorListener method.
 * Clicks are ignored until setListener supplies a listener.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.theme.res.ThemeAttrs;
import com.taobao.wireless.wht.a282.R;

public class ErrorView extends LinearLayout implements View.OnClickListener {
	
	NetworkErrorListener listener;

	Button leftButton;
	
	Button rightButton;
	
	Button	singleButton;
	
	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls below can find them.
		inflate(context, R.layout.error_view, this);
		
		if (attrs != null) {
			// The attributes are read by index: 0 is the image, 1 the text, 2 the image's top
			// margin, 3 to 5 the show flags for the left, right and single buttons, and 6 to 8
			// their labels.
			TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.navBarAttrs);
			setImage(a.getDrawable(0), a.getDimension(2, 0));
			setText2(a.getString(1));
			
			boolean showLeft = a.getBoolean(3, false);
			boolean showRight = a.getBoolean(4, false);
			
			// The doubleButton container holds the left and right buttons, so it is hidden as a
			// whole only when neither of them is requested.
			if (!showLeft && !showRight) {
				findViewById(R.id.doubleButton).setVisibility(View.GONE);
			}
			
			boolean showSingle = a.getBoolean(5, false);
			
			if (showSingle) {
				findViewById(R.id.error_btn_single).setVisibility(View.VISIBLE);
			}
			
			setLeftButton(showLeft, a.getString(6));
			setRightButton(showRight, a.getString(7));
			setSingleButton(showSingle, a.getString(8));

			setOnClickListener(new ErrorViewClickListener(this));
		}
	}
	
	public ErrorView(Context context) {
		this(context, null);
	}
	
	/**
	 * With a null image, imageView stays null and the margin is left alone. The float margin is
	 * truncated, so 12.7f becomes 12 px.
	 */
	public final void setImage(Drawable image, float topMargin) {
		ImageView imageView = null;
		
		if (image != null) {
			imageView = (ImageView) findViewById(R.id.error_image);
			imageView.setImageDrawable(image);
		}
		
		if (imageView != null) {
			// The cast assumes the image's parent is a LinearLayout, because LayoutParams here is
			// LinearLayout.LayoutParams.
			LayoutParams lp = (LayoutParams)imageView.getLayoutParams();
			lp.topMargin = (int)topMargin;
			imageView.setLayoutParams(lp);
		}
	}
	
	public final void setListener(NetworkErrorListener l) {
		listener = l;
	} 
	
	public final void setText2(String text) {
		if (text != null) {
			((TextView) findViewById(R.id.error_text)).setText(text);
		}
	}
	
	/**
	 * The button field is stored even when the button is hidden. A hidden button gets no click
	 * listener, so it never reaches onClick.
	 */
	public final void setRightButton(boolean show, String text) {
		rightButton = (Button)findViewById(R.id.error_btn_right);
		
		if (show) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
			if (text != null) {
				rightButton.setText(text);
			}
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}
	
	public final void setLeftButton(boolean show, String text) {
		leftButton = (Button)findViewById(R.id.error_btn_left);
		
		if (show) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(this);
			if (text != null) {
				leftButton.setText(text);
			}
		} else {
			leftButton.setVisibility(View.GONE);
		}
	}
	
	public final void setSingleButton(boolean show, String text) {
		singleButton = (Button)findViewById(R.id.error_btn_single);
		
		if (show) {
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setOnClickListener(this);
			
			if (text != null) {
				singleButton.setText(text);
			}
		} else {
			singleButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Views are compared by identity, so only the three stored buttons are handled. Left calls
	 * onReload, right calls onSetNetwork and single calls onDismiss.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v.equals(leftButton)) {
				listener.onReload();
			} else if (v.equals(rightButton)) {
				listener.onSetNetwork();
			} else if (v.equals(singleButton)) {
				listener.onDismiss();
			}
		}
	}
}
