/*
 * Takes a two-bit QoS value from bits 5 and 6 of a byte; for example, 0x60 gives 3.
 */
package app.push.protocol;

public class PacketQos {
    public int qos;

    public PacketQos(byte data) {
        qos = data >> 5 & 3;
    }
}
