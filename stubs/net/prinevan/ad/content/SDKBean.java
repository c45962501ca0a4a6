// Stand-in for the ad SDK's SDKBean (outside code, not the real SDK): which ad network to use.
package net.prinevan.ad.content;

public class SDKBean {
    private int sdkCode;

    public int getSdkCode() {
        return sdkCode;
    }
}
