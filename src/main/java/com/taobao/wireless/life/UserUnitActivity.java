/*
 * Drives the personal-centre screen, a set of entries for cart, orders, messages, scan history,
 * favourites, the user's own thread list and, in the shop build, coupons. Every entry goes through
 * onClick, which compares the clicked view's id against ids resolved by name. Entries that need a
 * login start LoginActivity for a result with a request code, and onActivityResult repeats the
 * same action once login returns RESULT_OK. onResume rebuilds the login-dependent header and the
 * unread message count each time the screen comes back. A receiver for the login and logout
 * broadcast actions is registered in onCreate and unregistered in onDestroy.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.market.MyCouponListActivity;
import com.taobao.wireless.life.market.MyFavoriteActivity;
import com.taobao.wireless.life.market.ScanHistoryActivity;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

public class UserUnitActivity extends Activity implements
		View.OnClickListener {
    
    protected static void noop() { }
    
	private ImageButton titleRightButton;
	
	private TextView userNameText;
	
	private TextView warnLoginText;
	
	/**
	 * Created with this activity and registered in onCreate for the login and logout broadcast
	 * actions.
	 */
	private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_unit_layout);
		
		this.findViewById(CommonUtils.getViewId(this, "shopping_cart"))
				.setOnClickListener(this);
		
		this.findViewById(CommonUtils.getViewId(this, "message_layout"))
				.setOnClickListener(this);
		
		this.findViewById(CommonUtils.getViewId(this, "scan_items"))
				.setOnClickListener(this);
		
		this.findViewById(CommonUtils.getViewId(this, "my_favorite_items"))
				.setOnClickListener(this);
		
		this.findViewById(CommonUtils.getViewId(this, "my_order_list"))
				.setOnClickListener(this);

		// The coupon area is shown only when the wht_type string resource equals "shop". Other
		// builds hide it and never attach a click listener to my_coupon_list.
		View coupon = this.findViewById(R.id.couponArea);
		View myCoupon = this.findViewById(CommonUtils.getViewId(this, "my_coupon_list"));
		String userName = this.getResources().getString(R.string.wht_type);
        if (userName.equals("shop")) {
            coupon.setVisibility(View.VISIBLE);
            myCoupon.setOnClickListener(this);
        } else {
        	coupon.setVisibility(View.GONE);
        }
		
		this.findViewById(CommonUtils.getViewId(this, "my_quanzi"))
				.setOnClickListener(this);
		
		this.titleRightButton = (ImageButton) this.findViewById(R.id.title_event_right);
		this.titleRightButton.setVisibility(View.VISIBLE);
		
		final TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText("个人中心");
		
		this.userNameText = (TextView) this.findViewById(CommonUtils.getViewId(this, "user_name"));
		this.warnLoginText = (TextView) this.findViewById(CommonUtils.getViewId(this, "warn_login")); 
		warnLoginText.setOnClickListener(new WarnLoginClickListener(this));
		
		// This registration must stay paired with unregisterReceiver in onDestroy. Android reports
		// a receiver that is still registered when the activity is destroyed as leaked.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taobao.wireless.life.user.login");
		filter.addAction("com.taobao.wireless.life.user.logout");
		this.registerReceiver(loginReceiver, filter);
		
		TBS.Page.create(this.getClass().getName(), "me");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		this.unregisterReceiver(loginReceiver);
	}
	
	@Override
	protected void onResume() {
		// Login may change while other screens are on top, so the header is recomputed on every
		// resume instead of once in onCreate.
		super.onResume();
		int drawId;
		if (LoginManager.isLoggedIn()) {
			drawId = CommonUtils.getDrawableId(this, "logout_selector");
			// The tag records which action the title button stands for: 2 while logged in, 1 while
			// logged out. showLoggedOut writes the same 1.
			this.titleRightButton.setTag(2);
			
			this.userNameText.setVisibility(View.VISIBLE);
			this.warnLoginText.setVisibility(View.GONE);
			
			this.userNameText.setText("Hi, " + LoginManager.userName);
		}
		else {
			drawId = CommonUtils.getDrawableId(this, "login_selector");
			this.titleRightButton.setTag(1);
			
			this.userNameText.setVisibility(View.GONE);
			this.warnLoginText.setVisibility(View.VISIBLE);
		}
		titleRightButton.setImageResource(drawId);
		// A new listener is attached on every resume and replaces the previous one.
		titleRightButton.setOnClickListener(new TitleRightClickListener(this));
		
		final TextView messages = (TextView) this.findViewById(CommonUtils.getViewId(this, "messages_number"));
		final ContentResolver resolver = this.getContentResolver();
		int number = 0;
		// Counts rows with status 0 in the message provider. A null cursor leaves the count at 0,
		// and the cursor is closed once counted.
		Cursor c = resolver.query(TbWirelessDataProvider.messageUri, new String[] { "message_id" }, "status=0", null, null);
		if (c != null) {
			number = c.getCount();
			c.close();
		}
		// A count of zero shows an empty text, so no number appears. For example, 3 matching rows
		// show "3".
		if (number > 0) {
		    messages.setText(String.valueOf(number));
		}
		else {
			messages.setText(String.valueOf(""));
		}
		
		TBS.Page.enter(getClass().getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes come from the login prompts in onClick: 1 is the order list, 2 the
		// shopping cart, 3 the user's own thread list and 4 the coupon list. Only RESULT_OK
		// resumes the action, so a cancelled login does nothing, and unknown codes fall through
		// the switch.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				this.openOrderList();
				break;
			case 2:
				this.openShoppingCart();
				break;
			case 3:
				// Repeats the logged-in branch of the my_quanzi click and opens the thread list
				// for the current user id and nick.
				Intent intent = new Intent(this, UserCircleListActivity.class);
				intent.putExtra("list_author_id", LoginManager.userId);
				intent.putExtra("list_author_nick", LoginManager.userName);
				this.startActivity(intent);
				TBS.Page.ctrlClicked(CT.ListItem, "me_page_mytiezilist");
				break;
			case 4:
				this.openCouponList();
				break;
			}
		}
	}
	
	/**
	 * The order page URL comes from the stored preference my_order_url. When that is null or
	 * empty, an error toast is shown instead and no page opens.
	 */
	private void openOrderList() {
	    String url = AppEnvironment.getPreference(this, "my_order_url");
	    if (TextUtils.isEmpty(url)) {
	    	Toast.makeText(UserUnitActivity.this, "亲，出错了", Toast.LENGTH_SHORT).show();
	    } else {
	    	Intent intent = new Intent(this, WebViewActivity.class);
	    	intent.putExtra("title", "我的订单");
	    	intent.putExtra("url", url);
	    	intent.putExtra("addMobileParams", false);
	    	startActivity(intent);
	    	TBS.Page.ctrlClicked(CT.ListItem, "me_page_myorderlist");
	    }
	}
	
	/**
	 * The taoke build opens the cart as a web page from my_cart_url, with the same empty-URL
	 * toast. Every other build opens the native ShoppingCartListActivity and logs no click event.
	 */
	private void openShoppingCart() {
		final String type = this.getResources().getString(R.string.wht_type);
		
		if ("taoke".equals(type)) {
		    String url = AppEnvironment.getPreference(this, "my_cart_url");
		    if (TextUtils.isEmpty(url)) {
				Toast.makeText(UserUnitActivity.this, "亲，出错了", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "我的购物车");
				this.startActivity(intent);
				TBS.Page.ctrlClicked(CT.ListItem, "me_page_myshoppingcart");
			}
		}
		else {
    		Intent intent = new Intent();
    		intent.setClass(this, ShoppingCartListActivity.class);
    		this.startActivity(intent);
		}
	}
	
	private void openCouponList() {
		this.startActivity(new Intent(this, MyCouponListActivity.class));
		TBS.Page.ctrlClicked(CT.ListItem, "me_page_mycouponlist");
	}

	@Override
	public void onClick(View v) {
		// Each branch resolves its view id by name at click time. A view that matches none of them
		// is ignored.
		if (v.getId() == CommonUtils.getViewId(this, "shopping_cart")) {
			if (LoginManager.isLoggedIn()) {
				this.openShoppingCart();
			}
			else {
				this.startActivityForResult(new Intent(this, LoginActivity.class), 2);
			}
		}
        else if (v.getId() == CommonUtils.getViewId(this, "my_order_list")) {
			if (LoginManager.isLoggedIn()) {
				this.openOrderList();
			}
			else {
				this.startActivityForResult(new Intent(this, LoginActivity.class), 1);
			}
		}
		else if (v.getId() == CommonUtils.getViewId(this, "message_layout")) {
			Intent intent = new Intent();
			intent.setClass(this, MessageListActivity.class);
			this.startActivity(intent);
			TBS.Page.ctrlClicked(CT.ListItem, "me_page_mymessagelist");
		}
		else if (v.getId() == CommonUtils.getViewId(this, "scan_items")) {
			this.startActivity(new Intent(this, ScanHistoryActivity.class));
			TBS.Page.ctrlClicked(CT.ListItem, "me_page_browselist");
		}
		else if (v.getId() == CommonUtils.getViewId(this, "my_favorite_items")) {
			this.startActivity(new Intent(this, MyFavoriteActivity.class));
			TBS.Page.ctrlClicked(CT.ListItem, "me_page_mylikelist");
		}
		else if (v.getId() == CommonUtils.getViewId(this, "my_quanzi")) {
			if (LoginManager.isLoggedIn()) {
				Intent intent = new Intent(this, UserCircleListActivity.class);
				intent.putExtra("list_author_id", LoginManager.userId);
				intent.putExtra("list_author_nick", LoginManager.userName);

				this.startActivity(intent);
				TBS.Page.ctrlClicked(CT.ListItem, "me_page_mytiezilist");
			}
			else {
				this.startActivityForResult(new Intent(this, LoginActivity.class), 3);
			}
		}
		else if (v.getId() == CommonUtils.getViewId(this, "my_coupon_list")) {
			if (LoginManager.isLoggedIn()) {
				this.openCouponList();
			}
			else {
				this.startActivityForResult(new Intent(this, LoginActivity.class), 4);
			}
			// Unlike the other entries, the coupon click is logged whether or not the user is
			// logged in, including when it only opens the login screen.
			TBS.Page.ctrlClicked(CT.ListItem, "mycoupon");
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished here. FLAG_ACTIVITY_CLEAR_TOP
		// means that when a HomeActivity is already in the task, every activity above it is
		// closed, this one included.
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}
	
	/**
	 * Puts the header into the logged-out state that onResume would show, without touching the
	 * message count.
	 */
	protected final void showLoggedOut() {
		this.userNameText.setVisibility(View.GONE);
		this.warnLoginText.setVisibility(View.VISIBLE);
		this.titleRightButton.setTag(1);
		this.titleRightButton.setImageResource(CommonUtils.getDrawableId(UserUnitActivity.this, "login_selector"));
	}
    
}
