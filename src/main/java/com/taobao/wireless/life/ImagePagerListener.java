/*
 * Gallery callback for the image viewer: clearing hides the viewer, and selecting a page updates
 * the page counter when showPageNumber is set.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.life.view.GalleryCallback;

final class ImagePagerListener implements GalleryCallback {
    final ImageViewer viewer;
    final int total;

    ImagePagerListener(ImageViewer viewer, int total) {
        this.viewer = viewer;
        this.total = total;
    }

    @Override
    public final void onClear() {
        viewer.hideViewer();
    }

    @Override
    public final void onSelect(int index) {
        if (viewer.showPageNumber) {
            // The index is zero-based, so with total 5, selecting index 0 shows 1/5.
            viewer.pageNumberView.setText((index + 1) + "/" + total);
        }
    }
}
