/*
 * Server-side base for RemoteMsgService. asInterface chooses a direct local object or a proxy for
 * a binder. onTransact decodes transaction 1 by checking the token, reading the helper binder and
 * wrapping it before calling registerHelper. The descriptor strings here have to match those in
 * the proxies and in RemoteMsgHelperStub, or calls fail the token check or fall back to a proxy.
 */
package com.taobao.wireless.android.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteMsgServiceStub extends Binder implements RemoteMsgService{

	
	public RemoteMsgServiceStub(){
		attachInterface(this, "com.taobao.wireless.android.message.IRemoteMsgService");
	}
	
	/**
	 * Returns null for a null binder, the same object when the binder lives in this process and
	 * was attached under this descriptor, and a RemoteMsgServiceProxy otherwise.
	 */
	public static RemoteMsgService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.taobao.wireless.android.message.IRemoteMsgService");
        if (iin != null && iin instanceof RemoteMsgService) {
            return (RemoteMsgService)iin;
        }
        return new RemoteMsgServiceProxy(obj);
    }
	
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString("com.taobao.wireless.android.message.IRemoteMsgService");
            return true;
        }

        // registerHelper
        case 1:{
        	data.enforceInterface("com.taobao.wireless.android.message.IRemoteMsgService");
        	IBinder binder = data.readStrongBinder();
        	RemoteMsgHelper helper;
        	if (binder == null) {
        		helper = null;
        	} else {
        		// A helper in this process, such as LocalService's RemoteMsgHelperImpl, is used
        		// directly; a remote one is wrapped so its calls become transaction 1 on that
        		// binder.
        		IInterface iin = binder.queryLocalInterface("com.taobao.wireless.android.message.IRemoteMsgHelper");
        		if (iin != null && iin instanceof RemoteMsgHelper) {
        			helper = (RemoteMsgHelper) iin;
        		} else {
        			helper = new RemoteMsgHelperProxy(binder);
        		}
        	}
        	this.registerHelper(helper);
        	// Written only after registerHelper returns, so the caller's readException finds no
        	// error.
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
