/*
 * Background task for a LocalService that fetches messages, stores the last message's id under
 * "message_id" in the "message_info" preferences and saves the list through MessageLoader. When it
 * finishes, it unbinds the service's connection and stops the service, ending the run that
 * LocalService.onStart began.
 */
package com.taobao.wireless.android.message;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

final class LoadMessagesTask extends AsyncTask {
	final LocalService service;

	LoadMessagesTask(LocalService service) {
		this.service = service;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		MessageLoader loader = new MessageLoader();
		List messages = loader.loadMessages(service.getApplicationContext());
		Log.d("message", "doLoadMessages");
		if ((messages != null) && (messages.size() > 0)) {
			// The id kept is that of the list's last element; a null or empty list skips both the
			// id write and the save.
			int lastIndex = messages.size() - 1;
			String id = ((MessageBean) messages.get(lastIndex)).getId();
			Context context = service.getApplicationContext();

			SharedPreferences preferences = context.getApplicationContext()
					.getSharedPreferences("message_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("message_id", id);
			editor.commit();
			MessageLoader.saveMessages(service.getApplicationContext(),
					messages);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Context context = service.getApplicationContext();
		ServiceConnection connection = service.connection;
		// Unbinds through the application context, the same one LocalService.onStart used to bind.
		context.unbindService(connection);
		service.stopSelf();
	}

}
