/*
 * Buffers encoded statistic records in memory, compresses them into upload chunks and mirrors them
 * into preferences so they survive a restart. writeSecondary keeps one session line in
 * smallBuffer, and append adds length-prefixed records to bigBuffer; a chunk is built only when
 * both hold data. compressBuffers packs both into outBuffer, and flushCompressed or flush pass the
 * Codec-encoded chunk to the data migrator, after which bigBuffer is cleared. append also saves
 * the pending chunk under the TSBuffer key, and recoverBuffer queues that saved copy again once
 * the engine is initialized.
 */
package com.taobao.statistic.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.briritia.base.Codec;
import com.taobao.statistic.core.PreferenceEditor;
import com.taobao.statistic.module.data.RateEstimator;

import org.garnevio.android.library.io.ExposedByteStream;
import org.garnevio.android.utils.IntBytes;
import org.garnevio.android.utils.NDKUtils;
import org.garnevio.android.utils.StringUtils;

public class StatBuffer {

    private StatisticCoreEngine engine = null;

    StatBuffer(StatisticCoreEngine engine) {
        this.engine = engine;
    }

    /**
     * Holds [4-byte length][record] pairs added by append; in each chunk they follow the session
     * line.
     */
    private ExposedByteStream bigBuffer = new ExposedByteStream(25 * 1024);
    /**
     * Holds only the latest session line from writeSecondary. flush does not clear it, so later
     * chunks reuse the same line.
     */
    private ExposedByteStream smallBuffer = new ExposedByteStream(2 * 1024);
    private RateEstimator rateEstimator = new RateEstimator(25 * 1024, 0.3,
                                                            1 * 60 * 1000); // 60s 25K
    private long lastFlushTime = System.currentTimeMillis();

    private byte[] lengthBytes = new byte[4];
    /**
     * Upper bound for one raw chunk including its header; compressBuffers skips packing when 8 + 4
     * + both buffer sizes would exceed it.
     */
    private int bufferSize = 27660;
    /**
     * Every CompressedChunk returned refers to this shared array, so a chunk must be encoded
     * before the next compressBuffers call overwrites it.
     */
    private byte[] outBuffer = new byte[bufferSize];
    /**
     * Passed to every Codec.encode call in this class and sized at twice bufferSize.
     */
    private byte[] xmlBuffer = new byte[bufferSize * 2];

    /**
     * Set after the first recoverBuffer call, so the saved TSBuffer copy is queued at most once
     * per instance.
     */
    private boolean recovered = false;

    /**
     * Decodes the TSBuffer copy left by an earlier run and queues it again with send strategy 3; a
     * null or empty decode result queues nothing.
     */
    private synchronized void recoverBuffer() {
        String xmlContent = "";

        PreferenceEditor commonDb = engine.getDataStorage().getCommonDb();
        if (commonDb != null) {
            xmlContent = commonDb.getString("TSBuffer");
        }

        if (!StringUtils.isEmpty(xmlContent)) {
            byte[] results = Codec.decode(xmlContent);
            if (results != null && results.length > 0) {
                engine.getDataMigrator().addResultRecord(3, Codec.encode(xmlBuffer, results, results.length));
                TbsLogger.logInfo(2, "RecoverFromXMLBuffer", "Size:" + results.length);
            }
        }
    }

    /**
     * Builds the session header with each value in a fixed order, each followed by ||. orDash
     * writes empty values as -, and some positions are always -.
     */
    private String buildSessionLine() {
        String content = null;
        PageTracker pageTracker = engine.getNetworkListener();
        SdkState sdkState = engine.getSdkConfig();
        Device device = engine.getDevice();
        RuntimeConfig runtimeConfig = engine.getSwitches();

        content = String.format(
                                               "%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||",
                                               orDash(sdkState.getSdkVersion()), //sdkver
                                               orDash(device.getImei()), //imei
                                               orDash(device.getImsi()), //imsi
                                               orDash(device.getBrand()), //device brand
                                               orDash(device.getCpu()), //cpu
                                               orDash(device.getDeviceId()),// deviceId
                                               orDash(device.getDeviceModel()), // device model
                                               orDash(device.getResolution()), //device resolution
                                               orDash(device.getCarrier()),// carrier
                                               orDash(device.getAccess()), //access mode
                                               orDash(device.getAccessSubType()),// access subtype
                                               orDash(runtimeConfig.getChannel()),// channel
                                               orDash(runtimeConfig.getAppKey()),// appkey
                                               orDash(device.getAppVersion()),// appVersion
                                               orDash(pageTracker.getUserTag()),// usertag
                                               orDash(pageTracker.getUserAccount()),// userNick
                                               "-",
                                               orDash(device.getCountry()),// Country
                                               orDash(device.getLanguage()),// Language
                                               orDash(device.getOsName()), // OSName
                                               orDash(device.getOsVersion()), // OSVersion
                                               orDash(sdkState.getPlatform()), 
                                               orDash(sdkState.getProtocolVersion()), 
                                               orDash(pageTracker.getSessionId()),// sessionId
                                               orDash(device.getUdid()),// udid
                                               "-",
                                               "-",
                                               "-",
                                               "-");
        
        return content;
    }

