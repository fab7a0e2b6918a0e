package com.taobao.wireless.life.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message what 1 makes the scroll view recycle off-screen views. All other messages are ignored.
 */
final class ScrollHandler extends Handler {
	
	final BrowseScrollView scrollView;

	ScrollHandler(BrowseScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			this.scrollView.recycleOffscreenViews();
		}
	}
}
