/*
 * Result handler for one product page load. It updates the owning ProductAdapter and signals it
 * through performAction: 0 after a page is added, 2 for an empty or missing page or error type
 * -50, and 1 for other errors.
 */
package com.taobao.wireless.life.market.coupon;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.utils.RowLayout;
import com.taobao.wireless.life.utils.TemplateRepository;

final class ProductLoadCallback extends BizRequestRunner {
	final ProductAdapter adapter;

	ProductLoadCallback(ProductAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onSuccess(int statusCode, BizResponse response) {
		if (response != null) {
			String templates = (String)response.getValue("templates");
			// Templates are adopted only while the RowLayout has no template key, and they are
			// also stored in the shared request for later page loads; dataSource must be a
			// RowLayout for this cast.
			if ((templates != null) && (((RowLayout)adapter.dataSource).getTemplateKey() == null)) {
				adapter.request.putString("templates", templates);
				adapter.dataSource = new RowLayout(templates);
			}

			PageBean data = PageBean.fromItems(ProductAdapter.parseItemList(response));
			if (data != null) {
				if (data.getItems().size() == 0)
					adapter.performAction(2);
				else {
					adapter.dataSource.addRow(data);

					adapter.showPrice = response.getJson().optBoolean("showPrice");

					// The cart listener hears of the page only when this response carried
					// templates other than templateTypeA.
					if ((adapter.cartListener != null) && (templates != null) && (!templates.equals(TemplateRepository.templateTypeA)))
						adapter.cartListener.onCartChanged(data);
					adapter.performAction(0);
				}
			}
			else adapter.performAction(2);
		}
	}

	public final void onError(int statusCode, HttpErrorBean errorBean) {
		// errorBean must be non-null here.
		if (errorBean.getErrorType() == -50)
			adapter.performAction(2);
		else
			adapter.performAction(1);
	}
}
