/*
 * Callback for selecting a gallery entry by index and for clearing the selection.
 */
package com.taobao.wireless.life.view;

public interface GalleryCallback {
    public void onSelect(int index);

    public void onClear();
}
