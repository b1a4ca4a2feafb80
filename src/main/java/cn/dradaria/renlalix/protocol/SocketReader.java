/*
 * Reads bytes from a socket channel on its own thread, either directly or through an SSL channel
 * handler, splits them into length-prefixed frames, and posts each decoded packet to an Android
 * Handler. run() reads into frameBuffer, puts any leftover bytes saved in pending in front of the
 * new data, and grows frameBuffer up to the configured maximum. It then calls parseFrames, which
 * turns each complete frame into a PacketBase through PacketFactory and saves a trailing partial
 * frame into pending. End of stream and errors are sent to the same handler as NotifyMessage
 * objects with a numeric code, unless close() has set the stopped flag.
 */
package cn.dradaria.renlalix.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SocketChannel;

import app.download3.DownloadConfig;
import app.push.protocol.PacketBase;
import app.push.protocol.PacketFactory;

import logging.DebugLog;

import event.NotifyMessage;

import ssl.SslChannelHandler;

public class SocketReader extends Thread {
    private Handler handler;
    private SocketChannel channel = null;
    /**
     * Receives every read; its position is the count of buffered bytes starting at index 0. It
     * starts at the configured buffer size and run() may replace it with a larger one.
     */
    private ByteBuffer frameBuffer = null;
    // Holds an incomplete frame until the rest of it has been read
    private ByteBuffer pending = null;
    private DownloadConfig config = null;
    /**
     * Set by close(), at end of stream and when run() finishes; run() checks it after every read
     * to leave the loop.
     */
    private boolean closed = false;
    /**
     * Set only by close(); while true, run() sends no end-of-stream or error notification.
     */
    private boolean stopped = false;
    /**
     * When non-null, run() reads through this instead of the raw channel.
     */
    private SslChannelHandler sslChannel = null;

    public SocketReader(Handler handler, SocketChannel channel, DownloadConfig config, String name) {
        super(name);
        this.handler = handler;
        this.channel = channel;
        this.config = config;
        this.frameBuffer = ByteBuffer.allocate(config.getBufferSize());
    }

    public SocketReader(Handler handler, SocketChannel channel, SslChannelHandler sslChannel, DownloadConfig config, String name) {
        super(name);
        this.handler = handler;
        this.channel = channel;
        this.config = config;
        this.frameBuffer = ByteBuffer.allocate(config.getBufferSize());
        this.sslChannel = sslChannel;
    }

    // Bytes 1-3 after pos hold the body length; the 4-byte header is added to it
    public static int parseFrameLength(byte[] buffer, int pos, boolean lengthOnly) {
        // Masking with 255 turns each signed byte into 0..255; for example bytes 0x00, 0x01, 0x02
        // at pos+1..pos+3 give a body length of 258 and a returned frame length of 262.
        int bodyLength = buffer[pos + 3] & 255;
        int length = (((buffer[pos + 1] & 255) << 16) | ((buffer[pos + 2] & 255) << 8)) | bodyLength;
        DebugLog.verbose("jdoe", "byte lengh" + (length + 4));
        return length + 4;
    }

    /**
     * Called by run() after each non-empty read and returns false on every path. It relies on the
     * buffered bytes sitting at indexes 0 to position-1 of frameBuffer.
     */
    private boolean parseFrames() throws RenlaLixException {
        // With fewer than 4 bytes the header is incomplete, so the bytes stay in frameBuffer
        // uncleared and the next read appends after them.
        if (this.frameBuffer.position() < 4) {
            return false;
        }
        int firstFrameLength = parseFrameLength(copyBytes(this.frameBuffer), 0, true);
        // Exactly one whole frame is buffered, so the whole buffer is decoded and then cleared
        // below.
        if (firstFrameLength == this.frameBuffer.position()) {
            PacketBase msg = PacketFactory.create(this.frameBuffer);
            DebugLog.verbose("jdoe", "receive message type = " + msg.getType());
            dispatch(msg);
        } else {
            DebugLog.verbose("jdoe", "发生粘包");
            try {
                // Each pass decodes the leading frame. For example, with 10 bytes buffered and a
                // first frame length of 6, bytes 0..5 become a packet and frameBuffer is refilled
                // with bytes 6..9 (position 4); the loop repeats only if those bytes hold a
                // complete frame.
                while (this.frameBuffer.position() >= 4 && parseFrameLength(copyBytes(this.frameBuffer), 0, true) <= this.frameBuffer.position()) {
                    int frameLength = parseFrameLength(copyBytes(this.frameBuffer), 0, true);
                    int oldBufPos = this.frameBuffer.position();
                    // A snapshot is needed because frameBuffer is cleared before the tail is
                    // written back.
                    byte[] temp = new byte[oldBufPos];
                    for (int i = 0; i < this.frameBuffer.position(); i++) {
                        temp[i] = this.frameBuffer.get(i);
                    }
                    ByteBuffer bufferProcess = ByteBuffer.allocate(frameLength);
                    bufferProcess.put(temp, 0, frameLength);
                    StringBuilder tempString = new StringBuilder();
                    for (int i = 0; i < bufferProcess.capacity(); i++) {
                        tempString.append(String.valueOf((int) bufferProcess.get(i)) + ",");
                    }
                    DebugLog.verbose("jdoe", "拆分后" + tempString.toString());
                    PacketBase msg = PacketFactory.create(bufferProcess);
                    DebugLog.verbose("jdoe", "receive message type = " + msg.getType());
                    dispatch(msg);
                    bufferProcess.clear();
                    this.frameBuffer.clear();
                    DebugLog.verbose("jdoe", "重新组装！" + frameLength + "     " + oldBufPos);
                    // The tail is written from index 0, where parseFrameLength reads the next
                    // header.
                    this.frameBuffer.put(temp, frameLength, oldBufPos - frameLength);
                }
                DebugLog.verbose("jdoe", "拆分后mFrameBuffer.position" + this.frameBuffer.position());
                if (this.frameBuffer.position() == 0) {
                    DebugLog.verbose("jdoe", "清理mFrameBuffer");
                } else {
                    // The incomplete remainder moves to pending so that run() can put it in front
                    // of the next read; frameBuffer is then cleared so that the next read starts
                    // at index 0.
                    this.pending = ByteBuffer.allocate(this.frameBuffer.position());
                    byte[] other = copyBytes(this.frameBuffer);
                    this.pending.put(other, 0, other.length);
                }
                this.frameBuffer.clear();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.verbose("jdoe", "发生异常");
                throw new IllegalStateException(e);
            } catch (AssertionError e) {
                return false;
            }
        }
        this.frameBuffer.clear();
        return false;
    }

