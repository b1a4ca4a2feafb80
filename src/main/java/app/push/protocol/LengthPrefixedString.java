/*
 * Encodes a string as a two-byte big-endian count of its UTF-8 bytes followed by those bytes, and
 * decodes that form back. The string constructor precomputes the two length bytes that toBytes
 * later writes. The byte-array constructor reads them and decodes the rest through ByteUtils. A
 * null value is written as two zero bytes with no payload.
 */
package app.push.protocol;

import java.io.UnsupportedEncodingException;

import logging.DebugLog;

public class LengthPrefixedString {

    private String value;
    private int lengthLow = 0;
    private int lengthHigh = 0;

    public LengthPrefixedString(String val) {
        this.value = val;
        if (null != value) {
            try {
                byte[] bs = value.getBytes("UTF-8");
                // Only the low 16 bits of the length are kept; for example, a 300-byte encoding
                // gives lengthLow 44 and lengthHigh 1.
                lengthLow = bs.length & 255;
                lengthHigh = (bs.length >> 8) & 255;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            lengthLow = 0;
            lengthHigh = 0;
        }
    }

    public LengthPrefixedString(byte[] buffer) {
        // Bytes are signed, so a length byte of 128 or more is stored as a negative int; here the
        // values are only compared with zero.
        lengthHigh = buffer[0];
        lengthLow = buffer[1];
        if (lengthHigh == lengthLow && lengthHigh == 0) {
            value = null;
            return;
        }
        byte[] temp = ByteUtils.subArray(buffer, 2, buffer.length - 1);
        value = ByteUtils.bytesToString(temp);
        DebugLog.debug("llxie", "variable data parser = " + value);
    }

    public String getValue() {
        return value;
    }

    public byte[] toBytes() throws UnsupportedEncodingException {
        byte[] temp = null;
        int buffLength = 2;
        if (null != value) {
            temp = value.getBytes("UTF-8");
            buffLength += temp.length;
        }
        byte[] buffer = new byte[buffLength];
        buffer[0] = (byte) ((lengthHigh) & 255);
        buffer[1] = (byte) ((lengthLow) & 255);
        // With a null value buffLength is 2 and the loop doesn't run, so temp is never
        // dereferenced.
        for (int i = 2; i < buffLength; i++) {
            buffer[i] = temp[i - 2];
        }
        return buffer;
    }
}
