/*
 * Binder interface with one call, loadMessages, that asks the helper to fetch messages.
 */
package com.taobao.wireless.android.message;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteMsgHelper extends IInterface {

	public void loadMessages() throws RemoteException;
}
