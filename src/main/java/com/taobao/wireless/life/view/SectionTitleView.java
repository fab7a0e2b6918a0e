/*
 * Section header that inflates R.layout.section_title into itself and, when XML attributes are
 * given, styles the title text and the two side views "text_left" and "text_right" from
 * ThemeAttrs.tabAttrs.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.theme.res.ThemeAttrs;
import com.taobao.wireless.wht.a282.R;

public class SectionTitleView extends LinearLayout {
	public SectionTitleView(Context context) {
		this(context, null);
	}

	public SectionTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.section_title, this);
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					ThemeAttrs.tabAttrs);
			// Index 0 is the side-line color, 1 the text color and 2 the title; both colors fall
			// back to the same default when unset.
			int lineColor = array.getColor(0, 0x5c0a08);
			int textColor = array.getColor(1, 0x5c0a08);
			String textTitle = array.getString(2);
			TextView textView = (TextView) findViewById(R.id.text);
			textView.setText(textTitle);
			textView.setTextColor(textColor);
			findViewById(R.id.text_left).setBackgroundColor(lineColor);
			findViewById(R.id.text_right).setBackgroundColor(lineColor);
		}
	}

	public final void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.text);
		titleView.setText(title);
	}
}
