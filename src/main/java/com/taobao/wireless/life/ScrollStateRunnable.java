/*
 * Runnable that reports scroll state 0 for the list view to the activity's scroll listener;
 * ThreadListCallback posts it when more threads remain.
 */
package com.taobao.wireless.life;

final class ScrollStateRunnable
    implements Runnable
  {
    final ThreadListCallback callback;

    ScrollStateRunnable(ThreadListCallback listCallback)
    {
      this.callback = listCallback;
    }

    @Override
    public final void run()
    {
      this.callback.activity.scrollListener.onScrollStateChanged(this.callback.activity.listView, 0);
    }
  }
