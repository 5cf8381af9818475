/*
 * Lets a client in the same process reach the service object itself; ServiceConnectionImpl casts
 * the IBinder it receives back to this class.
 */
package unnamed;

import android.os.Binder;

import com.wellatro.baobao.ui.offline.OfflineDownloadService;

public class DownloadBinder extends Binder {
    private final OfflineDownloadService service;

    public DownloadBinder(OfflineDownloadService service) {
        this.service = service;
    }

    public OfflineDownloadService getService() {
        return service;
    }
}
