package com.taobao.wireless.life;

import android.view.View;

/**
 * Routes title-bar button bindings to the activity; bindClickListener sets the right button and
 * bindSecondaryClickListener the left one.
 */
public final class ActivityClickBinder
{
    final BaseActivity activity;
    String label;

    public ActivityClickBinder(BaseActivity paramBaseActivity)
    {
        this.activity = paramBaseActivity;
        this.label = "";
    }

    public final void bindClickListener(int paramInt, View.OnClickListener paramOnClickListener)
    {
        this.activity.setRightButton(paramInt, paramOnClickListener);
    }

    public final void setLabel(String paramString)
    {
        this.label = paramString;
    }

    public final void bindSecondaryClickListener(int paramInt, View.OnClickListener paramOnClickListener)
    {
        this.activity.setLeftButton(paramInt, paramOnClickListener);
    }
}
