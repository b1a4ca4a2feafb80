/*
 * Writes outgoing ProtocolPackets to a socket channel, directly or through an SSL channel handler,
 * on the thread of the given Looper. send() queues a packet as a Message whose what is the packet
 * type. handleMessage() has the packet fill the shared PushMessage buffer through handle(), then
 * writes that buffer until nothing remains. Failures go to the reply handler as NotifyMessage
 * codes and, on some paths, to PushManager.onSendFailed. Because one buffer is reused, packets are
 * written one at a time by this Handler's queue.
 */
package cn.dradaria.renlalix.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.SocketException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SocketChannel;

import app.download3.DownloadConfig;

import app.push.protocol.ProtocolPacket;

import context.AppContext2;

import logging.DebugLog;
import core.PushManager;

import event.NotifyMessage;

import ssl.SslChannelHandler;

public class SocketWriter extends Handler {
    private static final String TAG = SocketWriter.class.getName();
    /**
     * Both sizes come from the configured buffer size; each packet refills the buffer through
     * handle() and handleMessage drains it.
     */
    private final PushMessage buffer;
    private final SocketChannel channel;
    private final DownloadConfig config;
    private final Looper looper;
    /**
     * Receives failure notifications; this is separate from the queue of this Handler itself.
     */
    private final Handler replyHandler;
    private SslChannelHandler sslChannel;

    public SocketWriter(Looper looper, Handler handler, SocketChannel channel, DownloadConfig config) {
        super(looper);
        this.sslChannel = null;
        this.looper = looper;
        this.replyHandler = handler;
        this.channel = channel;
        this.config = config;
        this.buffer = new PushMessage(config.getBufferSize(), config.getBufferSize());
    }

    public SocketWriter(Looper looper, Handler handler, SocketChannel channel, SslChannelHandler sslChannel, DownloadConfig config) {
        super(looper);
        this.sslChannel = null;
        this.looper = looper;
        this.replyHandler = handler;
        this.channel = channel;
        this.config = config;
        this.buffer = new PushMessage(config.getBufferSize(), config.getBufferSize());
        this.sslChannel = sslChannel;
    }

    /**
     * Every report first marks PushManager as not connected, then posts the object as Message.obj.
     */
    private void sendReply(Object o) {
        PushManager.INSTANCE.connected = false;
        Message msg = this.replyHandler.obtainMessage();
        msg.obj = o;
        this.replyHandler.sendMessage(msg);
    }

    private void writeMessage(ProtocolPacket msg) throws IOException, RenlaLixException {
        // A packet whose header length exceeds the configured buffer size is rejected before it
        // touches the shared buffer.
        if (msg.getHeader().getLength() > this.config.getBufferSize()) {
            throw new RenlaLixException("message exceeds limit");
        }
        msg.handle(this.buffer);
    }

    /**
     * Can be called from any thread; the write happens later on the looper's thread.
     */
    public void send(ProtocolPacket msg) {
        Message run = obtainMessage();
        run.obj = msg;
        run.what = msg.getHeader().getType();
        // Only the latest message of type 1 is kept in the queue
        if (run.what == 1) {
            removeMessages(1);
        }
        sendMessage(run);
    }

    /**
     * Stops the looper, so messages still queued are not handled.
     */
    public void quit() {
        if (this.looper != null) {
            this.looper.quit();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Declared outside the try so that the failure handlers can pass the packet to
        // onSendFailed.
        ProtocolPacket packet = null;
        DebugLog.info("asmith", "RenlaLixSocketWriter handleMessage " + msg.what);
        try {
            packet = (ProtocolPacket) msg.obj;
            writeMessage(packet);
            // Loops because a single write may take only part of the remaining bytes.
            while (this.buffer.getBuffer().remaining() > 0) {
                int writeLength = this.buffer.getBuffer().remaining();
                StringBuilder tempString = new StringBuilder("");
                for (int i = 0; i < writeLength; i++) {
                    tempString.append((int) this.buffer.getBuffer().get(i));
                    tempString.append(" ");
                }
                DebugLog.debug("asmith", "write buffer " + tempString);
                if (this.sslChannel != null) {
                    int code = this.sslChannel.write(this.buffer.getBuffer());
                    DebugLog.verbose("jdoe", "socket send return code=" + code);
                    // A negative SSL result reports code 5 and the failed packet, then stops; the
                    // rest of the buffer is not written.
                    if (code < 0) {
                        sendReply(new NotifyMessage(5));
                        if (packet != null) {
                            DebugLog.info(TAG, "error msg to send message");
                            PushManager.INSTANCE.onSendFailed(AppContext2.getContext(), packet);
                            return;
                        }
                        return;
                    }
                } else {
                    int code = this.channel.write(this.buffer.getBuffer());
                    DebugLog.verbose("jdoe", "not ssl socket send return code=" + code);
                }
            }
        } catch (SocketException e) {
            sendReply(new NotifyMessage(3));
            DebugLog.info(TAG, "RenlaLixSocketWriter " + e.toString());
        } catch (AsynchronousCloseException e) {
            DebugLog.info(TAG, "RenlaLixSocketWriter " + e.toString());
        } catch (IllegalStateException e) {
            sendReply(new NotifyMessage(5));
            DebugLog.info(TAG, "RenlaLixSocketWriter " + e.toString());
        } catch (Exception e) {
            sendReply(new NotifyMessage(5));
            if (packet != null) {
                DebugLog.info(TAG, "error msg to send message");
                PushManager.INSTANCE.onSendFailed(AppContext2.getContext(), packet);
            }
            DebugLog.info(TAG, "RenlaLixSocketWriter " + e.toString());
        } catch (AssertionError e) {
            sendReply(new NotifyMessage(5));
            DebugLog.info(TAG, "RenlaLixSocketWriter " + e.toString());
        }
    }
}
