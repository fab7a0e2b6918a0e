/*
 * List adapter that turns a list of Review objects into comment rows showing the HTML content, a
 * star rating with the nickname, and the creation date. Each row is inflated once, and its three
 * text views are cached in a CommentHolder kept as the view tag, so recycled rows skip the
 * lookups.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.wireless.life.market.model.Review;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.text.DateFormat;
import java.util.List;

public final class CommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so addComments also grows the list that was passed to the
	 * constructor.
	 */
	private List comments;
	private LayoutInflater inflater;

	public CommentAdapter(Context context, List comments) {
		this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
		this.comments = comments;
		this.context = context;
	}

	/**
	 * Appends without notifying observers; the caller must call notifyDataSetChanged before the
	 * new rows show.
	 */
	public final void addComments(List comments) {
		this.comments.addAll(comments);
	}

	public final int getCount() {
		return this.comments.size();
	}

	public final Object getItem(int position) {
		return this.comments.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		if (convertView == null) {
			this.context.getResources().getIdentifier("commodity_comment_item", "layout", this.context.getPackageName());
			convertView = this.inflater.inflate(R.layout.commodity_comment_item, null);
			holder = new CommentHolder();
			// View ids are resolved by name at runtime through getIdentifier.
			holder.contentView = ((TextView)convertView.findViewById(this.context.getResources().getIdentifier("comment_content", "id", this.context.getPackageName())));
			holder.userView = ((TextView)convertView.findViewById(this.context.getResources().getIdentifier("user_name", "id", this.context.getPackageName())));
			holder.timeView = ((TextView)convertView.findViewById(this.context.getResources().getIdentifier("issue_time", "id", this.context.getPackageName())));
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder)convertView.getTag();
		}

		Review review = (Review)getItem(position);
		holder.contentView.setText(Html.fromHtml(review.getContent()));
		String sellerRank = CommonUtils.getStarsHtmlAlt(this.context, review.getBuyerScore());
		String nick = review.getNick();
		// Cleared first because a recycled row still holds the previous comment's user line, and
		// the text below is appended.
		holder.userView.setText("");
		// Stars built from the buyer score appear only for named users with a non-empty rating; a
		// nickname containing '*' counts as anonymous and gets no stars.
		if ((!TextUtils.isEmpty(sellerRank)) && (!nick.contains("*"))) {
			holder.userView.setText(Html.fromHtml(sellerRank, CommonUtils.imageGetter, null));
			holder.userView.append("  ");
		}
		// Anonymous nicknames keep their masked text and get a suffix that marks them as
		// anonymous.
		if (nick.contains("*"))
			holder.userView.append(review.getNick() + "(匿名)");
		else {
			holder.userView.append(nick);
		}

		// Style 2 is DateFormat.MEDIUM, formatted in the default locale.
		DateFormat df = DateFormat.getDateInstance(2);
		String date = df.format(CommonUtils.parseDate(review.getCreated()));
		holder.timeView.setText(date);
		return convertView;
	}
}
