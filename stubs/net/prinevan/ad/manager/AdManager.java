// Stand-in for the ad SDK's AdManager (outside code, not the real SDK): holds the ad clicks by
// package name. Only an ad click (saveCVR) or a test's own call records one.
package net.prinevan.ad.manager;

import java.util.HashMap;
import java.util.Map;

import net.prinevan.ad.content.CVRAction;

public class AdManager {
    private static final Map<String, CVRAction> clicks = new HashMap<String, CVRAction>();

    public static synchronized void saveCVR(String packageName, CVRAction action) {
        clicks.put(packageName, action);
    }

    public static synchronized CVRAction getCVRAction(String packageName) {
        return clicks.get(packageName);
    }

    public static synchronized void destoryCVR(String packageName) {
        clicks.remove(packageName);
    }

    public static void onDestroy() {
    }
}
