/*
 * Ends a mode by restoring the device settings saved in OperaShare. setMode reads the TIMES.db row
 * for the id, then the mode_table row with the same id. That row decides whether airplane mode and
 * screen brightness are restored. Ringer mode, vibration, ring and notification volumes, ringtone
 * and notification URIs, and Wi-Fi are restored on every call. Each missing saved key falls back
 * to a fixed default.
 */
package cn.brirovia.SSM.international;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import cn.brirovia.SSM.utils.wifiMode;

//结束情景模式，设置为先前模式状态
public class CancelMode implements ModeConfigure{

	private Context context;
	private int id;

	
	public CancelMode(Context context,int id){
		this.context = context;
		this.id = id;
	}
	
	public void setMode() {
		SetTimeDB sd = new SetTimeDB(context, "TIMES.db", null, 1);
		Cursor mCursor = sd.select("time_id="+id);
		mCursor.moveToNext();
		// id is replaced by the time row's time_id. When the row exists, this equals the value
		// selected on.
		id = mCursor.getInt(mCursor.getColumnIndex("time_id"));
		
		ModeDB modedb = new ModeDB(context,null,null,0);
		String selection = "mode_id="+id;
		Cursor cursor = modedb.select(selection);
		cursor.moveToNext();
		
		OperaShare os = new OperaShare(context);
		
		//设置飞行模式
		boolean isFly =false;
		try{
			isFly = Boolean.parseBoolean(cursor.getString(
				cursor.getColumnIndex("mode_flystyle")));
			}catch(Exception e){
			e.printStackTrace();
		}
		
		// Only modes whose mode_flystyle parses as "true" restore airplane mode. A missing or
		// unreadable column leaves isFly false.
		if (isFly) {
			String flyMode = os.getValue("currentfly", "0");
			flySwitch(flyMode);
		}
		
		
		
		//铃声模式
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = os.getValue("ringtone_mode", AudioManager.RINGER_MODE_NORMAL);
		am.setRingerMode(ringerMode);
	
		
		//铃声，响铃音量通知音量,振动
		int callVibrate = os.getValue("call_vibrate",0);
		int notifyVibrate = os.getValue("notify_vibrate",0);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, callVibrate);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,notifyVibrate);
		
		int callVolume = os.getValue("ringtone_volume",10);
		int notifyVolume = os.getValue("notify_volume",7);
		
		am.setStreamVolume(AudioManager.STREAM_RING, callVolume, 0);
		am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notifyVolume, 0);
		
		//铃声,通知
		Uri setUri = Uri.parse(os.getValue("ringUri", ""));
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, setUri);
		setUri = Uri.parse(os.getValue("notifyUri",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, setUri);
		
		//执行普通LED
		boolean ledcondition = false;
		try{
			ledcondition = Boolean.parseBoolean(cursor.getString(
			cursor.getColumnIndex("mode_screen")));
		}catch(Exception e){
			e.printStackTrace();
			
		}
		// Brightness is restored only when the mode's mode_screen is "true". A stored currentLed
		// of 0 means manual; any other value, including the default 1, means automatic.
		if(ledcondition){
			int brightnessMode = os.getValue("currentLed",1);
			boolean isAuto;
			if(brightnessMode==0){
				isAuto = false;
			}else{
				isAuto = true;
			}
			int brightness = os.getValue("brightness", 255);
			setAutoLed(isAuto,brightness);
			
		}
		
		//WIFI
		boolean isWifi = os.getValue("wifi_status", false);
		wifiMode.setWifi(isWifi, context);
		mCursor.close();
		cursor.close();
		sd.close();
		modedb.close();
		
	}
	
	/**
	 * Automatic mode only changes the system setting. Manual mode also starts ThanseActivity with
	 * the level in "currentLed". FLAG_ACTIVITY_NEW_TASK is required because context need not be an
	 * Activity.
	 */
	public void setAutoLed(boolean isAuto,int brightness){
		ContentResolver resolver = context.getContentResolver();
	if(isAuto) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
	        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
	                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	        
	        Intent intent = new Intent(context,ThanseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("currentLed",brightness);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
	 }
	}
	
	
	
	/**
	 * Writes the saved string, "0" by default from setMode, into AIRPLANE_MODE_ON, then broadcasts
	 * the airplane-mode action so receivers see the change.
	 */
	public void flySwitch(String value) {
		
		Settings.System.putString(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON,value);
		Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
		context.sendBroadcast(intent);
		
	}

	
	
}
