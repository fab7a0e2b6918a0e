package com.taobao.statistic.core;

/**
 * Loads the SDK's native library. The compressor it held (NDKUtils.Compress) is plain Java here,
 * so there is nothing to load and load() reports nothing (null).
 */
public class SoLoader {
	private StatisticCoreEngine core;

	public SoLoader(StatisticCoreEngine core) {
		this.core = core;
	}

	public SoLoadResult load() {
		return null;
	}

	public static class SoLoadResult {
		private boolean loadSuccess;
		private boolean fallbackUsed;

		public SoLoadResult(boolean loadSuccess, boolean fallbackUsed) {
			this.loadSuccess = loadSuccess;
			this.fallbackUsed = fallbackUsed;
		}

		public boolean isLoadSuccess() {
			return loadSuccess;
		}

		public boolean isFallbackUsed() {
			return fallbackUsed;
		}
	}
}
