/*
 * Events a download reports: its end, a failure with a code and text, and a channel's percent.
 */
package unnamed;

public interface DownloadListener {
    void onDownloadStopped();

    void onDownloadError(int code, String message);

    void onProgress(String id, int percent);
}
