/*
 * Reports an app install that follows an ad click to the ad server. On a package-added broadcast
 * it strips the "package:" prefix, looks up the stored click record for that package through
 * AdManager, and drops the record without reporting if the click is one day old or more. Otherwise
 * it builds a JSON body from the device information plus the record's sdk key, ad id and plan id
 * and posts it on a new thread. In both cases the record is removed through AdManager.destoryCVR.
 */
package net.prinevan.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.prinevan.ad.content.CVRAction;
import net.prinevan.ad.http.HttpHandler;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.manager.DeviceInfo;
import net.prinevan.ad.util.GetDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CVRReceiver extends BroadcastReceiver {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long FAILED_CLICK_TIME = 24 * 60 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        /** 如果安装APP，发送点击事件反馈到server */
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // For example "package:com.example.app" becomes "com.example.app" before the lookup.
            String installPackage = intent.getDataString();
            if (installPackage.startsWith("package:")) {
                installPackage = installPackage.substring("package:".length(), installPackage.length());
            }
            // A null record means no click is stored for this package, and the broadcast is
            // ignored.
            CVRAction cvrAction = AdManager.getCVRAction(installPackage);
            if (cvrAction != null) {
                long clickTime = cvrAction.getClickTime();
                long currentTime = System.currentTimeMillis();
                /** 超过过期天数 */
                if (currentTime - clickTime >= FAILED_CLICK_TIME) {
                    AdManager.destoryCVR(installPackage);
                    return;
                }
                String language = context.getResources().getConfiguration().locale.getLanguage();
                if (null != language && 0 == language.length())
                    language = "en";
                DeviceInfo deviceInfo = GetDeviceInfo.initDeviceInfo(context, "4");
                // The sdkKey sent is the one stored with the click record, not the one the device
                // information was built with.
                deviceInfo.setSdkKey(cvrAction.getSdkKey());
                JSONObject deviceInfoJSON = new JSONObject();
                // A JSONException stops filling the remaining keys, and the partly filled object
                // is still sent.
                try {
                    /** 以下以json格式传输 */
                    deviceInfoJSON.put("responseType", "json");
                    deviceInfoJSON.put("sdkKey", deviceInfo.getSdkKey());
                    deviceInfoJSON.put("packageName", deviceInfo.getPackageName());
                    deviceInfoJSON.put("osType", deviceInfo.getSdkType());
                    deviceInfoJSON.put("language", deviceInfo.getLanguage());
                    deviceInfoJSON.put("version", deviceInfo.getVersion());
                    deviceInfoJSON.put("appVersion", deviceInfo.getAppVersion());
                    deviceInfoJSON.put("osVersion", deviceInfo.getOsVersion());
                    deviceInfoJSON.put("deviceModel", deviceInfo.getDeviceModel());
                    deviceInfoJSON.put("timezone", deviceInfo.getTimezone());
                    deviceInfoJSON.put("carrier", deviceInfo.getCarrier());
                    deviceInfoJSON.put("screenSize", deviceInfo.getResolution());
                    deviceInfoJSON.put("deviceId", deviceInfo.getDeviceId());
                    deviceInfoJSON.put("lat", deviceInfo.getLat());
                    deviceInfoJSON.put("lng", deviceInfo.getLng());
                    deviceInfoJSON.put("adId", cvrAction.getAdId());
                    deviceInfoJSON.put("planId", cvrAction.getPlanId());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                /** 发送APP安装反馈,不需要进行响应 */
                String installUrl = "https://ads.sdkserver.example/bbmf_boss/application_installApp.action";
                HttpHandler httpHandler = new HttpHandler(installUrl, deviceInfoJSON.toString(), null);
                // The request runs on its own thread, so onReceive returns without waiting for the
                // network.
                Thread httpThread = new Thread(httpHandler);
                httpThread.start();
                // The record is removed right after the thread starts, whether or not the request
                // later succeeds.
                AdManager.destoryCVR(installPackage);
            }
        }
    }

}
