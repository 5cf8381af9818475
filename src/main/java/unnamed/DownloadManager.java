/*
 * A lazily created singleton that holds the offline items in memory and writes them to the
 * "offline_items" preference only when save is called. getInstance loads the stored list on first
 * use. When nothing was saved, items stays null, so a list must come through setItems before
 * findItem or save, which both iterate it.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The offline items with their selection and progress, saved as JSON in the preferences.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private LinkedList<ChannelItem> items = null;

    public static synchronized DownloadManager getInstance() {
        // The method is synchronized, so two threads arriving at first use cannot build two
        // instances.
        if (instance == null) {
            instance = new DownloadManager();
            instance.load(PrefsHelper.getString("offline_items", null));
        }
        return instance;
    }

    private void load(String json) {
        // A missing value leaves items null rather than empty.
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            // items is replaced as soon as parsing starts. If an entry is bad, the list keeps what
            // came before it, so three entries whose third lacks "progress" load as two.
            items = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChannelItem item = new ChannelItem(object.getString("id"), object.getString("name"));
                item.selected = object.getBoolean("selected");
                item.progress = object.getInt("progress");
                items.add(item);
            }
        } catch (JSONException e) {
            Logger.log("offline", "cannot read the saved items: " + e);
        }
    }

    public LinkedList<ChannelItem> getItems() {
        return items;
    }

    public void setItems(LinkedList<ChannelItem> items) {
        this.items = items;
    }

    public ChannelItem findItem(String id) {
        for (ChannelItem item : items) {
            // The first match by id wins; a later duplicate is never returned.
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public void save() {
        JSONArray array = new JSONArray();
        try {
            for (ChannelItem item : items) {
                array.put(new JSONObject().put("id", item.id).put("name", item.name)
                        .put("selected", item.selected).put("progress", item.progress));
            }
        } catch (JSONException e) {
            // The checked JSONException is wrapped in an unchecked exception, so save declares
            // nothing.
            throw new IllegalStateException(e);
        }
        // The whole list is written each time, replacing what was stored.
        PrefsHelper.putString("offline_items", array.toString());
    }
}
