/*
 * Preference screen for the global mode switches. onResume syncs the notify and sound checkboxes
 * with the stored "switchAll" value and collects the ids of timed modes (mode_style 'false').
 * Checking switchAll disables those options and hides the notification. It also clears the
 * hand-picked and current mode, cancels the collected modes' alarms, marks every running mode
 * stopped and redraws the widget icons. Unchecking it re-enables the options and shows the
 * notification again when "notify" is on. Toggling "notify" alone shows or hides the notification.
 */
package cn.brirovia.SSM.international;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.RemoteViews;

public class Configure extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private CheckBoxPreference notify;
	private CheckBoxPreference sound;
	private CheckBoxPreference switchAll;
	private int ids[];

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Both branches below treat the stored values as the checkboxes' state after this click.
		boolean noti = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("notify", false);
		if (preference.getKey().equals("switchAll")) {
			boolean sw = PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("switchAll", false);
			if (sw) {
				notify.setEnabled(false);
				sound.setEnabled(false);
				new ShowNotify(this).cancelNotify();

				OperaShare os = new OperaShare(this);
				// handmodeid 0 marks that no hand-picked mode is active. EndService turns 0 back
				// into 1 when a timed mode ends.
				os.putValue("handmodeid", 0);
				os.putValue("currentMode", Integer.MAX_VALUE);
				// The timed modes' alarms go too, so none starts a stopped mode.
				for (int i = 0; i < ids.length; i++) {
					new CancelOprea(this).cancel(ids[i]);
				}
				// Every row with mode_isrunning 1 is set to 0. BootReceiver then skips timed modes
				// whose flag is 0.
				ModeDB md = new ModeDB(this, null, null, 1);
				ContentValues values = new ContentValues();
				values.put("mode_isrunning", 0);
				SQLiteDatabase db = md.getWritableDatabase();
				String where = "mode_isrunning=?";
				String[] params = { "1" };
				db.update("mode_table", values, where, params);
				db.close();
				// 更新widget
				flushWidget();
			} else {
				notify.setEnabled(true);
				sound.setEnabled(true);
				if (noti) {
					showNotify();
				}
			}
		}
		if (preference.getKey().equals("notify")) {
			if (noti) {
				showNotify();
			} else {
				new ShowNotify(this).cancelNotify();
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.configure);
		notify = (CheckBoxPreference) findPreference("notify");
		sound = (CheckBoxPreference) findPreference("sound_play");
		switchAll = (CheckBoxPreference) findPreference("switchAll");

	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean sw = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("switchAll", false);
		if (!sw) {
			notify.setEnabled(true);
			sound.setEnabled(true);
			switchAll.setChecked(false);
		} else {
			notify.setEnabled(false);
			sound.setEnabled(false);
			switchAll.setChecked(true);
		}

		ModeDB modedb = new ModeDB(this, null, null, 0);
		@SuppressWarnings("resource")
		Cursor cursor = modedb.select("mode_style='false'");
		// The array is sized to the row count, then filled in cursor order.
		ids = new int[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("mode_id"));
			ids[i] = id;
			i++;
		}
		cursor.close();
		modedb.close();
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

	}

	/**
	 * Shows the name of the current timed mode, or of the hand-picked mode (default 1) when none
	 * is current. If the row is missing, reading it throws, the exception is caught and no
	 * notification appears.
	 */
	public void showNotify() {
		ModeDB modedb = new ModeDB(this, null, null, 1);
		OperaShare os = new OperaShare(this);
		int currentMode = os.getValue("currentMode", Integer.MAX_VALUE);
		if (currentMode == Integer.MAX_VALUE) {
			currentMode = os.getValue("handmodeid", 1);
		}
		Cursor cursor = modedb.select("mode_id=" + currentMode);
		cursor.moveToNext();
		try {
			String mname = cursor.getString(cursor
					.getColumnIndex("mode_name"));
			new ShowNotify(this).show(mname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		modedb.close();
	}

	// 更新widget列表状态
	public void flushWidget() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		ComponentName mComponentName = new ComponentName(this, AppWidget.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(mComponentName);
		ModeDB modedb = new ModeDB(this, null, null, 0);
		SQLiteDatabase db = modedb.getReadableDatabase();

		int imvs[] = new int[5];
		imvs[0] = R.id.mode_widget1;
		imvs[1] = R.id.mode_widget2;
		imvs[2] = R.id.mode_widget3;
		imvs[3] = R.id.mode_widget4;
		imvs[4] = R.id.mode_widget5;

		for (int i = 0; i < appWidgetIds.length; i++) {

			// The query runs again for each widget because the previous cursor was read to its
			// end.
			Cursor cursor = db.query("mode_table", null,
					"mode_widget=?", new String[] { "1" }, null, null,
					null);
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widgets);

			int x = 0;
			int iconid;
			while (cursor.moveToNext()) {
				iconid = cursor.getInt(cursor.getColumnIndex("iconid"));
				views.setImageViewResource(imvs[x],
						new GetDrawables().getDrawableId(iconid));
				x++;
			}
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);

			cursor.close();
		}
		modedb.close();
	}

}
