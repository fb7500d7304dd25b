// Stand-in for the video-meeting SDK's log helper android.log.L (not served by any registry):
// writes to the Android log under the caller's tag.
package android.log;

import android.util.Log;

public final class L {

    private L() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
