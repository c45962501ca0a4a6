// Stand-in for the analytics agent's MobclickAgent (outside code, not the real SDK): records nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
