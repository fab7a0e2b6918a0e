/*
 * Touch listener that, when a gesture ends or is cancelled, reports an idle state to the scroll
 * listener so its load-more check runs.
 */
package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

final class ListTouchListener implements View.OnTouchListener {
  final CircleItemFromMessageActivity activity;
	
  ListTouchListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    int action = event.getAction();

    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      if (activity.scrollListener != null) {
    	activity.scrollListener.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
      }
    }
    // Returning false lets the list still handle the touch itself, including scrolling.
    return false;
  }

}
