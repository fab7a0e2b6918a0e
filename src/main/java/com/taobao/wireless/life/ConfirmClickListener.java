/*
 * Confirm button of CircleFullSizeImageViewer: it saves the shown image and then closes the viewer
 * with result code 1004 for the caller.
 */
package com.taobao.wireless.life;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    final CircleFullSizeImageViewer viewer;

    ConfirmClickListener(CircleFullSizeImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(final View v) {
        viewer.saveImage();
        // Result 1004 is set only after saveImage returns.
        viewer.setResult(1004);
        viewer.finish();
    }
}
