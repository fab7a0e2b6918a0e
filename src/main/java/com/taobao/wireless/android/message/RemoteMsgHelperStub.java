/*
 * Server side of the helper Binder: onTransact answers interface queries with the descriptor and
 * maps transaction 1 to loadMessages, matching RemoteMsgHelperProxy. Other codes go to Binder's
 * default handling.
 */
package com.taobao.wireless.android.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteMsgHelperStub extends Binder implements RemoteMsgHelper{

	
	public RemoteMsgHelperStub(){
		// Registers this object under the descriptor, so queryLocalInterface in the same process
		// returns it directly instead of a proxy.
		attachInterface(this, "com.taobao.wireless.android.message.IRemoteMsgHelper");
	}
	
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString("com.taobao.wireless.android.message.IRemoteMsgHelper");
            return true;
        }

        // loadMessages
        case 1:{
        	// Throws SecurityException if the caller's token differs from the descriptor.
        	data.enforceInterface("com.taobao.wireless.android.message.IRemoteMsgHelper");
        	this.loadMessages();
        	reply.writeNoException();
        	return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }
    
	@Override
	public IBinder asBinder() {
		return this;
	}

}
