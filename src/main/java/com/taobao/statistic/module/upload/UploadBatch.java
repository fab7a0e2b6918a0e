/*
 * Carries one upload batch: the record keys it covers and its encoded data. getPayload puts a
 * 4-byte hash of the data from ByteHash in front, so 100 data bytes give a 104-byte payload with
 * the hash at bytes 0 to 3; with null or empty data it returns null.
 */
package com.taobao.statistic.module.upload;

import java.util.ArrayList;

import org.garnevio.android.utils.ByteHash;
import org.garnevio.android.utils.IntBytes;

public class UploadBatch {

	final UploadRecordManager owner;
	private ArrayList keys;
	private byte[] data;

	public UploadBatch(UploadRecordManager m) {
		this.owner = m;
		this.keys = null;
		this.data = null;
	}

	public void setKeys(ArrayList list) {
		this.keys = list;
	}

	public ArrayList getKeys() {
		return this.keys;
	}

	public byte[] getPayload() {
		byte[] pack = null;

		if ((this.data == null) || (this.data.length <= 0))
			return pack;

		int gValue = ByteHash.hash(this.data);
		byte gValueArray[] = IntBytes.toBytes(gValue);
		pack = new byte[this.data.length + 4];
		System.arraycopy(gValueArray, 0, pack, 0, 4);
		System.arraycopy(this.data, 0, pack, 4, this.data.length);
		return pack;
	}

	public void setData(byte[] d) {
		this.data = d;
	}
}
