/*
 * Formats times for display through string resources.
 */
package cn.evbeto.photoquan.util;

import android.content.Context;

import cn.evbeto.photoquan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * The "last updated" text of a pull-to-refresh header; lastTime is in milliseconds, 0 means
     * never updated.
     */
    public static String obtainLastUpdateTimeStatuString(Context context, long lastTime) {
        if (lastTime == 0) {
            return context.getString(R.string.ac_last_update_never);
        }
        // The count is in whole minutes, rounded down. For example, 90 seconds ago gives 1 and is
        // shown as minutes ago, while 3 hours ago gives 180 and is shown as the month-day time. A
        // lastTime in the future gives a negative count, which falls under "just now".
        long minutes = (System.currentTimeMillis() - lastTime) / 60000;
        String time;
        if (minutes < 1) {
            time = context.getString(R.string.ac_just_now);
        } else if (minutes < 60) {
            time = context.getString(R.string.ac_minutes_ago, minutes);
        } else {
            time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(lastTime));
        }
        return context.getString(R.string.ac_last_update, time);
    }

    /**
     * The month label for a two-digit month, e.g. "01" gives "1月".
     */
    public static String mmToMM(String mm) {
        // parseInt drops leading zeros ("01" gives 1); a non-numeric or null mm throws
        // NumberFormatException.
        return Integer.parseInt(mm) + "月";
    }
}
