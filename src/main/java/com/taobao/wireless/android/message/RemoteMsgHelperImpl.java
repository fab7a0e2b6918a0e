/*
 * LocalService's helper: each loadMessages call starts a new LoadMessagesTask in the background.
 */
package com.taobao.wireless.android.message;

final class RemoteMsgHelperImpl extends RemoteMsgHelperStub {

	final LocalService service;

	RemoteMsgHelperImpl(LocalService service) {
		this.service = service;
	}

	@Override
	public final void loadMessages() {
		new LoadMessagesTask(service).execute(new Void[0]);
	}

}
