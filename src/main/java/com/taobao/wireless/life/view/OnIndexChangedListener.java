package com.taobao.wireless.life.view;

/**
 * 索引页变化监听器
 */
public interface OnIndexChangedListener {

    /**
     * 当索引页发生改变时调用
     * @param index
     */
    public void onIndexChanged(int index);
}
