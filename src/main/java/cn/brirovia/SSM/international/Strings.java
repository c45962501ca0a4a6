/*
 * Shared constants: preference and intent-extra keys, plus time spans in milliseconds. SetMode
 * reads PLAYSOUND and writes CURRENTLED and BRIGHTNESS, and ThanseActivity reads its extra by the
 * same literal as CURRENTLED.
 */
package cn.brirovia.SSM.international;

public class Strings {
public  static final String CURRENTMODE="currentMode";
public static final String LISTCHANGE="listchange";
public static final String CURRENT_RUNNING="current_run";
public static final String ID = "id";
public static final int CURRENTID=Integer.MAX_VALUE;
public static final String VIEWSTATE="viewstate";
public static final String HANDMODEID="handmodeid";
/**
 * 24 * 60 * 60 * 1000 = 86,400,000 ms fits in int before widening to long; WEEKCYCLE is seven
 * times that, 604,800,000 ms.
 */
public static final long DAYTIME=24*60*60*1000;
public static final long WEEKCYCLE=7*DAYTIME;
public static final String PLAYSOUND="sound_play";
public static final String PLAYSOUNDS="sound_plays";
public static final String SHAREKEY="currentId";
public static final String CURRENTFLY="currentfly";
public static final String BRIGHTNESS="brightness";
public static final String CURRENTLED="currentLed";
//本地存储当前响铃模式
public static final String CURRENT_RINGTONE_MODE = "ringtone_mode";
// 本地存储当前铃声音量
public static final String CURRENT_RING_VOLUME = "ringtone_volume";
// 本地存储当前通知栏音量
public static final String CURRENT_NOTIFY_VOLUME = "notify_volume";
// 本地存储当前铃声uri
public static final String CURRENT_RING_SOUND_URI = "ringUri";
// 本地存储当前通知栏uri
public static final String CURRENT_NOTIFY_SOUND_URI = "notifyUri";
// 本地震动
public static final String CALL_VIBRATE = "call_vibrate";
public static final String NOTIFY_VIBRATE = "notify_vibrate";
public static final String WIFISTATUS = "wifi_status";
public static final String WIDGETUPDATE="cn.brirovia.SSM.widgetupdate";

}
