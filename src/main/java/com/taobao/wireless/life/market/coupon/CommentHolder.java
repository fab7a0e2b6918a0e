/*
 * Cached text views of one comment row, stored as that row's view tag.
 */
package com.taobao.wireless.life.market.coupon;

import android.widget.TextView;

final class CommentHolder {
	TextView contentView;
	TextView userView;
	TextView timeView;
}
