/*
 * Full-screen overlay that shows one help image picked by the "pagekey" extra and passes the key
 * to GuideDismissListener, which reacts to touches on the image.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.taobao.wireless.wht.a282.R;

public class HelperTranslucentActivity extends Activity {

    @Override
    public void onBackPressed() {
        String key = this.getIntent().getStringExtra("pagekey");
        // Only the main-page key sends RESULT_OK with the launching intent back to the caller;
        // other keys finish with the default result.
        if ("main_page_help_have_shown".equals(key)) {
            setResult(RESULT_OK, this.getIntent());
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String key = intent.getStringExtra("pagekey");
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // key is used without a null check, so the launching intent must carry pagekey; any
        // unmatched key gets help_page_pindao.
        if (key.equals("main_page_help_have_shown")) {
            iv.setImageResource(R.drawable.help_page_home);
        } else if (key.equals("commodity_info_help_have_shown")) {
            iv.setImageResource(R.drawable.help_page_detail);
        } else {
            iv.setImageResource(R.drawable.help_page_pindao);
        }
        this.setContentView(iv);

        iv.setOnTouchListener(new GuideDismissListener(this, key));
    }
}
