/*
 * Controller contract: start, stop, cancel, enqueue PacketBase items, take a thread count and
 * expose a Context.
 */
package app.download3;

import android.content.Context;

import app.push.protocol.PacketBase;

public interface DownloadController {

    void stop();

    void start();

    void enqueue(PacketBase downloadInfo);

    void setPriority(int threadCount);

    Context getContext();

    void cancel();
}
