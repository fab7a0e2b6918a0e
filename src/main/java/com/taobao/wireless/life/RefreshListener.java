/*
 * Links the list view's pull-to-refresh action to ThreadListCallback.refresh, which reloads page
 * one unless a load is already running.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.life.view.ViewStateListener;

final class RefreshListener
    implements ViewStateListener
  {
    final ThreadListCallback callback;

    RefreshListener(ThreadListCallback listCallback)
    {
      this.callback = listCallback;
    }

    @Override
    public final void onAction()
    {
      this.callback.refresh();
    }
  }