    /**
     * Uses absolute get(i), so the buffer's position and limit are unchanged by the copy.
     */
    private byte[] copyBytes(ByteBuffer buffer) {
        byte[] ret = new byte[buffer.position()];
        for (int i = 0; i < buffer.position(); i++) {
            ret[i] = buffer.get(i);
        }
        return ret;
    }

    /**
     * The object travels as Message.obj; with no handler it is dropped.
     */
    protected void dispatch(Object o) {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.obj = o;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Both flags are set before the channel closes, so a read that then fails in run() produces no
     * notification.
     */
    public void close() {
        this.closed = true;
        this.stopped = true;
        try {
            this.channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Zero means no error; the finally block notifies only for a non-zero code.
        int dispatchCode = 0;
        // The thread was created without a Runnable, so super.run() returns at once.
        super.run();
        this.frameBuffer.clear();
        try {
            while (true) {
                // Reads append at frameBuffer's position, so header bytes left by a short earlier
                // read stay in front.
                int n = this.sslChannel != null ? this.sslChannel.read(this.frameBuffer) : this.channel.read(this.frameBuffer);
                // Zero bytes means nothing arrived; a negative count is end of stream, which marks
                // the reader closed and sends code 3 unless close() was called.
                if (n <= 0) {
                    if (n < 0) {
                        DebugLog.debug("jdoe", "run() : ConnectionLost");
                        this.closed = true;
                        if (!this.stopped) {
                            dispatch(new NotifyMessage(3));
                        }
                    }
                } else {
                    StringBuilder tempString = new StringBuilder("");
                    for (int i = 0; i < n; i++) {
                        tempString.append((int) this.frameBuffer.get(i));
                        tempString.append(",");
                    }
                    DebugLog.verbose("jdoe", "receive message data = " + tempString);
                    try {
                        // Example: if pending holds 5 bytes of a partial frame and 20 bytes were
                        // read, pending is rebuilt with 25 bytes (old bytes first), and
                        // frameBuffer is cleared and refilled with them in that order.
                        if (this.pending != null && this.pending.position() > 0) {
                            int pensize = this.pending.position();
                            int reqsize = this.frameBuffer.position();
                            byte[] pendingArray = copyBytes(this.pending);
                            byte[] reqArray = copyBytes(this.frameBuffer);
                            this.pending = ByteBuffer.allocate(pensize + reqsize);
                            this.pending.put(pendingArray, 0, pendingArray.length);
                            this.pending.put(reqArray, 0, reqArray.length);
                            this.frameBuffer.clear();
                            // When the merged data exceeds frameBuffer's capacity, frameBuffer is
                            // replaced by one of exactly the merged size, unless that size reaches
                            // config.getMaxSize(), which ends the loop with code 4.
                            if (this.frameBuffer.capacity() < this.pending.position()) {
                                if (this.pending.capacity() >= this.config.getMaxSize()) {
                                    DebugLog.verbose("jdoe", "too large  buffer size");
                                    dispatchCode = 4;
                                    break;
                                } else {
                                    this.frameBuffer = ByteBuffer.allocate(this.pending.capacity());
                                    this.frameBuffer.clear();
                                    DebugLog.verbose("jdoe", "expand buffer size");
                                }
                            }
                            this.frameBuffer.put(copyBytes(this.pending));
                            this.pending.clear();
                            this.pending = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    parseFrames();
                }
                // Checked after every read, including a read of zero bytes.
                if (this.closed || !this.channel.isConnected()) {
                    break;
                }
            }
        } catch (RenlaLixException e) {
            dispatchCode = 4;
            Log.e("SamplePush", "run() : RenlaLixException " + e.toString());
        } catch (SocketException e) {
            dispatchCode = 3;
            Log.e("SamplePush", "run() : SocketException " + e.toString());
        } catch (AsynchronousCloseException e) {
            dispatchCode = 2;
            Log.e("SamplePush", "run() : IOException " + e.toString());
        } catch (IOException e) {
            dispatchCode = 3;
            Log.e("SamplePush", "run() : IOException " + e.toString());
        } catch (IllegalStateException e) {
            dispatchCode = 3;
            Log.e("SamplePush", "run() : IOException " + e.toString());
        } catch (Exception e) {
            dispatchCode = 5;
            Log.e("SamplePush", "run() : Exception 1 " + e.toString());
        } catch (AssertionError e) {
            dispatchCode = 5;
            Log.e("SamplePush", "run() : Exception 1 " + e.toString());
        } finally {
            // The code is sent only when an error was recorded and close() was not called; closed
            // is set in every case.
            if (dispatchCode != 0 && !this.stopped) {
                DebugLog.debug("jdoe", "notify have error");
                dispatch(new NotifyMessage(dispatchCode));
            }
            this.closed = true;
        }
        DebugLog.info("jdoe", "ended");
    }
}
