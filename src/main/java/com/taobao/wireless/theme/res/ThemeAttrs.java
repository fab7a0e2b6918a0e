/*
 * Holds two int arrays of resource ids in ascending order: nine for navBarAttrs and three for
 * tabAttrs.
 */
package com.taobao.wireless.theme.res;

public final class ThemeAttrs {

    public static final int[] navBarAttrs = {
    	0x7f010003, 0x7f010004, 0x7f010005,
    		0x7f010006, 0x7f010007, 0x7f010008,
    		0x7f010009, 0x7f01000a, 0x7f01000b
    };

    public static final int[] tabAttrs = {
    	0x7f010000, 0x7f010001, 0x7f010002
    };
}
