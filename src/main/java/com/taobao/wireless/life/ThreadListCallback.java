/*
 * Loads the circle thread list page by page. The first success builds the list view, while an
 * error before any list exists fills the layout with a network error view; later errors step
 * pageIndex back and show a retry footer. Each success parses the notice and thread JSON into
 * Comment items on the adapter and decides whether more pages remain. Every page reuses one
 * BizRequest set through stripParams, and the refreshing flag makes the next response replace the
 * list rather than append to it.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.TextView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.market.model.ItemRef;
import com.taobao.wireless.life.market.model.Notice2;
import com.taobao.wireless.life.view.RefreshableListView;
import com.taobao.wireless.wht.a282.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

final class ThreadListCallback extends BizRequestRunner
{
    final CircleListActivity activity;
    BizRequest request;
    /**
     * Set by refresh and cleared by the next response; while it is true, a success clears the
     * adapter before adding and an error ends the refresh animation.
     */
    private boolean refreshing = false;

    ThreadListCallback(CircleListActivity listActivity)
    {
      this.activity = listActivity;
    }

    @Override
    protected final void onError(int requestCode, HttpErrorBean error)
    {
      this.activity.setRefreshing(false);
      if (!this.activity.destroyed)
        if (!this.activity.hasMoreData)
        {
          View errorView = View.inflate(this.activity, R.layout.no_result, null);
          ((TextView)errorView.findViewById(R.id.error_desc)).setText(this.activity.getResources().getString(R.string.network_connect_fail_error_message));
          errorView.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
          View reloadButton = errorView.findViewById(R.id.error_btn1);
          View settingsButton = errorView.findViewById(R.id.error_btn2);
          NetworkErrorClickListener errorListener = new NetworkErrorClickListener(this, settingsButton, reloadButton);
          reloadButton.setOnClickListener(errorListener);
          settingsButton.setOnClickListener(errorListener);
          this.activity.listLayout.removeAllViews();
          this.activity.listLayout.addView(errorView, -1, -1);
        }
        else
        {
          if (this.refreshing)
          {
            this.refreshing = false;
            this.activity.listView.onRefreshComplete();
          }
          // Steps pageIndex back by one after a failed page above 1; e.g. a failed page 3 leaves
          // 2, while a failed page 1 leaves pageIndex and the footer unchanged.
          int i = Integer.valueOf(this.request.getParam("pageIndex").toString()).intValue();
          if (i > 1)
          {
            this.request.putLong("pageIndex", i - 1);
            this.activity.updateFooter(false, "加载失败，上拉重试");
          }
        }
    }

    @Override
    protected final void onStart()
    {
      this.activity.setRefreshing(true);
      // The loading footer appears only once a list exists; the first load shows the loading view
      // instead.
      if (this.activity.hasMoreData)
        this.activity.updateFooter(true, "加载中...");
    }

    @Override
    protected final void onSuccess(int requestCode, BizResponse result)
    {
      this.activity.setRefreshing(false);
      if (!this.activity.destroyed)
      {
        // The list view, its listeners and its adapter are built on the first success; hasMoreData
        // is then set to true, which keeps later responses from rebuilding them.
        if ((!this.activity.hasMoreData) && (this.activity.listView == null))
        {
          this.activity.listView = new RefreshableListView(this.activity);
          this.activity.listView.setOnScrollListener(this.activity.scrollListener);
          this.activity.listView.setOnTouchListener(this.activity.touchListener);
          this.activity.listView.setCacheColorHint(0);
          this.activity.listView.setFastScrollEnabled(true);
          this.activity.listView.setRefreshListener(new RefreshListener(this));
          this.activity.adapter = this.activity.createAdapter();
          this.activity.listView.setAdapter(this.activity.adapter);
          this.activity.listLayout.removeAllViews();
          this.activity.listLayout.addView(this.activity.listView, -1, -1);
          this.activity.hasMoreData = true;
        }
        // A refresh replaces the list, so the old items are cleared here before the new page is
        // added.
        if (this.refreshing)
        {
          this.refreshing = false;
          this.activity.adapter.clear();
        }
        this.activity.listView.onRefreshComplete();
        this.activity.lastRefreshTime = System.currentTimeMillis();
        JSONObject data = result.getData();
        try
        {
          JSONObject noticeJson = data.optJSONObject("notice");
          if (noticeJson != null)
          {
            this.activity.noticeBean = new Notice2(noticeJson);
            // A notice is shown only if it has text and its update time is newer than the one
            // saved in preferences; e.g. saved 100 and notice 120 shows it and saves 120, while
            // notice 100 is skipped.
            if ((this.activity.noticeBean.getText() != null) && (this.activity.noticeBean.getText().length() > 0))
            {
              String lastUpdateTime = AppEnvironment.getPreference(this.activity, "notice_updatetime");
              if ((lastUpdateTime == null) || (Long.valueOf(lastUpdateTime).longValue() < Long.valueOf(this.activity.noticeBean.getUpdateTime()).longValue()))
              {
                this.activity.showNotice(this.activity.noticeBean);
                AppEnvironment.setPreference(this.activity, "notice_updatetime", this.activity.noticeBean.getUpdateTime());
              }
            }
          }
        }
        catch (Exception e)
        {
          // Any failure while reading the notice, such as a non-numeric update time, is caught
          // here so the thread list still loads.
          String logMessage = "notice Exception = " + e.getMessage();
        }
        // lastPageIndex holds the server's totalCount, which is compared with the adapter's count
        // below.
        this.activity.lastPageIndex = data.optInt("totalCount");
        this.activity.adapter.setTotalCount(data.optInt("totalCount"));
        // The response's newThreadId is kept in the shared request for the next page; refresh
        // removes it before reloading page 1.
        this.request.putLong("newThreadId", data.optLong("newThreadId"));
        JSONArray threadList = data.optJSONArray("threadList");
        if (threadList != null)
        {
          int i = threadList.length();
          for (int j = 0; j < i; j++)
          {
            JSONObject threadJson = threadList.optJSONObject(j);
            if (threadJson != null)
            {
              Comment thread = new Comment();
              thread.authorId = threadJson.optLong("authorId");
              thread.authorNick = threadJson.optString("authorNick");
              thread.authorPic = threadJson.optString("authorPic");
              thread.content = threadJson.optString("content");
              // An unparsable or empty createTime leaves the date null rather than dropping the
              // thread.
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              String createTime = threadJson.optString("createTime");
              try
              {
                thread.createTime = dateFormat.parse(createTime);
              }
              catch (ParseException e)
              {
                thread.createTime = null;
              }
              JSONObject itemJson = threadJson.optJSONObject("item");
              // With an attached item, the thumbnail is the item's picture; otherwise originalPic
              // is used, which optString returns as empty when the key is absent.
              if (itemJson != null)
              {
                ItemRef item = new ItemRef();
                item.setItemId(itemJson.optString("itemId"));
                item.setPicUrl(itemJson.optString("picUrl"));
                item.setTitle(itemJson.optString("title"));
                thread.item = item;
                thread.itemPicUrl = item.getPicUrl();
              }
              else
              {
                thread.item = null;
                thread.itemPicUrl = threadJson.optString("originalPic");
              }
              thread.favorCount = threadJson.optInt("favorCount");
              thread.groupId = threadJson.optInt("groupId");
              thread.replyCount = threadJson.optInt("replayCount");
              thread.subject = threadJson.optString("subject");
              thread.threadId = threadJson.optLong("threadId");
              thread.title = threadJson.optString("title");
              thread.isMaster = threadJson.optBoolean("isMaster");
              this.activity.adapter.addThread(thread);
            }
          }
          this.activity.adapter.notifyDataSetChanged();
          // e.g. 20 threads held of 45 posts ScrollStateRunnable, which reruns the scroll listener
          // after this callback returns, while 45 of 45 hides the footer's spinner and text.
          if (this.activity.adapter.getCount() >= this.activity.lastPageIndex)
          {
            if (this.activity.footerView != null)
            {
              this.activity.footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
              this.activity.footerView.findViewById(R.id.progress_hint_text).setVisibility(View.GONE);
            }
          }
          else
          {
            this.activity.handler.post(new ScrollStateRunnable(this));
          }
        }
      }
    }

    public final void refresh()
    {
      // A pull during a running load is ignored; otherwise it resets to page 1 and drops
      // newThreadId before reusing the shared request.
      if (!this.activity.threadLoader.isRunning())
      {
        if (this.activity.listView != null)
          this.activity.listView.startRefreshing();
        this.refreshing = true;
        this.request.putLong("pageIndex", 1L);
        this.request.removeParam("newThreadId");
        this.activity.threadLoader.execute2(this.request);
      }
    }

    /**
     * Only stores the request that every later page load and refresh reuses, so it must be set
     * before refresh or any response reads it.
     */
    public final void stripParams(BizRequest pageRequest)
    {
      this.request = pageRequest;
    }
}