    /**
     * Packs both buffers into outBuffer and compresses them. Returns null when either buffer is
     * empty, when the raw data would exceed bufferSize, or when compression returns null.
     */
    private synchronized CompressedChunk compressBuffers() {
        CompressedChunk chunk = null;
        int smallBufferLen = smallBuffer.size();
        int bigBufferLen = bigBuffer.size();

        // For example, a 100-byte session line and 2000 bytes of records need 8 + 4 + 100 + 2000 =
        // 2112 bytes, which is at most 27660, so packing goes ahead.
        if (smallBufferLen > 0 && bigBufferLen > 0
                && 8 + 4 + smallBufferLen + bigBufferLen <= bufferSize) {
            // Clears what the previous chunk left in the shared array before it is refilled.
            Arrays.fill(outBuffer, (byte)0);
            // raw block: [small length][small data][big data], starting at offset 8
            int totalLen = smallBufferLen + bigBufferLen + 4;
            // totalLen counts the 4-byte small length plus both buffers, for example 4 + 100 +
            // 2000 = 2104.
            IntBytes.writeIntInto(lengthBytes, smallBufferLen);
            System.arraycopy(lengthBytes, 0, outBuffer, 8, 4);

            smallBuffer.copyTo(outBuffer, 8 + 4, smallBufferLen);
            bigBuffer.copyTo(outBuffer, 8 + 4 + smallBufferLen, bigBufferLen);
            // Compresses the totalLen bytes that start at offset 8.
            byte[] compressed = NDKUtils.Compress(outBuffer, 8, totalLen, bufferSize);

            if (compressed != null) {
                // result: [raw length][compressed length][compressed data]
                int compressedLen = compressed.length;
                IntBytes.writeIntInto(lengthBytes, totalLen);
                System.arraycopy(lengthBytes, 0, outBuffer, 0, 4);
                IntBytes.writeIntInto(lengthBytes, compressedLen);
                System.arraycopy(lengthBytes, 0, outBuffer, 4, 4);
                // The compressed bytes overwrite the raw block from offset 8, right after the two
                // 4-byte lengths, so the chunk size is compressedLen + 8.
                System.arraycopy(compressed, 0, outBuffer, 8, compressed.length);

                chunk = new CompressedChunk(compressedLen + 8, outBuffer);

            }
        }
        return chunk;
    }

    /**
     * Packs the current buffers and queues them under sendStrategy. Returns true only when a
     * non-empty encoded string was queued, and clears no buffer itself.
     */
    private boolean flushCompressed(int sendStrategy) {
        boolean flushSuccess = false;
        CompressedChunk chk = compressBuffers();
        if (chk != null && chk.getSize() > 0 && chk.getData() != null) {
            String stream = Codec.encode(xmlBuffer, chk.getData(), chk.getSize());
            if (!StringUtils.isEmpty(stream)) {
                engine.getDataMigrator().addResultRecord(sendStrategy,stream);
                flushSuccess = true;
            }
        }
        return flushSuccess;
    }

    private String orDash(String value) {
        if (StringUtils.isEmpty(value)) {
            return "-";
        }
        return value;
    }

    /**
     * Replaces the estimator with a fresh one that uses 0.1 instead of the initial 0.3, which
     * drops any rate it had accumulated.
     */
    public void resetRate() {
        rateEstimator = new RateEstimator(25 * 1024, 0.1, (1 * 60 * 1000));
    }

