/*
 * A static helper that stores the current Wi-Fi enabled state under wifi_status in a fresh
 * OperaShare, then enables or disables Wi-Fi as requested.
 */
package cn.brirovia.SSM.utils;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import cn.brirovia.SSM.international.OperaShare;

/**
 * <p/>
 * Title:wifiMode
 * </p>
 * <p/>
 * Description: Wifi设置工具类
 * </p>
 */
public class wifiMode {

    public static AudioManager audiomanage;

    /**
     * @param status :wifi打开或者关闭
     * @Title: setWifi
     * @Description: 设置Wifi
     */
    public static void setWifi(boolean status, Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wasEnabled = wm.isWifiEnabled();
        new OperaShare(context).putValue("wifi_status", wasEnabled);
        // setWifiEnabled is called even when Wi-Fi is already in the requested state, and no flag
        // suppresses the save.
        if (status == true) {
            wm.setWifiEnabled(true);
        } else {
            wm.setWifiEnabled(false);
        }

    }
}
