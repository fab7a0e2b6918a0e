/*
 * Network-error listener whose dismiss callback opens the new-post screen for signed-in users and
 * the login screen for everyone else; its reload and set-network callbacks do nothing.
 */
package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class CirclePostActionListener implements NetworkErrorListener
{
    final CircleListAdapter holder;

    CirclePostActionListener(CircleListAdapter adapter)
    {
      this.holder = adapter;
    }

    @Override
    public final void onDismiss()
    {
      if (LoginManager.isLoggedIn())
      {
        Intent intent = new Intent();
        // The Intent is built from the application context but started through the adapter's
        // activity2.
        intent.setClass(this.holder.activity2.getApplicationContext(), CircleNewPostActivity.class);
        this.holder.activity2.startActivity(intent);
        return;
      }
      Intent intent = new Intent(this.holder.activity2, LoginActivity.class);
      // Login is started for a result with request code 5, so its outcome returns to activity2's
      // onActivityResult.
      this.holder.activity2.startActivityForResult(intent, 5);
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
