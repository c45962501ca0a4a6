/*
 * Wraps an InMobi banner so the mediation layer gets a success or failure report, or a failure
 * after 30 seconds. getAdView reads the app id from the target parameters, sizes the view to 320
 * by 50 density-independent pixels, turns off the automatic refresh, starts the load and schedules
 * the timeout. The completion and failure callbacks detach the listener, report unless timeOut is
 * set, then set isDied and cancel the timer, while timeOut reports failure and calls destroy only
 * if no result came first.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;
import net.prinevan.ad.util.AdLayoutLog;

/**
 * Inmobi Ad SDK integrate
 *
 */
public class InmobiAdapter extends BaseAdapter implements IMAdListener {
    private IMAdView mIMAdView;

    /**
     *init
     */
    InmobiAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    View getAdView(Context context, Map<String, String> targetParams) {
    	// targetParams must be non-null, and the context must be an Activity or the cast below
    	// throws ClassCastException.
    	String appID = targetParams.get("inmobiAppId");
    	mIMAdView = new IMAdView((Activity) context, 15, appID);
        
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels rounding to the nearest whole pixel; at density 0.75 the width is
        // 240 and the height 37.5 + 0.5 = 38.
        int width = (int) (320 * density + 0.5f);
        int height = (int) (50 * density + 0.5f);
        
        mIMAdView.setRefreshInterval(-1);
        IMAdRequest mAdRequest = new IMAdRequest();
        mAdRequest.setTestMode(false);
        mIMAdView.setIMAdRequest(mAdRequest);
        mIMAdView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        mIMAdView.setIMAdListener(this);
        
        mIMAdView.loadNewAd();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeOut();
            }
        };
        // 30000 ms (30 s) before the timeout fires on the Timer thread.
        timer.schedule(timerTask, 30000);
        return mIMAdView;
    }

    View getCurrentView() {
        return mIMAdView;
    }

    @Override
    synchronized void timeOut() {
    	// The listener is detached only on this reporting path; after a result, isDied makes a
    	// timer run do nothing.
    	if (adListener != null && !isDied) {
    		mIMAdView.setIMAdListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
    }

	@Override
	public synchronized void onAdRequestCompleted(IMAdView ad) {
		mIMAdView.setIMAdListener(null);
		if (timeOut == false && adListener != null) {
			adListener.onReceiveAd(sdkBean);
		}
		// Setting isDied after the report keeps a timer run that is already waiting on this lock
		// from also reporting failure.
		isDied = true;
		timer.cancel();
	}

	@Override
	public synchronized void onAdRequestFailed(IMAdView ad, IMAdRequest.ErrorCode errorCode) {
		mIMAdView.setIMAdListener(null);
		if (timeOut == false && adListener != null) {
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
		AdLayoutLog.i("Inmobi onAdRequestFailed");
	}

	@Override
	public void onDismissAdScreen(IMAdView arg0) {
		// These screen and navigation callbacks are only logged and never reach adListener.
		AdLayoutLog.i("Inmobi onDismissAdScreen");
	}

	@Override
	public void onLeaveApplication(IMAdView arg0) {
		AdLayoutLog.i("Inmobi onLeaveApplication");
	}

	@Override
	public void onShowAdScreen(IMAdView arg0) {
		AdLayoutLog.i("Inmobi onShowAdScreen");
	}
}
