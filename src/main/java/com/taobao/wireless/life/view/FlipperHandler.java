package com.taobao.wireless.life.view;

import android.os.Handler;
import android.os.Message;

/**
 * 翻页播放器消息处理
 * @see ShowCaseFlipper
 */
final class FlipperHandler extends Handler {
    final ShowCaseFlipper flipper;

    
    FlipperHandler(ShowCaseFlipper flipper) {
        this.flipper = flipper;
    }
    
    
    /**
     * Message 1 shows the next page and queues itself again after flipper.intervalMs, so playback
     * runs until those messages are removed.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // 翻到下一页并定时继续轮播
            flipper.showNext();
            this.sendEmptyMessageDelayed(1, flipper.intervalMs);
            break;
        }
    }
}
