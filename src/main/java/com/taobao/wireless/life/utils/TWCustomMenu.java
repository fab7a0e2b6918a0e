/*
 * Base activity that shows an unread-message badge and updates login-dependent menu entries.
 * onCreate registers one receiver for a package-specific messages action and another for the login
 * and logout actions. It also counts unread rows (status=0) through the provider's message URI.
 * onResume calls refreshBadge, which recounts and then shows, updates or dismisses a PopupWindow
 * badge anchored to anchorView. onLoggedIn requests the cart count through a ResponseListener and
 * updates a menu item, and onLoggedOut updates it again. onDestroy unregisters both receivers and
 * releases the popup and the menu.
 */
package com.taobao.wireless.life.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.view.CustomOpm;
import com.taobao.wireless.life.view.GridPosition;
import com.taobao.wireless.wht.a282.R;

public class TWCustomMenu extends Activity {
	
	/**
	 * Keeps its previous value whenever the query returns a null cursor.
	 */
	public int unreadCount = 0;
	private BroadcastReceiver cartReceiver = new LoginReceiver(TWCustomMenu.this);
	private BroadcastReceiver messageReceiver = new RefreshReceiver(TWCustomMenu.this);
	
	private CustomOpm optionMenu;
	private View anchorView;
	private PopupWindow badgePopup;
	
	void refreshBadge() {
		
		Cursor c = this.getContentResolver().query(TbWirelessDataProvider.messageUri,
				new String[] { "message_id" },
				"status=0",
				null, null);
		if (c != null) {
			unreadCount = c.getCount();
			c.close();
		}
		// With no unread messages, a badge that is showing is dismissed.
		if (unreadCount <= 0) {
			if (badgePopup != null && badgePopup.isShowing()) {
				badgePopup.dismiss();
			}
		} else {
			// A badge that is already showing is updated in place instead of opening a second
			// popup.
			if (this.badgePopup != null && this.badgePopup.isShowing()) {
				View view = this.badgePopup.getContentView();
				TextView badge = (TextView) view.findViewById(R.id.order_count);
				// Counts above 9 show "N"; for example, 12 shows N and 7 shows 7.
				if (unreadCount > 9) {
					badge.setText("N");
				} else {
					badge.setText(String.valueOf(unreadCount));
				}
			} else {
			View actionSupport;
			int w;
			int h;
			int x;
			int y;
			// Without an anchor view no popup is created, so the count is kept but not shown.
			if (this.anchorView != null) {
						actionSupport = getLayoutInflater()
						.inflate(R.layout.menu_support, null);
						// -2 is WRAP_CONTENT for both sizes. The popup is non-focusable and does
						// not take touches.
						this.badgePopup = new PopupWindow(actionSupport, -2, -2, false);
						this.badgePopup.setTouchable(false);
				w = this.anchorView.getWidth();
				h = this.anchorView.getHeight();
				// The offsets are relative to the anchor's bottom-left corner, so a y of minus 8/7
				// of the height lifts the badge just above the anchor. For example, a 70 by 70
				// anchor gives x 40 and y -80.
				x = w * 4 / 7;
				y = h * -8 / 7;
						this.badgePopup.showAsDropDown(this.anchorView, x, y);

				// Here the view id is resolved by name at run time, while the branch above uses
				// R.id; both refer to order_count.
				TextView badge = (TextView) actionSupport.findViewById(getResources().getIdentifier("order_count", "id", getPackageName()));
				if (unreadCount > 9) {
					badge.setText("N");
				} else {
					badge.setText(String.valueOf(unreadCount));
				}
				
				
				
				}
			}
		}
	}
	
	protected final void onLoggedIn() {
		
		// 获取我的购物车
		BizRequest request = new BizRequest();
		request.setAction("getMyCartCount");
		request.setModule("tradeService");
		// Sends the session and user id that LoginManager holds in static fields.
		request.putString("topSession", LoginManager.topSession);
		request.putString("user_id", LoginManager.userId);
		ResponseListener responseListener = new ResponseListener(this);
		responseListener.execute2(request);
		if (optionMenu != null) {
			GridPosition gp = new GridPosition();
			gp.setRow(107);
			gp.setColumn(getResources().getIdentifier(
					"menu_logout_unselected", "drawable", getPackageName()));
			this.optionMenu.updateMenuItem(106, gp);
		}
	}
	
	protected final void onLoggedOut() {
		if (optionMenu != null) {
			GridPosition gp = new GridPosition();
			gp.setRow(106);
			gp.setColumn(getResources().getIdentifier(
					"menu_login", "drawable", getPackageName()));
			this.optionMenu.updateMenuItem(107, gp);
		}
	}
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// ==== 用于从其他页面接收通知更新Badge
			IntentFilter filter = new IntentFilter();
			// The action is prefixed with the package name, so only broadcasts using that exact
			// string reach messageReceiver.
			filter.addAction(this.getPackageName() + ".messages");
			this.registerReceiver(this.messageReceiver, filter);
			IntentFilter loginFilter = new IntentFilter("com.taobao.wireless.life.user.login");
			loginFilter.addAction("com.taobao.wireless.life.user.logout");
			this.registerReceiver(this.cartReceiver, loginFilter);
			
			// Sets an initial unreadCount; refreshBadge queries again on each onResume.
			Cursor c = this.getContentResolver().query(TbWirelessDataProvider.messageUri,
					new String[] { "message_id" }, 
					"status=0",
					null, null);
			if (c != null) {
				unreadCount = c.getCount();
				c.close();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// These pair with the registrations in onCreate. Leaving them registered would leak
			// the activity.
			unregisterReceiver(messageReceiver);
			unregisterReceiver(cartReceiver);
			if (this.badgePopup != null && this.badgePopup.isShowing()) {
				this.badgePopup.dismiss();
			}
			if (this.optionMenu != null) {
				this.optionMenu.removeAllViews();
				this.optionMenu = null;
			}
		}
		
		@Override
		protected void onResume() {
			// Runs before super.onResume, so the badge is refreshed each time the activity comes
			// back to the foreground.
			refreshBadge();
			
			super.onResume();
		}


}
