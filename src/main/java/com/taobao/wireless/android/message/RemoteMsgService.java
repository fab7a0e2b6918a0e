/*
 * Binder interface through which a client hands over its RemoteMsgHelper for the service to call
 * back.
 */
package com.taobao.wireless.android.message;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteMsgService extends IInterface {
	public void registerHelper(RemoteMsgHelper helper) throws RemoteException;
}
