/*
 * Loads a single thread for the message thread screen and turns the response into its list.
 * onStart shows the footer hint and, while no replies are shown, a loading page. On success, a
 * thread that is not visible swaps in a deleted notice; otherwise a new CircleReplyAdapter is
 * built around the thread and reply loading starts. On error it shows the deleted notice for error
 * type 55, a reloadable error view when the list is empty, or else a toast or a footer retry hint.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;

final class ThreadDetailCallback extends BizRequestRunner
{
    final CircleItemFromMessageActivity activity;
    private BizRequest request;

    ThreadDetailCallback(CircleItemFromMessageActivity messageActivity)
    {
        this.activity = messageActivity;
    }

    @Override
    protected final void onStart()
    {
        this.activity.showFooterHint(true, "加载中...");
        // The loading page is looked up once and kept in emptyView until a result clears it.
        if (((this.activity.replyTask == null) || (this.activity.replyTask.getReplyCount() == 0)) && (this.activity.emptyView == null))
            this.activity.emptyView = this.activity.findViewById(R.id.loading_page);
        if (this.activity.errorView != null)
            this.activity.errorView.setVisibility(View.GONE);
        // Shown only while no replies are loaded, so a reload keeps existing replies visible.
        if ((this.activity.replyTask == null) || (this.activity.replyTask.getReplyCount() == 0))
            this.activity.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onSuccess(int requestCode, BizResponse response)
    {
        // Hidden and dropped on every result, so the next onStart looks it up again.
        if (this.activity.emptyView != null)
        {
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.emptyView = null;
        }
        // optJSONObject yields null when "thread" is missing, and that value goes to the Comment
        // constructor unchanged.
        JSONObject threadJson = response.getJsonData().optJSONObject("thread");
        this.activity.postBean = new Comment(threadJson);
        if (!this.activity.postBean.visible)
        {
            // The whole layout is replaced, so the title bar is set up again and its right button
            // hidden.
            this.activity.setContentView(R.layout.no_result);
            ((ImageView)this.activity.findViewById(R.id.error_image)).setImageResource(R.drawable.no_comment);
            ((TextView)this.activity.findViewById(R.id.error_desc)).setText("亲，此帖子已被删除！ ");
            this.activity.setupTitleBar();
            this.activity.hideRightButton();
        }
        else
        {
            // Only the author of the thread gets the delete button.
            if (("" + this.activity.postBean.authorId).equals(LoginManager.userId))
                this.activity.titleBar.bindClickListener(R.drawable.bianji_selector, new DeleteClickListener2(this));
            // A fresh adapter per load, cleared and redrawn before reloadReplies runs, so replies
            // from an earlier load do not carry over.
            this.activity.replyTask = new CircleReplyAdapter(this.activity);
            this.activity.replyTask.setThread(this.activity.postBean);
            this.activity.listView.setAdapter(this.activity.replyTask);
            this.activity.replyTask.clearReplies();
            this.activity.replyTask.notifyDataSetChanged();
            this.activity.reloadReplies();
        }
    }

    @Override
    protected final void onError(int requestCode, HttpErrorBean error)
    {
        if (this.activity.emptyView != null)
        {
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.emptyView = null;
        }
        // emptyView is cleared even after the activity is destroyed; only the handling below
        // checks the destroyed flag.
        if (!this.activity.destroyed)
        {
            // Error type 55 gets the same deleted notice as a hidden thread, but the title bar is
            // not set up again here.
            if ((error != null) && (error.getErrorType() == 55))
            {
                this.activity.setContentView(R.layout.no_result);
                ((ImageView)this.activity.findViewById(R.id.error_image)).setImageResource(R.drawable.no_comment);
                ((TextView)this.activity.findViewById(R.id.error_desc)).setText("亲，此帖子已被删除！ ");
                this.activity.hideRightButton();
            }
            else if ((this.activity.replyTask == null) || (this.activity.replyTask.getReplyCount() == 0))
            {
                if (this.activity.errorView == null)
                {
                    ErrorViewListener errorListener = new ErrorViewListener(this);
                    // Found by name through getIdentifier and given its listener only once; later
                    // errors just show it again.
                    this.activity.errorView = ((ErrorView)this.activity.findViewById(this.activity.getResources().getIdentifier("error_view", "id", this.activity.getPackageName())));
                    this.activity.errorView.setListener(errorListener);
                }
                this.activity.errorView.setVisibility(View.VISIBLE);
            }
            else
            {
                if (error != null)
                {
                    this.activity.showToast(error.getDesc(), 0);
                    // With replies on screen, a described error becomes a toast and the footer is
                    // removed.
                    this.activity.listView.removeFooterView(this.activity.footerView);
                }
                else
                {
                    // Without an error object, pageIndex is stepped back by one, for example from
                    // 3 to 2, and the footer offers a pull-up retry.
                    int i = Integer.valueOf(this.request.getParam("pageIndex").toString()).intValue();
                    this.request.putLong("pageIndex", i - 1);
                    this.activity.showFooterHint(false, "加载失败，上拉重新加载！");
                }
            }
        }
    }
}
