/*
 * Holds the six views of one coupon row so MyCouponAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.taobao.wireless.life.market.coupon;

import android.widget.ImageView;
import android.widget.TextView;

final class CouponViewHolder {

		TextView priceView;	// 金额
		TextView startTimeView;	// 开始时间
		TextView endTimeView;	// 结束时间
		TextView ruleView;	// 使用规则
		TextView statusTextView;// 使用状态字符串
		ImageView statusImageView;	// 使用状态图片
}
