/*
 * A single no-argument call made once a background load is done; ChannelLoader posts it on the
 * main thread.
 */
package unnamed;

public interface DownloadCallback {
    void onFinished();
}
