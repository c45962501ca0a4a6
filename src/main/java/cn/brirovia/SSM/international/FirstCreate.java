package cn.brirovia.SSM.international;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;

//首次创建用到的类
public class FirstCreate {
	/**
	 * Seeds five default modes into the table and saves the starting preferences. Also schedules
	 * mode 5 for 9:00 to 18:00 on cycles "1,2,3,4,5" and flags rows 1 to 5 for the widget.
	 */
	public FirstCreate(ModeDB modeDB,Context context) {
		
		AudioManager am =(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		// Despite their names, these hold each stream's maximum volume. The half-volume modes use
		// max/2; for example a max of 7 gives 3.
		int currentRing = am.getStreamMaxVolume(AudioManager.STREAM_RING);
		int currentNotify  = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		
		
		//初始创建MODE NORMAL
		String type ,isFly ,isPower ,isScreen ,isWifi ,
		 isVibrate, ringUri,notifyUri, volume,newid,screenBrightness;
		int iconid,isRunning;
		
		Resources res = context.getResources();
		Drawable drawable = res.getDrawable(R.drawable.slt1);
		ConvertDrawable cd = new ConvertDrawable();
		byte[] data = cd.getPicture(drawable);
		
		newid = null;
		type = "false";
		isFly = "true";
		isPower = "false";
		isScreen = "true";
		isWifi = "true";
		isVibrate = "false";
		ringUri = null;
		notifyUri = null;
		isRunning=0;
		screenBrightness = "false";
		// If the first lookup fails, notifyUri is never read and stays null. The rows are still
		// inserted.
		try {
			ringUri = RingtoneManager.getActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_RINGTONE).toString();
			notifyUri = RingtoneManager.getActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_NOTIFICATION).toString();
		} catch (Exception e) {}
		
		iconid = 1;

		// callr and notify only feed the summary text; the stored levels are ringi and notifyi.
		int callr = 42;
		int notify = 42;
		int ringi = currentRing/2;
		int notifyi = currentNotify/2;
		volume = context.getString(R.string.calling) + ":" + callr + "% "
				+ context.getString(R.string.dialog) + ":" + notify + "%";
		data = cd.getPicture(res.getDrawable(R.drawable.slt1));

		modeDB.insert(context.getString(R.string.nor),
				type, data, isFly, newid, isPower,
				isScreen, isWifi, isVibrate, ringUri, volume,
				ringi, notifyi, 
				null, notifyUri, 
				screenBrightness,isRunning
				,iconid,1);
		
		
		//初始创建MODE MEETING
		
		//压入数据信息一
		type = "true";
		isFly = "true";
		isPower = "false";
		isScreen = "false";
		isWifi = "false";
		isVibrate = "true";
		volume ="";
		screenBrightness = "false";
		
		data = cd.getPicture(res.getDrawable(R.drawable.vibrate1));
		modeDB.insert(context.getString(R.string.metting),
				type, data, isFly, newid, isPower,
				isScreen, isWifi, isVibrate, ringUri, volume,
				ringi, notifyi, 
				null, notifyUri, 
				screenBrightness,0
				,iconid,2);
		
		
		//压入数据信息，
		type = "true";
		isFly = "true";
		isPower = "false";
		isScreen = "true";
		isWifi = "false";
		isVibrate = "true";
		
		// This mode uses the full stream maximums, shown as 100%.
		ringi = currentRing;
		notifyi = currentNotify;
		drawable = res.getDrawable(R.drawable.out1);
		data = cd.getPicture(drawable);
		callr=notify=100;
		volume = context.getString(R.string.calling) + ":" + callr
		+ "% " + context.getString(R.string.dialog) + ":" + notify + "%";
		
		modeDB.insert(context.getString(R.string.outside),
				type, data, isFly, newid, isPower,
				isScreen, isWifi, isVibrate, ringUri, volume,
				ringi, notifyi,
				null, notifyUri, 
				screenBrightness,0
				,iconid,3);
		

		
		//压入数据信息。
		//压入数据信息一
		type = "true";
		isFly = "true";
		isPower = "true";
		isScreen = "false";
		isWifi = "false";
		isVibrate = "false";
		
		drawable = res.getDrawable(R.drawable.moon1);
		data = cd.getPicture(drawable);
		// ringi and notifyi are not reset here, so this row keeps the maximum levels set above.
		volume = context.getString(R.string.normal);
		modeDB.insert(context.getString(R.string.buisy),
				type, data, isFly, newid, isPower,
				isScreen, isWifi, isVibrate, ringUri, volume,
				ringi, notifyi, 
				null, notifyUri, 
				screenBrightness,0
				, iconid,7);
		
		
		//压入数据
		type = "true";
		isFly = "false";
		newid = "";
		isPower = "false";
		isScreen = "true";
		isWifi = "false";
		isVibrate = "false";
		
		drawable = res.getDrawable(R.drawable.alarm1);
		data = cd.getPicture(drawable);
		callr =notify=42;
		// Back to half the maximum for this mode.
		ringi = currentRing/2;
		notifyi = currentNotify/2;
		volume = context.getString(R.string.calling) + ":" + callr + "% "
				+ context.getString(R.string.dialog) + ":" + notify + "%";
		
		modeDB.insert(context.getString(R.string.work),
				type, data, isFly, newid, isPower,
				isScreen, isWifi, isVibrate, ringUri, volume,
				ringi, notifyi,
				null, notifyUri, 
				screenBrightness,0
				,iconid,5);
		
		
		OperaShare os = new OperaShare(context);
		// handmodeid 1 makes the first row the default manual mode.
		os.putValue("currentId", 1);
		os.putValue("current_run", 1);
		os.putValue("handmodeid", 1);
		
		String cycles = "1,2,3,4,5";
		TimeSettingActivity ta = new TimeSettingActivity(context, 5);
		ta.mHour1 = 9;
		ta.mHour2 = 18;
		ta.mMinute1 = 0;
		ta.mMinute2 = 0;
		ta.cycles = cycles;
	
		// A failure while adding the schedule is logged, and setup continues.
		try {
			ta.add();
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		
		//设置widget表中初始化的五项目初始显示
		for(int i =1;i<6;i++){
			ContentValues values = new ContentValues();
			values.put("mode_widget",1);
			modeDB.update(values,i);
		}
		
		modeDB.close();
		// Starts the timer service with id 5 so the new schedule takes effect.
		Intent inet = new Intent(context,TimerSettings.class);
		Bundle b = new Bundle();
		b.putInt("id",5);
		inet.putExtras(b);
	context.startService(inet);
		
	}
}
