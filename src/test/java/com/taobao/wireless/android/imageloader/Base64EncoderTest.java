/*
 * Checks that Base64Encoder gives the same text as the JDK's standard encoder for the GBK bytes of
 * shop nicks.
 */
package com.taobao.wireless.android.imageloader;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

public class Base64EncoderTest {
    @Test
    public void encodesAsStandardBase64WithPaddingAndNoLineEnd() throws Exception {
        // GBK takes 2 bytes per Chinese character, so the lengths 0, 1, 2 and 6 cover no input,
        // two '=', one '=' and no padding. The long nick checks that no line break is added.
        for (String nick : new String[] {"", "a", "小", "小花店", "tb_seller-2013 的小店铺，欢迎光临本店铺看看新款连衣裙和外套吧"}) {
            byte[] gbk = nick.getBytes("GBK");
            // Base64 output is plain ASCII, so reading it back as GBK does not change it.
            assertEquals(Base64.getEncoder().encodeToString(gbk), new String(Base64Encoder.encode(gbk), "GBK"));
        }
    }
}
