/*
 * Wraps an AdMob banner so the mediation layer gets a success or failure report for a request, or
 * a failure after 30 seconds. getAdView builds the view, starts the load, registers this adapter
 * as the SDK listener and starts a timer that calls timeOut. The SDK callbacks and the timer are
 * synchronized and share the inherited flags: a result sets isDied so a later timeout stays
 * silent, and a timeout runs destroy, which sets timeOut so a late result stays silent. getAdView
 * must run before any callback, since they use admobAdView and timer.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Admob Ad SDK integrate
 *
 */
class AdmobAdapter extends BaseAdapter implements AdListener {
    private AdView admobAdView;

    /**
     *init
     */
    AdmobAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    /**
     * targetParams must be non-null and hold "adUnitId", and the context is cast to Activity, so
     * any other Context type throws ClassCastException.
     */
    View getAdView(Context context, Map<String, String> targetParams) {
        /* your ad unit ID */
        String adUnitId = targetParams.get("adUnitId");

        /* Create an ad. */
        admobAdView = new AdView((Activity) context, AdSize.BANNER, adUnitId);
        /* Initiate a generic request to load it with an ad. */
        admobAdView.loadAd(new AdRequest());
        admobAdView.setAdListener(this);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeOut();
            }
        };
        // If no result has cancelled the timer within 30000 ms (30 s), timeOut reports failure on
        // the Timer thread.
        timer.schedule(timerTask, 30000);
        return admobAdView;
    }

    View getCurrentView() {
        return admobAdView;
    }

    @Override
    synchronized void timeOut() {
        // Detaching first keeps any SDK callback arriving after the timeout from reaching this
        // adapter.
        admobAdView.setAdListener(null);
        // isDied is set once a result was reported, so a timer run after a result reports nothing
        // and skips destroy.
        if (adListener != null && !isDied) {
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }

    @Override
    void destroy() {
        super.destroy();
        try {
            if (admobAdView != null) {
                // Exceptions from the SDK view's teardown are swallowed, so the base state already
                // reset by super.destroy stands.
                admobAdView.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismissScreen(Ad arg0) {
    }

    @Override
    public synchronized void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
    	try {
    		admobAdView.setAdListener(null);
    		// timeOut is true after destroy or stop, so a result arriving after the timeout fired
    		// is dropped.
    		if (timeOut == false && adListener != null) {
    			adListener.onFailedToReceiveAd(sdkBean);
    		}
    		isDied = true;
    		timer.cancel();
    	} catch (Exception e) {
    	}
    }

    @Override
    public synchronized void onLeaveApplication(Ad arg0) {
    	admobAdView.setAdListener(null);
    	// Leaving the application is reported as a received ad, but unlike the other result
    	// callbacks it neither sets isDied nor cancels the timer.
    	if (timeOut == false && adListener != null) {
    		adListener.onReceiveAd(sdkBean);
    	}
    }

    @Override
    public void onPresentScreen(Ad arg0) {
    }

    @Override
    public synchronized void onReceiveAd(Ad arg0) {
    	try {
    		admobAdView.setAdListener(null);
    		if (timeOut == false && adListener != null) {
    			adListener.onReceiveAd(sdkBean);
    		}
    		isDied = true;
    		timer.cancel();
    	} catch (Exception e) {
    	}
    }
}
