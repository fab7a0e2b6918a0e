/*
 * Hosts two scrolling lists of the same products, a normal grid and a big-tile grid, and shows the
 * one picked by currentMode while the other stays invisible. onFinishInflate must run before
 * setRequest and the other methods, since it finds the child views they all use. Load callbacks
 * from both lists switch the loading page, the error view and the no-result view. bindItemImage
 * animates a bitmap copy of a tile from its place in one list to its place in the other and passes
 * the end of the animation to a listener object. onFavoriteClicked stores a like in a content
 * provider, posts it remotely, then shows the like popup.
 */
package com.taobao.wireless.life.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.utils.RowLayout;
import com.taobao.wireless.life.utils.TemplateRepository;
import com.taobao.wireless.wht.a282.R;

public class CommodityBrowseView extends RelativeLayout implements
		ImageBinder, CartChangeListener2, LoadStateListener {

	BrowseScrollView bigScrollView;
	View loadingPage;
	com.taobao.wireless.life.market.coupon.ProductAdapter bigAdapter;

	BrowseScrollView normalScrollView;
	com.taobao.wireless.life.market.coupon.ProductAdapter normalAdapter;

	ImageView scaleImage;
	ErrorView errorView;
	ErrorView noResultErrorView;
	String keyword;
	View scrollMask;

	Context context;
	private CommodityLikePopup likePopup;
	BizRequest request;
	private TitleView titleView;
	/**
	 * The two values currentMode can take; every branch below compares against modeNormal only, so
	 * any other value acts like modeBig.
	 */
	private final int modeNormal = 1;
	private final int modeBig = 2;
	int currentMode = modeNormal;

	public CommodityBrowseView(Context context) {
		this(context, null);
	}

	public CommodityBrowseView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap. A drawable that reports OPAQUE
	 * gets RGB_565, with no alpha and half the bytes per pixel; any other opacity gets ARGB_8888.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// draw() paints into the drawable's bounds, so they are set to cover the whole bitmap.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The popup is placed by margins inside this layout, so the point is first converted from
	 * window coordinates to coordinates relative to this view.
	 */
	private void showLikePopup(int likeType, int selectedItemX,
			int selectedItemY) {
		int[] location = new int[2];
		this.getLocationInWindow(location);
		selectedItemX -= location[0];
		selectedItemY -= location[1];

		int itemXDp = CommonUtils.pxToDp(context, selectedItemX);
		int screenWidth = CommonUtils.pxToDp(context,
				CommonUtils.getScreenWidth(context));
		// keep the popup inside the screen when the item is near the right edge
		if (screenWidth - itemXDp < 80) {
			// Example: screen 360dp wide, item at 300dp gives 60 < 80, overflow = 300 + 80 - 360 =
			// 20dp, so x moves left 20dp to 280dp and leaves exactly 80dp before the right edge.
			int overflow = itemXDp + (80 - screenWidth);
			selectedItemX -= CommonUtils.dpToPx(context, overflow);
		}

		likePopup.showLikeState(likeType, selectedItemX, selectedItemY);
		invalidate();
	}

	/**
	 * Always resets the normal adapter, but resets only the list that matches the current mode.
	 */
	public final void refreshItems() {
		normalAdapter.reset();
		if (currentMode == modeNormal)
			normalScrollView.resetList();
		else
			bigScrollView.resetList();

	}

	public final void onFavoriteClicked(int selectedItemX, int selectedItemY) {
		TBS.Page.ctrlClicked(CT.Image, "channel_page_goodslike");
		BrowseScrollView itemList;

		if (currentMode == modeNormal) {
			itemList = normalScrollView;
		} else {
			itemList = bigScrollView;
		}
		// The point is matched against the list of the current mode.
		PageItem itemFound = itemList.findItemAt(selectedItemX,
				selectedItemY);
		if (itemFound == null)
			return;
		Object selectedItem = itemList.getItemManager()
				.getSelectedItem();
		// Acts only when the tile under the point is the list's selected item; a tap on any other
		// tile does nothing.
		if (!itemFound.equals(selectedItem))
			return;
		// Only items of type 1 can be liked. Their uri is comma-separated, with the id in the
		// third field and a price in the fifth, e.g. "a,b,123,c,9.9" gives id 123 and price 9.9;
		// fewer than three fields ends here.
		if (itemFound.type == 1) {
			String[] arr = itemFound.uri.split(",");
			if (arr.length >= 3) {
				String id = arr[2];
				String where = "favorite_id=?";
				Cursor cursor = context.getContentResolver().query(
						TbWirelessDataProvider.favoriteUri,
						new String[] { "favorite_id" }, where,
						new String[] { id }, null);
				// A null cursor ends the method without a popup or a request.
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// \u559c\u6b22\u8fc7\u4e86!
						showLikePopup(CommodityLikePopup.ALREADY_LIKE,
								selectedItemX, selectedItemY);
						cursor.close();
					} else {
						// http post:
						BizRequest request = new BizRequest();
						request.setAction("plusFavorite");
						request.setModule("favoriteService");
						request.putString("itemids", id);
						new CommodityBrowseCallback(this)
								.execute2(request);
						// insert
						ContentValues contentValues = new ContentValues();
						contentValues.put("favorite_image_url",
								itemFound.imageUrl);
						contentValues.put("favorite_id", id);
						if (arr.length >= 5) {
							contentValues.put("favorite_item_price", arr[4]);
						}
						contentValues.put("create_time",
								Long.valueOf(System.currentTimeMillis()));
						Uri uri = TbWirelessDataProvider.favoriteUri;
						// Counts every stored favorite, not just this id, to enforce the size
						// limit.
						cursor = context
								.getContentResolver()
								.query(uri, new String[] { "favorite_id" },
										null, null, null);
						if (cursor != null) {
							// The count is taken before the insert, so the table can reach 1000
							// rows: at 999 rows the insert happens, and the next like sees 1000
							// and gets the dialog instead.
							if (cursor.getCount() >= 1000) {
								// \u6536\u85cf\u5939\u88ab\u585e\u6ee1\u4e86.
								int id1 = CommonUtils.getStringId(context,
										"favorite_full_note");
								// The message is looked up by resource name; both buttons hand
								// this view to their listener classes.
								AlertDialog alertDialog = new AlertDialog.Builder(
										context)
										.setMessage(getResources()
												.getString(id1))
										.setPositiveButton(
												"\u597d\u6ef4",
												new CommodityFavoriteListener(this))
										.setNegativeButton(
												"\u4ee5\u540e\u518d\u8bf4",
												new CommodityDismissListener(this))
										.create();
								alertDialog.show();
								cursor.close();
							} else {
								// The row is inserted only below the limit, and the popup confirms
								// it after the insert.
								context.getContentResolver().insert(uri,
										contentValues);
								cursor.close();
								showLikePopup(CommodityLikePopup.LIKE,
										selectedItemX, selectedItemY);
							}
						}
					}
				}
			}

		}
	}

	public final void setTitleButtonListener(int index,
			View.OnClickListener listener) {
		titleView.setLeftButton(index, listener);

	}

	/**
	 * Called with the tapped tile. The bitmap shown by scaleImage from the previous call is
	 * recycled first, since each call sets a fresh copy.
	 */
	@Override
	public final void bindItemImage(View contentView, PageItem item) {
		Drawable drawable = scaleImage.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
		}
		int titleH = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
		int foot = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
		int margin = getResources().getDimensionPixelSize(R.dimen.browse_padding);
		// highlightPadding is twice the padding and is trimmed from the tile size so the copy
		// covers the image and not the tile's border.
		int highlightPadding = margin * 2;
		int offsetY = 0;
		final int scrollDestY;
		// Normal mode animates the tile toward its place in the big list; big mode animates toward
		// its place in the normal list. If the target list has no item with the same uri, nothing
		// is animated.
		if (currentMode == modeNormal) {
			PageItem dest = bigAdapter.findItem(item.uri);
			if (dest != null) {
				Rect finalPos = dest.rect;
				// Example: padding 4px, big tile 340px wide, normal tile 168px wide gives (340 -
				// 16) / (168 - 8) = 2.025.
				float scaleX = (float) (finalPos.width() - margin * 4)
						/ (item.rect.width() - highlightPadding);
				float scaleY = (float) (finalPos.height() - highlightPadding)
						/ (item.rect.height() - highlightPadding);
				Bitmap bitmap2 = drawableToBitmap(normalAdapter
						.getItemDrawable(contentView));
				scaleImage.setImageBitmap(bitmap2);

				// delta is how far the tile's bottom lies below the visible area under the title.
				// Example: screen 800, title 50, scrollTop 100, bottom 900 gives 900 - 100 - 750 =
				// 50, so the list scrolls by 100.
				int delta = item.rect.bottom - normalScrollView.getScrollTop()
						- (CommonUtils.getScreenHeight(context) - titleH);
				if (delta > 0)
					normalScrollView.scrollBy(0, delta + titleH);

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						item.rect.width() - highlightPadding, item.rect.height()
								- highlightPadding);
				param.leftMargin = item.rect.left + highlightPadding;
				// Converts the tile's content y to a screen position below the title bar.
				param.topMargin = item.rect.top
						- normalScrollView.getScrollTop() + titleH + margin;
				scaleImage.setLayoutParams(param);
				AnimationSet animationSet = new AnimationSet(true);
				// Pivot type 1 is relative to self at 0,0, so the copy grows from its top-left
				// corner.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleX,
						1.0f, scaleY, 1, 0.0f, 1, 0.0f);
				// The big list's final scroll position is chosen by case: last tile pinned to the
				// bottom, first tile at the top, any other tile centred on screen.
				if (finalPos.bottom == bigScrollView.getContentBottom()) {
					// \u5982\u679c\u662flastItem
					scrollDestY = bigScrollView.getContentBottom()
							- CommonUtils.getScreenHeight(context) + titleH
							+ foot;
					offsetY = normalScrollView.getContentBottom() - item.rect.top - finalPos.height();
				} else if (finalPos.top == 0) {
					// \u5982\u679c\u662ffirstItem
					offsetY = normalScrollView.getScrollTop() - item.rect.top;
					scrollDestY = 0;
				} else {
					// \u5426\u5219
					int centerOffset = CommonUtils.getScreenHeight(context) / 2
							- finalPos.height() / 2 - titleH;
					scrollDestY = finalPos.top - centerOffset;
					offsetY = centerOffset
							- (item.rect.top - normalScrollView.getScrollTop());
				}
				// X moves by -item.rect.left, toward the left edge, as the copy grows.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -item.rect.left,
						Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, offsetY);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(translateAnimation);
				animationSet.setDuration(800);
				animationSet.setStartOffset(0);
				scaleImage.startAnimation(animationSet);
				invalidate();
				// The listener gets the target scroll and geometry; here, unlike the big-mode
				// branch, the lists are not switched before the animation ends.
				animationSet.setAnimationListener(new ExpandAnimationListener(this,
						scrollDestY, finalPos, highlightPadding, titleH, margin,
						margin));

			}
		} else {
			PageItem dest;
			Rect finalPos;
			float scaleX, scaleY;
			Rect orginalPos = item.rect;
			dest = normalAdapter.findItem(item.uri);
			if (dest != null) {
				finalPos = dest.rect;
				int widthDelta;
				// Tiles in the left column trim highlightPadding from the target width; other
				// tiles trim four paddings.
				if (finalPos.left == 0) {
					widthDelta = 0 + highlightPadding;
				} else {
					widthDelta = 0 + margin * 4;
				}

				scaleX = (float) (finalPos.width() - widthDelta)
						/ (orginalPos.width() - margin * 4);
				scaleY = (float) (finalPos.height() - highlightPadding)
						/ (orginalPos.height() - highlightPadding);
				Bitmap bitmap2 = drawableToBitmap(normalAdapter
						.getItemDrawable(contentView));
				scaleImage.setImageBitmap(bitmap2);
				int delta = orginalPos.bottom - bigScrollView.getScrollTop()
						- (CommonUtils.getScreenHeight(context) - titleH);
				if (delta > 0)
					bigScrollView.scrollBy(0, delta + titleH);

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						orginalPos.width() - margin * 4,
						orginalPos.height() - highlightPadding);
				param.leftMargin = orginalPos.left + highlightPadding;
				param.topMargin = orginalPos.top
						- bigScrollView.getScrollTop() + titleH + margin;
				scaleImage.setLayoutParams(param);
				AnimationSet animationSet = new AnimationSet(true);
				// Pivot type 0 is absolute, and 0,0 is again the copy's own top-left corner.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleX,
						1.0f, scaleY, 0, 0.0f, 0, 0.0f);
				// If the target tile is already visible the list does not scroll; otherwise the
				// cases pin the first tile to the top, the last tile to the bottom, or try to
				// centre it.
				if (normalScrollView.isItemVisible(dest)) {
					scrollDestY = normalScrollView.getScrollTop();
					offsetY = finalPos.top - normalScrollView.getScrollTop()
							- (orginalPos.top - bigScrollView.getScrollTop());
				} else if (finalPos.top == 0) {
					scrollDestY = 0;
					offsetY = -(orginalPos.top - bigScrollView.getScrollTop());
				} else if (finalPos.bottom == normalScrollView
						.getContentBottom()) {
					scrollDestY = normalScrollView.getContentBottom()
							- (CommonUtils.getScreenHeight(context) - titleH);
					offsetY = -(finalPos.height())
							+ (CommonUtils.getScreenHeight(context) - titleH - (orginalPos.top - bigScrollView
									.getScrollTop()));
				} else {
					// Both spaces are measured from the tile's centre, to compare with half the
					// visible height.
					int spaceBelow = normalScrollView.getContentBottom()
							- finalPos.bottom + finalPos.height() / 2;
					int spaceAbove = finalPos.top + finalPos.height() / 2;
					int halfScreen = (CommonUtils.getScreenHeight(context) - titleH) / 2;
					// Example: content bottom 3000, tile from 1000 to 1200, screen 800, title 50:
					// spaceBelow 1900, spaceAbove 1100, halfScreen 375, so scroll 725 puts the
					// centre 1100 exactly 375px down.
					if (spaceBelow >= halfScreen && spaceAbove >= halfScreen) {
						scrollDestY = normalScrollView.getContentBottom()
								- (spaceBelow + halfScreen);
						offsetY = -(orginalPos.top - bigScrollView.getScrollTop() - (halfScreen - finalPos
								.height() / 2));
					} else if (spaceBelow < halfScreen) {
						scrollDestY = normalScrollView.getContentBottom()
								- (CommonUtils.getScreenHeight(context) - titleH - (normalScrollView
										.getContentBottom() - finalPos.bottom));
						offsetY = -(orginalPos.top
								- bigScrollView.getScrollTop() - (CommonUtils
								.getScreenHeight(context) - finalPos.height()));
					} else {
						scrollDestY = 0;
						offsetY = finalPos.top - (orginalPos.top - bigScrollView
								.getScrollTop());
					}
				}
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, finalPos.left,
						Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, offsetY);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(translateAnimation);
				animationSet.setDuration(800);
				animationSet.setStartOffset(0);
				scaleImage.startAnimation(animationSet);
				invalidate();
				// The normal list is shown at its final scroll, and the big list is hidden and
				// reset, right away, so the copy animates over the list it lands on.
				normalScrollView.startLoading();
				normalScrollView.setScrollTop(scrollDestY);
				normalScrollView.scrollTo(0, scrollDestY);
				normalScrollView.setVisibility(View.VISIBLE);
				bigScrollView.setVisibility(View.INVISIBLE);
				bigScrollView.resetList();
				animationSet
						.setAnimationListener(new CollapseAnimationListener(this,
								finalPos, highlightPadding, margin, titleH,
								margin));
			}
		}
	}

	/**
	 * Builds both adapters on the same request; the normal one uses a RowLayout with a null
	 * template, the big one uses templateTypeA. This view becomes each adapter's image binder and
	 * cart listener. Calling it again replaces both adapters.
	 */
	public final void setRequest(BizRequest request) {
		this.request = request;
		normalAdapter = new com.taobao.wireless.life.market.coupon.ProductAdapter(context,
				new RowLayout(null));
		normalAdapter.prepareRequest(this.request);
		normalAdapter.setImageBinder((ImageBinder) this);
		normalAdapter
				.setCartListener((CartChangeListener2) this);
		normalScrollView.setItemManager(normalAdapter);

		bigAdapter = new com.taobao.wireless.life.market.coupon.ProductAdapter(context,
				new RowLayout(TemplateRepository.templateTypeA));
		bigAdapter.prepareRequest(this.request);
		bigAdapter.setImageBinder((ImageBinder) this);
		bigAdapter
				.setCartListener((CartChangeListener2) this);
		bigScrollView.setItemManager(bigAdapter);

	}

	/**
	 * Adds the page to the adapter of the list not being shown and tells that list new items
	 * arrived.
	 */
	@Override
	public final void onCartChanged(PageBean pageBean) {
		if (currentMode == modeNormal) {
			bigAdapter.addCartData(pageBean);
			bigScrollView.onItemsLoaded();
		} else {
			normalAdapter.addCartData(pageBean);
			normalScrollView.onItemsLoaded();
		}
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Hides both error views, then shows and starts loading the list of the current mode.
	 */
	public final void showCurrentList() {
		if (errorView != null) {
			errorView.setVisibility(GONE);
		}
		if (noResultErrorView != null) {
			noResultErrorView.setVisibility(GONE);
		}
		if (currentMode == modeNormal) {
			bigScrollView.setVisibility(View.INVISIBLE);
			normalScrollView.setVisibility(View.VISIBLE);
			normalScrollView.startLoading();
		} else {
			normalScrollView.setVisibility(View.INVISIBLE);
			bigScrollView.setVisibility(View.VISIBLE);
			bigScrollView.startLoading();
		}
	}

	public final void setTitleRightListener(int id, View.OnClickListener listener) {
		titleView.setRightButton(id, listener);
	}

	public final void setTitle(String title) {
		titleView.setTitle(title);
	}

	@Override
	public final void onLoadFailed() {
		loadingPage.setVisibility(GONE);
		if (noResultErrorView != null) {
			noResultErrorView.setVisibility(GONE);
		}
		// The error view is found once, by resource name, and wired to a retry listener the first
		// time a load fails.
		if (errorView == null) {
			errorView = (ErrorView) findViewById(context.getResources()
					.getIdentifier("error_view", "id",
							context.getPackageName()));
			errorView
					.setListener(new CommodityNetworkListener(this));

		}
		// The error is shown only when the normal list has no rows, so a failure after some pages
		// keeps the loaded content.
		if (normalScrollView.getItemManager().getDataSource()
				.getRowCount() == 0) {
			errorView.setVisibility(VISIBLE);
		}
	}

	@Override
	public final void onLoadFinish() {
		loadingPage.setVisibility(GONE);
		if (currentMode == modeNormal) {
			bigScrollView.setVisibility(INVISIBLE);
			normalScrollView.setVisibility(VISIBLE);
		} else {
			normalScrollView.setVisibility(INVISIBLE);
			bigScrollView.setVisibility(VISIBLE);
		}
	}

	@Override
	public final void onNoMoreItems() {
		// Reacts only when the normal list ended with no rows at all.
		if (normalAdapter.getDataSource().getRowCount() == 0) {
			loadingPage.setVisibility(GONE);
			
			if (errorView != null) {
				errorView.setVisibility(GONE);
			}
			// The text and image are set only when the view is first found, so a later keyword
			// change does not update it.
			if (noResultErrorView == null) {
				noResultErrorView = (ErrorView) findViewById(R.id.no_result_error_view);
				// Requires the context to be an Activity. A non-empty "from_search" extra selects
				// the search image and fixed text; otherwise the keyword is shown.
				String fromSearch = ((Activity) getContext()).getIntent().getStringExtra("from_search");
				if (!TextUtils.isEmpty(fromSearch)) {
					noResultErrorView.setImage(getResources().getDrawable(R.drawable.no_search), CommonUtils.dpToPx(getContext(), 80.0F));
					noResultErrorView.setText2("抱歉哦，我们努力的搜了，但是还是没有结果啊！");
				}else {
					if (noResultErrorView != null) {
						noResultErrorView.setText2(keyword);
					}
				}
			}
			noResultErrorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views are found by resource name, so onFinishInflate must run before setRequest or
		// any load callback. Both footers start hidden, and the loading page stays visible until a
		// load callback hides it.
		normalScrollView = (BrowseScrollView) findViewById(this.getResources()
				.getIdentifier("scroll_view", "id", context.getPackageName()));
		normalScrollView.setLoadCallback(this);
		normalScrollView.setFooterVisible(false);
		bigScrollView = (BrowseScrollView) findViewById(this.getResources()
				.getIdentifier("scroll_view_big", "id",
						context.getPackageName()));
		bigScrollView.setLoadCallback(this);
		bigScrollView.setFooterVisible(false);
		likePopup = (CommodityLikePopup) findViewById(this.getResources()
				.getIdentifier("like", "id", context.getPackageName()));
		titleView = (TitleView) findViewById(this.getResources().getIdentifier(
				"main_title", "id", context.getPackageName()));
		loadingPage = findViewById(R.id.loading_page);
		loadingPage.setVisibility(View.VISIBLE);
		scaleImage = (ImageView) findViewById(this.getResources()
				.getIdentifier("scaleImage", "id", context.getPackageName()));
		scrollMask = findViewById(CommonUtils.getViewId(context, "scroll_view_mask"));
	}
}
