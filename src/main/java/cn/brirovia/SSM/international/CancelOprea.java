package cn.brirovia.SSM.international;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

/**
 * Alarms are keyed by request code day*10000 minus id for EndService and plus id for SetAlarm. day
 * is the weekday as TimerSettings arms it, 1 (Mon) to 7 (Sun). Example: day 2, id 5 gives 19995 and
 * 20005.
 */
public class CancelOprea {
	
	Context context;
	
	
	public CancelOprea(Context context){
		this.context = context;
	}
	public void cancelAll(int id){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Extras do not take part in PendingIntent matching, so this bare intent still matches the
		// scheduled one.
		Intent cancelIntent = new Intent(context, EndService.class);
		
		int resCode = new Date().getDay() * 10000;
		PendingIntent cancelpd = PendingIntent.getService(context,resCode - id,cancelIntent,0);
		am.cancel(cancelpd);
		
	}
	//总的结束闹钟，循环七次结束
	public void cancel(int id){
		OperaShare os = new OperaShare(context);
		int currentMode = os.getValue("currentMode", Integer.MAX_VALUE);
		// currentMode is cleared first, so a later EndService run no longer treats this id as
		// current.
		if(id==currentMode){
			os.putValue("currentMode",Integer.MAX_VALUE );
		}
		// Covers all seven day codes.
		for(int i=1;i<=7;i++){
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent cancelIntent = new Intent(context, EndService.class);
			int resCode = i * 10000;
			PendingIntent cancelpd = PendingIntent.getService(context,resCode - id,cancelIntent,0);
			
			//EndService的取消
			am.cancel(cancelpd);  
		
			Intent intent = new Intent(context, SetAlarm.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			intent.putExtras(bundle);
		
			PendingIntent pd = PendingIntent.getService(context,resCode +id,intent,0);
			
			//SetAlarm的取消
			am.cancel(pd);  
		}
		
	}
	
	public void cancelToday(int id){
		int today = new Date().getDay();
		// Date.getDay gives 0 for Sunday, which TimerSettings arms as 7.
		if (today == 0)
			today = 7;
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent cancelIntent = new Intent(context, EndService.class);
		int resCode = today * 10000;
		PendingIntent cancelpd = PendingIntent.getService(context,resCode - id,cancelIntent,0);
		am.cancel(cancelpd);
	}
}
