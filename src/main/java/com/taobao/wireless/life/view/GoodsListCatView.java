/*
 * Renders one Category: a title view with the category name, then a three-column TableLayout with
 * one clickable TextView per PageLink. Each cell keeps its PageLink as the view tag. onClick logs
 * the click and the search keyword, builds a BizRequest from the link's JSON plus fixed paging and
 * sorting fields, and opens CommodityBrowseActivity with that request and the link title.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.market.model.Category;
import com.taobao.wireless.life.market.model.PageLink;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListCatView extends LinearLayout implements View.OnClickListener {

	private Context context = null;

	private Category category = null;

	/**
	 * This drawable resource becomes the background of every visible item cell.
	 */
	private int itemBackground = R.drawable.no_result_button_selector;

	/**
	 * This index counts every cell created across all rows, including the invisible padding cells.
	 */
	private int itemIndex = 0;

	public GoodsListCatView(Context context) {
		this(context, null);
	}

	public GoodsListCatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds the title and the table, then appends both to this view. Nothing is removed first, so
	 * each call adds further children.
	 */
	public final void setSection(Category category) {
		this.category = category;

		Context context = this.context;
		int strokeWidth = CommonUtils.dpToPx(context,1);
		int textPadding = CommonUtils.dpToPx(context,2);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, CommonUtils.dpToPx(context,5), 0, textPadding);

		// 添加标题
		SectionTitleView titleView = new SectionTitleView(context);
		titleView.setTitle(category.getName());
		addView(titleView, params);

		TableLayout tableLayout = new TableLayout(this.getContext());

		ArrayList items = this.category.getItems();
		int itemCount = items.size();
		// The column width is the screen width less 26 dp, divided by 3. With a 1080 px screen and
		// 26 dp = 78 px, that is 1002 / 3 = 334 px.
		int tableWidth = AppEnvironment.getInstance().screenWidth - CommonUtils.dpToPx(context,26);
		int columnWidth = tableWidth / 3;

		// The left column has no left margin, the right column has no right margin and the middle
		// column has 2 dp on both sides. Each keeps a 1 dp bottom gap.
		TableRow.LayoutParams lparams = new TableRow.LayoutParams();
		lparams.width = columnWidth;
		lparams.weight = 1;
		lparams.setMargins(0, textPadding, strokeWidth, strokeWidth);

		TableRow.LayoutParams cparams = new TableRow.LayoutParams();
		cparams.width = columnWidth;
		cparams.weight = 1;
		cparams.setMargins(textPadding, textPadding, textPadding, strokeWidth);

		TableRow.LayoutParams rparams = new TableRow.LayoutParams();
		rparams.width = columnWidth;
		rparams.weight = 1;
		rparams.setMargins(strokeWidth, textPadding, 0, strokeWidth);

		int textHeight = CommonUtils.dpToPx(context,30);

		// Rows are always filled to three cells. For 7 items, the third row has one visible cell
		// and two INVISIBLE ones, which keep the column widths, and itemIndex ends at 9.
		while (itemIndex < itemCount) {
			TableRow tableRow = new TableRow(this.getContext());
			for (int columnIndex = 0; columnIndex < 3; columnIndex++) {
				String viewName = "goods_text_view";
				// The layout id is looked up by name at run time in this app's package for each
				// cell.
				int inflaterId = this.getResources().getIdentifier(viewName, "layout", this.getContext().getPackageName());
				TextView goodsItem = (TextView) View.inflate(context, inflaterId, null);
				if (itemIndex < itemCount) {
					PageLink link = (PageLink) items.get(itemIndex);
					goodsItem.setText(link.getTitle());

					// These padding values are raw pixels, not dp.
					goodsItem.setPadding(10, 3, 10, 3);
					goodsItem.setOnClickListener(this);
					goodsItem.setTag(link);
					goodsItem.setTextColor(Color.WHITE);
					goodsItem.setBackgroundResource(itemBackground);
					goodsItem.setHeight(textHeight);
				} else {
					goodsItem.setVisibility(View.INVISIBLE);
				}
				TableRow.LayoutParams sparams = new TableRow.LayoutParams();
				sparams.width = LayoutParams.FILL_PARENT;
				sparams.weight = 1;
				if (columnIndex == 0) {
					tableRow.addView(goodsItem, lparams);
				} else if (columnIndex == 2) {
					tableRow.addView(goodsItem, rparams);
				} else {
					tableRow.addView(goodsItem, cparams);
				}
				itemIndex++;
			}

			TableLayout.LayoutParams tparams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tableLayout.addView(tableRow, tparams);
		}

		this.addView(tableLayout, params);
	}

	@Override
	public void onClick(View v) {
		TBS.Page.ctrlClicked(CT.Button, "category");

		// The tag is the PageLink set in setSection.
		PageLink link = (PageLink) v.getTag();

		TBS.Network.searchKeyword(category.getName(), link.getTitle());

		Intent intent = new Intent();
		try {
			BizRequest request = new BizRequest();
			// The link string must be a JSON object. If parsing fails, the exception is printed
			// and no activity is started, although the statistics above have already been sent.
			request.putJson(new JSONObject(link.getLink()));
			request.putLong("page_no", 1);
			request.putLong("page_size", 20);
			request.putString("order_by", "volume:desc");
			// The value is 310 dp when the screen is wider than 700 px and 250 dp otherwise,
			// converted to pixels.
			int imageSize = AppEnvironment.getInstance().screenWidth > 700 ? 310 : 250;
			request.putLong("image_size", CommonUtils.dpToPx(getContext(), imageSize));
			intent.putExtra("request", request);
			intent.putExtra("title", link.getTitle());
			// The activity is started from the Context given to the constructor, not from
			// getContext().
			intent.setClass(context, CommodityBrowseActivity.class);
			context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
