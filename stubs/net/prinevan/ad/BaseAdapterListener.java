// Stand-in for the ad SDK's BaseAdapterListener (outside code, not the real SDK).
package net.prinevan.ad;

import net.prinevan.ad.content.SDKBean;

interface BaseAdapterListener {
    void onReceiveAd(SDKBean sdkBean);

    void onFailedToReceiveAd(SDKBean sdkBean);
}
