/*
 * Parcelable creator for MessageBean, rebuilding a bean from a Parcel and allocating typed arrays
 * of it.
 */
package com.taobao.wireless.android.message;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageBeanCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new MessageBean(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new MessageBean[size];
	}

}
