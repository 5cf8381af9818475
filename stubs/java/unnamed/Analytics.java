package unnamed;

import android.content.ContentValues;
import android.content.Context;

/**
 * Stand-in for the analytics service, which is not part of this project: it only logs each call.
 */
public class Analytics {
    public static void trackPage(Context context, String page) {
        Logger.log("analytics", "page " + page);
    }

    public static void trackEvent(Context context, String category, String event) {
        Logger.log("analytics", category + " " + event);
    }

    public static void trackEventWithValues(Context context, String category, String event, ContentValues values) {
        Logger.log("analytics", category + " " + event + " " + values);
    }
}
