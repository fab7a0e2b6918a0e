/*
 * Handles the delete button of one cart row. It reads the row's CartItemTag and builds a
 * deleteMemberCartItems request with the session token, the user id and the row's cartId. It then
 * runs that request through the owner's shared CartDeleteCallback.
 */
package com.taobao.wireless.life.view;

import android.view.View;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

final class CartDeleteClickListener implements View.OnClickListener {
	final CartItemListView owner;
	final View itemView;

	CartDeleteClickListener(final CartItemListView owner, final View view) {
		this.owner = owner;
		itemView = view;
	}

	@Override
	public final void onClick(View view) {
		CartItemTag item = (CartItemTag) itemView.getTag();

		BizRequest request = new BizRequest();
		request.setAction("deleteMemberCartItems");
		request.setModule("cartService");
		request.putString("token", LoginManager.sid);
		request.putString("userId", LoginManager.userId);
		request.putString("cartIds", item.cartId);
		// This is set before execute2, so the callback's success handler knows which row to
		// remove.
		owner.cartUpdater.setDeleteView(itemView);
		owner.cartUpdater.execute2(request);

	}
}
