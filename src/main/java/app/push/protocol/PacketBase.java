/*
 * Base for received packets: the constructor copies the first four buffer bytes by absolute index,
 * which leaves the position unmoved, into a PacketHeader and then calls the subclass's parseBody.
 * parseBody runs inside this constructor, before any subclass field initializers.
 */
package app.push.protocol;

import java.nio.ByteBuffer;

public abstract class PacketBase {
    private PacketHeader header;
    protected ByteBuffer buffer;

    public PacketBase(ByteBuffer buffer) {
        this.buffer = buffer;
        byte[] headerBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            headerBytes[i] = this.buffer.get(i);
        }
        header = new PacketHeader(headerBytes);
        parseBody();
    }

    public abstract void parseBody();

    public int getLength() {
        return header.getLength();
    }

    public int getType() {
        return header.getType();
    }
}
