/*
 * Lists the kinds of calls an EventRecord can carry: account and GPS updates, event commits, page
 * lifecycle, control clicks and long clicks, item selection, push, search, web pages, caught
 * exceptions, sharing, registration, key-value handling and forced upload.
 */
package com.taobao.statistic.core;

public enum EventType {
    UPDATE_USER_ACCOUNT,
    UPDATE_GPS_INFO,

    COMMIT_EVENT_2,
    COMMIT_EVENT_3,
    COMMIT_EVENT_4,
    COMMIT_EVENT_5,
    COMMIT_EVENT_6,
    COMMIT_EVENT_D_1,
    COMMIT_EVENT_D_2,
    COMMIT_EVENT_D_3,
    COMMIT_EVENT_D_4,
    COMMIT_EVENT_D_5,


    ENTER_PAGE_2,
    ENTER_PAGE_3,
    LEAVE_PAGE,
    DESTROY_PAGE,
    CREATE_PAGE,
    DOWNLOAD_5,
    DOWNLOAD_7,
    GO_BACK,

    CTRL_CLICKED_Q_4,
    CTRL_CLICKED_Q_5,
    CTRL_CLICKED_D_3,
    CTRL_CLICKED_D_4,
    CTRL_LONG_CLICKED_Q_4,
    CTRL_LONG_CLICKED_Q_5,
    CTRL_LONG_CLICKED_D_3,
    CTRL_LONG_CLICKED_D_4,

    ITEM_SELECTED_Q_5,
    ITEM_SELECTED_Q_6,
    ITEM_SELECTED_D_4,
    ITEM_SELECTED_D_5,

    PUSH_ARRIVE,
    PUSH_DISPLAY,
    PUSH_VIEW,

    SEARCH_KEYWORD,
    VIEW_WEB_PAGE,
    ON_CAUGH_EXCEPTION,
    WEIBO_SHARE,

    USER_REGISTER,

    KEEP_KVS,
    UNKEEP_KVS,
    PUT_KVS,
    FORCE_UPLOAD

}
