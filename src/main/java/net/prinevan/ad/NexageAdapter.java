package net.prinevan.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.nexage.android.NexageAdView;
import com.nexage.android.NexageBaseAdView;
import com.nexage.android.NexageListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Nexage Ad SDK integrate
 *
 */
public class NexageAdapter extends BaseAdapter implements NexageListener {
    private NexageAdView adView;

    /**
     *init
     */
    NexageAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    View getAdView(Context context, Map<String, String> targetParams) {
    	// targetParams is never read, so null is accepted; any Context works since none is cast.
    	adView = new NexageAdView("footer", context);

        adView.setRefreshInterval(0);
        adView.setBackgroundColor(Color.BLACK);
        adView.setListener(this);

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeOut();
            }
        };
        timer.schedule(timerTask, 30000);
        return adView;
    }

    View getCurrentView() {
        return adView;
    }

    @Override
    synchronized void timeOut() {
        // The listener is not detached here; the callbacks still check timeOut, which destroy()
        // sets, so a later result is dropped.
        if (adListener != null && !isDied) {
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }

	@Override
	public synchronized void onFailedToReceiveAd(NexageBaseAdView baseAdView) {
		try {
			if (timeOut == false && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public synchronized void onReceiveAd(NexageBaseAdView baseAdView) {
		try {
			if (timeOut == false && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
    void destroy() {
        // super.destroy() runs first so the flags are set before the view changes; exceptions from
        // the view are swallowed. The timeout calls this on the Timer thread, so the view is hidden
        // on its own thread.
        super.destroy();
        try {
        	if (adView != null) {
	        	// the ad view is hidden rather than destroyed
	        	adView.post(new Runnable() {
	        		public void run() {
	        			adView.setVisibility(View.GONE);
	        		}
	        	});
        	}
        } catch (Exception e) {
        }
    }
}
