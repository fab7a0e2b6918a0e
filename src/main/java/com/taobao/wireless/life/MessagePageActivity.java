/*
 * Shows the single message passed in the _message_item intent extra: its title, its send date as
 * yyyy-MM-dd, and its content rendered as HTML. The msg_link view is hidden when the message has
 * no link type; otherwise it is handed to MessageActionClickListener with the bean. Each static
 * open helper parses the message's JSON link with MessageBean.fromJson and starts a screen from
 * the resulting map: a web view, a commodity detail screen, a commodity list or a circle item. A
 * null map means no screen starts.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.message.MessageBean;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class MessagePageActivity extends BaseActivity {

    // 打开消息中的网页链接，已登录且是登录域名时附带sid和ttid
    static void openWebLink(MessagePageActivity activity, MessageBean bean) {
        Map map = MessageBean.fromJson(bean.getLink());
        if (map != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", bean.getTitle());
            // Only the first entry's value is used as the URL; an empty map still starts the web
            // view, but with no url extra.
            Iterator iterator = map.entrySet().iterator();
            if (iterator.hasNext()) {
                String url = (String) ((Map.Entry) iterator.next()).getValue();
                String protocol = null;
                try {
                    protocol = new URL(url).getProtocol();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(protocol)) {
                    url = "http://" + url;
                }
                // sid and ttid are appended only when a session id exists and isLoginHost accepts
                // the URL. The separator is ? or & depending on whether the URL already contains
                // ?. Only ttid is URL-encoded; sid is appended as is.
                if (!TextUtils.isEmpty(LoginManager.sid) && WebViewNoLoadingActivity.isLoginHost(url)) {
                    if (!url.contains("?")) {
                        url = url + "?sid=" + LoginManager.sid + "&ttid="
                                + URLEncoder.encode(AppEnvironment.getInstance().ttid);
                    } else {
                        url = url + "&sid=" + LoginManager.sid + "&ttid="
                                + URLEncoder.encode(AppEnvironment.getInstance().ttid);
                    }
                }
                intent.putExtra("url", url);
            }
            activity.startActivity(intent);
        }
    }

    static void openCommodityInfo(MessagePageActivity activity, MessageBean bean) {
        Map map = MessageBean.fromJson(bean.getLink());
        if (map != null) {
            Intent intent = new Intent();
            BizRequest request = new BizRequest();
            // Every map entry becomes a request parameter; wht_type equal to taoke selects the
            // Taoke detail screen, and any other value selects the regular one.
            request.addParams(map);
            intent.putExtra("request", request);
            if ("taoke".equals(activity.getResources().getString(R.string.wht_type))) {
                intent.setClass(activity, CommodityInforActivityTaoke.class);
            } else {
                intent.setClass(activity, CommodityInforActivity.class);
            }
            activity.startActivity(intent);
        }
    }

    static void openCommodityBrowse(MessagePageActivity activity, MessageBean bean) {
        Map map = MessageBean.fromJson(bean.getLink());
        if (map != null) {
            Intent intent = new Intent();
            BizRequest request = new BizRequest();
            request.addParams(map);
            // Fixed paging and ordering: first page, 30 items, highest sales volume first.
            request.addParam("page_no", 1L);
            request.addParam("page_size", 30L);
            request.addParam("order_by", "volume:desc");
            // 根据屏幕宽度选择图片尺寸
            int imageSize = 250;
            // Image size is chosen in dp from the screen width: under 360 gives 150, over 700
            // gives 310, anything else keeps 250. A 480-wide screen keeps 250, which dpToPx then
            // converts to pixels.
            if (AppEnvironment.getInstance().screenWidth < 360) {
                imageSize = 150;
            } else if (AppEnvironment.getInstance().screenWidth > 700) {
                imageSize = 310;
            }
            request.addParam("image_size", CommonUtils.dpToPx(activity, imageSize));
            request.addParam("fields", "num_iid, title, pic_url, price, volume, score, promoted_service, nick, sku");
            intent.putExtra("title", bean.getTitle());
            intent.putExtra("request", request);
            intent.setClass(activity, CommodityBrowseActivity.class);
            activity.startActivity(intent);
        }
    }

    static void openCircleItem(MessagePageActivity activity, MessageBean bean) {
        Map map = MessageBean.fromJson(bean.getLink());
        if (map != null) {
            // The whole map is copied into the request that CircleItemFromMessageActivity
            // receives.
            Intent intent = new Intent(activity, CircleItemFromMessageActivity.class);
            BizRequest request = new BizRequest();
            request.addParams(map);
            intent.putExtra("request", request);
            activity.startActivity(intent);
        }
    }

    @Override
    protected final String refreshBadge() {
        return "messagedetail";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        binder.setLabel("消息详情");
        // Sets the 消息详情 label and puts icon_back on the secondary button with
        // MessagePageCloseListener.
        binder.bindSecondaryClickListener(R.drawable.icon_back,new MessagePageCloseListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.message_info_layout);
        super.setupTitleBar();
        
        // The extra must be present: a missing bean makes the getTitle call below throw.
        MessageBean bean = (MessageBean) getIntent().getParcelableExtra("_message_item");

        TextView msgTitle = (TextView) findViewById(R.id.message_title);
        msgTitle.setText(bean.getTitle());
        
        TextView msgTime = (TextView) findViewById(R.id.update_time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        msgTime.setText(format.format(new Date(bean.getSendTime())));
        
        TextView msgContent = (TextView) findViewById(R.id.msg_content);
        // Content is rendered as HTML here, while the list screen shows it as trimmed plain text.
        msgContent.setText(Html.fromHtml(bean.getContent()));
        
        // A null or empty link type hides msg_link; otherwise tapping it goes to
        // MessageActionClickListener with this bean.
        if (TextUtils.isEmpty(bean.getLinkType())) {
        	findViewById(R.id.msg_link).setVisibility(View.GONE);
        } else {
        	findViewById(R.id.msg_link).setOnClickListener(new MessageActionClickListener(this, bean));
        }         
    }


}
