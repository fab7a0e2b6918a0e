/*
 * Does nothing when made or loaded: the core is ignored and load always returns null, so callers
 * must handle a null result. SoLoadResult's two flags keep their default of false, as nothing here
 * sets them.
 */
package com.taobao.statistic.core;

/**
 * Loads the SDK's native library. The compressor it held (NDKUtils.Compress) is plain Java here,
 * so there is nothing to load and load() reports nothing (null).
 */
public class SoLoader {

	public SoLoader(StatisticCoreEngine core) {
	}

	public SoLoadResult load() {
		return null;
	}

	public static class SoLoadResult {
		private boolean loadSuccess;
		private boolean fallbackUsed;

		public boolean isLoadSuccess() {
			return loadSuccess;
		}

		public boolean isFallbackUsed() {
			return fallbackUsed;
		}
	}
}
