/*
 * Abstract base for packets that hold a PacketHeader and act on a PushMessage through handle,
 * which may fail with IOException or RenlaLixException.
 */
package app.push.protocol;

import cn.dradaria.renlalix.protocol.RenlaLixException;
import cn.dradaria.renlalix.protocol.PushMessage;

import java.io.IOException;

public abstract class ProtocolPacket {
    /**
     * Null here; only subclasses assign it.
     */
    protected PacketHeader header;

    public PacketHeader getHeader() {
        return header;
    }

    public abstract void handle(PushMessage pushMessage) throws IOException, RenlaLixException;
}
