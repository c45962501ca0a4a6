// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.nexage.android;

import android.content.Context;

public class NexageAdView extends NexageBaseAdView {
    public NexageAdView(String position, Context context) {
        super(context);
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setListener(NexageListener listener) {
    }
}
