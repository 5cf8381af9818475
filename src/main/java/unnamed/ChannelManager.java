/*
 * Has no fields of its own. getChannels parses the stored JSON afresh on every call, and
 * setChannels overwrites it whole.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The known channels, a JSON array of {"id", "name", "type"} kept in the preferences, so that a
 * service that the alarm starts in a new process knows them too.
 */
public class ChannelManager {
    public LinkedList<Channel> getChannels() {
        LinkedList<Channel> channels = new LinkedList<>();
        try {
            // When nothing is stored, the default "[]" gives an empty list.
            JSONArray array = new JSONArray(PrefsHelper.getString("channels", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Channel channel = new Channel();
                // getString throws on an entry without an id, which ends the loop. If entry 2
                // lacks an id, entries 0 and 1 are still returned.
                channel.id = object.getString("id");
                channel.name = object.optString("name");
                channel.type = object.optString("type");
                channels.add(channel);
            }
        } catch (JSONException e) {
            Logger.log("channels", "cannot read the channels: " + e);
        }
        return channels;
    }

    public void setChannels(String json) {
        // apply writes to disk later, but reads in this process see the new value at once.
        PrefsHelper.putString("channels", json);
    }
}
