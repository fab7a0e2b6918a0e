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

/**
 * Circle list adapter; an empty list shows a single welcome row instead of threads.
 */
final class CircleListAdapter extends CircleThreadAdapter
{
    final CircleListActivity activity2;

    CircleListAdapter(CircleListActivity paramCircleListActivity)
    {
        super(paramCircleListActivity);
        this.activity2 = paramCircleListActivity;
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
        return 3;
    }

    @Override
    public final int getItemViewType(int paramInt)
    {
            // Type 1 is the empty-state row and type 2 a thread row; which one depends only on the
            // list size.
            return this.items.size() == 0 ? 1 : 2;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        switch (getItemViewType(paramInt))
        {
        case 1:
            View localView4 = paramView;
            if (localView4 == null)
            {
                Context localContext = paramViewGroup.getContext();
                FrameLayout localFrameLayout = new FrameLayout(localContext);
                ErrorView localErrorView = new ErrorView(localContext);
                // The empty view fills the screen height below the top bar.
                localFrameLayout.addView(localErrorView, -1, CommonUtils.getScreenHeight(localContext) - this.activity2.getResources().getDimensionPixelSize(R.dimen.top_bar_height));
                localErrorView.setText2("哇，恭喜你第一个发现这里，赶快跟大家打个招呼吧！可以上传美图！还能分享喜欢的宝贝哦！");
                localErrorView.setImage(this.activity2.getResources().getDrawable(R.drawable.error_no_circle), CommonUtils.dpToPx(localContext, 80.0F));
                localErrorView.setSingleButton(true, "说两句吧");
                localErrorView.setRightButton(false, "");
                localErrorView.setLeftButton(false, "");
                localErrorView.setListener(new CirclePostActionListener(this));
                localView4 = localFrameLayout;
            }
            return localView4;
        case 2:
            View localView2 = paramView;
            CirclePostView localCirclePostView;
            if (localView2 == null)
            {
                localCirclePostView = new CirclePostView(paramViewGroup.getContext());
                localCirclePostView.setImageLoader(this.activity2.dataManager);
                localCirclePostView.setPostActionListener(this.activity2.pullController);
                localCirclePostView.inflateLayout(2);
                this.activity2.visibleViews.add(new WeakReference(localCirclePostView));
                localView2 = localCirclePostView;
            }
            localCirclePostView = (CirclePostView)localView2;
            Comment localViewBean = (Comment)this.items.get(paramInt);
            // Marks posts written by the current user.
            localViewBean.anonymous = localViewBean.authorId == this.activity2.currentUserId;
            localCirclePostView.bindPost(localViewBean);
            return localView2;
        default:
            return null;
        }
    }

    /**
     * Shows the new-post button only when the list holds at least one thread; a null list counts
     * as empty.
     */
    @Override
    public final void notifyDataSetChanged()
    {
        CircleListActivity localCircleListActivity = this.activity2;
        boolean bool = false;
        if (this.items != null)
        {
            int i = this.items.size();
            bool = false;
            if (i > 0)
                bool = true;
        }
        localCircleListActivity.setNewPostButtonVisible(bool);
        super.notifyDataSetChanged();
    }
}
