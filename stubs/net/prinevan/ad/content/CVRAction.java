// Stand-in for the ad SDK's CVRAction (outside code, not the real SDK): one recorded ad click.
package net.prinevan.ad.content;

public class CVRAction {
    private final String sdkKey;
    private final String adId;
    private final String planId;
    private final long clickTime;

    public CVRAction(String sdkKey, String adId, String planId, long clickTime) {
        this.sdkKey = sdkKey;
        this.adId = adId;
        this.planId = planId;
        this.clickTime = clickTime;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getAdId() {
        return adId;
    }

    public String getPlanId() {
        return planId;
    }

    public long getClickTime() {
        return clickTime;
    }
}
