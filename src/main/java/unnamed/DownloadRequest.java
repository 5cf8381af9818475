/*
 * The work of one DownloadTask run: the channel ids in order, whether article images come too, and
 * the auto flag. The list is kept as the caller passed it, not copied.
 */
package unnamed;

import java.util.List;

public class DownloadRequest {
    public final boolean withImage;
    public final List<String> channelIds;
    public final boolean auto;

    public DownloadRequest(boolean withImage, List<String> channelIds, boolean auto) {
        this.withImage = withImage;
        this.channelIds = channelIds;
        this.auto = auto;
    }
}
