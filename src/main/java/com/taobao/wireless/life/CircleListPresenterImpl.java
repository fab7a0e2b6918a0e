/*
 * Adapter that shows one placeholder row when no posts are loaded and one CirclePostView per post
 * otherwise. Type 1 marks the placeholder and type 2 a post. getView builds or reuses the matching
 * view and then binds the post. Each newly built post view is also tracked weakly in the
 * activity's items list.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.CirclePostView;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

import java.lang.ref.WeakReference;

final class CircleListPresenterImpl extends CircleListPresenter {
	final UserCircleListActivity activity3;

	CircleListPresenterImpl(final UserCircleListActivity activity3) {
		super(activity3);
		this.activity3 = activity3;
	}

	@Override
	public final int getCount() {
		// With no posts the count is 1, so the placeholder row can still be displayed.
		final int size = this.items.size();
		if (size == 0) {
			return 1;
		}
		return size;
	}

	@Override
	public final int getItemViewType(final int n) {
		if (n == 0 && this.items.size() == 0) {
			return 1;
		}
		return 2;
	}

	@Override
	public final int getViewTypeCount() {
		// Type ids must be below this count, so 3 admits the ids 1 and 2 used here.
		return 3;
	}

	@Override
	public final View getView(final int n, final View view,
			final ViewGroup viewGroup) {
		View circlePostView = null;
		switch (this.getItemViewType(n)) {
		case 1: {
			if (view == null) {
				final Context context = viewGroup.getContext();
				circlePostView = new LinearLayout(context);
				// The placeholder fills the screen height minus the top bar, minus the list
				// header, minus 1 pixel. For example, 1280 − 96 − 400 − 1 = 783 px.
				final ErrorView errorView = new ErrorView(context);
				((LinearLayout) circlePostView).addView(errorView, -1,
						CommonUtils.getScreenHeight(context)
								- this.activity3
										.getResources()
										.getDimensionPixelSize(
												R.dimen.top_bar_height)
								- this.activity3.emptyView.getHeight() - 1);
				// The own-profile message shows when the listed author id equals lastId as text;
				// any other author gets the other message.
				if (this.activity3.authorId.equals("" + this.activity3.lastId)) {
					errorView.setText2("亲，你还没有发表过任何内容哦！");
				} else {
					errorView.setText2("TA太懒了！还没有发表过任何内容哦！");
				}
				errorView.setImage(null,
						CommonUtils.dpToPx(context, 80.0F));
				errorView.setLeftButton(false, "");
				errorView.setRightButton(false, "");
			} else {
				// A reused placeholder keeps the text and height it was built with.
				circlePostView = view;
			}
			break;
		}
		case 2: {
			if (view == null) {
				circlePostView = new CirclePostView(viewGroup
						.getContext());
				((CirclePostView) circlePostView)
						.setImageLoader(this.activity3.dataSource);
				((CirclePostView) circlePostView)
						.setPostActionListener(this.activity3.itemActionListener);
				((CirclePostView) circlePostView).inflateLayout(3);
				// Only freshly built views are recorded, and the weak references let views that
				// are no longer used be collected.
				this.activity3.items
						.add(new WeakReference(circlePostView));
			} else {
				circlePostView = view;
			}
			final Comment comment = (Comment) this.items.get(n);
			// The post is flagged anonymous when its author id equals the activity's lastId, and
			// this is set before binding.
			comment.anonymous = (comment.authorId == this.activity3.lastId);
			((CirclePostView) circlePostView).bindPost(comment);
			break;
		}
		}
		return circlePostView;
	}
}
