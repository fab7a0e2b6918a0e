package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.Notice2;
import com.taobao.wireless.life.market.model.PageLink;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleNoticeView extends LinearLayout
  implements View.OnTouchListener
{
  View noticeView;
  View noNoticeView;
  View detailView;
  TextView contentView;
  Context context;
  Notice2 notice;

  public CircleNoticeView(Context context)
  {
    super(context);
    this.context = context;
  }

  public CircleNoticeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public final void setNotice(Notice2 paramNotice2) {
    // A null or empty notice leaves the earlier notice in the field, but the notice view is hidden
    // so that value is not shown.
    if ((paramNotice2 == null) || (paramNotice2.getText() == null) || (paramNotice2.getText().length() == 0)) {
      this.noNoticeView.setVisibility(View.VISIBLE);
      this.noticeView.setVisibility(View.GONE);
    } else {
      this.notice = paramNotice2;
      this.noNoticeView.setVisibility(View.GONE);
      this.noticeView.setVisibility(View.VISIBLE);
      String str = paramNotice2.getLinkType();
      // The detail link is offered only when there is a link type.
      if ((str == null) || (str.length() == 0))
        this.detailView.setVisibility(View.GONE);
      else {
        this.detailView.setVisibility(View.VISIBLE);
        this.detailView.setOnClickListener(new CircleNoticeClickListener(this));
      }
      this.contentView.setText(paramNotice2.getText());
    }
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    View localView1 = findViewById(R.id.notice);
    localView1.setOnTouchListener(this);
    TextView localTextView = (TextView)findViewById(R.id.content);
    localTextView.setOnTouchListener(this);
    View localView2 = findViewById(R.id.toDetail);
    localView2.setOnTouchListener(this);
    View localView3 = findViewById(R.id.no_notice);
    localView3.setOnTouchListener(this);
    this.noticeView = localView1;
    this.detailView = localView2;
    this.contentView = localTextView;
    this.noNoticeView = localView3;
    setOnTouchListener(this);
  }

  public boolean onTouch(View v, MotionEvent event) {
    // Action 0 is ACTION_DOWN. Every touch returns true, so this view consumes it and the
    // underlying views never get click events.
    if (event.getAction() == 0) {
      switch (v.getId()) {
      case R.id.notice:
      case R.id.content:
      case R.id.no_notice:
        break;
      case R.id.toDetail:
        TBS.Page.ctrlClicked(CT.Button, "noticedetail_button");

        PageLink localPageLink = new PageLink();
        try {
          localPageLink.setLinkType(this.notice.getLinkType());

          String str1 = this.notice.getLink();
          localPageLink.setLink(str1);
          // The link is parsed as JSON only to find a title. If parsing fails, the type and link
          // are already set but the title stays unset, and the link still opens.
          JSONObject localJSONObject = new JSONObject(str1);
          String str2 = localJSONObject.optString("title");
          if ((str2 == null) || (str2.length() == 0)) {
            localPageLink.setTitle(this.notice.getTitle());
          } else {
            localPageLink.setTitle(str2);
          }
        } catch (JSONException localJSONException) {
          localJSONException.printStackTrace();
        }

        // There is no break here, so after opening the link, control falls through to hiding the
        // whole view. Touches on notice, content or no_notice do nothing.
        MainCustomView.openLink(this.context, localPageLink);
      default:
        setVisibility(View.GONE);
      }
    }

    return true;
  }
}
