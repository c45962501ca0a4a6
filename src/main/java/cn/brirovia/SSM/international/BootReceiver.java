/*
 * Reapplies modes when this receiver fires. With an "id" extra, it looks up that mode: a manual
 * mode (mode_style "true") is applied at once through SetMode, and a timed mode is handed to
 * TimerSettings only when mode_isrunning is nonzero. Without extras, it starts TimerSettings with
 * no id. It then reapplies the hand-picked mode (default 1) if no timed mode is current.
 */
package cn.brirovia.SSM.international;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

public class BootReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		ModeDB md = new ModeDB(context, null, null, 0);
		Cursor cursor;
		// 如果为手动点击的mode,则使用setMode()
		if (bundle != null) {
			int id = bundle.getInt("id");
			cursor = md.select("mode_id=" + id);
			cursor.moveToNext();
			String style = cursor.getString(cursor
					.getColumnIndex("mode_style"));
			if (Boolean.parseBoolean(style)) {
				SetMode sm = new SetMode(context, id);
				sm.setMode();
			} else {
				id = cursor.getInt(cursor
						.getColumnIndex("mode_id"));
				int isrunning = cursor.getInt(cursor
						.getColumnIndex("mode_isrunning"));
				if (isrunning == 0) {
					// The early return skips the shared close at the end, so both handles are
					// closed here.
					cursor.close();
					md.close();
					return;
				} else {
					Intent intent2 = new Intent(context, TimerSettings.class);
					Bundle bundle2 = new Bundle();
					bundle2.putInt("id", id);
					intent2.putExtras(bundle2);
					context.startService(intent2);
				}
			}
		} else {
			// This cursor is never read in this branch. It is opened so the close after the
			// if/else has a cursor in both paths.
			cursor = md.select();
			Intent intent2 = new Intent(context, TimerSettings.class);
			context.startService(intent2);
			OperaShare os = new OperaShare(context);
			int currentId = os.getValue("currentMode", Integer.MAX_VALUE);
			if (currentId == Integer.MAX_VALUE) {
				int mode = os.getValue("handmodeid", 1);
				SetMode sm = new SetMode(context, mode);
				sm.setMode();
			}

			
		}
		cursor.close();
		md.close();
	}
}
