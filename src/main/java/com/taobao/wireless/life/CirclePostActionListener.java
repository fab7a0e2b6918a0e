package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.view.NetworkErrorListener;

/**
 * When the dialog is dismissed, a logged-in user goes straight to the new-post screen, and anyone
 * else is sent to login with request code 5.
 */
final class CirclePostActionListener implements NetworkErrorListener
{
    final CircleListAdapter holder;

    CirclePostActionListener(CircleListAdapter paramCircleListAdapter)
    {
      this.holder = paramCircleListAdapter;
    }

    @Override
    public final void onDismiss()
    {
      if (LoginManager.isLoggedIn())
      {
        Intent localIntent = new Intent();
        localIntent.setClass(this.holder.activity2.getApplicationContext(), CircleNewPostActivity.class);
        this.holder.activity2.startActivity(localIntent);
        return;
      }
      Intent localIntent = new Intent(this.holder.activity2, LoginActivity.class);
      this.holder.activity2.startActivityForResult(localIntent, 5);
    }

    @Override
    public final void onReload()
    {
    }

    @Override
    public final void onSetNetwork()
    {
    }
}
