/*
 * Adapts the circle thread list for a CircleListActivity. When no threads are loaded, it shows one
 * full-screen empty-state row with a single button; otherwise it shows one CirclePostView per
 * thread. View type 1 is the empty row and type 2 a thread row, and getView picks its branch from
 * getItemViewType, so both must agree with getCount. Each data change also toggles the activity's
 * new-post button, which is shown only while threads exist.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.CirclePostView;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

import java.lang.ref.WeakReference;

final class CircleListAdapter extends CircleThreadAdapter
{
    final CircleListActivity activity2;

    CircleListAdapter(CircleListActivity listActivity)
    {
        super(listActivity);
        this.activity2 = listActivity;
    }

    // An empty list still shows one row holding the empty-state view.
    @Override
    public final int getCount()
    {
        int i = this.items.size();
        if (i == 0)
            i = 1;
        return i;
    }

    @Override
    public final int getViewTypeCount()
    {
        // The returned types 1 and 2 must stay below this count, as the list view requires for
        // recycling.
        return 3;
    }

    @Override
    public final int getItemViewType(int position)
    {
            // Ignores position and depends only on emptiness: with no items, the single row
            // reported by getCount is type 1.
            return this.items.size() == 0 ? 1 : 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        switch (getItemViewType(position))
        {
        case 1:
            View emptyRow = convertView;
            // A recycled empty row is returned as it is, since its content never changes.
            if (emptyRow == null)
            {
                Context context = parent.getContext();
                FrameLayout container = new FrameLayout(context);
                ErrorView errorView = new ErrorView(context);
                // The height is the screen height minus the top bar, so the empty state fills the
                // space below it; width -1 is MATCH_PARENT.
                container.addView(errorView, -1, CommonUtils.getScreenHeight(context) - this.activity2.getResources().getDimensionPixelSize(R.dimen.top_bar_height));
                errorView.setText2("哇，恭喜你第一个发现这里，赶快跟大家打个招呼吧！可以上传美图！还能分享喜欢的宝贝哦！");
                errorView.setImage(this.activity2.getResources().getDrawable(R.drawable.error_no_circle), CommonUtils.dpToPx(context, 80.0F));
                errorView.setSingleButton(true, "说两句吧");
                // The left and right buttons are hidden, so only the single button set above
                // remains visible.
                errorView.setRightButton(false, "");
                errorView.setLeftButton(false, "");
                errorView.setListener(new CirclePostActionListener(this));
                emptyRow = container;
            }
            return emptyRow;
        case 2:
            View threadRow = convertView;
            CirclePostView postView;
            // A new thread row is wired to the activity's loader and pull controller once, then
            // tracked by weak reference so the activity can reach it without keeping it alive.
            if (threadRow == null)
            {
                postView = new CirclePostView(parent.getContext());
                postView.setImageLoader(this.activity2.dataManager);
                postView.setPostActionListener(this.activity2.pullController);
                postView.inflateLayout(2);
                this.activity2.visibleViews.add(new WeakReference(postView));
                threadRow = postView;
            }
            // New and recycled rows alike are rebound here to the post at this position.
            postView = (CirclePostView)threadRow;
            Comment post = (Comment)this.items.get(position);
            // The flag is recomputed on every bind, so it follows the current value of
            // currentUserId.
            post.anonymous = post.authorId == this.activity2.currentUserId;
            postView.bindPost(post);
            return threadRow;
        default:
            return null;
        }
    }

    @Override
    public final void notifyDataSetChanged()
    {
        CircleListActivity listActivity = this.activity2;
        // A null or empty list hides the button; the empty row then offers its own single button
        // instead.
        boolean hasThreads = false;
        if (this.items != null)
        {
            int i = this.items.size();
            hasThreads = false;
            if (i > 0)
                hasThreads = true;
        }
        listActivity.setNewPostButtonVisible(hasThreads);
        // The button state is set before the list redraws.
        super.notifyDataSetChanged();
    }
}