    /**
     * Rebuilds the session line once the config is ready and stores it through writeSecondary,
     * which may first queue records that belong to the previous line.
     */
    synchronized void writeSessionData() {
    
        if (engine.getSdkConfig().isConfigReady()) {
            String sessionLine = buildSessionLine();
            if (!StringUtils.isEmpty(sessionLine)) {
                TbsLogger.logInfo(2, "SessionData", sessionLine);
                try {
                    byte[] sessionData = sessionLine.getBytes("UTF-8");
                    writeSecondary(sessionData);
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the session line in smallBuffer. When records are pending in bigBuffer, they are
     * first queued with strategy 5 under the old line, and then both buffers are cleared. Returns
     * false for null or empty input or when the write throws.
     */
    synchronized boolean writeSecondary(byte[] newData) {
        if (newData == null || newData.length <= 0) {
            return false;
        }
        if (smallBuffer.size() > 0) {
            if (bigBuffer.size() > 0) {
                flushCompressed(5);
                smallBuffer.reset();
                boolean written = true;
                try {
                    smallBuffer.write(newData);
                } catch (IOException e) {
                    e.printStackTrace();
                    engine.getEventReporter().onCaughException(e);
                    written = false;
                }
                bigBuffer.reset();
                return written;
            } else {
                smallBuffer.reset();
                try {
                    smallBuffer.write(newData);
                } catch (IOException e) {
                    e.printStackTrace();
                    engine.getEventReporter().onCaughException(e);	
                    return false;

                }
            }
        } else {
            try {
                smallBuffer.write(newData);
            } catch (IOException e) {
                e.printStackTrace();
                engine.getEventReporter().onCaughException(e);	
                return false;
            }
        }
        return true;
    }

    /**
     * Adds one record to bigBuffer as a 4-byte length followed by its bytes; null or empty input
     * is ignored.
     */
    synchronized void append(byte[] dataBuffer) {
        int bufferLen = 0;
        if (dataBuffer == null || dataBuffer.length <= 0) {
            return;
        }
        bufferLen = dataBuffer.length;

        int oldSize = bigBuffer.size();		
        // Gives the estimator the size bigBuffer would reach with this record; for example, 1000
        // pending bytes plus 4 + 50 gives 1054.
        rateEstimator.add(oldSize + 4 + bufferLen);
        if (rateEstimator.shouldFlush()) {	
            // need to flush bytes
            if (flushCompressed(5)) {
                // When the flush succeeds, the queued records are dropped from memory and from
                // TSBuffer and an upload is started. When flushCompressed returns false, for
                // example because no session line exists yet, the records stay and keep
                // accumulating.
                bigBuffer.reset();
                PreferenceEditor commonDb = engine.getDataStorage().getCommonDb();
                if (commonDb != null) {
                    commonDb.remove("TSBuffer");
                    commonDb.commit();
                }
                engine.getTimer().startUploadThread();
            }
        }
        // The record is written after any flush, so it goes into the next chunk rather than the
        // one just queued.
        IntBytes.writeIntInto(lengthBytes, bufferLen);
        bigBuffer.write(lengthBytes, 0, lengthBytes.length);
        bigBuffer.write(dataBuffer, 0, dataBuffer.length);

        if (engine.isInitialized() && !recovered) {
            // 应用启动后复原缓存
            recoverBuffer();
            recovered = true;
        }
        // In background mode, or after more than 10 s since the last save, the pending chunk is
        // saved under TSBuffer without clearing the buffers, so recoverBuffer can queue it after a
        // restart.
        if (engine.getSdkConfig().isBackgroundMode()
                || (System.currentTimeMillis() - lastFlushTime) > 10 * 1000) {
            CompressedChunk chk = compressBuffers();
            if (chk != null && chk.getSize() > 0 && chk.getData() != null) {
                String stream = Codec.encode(xmlBuffer, chk.getData(), chk.getSize());
                if (!StringUtils.isEmpty(stream)) {
                    PreferenceEditor commonDb = engine.getDataStorage().getCommonDb();
                    if (commonDb != null) {
                        commonDb.putString("TSBuffer", stream);
                        commonDb.commit();
                    }
                    TbsLogger.logInfo(2,"WriteBuffer", String.format("Write Memory Buffer Into XML Buffer(%d:%d)",
                                                                           chk.getSize(),
                                                                           smallBuffer.size() + bigBuffer.size()));
                }
            }
            // Updated even when nothing was saved, so the next attempt waits another 10 s.
            lastFlushTime = System.currentTimeMillis();
        }
        
    }

    /**
     * Queues pending records under the caller's sendStrategy and drops them from memory and from
     * TSBuffer. smallBuffer is kept so later records reuse the session line, and nothing is queued
     * unless both buffers hold data.
     */
    public synchronized void flush(int sendStrategy) {
        if (smallBuffer.size() > 0 && bigBuffer.size() > 0) {
            CompressedChunk chk = compressBuffers();
            if (chk != null && chk.getSize() > 0 && chk.getData() != null) {
                String stream = Codec.encode(xmlBuffer, chk.getData(), chk.getSize());
                engine.getDataMigrator().addResultRecord(sendStrategy,stream);
                bigBuffer.reset();
                PreferenceEditor commonDb = engine.getDataStorage().getCommonDb();
                if (commonDb != null) {
                    commonDb.remove("TSBuffer");
                    commonDb.commit();
                }
            }
        }
        TbsLogger.logInfo(2,"Flush", "Success");
    }
}
