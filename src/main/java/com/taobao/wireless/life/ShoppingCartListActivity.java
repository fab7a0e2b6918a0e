/*
 * Shopping cart page. loadCart drops the old list and asks cartService for the member's cart,
 * using the login sid and user id, through CartLoader. showCart builds the cart layout and binds
 * the response. If binding fails it falls back to the empty-cart page; otherwise it wires the edit
 * button, buy button and total price. Both onCreate and onResume call loadCart, so the cart is
 * fetched again each time the page returns to the front, twice on first launch. onPause posts a
 * delayed message to ShoppingCartHandler.
 */
package com.taobao.wireless.life;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.view.CartItemListView;
import com.taobao.wireless.wht.a282.R;

public class ShoppingCartListActivity extends BaseActivity{

	
	CartItemListView cartItemList;
	BizRequest cartRequest;
	/**
	 * Built with this activity; it receives the message posted from onPause.
	 */
	private Handler delayHandler = new ShoppingCartHandler(this);	
	
	// Shows the loaded cart, or the empty page when the response has no items
	static void showCart(ShoppingCartListActivity activity, BizResponse response) {
		// Nothing is drawn once the activity has no window, for example when a response arrives
		// late.
		if (activity.getWindow() != null) {
			activity.setContentView(R.layout.shopping_cart_page);
			activity.cartItemList = (CartItemListView) activity.findViewById(R.id.item_list);
			// A false bind result means there is nothing to show, so the empty page replaces the
			// cart layout.
			if (!activity.cartItemList.bindCartData(response)) {
				activity.showEmptyCart();
			} else {
				ImageButton editButton = (ImageButton) activity.findViewById(activity.getResources()
						.getIdentifier("title_event_right", "id", activity.getPackageName()));
				// 0 is View.VISIBLE. The tag 1 marks the button's starting state for
				// ShoppingCartEditClickListener.
				editButton.setVisibility(View.VISIBLE);
				editButton.setImageResource(R.drawable.bianji_selector);
				editButton.setTag(Integer.valueOf(1));
				editButton.setOnClickListener(new ShoppingCartEditClickListener(activity));
				activity.enableRightButton(true);
				activity.findViewById(R.id.buying_now).setOnClickListener(new ShoppingCartBuyClickListener(activity));
				TextView totalPriceView = (TextView) activity.findViewById(R.id.total_price);
				// The total view must be set before updateTotal, which writes the sum into it.
				activity.cartItemList.setTotalView(totalPriceView);
				activity.cartItemList.updateTotal();
			}
			// The refresh listener is attached whether the cart or the empty page ended up shown.
			activity.cartItemList.setListener(new ShoppingCartRefreshListener(activity));
		}
	}
	
	/**
	 * Replaces the whole layout, hides the title's right button and puts a back button on the
	 * left.
	 */
	final void showEmptyCart(){
		setContentView(R.layout.cart_empty_page);
		TextView errorView = (TextView) findViewById(R.id.error_desc);
		errorView.setText("神马都没有，赶快去逛 ~");
		Button refreshBtn =  (Button) findViewById(R.id.retry);
		refreshBtn.setText("马上去逛");
		
		refreshBtn.setOnClickListener(new ShoppingCartShoppingClickListener(this));
		
		hideRightButton();
		setLeftButton(R.drawable.icon_back,new ShoppingCartCloseClickListener(this));
	}

	/**
	 * Enables or disables the title's right (edit) button.
	 */
	final void enableRightButton(boolean enabled) {
		findViewById(R.id.title_event_right).setEnabled(enabled);
	}

	// The buy bar is the row holding the buy button and the total price
	final void setBuyBarVisible(boolean visible) {
		((View) findViewById(R.id.buying_now).getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder){
		binder.setLabel("我的购物车");
		binder.bindSecondaryClickListener(R.drawable.icon_back, new ShoppingCartBackClickListener(this));
	}
	
	@Override
	protected final String refreshBadge() {
		// Badge key for this page.
		return "shoppingcart";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCart();
		setupTitleBar();
	}
	
	/**
	 * The null check makes repeated calls safe; the list is cleared before its reference is
	 * dropped, and System.gc only requests collection.
	 */
	private void releaseCartList() {
		if ( cartItemList != null ) {			
			cartItemList.clearCart();
			cartItemList = null;
			System.gc();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadCart();
	}
	
	final void loadCart() {
		// The old list is cleared first, so stale items are gone before the new response is drawn.
		releaseCartList();
		cartRequest = new BizRequest();
		cartRequest.setAction("queryMemberCartItems");
		cartRequest.setModule("cartService");
		cartRequest.putString("token", LoginManager.sid);
		cartRequest.putString("userId",LoginManager.userId);
		
		CartLoader loader = new CartLoader(this);
		loader.disableCallback();
		loader.executeWithCode(cartRequest,1);
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
	}
	
	@Override 
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		// Posts a message 50 ms after pausing, to be handled by ShoppingCartHandler.
		delayHandler.sendEmptyMessageDelayed(1, 50);
	}

	@Override 
	protected void onDestroy() {
		// The list is released before the base class tears down.
		releaseCartList();
		super.onDestroy();
	}
}
