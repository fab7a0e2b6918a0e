/*
 * Loads pages of replies for a post into the activity's CircleItemAdapter. stripParams hands in
 * the request, and it must be set before reloadFirstPage or an error path reads it. Each success
 * turns every JSON reply into a Notice, refreshes the list and uses the total to decide whether
 * the load-more footer stays. A failure without an error object moves pageIndex back by one so the
 * next pull retries that page.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.Notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReplyListCallback extends BizRequestRunner {
  private int pageIndex = 1;
  final CircleItemActivity activity;
	
  ReplyListCallback(CircleItemActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final void onStart() {
    activity.showFooterHint(true, "加载中...");
  }

  @Override
  protected final void onSuccess(int code, BizResponse response) {
    if (!(activity.destroyed)) {
      JSONObject replies = response.getData();

      // The total is passed through setViewMode, which also stores it on the post as replyCount.
      int totalCount = replies.optInt("totalCount");
      activity.postAdapter.setViewMode(totalCount);

      JSONArray replyList = replies.optJSONArray("threadReplyList");

      if (replyList != null) {
    	int len = replyList.length();
    	for (int i = 0; i < len; i++) {
          JSONObject reply = replyList.optJSONObject(i);
          if (reply != null) {
        	Notice replyObject = new Notice();
        	// Fields are reused: content holds the nick, nick holds the avatar URL and title holds
        	// the reply text, which is how the adapter reads them.
        	replyObject.content = reply.optString("replyUserNick");
        	replyObject.nick = reply.optString("replyUserPic");
        	replyObject.title = reply.optString("content");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String datetime = reply.optString("createTime");  
            // A missing or malformed createTime leaves time null, and the adapter then hides the
            // date.
            try {
    			replyObject.time = format.parse(datetime);
    		} catch (ParseException e) {
    			replyObject.time = null;
    		}
            replyObject.noticeId = reply.optLong("replyId");
            replyObject.userId = reply.optLong("replyUserId");
        	activity.postAdapter.addReply(replyObject);
          }
    	}
    	
    	activity.postAdapter.notifyDataSetChanged();
    	
    	CircleItemActivity.defaultIndex  = replies.optInt("totalCount");
        // The footer is removed when the total is 0 or when all rows are loaded; getCount includes
        // the post row, so 10 replies plus the post makes 11 - 1 >= 10.
        if (CircleItemActivity.defaultIndex == 0 || 
          		activity.postAdapter.getCount() - 1 >= CircleItemActivity.defaultIndex) {
          activity.listView.removeFooterView(activity.footerView);
        } else {
          activity.showFooterHint(false, "上拉加载下一页...");
        }
      }
    }
  }

  @Override
  protected final void onError(int code, HttpErrorBean error) {
    if (!(activity.destroyed)) {
      if (error != null) {
        // When the server returns an error, the footer is removed, so no further paging is
        // offered.
        activity.showToast(error.getDesc(), 0);
        activity.listView.removeFooterView(activity.footerView);
      } else {
        int currentPage = Integer.valueOf(request.getParam("pageIndex").toString()).intValue();
        // Example: if page 3 fails, pageIndex goes back to 2, so the next scroll asks for page 3
        // again.
        request.putLong("pageIndex", currentPage - 1);
        activity.showFooterHint(false, "加载失败，上拉重新加载！");
      }
    }
  }

  public final void reloadFirstPage() {
    pageIndex = 1;
    request.putLong("pageIndex", pageIndex);
    execute2(request);
  }

  private BizRequest request;
	
  public final void stripParams(BizRequest request) {
    this.request = request;
  }
	
}
