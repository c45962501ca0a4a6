/*
 * Broadcast receiver whose onReceive only prints "receiver" to standard output and changes no app
 * state.
 */
package cn.brirovia.SSM.international;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("receiver");
		
	}

}
