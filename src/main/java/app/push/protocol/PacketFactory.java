/*
 * Chooses the packet class for an incoming buffer from the type field in its first byte and
 * constructs it; that packet then parses its header and body through PacketBase. Only the sixteen
 * listed type values produce a packet, and any other value returns null, so callers must check the
 * result.
 */
package app.push.protocol;

import java.nio.ByteBuffer;

import logging.DebugLog;
import packet.Type10Packet;
import packet.Type13Packet;
import packet.Type15Packet;
import packet.Type17Packet;
import packet.Type19Packet;
import packet.Type21Packet;
import packet.Type23Packet;
import packet.Type25Packet;
import packet.Type27Packet;
import packet.Type29Packet;
import packet.Type2Packet;
import packet.Type31Packet;
import packet.Type33Packet;
import packet.Type4Packet;
import packet.Type6Packet;
import packet.Type7Packet;

public class PacketFactory {

    public static PacketBase create(ByteBuffer bb) {
        // Absolute get, so the buffer position is unchanged when the packet starts reading.
        byte header = bb.get(0);
        // The type is the top six bits of the first byte, while the low two bits hold the flags
        // PacketHeader reads. For example, 0x1C is 28, and shifting right by two gives 7, so the
        // result is a Type7Packet.
        int msgType = (header & 0xFF) >>> 2 & 0xFF;
        DebugLog.log("NubiaPush", "type:" + msgType);

        if (msgType == 2) {
            return new Type2Packet(bb);
        }
        if (msgType == 4) {
            return new Type4Packet(bb);
        }
        if (msgType == 6) {
            return new Type6Packet(bb);
        }
        if (msgType == 7) {
            return new Type7Packet(bb);
        }
        if (msgType == 10) {
            return new Type10Packet(bb);
        }
        if (msgType == 13) {
            return new Type13Packet(bb);
        }
        if (msgType == 15) {
            return new Type15Packet(bb);
        }
        if (msgType == 17) {
            return new Type17Packet(bb);
        }
        if (msgType == 19) {
            return new Type19Packet(bb);
        }
        if (msgType == 21) {
            return new Type21Packet(bb);
        }
        if (msgType == 23) {
            return new Type23Packet(bb);
        }
        if (msgType == 25) {
            return new Type25Packet(bb);
        }
        if (msgType == 27) {
            return new Type27Packet(bb);
        }
        if (msgType == 29) {
            return new Type29Packet(bb);
        }
        if (msgType == 31) {
            return new Type31Packet(bb);
        }
        if (msgType == 33) {
            return new Type33Packet(bb);
        }
        // Types with no case, such as 3 or 34, end here.
        return null;
    }
}
