/*
 * Groups the image view and four text views of one product row.
 */
package com.taobao.wireless.life.market.coupon;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
	ImageView imageView;
	TextView sourceView;
	TextView titleView;
	TextView priceView;
	TextView tagView;
}
