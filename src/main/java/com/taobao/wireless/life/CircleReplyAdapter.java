/*
 * Feeds a thread detail list. Row 0 is the thread Comment drawn by a CirclePostView, and each
 * following row is a reply Notice inflated from a layout. Loaders fill it through setThread,
 * clearReplies and addReply, where addReply skips duplicate ids, and then call
 * notifyDataSetChanged. setReplyCount copies the server total onto the thread, so setThread must
 * run before it.
 */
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

final class CircleReplyAdapter extends BaseAdapter
{
    final CircleItemFromMessageActivity activity;
    private Comment thread = null;
    /**
     * Replies in load order; list position p shows replies[p - 1].
     */
    private ArrayList replies = new ArrayList();
    /**
     * Server total of replies, separate from the loaded replies that getReplyCount counts.
     */
    private int replyCount = 0;

    CircleReplyAdapter(CircleItemFromMessageActivity threadActivity)
    {
        this.activity = threadActivity;
    }

    /**
     * Counts loaded replies, not the stored total; ThreadDetailCallback treats zero as having
     * nothing on screen yet.
     */
    public final int getReplyCount()
    {
        return this.replies.size();
    }

    public final void setReplyCount(int count)
    {
        this.replyCount = count;
        // The total is also written onto the thread Comment, which must already be set.
        this.thread.replyCount = count;
    }

    public final void setThread(Comment post)
    {
        this.thread = post;
    }

    // Adds the reply unless one with the same id is already listed.
    public final void addReply(Notice reply)
    {
        // Linear scan: a reply with the same noticeId stops the loop without adding anything, and
        // running past the end without a match appends. For example, with ids 4 and 7 listed,
        // adding 7 matches at j = 1 and returns, while adding 9 is appended.
        int i = this.replies.size();
        boolean found = false;
        for (int j = 0; ; j++)
        {
            int k = i;
            if (j < k)
            {
                Notice existing = (Notice)this.replies.get(j);
                // A non-matching entry continues the scan; once j reaches the size, control falls
                // through to the add.
                if (existing.noticeId != reply.noticeId)
                    continue;
                found = true;
            }
            if (!found)
                this.replies.add(reply);
            return;
        }
    }

    public final void clearReplies()
    {
        // Resets the total as well but keeps the thread, so row 0 still shows it.
        this.replies.clear();
        this.replyCount = 0;
    }

    @Override
    public final int getCount()
    {
        // One extra row for the thread, so the count is never below 1.
        return 1 + this.replies.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // Every position returns the thread, reply rows included.
        return this.thread;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getViewTypeCount()
    {
        // Only types 1 and 2 are produced, and both stay below this count.
        return 4;
    }

    @Override
    public final int getItemViewType(int position)
    {
            return position == 0 ? 1 : 2;
    }

    // Position 0 shows the thread itself, the following positions show its replies.
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        // Branches on position directly; this matches getItemViewType, since type 1 is exactly
        // position 0.
        if (position == 0)
        {
            View threadRow = convertView;
            if (threadRow == null)
            {
                CirclePostView postView = new CirclePostView(parent.getContext());
                postView.setImageLoader(this.activity.imageLoader);
                postView.inflateLayout(1);
                postView.setPostActionListener(new CirclePostEventListener(this));
                // The weak reference lets the activity reach the thread view without holding it
                // alive; it is replaced whenever a new thread view is created.
                this.activity.pendingView = new WeakReference(postView);
                threadRow = postView;
            }
            CirclePostView postView = (CirclePostView)threadRow;
            postView.bindPost(this.thread);
            row = threadRow;
        }
        else
        {
            // Offset by one for the thread row. The Notice fields hold the nick in content, the
            // avatar URL in nick and the reply text in title, as ThreadReplyLoadCallback fills
            // them.
            Notice reply = (Notice)this.replies.get(position - 1);
            View replyRow = convertView;
            if (replyRow == null)
            {
                replyRow = View.inflate(this.activity, R.layout.circle_post_reply_view, null);
                // Each newly inflated reply row is recorded weakly with the activity.
                this.activity.visibleViews.add(new WeakReference(replyRow));
            }
            // A new listener is made on every bind, so a recycled row opens the author of the
            // reply it shows now.
            replyRow.findViewById(R.id.author_icon).setOnClickListener(new ReplyAuthorClickListener(this, reply));
            ((TextView)replyRow.findViewById(R.id.author_name_text)).setText(reply.content);
            if ((reply.nick != null) && (!reply.nick.trim().equals("")))
            {
                this.activity.imageLoader.display(reply.nick, (ImageView)replyRow.findViewById(R.id.author_icon));
            }
            else
            {
                ImageView authorIcon = (ImageView)replyRow.findViewById(R.id.author_icon);
                // For a blank avatar URL, the loader's work for this icon is cancelled before the
                // default image is set.
                this.activity.imageLoader.cancel(authorIcon);
                authorIcon.setImageResource(R.drawable.circle_default_avatar);
            }
            // A missing time hides the date view; a dated reply makes it visible again when the row
            // is reused.
            if (reply.time != null)
            {
                // Visibility is restored explicitly because a recycled row may have had the date
                // hidden.
                replyRow.findViewById(R.id.post_reply_date_time).setVisibility(View.VISIBLE);
                ((TextView)replyRow.findViewById(R.id.post_reply_date_time)).setText(CommonUtils.formatTime(reply.time));
            }
            else
                replyRow.findViewById(R.id.post_reply_date_time).setVisibility(View.GONE);
            ((TextView)replyRow.findViewById(R.id.post_reply_content)).setText(reply.title);
            // The row's tag holds the reply it currently shows.
            replyRow.setTag(reply);
            row = replyRow;
        }
        return row;
    }
}
