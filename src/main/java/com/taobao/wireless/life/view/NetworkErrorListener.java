/*
 * Actions a network error prompt offers: open the network settings, reload, or dismiss.
 */
package com.taobao.wireless.life.view;

public interface NetworkErrorListener {
    public void onSetNetwork();

    public void onReload();

    public void onDismiss();
}
