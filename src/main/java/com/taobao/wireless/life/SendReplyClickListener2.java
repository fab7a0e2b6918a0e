/*
 * Send button of the reply box: it logs the click for statistics and shows a toast when the text
 * is blank after trimming. Otherwise it wraps the untrimmed text in a PublishReplyTask and runs it
 * through runAfterLogin.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class SendReplyClickListener2 implements View.OnClickListener {

    final CircleItemActivity activity;

    SendReplyClickListener2(CircleItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 统计
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_sendbutton");
        // 取回复的内容
        String content = activity.inputEditText.getText().toString();
        if (content.trim().length() == 0) {
            activity.showToast("亲，说点什么吧！", 1);
        } else {
            activity.runAfterLogin(new PublishReplyTask(this, content));
        }
    }
}
