/*
 * Static access to the app's one private preferences file, reached through HipuApplication's
 * instance. It works only after HipuApplication.onCreate has set that instance. Writes use apply:
 * reads see the change at once, and it reaches the disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.baobao.HipuApplication;

public class PrefsHelper {
    private static SharedPreferences prefs() {
        return HipuApplication.getInstance().getSharedPreferences("baobao", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
