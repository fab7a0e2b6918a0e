/*
 * Uninit step that, when auto tracking is on, sends the missing enter, leave and destroy events
 * for the network listener's last page, choosing which ones from the bits of its event flags.
 */
package com.taobao.statistic.core.uninit;

import com.taobao.statistic.GlobalConfig;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.TbsLogger;

import org.garnevio.android.library.chain.ChainTask;
import org.garnevio.android.utils.StringUtils;

public class CommitUncompletePageTask extends ChainTask {

    private StatisticCoreEngine core = null;

    public CommitUncompletePageTask(StatisticCoreEngine core) {
        this.core = core;
    }

    @Override
    public boolean check(Object o) {
        return true;
    }

    @Override
    public void execute() {
        if (this.core.getSdkConfig().isAutoTrack()) {
            int tmp = this.core.getNetworkListener().getEventFlags();
            // Flags of zero skip everything, including the log; any nonzero value logs Flush even
            // when no page name is known.
            if (tmp != 0) {
                String pendingPage = this.core.getNetworkListener()
                        .getLastPageName();
                // Example: flags 6 have bits 2 and 4 set, so only destroyPage is sent; flags 1 set
                // none of the three bits, so all three events are sent.
                if (!StringUtils.isEmpty(pendingPage)) {

                    // Flush each page stage whose flag bit is not set
                    if ((tmp & 2) == 0)
                        this.core.getEventReporter()
                        .enterPage(pendingPage, GlobalConfig.EXTRA_PARAMS);
                    if ((tmp & 4) == 0) {
                        this.core.getEventReporter()
                        .leavePage(pendingPage, GlobalConfig.EXTRA_PARAMS);

                    }
                    if ((tmp & 8) == 0)

                        this.core.getEventReporter()
                                .destroyPage(pendingPage,GlobalConfig.EXTRA_PARAMS);
                }
                TbsLogger.logInfo(2,
                        "CommitUnCompletePageEvent", "Flush");

            }
        }
    }
}
