/*
 * Two network helpers: a label for the active connection, and a blocking read of a whole file from
 * the news server. fetch must run off the main thread, as it does in ChannelLoader and
 * DownloadTask.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NetworkUtils {
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network and one not yet connected both give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any network other than Wi-Fi, Ethernet included, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Reads a path of the news server, whose address is the preference "server".
     */
    public static byte[] fetch(String path) throws IOException {
        URL server = new URL(PrefsHelper.getString("server", "http://127.0.0.1:8000/"));
        // The path resolves against the server URL, so a base ending in "/server/" with
        // "news/1.json" gives ".../server/news/1.json". Without the trailing slash, the last
        // segment of the base would be replaced.
        try (InputStream in = new URL(server, path).openStream()) {
            // The whole body is held in memory.
            return in.readAllBytes();
        }
    }
}
