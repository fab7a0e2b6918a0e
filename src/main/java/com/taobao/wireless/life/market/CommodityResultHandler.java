/*
 * Handles messages that CommodityLoadCallback posts, with the request id as what. Code 1 carries a
 * BizResponse: the loading view and any loading animation are removed, the item is shown, and a
 * guide overlay is offered. Code 2 replaces the page with a no-result layout that shows a network
 * message and buttons for retry and network settings. Other codes are ignored.
 */
package com.taobao.wireless.life.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

final class CommodityResultHandler extends Handler {

    final CommodityInforActivityTaoke owner;

    CommodityResultHandler(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            CommodityInforActivityTaoke.clearLoadingView(owner);
            // The loading animation is only stopped and dropped when it exists; the item is shown
            // either way.
            if (owner.loadingGif != null) {
                owner.loadingGif.stopAnimation();
                CommodityInforActivityTaoke.clearLoadingGif(owner);
            }
            // For code 1, obj must be a BizResponse, or this cast throws.
            BizResponse result = (BizResponse) msg.obj;
            CommodityInforActivityTaoke.showItem(owner, result);

            owner.showGuideOverlay("commodity_info_help_have_shown",
                    CommonUtils.getDrawableId(owner, "help_page_detail"));

            break;
        case 2: {
            // The layout, the description view and the message are resolved by name at run time,
            // while the buttons below use R ids. A name that is not found gives id 0, which
            // inflate cannot load.
            final int viewId = owner.getResources().getIdentifier("no_result", "layout",
                    owner.getPackageName());
            final View view = owner.getLayoutInflater().inflate(viewId, null);
            owner.setContentView(view);
            final int id = owner.getResources().getIdentifier("error_desc", "id",
                    owner.getPackageName());
            final TextView desc = (TextView) owner.findViewById(id);
            final int msgId = CommonUtils.getStringId(owner, "network_connect_fail_error_message");
            desc.setText(owner.getString(msgId));

            owner.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
            final Button reload = (Button) owner.findViewById(R.id.error_btn1);
            // This retry button reloads only when the owner's request type is 1 and a request is
            // stored.
            reload.setOnClickListener(new RetryClickListener(this));
            final Button setNetwork = (Button) owner.findViewById(R.id.error_btn2);
            setNetwork.setOnClickListener(new NetworkSettingsClickListener2(this));
            break;
        }
        }
    }

}
