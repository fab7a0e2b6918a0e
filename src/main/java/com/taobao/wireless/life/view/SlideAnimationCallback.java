/*
 * Start and end hooks that a slide animation reports through.
 */
package com.taobao.wireless.life.view;

/**
 * 滑屏效果回调函数
 */
public interface SlideAnimationCallback {
    public void onSlideStart();

    public void onSlideEnd();
}
