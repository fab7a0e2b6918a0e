package com.taobao.wireless.life.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message what 2 (sent after a release) makes the scroll view recycle off-screen views. All other
 * messages are ignored.
 */
final class ScrollHandler extends Handler {
	
	final BrowseScrollView scrollView;

	ScrollHandler(BrowseScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			this.scrollView.recycleOffscreenViews();
		}
	}
}
