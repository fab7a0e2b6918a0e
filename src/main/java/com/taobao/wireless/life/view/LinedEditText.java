/*
 * An EditText that draws a ruled line under each line of text and keeps drawing lines below the
 * text until there are at least minLines lines. The lines are drawn before the text, so the text
 * appears on top of them.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
	private Rect lineBounds;

	private Paint linePaint;

	private int minLines = 10;

	public LinedEditText(Context context) {
		super(context);
		initPaint();
	}

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LinedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		lineBounds = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xffe1e5eb);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int count = this.getLineCount();
		final Rect lineBounds = this.lineBounds;
		final Paint p = this.linePaint;
		int bottom = 0;

		for (int index = 0; index < count; index++) {
			// getLineBounds returns the baseline of the line, so each rule sits 10 px below its
			// baseline.
			bottom = this.getLineBounds(index, lineBounds);
			canvas.drawLine(lineBounds.left, bottom + 10, lineBounds.right, bottom + 10, p);
		}

		// 如果输入框的内容行数少于输入框的高度，
		// 所以在空白的地方也要画上分割线
		// 画线的坐标与输入框的内容对齐
		if (count < minLines) {
			// The extra rules continue one line height apart below the last baseline. With 3 text
			// lines and minLines 10, 7 more rules are drawn.
			for (int index = 0; index < minLines - count; index++) {
				int y = bottom + this.getLineHeight() * (1 + index);
				canvas.drawLine(lineBounds.left, y + 10, lineBounds.right, y + 10, p);
			}
		}

		super.onDraw(canvas);
	}
}
