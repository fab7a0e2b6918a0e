/*
 * Receives the results of the item page's load requests. Successes are not handled here: they are
 * posted to the owner's handler with the request id as the message code, and
 * CommodityResultHandler handles them there. A failure of request 1 replaces the page with an
 * error layout. Error type 69 gets a fixed message, and any other failure gets a network message
 * plus reload and network-settings buttons.
 */
package com.taobao.wireless.life.market;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.wht.a282.R;

final class CommodityLoadCallback extends BizRequestRunner {

    final CommodityInforActivityTaoke owner;

    CommodityLoadCallback(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(int id, BizResponse response) {
        // The message's what is the request id and its obj is the response; CommodityResultHandler
        // treats what 1 as a loaded item.
        final Message message = owner.handler.obtainMessage(id, response);
        owner.handler.sendMessage(message);
    }

    @Override
    protected final void onError(int id, HttpErrorBean errorBean) {
        // Errors from request ids other than 1 are ignored.
        if (1 == id) {
            final View view = owner.getLayoutInflater().inflate(R.layout.no_result_with_title,
                    null);
            owner.setContentView(view);
            // The title bar is set up again because setContentView replaced the whole view tree,
            // including the old title bar.
            CommodityInforActivityTaoke.initTitleBar(owner, view);
            final TextView errorDesc = (TextView) owner.findViewById(R.id.error_desc);
            if (errorBean.getErrorType() == 69) {
                errorDesc.setText("该宝贝不存在或已下架！");
            } else {
                errorDesc.setText(owner.getString(R.string.network_connect_fail_error_message));
                owner.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);

                final Button reloadButton = (Button) owner.findViewById(R.id.error_btn1);
                reloadButton.setOnClickListener(new ReloadClickListener2(this));
                final Button networkButton = (Button) owner.findViewById(R.id.error_btn2);
                networkButton.setOnClickListener(new SetNetworkClickListener(this));
            }
        }
    }

}
