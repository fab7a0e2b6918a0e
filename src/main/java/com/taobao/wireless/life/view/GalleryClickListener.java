/*
 * Click handler for CustomGallery. It calls the gallery listener's onClear when a listener is set
 * and ignores which view was clicked.
 */
package com.taobao.wireless.life.view;

import android.view.View;

final class GalleryClickListener implements View.OnClickListener {
    final CustomGallery owner;

    GalleryClickListener(final CustomGallery owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onClear();
        }
    }
}
