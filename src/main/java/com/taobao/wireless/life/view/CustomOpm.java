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

    public CustomOpm(Context context) {
        super(context);
    }

    public CustomOpm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the child whose id equals itemId and gives it the row as its new id and the column
     * as its image resource. menuLayout is only set in onFinishInflate, so this needs an XML
     * inflate first.
     */
    public final void updateMenuItem(int itemId,
            GridPosition gridPosition) {
        for (int i = 0; i < this.menuLayout.getChildCount(); i++) {
            ImageView child = (ImageView) this.menuLayout.getChildAt(i);
            if (child.getId() == itemId) {
                child.setId(gridPosition.row);
                child.setImageResource(gridPosition.column);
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
    protected void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
