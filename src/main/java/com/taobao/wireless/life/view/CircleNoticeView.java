/*
 * Shows a circle notice, or a placeholder when there is none, and consumes every touch on itself
 * and its children. onFinishInflate looks up the notice, content, detail and placeholder views, so
 * setNotice works only after inflation. A press on the detail link builds a PageLink from the
 * notice's link JSON, opens it and hides the whole view. A press on the view itself also hides it.
 */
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

  public final void setNotice(Notice2 newNotice) {
    // A null notice or one with empty text shows the placeholder and leaves the previously stored
    // notice in place.
    if ((newNotice == null) || (newNotice.getText() == null) || (newNotice.getText().length() == 0)) {
      this.noNoticeView.setVisibility(View.VISIBLE);
      this.noticeView.setVisibility(View.GONE);
    } else {
      this.notice = newNotice;
      this.noNoticeView.setVisibility(View.GONE);
      this.noticeView.setVisibility(View.VISIBLE);
      String linkType = newNotice.getLinkType();
      // Without a link type the detail link is hidden, and a hidden view receives no touches.
      if ((linkType == null) || (linkType.length() == 0))
        this.detailView.setVisibility(View.GONE);
      else {
        this.detailView.setVisibility(View.VISIBLE);
        this.detailView.setOnClickListener(new CircleNoticeClickListener(this));
      }
      this.contentView.setText(newNotice.getText());
    }
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    View noticeArea = findViewById(R.id.notice);
    noticeArea.setOnTouchListener(this);
    TextView contentText = (TextView)findViewById(R.id.content);
    contentText.setOnTouchListener(this);
    View detailLink = findViewById(R.id.toDetail);
    detailLink.setOnTouchListener(this);
    View noNoticeArea = findViewById(R.id.no_notice);
    noNoticeArea.setOnTouchListener(this);
    this.noticeView = noticeArea;
    this.detailView = detailLink;
    this.contentView = contentText;
    this.noNoticeView = noNoticeArea;
    setOnTouchListener(this);
  }

  public boolean onTouch(View v, MotionEvent event) {
    // Action 0 is ACTION_DOWN. The method returns true for every event, so each touch is consumed
    // whichever view it hit.
    if (event.getAction() == 0) {
      switch (v.getId()) {
      case R.id.notice:
      case R.id.content:
      case R.id.no_notice:
        break;
      case R.id.toDetail:
        TBS.Page.ctrlClicked(CT.Button, "noticedetail_button");

        PageLink pageLink = new PageLink();
        try {
          pageLink.setLinkType(this.notice.getLinkType());

          String link = this.notice.getLink();
          pageLink.setLink(link);
          // The link is parsed as JSON only for its title, and an empty title falls back to the
          // notice title. If parsing fails, the link type and link are already set and the link
          // still opens, without a title.
          JSONObject linkJson = new JSONObject(link);
          String title = linkJson.optString("title");
          if ((title == null) || (title.length() == 0)) {
            pageLink.setTitle(this.notice.getTitle());
          } else {
            pageLink.setTitle(title);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // No break follows, so control falls through to default and the view is hidden after the
        // link opens.
        MainCustomView.openLink(this.context, pageLink);
      default:
        setVisibility(View.GONE);
      }
    }

    return true;
  }
}
