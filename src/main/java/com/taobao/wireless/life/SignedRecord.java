package com.taobao.wireless.life;

/**
 * One check-in entry. time may be empty; the adapter skips it then.
 */
final class SignedRecord {
    final SignedHistoryListActivity activity;
    String date;
    String time;

    SignedRecord(SignedHistoryListActivity signedHistoryListActivity) {
        this.activity = signedHistoryListActivity;
    }
}
