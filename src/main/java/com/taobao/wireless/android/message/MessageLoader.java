/*
 * Fetches new messages from the server, stores them and tells the user about them. loadMessages
 * reads the last message id and reply id from the default preferences plus the logged-in user id;
 * requestMessages then posts a getMessage form request, and parseMessages turns the JSON reply
 * into MessageBean objects. saveMessages upserts each bean into the message content provider,
 * advances the stored ids, posts a notification when there is something worth showing and then
 * broadcasts a package-scoped messages action. replyId is static, so it carries the value from the
 * preferences through the request and into the save.
 */
package com.taobao.wireless.android.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.WelcomeActivity;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageLoader {
	/**
	 * Shared by all instances: loadMessages sets it from preferences, parseMessages replaces it
	 * with the server's newReplyId when present, and saveMessages writes it back.
	 */
	private static long replyId = 0L;
	/**
	 * Set by loadMessages before requestMessages puts it into the request.
	 */
	private String userId;

    /**
     * Returns null on an IOException or whenever parseMessages finds no messages.
     */
    private List requestMessages(String lastId) {
    	List msgList = null;
		BizRequest request = new BizRequest();
		request.putString("module", "messageService");
		request.putString("action", "getMessage");
		request.putString("api_version", "1.2.1");
		request.putString("last_id", lastId);
		request.putString("token", LoginManager.sid);
		request.putString("device_token", AppEnvironment.getInstance().deviceId);
		request.putString("userId", userId);
		request.putLong("newReplyId", replyId);

		IOException exception;

		try {
			Log.d("message", "get message request");
			DefaultHttpFetcher fetcher = DefaultHttpFetcher.instance;
			// Posts the form to the base URL held by AppEnvironment.
			String content = fetcher.postForm(AppEnvironment.getInstance().baseUrl,
					request.getParams(), null);

			JSONObject response = BizResponse.parseJson(content);
			Log.d("message", "get message result = " + response);
			msgList = parseMessages(response);


		} catch (IOException e) {
			exception = e;
			exception.printStackTrace();
		}

    	return msgList;
    }
    
	/**
	 * Called from LoadMessagesTask.doInBackground, off the main thread, because it performs the
	 * network request.
	 */
	public final List loadMessages(Context context) {
		List messages = null;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		// 0 on first run, so the server is asked for messages after id 0.
		int lastId = preferences.getInt("message_id", 0);
		replyId = preferences.getLong("reply_id", 0L);
		LoginManager loginManager = LoginManager.getInstance(context);
		userId = loginManager.getUserId();
		
		messages = requestMessages(String.valueOf(lastId));
		return messages;
	}

	/**
	 * Returns a list only when result is 1, count is positive and messageList is an array, and
	 * null otherwise. newReplyId is read before that check, so a reply with result 1 and count 0
	 * still updates replyId but yields null.
	 */
	private static List parseMessages(JSONObject json) {
		List messages = null;
		if (json != null) {
			int result = json.optInt("result");
			int count = json.optInt("count");
			replyId = json.optLong("newReplyId", replyId);
			if ((result == 1) && (count > 0)) {
				JSONArray messageJson = json.optJSONArray("messageList");
				if (messageJson != null) {
					messages = new ArrayList();
					for (int n = 0; n < messageJson.length(); n++) {
						// A messageList element that is not an object gives a bean with all fields
						// at defaults, since the constructor skips a null object.
						MessageBean message = new MessageBean(
								messageJson.optJSONObject(n));
						messages.add(message);
					}
				}
			}
		}
		return messages;
	}

	/**
	 * Walks the list from last to first, upserting each bean and tracking the largest non-negative
	 * numeric id, then stores the ids and notifies.
	 */
	public static void saveMessages(Context context, List messages) {
		int previousMsgId = 0;
		// messages must not be null here; the later null check comes too late to protect this
		// loop.
		for (int i = messages.size() - 1; i >= 0; i--) {
			MessageBean bean = (MessageBean) messages.get(i);
			ContentValues value = new ContentValues();
			value.put("message_id", bean.getId());
			value.put("message_title", bean.getTitle());
			value.put("message_content", bean.getContent());
			value.put("link_type", bean.getLinkType());
			value.put("create_time", Long.valueOf(bean.getSendTime()));
			value.put("link_url", bean.getLink());
			Uri messageUri = TbWirelessDataProvider.messageUri;
			String selection = "message_id=?";
			String[] selectionArgs = new String[] { String.valueOf(bean.getId()) };
			// Tries an update keyed on message_id first; only when no row matched is the bean
			// inserted, with status 0 marking it unread for the count below.
			if (0 >= context.getContentResolver().update(messageUri,
					value, selection, selectionArgs)) {
				value.put("status", Integer.valueOf(0));
				context.getContentResolver().insert(messageUri, value);
			}

			try {
				// Example: ids "12", "abc", "9" leave previousMsgId at 12; "abc" throws
				// NumberFormatException and is ignored.
				int newValue = Integer.valueOf(bean.getId()).intValue();
				if (newValue >= 0) {
					if (previousMsgId < newValue) {
						previousMsgId = newValue;
					}
				}
			} catch (NumberFormatException nfe) {
			}

		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int newMsgId = prefs.getInt("message_id", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("reply_id", replyId);
		// The stored message_id only moves forward, while reply_id is written each time.
		if(previousMsgId > newMsgId){
			editor.putInt("message_id", previousMsgId);
		}
		editor.commit();
		
		showNotification:
		if (messages != null && messages.size() > 0){
			Cursor cursor = context.getContentResolver().query(TbWirelessDataProvider.messageUri, new String[]{"message_id"}, "status=0", null, null);

			// Counts every unread row in the provider, not only this batch, so it can exceed
			// messages.size().
			int unreadSize = 0;
			if(cursor != null){
				unreadSize = cursor.getCount();
				cursor.close();
			}
			
			String feedbackStr = "你有" + unreadSize + "条新消息";
			String title = feedbackStr;
			String content = feedbackStr;
			String feedback = "回复了你的帖子";
			// Example: one new message with one unread row shows that message's own title and
			// content; two or more unread rows show the count text; one unread row with several
			// new messages, or none unread, posts nothing.
			if(messages.size() == 1 && unreadSize == 1){
				title = ((MessageBean) (messages.get(0))).getTitle();
				content =  ((MessageBean) (messages.get(0))).getContent();
			}else if(unreadSize <= 1){
				// nothing to notify, but the broadcast below is still sent
				break showNotification;
			}
			// If the feedback phrase appears after some leading text, everything after the phrase
			// is dropped; a phrase at index 0 or not found leaves the content unchanged.
			int length = content.indexOf(feedback);
			if (length > 0) {
				content = content.substring(0, length) + feedback;
			}
			
			Notification notification = new Notification(R.drawable.message_icon, title, System
			            .currentTimeMillis());
			// 0x10 is Notification.FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
			notification.flags = (0x10 | notification.flags);
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			Intent intent = new Intent();
			intent.setClass(context, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extra holds the same action string that the broadcast below uses.
			intent.putExtra("message", context.getPackageName() + ".messages");
			
			// FLAG_UPDATE_CURRENT puts this intent's extras into any existing pending intent with
			// request code 0.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, content, pendingIntent);
			NotificationManager manager = (NotificationManager) context.getSystemService("notification");
			// The fixed id 1325 leaves at most one message notification on screen at a time.
			manager.cancel(1325);
			manager.notify(1325, notification);
			// Marks in the default preferences that a message notification was posted.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("from_message", true).commit();
		}

		// The action is the package name plus ".messages", matching the notification intent's
		// extra.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(context.getPackageName() + ".messages");
	    context.sendBroadcast(broadcastIntent);
		
	}
}
