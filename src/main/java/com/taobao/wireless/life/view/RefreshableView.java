/*
 * Shows one channel page of goods as two BrowseScrollViews, a flow-laid small list (browseView2)
 * and a row-laid big list (bigBrowseView), with only the one matching currentMode visible.
 * onFinishInflate must run first, because it finds the child views by resource name; setRequest
 * then builds one GoodsAdapter per list from the same request and registers this view as their
 * image binder and cart listener. show2 and hide track pageState and start or reset the visible
 * list, while the LoadStateListener callbacks swap the loading page, error view and lists. A tap
 * through bindItemImage animates a bitmap copy of the item toward its counterpart in the other
 * list, and toggleFavorite saves an item to the local favorites provider and shows likePopup.
 */
package com.taobao.wireless.life.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.taobao.wireless.life.SlidableMainActivity;
import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.utils.FlowLayout;
import com.taobao.wireless.life.utils.RowLayout;
import com.taobao.wireless.life.utils.TemplateRepository;
import com.taobao.wireless.wht.a282.R;

public class RefreshableView extends RelativeLayout implements PageLifecycle,
		ImageBinder, CartChangeListener2, LoadStateListener {
	/**
	 * Renders the drawable into a new bitmap at its intrinsic size, using RGB_565 for opaque
	 * drawables and ARGB_8888 otherwise so alpha is kept. The drawable must report a positive
	 * intrinsic width and height, because createBitmap rejects zero or negative sizes.
	 * bindItemImage needs this separate copy because it recycles scaleImage's previous bitmap
	 * before each transition.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap
				.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// draw paints only inside the drawable's bounds, so without this a drawable with empty
		// bounds would leave the bitmap blank.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	BizRequest request;
	Context context;
	private CommodityLikePopup likePopup;
	private String title;
	/**
	 * Loading page ("loading_page"); hidden by onLoadFinish and onLoadFailed and shown again by
	 * show2 when the small list has no rows.
	 */
	View browseView;

	/**
	 * Stays null until the first onLoadFailed looks it up and attaches its retry listener.
	 */
	ErrorView errorView;
	View scrollMask;

	/**
	 * Adapter of browseView2 (FlowLayout); bindItemImage takes the tapped item's drawable from it.
	 */
	GoodsAdapter primaryList;
	/**
	 * Adapter of bigBrowseView (RowLayout with templateTypeA); in small mode bindItemImage looks
	 * up the target item here by uri.
	 */
	GoodsAdapter secondaryList;

	BrowseScrollView browseView2;
	BrowseScrollView bigBrowseView;

	private TitleView titleView;
	/**
	 * Overlay image that carries the bitmap copy during the transition between the two lists.
	 */
	ImageView scaleImage;
	/**
	 * 1 after show2 has entered the page and 0 after hide; show2 uses it to skip entering a page
	 * that is already shown and loaded.
	 */
	int pageState;

	/**
	 * Converts the absolute tap point to this view's coordinates by subtracting its window
	 * position, then moves the point inward before showing likePopup. Example on a 360dp-wide
	 * screen: a tap at 300dp is 60dp from the right edge (under 80), so x moves left by 300 + 80 -
	 * 360 = 20dp to 280dp, leaving 80dp for the popup.
	 */
	private void showPopupAt(int popupState, int absX, int absY) {
		int[] winCoords = new int[2];
		getLocationInWindow(winCoords);
		int x = absX - winCoords[0];
		int y = absY - winCoords[1];
		int xDp = CommonUtils.pxToDp(context, x);
		int winWidth = CommonUtils.getScreenWidth(context);
		int winWidthDp = CommonUtils.pxToDp(context, winWidth);
		if (winWidthDp - xDp < 80) {
			x -= CommonUtils.dpToPx(context, xDp + (80 - winWidthDp));
		}

		int winHeight = CommonUtils.getScreenHeight(context);
		int winHeightDp = CommonUtils.pxToDp(context, winHeight);
		// The bottom bar height is looked up by resource name at run time and read in pixels; when
		// the test below holds, y moves up by that amount.
		int bottomBarHeightId = CommonUtils.getDimenId(context,
				"bottom_bar_height");
		int bottomBarHeight = (int) getResources().getDimension(
				bottomBarHeightId);
		if (winHeightDp - y < bottomBarHeight) {
			y -= bottomBarHeight;
		}
		likePopup.showLikeState(popupState, x, y);
		invalidate();
	}

	public RefreshableView(Context context) {
		this(context, null);
	}

	/**
	 * MODE_SMALL and MODE_BIG are final instance fields assigned here, so every instance starts in
	 * small mode with pageState 0.
	 */
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pageState = 0;
		this.MODE_SMALL = 1;
		this.MODE_BIG = 2;
		this.currentMode = MODE_SMALL;
		this.context = context;
	}

	/**
	 * Runs when the page is not shown yet or the small list is still empty, so showing a loaded
	 * page again does nothing. It reports the page to TBS, hides any error view, shows the loading
	 * page while browseView2 has no rows, and starts loading only the list for the current mode.
	 */
	@Override
	public final void show2() {
		if (pageState != 1 || primaryList.getDataSource().getRowCount() == 0) {
			TBS.Page.create(getClass().getName(), "channel");
			TBS.Page.enter(getClass().getName());
			pageState = 1;
			if (errorView != null) {
				errorView.setVisibility(GONE);
			}
			if (browseView2.getItemManager().getDataSource().getRowCount() == 0) {
				browseView.setVisibility(VISIBLE);
			}
			if (currentMode == MODE_SMALL) {
				bigBrowseView.setVisibility(INVISIBLE);
				browseView2.setVisibility(VISIBLE);
				browseView2.startLoading();
			} else {
				browseView2.setVisibility(INVISIBLE);
				bigBrowseView.setVisibility(VISIBLE);
				bigBrowseView.startLoading();
			}
		}
	}

	/**
	 * Acts only when the tapped item is the list's current selection and has type 1. Its uri is
	 * comma-separated: the third field is the item id and an optional fifth field is the price.
	 * For example, "a,b,123,c,9.90" gives id "123" and price "9.90". An id already in the provider
	 * only shows popup state 2; otherwise the plusFavorite request is sent first and the local row
	 * is added afterwards.
	 */
	public final void toggleFavorite(int x, int y) {
		TBS.Page.ctrlClicked(CT.Image, "channel_page_goodslike");
		BrowseScrollView viewWrapper = currentMode == MODE_SMALL ? browseView2
				: bigBrowseView;
		PageItem selectedItem = viewWrapper.findItemAt(x, y);
		if (selectedItem != null && selectedItem.equals(viewWrapper.getItemManager().getSelectedItem())) {
			if (selectedItem.type == 1) {
				String[] uriArray = selectedItem.uri.split(",");
				if (uriArray.length >= 3) {
					String itemId = uriArray[2];
					String selection = "favorite_id=?";
					ContentResolver resolver = context.getContentResolver();
					Cursor cursor = resolver.query(
							TbWirelessDataProvider.favoriteUri,
							new String[] { "favorite_id" }, selection,
							new String[] { itemId }, null);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							showPopupAt(2, x, y);
							cursor.close();
						} else {
							cursor.close();
							BizRequest request = new BizRequest();
							request.setAction("plusFavorite");
							request.setModule("favoriteService");
							request.putString("itemids", itemId);
							EmptyResponseCallback callback = new EmptyResponseCallback(this);
							callback.execute2(request);
              ContentValues cv = new ContentValues();
              cv.put("favorite_image_url", selectedItem.imageUrl);
              cv.put("favorite_id", itemId);
              if(uriArray.length >= 5){
                  cv.put("favorite_item_price", uriArray[4]);
              }
              cv.put("create_time", System.currentTimeMillis());
              Uri providerUri = TbWirelessDataProvider.favoriteUri;
              // Counts all stored favorites, with no selection, to enforce the local cap.
              cursor = resolver.query(providerUri, new String[]{"favorite_id"}, null, null, null);
              if(cursor != null) {
                int count = cursor.getCount();
                // At 1000 or more rows, the dialog is shown and no local row is inserted, although
                // the server request above has already been sent; below the cap, the row is
                // inserted and popup state 1 is shown.
                if(count >= 1000) {
                    int fullTextResId = CommonUtils.getStringId(this.context, "favorite_full_note");
                    String fullText = this.getResources().getString(fullTextResId);
                    (new AlertDialog.Builder(this.context)).setMessage(fullText).setPositiveButton("\u597d\u6ef4", new FavoriteDialogListener(this)).setNegativeButton("\u4ee5\u540e\u518d\u8bf4", new DismissDialogListener(this)).create().show();
                    cursor.close();
                } else {
                    this.context.getContentResolver().insert(providerUri, cv);
                    cursor.close();
                    this.showPopupAt(1, x, y);
                }
              }
            }
          }
				}
			}
		}
	}

	public final void setTitleAction(int imageResId,
			OnClickListener clickListener) {
		titleView.setLeftButton(imageResId, clickListener);
	}

	/**
	 * Recycles the bitmap left in scaleImage by the previous transition, then places scaleImage
	 * over the tapped item and animates it toward the rect of the item with the same uri in the
	 * other list. In small mode the target comes from secondaryList and ExpandAnimationListener2
	 * receives the end, while the list swap is left to that listener. In big mode the target comes
	 * from primaryList, and browseView2 is shown and positioned at once. Nothing happens if the
	 * other adapter has no item with that uri.
	 */
	@Override
	public final void bindItemImage(View view, PageItem pageItem) {
		float xScale;
		float yScale;
		Drawable image = scaleImage.getDrawable();
		if (image instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		Resources resources = getResources();
		int topBarHeight = resources.getDimensionPixelSize(R.dimen.top_bar_height);
		int bottomBarHeight = resources.getDimensionPixelSize(R.dimen.bottom_bar_height);
		int padding = resources.getDimensionPixelSize(R.dimen.browse_padding);
		int fullPadding = padding * 2;

		if (currentMode == MODE_SMALL) {
			PageItem smallPageItem = secondaryList.findItem(pageItem.uri);
			if (smallPageItem != null) {
				Rect smallRect = smallPageItem.rect;
				// Scale factors compare the target rect with the source rect, each less its
				// padding. Example with padding 10: a target width of 300 becomes 260 (minus
				// 4×padding) and a source width of 150 becomes 130 (minus 2×padding), so xScale is
				// 2.0.
				xScale = (float) (smallRect.width() - padding * 4)
						/ (float) (pageItem.rect.width() - fullPadding);
				yScale = (float) (smallRect.height() - fullPadding)
						/ (float) (pageItem.rect.height() - fullPadding);
				Drawable drawable = primaryList.getItemDrawable(view);
				Bitmap bitmapResource = drawableToBitmap(drawable);
				scaleImage.setImageBitmap(bitmapResource);
				// i is how far the item's bottom lies below the visible area (screen height minus
				// top bar), in scrolled coordinates. Example: bottom 1500, scrollTop 600, screen
				// 1280, top bar 80 gives 1500 - 600 - 1200 = -300, so there is no scroll; a
				// positive i scrolls the list so the item comes into view.
				int i = pageItem.rect.bottom - browseView2.getScrollTop()
						- (CommonUtils.getScreenHeight(context) - topBarHeight);
				if (i > 0) {
					browseView2.scrollBy(0, topBarHeight + i);
				}
				// Sizes and places scaleImage over the item's image inset by padding; content
				// coordinates become layout coordinates by subtracting the list's scrollTop and
				// adding the top bar height.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						pageItem.rect.width() - fullPadding, pageItem.rect
								.height()
								- fullPadding);
				params.leftMargin = pageItem.rect.left + fullPadding;
				params.topMargin = pageItem.rect.top - browseView2.getScrollTop()
						+ topBarHeight + padding;
				scaleImage.setLayoutParams(params);
				AnimationSet animationSet = new AnimationSet(true);
				// Pivot type 1 is RELATIVE_TO_SELF at 0,0, so scaling grows from the image's
				// top-left corner and only the translation moves it.
				final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
						xScale, 1.0f, yScale, 1, 0.0f, 1, 0.0f);
				final int flag;
				final int scroll;
				// Chooses where the big list will scroll (scroll) and the vertical travel of the
				// image (flag). A target that ends the big list's content is aligned to the screen
				// bottom, and a target at the top goes to scroll 0. Any other target is centered:
				// with screen 1280, height 400 and top bar 80, top = 640 - 200 - 80 = 360, so
				// scroll = smallRect.top - 360 and flag is 360 minus the item's on-screen top.
				if (smallRect.bottom == bigBrowseView.getContentBottom()) {
					scroll = bigBrowseView.getContentBottom()
							- CommonUtils.getScreenHeight(context)
							+ topBarHeight + bottomBarHeight;
					flag = browseView2.getContentBottom() - pageItem.rect.top
							- smallRect.height();
				} else if (smallRect.top == 0) {
					flag = browseView2.getScrollTop() - pageItem.rect.top;
					scroll = 0;
				} else {
					int top = CommonUtils.getScreenHeight(context) / 2
							- smallRect.height() / 2 - topBarHeight;
					scroll = smallRect.top - top;
					int screenTop = pageItem.rect.top
							- browseView2.getScrollTop();
					flag = top - screenTop;
				}
				// Type 0 is ABSOLUTE: the image slides left by the item's left offset and
				// vertically by flag pixels.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 0.0f, 0, -pageItem.rect.left, 0, 0.0f, 0, flag);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(translateAnimation);
				animationSet.setDuration(800L);
				animationSet.setStartOffset(0L);
				scaleImage.startAnimation(animationSet);
				invalidate();
				animationSet
						.setAnimationListener(new ExpandAnimationListener2(this,
								scroll, smallRect, fullPadding, topBarHeight,
								padding, padding));
			}
		} else {
      PageItem bigItem = primaryList.findItem(pageItem.uri);
      if(bigItem != null){
        Rect bigRect = bigItem.rect;
        int widthPadding;
        // An item at the left edge loses 2×padding of width, while others lose 4×padding, matching
        // how the target rect is inset.
        if(bigRect.left == 0){
          widthPadding = fullPadding;
        }else{
          widthPadding = padding * 4;
        }
        xScale = (float)(bigRect.width() - widthPadding) / (float) (pageItem.rect.width() - 4 * padding);
        yScale = (float)(bigRect.height() - 2 * padding) / (float)(pageItem.rect.height() - 2* padding);
        Drawable drawable = primaryList.getItemDrawable(view);
        Bitmap bitmap = drawableToBitmap(drawable);
        scaleImage.setImageBitmap(bitmap);
        int i = (pageItem.rect.bottom - bigBrowseView.getScrollTop()) - (CommonUtils.getScreenHeight(context) - topBarHeight);
        if(i > 0) {
          bigBrowseView.scrollBy(0, topBarHeight + i);
        }

        //calculate the layout param of scaleImage
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((pageItem.rect.width() - 4 * padding), (pageItem.rect.height() - 2* padding));
        //set the left margin
        params.leftMargin = padding * 2 + pageItem.rect.left;
        //set the top margin
        params.topMargin = (pageItem.rect.top - bigBrowseView.getScrollTop()) + padding + topBarHeight;
        //set the layout params of scaleImage
        this.scaleImage.setLayoutParams(params);

        //set up the animation
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, xScale , 1.0f, yScale, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        int newScrollTop = 0;
        int rightMargin = 0;
        // Chooses browseView2's new scrollTop and the vertical travel (rightMargin). A target
        // already visible keeps the current scroll, a top target uses 0, and a target ending the
        // content is aligned to the bottom. Any other target is centered if both sides have room,
        // else pinned to the bottom or top. Example: visible height 1200 gives half 600; with top
        // 2000, height 400 and content bottom 5000, topMargin is 2200 and bottomMargin is 2800,
        // both at least 600, so newScrollTop = 5000 - 3400 = 1600 and the target's center lands at
        // 600.
        if(this.browseView2.isItemVisible(bigItem)) {
          newScrollTop = this.browseView2.getScrollTop();
          rightMargin = (bigItem.rect.top - this.browseView2.getScrollTop()) - (pageItem.rect.top - this.bigBrowseView.getScrollTop());
        } else if(bigItem.rect.top == 0) {
          newScrollTop = 0;
          rightMargin = -(pageItem.rect.top - this.bigBrowseView.getScrollTop());
        } else if(bigItem.rect.bottom == this.browseView2.getContentBottom()) {
          newScrollTop = this.browseView2.getContentBottom() - (CommonUtils.getScreenHeight(this.context) - topBarHeight);
          rightMargin = -(bigItem.rect.height() - (CommonUtils.getScreenHeight(this.context) - topBarHeight - (pageItem.rect.top - this.bigBrowseView.getScrollTop())));
        } else {
          int bottomMargin = (this.browseView2.getContentBottom() - bigItem.rect.bottom) + bigItem.rect.height() / 2;
          int topMargin = bigItem.rect.top + bigItem.rect.height() / 2;
          int halfScreenHeight = (CommonUtils.getScreenHeight(this.context) - topBarHeight) / 2;
          if(bottomMargin >= halfScreenHeight && topMargin >= halfScreenHeight) {
            newScrollTop = this.browseView2.getContentBottom() - (bottomMargin + halfScreenHeight);
            rightMargin = -((pageItem.rect.top - this.bigBrowseView.getScrollTop()) - (halfScreenHeight - bigItem.rect.height() / 2));
          } else if(bottomMargin < halfScreenHeight) {
            newScrollTop = this.browseView2.getContentBottom() - (CommonUtils.getScreenHeight(this.context) - topBarHeight - (this.browseView2.getContentBottom() - bigItem.rect.bottom));
            rightMargin = -((pageItem.rect.top - this.bigBrowseView.getScrollTop()) - (CommonUtils.getScreenHeight(this.context) - bigItem.rect.height()));
          } else {
            newScrollTop = 0;
            rightMargin = bigItem.rect.top - (pageItem.rect.top - this.bigBrowseView.getScrollTop());
          }
        }
        //set the translate animation of scaleImage
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, (float)bigItem.rect.left, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, (float)rightMargin);
        //add animations and start the animationSet
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(800L);
        animationSet.setStartOffset(0L);
        scaleImage.startAnimation(animationSet);
        invalidate();

        //switch back to the small list while the animation runs
        this.browseView2.startLoading();
        // Both the list's stored scrollTop and the view's actual scroll position are set to the
        // same value.
        this.browseView2.setScrollTop(newScrollTop);
        this.browseView2.scrollTo(0, newScrollTop);
        this.browseView2.setVisibility(View.VISIBLE);
        this.bigBrowseView.setVisibility(View.INVISIBLE);
        // The big list is cleared once hidden, so it reloads the next time it is shown.
        this.bigBrowseView.resetList();

        //set the listener of end of animation
        animationSet.setAnimationListener(new CollapseAnimationListener2(this, bigRect, fullPadding, padding, topBarHeight, padding));
      }
    }
	}

	/**
	 * Must follow onFinishInflate, because both BrowseScrollViews are null until then. The two
	 * adapters share one request object, and each routes image taps to bindItemImage and cart
	 * updates to onCartChanged.
	 */
	public final void setRequest(BizRequest request) {
		this.request = request;
		primaryList = new GoodsAdapter(context, new FlowLayout());
		primaryList.prepareRequest(request);
		primaryList.setImageBinder((ImageBinder) this);
		primaryList.setCartListener((CartChangeListener2) this);
		browseView2.setItemManager(primaryList);
		secondaryList = new GoodsAdapter(context, new RowLayout(
				TemplateRepository.templateTypeA));
		secondaryList.prepareRequest(request);
		secondaryList.setImageBinder((ImageBinder) this);
		secondaryList.setCartListener((CartChangeListener2) this);
		bigBrowseView.setItemManager(secondaryList);
	}

	@Override
	public final void onCartChanged(PageBean cartBeans) {
		if (currentMode == MODE_SMALL) {
			secondaryList.addCartData(cartBeans);
			bigBrowseView.onItemsLoaded();
		} else {
			primaryList.addCartData(cartBeans);
			browseView2.onItemsLoaded();
		}
	}

	/**
	 * Needs setRequest first, because the adapters it configures are created there.
	 */
	public final void setParentGroup(MainViewGroup group) {
		primaryList.setMainViewGroup(group);
		browseView2.setParentGroup(group);
		secondaryList.setMainViewGroup(group);
		bigBrowseView.setParentGroup(group);
	}

	public final void setTitle(String title) {
		titleView.setTitle(title);
		this.title = title;
	}

	@Override
	public final void hide() {
		if (pageState != 0) {
			pageState = 0;
			if (currentMode == MODE_SMALL) {
				browseView2.resetList();
			} else {
				bigBrowseView.resetList();
			}
		}
	}

	@Override
	public final void onLoadFailed() {
		browseView.setVisibility(View.GONE);
		if (errorView == null) {
			String errorViewId = "error_view";
			Resources resources = context.getResources();
			int viewId = resources.getIdentifier(errorViewId, "id",
					context.getPackageName());
			errorView = (ErrorView) findViewById(viewId);
			errorView.setListener(new RefreshableErrorListener(this));
		}

		if (browseView2.getItemManager().getDataSource().getRowCount() == 0) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onLoadFinish() {
		if (currentMode == MODE_SMALL) {
			bigBrowseView.setVisibility(INVISIBLE);
			browseView2.setVisibility(VISIBLE);
		} else {
			browseView2.setVisibility(INVISIBLE);
			bigBrowseView.setVisibility(VISIBLE);
		}
		browseView.setVisibility(GONE);

		Context context = getContext();
		if (context instanceof SlidableMainActivity) {
			String key = "refreshable_view_help_have_shown";
			int iconId = CommonUtils.getDrawableId(this.context,
					"help_page_pindao");
			((SlidableMainActivity) context).showGuideOnce(key, iconId, false);
		}
	}

	@Override
	public final void onNoMoreItems() {
	}

	public final String getTitle() {
		return title;
	}

	private final int MODE_SMALL;
	private final int MODE_BIG;
	int currentMode;

	/**
	 * Returns true only when it actually left big mode, after hiding and resetting the big list
	 * and restarting the small one; in small mode it changes nothing and returns false.
	 */
	public final boolean switchToSmallMode() {
		if (currentMode == MODE_BIG) {
			bigBrowseView.setVisibility(View.INVISIBLE);
			bigBrowseView.resetList();
			browseView2.startLoading();
			browseView2.setVisibility(View.VISIBLE);
			currentMode = MODE_SMALL;
			return true;
		}
		return false;
	}

  @Override
  protected void onFinishInflate() {
		super.onFinishInflate();
		int viewId = this.getResources().getIdentifier("scroll_view", "id", this.context.getPackageName());
		this.browseView2 = (BrowseScrollView)this.findViewById(viewId);
		this.browseView2.setLoadCallback(this);
		this.browseView2.setFooterVisible(true);

		viewId = this.getResources().getIdentifier("scroll_view_big", "id", this.context.getPackageName());
		this.bigBrowseView = (BrowseScrollView)this.findViewById(viewId);
		this.bigBrowseView.setLoadCallback(this);
		this.bigBrowseView.setFooterVisible(true);

		viewId = this.getResources().getIdentifier("main_title", "id", this.context.getPackageName());
		this.titleView = (TitleView)this.findViewById(viewId);

		viewId = this.getResources().getIdentifier("like", "id", this.context.getPackageName());
		this.likePopup = (CommodityLikePopup)this.findViewById(viewId);
		viewId = this.getResources().getIdentifier("scaleImage", "id", this.context.getPackageName());
		this.scaleImage = (ImageView)this.findViewById(viewId);

		viewId = CommonUtils.getViewId(this.context, "loading_page");
		this.browseView = this.findViewById(viewId);
		viewId = CommonUtils.getViewId(this.context, "scroll_view_mask");
		this.scrollMask = this.findViewById(viewId);
	}


}
