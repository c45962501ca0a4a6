/*
 * Wraps a Madvertise view so the mediation layer gets a success or failure report, or a failure
 * after 30 seconds. getAdView creates the view, registers this adapter for its callbacks and
 * schedules the timeout. onLoaded and onError detach the listener, report unless timeOut is set,
 * set isDied and cancel the timer; timeOut reports failure and calls destroy only if no result
 * came first.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import de.madvertise.android.sdk.MadvertiseView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Madvertise Ad SDK integrate
 * 
 */
public class MadvertiseAdapter extends BaseAdapter implements MadvertiseView.MadvertiseViewCallbackListener {
	private MadvertiseView mMadView;

	MadvertiseAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	/**
	 * targetParams is never read, so the one-argument getAdView that passes null works with this
	 * adapter.
	 */
	View getAdView(Context context, Map<String, String> targetParams) {
		mMadView = new MadvertiseView(context, null);
		mMadView.setMadvertiseViewCallbackListener(this);

		timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeOut();
            }
        };
        timer.schedule(timerTask, 30000);
		return mMadView;
	}

	View getCurrentView() {
		return mMadView;
	}

	@Override
	synchronized void timeOut() {
		// isDied is set once onLoaded or onError has reported, so a later timer run does nothing.
		if (adListener != null && !isDied) {
			mMadView.setMadvertiseViewCallbackListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onApplicationPause() {

	}

	@Override
	public void onApplicationResume() {

	}

	@Override
	public synchronized void onError(Exception e) {
		try {
			mMadView.setMadvertiseViewCallbackListener(null);
			// Errors count as a failed load, reported only while timeOut is still false.
			if (timeOut == false && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception ex) {
		}
	}

	/**
	 * HTTP status errors are not reported here; the outcome comes from onLoaded, onError or the
	 * timer.
	 */
	@Override
	public void onIllegalHttpStatusCode(int arg0, String arg1) {

	}

	@Override
	public synchronized void onLoaded(boolean succeed, MadvertiseView arg1) {
		try {
			mMadView.setMadvertiseViewCallbackListener(null);
			if (timeOut == false && adListener != null) {
				// The succeed flag selects which of the two reports is sent; both then end the
				// request.
				if (succeed) {
					adListener.onReceiveAd(sdkBean);
				} else {
					adListener.onFailedToReceiveAd(sdkBean);
				}
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}
}
