/*
 * Runs the request that changes a cart item's quantity. bind must supply the model, the new
 * quantity and both text views before the request runs. onStart sets owner.updating and shows a
 * dialog that cannot be cancelled. onSuccess writes the new quantity and the price from the
 * response into the model and the price view. onError restores the count view from the model,
 * which has not changed. Both outcomes clear owner.updating.
 */
package com.taobao.wireless.life.view;

import android.app.ProgressDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.CartItem;

import org.json.JSONObject;

final class CartUpdateCallback extends BizRequestRunner {
	final CartItemListView owner;
	private CartItem cartModel;
	private int position;
	private TextView countView;
	private TextView priceView;
	ProgressDialog progressDialog;

	CartUpdateCallback(final CartItemListView owner) {
		this.owner = owner;
	}

	@Override
	protected final void onStart() {
		owner.updating = true;
		// The dialog is indeterminate and cannot be cancelled, so it stays up until a result
		// arrives.
		progressDialog = ProgressDialog.show(owner.getContext(), null,"提交请求...", true, false);
	}

	@Override
	protected final void onSuccess(int statusCode, BizResponse response) {
		progressDialog.dismiss();
		// modify the data model
		cartModel.setQuantity(position);
		JSONObject data = response.getData();
		// JSONObject.optDouble returns NaN when the field is missing.
		double promotedPrice = data.optDouble("cartPromotedPrice");
		cartModel.setPromotedPriceCents(promotedPrice);

		// The price is shown with two decimals. For example, if getPromotedPrice() returns 12.5,
		// the text is ￥12.50.
		priceView.setText("￥"
				+ String.format("%.2f", cartModel.getPromotedPrice()));

		owner.updateTotal();
		owner.updating = false;
	}

	@Override
	protected final void onError(int statusCode, HttpErrorBean error) {
		progressDialog.dismiss();
		Toast.makeText(owner.getContext(), "网络错误，更新购物车失败",
				Toast.LENGTH_LONG).show();
		// rollback the view
		int quantity = cartModel.getQuantity();
		countView.setText(String.valueOf(quantity));
		owner.updating = false;
	}

	public final void bind(CartItem item, TextView countView, int quantity,
			TextView priceView) {
		this.countView = countView;
		this.cartModel = item;
		this.position = quantity;
		this.priceView = priceView;
	}
}
