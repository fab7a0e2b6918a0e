package com.taobao.wireless.life;

import android.view.View;

/**
 * The back control behaves like the system back key.
 */
final class BackClickListener2
    implements View.OnClickListener
  {
    final CircleNewPostActivity activity;

    BackClickListener2(CircleNewPostActivity paramCircleNewPostActivity)
    {
      this.activity = paramCircleNewPostActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.activity.onBackPressed();
    }
  }
