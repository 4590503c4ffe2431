/*
 * Stand-in for the log hook of the IDE the app was written in, which forwards the log to that IDE.
 * There is no such IDE here, so it does nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String ideName) {
    }
}
