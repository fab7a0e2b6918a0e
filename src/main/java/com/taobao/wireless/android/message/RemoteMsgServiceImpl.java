/*
 * Service-side implementation that answers registration by calling the helper's loadMessages at
 * once; the helper is not stored.
 */
package com.taobao.wireless.android.message;

import android.os.RemoteException;

final class RemoteMsgServiceImpl extends RemoteMsgServiceStub {

	final MessageService service;

	RemoteMsgServiceImpl(MessageService service) {
		this.service = service;
	}

	@Override
	public final void registerHelper(RemoteMsgHelper helper)
			throws RemoteException {
		helper.loadMessages();
	}

}
