/*
 * One channel as ChannelManager parses it; the id is required, and name and type fall back to
 * empty strings.
 */
package unnamed;

public class Channel {
    public String id;
    public String name;
    public String type;
}
