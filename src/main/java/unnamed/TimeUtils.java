/*
 * Splits an "H:mm" string on its colon, so "7:30" gives 7 and 30. Text without a colon makes the
 * index throw, and text without digits makes parseInt throw.
 */
package unnamed;

public class TimeUtils {
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }
}
