/*
 * Click listener that makes the view it is attached to behave like the system Back key on the
 * new-post screen.
 */
package com.taobao.wireless.life;

import android.view.View;

final class BackClickListener2
    implements View.OnClickListener
  {
    final CircleNewPostActivity activity;

    BackClickListener2(CircleNewPostActivity newPostActivity)
    {
      this.activity = newPostActivity;
    }

    @Override
    public final void onClick(View view)
    {
      this.activity.onBackPressed();
    }
  }
