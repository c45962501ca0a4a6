// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.inmobi.androidsdk;

public class IMAdRequest {
    public enum ErrorCode { NO_FILL }

    public void setTestMode(boolean testMode) {
    }
}
