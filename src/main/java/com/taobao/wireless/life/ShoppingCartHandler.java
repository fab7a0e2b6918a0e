package com.taobao.wireless.life;

import android.os.Handler;
import android.os.Message;

/**
 * Releases the cart images once the cart screen has paused.
 */
final class ShoppingCartHandler extends Handler {

    final ShoppingCartListActivity activity;

    ShoppingCartHandler(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * dispatchMessage is overridden, so only message code 1 does anything. Other codes and posted
     * Runnables are dropped.
     */
    @Override
    public final void dispatchMessage(Message message) {
        switch (message.what) {
        case 1:
            // Skips the release if the cart list does not exist yet.
            if (activity.cartItemList != null) {
                activity.cartItemList.releaseImages();
            }
            break;
        }
    }
}
