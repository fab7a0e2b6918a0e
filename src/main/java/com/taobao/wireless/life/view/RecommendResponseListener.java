/*
 * Handles the app recommendation response. It saves the returned JSON in private shared
 * preferences and refreshes the view only when the JSON differs from the saved copy. On error it
 * shows the error state only if the view has not loaded before.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class RecommendResponseListener extends BizRequestRunner {

	final AppRecommendView view;

	RecommendResponseListener(AppRecommendView view) {
		this.view = view;
	}

	@Override
	public final void onSuccess(int statusCode, BizResponse response) {
		String json = response.getData().toString();

		Context context = view.context;
		SharedPreferences settings = context.getSharedPreferences("default_preference",
				Context.MODE_PRIVATE);
		String oldJson = settings.getString("app_recommend_json", "");
		// A response identical to the saved copy changes nothing, so the loading and error views
		// keep whatever state they already had.
		if (!oldJson.equals(json)) {
			// commit writes synchronously, so the new JSON is stored before loadFromCache runs.
			settings.edit().putString("app_recommend_json", json).commit();
			view.loadFromCache(!view.loaded);
			view.loadingView.setVisibility(View.GONE);
			// errorView may be null and is checked, while loadingView is used without a check.
			if (view.errorView != null) {
				view.errorView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onError(int statusCode, HttpErrorBean httpErrorBean) {
		if (!view.loaded) {
			view.showError();
		}
	}

}
