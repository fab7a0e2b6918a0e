/*
 * Page hooks that MainPageHandler calls on selection (show2) and deselection (hide).
 */
package com.taobao.wireless.life.view;

/**
 * 页面生命周期基类
 */
public interface PageLifecycle {

    public void show2();

    public void hide();
}
