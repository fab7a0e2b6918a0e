/*
 * Opens the target of a message's action button according to its link type. Web, item, search-list
 * and thread-detail links go to helper methods on the message page, while the other types start
 * screens directly, parsing the link as JSON where needed. The click is logged after every branch,
 * including unknown types, except when a topic_template link yields no map.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.message.MessageBean;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.ServerLocateSpecialActivity;
import com.taobao.wireless.life.market.ShopCouponListActivity;
import com.taobao.wireless.wht.a282.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageActionClickListener implements View.OnClickListener {
    final MessagePageActivity activity;
    final MessageBean bean;

    MessageActionClickListener(MessagePageActivity activity, MessageBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        String link = bean.getLinkType();
        if (link.equals("http")) {
            MessagePageActivity.openWebLink(activity, bean);
        } else if (link.equals("item")) {
            MessagePageActivity.openCommodityInfo(activity, bean);
        } else if (link.equals("searchlist")) {
            MessagePageActivity.openCommodityBrowse(activity, bean);
        } else if (link.equalsIgnoreCase("threadDetail")) {
            MessagePageActivity.openCircleItem(activity, bean);
        } else if (link.equals("checkin")) {
            Intent i = new Intent();
            i.setClass(activity, CheckInActivity.class);
            activity.startActivity(i);
        } else if (link.equals("topic_template")) {
            // The link string holds the request parameters; if fromJson returns null, the click is
            // dropped and not logged.
            Map<String, Object> detail = MessageBean.fromJson(bean.getLink());
            if (detail == null) {
                return;
            }
            BizRequest request = new BizRequest();
            request.putAll(detail);
            // fpoint comes from the category string resource, and the title is copied both into
            // the request and into a separate intent extra.
            request.putString("fpoint", activity.getResources().getString(R.string.category));
            String title = (String) detail.get("title");
            request.putString("title", title);

            Intent i = new Intent(activity, ServerLocateSpecialActivity.class);
            i.putExtra("request", request);
            i.putExtra("title", title);
            activity.startActivity(i);
        } else if(link.equals("coupon")) {
            Intent i = new Intent(activity, ShopCouponListActivity.class);
            activity.startActivity(i);
        } else if(link.equals("oper_home")) {
            Intent i = new Intent();
            i.putExtra("firstPage", true);
            i.setClass(activity, HomeActivity.class);
            // With CLEAR_TOP, if a HomeActivity is already in the task, the activities above it
            // are closed instead of a new home screen being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        } else if(link.equals("pindao")) {
            try {
                // Only the title field is read, and optString gives an empty string when it is
                // missing; malformed JSON is caught and only printed, so no screen opens.
                JSONObject json = new JSONObject(bean.getLink());
                String channelName = json.optString("title");
                Intent i = new Intent();
                i.putExtra("title", channelName);
                i.setClass(activity, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
            } catch (JSONException e) {
                String msg = "e = " + e.getMessage();
                e.printStackTrace();
            }
        }

        TBS.Page.ctrlClicked(CT.Button, "messagedetail_page_messagebutton");
    }
}
