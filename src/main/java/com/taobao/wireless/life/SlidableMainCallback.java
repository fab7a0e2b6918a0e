/*
 * Wraps the main activity as an HttpTransport; it only stores that activity reference.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.android.login.HttpTransport;

final class SlidableMainCallback implements HttpTransport {
    final SlidableMainActivity activity;

    SlidableMainCallback(SlidableMainActivity activity) {
        super();
        this.activity = activity;
    }
}
