/*
 * Opens the SMS app with a prefilled registration text to a fixed number, then logs the
 * registration button click.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class RegisterSmsClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterSmsClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // ACTION_SENDTO with an smsto URI opens a compose screen, and nothing is sent until the
        // user confirms.
        Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:1069099988"));
        it.putExtra("sms_body", "TB");
        activity.startActivity(it);

        TBS.Page.ctrlClicked(CT.Button, "signin_page_registrationbutton");
    }
}
