/*
 * Wraps a Millennial Media banner so the mediation layer gets a success or failure report, or a
 * failure after 30 seconds. getAdView reads the ad placement id, builds the view with an empty
 * metadata table, gives it a fixed view id, registers this adapter as its listener and schedules
 * the timeout. The caching, failure and returned callbacks report unless timeOut is set, then set
 * isDied and cancel the timer; timeOut reports failure and calls destroy only if no result came
 * first.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Millennial Ad SDK integrate
 *
 */
class MillennialAdapter extends BaseAdapter implements MMAdView.MMAdListener {
    private MMAdView mmAdview;

    /**
     *init
     */
    MillennialAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    View getAdView(Context context, Map<String, String> targetParams) {
        // targetParams must be non-null and hold "apId"; the context is cast to Activity below.
        String apId = targetParams.get("apId");
        // Create new MMAdView instance
        Hashtable<String, String> map = new Hashtable<String, String>();
        mmAdview = new MMAdView((Activity) context, apId, "MMBannerAdBottom", 0, map);

        int MMBANNER_AD_BOTTOM_ID = 1897808289;
        // Every view this adapter creates gets the same id.
        mmAdview.setId(MMBANNER_AD_BOTTOM_ID);
        mmAdview.setListener(this);

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeOut();
            }
        };
        // 30000 ms (30 s) before the timeout fires on the Timer thread.
        timer.schedule(timerTask, 30000);
        return mmAdview;
    }

    View getCurrentView() {
        return mmAdview;
    }

    @Override
    synchronized void timeOut() {
        // After any result has set isDied, a timer run does nothing.
        if (adListener != null && !isDied) {
            mmAdview.setListener(null);
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }

    @Override
    public synchronized void MMAdCachingCompleted(MMAdView arg0, boolean succeed) {
        // succeed picks the report: true sends onReceiveAd, false onFailedToReceiveAd; both
        // branches then set isDied and cancel the timer.
        if (succeed) {
            mmAdview.setListener(null);
            if (timeOut == false && adListener != null) {
                adListener.onReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } else {
            mmAdview.setListener(null);
            if (timeOut == false && adListener != null) {
                adListener.onFailedToReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        }
    }

    /**
     * Click and overlay callbacks are ignored and do not end the request.
     */
    @Override
    public void MMAdClickedToNewBrowser(MMAdView arg0) {

    }

    @Override
    public void MMAdClickedToOverlay(MMAdView arg0) {

    }

    @Override
    public synchronized void MMAdFailed(MMAdView arg0) {
        // Failures are reported only while timeOut is still false, and exceptions while ending the
        // request are swallowed.
        try {
            mmAdview.setListener(null);
            if (timeOut == false && adListener != null) {
                adListener.onFailedToReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void MMAdOverlayLaunched(MMAdView arg0) {

    }

    @Override
    public void MMAdRequestIsCaching(MMAdView arg0) {

    }

    @Override
    public synchronized void MMAdReturned(MMAdView adView) {
        try {
            // Unlike the other result callbacks, this one leaves the listener attached to the
            // view.
            if (timeOut == false && adListener != null) {
                adListener.onReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }

    }
}
