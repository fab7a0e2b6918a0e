package com.taobao.wireless.life.view;

/**
 * 滚动监听事件基类
 */
public interface PageScrollListener {

    /**
     * 滑动停止时执行
     * @param index
     */
    public void onSelected(int index);

    /**
     * 滑动时执行
     * @param index 页面序号
     * @param orientation  方向
     */
    public void onScroll(int index, int orientation);

    /**
     * Called when scrolling is finished.
     */
    public void onFinish();
}
