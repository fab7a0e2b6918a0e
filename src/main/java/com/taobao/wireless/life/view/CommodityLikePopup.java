/*
 * Floating label that shows a like message at a given point inside a RelativeLayout parent and
 * drifts upward for one second. Callers pass LIKE or ALREADY_LIKE with the position as margins,
 * and the label stays where the animation leaves it.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommodityLikePopup extends LinearLayout {
    /**
     * Message types for showLikeState: LIKE shows the icon, ALREADY_LIKE hides it.
     */
    public static final int LIKE = 1;
    public static final int ALREADY_LIKE = 2;
    ImageView likeIcon;
    TextView likeText;
    Context context;
    TranslateAnimation floatAnimation;

    public CommodityLikePopup(Context context) {
        this(context, null);
    }

    public CommodityLikePopup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // All coordinate types are 0, absolute, so the view moves from its place to 140px higher;
        // without fillAfter it returns when the animation ends.
        floatAnimation = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, -140);
        // Draws the moving view above other content while the animation runs.
        floatAnimation.setZAdjustment(Animation.ZORDER_TOP);
        floatAnimation.setDuration(1000);

    }

    /**
     * Any other type leaves the icon and text as they were. The position goes in RelativeLayout
     * params, so the parent must be a RelativeLayout.
     */
    public final void showLikeState(int likeType, int selectedItemX, int selectedItemY) {
        switch (likeType) {
            case LIKE:
                likeIcon.setVisibility(View.VISIBLE);
                likeText.setText("喜欢+1");
                break;
            case ALREADY_LIKE:
                likeIcon.setVisibility(View.GONE);
                likeText.setText("已经喜欢过了");
                break;
            default:
                break;
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = selectedItemX;
        param.topMargin = selectedItemY;
        setLayoutParams(param);
        startAnimation(floatAnimation);
    }

    /**
     * showLikeState uses these views, so it can only run after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeIcon = (ImageView) findViewById(getResources().getIdentifier("likeIcon", "id", context.getPackageName()));
        likeText = (TextView) findViewById(getResources().getIdentifier("likeText", "id", context.getPackageName()));
    }
}
