/*
 * Cuts its text to the maxLines limit with a trailing "..." at draw time. onTextChanged keeps the
 * full text and flags a recheck. onDraw measures the kept text with a StaticLayout built from the
 * current width, padding and line spacing, shortens it, and sets the result with settingText
 * raised so that the change doesn't replace the kept text.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class EllipsizingTextView extends TextView {

    @SuppressWarnings("unchecked")
    private final List ellipsizeListeners = new ArrayList();
    private boolean ellipsized;
    /**
     * -1 means no limit, so onDraw leaves the text whole.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1f;
    private float lineSpacingExtra = 0f;
    private boolean settingText;
    private String fullText;

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    /**
     * Uses the view's current width, so it gives real line counts only after layout, as in onDraw.
     */
    private Layout buildLayout(String text) {
        return new StaticLayout(text, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        needsEllipsize = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept because buildLayout must measure with the same spacing the view draws with.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            boolean wasEllipsized = ellipsized;

            boolean ellipsized = false;

            // Turns off TextView's own ellipsizing so the text isn't cut a second time.
            super.setEllipsize(null);
            int maxLines = this.maxLines;
            String text = fullText;
            if (maxLines != -1) {
                Layout layout = this.buildLayout(text);
                if (layout.getLineCount() > maxLines) {
                    // Keeps everything up to the end of the last allowed line; with maxLines 2
                    // that is getLineEnd(1).
                    text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();

                    // Drops the last word until the text plus "..." fits; a single remaining word
                    // stays as it is.
                    while (buildLayout(text + "...").getLineCount() > maxLines) {
                        int lastSpace = text.lastIndexOf(' ');
                        if (lastSpace == -1) {
                            break;
                        }
                        text = text.substring(0, lastSpace);
                    }
                    // Also removes the last character before the dots, so "one two" becomes "one
                    // tw...".
                    text = text.substring(0, text.length()-1) + "...";
                    ellipsized = true;
                }
            }
            // Skipping an identical setText avoids an extra text-change pass.
            if (!text.equals(getText())) {
                settingText = true;
                try {
                    setText(text);
                }
                finally {
                    settingText = false;
                }
            }

            needsEllipsize = false;
            if (ellipsized != wasEllipsized) {
                this.ellipsized = ellipsized;
                Iterator iterator = ellipsizeListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int after) {
        super.onTextChanged(text, start, before, after);
        if (!settingText) {
            fullText = text.toString();
            needsEllipsize = true;
        }
    }

    private boolean needsEllipsize;

    /**
     * Ignored; the text is ellipsized in onDraw.
     */
    @Override
    public void setEllipsize(@SuppressWarnings("unused") TextUtils.TruncateAt where) {
    }
}
