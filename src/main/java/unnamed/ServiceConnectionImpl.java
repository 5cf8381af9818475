/*
 * Connects the offline screen to the bound download service. On connect it unwraps the
 * DownloadBinder, stores the service in the activity, makes the activity the service's listener,
 * and brings the screen's downloading state in line with the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;
import com.wellatro.baobao.ui.offline.OfflineDownloadService;

public class ServiceConnectionImpl implements ServiceConnection {
    private final OfflineDownloadActivity activity;

    public ServiceConnectionImpl(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds because the service hands out its in-process DownloadBinder.
        OfflineDownloadService service = ((DownloadBinder) binder).getService();
        OfflineDownloadActivity.setService(activity, service);
        service.setListener(activity);
        OfflineDownloadActivity.setDownloadingState(activity, service.isDownloading());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // This runs when the service's process dies, not on unbind, and it leaves the service's
        // listener as it was.
        OfflineDownloadActivity.setService(activity, null);
    }
}
