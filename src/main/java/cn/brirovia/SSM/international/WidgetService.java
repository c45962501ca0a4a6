/*
 * Handles a widget press delivered as a started-service intent. onStart maps the pressed view to
 * one of five slots and finds the mode in that slot among rows flagged mode_widget=1. A mode with
 * mode_style false has its mode_isrunning toggled, starting TimerSettings or cancelling through
 * CancelOprea. A mode with mode_style true is applied through SetMode and stored as handmodeid.
 * setView then finds the mode's slot with getPosition and redraws every widget through drawSlots
 * or setDrawable. State is shared through the mode table and the OperaShare values currentMode and
 * handmodeid; the sound_play and sound_plays extras decide which side effects run.
 */
package cn.brirovia.SSM.international;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class WidgetService extends Service {
	/**
	 * True when the sound_play extra is 0; it gates applying modes and, together with sound_plays,
	 * cancelling.
	 */
	private boolean playSound;
	/**
	 * Holds the parsed mode_style of the pressed mode; true takes the branch that applies the mode
	 * through SetMode.
	 */
	private boolean isAuto;
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Bundle bundle;
		boolean switchAll=false;
		// With a null intent, reading the extras throws, and the service returns without calling
		// stopSelf.
		try {
			bundle=intent.getExtras();
		} catch (Exception e) {
			return;
		}
		int id=bundle.getInt("id");
		int soundPlay=bundle.getInt("sound_play");
		
		if (soundPlay==0) {
			playSound=true;
			
		} else {
			playSound=false;
		}
		// A pending switchAll preference is consumed once: it is read and reset to false, and
		// handmodeid is reset to 1. A press on the fifth slot also redraws for mode 1 straight
		// away.
		if (playSound) {
			SharedPreferences data=PreferenceManager.getDefaultSharedPreferences(this);
			switchAll=data.getBoolean("switchAll", false);
			data.edit().putBoolean("switchAll", false).commit();
			if (switchAll) {
				OperaShare os=new OperaShare(this);
				os.putValue("handmodeid", 1);
				if (id==R.id.mode_widget5) {
					setView(1);
				}
			}
		}
		boolean change=bundle.getBoolean("listchange");
		ModeDB md =new ModeDB(this, null, null, 0);
		int[] imvs={R.id.mode_widget1,R.id.mode_widget2,R.id.mode_widget3,R.id.mode_widget4,R.id.mode_widget5};
		// pos is the pressed slot, 0..4, or -1 when the id extra is not a slot view; in that case
		// id is used as a mode id as it stands.
		int pos=-1;
		for (int i = 0; i < imvs.length; i++) {
			if (id==imvs[i]) {
				pos=i;
			}
		}
		ModeDB db=new ModeDB(WidgetService.this, null, null, 1);
		SQLiteDatabase sqLiteDatabase=db.getReadableDatabase();
		Cursor myCursor=sqLiteDatabase.query("mode_table", null, "mode_widget=?",
				new String[]{"1"}, null, null, null);
		// moveToPosition past the last flagged row leaves the cursor off a row, so the read throws
		// and the service stops. Example: with three flagged rows, a press on slot 5 gives pos 4
		// and stops here.
		if ( pos != -1) {
			myCursor.moveToPosition(pos);
			try {
				id=myCursor.getInt(myCursor.getColumnIndex("mode_id"));
			} catch (Exception e) {
				myCursor.close();
				sqLiteDatabase.close();
				stopSelf();
				return;
			}
		}
		
		Cursor cursor=md.select("mode_id="+id);
		if (cursor.getCount()==0) {
			myCursor.close();
			cursor.close();
			sqLiteDatabase.close();
			stopSelf();
			return;
		}
		OperaShare os=new OperaShare(this);
		// Integer.MAX_VALUE means nothing has stored currentMode; it is compared below with the
		// pressed mode id.
		int isAutoRunning=os.getValue("currentMode", Integer.MAX_VALUE);
		cursor.moveToNext();
		isAuto=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mode_style")));
		if (isAuto == false) {
			// With listchange set, the service only redraws, passing the raw id extra, and leaves
			// the running state alone.
			if (change) {
				myCursor.close();
				cursor.close();
				sqLiteDatabase.close();
				setView(bundle.getInt("id"));
				stopSelf();
				return;
			}
			int modeId=cursor.getInt(cursor.getColumnIndex("mode_id"));
			int isRunning=cursor.getInt(cursor.getColumnIndex("mode_isrunning"));
			// A running mode is cancelled, and if it is currentMode, the handmodeid mode is
			// applied again; a stopped mode starts TimerSettings with its id. Each action needs
			// sound_plays, and the new mode_isrunning is written only when it is set.
			if (isRunning==1) {
				if (bundle.getBoolean("sound_plays")&&playSound) {
					CancelOprea co=new CancelOprea(this);
					co.cancel(modeId);
				}
				int mode=os.getValue("handmodeid", 1);
				if (isAutoRunning==id) {
					SetMode sm=new SetMode(this, mode);
					if (playSound&&bundle.getBoolean("sound_plays")) {
						sm.setMode();
					}
					Cursor selected=md.select("mode_id="+mode);
					selected.moveToNext();
					selected.close();
				}
				isRunning=0;
			} else {
				isRunning=1;
				Intent timerIntent=new Intent(this, TimerSettings.class);
				Bundle b=new Bundle();
				b.putInt("id", modeId);
				timerIntent.putExtras(b);
				if (bundle.getBoolean("sound_plays")) {
					startService(timerIntent);
				}
			}
			if (bundle.getBoolean("sound_plays")) {
				ContentValues values=new ContentValues();
				values.put("mode_isrunning", isRunning);
				md.update(values, id);
			}
		} else {
			// A mode_style=true press applies the mode only when currentMode is unset, but it
			// always becomes handmodeid.
			if (isAutoRunning==Integer.MAX_VALUE) {
				SetMode sm=new SetMode(this, id);
				if (playSound) {
					sm.setMode();
				}
				
			}
			os.putValue("handmodeid", id);
		}
		myCursor.close();
		cursor.close();
		sqLiteDatabase.close();
		setView(id);
		// After a consumed switchAll, the handmodeid mode is applied when currentMode is unset.
		if (switchAll) {
			int currentMode=os.getValue("currentMode",Integer.MAX_VALUE);
			int mode=os.getValue("handmodeid", 1);
			if (currentMode==Integer.MAX_VALUE) {
				SetMode sm=new SetMode(this, mode);
				sm.setMode();
			}
		}
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	/**
	 * Returns the slot, 1..5, that shows a mode: its place among the rows flagged mode_widget=1,
	 * the order a press takes. A mode in no slot gives 0.
	 */
	public int getPosition(int id) {
		Cursor cursor=new ModeDB(this, null, null, 0).select("mode_widget=1");
		int position=0;
		// The loop stops at the first match, at the end of the cursor, or after the fifth row.
		// Example: if id is the third flagged row, the result is 3; a sixth flagged row never
		// matches.
		while (position==0&&cursor.moveToNext()&&cursor.getPosition()<5) {
			if (cursor.getInt(cursor.getColumnIndex("mode_id"))==id) {
				position=cursor.getPosition()+1;
			}
		}
		cursor.close();
		return position;
	}
	//设置桌面窗口视图
	public void setView(int id) {
		// id is a mode id; 0 is taken as mode 1. A mode in none of the five slots goes to
		// setDrawable.
		if (id==0) {
			id=1;
		}
		int position=getPosition(id);
		if (position==0) {
			setDrawable(id);
		} else {
			drawSlots(position);
		}
	}
	/**
	 * Used for a mode in no slot. A mode_style=true mode redraws every widget with no manual slot
	 * pressed; any other mode redraws nothing.
	 */
	private void setDrawable(int id) {
		ModeDB db=new ModeDB(this, null, null, 0);
		SQLiteDatabase sqLiteDatabase=db.getReadableDatabase();
		Cursor cursor= sqLiteDatabase.query("mode_table", null, "mode_id="+id,
				null, null, null, null);
		cursor.moveToNext();
		if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mode_style")))) {
			drawSlots(0);
		}
		cursor.close();
		sqLiteDatabase.close();
	}
	/**
	 * Redraws every widget instance; slot k shows the k-th row flagged mode_widget=1, the order a
	 * press takes. position is the slot, 1..5, of the mode just chosen, or 0 for a manual mode in
	 * no slot. For a manual mode its slot gets the pressed icon and the other manual slots the
	 * normal one; for a timed mode they are left as they are. Each timed slot shows its
	 * mode_isrunning state, whichever slot was pressed.
	 */
	private void drawSlots(int position) {
		GetDrawables gd=new GetDrawables();
		AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(this);
		ComponentName mComponentName=new ComponentName(this, AppWidget.class);
		int[] appWidgetIds=appWidgetManager.getAppWidgetIds(mComponentName);
		int[] imvs={R.id.mode_widget1,R.id.mode_widget2,R.id.mode_widget3,R.id.mode_widget4,R.id.mode_widget5};
		ModeDB db=new ModeDB(this, null, null, 0);
		SQLiteDatabase sqLiteDatabase=db.getReadableDatabase();
		Cursor cursor= sqLiteDatabase.query("mode_table", null, "mode_widget=?",
				new String[]{"1"}, null, null, null);
		// Example: position 3 reads row 2; if that row has mode_style false, manual is false and
		// the manual slots keep their icons.
		boolean manual=position==0||(cursor.moveToPosition(position-1)
				&&Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mode_style"))));
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Each widget instance gets its own RemoteViews from the widgets layout; the inner
			// loop stops at five slots or at the last flagged row.
			RemoteViews views=new RemoteViews(getPackageName(), R.layout.widgets);
			for (int k = 0; k < imvs.length && cursor.moveToPosition(k); k++) {
				int iconId=cursor.getInt(cursor.getColumnIndex("iconid"));
				if (!Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mode_style")))) {
					int isRunning=cursor.getInt(cursor.getColumnIndex("mode_isrunning"));
					views.setImageViewResource(imvs[k],isRunning==1?gd.getPressDrawable(iconId):gd.getDrawableId(iconId));
				} else if (manual) {
					views.setImageViewResource(imvs[k],k==position-1?gd.getPressDrawable(iconId):gd.getDrawableId(iconId));
				}
			}
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
		cursor.close();
		sqLiteDatabase.close();
	}
}
