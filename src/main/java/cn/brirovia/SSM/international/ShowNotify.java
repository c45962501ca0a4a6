/*
 * Posts and removes the app's single status-bar notification. show builds one for the given text
 * that opens MainActivity when tapped, and cancelNotify removes it; both use R.string.app_name as
 * the id, so each show replaces the previous one.
 */
package cn.brirovia.SSM.international;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ShowNotify {
	private Context context;
	
	public ShowNotify(Context context) {
		this.context=context;
	}
	public void show(String message) {
		NotificationManager notiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, message,
				System.currentTimeMillis());

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// setClass指明当点击消息的时候启动哪个Activity
		intent.setClass(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls,
		// refreshing it with this intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, context
				.getString(R.string.app_name), "\t\t" + message, contentIntent);
		// AUTO_CANCEL was set by plain assignment and NO_CLEAR is ORed in, so both hold: clearing
		// all notifications leaves it, while tapping it removes it.
		notification.flags|=Notification.FLAG_NO_CLEAR;

		// 发出消息
		notiManager.notify(R.string.app_name, notification);
	}
	public void cancelNotify(){
		NotificationManager notiManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
notiManager.cancel(R.string.app_name);
		
	}
	}
