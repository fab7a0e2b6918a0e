/*
 * Back button of the image viewer: it sets result 1000 for an sdcard image and 1001 for a camera
 * image, and for any other source it finishes without setting a result.
 */
package com.taobao.wireless.life;

import android.view.View;

final class ViewerBackListener implements android.view.View.OnClickListener {

    final CircleFullSizeImageViewer viewer;

    ViewerBackListener(CircleFullSizeImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(final View v) {
        // from must be non-null because equals is called on it.
        if (viewer.from.equals("sdcard")) {
            viewer.setResult(1000);
        } else if (viewer.from.equals("camera")) {
            viewer.setResult(1001);
        }
        viewer.finish();
    }
}
