/*
 * Handles the publish button of the circle list, picking the next screen by login state and then
 * logging the tap with TBS.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;

final class PublishClickListener
        implements View.OnClickListener
{
    final CircleListActivity activity;

    PublishClickListener(CircleListActivity listActivity)
    {
        this.activity = listActivity;
    }

    // Opens the new post screen, or the login screen first when nobody is logged in.
    @Override
    public final void onClick(View view)
    {
        if (LoginManager.isLoggedIn())
        {
            Intent intent = new Intent();
            intent.setClass(this.activity.getApplicationContext(), CircleNewPostActivity.class);
            this.activity.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this.activity, LoginActivity.class);
            // Request code 5 marks the login result when it comes back to the activity.
            this.activity.startActivityForResult(intent, 5);
        }
        // The click is logged in both branches, after the screen has been started.
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_publishbutton");
    }
}
