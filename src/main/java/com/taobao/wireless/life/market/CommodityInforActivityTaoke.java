/*
 * Shows one item's detail page. onCreate takes a BizRequest from the launching intent, completes
 * it, shows a loading layout and hands the request to a CommodityLoadCallback with code 1.
 * showItem later fills the detail layout from the response and stores item and price, which the
 * favorite, cart, chat and purchase actions read; it also records the item in a browse history
 * table through the content provider. The static helpers take the activity as their argument and
 * act on its package-private fields and private methods, which lets code in other classes reach
 * them. onActivityResult continues an action by request code once a child activity returns
 * RESULT_OK, and onResume and onPause reattach or reset the galleries unless skipPause is set.
 */
package com.taobao.wireless.life.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.imageloader.Base64Encoder;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.SkuSelectPage;
import com.taobao.wireless.life.WebViewActivity;
import com.taobao.wireless.life.WebViewNoLoadingActivity;
import com.taobao.wireless.life.market.coupon.ImageGalleryAdapter;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.ActivityStack;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.CommodityGallery;
import com.taobao.wireless.life.view.GifView;
import com.taobao.wireless.life.view.ImageAdapter;
import com.taobao.wireless.wht.a282.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityInforActivityTaoke extends Activity {
	public CommodityGallery pictureGallery;
	public CommodityGallery recommendGallery;
	/**
	 * Loader created in onCreate; showLoadingAndLoad passes every page request through it.
	 * onDestroy clears it.
	 */
	private CommodityLoadCallback requester;
	/**
	 * Kept between calls so showToast swaps the text of one Toast instead of queuing a new one for
	 * each message.
	 */
	private Toast toast;
	public ImageAdapter recommendAdapter;
	public ImageGalleryAdapter pictureAdapter;
	/**
	 * The item request from onCreate. removeFavorite reads its "num_iid" parameter. It stays null
	 * when the intent carried no request.
	 */
	BizRequest request;
	/**
	 * Null until showItem runs and null again after onDestroy; addToCart, openItemDetail,
	 * openWangwang and onActivityResult dereference it without a check.
	 */
	Item item;
	/**
	 * Price text without the currency sign, such as "12.50" or "10.00~25.00". showItem and
	 * addFavorite write it into history and favorite rows.
	 */
	String price;
	Handler handler = new CommodityResultHandler(this);
	View loadingView;
	GifView loadingGif;
	TextView favoriteCountView;
	/**
	 * Code sent with the first item load; addFavorite uses 3 and removeFavorite uses 4.
	 */
	int requestType = 1;
	/**
	 * When true, the next onPause skips the gallery reset and the next onResume skips reattaching
	 * the adapters, then clears the flag.
	 */
	public boolean skipPause = false;

	Button cartButton;
	/**
	 * One listener shared by the price row, item detail, comment list and attribute views wired in
	 * showItem.
	 */
	View.OnClickListener clickListener = new ActionClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, and both branches below set content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before showLoadingAndLoad, which executes the request through it.
		requester = new CommodityLoadCallback(this);
		BizRequest request = getIntent().getParcelableExtra("request");
		if (request != null) {
			request.setModule("itemService");	
			request.setAction("getItem");	
			// Requested image size is 120dp converted to pixels for this screen.
			request.putLong("image_size", CommonUtils.dpToPx(this, 120));
			request.putString("pid", this.getResources().getString(R.string.pid));
			showLoadingAndLoad(requestType, request);
			this.request = request;
			//notify the statistics module
			TBS.Page.create(getClass().getName(), "detail");
		} else {
			// Without a request only the error layout shows; item stays null, so the item actions
			// have nothing to work on.
			setContentView(R.layout.error_page);
		}
		// Registers this activity in the shared stack and then calls finishAbove; onDestroy
		// removes it again.
		ActivityStack activityStack = ActivityStack.getInstance();
		activityStack.push(this);
		activityStack.finishAbove();
	}
	
	/**
	 * Inflates the loading layout once and reuses it while loadingView is non-null. After
	 * clearLoadingView the next call inflates a fresh copy.
	 */
	private void showLoadingAndLoad(int requestType, BizRequest request) {
		if (loadingView == null) {
			Activity activity = this;
			LayoutInflater inflater = activity.getLayoutInflater();
			loadingView = inflater.inflate(R.layout.loading_page_for_info, null);
			loadingGif = (GifView) loadingView.findViewById(R.id.progress_bar);
		}
		setContentView(loadingView);
		// Runs after setContentView because the title views are looked up inside loadingView.
		setupTitleBar(loadingView);
		requester.executeWithCode(request, requestType);
	}

	private void setupTitleBar(View content) {
		final TextView commodityTitle = (TextView) content.findViewById(R.id.title_text);
		commodityTitle.setText("宝贝详情");
		ImageButton leftButton = (ImageButton) content
				.findViewById(R.id.title_event_left);
		leftButton.setImageResource(R.drawable.icon_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new FinishClickListener(this));
	}

	// Drops the loading page reference; always returns null.
	static View clearLoadingView(CommodityInforActivityTaoke taoke) {
		taoke.loadingView = null;
		return null;
	}

	static void startLoading(CommodityInforActivityTaoke taoke, int requestType, BizRequest request) {
		taoke.showLoadingAndLoad(requestType, request);
	}

	static void initTitleBar(CommodityInforActivityTaoke taoke, View content) {
		taoke.setupTitleBar(content);
	}

	// Drops the loading animation reference; always returns null.
	static GifView clearLoadingGif(CommodityInforActivityTaoke taoke) {
		taoke.loadingGif = null;
		return null;
	}

	// Drops the guide overlay reference; always returns null.
	static ImageView clearGuideView(CommodityInforActivityTaoke taoke) {
		taoke.guideView = null;
		return null;
	}

	/**
	 * Passes a null SKU id, so addToCart leaves skuId out of the request.
	 */
	static void addToCartWithoutSku(CommodityInforActivityTaoke taoke) {
		taoke.addToCart((String) null);
	}

	/**
	 * Builds the detail page from a loaded response: counts, pictures, price, seller score,
	 * service badges, recommendations, toolbar, title bar, favorite state and history row, in that
	 * order.
	 */
	static void showItem(CommodityInforActivityTaoke taoke, BizResponse response) {
		Item detail = new Item(response);
		taoke.item = detail;
		// Stores the seller's user id as the "current_shop_uid" preference.
		AppEnvironment.setPreference(taoke, "current_shop_uid", String.valueOf(taoke.item.getUserId()));
		taoke.setContentView(R.layout.commodity_item_detail_layout_taoke);
		taoke.favoriteCountView = (TextView) taoke.findViewById(R.id.my_favorite);
		taoke.favoriteCountView.setText(String.valueOf(detail.getFavoriteCount()));
		((TextView) taoke.findViewById(R.id.item_comment)).setText(String.valueOf(detail.getEvaluateCount()));
		((TextView) taoke.findViewById(R.id.sell_out_count)).setText(String.valueOf(detail.getVolume()));
		taoke.pictureGallery = (CommodityGallery) taoke.findViewById(R.id.commodity_pictures);
		taoke.pictureAdapter = new ImageGalleryAdapter(taoke, detail);
		// Set through the class, so it applies to ImageGalleryAdapter as a whole rather than to
		// this adapter only.
		ImageGalleryAdapter.setImageSize(CommonUtils.dpToPx(taoke, 180.0F));
		taoke.pictureGallery.setLargeAdapter(taoke.pictureAdapter);
		taoke.pictureAdapter.setListener(new CommodityReadyListener(taoke));
		((TextView) taoke.findViewById(R.id.on_sale_infomation)).setText(detail.getTitle());
		TextView priceView = (TextView) taoke.findViewById(R.id.commodity_price_1);
		// Plain price is used only when there is no discount range and the promotion price is not
		// positive; otherwise the promotion branch runs.
		if (TextUtils.isEmpty(detail.getDiscountPriceScope()) && detail.getPromotionPrice() <= 0.0) {
			String priceText;
			if (TextUtils.isEmpty(detail.getPriceScope())) {
				// Prices arrive in hundredths: getPrice 1250 gives "12.50".
				priceText = String.format("%.2f", Double.valueOf(detail.getPrice() / 100.0));
			} else {
				// Each end of a range is converted the same way, so "1000~2500" becomes
				// "10.00~25.00"; a part that is not numeric throws NumberFormatException from
				// Double.valueOf.
				String[] parts = detail.getPriceScope().split("~");
				priceText = "";
				for (int i = 0; i < parts.length; i++) {
					parts[i] = String.format("%.2f", Double.valueOf(Double.valueOf(parts[i]).doubleValue() / 100.0));
					if (i != 0) {
						priceText = priceText + "~" + parts[i];
					} else {
						priceText = priceText + parts[i];
					}
				}
			}
			taoke.price = priceText;
			// The shown text starts with the fullwidth yen sign; price keeps the text without it.
			String shownPrice = "\uffe5" + priceText;
			priceView.setText(shownPrice);
			SpannableString styledPrice = new SpannableString(shownPrice);
			styledPrice.setSpan(new ForegroundColorSpan(taoke.getResources().getColor(R.color.base_text_color_red)), 0,
					styledPrice.length(), 33);
			styledPrice.setSpan(new StyleSpan(1), 0, styledPrice.length(), 33);
			styledPrice.setSpan(new RelativeSizeSpan(1.3F), 0, 1, 33);
			styledPrice.setSpan(new RelativeSizeSpan(1.6F), 1, styledPrice.length(), 33);
		} else {
			String originalPrice;
			if (TextUtils.isEmpty(detail.getPriceScope())) {
				originalPrice = "\uffe5" + String.format("%.2f", Double.valueOf(detail.getPrice() / 100.0));
			} else {
				String[] parts = detail.getPriceScope().split("~");
				String range = "";
				for (int i = 0; i < parts.length; i++) {
					parts[i] = String.format("%.2f", Double.valueOf(Double.valueOf(parts[i]).doubleValue() / 100.0));
					if (i != 0) {
						range = range + "~" + parts[i];
					} else {
						range = range + parts[i];
					}
				}
				originalPrice = "\uffe5" + range;
			}
			new SpannableString(originalPrice).setSpan(new StrikethroughSpan(), 0, originalPrice.length(), 33);
			String promotionPrice = "";
			// With no discount range the single promotion price is used, such as 990 giving
			// "9.90".
			if (TextUtils.isEmpty(detail.getDiscountPriceScope())) {
				promotionPrice = String.format("%.2f", Double.valueOf(detail.getPromotionPrice() / 100.0));
			} else {
				String[] parts = detail.getDiscountPriceScope().split("~");
				for (int i = 0; i < parts.length; i++) {
					parts[i] = String.format("%.2f", Double.valueOf(Double.valueOf(parts[i]).doubleValue() / 100.0));
					if (i != 0) {
						promotionPrice = promotionPrice + "~" + parts[i];
					} else {
						promotionPrice = promotionPrice + parts[i];
					}
				}
			}
			// The discounted text, not the original price, is what favorites and history store.
			taoke.price = promotionPrice;
			String shownPrice = "\uffe5" + promotionPrice;
			priceView.setText(shownPrice);
			SpannableString styledPrice = new SpannableString(shownPrice);
			styledPrice.setSpan(new RelativeSizeSpan(1.3F), 0, 1, 33);
			styledPrice.setSpan(new RelativeSizeSpan(1.6F), 1, shownPrice.length(), 33);
			styledPrice.setSpan(new ForegroundColorSpan(taoke.getResources().getColor(R.color.base_text_color_red)), 0,
					shownPrice.length(), 33);
			styledPrice.setSpan(new StyleSpan(1), 0, shownPrice.length(), 33);
		}
		// Items whose status is not normal get disabled backgrounds, no text shadow, and an extra
		// label; their price row gets no click listener.
		if (!detail.isItemStatusNormal()) {
			priceView.setBackgroundResource(R.drawable.price_bg_1_disable);
			// 6dp of vertical padding; horizontal padding is twice that, and four times on the
			// label's right side.
			int padding = CommonUtils.dpToPx(taoke, 6.0F);
			priceView.setPadding(padding * 2, padding, padding * 2, padding);
			priceView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
			TextView extraView = (TextView) taoke.findViewById(R.id.commodity_price_extra);
			extraView.setBackgroundResource(R.drawable.price_bg_2_disable);
			extraView.setPadding(padding * 2, padding, padding * 4, padding);
			extraView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
			extraView.setText("下架");
		} else {
			taoke.findViewById(R.id.price_lyt).setOnClickListener(taoke.clickListener);
		}
		TextView scoreView = (TextView) taoke.findViewById(taoke.getResources()
				.getIdentifier("service_score", "id", taoke.getPackageName()));
		// Business sellers show a credit label followed by one inline image whose src is the
		// numeric drawable id from getIdentifier, passed to CommonUtils.imageGetter.
		if (taoke.item.isBusiness()) {
			int tmallIcon = taoke.getResources().getIdentifier("tmall", "drawable", taoke.getPackageName());
			scoreView.setText("信用: ");
			scoreView.append(Html.fromHtml("<img src='" + tmallIcon + "'/>", CommonUtils.imageGetter, null));
			scoreView.append("   ");
		} else {
			String scoreHtml = CommonUtils.getStarsHtml(taoke, detail.getScore());
			// If the star HTML is empty nothing is written, so the view can stay empty.
			if (!TextUtils.isEmpty(scoreHtml)) {
				scoreView.setText("信用: ");
				scoreView.append(Html.fromHtml(scoreHtml, CommonUtils.imageGetter, null));
				scoreView.append("   ");
			}
		}
		// Each keyword found in the service text appends its own fixed image. serviceLabelShown
		// makes the label appear once, before the first badge; text holding "7天" and "信用卡" yields
		// the label and two images.
		String proService = detail.getPromotedService();
		boolean serviceLabelShown = false;
		if (!TextUtils.isEmpty(proService)) {
			if (proService.contains("正品保障")) {
				scoreView.append("服务: ");
				serviceLabelShown = true;
				scoreView.append(" ");
				scoreView.append(Html.fromHtml("<img src='2130837714'/>", CommonUtils.imageGetter, null));
			}
			if (proService.contains("7天")) {
				if (!serviceLabelShown) {
					scoreView.append("服务: ");
					serviceLabelShown = true;
				}
				scoreView.append(" ");
				scoreView.append(Html.fromHtml("<img src='2130837721'/>", CommonUtils.imageGetter, null));
			}
			if (proService.contains("假一")) {
				if (!serviceLabelShown) {
					scoreView.append("服务: ");
					serviceLabelShown = true;
				}
				scoreView.append(" ");
				scoreView.append(Html.fromHtml("<img src='2130837713'/>", CommonUtils.imageGetter, null));
			}
			if (proService.contains("货到付款")) {
				if (!serviceLabelShown) {
					scoreView.append("服务: ");
					serviceLabelShown = true;
				}
				scoreView.append(" ");
				scoreView.append(Html.fromHtml("<img src='2130837522'/>", CommonUtils.imageGetter, null));
			}
			if (proService.contains("信用卡")) {
				if (!serviceLabelShown) {
					scoreView.append("服务: ");
					serviceLabelShown = true;
				}
				scoreView.append(" ");
				scoreView.append(Html.fromHtml("<img src='2130837565'/>", CommonUtils.imageGetter, null));
			}
			if (detail.isConsumerProtection()) {
				if (!serviceLabelShown) {
					scoreView.append("服务: ");
					serviceLabelShown = true;
				}
				scoreView.append(Html.fromHtml("<img src='"
						+ taoke.getResources().getIdentifier("consumer_protection", "drawable", taoke.getPackageName())
						+ "'/>", CommonUtils.imageGetter, null));
				scoreView.append(" ");
			}
			// The last badge does not set the flag because no badge follows it.
			if (detail.isLightningConsignment()) {
				if (!serviceLabelShown) {
					scoreView.append("服务: ");
				}
				scoreView.append(Html.fromHtml("<img src='"
						+ taoke.getResources().getIdentifier("dliver_speed", "drawable", taoke.getPackageName()) + "'/>",
						CommonUtils.imageGetter, null));
			}
		}
		// Hidden when nothing was appended, such as for a non-business seller with empty star HTML
		// and no service text.
		if (TextUtils.isEmpty(scoreView.getText())) {
			scoreView.setVisibility(View.GONE);
		}
		// Fills the recommendation gallery from the same response.
		taoke.bindItem(response);
		taoke.findViewById(R.id.item_detail).setOnClickListener(taoke.clickListener);
		taoke.findViewById(R.id.comment_list).setOnClickListener(taoke.clickListener);
		taoke.findViewById(R.id.commodity_attribute).setOnClickListener(taoke.clickListener);
		ImageView wangwangView = (ImageView) taoke.findViewById(R.id.menu_wangwang);
		// The icon reflects online state, but the click listener is set in both cases.
		if (taoke.item.isWwOnline()) {
			wangwangView.setImageResource(R.drawable.menu_wangwang);
		} else {
			wangwangView.setImageResource(R.drawable.menu_wangwang_not_online);
		}
		wangwangView.setOnClickListener(new WangwangClickListener(taoke));
		((ImageView) taoke.findViewById(R.id.menu_store)).setOnClickListener(new SearchClickListener(taoke));
		((ImageView) taoke.findViewById(R.id.menu_pay)).setOnClickListener(new ToolbarCartClickListener(taoke));
		View titleLayout = taoke.findViewById(R.id.title_layout);
		((TextView) titleLayout.findViewById(taoke.getResources().getIdentifier("title_text", "id", taoke.getPackageName())))
				.setText("宝贝详情");
		ImageButton backButton = (ImageButton) titleLayout.findViewById(taoke.getResources()
				.getIdentifier("title_event_left", "id", taoke.getPackageName()));
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.icon_back);
		// The detail layout's back button uses FinishClickListener2, not the loading page's
		// FinishClickListener.
		backButton.setOnClickListener(new FinishClickListener2(taoke));
		ImageButton favoriteButton = (ImageButton) titleLayout.findViewById(taoke.getResources()
				.getIdentifier("title_event_right", "id", taoke.getPackageName()));
		favoriteButton.setVisibility(View.VISIBLE);
		// The tag records favorite state: 1 when the local favorites table has a row for this
		// item, 2 otherwise.
		favoriteButton.setTag(Integer.valueOf(2));
		String favoriteSelection = "favorite_id=" + taoke.item.getNumIid();
		Cursor cursor = taoke.getContentResolver()
				.query(TbWirelessDataProvider.favoriteUri, new String[] { "favorite_id" }, favoriteSelection, null, null);
		int favoriteIcon;
		int favoriteCount;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				favoriteIcon = R.drawable.favorite_select;
				favoriteButton.setTag(Integer.valueOf(1));
				favoriteCount = 1;
			} else {
				favoriteCount = 0;
				favoriteIcon = R.drawable.favorite;
			}
			cursor.close();
		} else {
			favoriteCount = 0;
			favoriteIcon = R.drawable.favorite;
		}
		// When the server reports zero favorites the count shown becomes the local state, 0 or 1,
		// so the user's own like still shows.
		if (taoke.item.getFavoriteCount() == 0) {
			taoke.item.setFavoriteCount(favoriteCount);
			taoke.favoriteCountView.setText(String.valueOf(favoriteCount));
		}
		favoriteButton.setImageResource(favoriteIcon);
		favoriteButton.setOnClickListener(new FavoriteClickListener(taoke));
		// record the item in the browsing history
		ContentValues values = new ContentValues();
		values.put("commodity_id", Long.valueOf(detail.getNumIid()));
		values.put("commodity_pic", detail.getPicUrl());
		values.put("commodity_price", taoke.price);
		values.put("commodity_pro_service", detail.getPromotedService());
		values.put("commodity_score", Double.valueOf(detail.getScore()));
		values.put("commodity_title", detail.getTitle());
		values.put("commodity_volume", Integer.valueOf(detail.getVolume()));
		values.put("is_tmall", Integer.valueOf(detail.isBusiness() ? 1 : 0));
		values.put("update_time", Long.valueOf(System.currentTimeMillis()));
		String historySelection = "commodity_id=" + detail.getNumIid();
		Uri historyUri = TbWirelessDataProvider.scanHistoryUri;
		// An existing history row for the same commodity_id is refreshed in place; only when no
		// row was updated is a new one inserted and the table trimmed.
		if (taoke.getContentResolver().update(historyUri, values, historySelection, null) <= 0) {
			taoke.getContentResolver().insert(historyUri, values);
			// Sorted by update_time ascending, so the first row is the least recently viewed item.
			Cursor historyCursor = taoke.getContentResolver()
					.query(historyUri, new String[] { "commodity_id" }, null, null, "update_time ASC");
			if (historyCursor != null) {
				// over 100 entries: drop the oldest one
				if (historyCursor.getCount() > 100) {
					historyCursor.moveToFirst();
					// Removes one row per insert, so the table grows back to at most one over 100
					// between inserts.
					taoke.getContentResolver().delete(historyUri, "commodity_id=" + historyCursor.getLong(0), null);
				}
				historyCursor.close();
			}
		}
	}

	static void playAddToCartAnimation(CommodityInforActivityTaoke taoke) {
		// Animates the cart count shade for 500 ms with deceleration; the vertical start is the
		// cart button's offset from the shade plus 20dp.
		TextView shade = (TextView) taoke.findViewById(R.id.cart_number_shade);
		int[] shadeLocation = new int[2];
		int[] targetLocation = new int[2];
		int[] cartLocation = new int[2];
		shade.getLocationOnScreen(shadeLocation);
		taoke.cartButton.getLocationOnScreen(cartLocation);
		TranslateAnimation animation = new TranslateAnimation(0.0F, targetLocation[0] - shadeLocation[0],
				cartLocation[1] - shadeLocation[1] + CommonUtils.dpToPx(taoke, 20.0F), targetLocation[1] - shadeLocation[1]);
		animation.setDuration(500L);
		animation.setInterpolator(new DecelerateInterpolator());
		shade.startAnimation(animation);
		shade.setVisibility(View.VISIBLE);
		// HideOnAnimationEndListener gets the shade so it can act on it when the animation ends.
		animation.setAnimationListener(new HideOnAnimationEndListener(taoke, shade));
	}

	/**
	 * Returns false when no item is loaded or the local favorites are full; otherwise sends
	 * plusFavorite with code 3, then adds the local row and confirms with a toast.
	 */
	static boolean addFavorite(CommodityInforActivityTaoke taoke) {
		boolean added;
		if (taoke.item == null) {
			added = false;
		} else {
			String itemId = String.valueOf(taoke.item.getNumIid());
			BizRequest request = new BizRequest();
			request.setAction("plusFavorite");
			request.setModule("favoriteService");
			request.putString("itemids", itemId);
			// The server request goes out before the local limit is checked.
			new CommodityLoadCallback(taoke).executeWithCode(request, 3);
			ContentValues values = new ContentValues();
			values.put("favorite_image_url", taoke.item.getPicUrl());
			values.put("favorite_id", itemId);
			values.put("favorite_item_price", taoke.price);
			values.put("create_time", Long.valueOf(System.currentTimeMillis()));
			Uri favoriteUri = TbWirelessDataProvider.favoriteUri;
			Cursor cursor = taoke.getContentResolver().query(favoriteUri, new String[] { "favorite_id" }, null, null, null);
			if (cursor != null) {
				// The local limit is 1000 rows; at or above it dialog 1 is shown and no row is
				// inserted.
				if (cursor.getCount() >= 1000) {
					taoke.showDialog(1);
					cursor.close();
					return false;
				}
				taoke.getContentResolver().insert(favoriteUri, values);
				taoke.showToast("喜欢了，眼光不错");
				cursor.close();
			}
			added = true;
		}
		return added;
	}

	/**
	 * Sends minusFavorite with code 4 using the original request's num_iid, then deletes the local
	 * row matching the item id and shows a toast; without an item nothing happens.
	 */
	static void removeFavorite(CommodityInforActivityTaoke taoke) {
		if (taoke.item != null) {
			String itemId = String.valueOf(taoke.item.getNumIid());
			BizRequest request = new BizRequest();
			request.setAction("minusFavorite");
			request.setModule("favoriteService");
			request.putString("itemids", taoke.request.getParam("num_iid").toString());
			new CommodityLoadCallback(taoke).executeWithCode(request, 4);
			ContentValues values = new ContentValues();
			values.put("favorite_id", itemId);
			values.put("favorite_item_price", taoke.price);
			Uri favoriteUri = TbWirelessDataProvider.favoriteUri;
			taoke.getContentResolver().delete(favoriteUri, "favorite_id=" + itemId, null);
			taoke.showToast("已取消喜欢");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 is the favorites-full dialog from addFavorite and id 2 is the cart-full dialog; any
		// other id goes to the superclass.
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
					.setMessage("做人不能太花心，你的喜欢满了哦，去删几个吧")
					.setPositiveButton("好滴", new FavoriteDialogListener(this))
					.setNegativeButton("以后再说", new DialogDismissListener(this))
					.setCancelable(true).create();
		case 2:
			return new AlertDialog.Builder(this)
					.setMessage("不能添加了，购物车已满，去我的购物车整理一下吧")
					.setPositiveButton("好滴", new CartDialogListener(this))
					.setNegativeButton("以后再说", new CancelDialogListener(this))
					.setCancelable(true).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		// A set flag is consumed here, leaving the galleries as onPause left them.
		if (skipPause) {
			skipPause = false;
		} else {
			// Reattaches adapters because onPause reset the galleries.
			if (pictureGallery != null && pictureAdapter != null) {
				pictureGallery.setLargeAdapter(pictureAdapter);
			}
			if (recommendGallery != null && recommendAdapter != null) {
				recommendGallery.setSmallAdapter(recommendAdapter);
			}
		}
		super.onResume();
		TBS.Page.enter(getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!skipPause) {
			if(pictureGallery != null) {
				pictureGallery.reset();
			}
			if(recommendGallery != null) {
				recommendGallery.reset();
			}
		}
		// Asks the runtime to collect after the gallery images are released.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// The GIF is stopped before the reference is dropped so its animation does not keep
		// running.
		if (loadingGif != null) {
			loadingGif.stopAnimation();
			loadingGif = null;
		}
		loadingView = null;
		item = null;
		requester = null;
		// Pairs with the push in onCreate.
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}
	
	/**
	 * Reads "itemRecommendList" from the response. A null or empty list hides both the gallery and
	 * its divider; otherwise every entry that parses and has a picture URL goes to the small-image
	 * adapter.
	 */
	private void bindItem(BizResponse response) {
		recommendGallery = (CommodityGallery) findViewById(getResources().getIdentifier(
				"recommend_commodities", "id", getPackageName()));
		JSONArray list = (JSONArray) response.getData("itemRecommendList");
		if (list == null || list.length() == 0) {
			recommendGallery.setVisibility(View.GONE);
			findViewById(getResources().getIdentifier("divider_layout", "id", getPackageName())).setVisibility(
					View.GONE);
		} else {
			 List<Item> commodityList = new ArrayList<Item>();
			for (int i = 0; i < list.length(); i++) {
				try {
					Item tempItem = new Item((JSONObject) list.get(i));
					if(!TextUtils.isEmpty(tempItem.getPicUrl())) {
					 commodityList.add(tempItem);
					}
				} catch (JSONException e) {
					// A malformed entry is skipped and the loop continues with the next one.
					e.printStackTrace();
				}
			}
			// When every entry was dropped only the divider is hidden; the gallery stays visible
			// with no adapter.
			if (commodityList.isEmpty()) {
				findViewById(getResources().getIdentifier("divider_layout", "id", getPackageName()))
						.setVisibility(View.GONE);
			} else {
				recommendAdapter = new ImageAdapter(this, commodityList);
				recommendGallery.setSmallAdapter(recommendAdapter);
			}
		}
	}
	
	/**
	 * Builds an addMemberCart request for one unit of the loaded item with the login sid and user
	 * id; skuId is added only when non-empty. Requires item to be non-null.
	 */
	private void addToCart(String skuId) {
		BizRequest request = new BizRequest();
		request.setAction("addMemberCart");
		request.setModule("cartService");
		request.putLong("itemId", item.getNumIid());
		request.putString("token", LoginManager.sid);
		request.putString("userId", LoginManager.userId);
		request.putString("quantity", "1");
		if(!TextUtils.isEmpty(skuId)) {
			request.putString("skuId", skuId);
		}
		AddToCartCallback2 callback = new AddToCartCallback2(this);
		// The callback's callback is disabled before the request is executed with execute2.
		callback.disableCallback();
		callback.execute2(request);
	}
	
	/**
	 * Opens the cart page from the "my_cart_url" preference, or shows an error toast when it is
	 * empty.
	 */
	final void openCart() {
		String url = AppEnvironment.getPreference(this, "my_cart_url");
		if(TextUtils.isEmpty(url)) {
			Toast.makeText(CommodityInforActivityTaoke.this, "亲，出错了", Toast.LENGTH_SHORT).show();
		} else {
			Intent itn = new Intent();
			itn.setClass(CommodityInforActivityTaoke.this, WebViewActivity.class);
			itn.putExtra("url", url);
			itn.putExtra("title", "我的购物车");
			startActivity(itn);
		}
	}
	
	final void openItemDetail(){
		Intent intent = new Intent(this, WebViewNoLoadingActivity.class);
		intent.putExtra("title", "宝贝详情");
		// The detail URL comes from the loaded item; an empty one shows an error toast instead of
		// opening a page.
		String url = item.getTaokeDetailUrl();
		
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(CommodityInforActivityTaoke.this, "亲，出错了", Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("ttid", this.getResources().getString(R.string.ttid2));
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	final void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(CommodityInforActivityTaoke.this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	
	/**
	 * Builds the chat page URL. The seller nick is encoded to GBK bytes, Base64 encoded, read back
	 * as a GBK string and URL-encoded as UTF-8, then sid, return URL, item id and ttid are
	 * appended.
	 */
	final void openWangwang() {
		String url = this.getResources().getString(R.string.ww_url_keyword);
		String itemDetailUrl = this.getResources().getString(R.string.item_detail_url);

		try {
			url = url + "?to_user=" + URLEncoder.encode(new String(Base64Encoder.encode(item.getNick().getBytes("GBK")), "GBK"), "UTF-8")
			+ "&sid=" + LoginManager.sid
			+ "&returnUrl=" + itemDetailUrl
			+ "&item_num_id=" + item.getNumIid()
			+ "&ttid=" + URLEncoder.encode(AppEnvironment.getInstance().ttid);
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "阿里旺旺");
			intent.putExtra("url", url);	
			intent.putExtra("addMobileParams", false);
			startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Overlay added by showGuideOverlay; clearGuideView drops the reference.
	 */
	ImageView guideView;
	
	/**
	 * Shows the guide image once per key: the preference defaults to true and is committed as
	 * false right after the full-size overlay is added above the current content.
	 */
	public final void showGuideOverlay(String key, int resId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if(preferences.getBoolean(key, true)) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			guideView = new ImageView(this);
			guideView.setScaleType(ImageView.ScaleType.FIT_XY);
			guideView.setImageResource(resId);
			addContentView(guideView, params);

			guideView.setOnTouchListener(new TouchDismissListener(this));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, though super still runs.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case 1: {
				openWangwang();
				break;
			}
			case 2: {
				// The SKU id is null when no data came back.
				String skuId = (data != null) ? data.getStringExtra("sku_id") : null;
				Intent itn = new Intent(this, WebViewActivity.class);
				itn.putExtra("title", "确认订单");
				String url = item.getTradeUrl();
				// Without a trade URL from the item a default order URL is built from sid, item
				// id, SKU id and ttid.
				if(TextUtils.isEmpty(url)) {
					url = "https://buy.market.example/buy.htm?sid=" + LoginManager.sid
					+ "&_input_charset=utf-8&item_num_id=" + String.valueOf(item.getNumIid())
					+ "&auction_type=b&sku_id=" + skuId + "&ttid=" + URLEncoder.encode(AppEnvironment.getInstance().ttid);
				} else {
					// Fills the template placeholders S_ID and ITEM_NUM_ID. SKU_ID is replaced
					// only when a SKU was chosen, so "sku=SKU_ID" with skuId "123" becomes
					// "sku=123" and is left as is otherwise.
					url = url.replace("S_ID", LoginManager.sid).replace("ITEM_NUM_ID", String.valueOf(item.getNumIid()));
					if(url.contains("SKU_ID") && !TextUtils.isEmpty(skuId)) {
						url = url.replace("SKU_ID", skuId);
					}
					url += "&ttid=" + URLEncoder.encode(AppEnvironment.getInstance().ttid);
				}
				itn.putExtra("url", url);
				startActivity(itn);
				break;
			}
			case 5: {
				// Items with SKUs go to SkuSelectPage with request code 3, whose OK result lands
				// in case 3; other items are added to the cart directly.
				if(item.isSku()) {
					Intent itn = new Intent();
					itn.putExtra("commodity_bean", item);
					itn.setClass(this,SkuSelectPage.class);
					itn.putExtra("title", "加入购物车");
					startActivityForResult(itn, 3);
				} else {
					addToCart((String) null);
				}
				break;
			}
			case 3: {
				// The SKU chosen on SkuSelectPage, or null when the result carried no data.
				String skuId = (data != null) ? data.getStringExtra("sku_id") : null;
				addToCart(skuId);
				break;
			}
			
			case 4: {
				openItemDetail();
				break;
			}
			case 6: {
				openCart();
				break;
			}
			
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
