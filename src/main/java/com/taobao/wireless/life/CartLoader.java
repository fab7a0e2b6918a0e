/*
 * Drives the cart screen through one request: a loading layout at start, the cart on success, and
 * an error layout on failure. The onStart and onError layouts are looked up by name at runtime in
 * the activity's package. A successful response goes to ShoppingCartListActivity.showCart. The
 * error screen's buttons get listeners that hold this loader, so they can retry or open the
 * network settings.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.wht.a282.R;

final class CartLoader extends BizRequestRunner {

    final ShoppingCartListActivity activity;

    CartLoader(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onStart() {
        int loading = activity.getResources().getIdentifier("loading_page", "layout", activity.getPackageName());
        View contentView = activity.getLayoutInflater().inflate(loading, null);
        activity.setContentView(contentView);
    }

    @Override
    protected final void onSuccess(int requestCode, BizResponse result) {
        ShoppingCartListActivity.showCart(activity, result);
    }

    @Override
    protected final void onError(int requestCode, HttpErrorBean error) {
        int no_result = activity.getResources().getIdentifier("no_result", "layout", activity.getPackageName());
        View contentView = activity.getLayoutInflater().inflate(no_result, null);
        activity.setContentView(contentView);
        // error_desc lives in the no_result layout, so this lookup only works after the
        // setContentView call above.
        int errorDesc = activity.getResources().getIdentifier("error_desc", "id", activity.getPackageName());
        TextView errorDescView = (TextView) activity.findViewById(errorDesc);
        // Error type -4 shows the error's own description with no buttons. Every other type shows
        // the generic network message plus the retry and settings buttons.
        if (error.getErrorType() == -4) {
            errorDescView.setText(error.getDesc());
            return;
        } else {
            errorDescView.setText(activity.getString(R.string.network_connect_fail_error_message));
            activity.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
            ((Button) activity.findViewById(R.id.error_btn1)).setOnClickListener(new ShoppingCartReloadClickListener(this));
            ((Button) activity.findViewById(R.id.error_btn2)).setOnClickListener(new ErrorNetworkClickListener(this));
            return;
        }
    }
}
