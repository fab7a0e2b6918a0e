package com.taobao.wireless.life.view;

/**
 * 选择监听器
 */
public interface OnItemSelectedListener {
    /**
     * 选择指定页面时调用该方法
     * @param index 页面序号
     */
    public void onSelected(int index);
}
