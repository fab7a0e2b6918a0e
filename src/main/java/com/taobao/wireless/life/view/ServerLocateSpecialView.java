/*
 * Shows a titled list of topic items in one BrowseScrollView that uses a TopicItemAdapter, with a
 * loading page, an error view and a no-result view. onFinishInflate must run first: it finds the
 * scroll view and title, turns off auto-loading and shows the loading page. setRequest then builds
 * the adapter, and showContent hides both error views and starts loading. The LoadStateListener
 * callbacks hide the loading page and show the list, the error view (only while the list is empty)
 * or the no-result view.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.coupon.TopicItemAdapter;
import com.taobao.wireless.life.utils.FlowLayout;
import com.taobao.wireless.wht.a282.R;

public class ServerLocateSpecialView extends RelativeLayout implements LoadStateListener{
  View loadingView;
  BizRequest request;
  Context context;
  TopicItemAdapter loader;
  private TitleView titleView;
  private BrowseScrollView scrollView;
  ErrorView errorView;
  ErrorView noResultView;

  public ServerLocateSpecialView(Context context1) {
    this(context1, null);
  }

  public ServerLocateSpecialView(Context context1, AttributeSet attributeSet) {
    super(context1, attributeSet);
    this.context = context1;
  }

  /**
   * Clears the adapter first and then the list, so the list rebuilds from an empty adapter.
   */
  public final void refresh() {
    //refresh all of the contents
    this.loader.reset();
    this.scrollView.resetList();
  }

  public final void setBackListener(OnClickListener onClickListener2) {
    //set the action when click the back button
    this.titleView.setLeftButton(R.drawable.icon_back, onClickListener2);

  }

  /**
   * Needs onFinishInflate to have found scrollView, because the new adapter is attached to it
   * here.
   */
  public final void setRequest(BizRequest request1) {
    this.request = request1;
    this.loader = new TopicItemAdapter(this.context, new FlowLayout());
    this.loader.prepareRequest(this.request);
    this.scrollView.setItemManager(this.loader);
  }

  public final void setTitle(String title) {
    this.titleView.setTitle(title);
  }

  public final void showContent() {
    if(errorView != null) {
      this.errorView.setVisibility(View.GONE);
    }

    if(noResultView != null) {
      this.noResultView.setVisibility(View.GONE);
    }

    this.scrollView.setVisibility(View.VISIBLE);
    this.scrollView.startLoading();
  }

  @Override
  public final void onLoadFailed() {
    this.loadingView.setVisibility(View.GONE);
    if(noResultView != null) {
      noResultView.setVisibility(GONE);
    }

    // The error view is looked up by name on the first failure and keeps its LocateErrorListener
    // for later failures.
    if(this.errorView == null) {
      int viewId = this.context.getResources().getIdentifier("error_view", "id", this.context.getPackageName());
      this.errorView = ((ErrorView)ServerLocateSpecialView.this.findViewById(viewId));
      this.errorView.setListener(new LocateErrorListener(this));
    }

    // Only an empty list shows the error, so rows that are already loaded stay visible after a
    // failure.
    if(this.scrollView.getItemManager().getDataSource().getRowCount() == 0) {
      this.errorView.setVisibility(VISIBLE);
    }
  }

  @Override
  public final void onLoadFinish() {
    this.loadingView.setVisibility(View.GONE);
    if(noResultView != null) {
      this.noResultView.setVisibility(View.GONE);
    }

    this.scrollView.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onNoMoreItems() {
    int viewId;
    // Looked up lazily by name; it is shown on every onNoMoreItems call and hidden again by
    // onLoadFinish and onLoadFailed.
    if(this.noResultView == null) {
      viewId = this.context.getResources().getIdentifier("no_result_error_view", "id", this.context.getPackageName());
      this.noResultView = ((ErrorView)findViewById(viewId));
    }

    this.noResultView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    int viewId = this.getResources().getIdentifier("scroll_view", "id", this.context.getPackageName());
    this.scrollView = ((BrowseScrollView)findViewById(viewId));
    this.scrollView.setLoadCallback(this);
    this.scrollView.setFooterVisible(false);

    // With auto-loading off, loading starts through showContent.
    this.scrollView.disableAutoLoad();

    viewId = this.getResources().getIdentifier("main_title", "id", this.context.getPackageName());
    this.titleView = ((TitleView)findViewById(viewId));
    this.loadingView = findViewById(R.id.loading_page);
    //show the loading page until the content is ready
    this.loadingView.setVisibility(View.VISIBLE);
  }
}
