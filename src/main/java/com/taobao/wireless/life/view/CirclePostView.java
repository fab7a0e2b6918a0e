/*
 * Shows one circle post in a layout chosen by inflateLayout: type 1 adds a detail button and
 * author icon, type 2 adds only an author icon, and any other type uses the no-title layout. The
 * other methods treat type 3 as the layout without author views. inflateLayout and setImageLoader
 * must run before bindPost, which fills in the text and loads images. The last loaded URL is kept
 * as a tag on each image view, so binding the same URLs again skips reloading. Clicks on the row,
 * post image, author icon or detail button go to the listener with the bound post.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.util.Date;

public class CirclePostView extends LinearLayout
  implements View.OnClickListener
{
  /**
   * -1 until inflateLayout runs.
   */
  private int layoutType = -1;
  private Comment post = null;
  private ItemActionListener postActionListener = null;
  private ImageView postImage = null;
  private Button detailButton = null;
  private ImageDownloader imageLoader = null;
  private ImageView authorIcon = null;

  public CirclePostView(Context context) {
    this(context, null);
  }

  public CirclePostView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void loadImages() {
    // Layout 1 requests images at 152dp and the other layouts at 80dp, converted to pixels before
    // the URL is resized.
    int i = this.layoutType == 1 ? 152 : 80;

    // Unlike bindPost, this reloads unconditionally, without checking the URL tags.
    this.imageLoader.displayWithPlaceholder(CommonUtils.resizeImageUrl(this.post.itemPicUrl, CommonUtils.dpToPx(getContext(), i)), 
      this.postImage, R.drawable.loading_pic, -1);

    if (this.layoutType != 3) {
      ImageView avatarView = (ImageView)findViewById(R.id.author_icon);
      if ((avatarView != null) && (this.post.authorPic != null))
        this.imageLoader.display(this.post.authorPic, avatarView);
    }
  }

  public final void inflateLayout(int type)
  {
    // Only types 1 and 2 wire up the author icon, and only type 1 sets detailButton, which
    // bindPost and onClick compare against.
    if (type == 1) {
      View.inflate(getContext(), R.layout.circle_post_item_full, this);

      this.detailButton = ((Button)findViewById(R.id.post_item_detail_btn));
      this.authorIcon = ((ImageView)findViewById(R.id.author_icon));
      this.authorIcon.setOnClickListener(this);
      this.detailButton.setOnClickListener(this);
    } else if (type == 2) {
      View.inflate(getContext(), R.layout.circle_post_item_min, this);

      this.authorIcon = ((ImageView)findViewById(R.id.author_icon));
      this.authorIcon.setOnClickListener(this);
    } else {
      View.inflate(getContext(), R.layout.circle_post_item_no_title, this);
    }

    this.layoutType = type;

    // The row itself is clickable too; onClick tells it apart by comparing the clicked view with
    // this.
    setOnClickListener(this);

    this.postImage = ((ImageView)findViewById(R.id.post_image));
    this.postImage.setOnClickListener(this);
  }

  public final void setImageLoader(ImageDownloader loader) {
    this.imageLoader = loader;
  }

  public final void bindPost(Comment comment) {
    this.post = comment;

    if (this.layoutType != 3) {
      String authorNick = this.post.authorNick;

      String authorPic = this.post.authorPic;
      int fav = this.post.favorCount;

      if (this.post.anonymous) {
        ((TextView)findViewById(R.id.author_name_text)).setText("我");
      } else {
        ((TextView)findViewById(R.id.author_name_text)).setText(authorNick);
      }

      ImageView avatarView = (ImageView)findViewById(R.id.author_icon);

      String lastAvatarUrl = (String)avatarView.getTag(R.id.circle_image_view_image_url);

      // True when both URLs are equal or both null, e.g. a recycled row showing the same author
      // skips reloading.
      boolean sameAvatar = ((authorPic != null) && (authorPic.equals(lastAvatarUrl))) || (authorPic == lastAvatarUrl);
      if (!sameAvatar) {
        // A null or blank URL cancels any pending load for this view and shows the default avatar;
        // otherwise the default avatar is passed for both drawable arguments.
        if ((authorPic == null) || (authorPic.trim().equals("")))
        {
          this.imageLoader.cancel(avatarView);
          avatarView.setImageResource(R.drawable.circle_default_avatar);
        } else {
          this.imageLoader.displayWithPlaceholder(authorPic, avatarView, 
            R.drawable.circle_default_avatar, R.drawable.circle_default_avatar);
        }
        // The URL, possibly null, is remembered so the next bind can compare against it.
        avatarView.setTag(R.id.circle_image_view_image_url, authorPic);
      }

      if (this.post.isMaster)
        findViewById(R.id.master_mark_icon).setVisibility(View.VISIBLE);
      else {
        findViewById(R.id.master_mark_icon).setVisibility(View.GONE);
      }
    }

    Date date = this.post.createTime;
    if (date == null)
      findViewById(R.id.post_date_time).setVisibility(View.GONE);
    else {
      findViewById(R.id.post_date_time).setVisibility(View.VISIBLE);
      ((TextView)findViewById(R.id.post_date_time)).setText("发布于 " + 
        CommonUtils.formatTime(date));
    }

    String content = this.post.content;
    if (this.post.item != null)
    {
      // Posts with an item get an orange prefix; the span covers the prefix's five characters, and
      // the content is appended uncoloured after it.
      SpannableString ss = new SpannableString("【晒宝贝】");
      ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(247, 93, 25));
      ss.setSpan(span, 0, 5, 
        33);

      TextView textView = (TextView)findViewById(R.id.post_content_text);
      textView.setText(ss);
      textView.append(content);
    } else {
      ((TextView)findViewById(R.id.post_content_text)).setText(content);
    }
    int replyCount = post.replyCount;
    // Layout 1 shows the count in parentheses, e.g. 7 as (7); the other layouts show a plain 7.
    if (this.layoutType == 1) {
      ((TextView)findViewById(R.id.post_reply_count)).setText("(" + replyCount + ")");
    } else {
      ((TextView)findViewById(R.id.post_reply_count)).setText(replyCount + "");
    }

    String itemPicUrl = this.post.itemPicUrl;

    String imageUrl = (String)this.postImage.getTag(R.id.circle_image_view_image_url);

    // Reloads only when the URL differs from the tag, treating two nulls as the same.
    if (((itemPicUrl == null) || (!itemPicUrl.equals(imageUrl))) && (itemPicUrl != imageUrl)) {
      // A null or blank URL hides the image container and recycles the bitmap.
      if ((itemPicUrl == null) || (itemPicUrl.trim().equals(""))) {
        findViewById(R.id.post_image_parent_layout).setVisibility(View.GONE);
        this.imageLoader.recycleImage(this.postImage);
      } else {
        int i = this.layoutType == 1 ? 152 : 80;

        String resizedImageUrl = CommonUtils.resizeImageUrl(itemPicUrl, CommonUtils.dpToPx(getContext(), i));

        this.imageLoader.displayWithPlaceholder(resizedImageUrl, this.postImage, R.drawable.loading_pic, -1);

        findViewById(R.id.post_image_parent_layout).setVisibility(View.VISIBLE);
      }
      this.postImage.setTag(R.id.circle_image_view_image_url, itemPicUrl);
    }

    // detailButton exists only in layout 1, hence the check.
    if (1 == this.layoutType)
      if (this.post.item != null)
        this.detailButton.setVisibility(View.VISIBLE);
      else
        this.detailButton.setVisibility(View.GONE);
  }

  public final void setPostActionListener(ItemActionListener listener)
  {
    this.postActionListener = listener;
  }

  /**
   * The author icon is recycled only outside layout 3, which has no author views.
   */
  public final void releaseImages() {
    this.imageLoader.recycleImage(this.postImage);

    if (this.layoutType != 3) {
      ImageView avatarView = (ImageView)findViewById(R.id.author_icon);
      this.imageLoader.recycleImage(avatarView);
    }
  }

  /**
   * Clicks are dropped while no listener is set.
   */
  public void onClick(View view) {
    // Clicks are forwarded through the listener's four callbacks by source: detail button, whole
    // row, post image, author icon.
    if (this.postActionListener != null)
      if (view == this.detailButton)
        this.postActionListener.onDetailClicked(this.post);
      else if (view == this)
        this.postActionListener.onPostClicked(this.post);
      else if (view == this.postImage)
        this.postActionListener.onImageClicked(this.post);
      else if (view == this.authorIcon)
        this.postActionListener.onAuthorClicked(this.post);
  }
}
