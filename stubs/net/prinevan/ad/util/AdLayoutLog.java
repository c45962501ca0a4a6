// Stand-in for the ad SDK's AdLayoutLog (outside code, not the real SDK).
package net.prinevan.ad.util;

import android.util.Log;

public class AdLayoutLog {
    public static void i(String message) {
        Log.i("AdLayout", message);
    }
}
