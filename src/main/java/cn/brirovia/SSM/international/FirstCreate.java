/*
 * Seeds the mode table on first use with five default modes: normal, meeting, outside, busy and
 * work. Each insert reuses the locals from the previous one, so only the fields that change are
 * reassigned; a field left alone carries over. After the inserts, it saves initial shared values
 * and schedules mode 5 for 9:00 to 18:00 on days 1 to 5. It then flags rows 1 to 5 for the widget
 * and starts TimerSettings with id 5. The widget flags and schedule are written after the inserts
 * that create those rows.
 */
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
	public FirstCreate(ModeDB modeDB,Context context) {
		
		AudioManager am =(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		// Each stream's maximum volume. The half-volume modes use max/2; for example a max of 7
		// gives 3.
		int maxRing = am.getStreamMaxVolume(AudioManager.STREAM_RING);
		int maxNotify  = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		
		
		//初始创建MODE NORMAL
		String isOn ,style ,isFly ,isSound ,isWifi ,
		 isVibrate, ringUri,notifyUri, volume,time,screenBrightness;
		int isRunning,leds;
		
		Resources res = context.getResources();
		Drawable drawable = res.getDrawable(R.drawable.slt1);
		ConvertDrawable cd = new ConvertDrawable();
		byte[] data = cd.getPicture(drawable);
		
		time = null;
		isOn = "false";
		// style "true" marks a manual mode, which BootReceiver applies directly. "false" marks a
		// timed mode.
		style = "true";
		isFly = "false";
		isSound = "true";
		isWifi = "true";
		isVibrate = "false";
		ringUri = null;
		notifyUri = null;
		leds=0;
		screenBrightness = "false";
		// If either default URI is null, toString throws and the rest is skipped. For example, a
		// failed ringtone lookup leaves both URIs null.
		try {
			ringUri = RingtoneManager.getActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_RINGTONE).toString();
			notifyUri = RingtoneManager.getActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_NOTIFICATION).toString();
		} catch (Exception e) {}
		
		isRunning = 1;

		// ringPercent and notifyPercent only feed the summary text; the stored levels are
		// ringVolume and notifyVolume.
		int ringPercent = 42;
		int notifyPercent = 42;
		int ringVolume = maxRing/2;
		int notifyVolume = maxNotify/2;
		// The text shows fixed percentages and does not follow maxRing. With a maximum of 7, the
		// stored level is 3 while the text says 42%.
		volume = context.getString(R.string.calling) + ":" + ringPercent + "% "
				+ context.getString(R.string.dialog) + ":" + notifyPercent + "%";
		data = cd.getPicture(res.getDrawable(R.drawable.slt1));

		modeDB.insert(context.getString(R.string.nor),
				isOn, data, style, time, isFly,
				isSound, isWifi, isVibrate, ringUri, volume,
				ringVolume, notifyVolume, 
				null, notifyUri, 
				screenBrightness,leds
				,isRunning,1);
		
		
		//初始创建MODE MEETING
		
		//压入数据信息一
		isOn = "true";
		style = "true";
		isFly = "false";
		isSound = "false";
		isWifi = "false";
		isVibrate = "true";
		volume ="";
		screenBrightness = "false";
		
		data = cd.getPicture(res.getDrawable(R.drawable.vibrate1));
		modeDB.insert(context.getString(R.string.metting),
				isOn, data, style, time, isFly,
				isSound, isWifi, isVibrate, ringUri, volume,
				ringVolume, notifyVolume, 
				null, notifyUri, 
				screenBrightness,0
				,isRunning,2);
		
		
		//压入数据信息，
		isOn = "true";
		style = "true";
		isFly = "false";
		isSound = "true";
		isWifi = "false";
		isVibrate = "true";
		
		ringVolume = maxRing;
		notifyVolume = maxNotify;
		drawable = res.getDrawable(R.drawable.out1);
		data = cd.getPicture(drawable);
		// Outside mode stores the maximum levels, and its text reads 100% for both streams.
		ringPercent=notifyPercent=100;
		volume = context.getString(R.string.calling) + ":" + ringPercent
		+ "% " + context.getString(R.string.dialog) + ":" + notifyPercent + "%";
		
		modeDB.insert(context.getString(R.string.outside),
				isOn, data, style, time, isFly,
				isSound, isWifi, isVibrate, ringUri, volume,
				ringVolume, notifyVolume,
				null, notifyUri, 
				screenBrightness,0
				,isRunning,3);
		

		
		//压入数据信息。
		//压入数据信息一
		isOn = "true";
		style = "true";
		isFly = "true";
		isSound = "false";
		isWifi = "false";
		isVibrate = "false";
		
		drawable = res.getDrawable(R.drawable.moon1);
		data = cd.getPicture(drawable);
		// ringVolume and notifyVolume are not reset here, so this row keeps the maximum levels set
		// above.
		volume = context.getString(R.string.normal);
		modeDB.insert(context.getString(R.string.buisy),
				isOn, data, style, time, isFly,
				isSound, isWifi, isVibrate, ringUri, volume,
				ringVolume, notifyVolume, 
				null, notifyUri, 
				screenBrightness,0
				, isRunning,7);
		
		
		//压入数据
		isOn = "true";
		// The work mode is timed. time starts empty, and its schedule is added below through
		// TimeSettingActivity.
		style = "false";
		time = "";
		isFly = "false";
		isSound = "true";
		isWifi = "false";
		isVibrate = "false";
		
		drawable = res.getDrawable(R.drawable.alarm1);
		data = cd.getPicture(drawable);
		ringPercent =notifyPercent=42;
		// The half levels are reset here after the outside and busy rows used the maxima.
		ringVolume = maxRing/2;
		notifyVolume = maxNotify/2;
		volume = context.getString(R.string.calling) + ":" + ringPercent + "% "
				+ context.getString(R.string.dialog) + ":" + notifyPercent + "%";
		
		modeDB.insert(context.getString(R.string.work),
				isOn, data, style, time, isFly,
				isSound, isWifi, isVibrate, ringUri, volume,
				ringVolume, notifyVolume,
				null, notifyUri, 
				screenBrightness,0
				,isRunning,5);
		
		
		OperaShare os = new OperaShare(context);
		os.putValue("currentId", 1);
		os.putValue("current_run", 1);
		// handmodeid 1 makes the first mode the hand-picked default that EndService and
		// BootReceiver fall back to.
		os.putValue("handmodeid", 1);
		
		String cycles = "1,2,3,4,5";
		// Fields are set directly before add(). The cycles "1,2,3,4,5" use CancelOprea's weekday
		// numbering, Monday to Friday.
		TimeSettingActivity ta = new TimeSettingActivity(context, 5);
		ta.mHour1 = 9;
		ta.mHour2 = 18;
		ta.mMinute1 = 0;
		ta.mMinute2 = 0;
		ta.cycles = cycles;
	
		// A failed schedule is only logged, so the widget flags and the TimerSettings start still
		// happen.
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
		// TimerSettings is started with id 5 to arm the work mode's alarms.
		Intent intent = new Intent(context,TimerSettings.class);
		Bundle b = new Bundle();
		b.putInt("id",5);
		intent.putExtras(b);
	context.startService(intent);
		
	}
}
