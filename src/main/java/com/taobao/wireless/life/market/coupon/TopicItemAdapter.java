/*
 * Shows a topic page whose items are absolutely positioned views, fetches each page through
 * TopicDataCallback and opens a screen for a tapped item. onIndexChanged sends a request for a
 * page; the callback fills topic and hasMore, adds the page to dataSource and reports a load state
 * back through notifyLoadState. createItemView builds or rebinds an item view and stores its
 * PageItem in the tag, which onSingleTapView and ItemLongClickListener read back.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.WebViewActivity;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.BannerTemplate;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.utils.LayoutSource;
import com.taobao.wireless.life.view.ItemViewBase;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题页面
 */

public final class TopicItemAdapter extends ItemViewBase {

	boolean hasMore = false;
	/**
	 * Resource id of base_custom_grid_color_1, looked up by name; getIdentifier gives 0 if no such
	 * colour exists.
	 */
	int baseColor;

	BannerTemplate topic;
	private Context context2;

	/**
	 * Counts bound info items, so the colour a cell gets depends on the order of binds, not on its
	 * position.
	 */
	int colorIndex=0;

	public TopicItemAdapter(Context context, LayoutSource source) {
		super(context, source);
		this.context2 = context;

		baseColor = context2.getResources().getIdentifier("base_custom_grid_color_1",
				"color", context2.getPackageName());

	}

	// 供同包的数据回调调用受保护的 performAction
	void notifyLoadState(int action) {
		// TopicDataCallback passes 0 after adding a page, 2 for an empty page or error type -50,
		// and 1 for other errors.
		performAction(action);
	}

	@Override
	public View createItemView(PageItem item, View view) {

		
		// Listeners and the imageViews entry are added only when a view is first inflated, so
		// rebinding a recycled view does not add them again.
		if (view == null) {
			view = inflater.inflate(R.layout.image_text_special_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			imageViews.add(img);
			
			view.setOnLongClickListener(new ItemLongClickListener(this));
			super.bindTouchListener(view);
		}
				
		View normal = view.findViewById(R.id.imgArea);
		View info = view.findViewById(R.id.colorArea);
		
		// extraInfo must be non-null and picks which area is shown; with a value other than image
		// or info both areas keep their previous visibility.
		if(item.extraInfo .equals("image")){
			info.setVisibility(View.INVISIBLE);
			normal.setVisibility(View.VISIBLE);
			
			if(item.imageUrl != null) {
				ImageView img = (ImageView) view.findViewById(R.id.img);
				imageLoader.displayWithPlaceholder(item.imageUrl, img, -1, -1);
			}
			
			TextView line1 = (TextView) view.findViewById(R.id.imgText);
			line1.setText(item.subtitle);
			}else if(item.extraInfo .equals("info")){
				info.setVisibility(View.VISIBLE);
				normal.setVisibility(View.INVISIBLE);
				
				View colorRect = info.findViewById(R.id.colorRect);
				// Cycles over three colour resources whose ids follow on from baseColor: the fifth
				// info item has colorIndex 4 and uses baseColor + 1.
				int color = baseColor+ colorIndex % 3;
				colorRect.setBackgroundColor(context2.getResources().getColor(color));
				colorIndex ++;
				
				TextView line1 = (TextView) info.findViewById(R.id.colorText);
				line1.setText(item.text);
			}

		// The item's rect becomes margins and size in RelativeLayout params, placing the view at
		// rect.left, rect.top with the rect's width and height.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view
		.getLayoutParams();

		if (layout == null) {
			layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		
		layout.leftMargin = item.rect.left;
		layout.topMargin = item.rect.top;

		layout.width = item.rect.width();
		layout.height = item.rect.height();

		view.setLayoutParams(layout);

		view.setTag(item);
		return view;
	}



	@Override
	public void onIndexChanged(int index) {
		// The shared request is reused with only page_no changed, and a new callback is made for
		// each page.
		request.putLong("page_no", index);
		new TopicDataCallback(this).execute2(request);
	}

	@Override
	public void onItemTouched(View view) {

		
		// Clearing the tag makes a later onSingleTapView on this view do nothing until
		// createItemView sets it again.
		view.setTag(null);
		ImageView imageView = (ImageView) view.findViewById(context2.getResources()
				.getIdentifier("img", "id", context2.getPackageName()));
		imageLoader.recycleImage(imageView);
	}

	@Override
	public void refresh() {
		imageLoader.clearPending();
	}

	@Override
	public boolean onSingleTapView(View view) {
		PageItem item = (PageItem) view.getTag();
		if (item != null) {

			// topic must already be loaded, since its id is read here; the event name joins that
			// id with the cell's index in dataSource.
			TBS.Page.ctrlClicked(CT.Image, "topic" + topic.getId() + "_link"
					+ dataSource.indexOfCell(item));

			Context context = context2;
		
			PageItem pageItem = item;

			if (pageItem == null) {
			} else {

				// 列表页面searchlist
				if (pageItem.price.equals("searchlist")) {
					try {
						JSONObject json = new JSONObject(pageItem.priceText);
						BizRequest request = new BizRequest();
						request.putJson(json);
						Intent intent = new Intent();
						intent.setClass(context, CommodityBrowseActivity.class);

						intent.putExtra(
								"request",
								request);
						intent.putExtra("title",
								pageItem.badge);
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 商品详情页面itemid
				else if (pageItem.price.equals("item")) {
					try {
						JSONObject json = new JSONObject(pageItem.priceText);
						String id = json.optString("itemid");
						BizRequest request = new BizRequest();
						request.putString("num_iid", id);
						Intent intent = new Intent();
						// A wht_type string of taoke selects CommodityInforActivityTaoke; any
						// other value opens CommodityInforActivity.
						if ("taoke".equals(context.getResources().getString(
								R.string.wht_type))) {
							intent.setClass(context, CommodityInforActivityTaoke.class);
						} else {
							intent.setClass(context, CommodityInforActivity.class);
						}								
						
						intent.putExtra("request",
								request);
						intent.putExtra("title", pageItem.badge);
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// 链接
				else if (pageItem.price.equals("http")) {
					try {
						JSONObject json = new JSONObject(pageItem.priceText);
						String id = json.optString("url");
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", id);
						intent.putExtra("title", pageItem.badge);
						intent.putExtra("addMobileParams", true);
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}

		// The tap counts as handled whether or not an action was started.
		return true;
	}

	@Override
	public Drawable getItemDrawable(View view) {
		// Looks up the img id by name, so the view must contain an ImageView with that id.
		ImageView imageView = (ImageView) view.findViewById(context2.getResources()
				.getIdentifier("img", "id", context2.getPackageName()));

		return imageView.getDrawable();
	}
}
