/*
 * A row of the offline list: the channel, whether it is chosen, and its download progress in
 * percent, 0 before it starts.
 */
package unnamed;

public class ChannelItem {
    public String id;
    public String name;
    public boolean selected = false;
    public int progress = 0;

    public ChannelItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
