/*
 * Request runner for a user's post list. On the first success it builds the ListView, its header
 * and adapter and places them in the activity's list layout. On each success it parses threadList
 * into Comment objects added through the presenter, then either hides the footer progress or posts
 * a scroll check to fetch more. A failure before the first load shows a full-screen retry view,
 * and later failures step the page back and show a retry footer. request must be set through
 * stripParams before results arrive.
 */
package com.taobao.wireless.life;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.market.model.ItemRef;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

final class ThreadLoader extends BizRequestRunner {
	/**
	 * Shared with ErrorButtonListener, which resets this request and re-runs it.
	 */
	BizRequest request;
	final UserCircleListActivity activity;
	/**
	 * When true, the next success or failure clears it, and a success also empties the presenter
	 * before adding posts.
	 */
	private boolean needsReset = false;

	ThreadLoader(final UserCircleListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onStart() {
		UserCircleListActivity.noop();
		// Footer progress shows only for loads after the list has been built.
		if (this.activity.loaded) {
			UserCircleListActivity.updateFooter(this.activity,
					true, "加载中...");
		}
	}

	@Override
	protected final void onSuccess(final int n,
			final BizResponse bizResponse) {
		UserCircleListActivity.noop();
		// Results are ignored while the activity's loading flag is set.
		if (!this.activity.loading) {
			// Builds the list only once; later pages reuse it.
			if (!this.activity.loaded && this.activity.listView == null) {
				this.activity.listView = new ListView(
						this.activity);
				this.activity.listView
						.setDivider(new ColorDrawable(this.activity
								.getResources().getColor(
										R.color.base_divider_color)));
				this.activity.listView
						.setDividerHeight(CommonUtils.dpToPx(
								this.activity, 1.0F));
				this.activity.listView
						.setOnScrollListener(this.activity.scrollListener);
				this.activity.listView.setOnTouchListener(this.activity.touchListener);
				// A transparent cache hint stops rows from drawing a solid color while scrolling.
				this.activity.listView.setCacheColorHint(0);
				this.activity.listView.setFastScrollEnabled(true);
				final LayoutInflater layoutInflater = (LayoutInflater) this.activity
						.getSystemService("layout_inflater");
				// The header holds the avatar, blurred background and name, and is kept on the
				// activity as emptyView. The placeholder row height subtracts its height.
				this.activity.emptyView = layoutInflater.inflate(
						R.layout.user_circle_header, null);
				this.activity.backgroundImage = (ImageView) this.activity.emptyView
						.findViewById(R.id.avatar);
				this.activity.blurredImage = (ImageView) this.activity.emptyView
						.findViewById(R.id.blurBackGround);
				this.activity.titleText = (TextView) this.activity.emptyView
						.findViewById(R.id.userName);
				this.activity.listView
						.addHeaderView(this.activity.emptyView);
				// The header is added before setAdapter, which older Android versions require.
				this.activity.presenter = this.activity
						.createPresenter();
				this.activity.listView
						.setAdapter(this.activity.presenter);
				this.activity.listLayout.removeAllViews();
				this.activity.listLayout.addView(
						this.activity.listView, -1, -1);
				// Marks the list as built, so later loads skip this block and onStart shows footer
				// progress.
				UserCircleListActivity.markLoaded(this.activity);
			}
			if (this.needsReset) {
				this.needsReset = false;
				this.activity.presenter.clearItems();
			}
			this.activity.lastRefreshTime = System
					.currentTimeMillis();
			final JSONObject c = bizResponse.getJson();
			// pageIndex holds totalCount, not a page number; ScrollListenerImpl compares pages ×
			// 50 against it.
			this.activity.pageIndex = c.optInt("totalCount");
			this.activity.presenter.setTotalCount(c
					.optInt("totalCount"));
			// The server's newThreadId is stored on the request, so the next page call carries it.
			this.request.putLong("newThreadId",
					c.optLong("newThreadId"));
			final JSONArray optJSONArray = c.optJSONArray("threadList");
			// A total of 0 means there are no posts. The title uses the nick passed in and the
			// blurred background is applied, while the presenter stays empty and shows its
			// placeholder row.
			if (this.activity.pageIndex == 0) {
				this.activity.titleText
						.setText(this.activity.authorNick);
				this.activity.applyBlurBackground();
			} else {
				for (int n2 = optJSONArray.length(), i = 0; i < n2; ++i) {
					final JSONObject optJSONObject = optJSONArray
							.optJSONObject(i);
					if (optJSONObject != null) {
						final Comment comment = new Comment();
						comment.authorId = optJSONObject.optLong("authorId");
						comment.authorNick = optJSONObject.optString("authorNick");
						comment.authorPic = optJSONObject.optString("authorPic");
						// The first post of each page sets the header name and avatar, stores that
						// avatar URL in pendingUrl and registers the activity as an image-load
						// listener.
						if (i == 0) {
							this.activity.titleText
									.setText(comment.authorNick);
							this.activity.pendingUrl = comment.authorPic;
							this.activity.dataSource.displayWithPlaceholder(
									comment.authorPic,
									this.activity.backgroundImage,
									R.drawable.circle_default_avatar,
									R.drawable.circle_default_avatar);
							this.activity.dataSource
									.addListener(this.activity);
						}
						comment.content = optJSONObject.optString("content");
						// A createTime that doesn't parse in the form yyyy-MM-dd HH:mm:ss leaves
						// createTime null.
						final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						final String optString = optJSONObject
								.optString("createTime");
						try {
							comment.createTime = simpleDateFormat
									.parse(optString);
						} catch (ParseException ex2) {
							comment.createTime = null;
						}
						final JSONObject optJSONObject2 = optJSONObject
								.optJSONObject("item");
						// With an item, the item's picture is shown; without one, originalPic is
						// used.
						if (optJSONObject2 != null) {
							final ItemRef item = new ItemRef();
							item.setItemId(optJSONObject2
									.optString("itemId"));
							item.setPicUrl(optJSONObject2
									.optString("picUrl"));
							item.setTitle(optJSONObject2.optString("title"));
							comment.item = item;
							comment.itemPicUrl = item.getPicUrl();
						} else {
							comment.item = null;
							comment.itemPicUrl = optJSONObject
									.optString("originalPic");
						}
						comment.favorCount = optJSONObject
								.optInt("favorCount");
						comment.groupId = optJSONObject.optInt("groupId");
						comment.replyCount = optJSONObject
								.optInt("replayCount");
						comment.subject = optJSONObject.optString("subject");
						comment.threadId = optJSONObject.optLong("threadId");
						comment.title = optJSONObject.optString("title");
						comment.isMaster = optJSONObject
								.optBoolean("isMaster");
						// addItem drops posts whose threadId is already listed, so overlapping
						// pages don't duplicate rows.
						this.activity.presenter.addItem(comment);
					}
				}
				this.activity.presenter.notifyDataSetChanged();
				// A count at or above the total means all posts are listed, so footer progress is
				// hidden, for example 80 of 80. Otherwise, for example 50 of 80, a scroll check is
				// posted to run after this update and load the next page if the end is in view.
				if (this.activity.presenter.getCount() >= this.activity.pageIndex) {
					if (this.activity.footerView != null) {
						this.activity.footerView.findViewById(
								R.id.progress_bar).setVisibility(View.GONE);
						this.activity.footerView.findViewById(
								R.id.progress_hint_text).setVisibility(View.GONE);
					}
				} else {
					this.activity.handler.post(new ScrollCheckRunnable(this));
				}
			}
		}
	}

	@Override
	protected final void onError(final int n, final HttpErrorBean httpErrorBean) {
		UserCircleListActivity.noop();
		if (!this.activity.loading) {
			// When the first load fails, the no_result layout is shown with the network error text
			// and two buttons.
			if (!this.activity.loaded) {
				final View inflate = View.inflate(this.activity,
						R.layout.no_result, null);
				((TextView) inflate
						.findViewById(R.id.error_desc))
						.setText(this.activity.getResources().getString(
								R.string.network_connect_fail_error_message));
				inflate.findViewById(R.id.error_btn_layout)
						.setVisibility(View.VISIBLE);
				final View viewById = inflate
						.findViewById(R.id.error_btn1);
				final View viewById2 = inflate
						.findViewById(R.id.error_btn2);
				// This argument order makes error_btn2 the settings button and error_btn1 the
				// reload button.
				final ErrorButtonListener errorButtonListener = new ErrorButtonListener(
						this, viewById2, viewById);
				viewById.setOnClickListener(errorButtonListener);
				viewById2.setOnClickListener(errorButtonListener);
				this.activity.listLayout.removeAllViews();
				this.activity.listLayout.addView(inflate, -1,
						-1);
			} else {
				if (this.needsReset) {
					this.needsReset = false;
				}
				// When a later page fails, the increment made by ScrollListenerImpl is undone so a
				// retry asks for the same page. For example, a failed page 3 goes back to 2, and
				// the next scroll asks for 3 again; page 1 is left as is.
				final int intValue = Integer.valueOf(this.request.getParam("pageIndex")
						.toString());
				if (intValue > 1) {
					this.request.putLong("pageIndex", intValue - 1);
					UserCircleListActivity.updateFooter(this.activity,
							false, "加载失败，上拉重试");
				}
			}
		}
	}

	/**
	 * Stores the request that results update and reloads re-run; it must be called before
	 * onSuccess or onError use it.
	 */
	public final void stripParams(final BizRequest request) {
		this.request = request;
	}
}
