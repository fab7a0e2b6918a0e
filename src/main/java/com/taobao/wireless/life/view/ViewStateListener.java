/*
 * A single callback with no parameters, onAction, for reporting an action.
 */
package com.taobao.wireless.life.view;

/**
 * 视图状态监听器
 */
public interface ViewStateListener {

    void onAction();
}
