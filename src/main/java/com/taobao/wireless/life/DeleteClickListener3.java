/*
 * Delete button of the image viewer: it logs a browsepic_page_delpic click for statistics and
 * closes the viewer with result 1003; nothing is deleted in this class.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class DeleteClickListener3 implements View.OnClickListener {

    final CircleFullSizeImageViewer viewer;

    DeleteClickListener3(CircleFullSizeImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(final View v) {
        TBS.Page.ctrlClicked(CT.Button, "browsepic_page_delpic");
        viewer.setResult(1003);
        viewer.finish();
    }
}
