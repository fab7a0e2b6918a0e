/*
 * Client-side proxy that sends registerHelper as transaction 1, writing the interface token and
 * then the helper's binder, the same order in which RemoteMsgServiceStub reads them.
 */
package com.taobao.wireless.android.message;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteMsgServiceProxy implements RemoteMsgService {

    private IBinder remote;
    
	RemoteMsgServiceProxy(IBinder remote) {
        this.remote = remote;
    }

	@Override
	public void registerHelper(RemoteMsgHelper helper) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.taobao.wireless.android.message.IRemoteMsgService");
            // A null helper is sent as a null binder, which the stub turns back into a null
            // helper.
            data.writeStrongBinder((helper != null)? helper.asBinder() : null);
            // transaction code of registerHelper
            remote.transact(1, data, reply, 0);
            // Surfaces exceptions written by the remote side; both Parcels are recycled even if
            // transact throws.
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
