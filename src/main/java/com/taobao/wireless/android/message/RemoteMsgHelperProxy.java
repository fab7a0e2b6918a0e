/*
 * Client-side proxy that sends loadMessages over a remote IBinder as transaction 1 carrying the
 * IRemoteMsgHelper interface token, which RemoteMsgHelperStub checks before dispatching.
 */
package com.taobao.wireless.android.message;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteMsgHelperProxy implements RemoteMsgHelper {

	private IBinder remote;
    
	RemoteMsgHelperProxy(IBinder remote) {
        this.remote = remote;
    }

	@Override
	public void loadMessages() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.taobao.wireless.android.message.IRemoteMsgHelper");
            // transaction code of loadMessages
            remote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; the finally block
            // recycles both Parcels.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }         
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

}
