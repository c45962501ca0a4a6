// Stand-in for the ad SDK's GetDeviceInfo (outside code, not the real SDK): reads the device
// facts from the Context and android.os.Build.
package net.prinevan.ad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;

import net.prinevan.ad.manager.DeviceInfo;

public class GetDeviceInfo {
    public static DeviceInfo initDeviceInfo(Context context, String sdkType) {
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new DeviceInfo(context.getPackageName(), sdkType,
                context.getResources().getConfiguration().locale.getLanguage(),
                String.valueOf(Build.VERSION.SDK_INT), appVersion, Build.VERSION.RELEASE, Build.MODEL,
                TimeZone.getDefault().getID(), tm == null ? "" : tm.getNetworkOperatorName(),
                dm.widthPixels + "x" + dm.heightPixels,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
