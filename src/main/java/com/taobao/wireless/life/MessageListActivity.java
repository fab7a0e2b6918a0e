/*
 * Lists stored messages from TbWirelessDataProvider.messageUri, newest first, with one inflated
 * message_list_item row per message in messageContainer. An edit mode lets the user delete rows.
 * onCreate reads the cursor through parseCursor into messages, builds each row with date, title,
 * content and listeners, and then wires the title-bar edit button; an empty result shows the
 * no_result page instead. deleteMessage keeps the provider, the messages list and the visible rows
 * in step, and switches to the empty page when the last message goes. Opening the screen also
 * cancels all notifications and clears the from_message preference.
 */
package com.taobao.wireless.life;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.message.MessageBean;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListActivity extends BaseActivity {


    /**
     * Holds one row view per entry of messages, in the same order; assigned only when the query
     * returns rows.
     */
    LinearLayout	messageContainer;
    /**
     * Stays null when the cursor is null or empty, since parseCursor runs only in the non-empty
     * branch.
     */
    List<MessageBean> messages;

    static void deleteMessage(MessageListActivity activity, View view, MessageBean bean) {
        Uri uri = TbWirelessDataProvider.messageUri;
        // The provider row is deleted by message_id first, then the first list element equal to
        // bean is removed.
        activity.getContentResolver().delete(uri, "message_id=?", new String[]{bean.getId()});
        activity.messages.remove(bean);
        // Removing the last message swaps the whole content view for the empty page and hides its
        // edit button; otherwise only this row leaves the container.
        if (activity.messages.size() == 0) {
            activity.setContentView(R.layout.no_result);
            ((TextView) activity.findViewById(R.id.error_desc)).setText("亲，你还没有收到消息呢");
            ((ImageView) activity.findViewById(R.id.error_image)).setImageResource(R.drawable.no_message);
            ((ImageButton) activity.findViewById(activity.getResources()
                    .getIdentifier("title_event_right", "id", activity.getPackageName()))).setVisibility(View.GONE);
            activity.setLeftButtonVisible(true);
        } else {
            activity.messageContainer.removeView(view);
        }
    }

    // 编辑模式下禁用列表项并显示删除层
    static void setEditMode(MessageListActivity activity, boolean editing) {
        // Visits every row: editing disables the row's own clicks and shows its disable_layout
        // overlay, and leaving edit mode re-enables the row and makes the overlay INVISIBLE, so it
        // keeps its layout space.
        for (int i = 0; i < activity.messageContainer.getChildCount(); i++) {
            View child = activity.messageContainer.getChildAt(i);
            View disabledLayout = child.findViewById(R.id.disable_layout);
            child.setEnabled(!editing);
            if (editing) {
                disabledLayout.setVisibility(View.VISIBLE);
            } else {
                disabledLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected final String refreshBadge() {
        return "messagelist";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        // Sets the 我的消息 label and puts icon_back on the secondary button with
        // MessageListCloseListener.
        binder.setLabel("我的消息");
        binder.bindSecondaryClickListener(R.drawable.icon_back,new MessageListCloseListener(this));
    }

    private static List<MessageBean> parseCursor(Cursor cursor) {

        // Columns are read by position, so their order must match the projection in onCreate:
        // title, content, link type, link, id, status, create time. A status of 1 marks a message
        // read and any other value unread. A null cursor gives an empty list, and the finally
        // block closes the cursor even if a read throws.
        List<MessageBean> messageList = new ArrayList<MessageBean>();
        if (cursor != null) {
	        try {
	        	while (cursor.moveToNext()) {
	        		MessageBean bean = new MessageBean();
	        		bean.setTitle(cursor.getString(0));
	        		bean.setContent(cursor.getString(1));
	        		bean.setLinkType(cursor.getString(2));
	        		bean.setLink(cursor.getString(3));
	        		bean.setId(cursor.getString(4));
	        		bean.setRead(cursor.getInt(5) == 1);
	        		bean.setSendTime(cursor.getLong(6));
	        		messageList.add(bean);
	         
	        	}
	        } finally {
	        	cursor.close();
	        }
        }
                
        return messageList;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Sorted by create_time DESC, so index 0 is the newest message and rows are added in that
        // order.
        Cursor cursor = getContentResolver().query(TbWirelessDataProvider.messageUri,
                new String[]{"message_title", "message_content", "link_type", "link_url", "message_id", "status", "create_time"},
                null,
                null,
                "create_time DESC"
        );
        // A null cursor sets no content view at all and goes straight to the notification and
        // preference steps.
        if(cursor != null){
            // getCount is checked before parseCursor, which moves through and closes the cursor.
            if(cursor.getCount() != 0){
                this.setContentView(R.layout.msg_list_layout);

                this.messages = parseCursor(cursor);

                List<MessageBean> messageList = this.messages;
                messageContainer = (LinearLayout) findViewById(R.id.msg_layout);
                 
                // bean and msgBean are always the same element, because messageList and messages
                // refer to one list.
                for(int i = 0; i < messageList.size(); i++){
                	MessageBean bean = messageList.get(i);
                	MessageBean msgBean = this.messages.get(i);
                	
                	final View container = getLayoutInflater().inflate(R.layout.message_list_item, null);

                	View disabledLayout = container.findViewById(R.id.disable_layout);
                    final RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) disabledLayout.getLayoutParams();
                    // Each row gets its own MessageListPreDrawListener, built with that row's
                    // disable_layout layout params and the row view.
                    container.getViewTreeObserver().addOnPreDrawListener(new MessageListPreDrawListener(this, deleteParams, container));
                    
                	// Read messages hide unread_flag; unread ones leave it as inflated.
                	if (msgBean.isRead()) {
                		View flag = container.findViewById(R.id.unread_flag);
                		flag.setVisibility(View.INVISIBLE);
                	}
                	
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // sendTime is taken as epoch milliseconds and formatted as yyyy-MM-dd in the
                    // default time zone.
                    String updateTime = format.format(new Date(msgBean.getSendTime()));
                    TextView updateText = (TextView) container.findViewById(R.id.update_time);
                    updateText.setText(updateTime);
                    
                    int textLength = updateText.length();
                    // Title width is screen width minus the date text's character count minus
                    // 120dp converted to pixels. For a 720-wide screen where 120dp is 240 pixels
                    // and the date has 10 characters, 720 - 10 - 240 = 470.
                    int availableWidth = AppEnvironment.getInstance().screenWidth - textLength - CommonUtils.dpToPx(this, 120.0F);
                    TextView title = (TextView) container.findViewById(R.id.title_text);
                    title.setWidth(availableWidth);
                    // Title and content are trimmed, so a null value read from the cursor throws
                    // here.
                    title.setText(msgBean.getTitle().trim());
                    
                    TextView content = (TextView) container.findViewById(R.id.msg_content);                   
                    content.setText(msgBean.getContent().trim());
                    
                    View deleteText = container.findViewById(R.id.delete_action);
                    // The delete control gets a listener carrying this row view and its bean, the
                    // same pair deleteMessage takes.
                    deleteText.setOnClickListener(new MessageItemClickListener(this, container, msgBean));
                    
                    messageContainer.addView(container);                    
                    // Tapping the row itself goes to MessageReadClickListener with the same bean.
                    container.setOnClickListener(new MessageReadClickListener(this, bean));
                }
                
                // The title bar is set up only after all rows exist, and then the right title
                // button is shown as the edit toggle.
                super.setupTitleBar();
                ImageButton editButton = (ImageButton)findViewById(getResources().getIdentifier(
                		"title_event_right", "id", getPackageName()));
                editButton.setVisibility(View.VISIBLE);
                editButton.setImageResource(R.drawable.bianji_selector);
                editButton.setOnClickListener(new MessageEditToggleListener(this));
            }else{
                this.setContentView(R.layout.no_result);
                TextView textView = (TextView)findViewById(R.id.error_desc);
                textView.setText("亲，你还没有收到消息呢");
                ImageView errorIcon = (ImageView) this.findViewById(R.id.error_image);
                errorIcon.setImageResource(R.drawable.no_message);                              
                // The empty page sets up the title bar but never shows the edit button.
                super.setupTitleBar();
            }
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every creation, even with a null cursor, cancelling all notifications this app
        // has shown.
        manager.cancelAll();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so from_message is false whenever this list has opened.
        preferences.edit().putBoolean("from_message",false).commit();
    }
}
