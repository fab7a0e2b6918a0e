/*
 * Loads pages of replies for the message thread screen into the activity's CircleReplyAdapter.
 * stripParams must hand it the request before reloadFirstPage or error handling, since both read
 * pageIndex from it. On success it stores the total, converts each reply object into a Notice and
 * adds it, then shows or removes the paging footer. Errors show a toast or roll back the page
 * index.
 */
package com.taobao.wireless.life;

import android.view.View;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.Notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

final class ThreadReplyLoadCallback extends BizRequestRunner
{
    final CircleItemFromMessageActivity activity;
    private BizRequest request;
    private int pageIndex = 1;

    ThreadReplyLoadCallback(CircleItemFromMessageActivity messageActivity)
    {
        this.activity = messageActivity;
    }

    @Override
    protected final void onStart()
    {
        this.activity.showFooterHint(true, "加载中...");
    }

    @Override
    protected final void onSuccess(int requestCode, BizResponse result)
    {
        // Results that arrive after the activity is destroyed are dropped.
        if (!this.activity.destroyed)
        {
            if (this.activity.errorView != null)
            {
                this.activity.errorView.setVisibility(View.GONE);
                this.activity.errorView = null;
            }
            JSONObject data = result.getJsonData();
            // optInt gives 0 when totalCount is absent, and 0 later removes the footer.
            int i = data.optInt("totalCount");
            this.activity.replyTask.setReplyCount(i);
            JSONArray replyList = data.optJSONArray("threadReplyList");
            // A missing list leaves the adapter contents and the footer untouched.
            if (replyList != null)
            {
                int j = replyList.length();
                for (int k = 0; k < j; k++)
                {
                    JSONObject replyJson = replyList.optJSONObject(k);
                    // Entries that are not objects are skipped.
                    if (replyJson == null)
                        continue;
                    Notice reply = new Notice();
                    // The Notice fields are reused: content carries the nick, nick the avatar URL
                    // and title the reply text, which is how CircleReplyAdapter reads them.
                    reply.content = replyJson.optString("replyUserNick");
                    reply.nick = replyJson.optString("replyUserPic");
                    reply.title = replyJson.optString("content");
                    // A new formatter is made per reply; a missing createTime, or one not in
                    // yyyy-MM-dd HH:mm:ss form, leaves time null, which hides the date in the row.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String createTime = replyJson.optString("createTime");
                    try
                    {
                        reply.time = dateFormat.parse(createTime);
                    }
                    catch (ParseException e)
                    {
                        reply.time = null;
                    }
                    reply.noticeId = replyJson.optLong("replyId");
                    reply.userId = replyJson.optLong("replyUserId");
                    // addReply ignores a replyId already listed, so a reloaded page adds no
                    // duplicate rows.
                    this.activity.replyTask.addReply(reply);
                }
                this.activity.replyTask.notifyDataSetChanged();
                // The total goes into a static field of the activity class, shared by all its
                // instances.
                CircleItemFromMessageActivity.defaultIndex = data.optInt("totalCount");
                // getCount includes the thread row, so with 10 replies and a total of 11 it is 11
                // and the footer stays until the replies alone reach the total.
                if ((CircleItemFromMessageActivity.defaultIndex != 0) && (this.activity.replyTask.getCount() - 1 < CircleItemFromMessageActivity.defaultIndex))
                    this.activity.showFooterHint(false, "上拉加载下一页...");
                else
                    this.activity.listView.removeFooterView(this.activity.footerView);
            }
        }
    }

    @Override
    protected final void onError(int requestCode, HttpErrorBean error)
    {
        if (!this.activity.destroyed)
            if (error != null)
            {
                this.activity.showToast(error.getDesc(), 0);
                this.activity.listView.removeFooterView(this.activity.footerView);
            }
            else
            {
                // Steps pageIndex back by one, for example from 4 to 3, and the footer offers a
                // pull-up retry.
                int i = Integer.valueOf(this.request.getParam("pageIndex").toString()).intValue();
                this.request.putLong("pageIndex", i - 1);
                this.activity.showFooterHint(false, "加载失败，上拉重新加载！");
            }
    }

    public final void reloadFirstPage()
    {
        // Resets both the local counter and the request's pageIndex to 1 before running the
        // request.
        this.pageIndex = 1;
        this.request.putLong("pageIndex", 1L);
        execute2(this.request);
    }

    public final void stripParams(BizRequest pageRequest)
    {
        this.request = pageRequest;
    }
}
