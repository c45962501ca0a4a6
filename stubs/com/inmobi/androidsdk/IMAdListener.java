// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.inmobi.androidsdk;

public interface IMAdListener {
    void onAdRequestCompleted(IMAdView ad);

    void onAdRequestFailed(IMAdView ad, IMAdRequest.ErrorCode errorCode);

    void onShowAdScreen(IMAdView ad);

    void onDismissAdScreen(IMAdView ad);

    void onLeaveApplication(IMAdView ad);
}
