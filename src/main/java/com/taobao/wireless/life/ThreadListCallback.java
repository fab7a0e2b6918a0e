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

/**
 * Loads pages of circle threads into CircleListActivity. The shared request carries pageIndex and
 * newThreadId from one call to the next.
 */
final class ThreadListCallback extends BizRequestRunner
{
    final CircleListActivity activity;
    BizRequest request;
    private boolean refreshing = false;

    ThreadListCallback(CircleListActivity paramCircleListActivity)
    {
      this.activity = paramCircleListActivity;
    }

    @Override
    protected final void onError(int paramInt, HttpErrorBean paramHttpErrorBean)
    {
      this.activity.setRefreshing(false);
      // Nothing touches views once the activity is destroyed.
      if (!this.activity.destroyed)
        if (!this.activity.hasMoreData)
        {
          View localView = View.inflate(this.activity, R.layout.no_result, null);
          ((TextView)localView.findViewById(R.id.error_desc)).setText(this.activity.getResources().getString(R.string.network_connect_fail_error_message));
          localView.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
          View localView1 = localView.findViewById(R.id.error_btn1);
          View localView2 = localView.findViewById(R.id.error_btn2);
          // The argument order matters. error_btn2 becomes the network-settings button and
          // error_btn1 the reload button.
          NetworkErrorClickListener local1 = new NetworkErrorClickListener(this, localView2, localView1);
          localView1.setOnClickListener(local1);
          localView2.setOnClickListener(local1);
          this.activity.listLayout.removeAllViews();
          this.activity.listLayout.addView(localView, -1, -1);
        }
        else
        {
          if (this.refreshing)
          {
            this.refreshing = false;
            this.activity.listView.onRefreshComplete();
          }
          // pageIndex was advanced before the failed request. Stepping it back by one, e.g. 3 to
          // 2, makes the next pull-up retry the same page. Page 1 is left as it is.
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
      if (this.activity.hasMoreData)
        this.activity.updateFooter(true, "加载中...");
    }

    @Override
    protected final void onSuccess(int paramInt, BizResponse paramBizResponse)
    {
      this.activity.setRefreshing(false);
      if (!this.activity.destroyed)
      {
        // The list view is built lazily on the first successful load and then reused.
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
        // A pull-to-refresh replaces the old items. Clearing only now, after success, keeps the
        // old items on screen if the refresh fails.
        if (this.refreshing)
        {
          this.refreshing = false;
          this.activity.adapter.clear();
        }
        this.activity.listView.onRefreshComplete();
        this.activity.lastRefreshTime = System.currentTimeMillis();
        JSONObject localJSONObject = paramBizResponse.getData();
        try
        {
          JSONObject localJSONObject4 = localJSONObject.optJSONObject("notice");
          if (localJSONObject4 != null)
          {
            this.activity.noticeBean = new Notice2(localJSONObject4);
            if ((this.activity.noticeBean.getText() != null) && (this.activity.noticeBean.getText().length() > 0))
            {
              String str2 = AppEnvironment.getPreference(this.activity, "notice_updatetime");
              // The notice is shown only when its updateTime is newer than the stored one, so each
              // notice appears once. A non-numeric value throws and is swallowed below.
              if ((str2 == null) || (Long.valueOf(str2).longValue() < Long.valueOf(this.activity.noticeBean.getUpdateTime()).longValue()))
              {
                this.activity.showNotice(this.activity.noticeBean);
                AppEnvironment.setPreference(this.activity, "notice_updatetime", this.activity.noticeBean.getUpdateTime());
              }
            }
          }
        }
        catch (Exception localException)
        {
          String str3 = "notice Exception = " + localException.getMessage();
        }
        // lastPageIndex holds the total item count, not a page number. The check after the list is
        // parsed compares it with the adapter count.
        this.activity.lastPageIndex = localJSONObject.optInt("totalCount");
        this.activity.adapter.setTotalCount(localJSONObject.optInt("totalCount"));
        // newThreadId from this response is sent with later page requests and cleared on refresh.
        this.request.putLong("newThreadId", localJSONObject.optLong("newThreadId"));
        JSONArray localJSONArray = localJSONObject.optJSONArray("threadList");
        if (localJSONArray != null)
        {
          int i = localJSONArray.length();
          for (int j = 0; j < i; j++)
          {
            JSONObject localJSONObject2 = localJSONArray.optJSONObject(j);
            if (localJSONObject2 != null)
            {
              Comment localComment = new Comment();
              localComment.authorId = localJSONObject2.optLong("authorId");
              localComment.authorNick = localJSONObject2.optString("authorNick");
              localComment.authorPic = localJSONObject2.optString("authorPic");
              localComment.content = localJSONObject2.optString("content");
              // createTime is parsed as "yyyy-MM-dd HH:mm:ss" in the default zone. An unparseable
              // value becomes null.
              SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              String str1 = localJSONObject2.optString("createTime");
              try
              {
                localComment.createTime = localSimpleDateFormat.parse(str1);
              }
              catch (ParseException localParseException)
              {
                localComment.createTime = null;
              }
              JSONObject localJSONObject3 = localJSONObject2.optJSONObject("item");
              if (localJSONObject3 != null)
              {
                ItemRef localItemRef = new ItemRef();
                localItemRef.setItemId(localJSONObject3.optString("itemId"));
                localItemRef.setPicUrl(localJSONObject3.optString("picUrl"));
                localItemRef.setTitle(localJSONObject3.optString("title"));
                localComment.item = localItemRef;
                localComment.itemPicUrl = localItemRef.getPicUrl();
              }
              else
              {
                localComment.item = null;
                // Without a linked item, the thumbnail comes from originalPic.
                localComment.itemPicUrl = localJSONObject2.optString("originalPic");
              }
              localComment.favorCount = localJSONObject2.optInt("favorCount");
              localComment.groupId = localJSONObject2.optInt("groupId");
              // The server key is spelled "replayCount".
              localComment.replyCount = localJSONObject2.optInt("replayCount");
              localComment.subject = localJSONObject2.optString("subject");
              localComment.threadId = localJSONObject2.optLong("threadId");
              localComment.title = localJSONObject2.optString("title");
              localComment.isMaster = localJSONObject2.optBoolean("isMaster");
              this.activity.adapter.addThread(localComment);
            }
          }
          this.activity.adapter.notifyDataSetChanged();
          // When every item is loaded, e.g. 40 >= 40, the footer spinner and hint are hidden.
          // Otherwise a synthetic idle scroll event is posted so the listener can decide whether
          // to load the next page.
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
      // A refresh is ignored while a load is already running, so two requests never race on the
      // shared request object.
      if (!this.activity.threadLoader.isRunning())
      {
        if (this.activity.listView != null)
          this.activity.listView.startRefreshing();
        this.refreshing = true;
        this.request.putLong("pageIndex", 1L);
        // newThreadId is dropped so page 1 is fetched fresh.
        this.request.removeParam("newThreadId");
        this.activity.threadLoader.execute2(this.request);
      }
    }

    /**
     * Only stores the request used for every later load. It must be called before refresh or any
     * callback runs.
     */
    public final void stripParams(BizRequest paramBizRequest)
    {
      this.request = paramBizRequest;
    }
}
