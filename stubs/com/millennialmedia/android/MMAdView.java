// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
    public interface MMAdListener {
        void MMAdReturned(MMAdView adView);

        void MMAdFailed(MMAdView adView);

        void MMAdClickedToNewBrowser(MMAdView adView);

        void MMAdClickedToOverlay(MMAdView adView);

        void MMAdOverlayLaunched(MMAdView adView);

        void MMAdRequestIsCaching(MMAdView adView);

        void MMAdCachingCompleted(MMAdView adView, boolean success);
    }

    public MMAdView(Activity activity, String apId, String adType, int refreshInterval,
            Hashtable<String, String> metaValues) {
        super(activity);
    }

    public void setListener(MMAdListener listener) {
    }
}
