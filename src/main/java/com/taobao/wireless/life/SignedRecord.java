package com.taobao.wireless.life;

/**
 * One check-in entry. time may be empty; the adapter then shows no time.
 */
final class SignedRecord {
    final SignedHistoryListActivity activity;
    String date;
    String time;

    SignedRecord(SignedHistoryListActivity signedHistoryListActivity) {
        this.activity = signedHistoryListActivity;
    }
}
