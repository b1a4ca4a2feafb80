/*
 * Packs and unpacks the four-byte packet header. The first byte carries a six-bit type, an ack
 * flag in bit 1 and a parity bit in bit 0, and the next three bytes carry a 24-bit big-endian
 * length. The int constructors build outgoing headers and store the given length minus 4. The byte
 * constructor decodes a received header as is, and toBytes serializes the header and computes
 * parity at that moment.
 */
package app.push.protocol;

import cn.dradaria.renlalix.protocol.RenlaLixException;

public class PacketHeader {
    private int length;
    private int type;
    private boolean ackRequested;
    private boolean parity;

    public PacketHeader(int type) {
        // Length -1 becomes -5 after the subtraction, so toBytes throws until setLength supplies a
        // value of at least 4.
        this(type, -1);
    }

    public PacketHeader(int type, int length) {
        this(type, length, false);
    }

    public PacketHeader(int type, int length, boolean ackRequested) {
        this.type = type;
        this.length = length - 4;
        this.ackRequested = ackRequested;
    }

    public PacketHeader(byte[] bs) {
        length = ((bs[1] & 255) << 16) + ((bs[2] & 255) << 8) + (bs[3] & 255);
        // The parity bit in the received byte isn't read back into parity.
        type = ((bs[0] & 255) >> 2) & 255;
        ackRequested = ((bs[0] >> 1) & 1) > 0;
    }

    private int countSetBits(int n) {
        int nSetBits = 0;
        while (n > 0) {
            n &= n - 1;
            nSetBits++;
        }
        return nSetBits;
    }

    private boolean isOdd(int n) {
        return n % 2 != 0;
    }

    public byte[] toBytes() throws RenlaLixException {
        byte[] bs = new byte[4];
        if (length < 0 || type < 0) {
            throw new RenlaLixException("message init error");
        }
        // Parity is set when type and length together have an odd number of one bits; type 7
        // (three bits) with length 5 (two bits) gives five, so bit 0 is 1.
        parity = isOdd(countSetBits((type << 24) + length));
        // Only six bits of type fit; higher bits are lost in the byte cast.
        bs[0] = (byte) ((type << 2) + (ackRequested ? 2 : 0) + (parity ? 1 : 0));
        // Length bits above the 24th are dropped.
        bs[1] = (byte) ((length >> 16) & 255);
        bs[2] = (byte) ((length >> 8) & 255);
        bs[3] = (byte) (length & 255);
        return bs;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public void setLength(int length) {
        this.length = length - 4;
    }
}
