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

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a widget press. It maps the pressed slot to a mode, toggles or applies that mode, then
 * redraws every widget instance.
 */
public class WidgetService extends Service {
	private boolean playSound;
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
		// If getExtras throws, for example on a null intent, the start is dropped before any work.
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
		if (playSound) {
			SharedPreferences data=PreferenceManager.getDefaultSharedPreferences(this);
			switchAll=data.getBoolean("switchAll", false);
			// switchAll is one-shot: it is cleared as soon as it is read, so a later start does
			// not repeat it.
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
		// pos is the 0..4 slot index of the pressed view, or -1 when id is not one of the five
		// views and is used directly as a mode_id.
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
		if ( pos != -1) {
			// The pos-th row among mode_widget=1 rows gives the slot's mode. If there are fewer
			// rows, the read fails and the start is dropped.
			myCursor.moveToPosition(pos);
			try {
				id=(int)myCursor.getInt(myCursor.getColumnIndex("mode_id"));
			} catch (Exception e) {
				return;
			}
		}
		
		Cursor cursor=md.select("mode_id="+id);
		if (cursor.getCount()==0) {
			stopSelf();
			return;
		}
		OperaShare os=new OperaShare(this);
		// Integer.MAX_VALUE means no currentMode is stored.
		int isAutoRunning=os.getValue("currentMode", Integer.MAX_VALUE);
		cursor.moveToNext();
		// Only a mode_style of "true" (in any case) takes the auto branch below.
		isAuto=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mode_style")));
		if (isAuto == false) {
			if (change) {
				setView(bundle.getInt("id"));
				return;
			}
			int modeId=cursor.getInt(cursor.getColumnIndex("mode_id"));
			int isRunning=cursor.getInt(cursor.getColumnIndex("mode_isrunning"));
			// A running mode is toggled off. If it is the current mode, the handmodeid mode is set
			// up in its place. A mode that is not running starts TimerSettings instead.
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
					md.select("mode_id="+mode).moveToNext();
				}
				isRunning=0;
			} else {
				isRunning=1;
				Intent inet=new Intent(this, TimerSettings.class);
				Bundle b=new Bundle();
				b.putInt("id", modeId);
				inet.putExtras(b);
				if (bundle.getBoolean("sound_plays")) {
					startService(inet);
				}
			}
			// The new running state is stored only when sound_plays is set. Without it, the toggle
			// leaves the database unchanged.
			if (bundle.getBoolean("sound_plays")) {
				ContentValues values=new ContentValues();
				values.put("mode_isrunning", isRunning);
				md.update(values, id);
			}
		} else {
			if (isAutoRunning==Integer.MAX_VALUE) {
				SetMode sm=new SetMode(this, id);
				if (playSound) {
					sm.setMode();
				}
				
			}
			// Remembered so the switchAll step and the toggle-off path fall back to this mode.
			os.putValue("handmodeid", id);
		}
		myCursor.close();
		cursor.close();
		sqLiteDatabase.close();
		setView(getPosition(bundle.getInt("id")));
		if (switchAll) {
			int cc=os.getValue("currentMode",Integer.MAX_VALUE);
			int mode=os.getValue("handmodeid", 1);
			// After a switchAll, the remembered handmodeid mode is applied only if no current mode
			// is stored.
			if (cc==Integer.MAX_VALUE) {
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
	 * Returns 1..5 for the five widget views and any other id unchanged.
	 */
	public int getPosition(int id) {
		int[] imvs={R.id.mode_widget1,R.id.mode_widget2,R.id.mode_widget3,R.id.mode_widget4,R.id.mode_widget5};
		for (int i = 0; i < imvs.length; i++) {
			if (id==imvs[i]) {
				id=i+1;
				break;
			}
		}
		return id;
	}
	//设置桌面窗口视图
	public void setView(int id) {
		// Values above 5 go to setDrawale as mode ids. Values 1..5 are slots, and slot k shows
		// mode_id k. A value of 0 is treated as slot 1.
		if (id>5) {
			setDrawale(id);
		} else {
			if (id==0) {
				id=1;
			}
			GetDrawables gd=new GetDrawables();
			AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(this);
			ComponentName mComponentName=new ComponentName(this, AppWidget.class);
			int[] appWidgetIds=appWidgetManager.getAppWidgetIds(mComponentName);
			int[] imvs={R.id.mode_widget1,R.id.mode_widget2,R.id.mode_widget3,R.id.mode_widget4,R.id.mode_widget5};
			ModeDB db=new ModeDB(this, null, null, 0);
			SQLiteDatabase sqLiteDatabase=db.getReadableDatabase();
			Cursor cursor= sqLiteDatabase.query("mode_table", null, "mode_id=?",
					new String[]{String.valueOf(id)}, null, null, null);
			cursor.moveToNext();
			int iconId=cursor.getInt(cursor.getColumnIndex("iconid"));
			for (int i = 0; i < appWidgetIds.length; i++) {
				RemoteViews views=new RemoteViews(getPackageName(), R.layout.widgets);
				int otherIconId;
				// For slots 1..4, the chosen slot gets the pressed icon and the other three get
				// the normal one. Slot 5 is set below in every case.
				if (id<5) {
					List<Integer> ls=new ArrayList<Integer>();
					ls.add(1);
					ls.add(2);
					ls.add(3);
					ls.add(4);
					views.setImageViewResource(imvs[id-1],gd.getPressDrawable(iconId));
					// The Integer cast removes the value id, not the element at index id.
					ls.remove((Integer)id);
					for (int k = 0; k < ls.size(); k++) {
						cursor=sqLiteDatabase.query("mode_table", null, "mode_id=?",
								new String[]{String.valueOf(ls.get(k))}, null, null, null);
						cursor.moveToNext();
						otherIconId=cursor.getInt(cursor.getColumnIndex("iconid"));
						views.setImageViewResource(imvs[ls.get(k)-1],gd.getDrawableId(otherIconId));
					}
				}
				cursor=sqLiteDatabase.query("mode_table", null, "mode_id=?",
						new String[]{String.valueOf(5)}, null, null, null);
				cursor.moveToNext();
				int isRunning=cursor.getInt(cursor.getColumnIndex("mode_isrunning"));
				otherIconId=cursor.getInt(cursor.getColumnIndex("iconid"));
				// Slot 5 shows mode 5's mode_isrunning state, whichever slot was pressed.
				if (isRunning==1) {
					views.setImageViewResource(imvs[4],gd.getPressDrawable(otherIconId));
				} else {
					views.setImageViewResource(imvs[4],gd.getDrawableId(otherIconId));
				}
				appWidgetManager.updateAppWidget(appWidgetIds[i], views);
			}
		}
	}
	private void setDrawale(int id) {
		ModeDB db=new ModeDB(this, null, null, 0);
		SQLiteDatabase sqLiteDatabase=db.getReadableDatabase();
		Cursor cursor= sqLiteDatabase.query("mode_table", null, "mode_id="+id,
				null, null, null, null);
		cursor.moveToNext();
		// The widget is redrawn here only for modes whose mode_style is true.
		if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mode_style")))) {
			GetDrawables gd=new GetDrawables();
			AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(this);
			ComponentName mComponentName=new ComponentName(this, AppWidget.class);
			int[] appWidgetIds=appWidgetManager.getAppWidgetIds(mComponentName);
			int[] imvs={R.id.mode_widget1,R.id.mode_widget2,R.id.mode_widget3,R.id.mode_widget4,R.id.mode_widget5};
			
			for (int i = 0; i < appWidgetIds.length; i++) {
				RemoteViews views=new RemoteViews(getPackageName(), R.layout.widgets);
				
				for (int k = 0; k < imvs.length; k++) {
					Cursor cursor2= sqLiteDatabase.query("mode_table", null, "mode_id="+(k+1),
							null, null, null, null);
					cursor2.moveToNext();
					// The column index taken from cursor also fits cursor2, because both select
					// every column of mode_table.
					int iconId=cursor2.getInt(cursor.getColumnIndex("iconid"));
					if (k<4) {
						views.setImageViewResource(imvs[k],gd.getDrawableId(iconId));
					} else {
						int isRunning=cursor2.getInt(cursor2.getColumnIndex("mode_isrunning"));
						// Slot 5 gets an image only while mode 5 is running.
						if (isRunning==1) {
							views.setImageViewResource(imvs[k],gd.getPressDrawable(iconId));
						}
					}
					cursor2.close();
				}
				appWidgetManager.updateAppWidget(appWidgetIds[i], views);
			}
			cursor.close();
		} else {
			cursor.close();
		}
	}
}
