/*
 * One eagerly created instance that holds the shared ChannelManager, so every caller works on the
 * same channel store.
 */
package unnamed;

public class AppData {
    private static final AppData instance = new AppData();
    private final ChannelManager channelManager = new ChannelManager();

    public static AppData getInstance() {
        return instance;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }
}
