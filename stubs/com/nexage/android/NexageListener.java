// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.nexage.android;

public interface NexageListener {
    void onReceiveAd(NexageBaseAdView adView);

    void onFailedToReceiveAd(NexageBaseAdView adView);
}
