/*
 * On each start, saves the "id" extra as currentMode. Unless the "switchAll" preference is true,
 * it applies that id through SetMode. If the previous mode was neither 0 nor Integer.MAX_VALUE, it
 * first sets bl and calls cancelToday with the previous id. The service stops itself after every
 * start.
 */
package cn.brirovia.SSM.international;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class SetAlarm extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onStart(Intent intent,int startId){
		super.onStart(intent, startId);
		System.out.println("set alarm start");
		// A sticky restart brings no intent, so there is no mode to apply.
		if(intent==null){
			this.stopSelf();
			return;
		}
		OperaShare os=new OperaShare(this);
		int lastId=os.getValue("currentMode", 0);
		int id=intent.getExtras().getInt("id");
		System.out.println("setId="+id);
		os.putValue("currentMode", id);
		boolean sw=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("switchAll", false);
		if(!sw){
			SetMode sm=new SetMode(this,id);
			if(lastId!=0 && lastId!=Integer.MAX_VALUE){
				sm.bl=true;
				CancelOprea co=new CancelOprea(this);
				co.cancelToday(lastId);
			}
			sm.setMode();
		}
		this.stopSelf();
	}

}
