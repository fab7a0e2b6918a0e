/*
 * Encodes bytes to Base64 by sizing the output array first, using the Encoder's padding,
 * line-break and URL-safe flags, and then letting Encoder.process fill that array.
 */
package com.taobao.wireless.android.imageloader;

public class Base64Encoder {

	private Base64Encoder(){
		
	}
    public static byte[] encode(byte[] input)
    {
        int len = input.length;
        Encoder encoder = new Encoder();
        // Each 3 input bytes give 4 output bytes. For example, 10 bytes give 12, plus 4 with
        // padding or plus 2 without it for the one leftover byte.
        int output_len = len / 3 * 4;
        if (encoder.padding)
        {
            if (len % 3 > 0)
                output_len += 4;
        }
        else
        {
            switch (len % 3)
            {
            case 1: // '\001'
                output_len += 2;
                break;

            case 2: // '\002'
                output_len += 3;
                break;

            default:
                break;
            }
        }
        if (encoder.newLine && len > 0)
        {
            // Adds one terminator for each 57-byte input chunk; for example, 58 bytes make 2
            // lines, each ending with 2 bytes when urlSafe is set and 1 byte otherwise.
            int lines = 1 + (len - 1) / 57;
            int terminator_len = encoder.urlSafe ? 2 : 1;
            output_len += lines * terminator_len;
        }
        encoder.output = new byte[output_len];
        encoder.process(input, len);
        assert encoder.position == output_len;
        return encoder.output;
    }
}
