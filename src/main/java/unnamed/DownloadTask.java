/*
 * onPreExecute puts the service in the foreground. doInBackground walks the channel ids on a
 * worker thread, publishing (id, percent) pairs. onProgressUpdate and onPostExecute hand these to
 * a listener on the main thread, and the end also clears the service's downloading flag. cancelled
 * is read between fetches, so setting it from another thread stops the run after the current file.
 * Any exception ends the whole run and becomes an error message.
 */
package unnamed;

import android.os.AsyncTask;

import com.wellatro.baobao.R;
import com.wellatro.baobao.ui.offline.OfflineDownloadService;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves each channel's news, and each article's image when asked, under offline/ in the app's files.
 */
public class DownloadTask extends AsyncTask<DownloadRequest, Object, String> {
    public volatile boolean cancelled = false;
    private final OfflineDownloadService service;
    private final DownloadListener listener;

    public DownloadTask(OfflineDownloadService service, DownloadListener listener) {
        this.service = service;
        this.listener = listener;
    }

    // Without a listener of its own, the task asks the service at each event.
    private DownloadListener listener() {
        // A listener the service gets later, for example when a screen binds, takes the events
        // still to come.
        return listener != null ? listener : OfflineDownloadService.getListener(service);
    }

    private static void save(File file, byte[] data) throws IOException {
        // Creates offline/ on first use; the result is ignored, and a failed create shows up as
        // the stream's exception.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Override
    protected void onPreExecute() {
        service.startForeground(0, OfflineDownloadService.buildNotificationFor(service, "offline"));
    }

    @Override
    protected String doInBackground(DownloadRequest... requests) {
        DownloadRequest request = requests[0];
        File dir = new File(service.getFilesDir(), "offline");
        try {
            for (String id : request.channelIds) {
                if (cancelled) {
                    break;
                }
                // 0% marks the channel as started before its news file is fetched.
                publishProgress(id, 0);
                byte[] data = NetworkUtils.fetch("news/" + id + ".json");
                save(new File(dir, id + ".json"), data);
                // Without images the news is never parsed, so steps is 1 and the channel goes
                // straight to 100.
                JSONArray news = request.withImage ? new JSONArray(new String(data, "UTF-8")) : new JSONArray();
                // One step for the news file and one per image. With 3 images steps is 4, so the
                // channel reports 25, then 50, 75 and 100.
                int steps = news.length() + 1;
                publishProgress(id, 100 / steps);
                for (int i = 0; i < news.length() && !cancelled; i++) {
                    String image = news.getJSONObject(i).getString("image");
                    // Each image is saved flat under offline/, named by the last segment of its
                    // path.
                    save(new File(dir, new File(image).getName()), NetworkUtils.fetch(image));
                    // (i + 2) counts the news file and this image. The last image, i = steps - 2,
                    // gives exactly 100.
                    publishProgress(id, (i + 2) * 100 / steps);
                }
            }
            // null tells onPostExecute that the run succeeded.
            return null;
        } catch (Exception e) {
            // A failure in any channel skips the remaining ones; files already saved stay on disk.
            return service.getString(R.string.offline_download_failed, e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The values arrive as (String id, Integer percent) pairs from publishProgress.
        listener().onProgress((String) values[0], (Integer) values[1]);
    }

    @Override
    protected void onPostExecute(String error) {
        // The service's downloading flag is cleared and the foreground dropped before the listener
        // hears of the end.
        OfflineDownloadService.setDownloading(service, false);
        service.stopForeground(true);
        if (error != null) {
            // 1 is the only error code this task reports.
            listener().onDownloadError(1, error);
        } else {
            listener().onDownloadStopped();
        }
    }
}
