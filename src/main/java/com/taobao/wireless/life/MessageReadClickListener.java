/*
 * Marks a message as read and opens its detail page. The status column is set to 1 through the
 * content provider, the in-memory bean and the row's unread flag are updated to match, and the
 * bean is passed to MessagePageActivity as an extra.
 */
package com.taobao.wireless.life;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.message.MessageBean;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

final class MessageReadClickListener implements View.OnClickListener {
    final MessageListActivity activity;
    final MessageBean bean;

    MessageReadClickListener(MessageListActivity activity, MessageBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(1));
        Uri uri = TbWirelessDataProvider.messageUri;
        // The id is concatenated into the where clause, so no selection arguments are passed.
        String where = "message_id=" + bean.getId();
        activity.getContentResolver().update(uri, values, where, null);
        bean.setRead(true);
        // INVISIBLE rather than GONE keeps the row's layout unchanged.
        v.findViewById(R.id.unread_flag).setVisibility(View.INVISIBLE);
        
        Intent i = new Intent();
        i.setClass(activity, MessagePageActivity.class);
        i.putExtra("_message_item", bean);
        activity.startActivity(i);

        TBS.Page.ctrlClicked(CT.List, "messagelist_page_message");
    }
}
