// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.view.View;

public class IMAdView extends View {
    public IMAdView(Activity activity, int adSize, String appId) {
        super(activity);
    }

    public void setRefreshInterval(int interval) {
    }

    public void setIMAdRequest(IMAdRequest request) {
    }

    public void setIMAdListener(IMAdListener listener) {
    }

    public void loadNewAd() {
    }
}
