/*
 * Caches one activity cell's image and text views for SpecialItemAdapter.
 */
package com.taobao.wireless.life.market.coupon;

import android.widget.ImageView;

import com.taobao.wireless.life.view.EllipsizingTextView;

final class SpecialItemViewHolder {
    ImageView image;
    EllipsizingTextView text;
}
