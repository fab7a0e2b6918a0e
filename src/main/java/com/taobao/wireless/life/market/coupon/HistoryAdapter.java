/*
 * Paged grid adapter over locally saved items. The constructor reads every row of the provider's
 * favoriteUri, newest first, into an in-memory list, and each onIndexChanged call hands a 20-item
 * slice of that list to the data source. createItemView inflates or reuses a tile, loads its
 * picture, shows a price taken from the item's comma-separated uri and places the tile absolutely
 * from the item's rect. Taps report the item through the listener set with setSelectionListener.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.LayoutSource;
import com.taobao.wireless.life.view.ItemViewBase;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends ItemViewBase {
	 List items;
	private boolean loading;
	 SelectionListener selectionListener;
	private final int pageSize;

	public HistoryAdapter(Context context, LayoutSource layoutSource) {
		super(context, layoutSource);
		this.pageSize = 20;
		this.loading = false;

		this.items = new ArrayList();
		loadHistory(this.items);
	}

	private void loadHistory(List list) {
		Cursor c = context.getContentResolver().query(TbWirelessDataProvider.favoriteUri, null, null, null, "create_time DESC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					Item item = new Item();
					// Columns are read by position because the query passes a null projection: id,
					// picture url, price scope. A non-numeric id throws NumberFormatException, and
					// the finally block still closes the cursor.
					item.setNumIid(Long.valueOf(c.getString(0)).longValue());
					item.setPicUrl(c.getString(1));
					item.setPriceScope(c.getString(2));
					list.add(item);
				}
			} finally {
				c.close();
			}
		}
	}

	public final int size() {
		return this.items.size();
	}

	public final View createItemView(PageItem item, View convertView) {
		int resId;
		if (convertView == null) {
			resId = context.getResources().getIdentifier("delete_image_item", "layout", context.getPackageName());
			convertView = this.inflater.inflate(resId, null);
			ImageView imageView = (ImageView)convertView.findViewById(context.getResources().getIdentifier("img", "id", context.getPackageName()));
			// Each newly inflated image view is remembered so that refresh can recycle all of
			// them.
			imageViews.add(imageView);
			convertView.setOnLongClickListener(new HistoryLongClickListener(this));
			convertView.setOnClickListener(new HistoryClickListener(this));
		}

		if (item.imageUrl != null) {
			ImageView imageView = (ImageView)convertView.findViewById(context.getResources().getIdentifier("img", "id", context.getPackageName()));
			this.imageLoader.displayWithPlaceholder(item.imageUrl, imageView, -1, -1);
		}

		if (item.text != null) {
			TextView text = (TextView)convertView.findViewById(context.getResources().getIdentifier("text", "id", context.getPackageName()));
			text.setVisibility(View.VISIBLE);

			// The price is the fifth comma-separated part: "a,b,c,d,12.50" shows 12.50, while
			// "a,b,c,d,null" or a shorter uri hides the label with INVISIBLE, which keeps its
			// space.
			String[] arr = item.uri.split(",");
			if (arr.length >= 5) {
				String price = arr[4];
				if ((price != null) && (!price.equals("null"))) {
					text.setVisibility(View.VISIBLE);
					text.setText(arr[4]);
				} else {
					text.setVisibility(View.INVISIBLE);
				}
			} else {
				text.setVisibility(View.INVISIBLE);
			}
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)convertView.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(-2, -2);
		}
		// Tiles are placed absolutely from item.rect; -2 (WRAP_CONTENT) is only the starting value
		// for fresh params.
		lp.leftMargin = item.rect.left;
		lp.topMargin = item.rect.top;
		lp.width = item.rect.width();
		lp.height = item.rect.height();
		convertView.setLayoutParams(lp);
		// HistoryClickListener reads this PageItem tag on tap.
		convertView.setTag(item);
		return convertView;
	}

	/**
	 * Index is 1-based. With 45 items, index 1 gives 0..20, index 3 gives 40..45, and index 4
	 * starts at 60, past the end, so action 2 is signalled instead; ProductLoadCallback uses the
	 * same code for an empty page.
	 */
	public final void onIndexChanged(int index) {
		int lastIndex = (index - 1) * this.pageSize;
		if (lastIndex >= this.items.size()) {
			performAction(2);
			return;
		}

		int endIndex = Math.min(this.pageSize * index, this.items.size());

		PageBean data = PageBean.fromItems(this.items.subList(lastIndex, endIndex));
		this.dataSource.addRow(data);
		performAction(0);
	}

	/**
	 * Clears the tag so later taps on the tile are ignored, and releases its image.
	 */
	public final void onItemTouched(View item) {
		item.setTag(null);
		ImageView view = (ImageView)item.findViewById(context.getResources().getIdentifier("img", "id", context.getPackageName()));
		this.imageLoader.recycleImage(view);
	}

	public final void onItemRedraw(View view) {
	}

	public final void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Recycles the images of every tile inflated so far.
	 */
	public final void refresh() {
		for (int i = 0; i < this.imageViews.size(); ++i){
			ImageView view = (ImageView)this.imageViews.get(i);
			this.imageLoader.recycleImage(view);
		}
	}
}
