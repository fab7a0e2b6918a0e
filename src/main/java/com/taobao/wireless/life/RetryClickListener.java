package com.taobao.wireless.life;

import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener {

    final CheckinInfoRequest owner;

    RetryClickListener(CheckinInfoRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // Asks the activity to load the check-in info again.
        owner.activity.requestCheckinInfo();
    }
}
