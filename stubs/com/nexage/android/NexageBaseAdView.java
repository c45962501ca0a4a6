// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.nexage.android;

import android.content.Context;
import android.view.View;

public class NexageBaseAdView extends View {
    public NexageBaseAdView(Context context) {
        super(context);
    }
}
