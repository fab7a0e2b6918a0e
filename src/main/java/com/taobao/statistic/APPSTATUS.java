/*
 * Six fixed states, compared by identity; nothing here stores or reads them.
 */
package com.taobao.statistic;

/**
 * The app's state as stored under "APP_STATUS" and read back at the next start.
 */
public enum APPSTATUS {
	RUNNING, STOPPED, CRASHED, INIT_USERTRACK_SDK_FAIL, SCREEN_OFF, IN_BACKGROUND
}
