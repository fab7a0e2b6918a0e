/*
 * Displays the goods category page. After inflation it binds contentLayout, requests the list from
 * the itemService module, schedules GoodsListRefreshTask and wires the title and search box.
 * renderGoods turns the goodsBeanList array of a response into one GoodsListCatView per Category.
 * Its loaded flag lets only the first response take effect, whether that response comes from
 * loadCache or the network. show2 reports page entry to the statistics library.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.market.model.BaseModel;
import com.taobao.wireless.life.market.model.Category;
import com.taobao.wireless.wht.a282.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListView extends LinearLayout implements PageLifecycle {

	private LinearLayout contentLayout = null;

	private Context context = null;

	/**
	 * The Handler is created when the view is constructed and posts to the thread that constructs
	 * it.
	 */
	private Handler handler = new Handler();

	boolean refreshing = false;

	boolean loaded = false;

	/**
	 * loaded is set before parsing. If the array is missing or malformed, nothing is added and
	 * later calls still return early.
	 */
	final void renderGoods(BizResponse response) {
		if (!this.loaded) {
			this.loaded = true;
		} else {
			return;
		}

		List<?> dataList = null;
		try {
			dataList = BaseModel.parseList(response.getData().getJSONArray("goodsBeanList"), Category.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		int dataCount = dataList != null ? dataList.size() : 0;

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		for (int dataIndex = 0; dataIndex < dataCount; dataIndex++) {
			GoodsListCatView catView = new GoodsListCatView(this.context);
			catView.setSection((Category) dataList.get(dataIndex));
			this.contentLayout.addView(catView, params);
		}
	}

	/**
	 * Returns true when the cached "GoodsList" text parses as JSON and has been passed to
	 * renderGoods, even if renderGoods then returned early because loaded was already set. It
	 * returns false when nothing is cached or the JSON is invalid.
	 */
	final boolean loadCache() {
		boolean result = false;

		String response = CacheManager.instance.getString("GoodsList");
		if (response != null) {
			JSONObject json;

			try {
				json = new JSONObject(response);

				renderGoods(new BizResponse(json));
				result = true;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public GoodsListView(Context context) {
		this(context, null);
	}

	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public final void hide() {
	}

	@Override
	public final void show2() {
		TBS.Page.create(getClass().getName(), "listall");
		TBS.Page.enter(getClass().getName());
	}

	/**
	 * The request carries the category string resource as fpoint. GoodsListResponseCallback
	 * receives this view and executes the request.
	 */
	public final void requestGoodsList() {
		BizRequest request = new BizRequest();
		request.putString("fpoint", getResources().getString(R.string.category));
		request.setAction("getGoodsList");
		request.setModule("itemService");
		GoodsListResponseCallback goodsListResponseCallback = new GoodsListResponseCallback(this);
		goodsListResponseCallback.execute2(request);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 给布局容器赋值
		this.contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

		// contentLayout is assigned before the request is sent, because renderGoods adds the
		// category views to it.
		requestGoodsList();

		// GoodsListRefreshTask runs once, 5 seconds after inflation.
		handler.postDelayed(new GoodsListRefreshTask(this), 5000);

		//设置标题文字
		TextView titleText = (TextView)this.findViewById(R.id.title_text);
		titleText.setText("分类搜索");

		findViewById(R.id.search_editor).setOnClickListener(new SearchClickListener(this));
	}
}
