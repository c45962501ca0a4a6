/*
 * Shared base and factory for ad network adapters. createMenueAdAdapter maps the numeric sdk code
 * of an SDKBean to an adapter: codes 2 to 14 and 1001 to 1005 are loaded by class name through
 * reflection, while code 1 and any unknown code get AdLayoutAdapter. Subclasses share the
 * listener, the timer and two flags: isDied marks that a result was already reported, and timeOut
 * marks that results may no longer be reported. The listener is set with setBaseAdapterListener
 * before getAdView, and destroy resets the shared state.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Timer;

import net.prinevan.ad.content.SDKBean;

/**
 * AdWrapper base class.
 *
 */
abstract class BaseAdapter {

    /**
     * Receives the success or failure report; destroy sets it to null, after which the subclasses'
     * null checks suppress any report.
     */
    BaseAdapterListener adListener;

    /**
     * Set by destroy or stop; subclasses' SDK callbacks test it and drop results once it is true.
     */
    boolean timeOut = false;

    /**
     * Created by each subclass's getAdView; cancelled when a result arrives or in destroy.
     */
    Timer timer;

    /**
     * Set when a result is reported or destroy runs; the subclasses' timeOut methods test it so a
     * timeout after a result reports nothing.
     */
    boolean isDied = false;

    SDKBean sdkBean;

    BaseAdapter(SDKBean sdkBean) {
        this.sdkBean = sdkBean;
    }
    
    /*create BaseAdapter instance.*/
    static BaseAdapter createMenueAdAdapter(SDKBean sdkBean) {
        BaseAdapter menueAdBridge;
        int sdkCode = sdkBean.getSdkCode();
        try {
            // For example, sdk code 2 loads the AdMob adapter and 13 the InMobi one; both go
            // through initMenueAdBridge.
            switch (sdkCode) {
                case 1:
                    menueAdBridge = new AdLayoutAdapter(sdkBean);
                    break;
                case 2:
                    // Named by string so the adapter class is only loaded when its code is chosen;
                    // if loading or construction throws an Exception, initMenueAdBridge returns
                    // null and that null is returned to the caller.
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdmobAdapter", sdkBean);
                    break;
                case 3:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.YoumiAdapter", sdkBean);
                    break;
                case 4:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.WooBooAdapter", sdkBean);
                    break;
                case 5:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdwoAdapter", sdkBean);
                    break;
                case 6:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.DomobAdapter", sdkBean);
                    break;
                case 7:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.WiyunAdapter", sdkBean);
                    break;
                case 8:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.WapsAdapter", sdkBean);
                    break;
                case 9:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.SmartmadAdapter", sdkBean);
                    break;
                case 10:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.MillennialAdapter", sdkBean);
                    break;
                case 11:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.MobclixAdapter", sdkBean);
                    break;
                case 12:
                    menueAdBridge = initMenueAdBridge("net.prinevan.ad.MadvertiseAdapter", sdkBean);
                    break;
                case 13:
                	menueAdBridge = initMenueAdBridge("net.prinevan.ad.InmobiAdapter", sdkBean);
                	break;
                case 14:
                	menueAdBridge = initMenueAdBridge("net.prinevan.ad.NexageAdapter", sdkBean);
                	break;
                case 1001:
                	menueAdBridge = initMenueAdBridge("net.prinevan.ad.MoPubAdapter", sdkBean);
                	break;
                case 1002:
                	menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdmarvelAdapter", sdkBean);
                	break;
                case 1003:
                	menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaAmoadAdapter", sdkBean);
                	break;
                case 1004:
                	menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaAdlantisAdapter", sdkBean);
                	break;
                case 1005:
                	menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaIMobileAdapter", sdkBean);
                	break;
                // Any code not listed, such as 0 or 15, gets the same AdLayoutAdapter as code 1.
                default:
                    menueAdBridge = new AdLayoutAdapter(sdkBean);
                    break;
            }
        } catch (VerifyError ve) {
            ve.printStackTrace();
            /* if error, use AdLayout */
            menueAdBridge = new AdLayoutAdapter(sdkBean);
        }
        return menueAdBridge;
    }

    private static BaseAdapter initMenueAdBridge(String className, SDKBean sdkBean) {
        BaseAdapter tmpMenueAdBridge = null;
        try {
            Class<?> adClass = Class.forName(className);
            // getDeclaredConstructor also finds the package-private one-argument constructors the
            // adapters declare, and newInstance can call them from this package.
            Constructor<?> adConstructor = adClass.getDeclaredConstructor(SDKBean.class);
            tmpMenueAdBridge = (BaseAdapter) adConstructor.newInstance(sdkBean);
        } catch (Exception e) {
        }

        return tmpMenueAdBridge;
    }

    /**
     * Must be called before an outcome arrives; until then the adapters' null checks skip
     * reporting.
     */
    void setBaseAdapterListener(BaseAdapterListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Subclasses call this first. Setting both flags stops pending SDK callbacks from reporting,
     * cancelling the timer drops a pending timeout, and dropping adListener ends delivery for good.
     */
    synchronized void destroy() {
        timeOut = true;
        isDied = true;
        if (timer != null)
            timer.cancel();
        if (adListener != null)
            adListener = null;
    }
    
    /**
     * Unlike destroy, this leaves the timer and listener in place; the subclasses' timeOut methods
     * test isDied, not this flag.
     */
    void stop() {
        timeOut = true;
    }
    
    public SDKBean getSdkBean() {
    	return sdkBean;
    }
    
    /**
     * Passes null target parameters, so only adapters that never read the map can be used through
     * this form.
     */
    View getAdView(Context context) {
        return getAdView(context, null);
    }

    abstract View getAdView(Context context, Map<String, String> targetParams);

    /**
     * Returns the view made by the last getAdView call, or null before the first.
     */
    abstract View getCurrentView();

    /**
     * ad view request time out, if you timeOut is true ,you can't callback onReceiveAd or onFailedToReceiveAd;
     */
    abstract void timeOut();
}
