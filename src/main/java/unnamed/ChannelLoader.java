/*
 * Runs on its own thread. It fetches channels.json, stores the text unchanged through
 * ChannelManager, and posts callback.onFinished to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Reads the channels from the server into the ChannelManager, then calls back on the main thread,
 * unless it was interrupted.
 */
public class ChannelLoader extends Thread {
    private final DownloadCallback callback;

    public ChannelLoader(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The JSON is not checked here; a bad array only shows up later, when getChannels logs
            // it and returns fewer channels.
            AppData.getInstance().getChannelManager().setChannels(new String(NetworkUtils.fetch("channels.json"), "UTF-8"));
            // The check comes after the fetch, so an interrupt does not cut the blocking network
            // read short; it only stops the callback.
            if (!isInterrupted()) {
                new Handler(Looper.getMainLooper()).post(callback::onFinished);
            }
        } catch (Exception e) {
            // Any failure, from the network or from decoding, is only logged, and the callback
            // never runs.
            Logger.log("channels", "cannot load the channels: " + e);
        }
    }
}
