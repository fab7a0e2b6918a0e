package com.taobao.wireless.life;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.market.model.Notice;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.CirclePostView;
import com.taobao.wireless.wht.a282.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * List adapter for one thread: row 0 is the thread itself and every later row is one reply, so
 * reply i sits at position i + 1.
 */
final class CircleReplyAdapter extends BaseAdapter
{
    final CircleItemFromMessageActivity activity;
    private Comment thread = null;
    private ArrayList replies = new ArrayList();
    private int replyCount = 0;

    CircleReplyAdapter(CircleItemFromMessageActivity paramCircleItemFromMessageActivity)
    {
        this.activity = paramCircleItemFromMessageActivity;
    }

    public final int getReplyCount()
    {
        return this.replies.size();
    }

    /**
     * Keeps the total both here and on the thread, so the thread row can show it; needs setThread
     * to have been called first.
     */
    public final void setReplyCount(int paramInt)
    {
        this.replyCount = paramInt;
        this.thread.replyCount = paramInt;
    }

    public final void setThread(Comment paramViewBean)
    {
        this.thread = paramViewBean;
    }

    // Adds the reply unless one with the same id is already listed.
    public final void addReply(Notice paramNoticeBean)
    {
        // Linear scan, so adding n replies costs O(n²) comparisons; fine for page-sized lists.
        int i = this.replies.size();
        boolean bool = false;
        for (int j = 0; ; j++)
        {
            int k = i;
            if (j < k)
            {
                Notice localNoticeBean = (Notice)this.replies.get(j);
                if (localNoticeBean.noticeId != paramNoticeBean.noticeId)
                    continue;
                bool = true;
            }
            if (!bool)
                this.replies.add(paramNoticeBean);
            return;
        }
    }

    public final void clearReplies()
    {
        this.replies.clear();
        this.replyCount = 0;
    }

    @Override
    public final int getCount()
    {
        // One extra row for the thread, so an empty reply list still yields a count of 1.
        return 1 + this.replies.size();
    }

    @Override
    public final Object getItem(int paramInt)
    {
        // Every position returns the thread, including reply rows.
        return this.thread;
    }

    @Override
    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    @Override
    public final int getViewTypeCount()
    {
        return 4;
    }

    @Override
    public final int getItemViewType(int paramInt)
    {
            // Only types 1 and 2 are ever returned, although four are declared.
            return paramInt == 0 ? 1 : 2;
    }

    // Position 0 shows the thread itself, the following positions show its replies.
    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        View localView1;
        if (paramInt == 0)
        {
            View localView2 = paramView;
            if (localView2 == null)
            {
                CirclePostView localCirclePostView = new CirclePostView(paramViewGroup.getContext());
                localCirclePostView.setImageLoader(this.activity.imageLoader);
                localCirclePostView.inflateLayout(1);
                localCirclePostView.setPostActionListener(new CirclePostEventListener(this));
                // Only the most recently created thread view is remembered by the activity.
                this.activity.pendingView = new WeakReference(localCirclePostView);
                localView2 = localCirclePostView;
            }
            CirclePostView localCirclePostView = (CirclePostView)localView2;
            localCirclePostView.bindPost(this.thread);
            localView1 = localView2;
        }
        else
        {
            // Offset by one because position 0 is the thread row.
            Notice localNoticeBean = (Notice)this.replies.get(paramInt - 1);
            View localView3 = paramView;
            if (localView3 == null)
            {
                localView3 = View.inflate(this.activity, R.layout.circle_post_reply_view, null);
                this.activity.visibleViews.add(new WeakReference(localView3));
            }
            // A fresh listener is set on every bind, so a recycled row never keeps the previous
            // reply.
            localView3.findViewById(R.id.author_icon).setOnClickListener(new ReplyAuthorClickListener(this, localNoticeBean));
            ((TextView)localView3.findViewById(R.id.author_name_text)).setText(localNoticeBean.content);
            // A blank or missing picture value cancels any pending load and shows the default
            // avatar, so a recycled row cannot keep another user's picture.
            if ((localNoticeBean.nick != null) && (!localNoticeBean.nick.trim().equals("")))
            {
                this.activity.imageLoader.display(localNoticeBean.nick, (ImageView)localView3.findViewById(R.id.author_icon));
            }
            else
            {
                ImageView localImageView = (ImageView)localView3.findViewById(R.id.author_icon);
                this.activity.imageLoader.cancel(localImageView);
                localImageView.setImageResource(R.drawable.circle_default_avatar);
            }
            // A missing time hides the date view; a dated reply makes it visible again when the row
            // is reused.
            if (localNoticeBean.time != null)
            {
                localView3.findViewById(R.id.post_reply_date_time).setVisibility(View.VISIBLE);
                ((TextView)localView3.findViewById(R.id.post_reply_date_time)).setText(CommonUtils.formatTime(localNoticeBean.time));
            }
            else
                localView3.findViewById(R.id.post_reply_date_time).setVisibility(View.GONE);
            ((TextView)localView3.findViewById(R.id.post_reply_content)).setText(localNoticeBean.title);
            localView3.setTag(localNoticeBean);
            localView1 = localView3;
        }
        return localView1;
    }
}
