/*
 * Request runner tied to a menu whose success and error callbacks both do nothing, so a request
 * run through it has no effect on the menu.
 */
package com.taobao.wireless.life.utils;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class ResponseListener extends BizRequestRunner {
    final TWCustomMenu menu;
        @Override
    protected final void onError(int nextStrategy, HttpErrorBean httperrorbean) {
    }

    @Override
    protected final void onSuccess(int nextStrategy, BizResponse bizresponse) {
    }
    
    ResponseListener(TWCustomMenu twcustommenu) {
        menu = twcustommenu;
    }
}
