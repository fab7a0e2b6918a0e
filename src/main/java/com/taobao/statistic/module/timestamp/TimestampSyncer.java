/*
 * Chooses where the SDK's time comes from: the server through a SyncThread, a stored timestamp
 * plus a stored clock offset, or the device clock. applyTimestamp delivers a value to the listener
 * or to SdkState and persists network values. useHistoricalTimestamp sets a flag that turns later
 * applies into no-ops. Network changes wake a parked SyncThread, and shutdown stops the thread,
 * waiting briefly on a shared latch.
 */
package com.taobao.statistic.module.timestamp;

import android.content.Context;

import com.taobao.statistic.core.SdkState;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.StatisticDbs;
import com.taobao.statistic.core.TbsLogger;
import com.taobao.statistic.core.PreferenceEditor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.garnevio.android.library.connection.ConnectionChangeReceiver;
import org.garnevio.android.library.connection.ConnectionListener;

/**
 * 通过网络同步服务器时间戳, 失败时使用本地保存的历史时间戳.
 */
public class TimestampSyncer implements ConnectionListener {
	private TimestampListener listener = null;
	SyncThread syncThread = null;

	private ConnectionChangeReceiver connectionReceiver = null;

	StatisticCoreEngine core = null;

	// 是否使用历史时间戳
	private boolean usingHistoricalTime = false;
	// 是否已经获取了新的时间戳,包括接收到网络时间或者使用本地历史时间戳
	boolean synced = false;

	private int retryCount = 0;

	private SdkState timeManager = null;

	public TimestampSyncer(StatisticCoreEngine core) {
		this.core = core;
		timeManager = core.getSdkConfig();
		storage = core.getDataStorage();
		if (storage != null) {
			PreferenceEditor globalStorage = storage.getGlobalDb();
			if (globalStorage != null) {
				long lastSaveTs = globalStorage.getLong("LastTimestamp");
				long delta = System.currentTimeMillis() - lastSaveTs;
				// 上次保存的时间戳与当前时间相差10分钟以内，使用本地预存的上次时间戳
				if ((-600000 <= delta) && (delta <= 600000)) {
					useHistoricalTimestamp();
				}
			}
		}
	}

	CountDownLatch shutdownLatch = null;
	/**
	 * Field initializers run before the constructor body wherever they appear, so this null does
	 * not undo the assignment made in the constructor.
	 */
	private StatisticDbs storage = null;

	public TimestampSyncer setListener(TimestampListener listener) {
		this.listener = listener;
		return this;
	}

	final synchronized void applyTimestamp(long currentTimestamp, boolean isFromLocal) {
		// The flag is still false during the call from useHistoricalTimestamp, which sets it
		// afterwards; once it is true, every later value, including a network answer, is ignored.
		if (!usingHistoricalTime && currentTimestamp > 1322100238899L) { // 早于该时间的时间戳不作为有效时间
			if (listener != null) {
				// 回调响应的方法设置timestamp
				listener.onTimestamp(currentTimestamp);
			} else if (timeManager != null) {
				timeManager.setRecording(true);
				timeManager.setServerTime(currentTimestamp);
			}
			// Detaching stops further network-change wake-ups once a valid time is known.
			if (connectionReceiver != null) {
				connectionReceiver.removeListener(this);
				connectionReceiver = null;
			}
			if (!isFromLocal && storage != null) {
				PreferenceEditor globalStorage = storage.getGlobalDb();
				if (globalStorage != null) {
					// 把当前获得的时间戳. 保存到本地.
					globalStorage.putLong("LastTimestamp", currentTimestamp);
					if (timeManager != null) {
						// Stores the offset SdkState reports; useHistoricalTimestamp later adds it
						// to the device clock.
						globalStorage.putLong("Mistiming", timeManager.getTimeOffset());
					} else {
						globalStorage.putLong("Mistiming", 0);
					}
					globalStorage.putLong("Date", System.currentTimeMillis());
					globalStorage.commit();
				}
			}

		}
	}

	public boolean isStopped() {
		return synced;
	}

	public void setConnectionReceiver(ConnectionChangeReceiver connReceiver) {
		this.connectionReceiver = connReceiver;
	}

	public synchronized void startSyncThread() {
		if (!usingHistoricalTime && this.syncThread == null) {
			syncThread = new SyncThread(this);
			syncThread.setName("NetworkTimestampThread");
			syncThread.setDaemon(true);
			syncThread.start();
		} else if (usingHistoricalTime) {
			TbsLogger.logInfo(1, "SyncTimestamp",
					"Skip:Already Use old timestamp from config.");
		}
	}

	public synchronized void restartSyncThread() {
		// retryCount is never reset, so each instance restarts at most twice; the previous thread
		// reference is simply dropped.
		if (retryCount < 2) {
			syncThread = null;
			startSyncThread();
			retryCount++;
		}
	}

	public synchronized void useLocalTimestamp() {
		// When no stored value qualifies, or one is already in use (then applyTimestamp ignores
		// the call), the device clock is applied and not persisted.
		if (!useHistoricalTimestamp()) {
			long nowInLocal = System.currentTimeMillis();
			applyTimestamp(nowInLocal, true);
			TbsLogger.logError(1, "Use Local Timestamp", nowInLocal);
		}
		synced = true;
	}

	public synchronized boolean useHistoricalTimestamp() {
		if (!usingHistoricalTime && storage != null) {
			PreferenceEditor globalStorage = storage.getGlobalDb();
			long last = -1;
			if (globalStorage != null) {
				last = globalStorage.getLong("LastTimestamp");
			}
			long now = System.currentTimeMillis();

			// last是上次同步的时间戳, 如果小于系统当前时间+1天, 则用保存的偏差值同步时间.
			if (now + 24 * 60 * 60 * 1000 > last && last > 1322100238899L) {
				// 读取保存的时间偏差
				long mistiming = 0;
				if (globalStorage != null) {
					mistiming = globalStorage.getLong("Mistiming");
				}
				// 根据存储到sharedpref里的偏差值来获取现在应该是的时间戳
				applyTimestamp(now + mistiming, true);
				// 标示当前使用老时间戳,不再去检查更新
				usingHistoricalTime = true;
				TbsLogger.logInfo(1, "Use old timestamp", last);
				TbsLogger.logInfo(1, "Mistiming", mistiming);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onConnectionChange(Context context, String state, String subtype) {
		// 如果接收到网络改变, 则唤醒SyncThread 让他再次跑的Sync.
		// 重点是当接收不到服务端数据, sync thread一直处于等待状态, 那么当网络恢复了,
		// 就让onConnectionChange调用, 从而跳出sync wait, 再次开启同步请求.
		if (syncThread != null) {
			synchronized (syncThread.lock) {
				syncThread.lock.notify();
			}
		}

	}

	public synchronized void shutdown() {
		if (!synced) {
			if (syncThread != null && !syncThread.isStopRequested()) {
				shutdownLatch = new CountDownLatch(1);
				syncThread.setStopRequested(true);
				// 如果Thread在TIMED_WAITING状态, 就中断thread.
				if (syncThread != null && syncThread.getState() == Thread.State.TIMED_WAITING) {
					syncThread.interrupt();
				}
				// 最多等待200ms, 等同步线程结束.
				try {
					// The latch is counted down at the end of SyncThread.run; after 200 ms
					// shutdown proceeds anyway and still sets synced.
					shutdownLatch.await(200, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				shutdownLatch = null;
			}

			synced = true;
		}
	}
}
