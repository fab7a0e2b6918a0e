/*
 * List adapter for a post detail screen, where row 0 shows the post and each later row shows one
 * reply. setPost supplies the post, and addReply appends replies while skipping any noticeId
 * already held. reset clears both so a reload starts empty. getView builds the post row once as a
 * CirclePostView that uses the activity's image loader and stores a weak reference to it. Reply
 * rows are inflated from a layout and fully rebound on every call.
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

final class CircleItemAdapter extends BaseAdapter {
  final CircleItemActivity activity;
  
  CircleItemAdapter(CircleItemActivity activity) {
    this.activity = activity;
  }

  private Comment currentPost = null;
  private ArrayList replies = new ArrayList();
  private int viewMode = 0;
  
  public final void reset() {
    this.replies.clear();
    this.viewMode = 0;
    this.currentPost = null;
  }
  
  /**
   * Also writes the value into the current post's replyCount, so setPost must run first or this
   * throws NullPointerException.
   */
  public final void setViewMode(int viewMode) {
    this.viewMode = viewMode;
    this.currentPost.replyCount = viewMode;
  }
	
  public final void setPost(Comment post) {
    this.currentPost = post;
  }
	
  public final void addReply(Notice reply) {
    boolean exists = false;
    // A linear scan by noticeId means a page that overlaps earlier results adds no duplicates;
    // cost grows with the list.
    for (int i = 0, len = replies.size(); i < len; i++) {
      if (((Notice) replies.get(i)).noticeId == reply.noticeId) {
    	exists = true;
    	break;
      }
    }
		
    if (!exists) {
      replies.add(reply);
    }
  }

  public final int getCount() {
    // The extra row is the post header, so an adapter with no replies still reports 1.
    return replies.size() + 1;
  }

  public final Object getItem(int position) {
    return currentPost;
  }

  public final long getItemId(int position) {
    return position;
  }

  public final int getItemViewType(int position) {
    if (position == 0) {
      return 1;
    } else {
      return 2;
    }
  }
	
  public final int getViewTypeCount() {
    return 4;
  }
	
	
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (position == 0) {
      if (convertView == null) {
    	convertView = new CirclePostView(parent.getContext());
    	((CirclePostView) convertView).setImageLoader(activity.imageLoader);
    	((CirclePostView) convertView).inflateLayout(1);
    	((CirclePostView) convertView).setPostActionListener(new ReplyActionListener(this));
    	// The activity receives only a weak reference to the header view.
    	activity.pendingView = new WeakReference((CirclePostView) convertView);
      }
			
      ((CirclePostView) convertView).bindPost(currentPost);
    } else {
      Notice reply = (Notice) replies.get(position - 1);
      if (convertView == null) {
    	convertView = View.inflate(activity, R.layout.circle_post_reply_view, null);
    	activity.visibleViews.add(new WeakReference(convertView));
      }
			
      // Every field and listener is set again because a recycled row may still show an earlier
      // reply.
      convertView.findViewById(R.id.author_icon).setOnClickListener(new AuthorClickListener(this, reply));
      ((TextView) convertView.findViewById(R.id.author_name_text)).setText(reply.content);
			
      // A blank or null avatar URL cancels the loader's work for this view and shows the default
      // avatar instead.
      if (reply.nick != null && !reply.nick.trim().equals("")) {
    	activity.imageLoader.display(reply.nick, (ImageView) convertView.findViewById(R.id.author_icon));
      } else {
    	ImageView headImageView = (ImageView) convertView.findViewById(R.id.author_icon);
    	activity.imageLoader.cancel(headImageView);
      	headImageView.setImageResource(R.drawable.circle_default_avatar);
      }
      if (reply.time != null){
    	  ((TextView) convertView.findViewById(R.id.post_reply_date_time)).setText(CommonUtils.formatTime(reply.time));
    	  convertView.findViewById(R.id.post_reply_date_time).setVisibility(View.VISIBLE);
      }else{
		// The date is hidden for a reply without a time and shown again when the row is reused.
		convertView.findViewById(R.id.post_reply_date_time).setVisibility(View.GONE);
      }
      ((TextView) convertView.findViewById(R.id.post_reply_content)).setText(reply.title);
			
      convertView.setTag(reply);
    }
		
    return convertView;
  }

}
