/*
 * Wraps a BaseActivity so callers can put a drawable and a click listener on its right or left
 * title bar button, and holds a label string that starts empty until setLabel replaces it.
 */
package com.taobao.wireless.life;

import android.view.View;

public final class ActivityClickBinder
{
    final BaseActivity activity;
    String label;

    public ActivityClickBinder(BaseActivity hostActivity)
    {
        this.activity = hostActivity;
        this.label = "";
    }

    /**
     * Binds the right button; ThreadDetailCallback places the delete button through this method.
     */
    public final void bindClickListener(int drawableResId, View.OnClickListener listener)
    {
        this.activity.setRightButton(drawableResId, listener);
    }

    public final void setLabel(String text)
    {
        this.label = text;
    }

    public final void bindSecondaryClickListener(int drawableResId, View.OnClickListener listener)
    {
        this.activity.setLeftButton(drawableResId, listener);
    }
}
