package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a row of menu image views and lets one of them be relabelled in place.
 */
public class CustomOpm extends RelativeLayout {
    private LinearLayout menuLayout;
    private List menuItems = new ArrayList();

    public CustomOpm(Context paramContext) {
        super(paramContext);
    }

    public CustomOpm(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * Finds the child whose id equals paramInt and gives it the row as its new id and the column
     * as its image resource. menuLayout is only set in onFinishInflate, so this needs an XML
     * inflate first.
     */
    public final void updateMenuItem(int paramInt,
            GridPosition paramGridPosition) {
        for (int i = 0; i < this.menuLayout.getChildCount(); i++) {
            ImageView localImageView = (ImageView) this.menuLayout.getChildAt(i);
            if (localImageView.getId() == paramInt) {
                localImageView.setId(paramGridPosition.row);
                localImageView.setImageResource(paramGridPosition.column);
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.menuLayout = ((LinearLayout) findViewById(getResources()
                .getIdentifier(
                        "opm_menu_layout", "id", this.getContext()
                                .getPackageName())));
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
            int paramInt3, int paramInt4) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    }
}
