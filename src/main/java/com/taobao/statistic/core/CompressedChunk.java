/*
 * Pairs a byte array with the count of its leading bytes that hold valid data.
 */
package com.taobao.statistic.core;

class CompressedChunk {

    private int size = 0;
    private byte[] data = null;

    CompressedChunk(int size, byte[] data) {
        this.size = size;
        this.data = data;
    }

    byte[] getData() {
        return data;
    }

    int getSize() {
        return size;
    }

}
