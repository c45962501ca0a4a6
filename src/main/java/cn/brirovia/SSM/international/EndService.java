/*
 * Runs when a timed mode's end alarm fires. If the ending id is the current timed mode, it
 * reapplies the hand-picked mode, with 0 replaced and saved as 1, and clears currentMode.
 */
package cn.brirovia.SSM.international;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EndService extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		int id;
		System.out.println("end service start");
		try{
			 // Missing extras throw here and the call returns without doing anything.
			 id = intent.getExtras().getInt("id");
		}catch(Exception e){
			return ;
		}
		OperaShare os = new OperaShare(this);
		int currentId = os.getValue("currentMode", Integer.MAX_VALUE);
		System.out.println("id="+id);
		// An alarm for a mode that is no longer current changes nothing.
		if(currentId==id){
			int mode = os.getValue("handmodeid", 1);
			
			if(mode==0){
				mode=1;
				os.putValue("handmodeid", 1);
			}
			SetMode sm = new SetMode(this,mode);
			sm.setMode();
			os.putValue("currentMode", Integer.MAX_VALUE);
		}
	
		
		
	}

	

}
