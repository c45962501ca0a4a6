// Stand-in for the ad SDK's own network adapter, code 1 (outside code, not the real SDK):
// its view is empty and it reports that no ad came.
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import java.util.Map;

import net.prinevan.ad.content.SDKBean;

class AdLayoutAdapter extends BaseAdapter {
    private View view;

    AdLayoutAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    View getAdView(Context context, Map<String, String> targetParams) {
        view = new View(context);
        timeOut();
        return view;
    }

    View getCurrentView() {
        return view;
    }

    void timeOut() {
        if (adListener != null && !isDied) {
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }
}
