/*
 * Handles the response of a topic page request for its TopicItemAdapter: it parses the JSON into
 * the adapter's topic, appends it as a row, tells the cart listener and reports a load state
 * through notifyLoadState.
 */
package com.taobao.wireless.life.market.coupon;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.BannerTemplate;

import org.json.JSONObject;

final class TopicDataCallback extends BizRequestRunner {

	final TopicItemAdapter owner;

	TopicDataCallback(TopicItemAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(int action, BizResponse response) {

		// A null response reports no state at all.
		if (response != null) {
			JSONObject jsonObject = response.getJsonData();
			owner.topic = new BannerTemplate(jsonObject);

			
			
			// An empty item list reports state 2 and adds no row; hasMore and the cart listener
			// are left untouched.
			if(owner.topic.getItems().size() == 0) {
				owner.notifyLoadState(2);
				return;
			}
			owner.hasMore = owner.topic.isShowPrice();

			owner.dataSource.addRow(owner.topic);
			if(owner.cartListener!=null){
				owner.cartListener.onCartChanged(owner.topic);
			}
			owner.notifyLoadState(0);
		}
	}

	@Override
	public void onError(int action, HttpErrorBean error) {

		// Error type -50 is reported like an empty result, with state 2; every other error reports
		// 1.
		if (error.getErrorType() == -50) {
			owner.notifyLoadState(2);
		}else{
			owner.notifyLoadState(1);
		}
	}
}
