/*
 * Saves the device's airplane mode, ringer and vibrate modes, ring and notification volumes, and
 * default ringtone and notification sound into OperaShare under fixed keys, and applies new values
 * for each through Settings.System, AudioManager, RingtoneManager and WifiManager. The saving
 * methods (putValue, getRingMode, adj, and the first step of setRingtone and setNotifyMusic) skip
 * every OperaShare write while the public flag bl is true, so earlier saved values stay untouched.
 * setRingtone and setNotifyMusic store the old default before replacing it, so each call records
 * what was in effect just before the change. setWifi stores wifi_status whatever bl is, and
 * setAutoLed hands manual brightness to ThanseActivity.
 */
package cn.brirovia.SSM.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import cn.brirovia.SSM.international.OperaShare;
import cn.brirovia.SSM.international.ThanseActivity;

/**
 * <p/>
 * Title:FlyMode
 * </p>
 * <p/>
 * Description: 飞行模式设置工具类
 * </p>
 */
public class FlyMode {
    /**
     * Used for every settings, resolver and system-service lookup, and passed to the OperaShare
     * created in the constructor.
     */
    private Context context;
    private OperaShare operaShare;
    // 为true时不保存当前的系统设置
    public boolean bl = false;

    public FlyMode(Context context) {
        this.context = context;
        operaShare = new OperaShare(context);
    }

    /**
     * @Description:打开飞行模式
     */
    public void turnOn() {
        // The stored value is the string "1". The broadcast carries the new state in the "state"
        // extra so receivers can react. turnOff mirrors this with "0" and false.
        Settings.System.putString(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, "1");
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", true);
        context.sendBroadcast(intent);
    }

    /**
     * @Description:关闭飞行模式
     */
    public void turnOff() {
        Settings.System.putString(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, "0");
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", false);
        context.sendBroadcast(intent);
    }


    /**
     * 直接存储终端当前飞行模式状态
     */
    public void putValue() {
        // Read as a string, so the saved value is "0", "1", or null when the setting is absent.
        String status = Settings.System.getString(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON);
        // The value is read either way, but it is stored only when bl is false.
        if (!bl) {
            operaShare.putValue("currentfly", status);
        }
    }


    /**
     * @Title: getRingMode
     * @Description: 保存当前的振铃模式以及震动设置
     */
    public void getRingMode() {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Saved as the raw AudioManager ringer-mode int under ringtone_mode.
        int status = am.getRingerMode();
        if (!bl) {
            operaShare.putValue("ringtone_mode", status);
        }
        // The ringer and notification vibrate settings are read separately and stored under two
        // keys, again only when bl is false.
        int callVibrate = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        int notifyVibrate = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        if (!bl) {
            operaShare.putValue("call_vibrate", callVibrate);
            operaShare.putValue("notify_vibrate", notifyVibrate);
        }
    }


    /**
     * @param sound   :设置铃声是否打开
     * @param vibrate ：设置震动是否打开
     * @Description:设置终端铃声和震动模式的值
     */
    public void setVibrate(boolean sound, boolean vibrate) {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int vibrate_setting;
        // With sound on, the ringer goes to normal and both vibrate types are switched on or off
        // together. With sound off, only the ringer mode changes: setVibrate(false, true) gives
        // vibrate mode and setVibrate(false, false) gives silent, with the vibrate settings left
        // as they were.
        if (sound) {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // This read value is only printed and does not affect the settings below.
            vibrate_setting = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
            System.out.println("jjj" + vibrate_setting);
            if (vibrate) {
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
            } else {
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
            }
        } else {
            if (vibrate) {
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
    }


    /**
     * @Title: adj
     * @Description: 保存当前铃声和通知音的音量
     */
    public void adj() {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Both stream volumes are captured so adjustVolume can later be called with the saved
        // numbers.
        int currentRingtoneVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        int currentNotifyVolume = am
                .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (!bl) {
            operaShare.putValue("ringtone_volume", currentRingtoneVolume);

            operaShare.putValue("notify_volume", currentNotifyVolume);
        }

    }


    /**
     * @param currentRingtoneVolume
     * @param currentNotifyVolume
     * @Title: adjustVolume
     * @Description: 调整系统铃声和通知音的音量
     */
    public void adjustVolume(int currentRingtoneVolume,
                             int currentNotifyVolume) {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // A flags value of 0 requests no volume panel and no feedback sound.
        am.setStreamVolume(AudioManager.STREAM_RING, currentRingtoneVolume,
                0);

        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, currentNotifyVolume, 0);
    }


    /**
     * @param uri:更换系统铃声的URI
     * @Title: setRingtone
     * @Description: 设置系统铃声
     */
    public void setRingtone(String uri) {
        Uri ringUri;
        // The current default is fetched before it is replaced so it can be saved under ringUri.
        ringUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                (RingtoneManager.TYPE_RINGTONE));
        // When no default ringtone is set, ringUri is null, toString throws, and the catch skips
        // saving.
        try {
            if (!bl) {
                operaShare.putValue("ringUri", ringUri.toString());
            }
        } catch (NullPointerException e) {
        }
        // The literal string "null" selects a null URI, which clears the default ringtone. Any
        // other string is parsed as a URI. A null argument throws NullPointerException at equals.
        ringUri = null;
        if (!uri.equals("null")) {
            ringUri = Uri.parse(uri);
        }
        RingtoneManager.setActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE, ringUri);

    }

    /**
     * @param uri:更换短信通知铃声的URI
     * @Title: setNotifyMusic
     * @Description: 设置短信通知铃声
     */
    public void setNotifyMusic(String uri) {
        Uri ringUri;
        ringUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                (RingtoneManager.TYPE_NOTIFICATION));
        // Same save-then-replace sequence as setRingtone, but any exception during the save is
        // ignored, not just a null URI.
        try {
            if (!bl) {
                operaShare.putValue("notifyUri", ringUri.toString());
            }
        } catch (Exception e) {
        }
        ringUri = null;
        if (!uri.equals("null")) {
            ringUri = Uri.parse(uri);
        }
        RingtoneManager.setActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_NOTIFICATION, ringUri);
        // Reads the default back after setting it and prints it, to show the value actually
        // stored.
        ringUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                (RingtoneManager.TYPE_NOTIFICATION));
        System.out.println(ringUri);


    }

    /**
     * @Title: setAutoLed
     * @Description: 设置终端背光
     */
    public void setAutoLed(boolean autoled, int currentLed) {
        ContentResolver mContentResolver = context.getContentResolver();
        // True sets automatic brightness only. False sets manual mode and starts ThanseActivity
        // with currentLed in the "currentLed" extra.
        if (autoled) {
            Settings.System.putInt(mContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(mContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Intent intent = new Intent(context, ThanseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("currentLed", currentLed);
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * @param status :wifi打开或者关闭
     * @Title: setWifi
     * @Description: 设置Wifi
     */
    public void setWifi(boolean status) {

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The prior state is saved before any change, without checking bl. setWifiEnabled is
        // called only when the requested state differs from the current one.
        boolean wasEnabled = wm.isWifiEnabled();
        operaShare.putValue("wifi_status", wasEnabled);
        if (status) {
            if (wasEnabled == false) {
                wm.setWifiEnabled(true);
            }
        } else {
            if (wasEnabled == true) {
                wm.setWifiEnabled(false);
            }
        }

    }
}
