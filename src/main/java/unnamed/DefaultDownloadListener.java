/*
 * A DownloadListener that only logs each event under the "offline" tag and changes no state.
 */
package unnamed;

public class DefaultDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStopped() {
        Logger.log("offline", "download stopped");
    }

    @Override
    public void onDownloadError(int code, String message) {
        Logger.log("offline", "download error " + code + ": " + message);
    }

    @Override
    public void onProgress(String id, int percent) {
        Logger.log("offline", id + ": " + percent + "%");
    }
}
