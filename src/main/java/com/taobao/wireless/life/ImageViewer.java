/*
 * Full-screen gallery of the images passed as "pic_urls", opening at "default_select" with a fade
 * and leaving through a scale-out animation. ImagePagerListener gets the image count, and the
 * "current/total" label appears only when "show_page_number" is true. Back calls hideViewer, whose
 * ImageViewerAnimationListener is given this activity for the end of the exit animation.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.taobao.wireless.life.view.CustomGallery;
import com.taobao.wireless.wht.a282.R;

import java.util.List;

public class ImageViewer extends Activity {

    boolean showPageNumber;

    private CustomGallery gallery;
    private Animation scaleOutAnimation;
    TextView pageNumberView;

    // Action
    public final void hideViewer() {
        scaleOutAnimation.setInterpolator(new AccelerateInterpolator());
        scaleOutAnimation.setAnimationListener(new ImageViewerAnimationListener(this));
        // hasStarted stops repeated back presses from restarting the exit animation.
        if (!scaleOutAnimation.hasStarted()) {
            gallery.startAnimation(scaleOutAnimation);
        }
    }

    // Life-cycle
    @Override
    public void onBackPressed() {
        hideViewer();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_frame_layout);
        this.gallery = (CustomGallery) this.findViewById(R.id.commodity_pictures);

        List<String> imageList = (List<String>) getIntent().getSerializableExtra("pic_urls");

        this.gallery.setImages(imageList);

        int defaultIndex = this.getIntent().getIntExtra("default_select", 0);
        this.pageNumberView = (TextView) this.findViewById(R.id.image_index);
        int imageCount = this.gallery.getCount();
        // The label is 1-based: defaultIndex 0 with 5 images reads "1/5".
        pageNumberView.setText((defaultIndex + 1) + "/" + imageCount);

        showPageNumber = getIntent().getBooleanExtra("show_page_number", false);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade);
        this.gallery.startAnimation(anim);

        gallery.setOnPageChangeListener(new ImagePagerListener(this, imageCount));

        // Runs after the page listener is attached, so the listener is installed before the jump
        // to the default page.
        gallery.setCurrentPage(defaultIndex);
        if (showPageNumber) {
            pageNumberView.setVisibility(View.VISIBLE);
        } else {
            pageNumberView.setVisibility(View.GONE);
        }
        // Loaded last in onCreate; hideViewer relies on it being set.
        scaleOutAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_out);
    }

    @Override
    protected void onDestroy() {
        // The gallery is released and cleared before the base teardown.
        gallery.release();
        gallery = null;
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
