/*
 * Shows a dialog for editing the start time, end time and weekdays of one schedule entry keyed by
 * a time id, and saves it through SetTimeDB. The constructor opens a cursor over that id's rows.
 * onCreate must run next: setUpViews reads that cursor to fill idCount and to choose add or update
 * mode, and onSetting builds the dialog. On OK, the picker values and checked days go into the
 * mHour/mMinute fields and cycles, and add or update writes them. The same cursor backs
 * onItemClick, which maps a list position to a row for deletion.
 */
package cn.brirovia.SSM.international;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSettingActivity implements AdapterView.OnItemClickListener {
	private TimePicker tp1, tp2;
	/**
	 * The 1 pair is the range start and the 2 pair is its end; onSetting seeds them, and the
	 * picker listeners and the OK handler overwrite them.
	 */
	public int mHour1, mHour2, mMinute1, mMinute2;
	/**
	 * Comma-joined weekday numbers from 1 (Monday) to 7 (Sunday), built by setCycles; add and
	 * update refuse to save while it is empty.
	 */
	public String cycles = "";

	private CheckBox mon, tue, wed, thu, fri, sat, sun;
	private TextView timeText;

	private SQLiteDatabase db = null;
	/**
	 * Holds the last time_count_id read by setUpViews; add increments it before appending it to
	 * idCount.
	 */
	public int startId = 0;
	private Activity activity;

	private SetTimeDB mTimesDB;
	private Cursor mCursor;

	private static final String DATABASE_NAME = "TIMES.db";
	/**
	 * Stays true until setUpViews finds a row for timeId; the OK handler uses it to pick add or
	 * update.
	 */
	private boolean adding = true;
	private Calendar calendar = null;
	private static final int TIME_DIALOG = 1;
	private int timeId = 0;

	/**
	 * Holds time_count_id values in cursor order, so a list position indexes the counter that
	 * delete needs.
	 */
	private List<Integer> idCount;

	public TimeSettingActivity(Activity activity, int id) {
		this.activity = activity;
		timeId = id;
		mTimesDB = new SetTimeDB(activity, DATABASE_NAME, null, 1);
		// The cursor stays open for the object's life and is reopened after each delete or update
		// so that positions match the table.
		mCursor = mTimesDB.select("time_id=" + timeId);
	}

	public TimeSettingActivity(Context activity, int id) {
		timeId = id;
		mTimesDB = new SetTimeDB(activity, DATABASE_NAME, null, 1);
		mCursor = mTimesDB.select("time_id=" + timeId);
	}

	public void onCreate() {
		idCount = new ArrayList<Integer>();
		setUpViews();
		onSetting(timeId);
	}

	/**
	 * setup component data
	 */
	public void setUpViews() {
		// With no rows, the loop and moveToLast are skipped and adding stays true, so the first OK
		// inserts.
		if (mCursor.getCount() == 0)
			return;
		// The cursor starts before the first row, so moveToNext visits each row once and startId
		// ends as the last row's counter.
		while (mCursor.moveToNext()) {
			int id = mCursor.getInt(mCursor.getColumnIndex("time_count_id"));
			idCount.add(id);
			startId = id;
		}
		// The cursor is filtered on time_id=timeId, so any row here matches and switches the
		// dialog to update mode.
		mCursor.moveToLast();
		int dbId = mCursor.getInt(mCursor.getColumnIndex("time_id"));
		if (timeId == dbId)
			adding = false;
		else
			adding = true;
	}

	/**
	 * Pads to at least two digits with the pattern "00", so 7 becomes "07" and 5 becomes "05",
	 * giving "07:05". getTimes and Times rely on that fixed layout when they slice the string.
	 */
	public String formatString(int timer) {
		DecimalFormat df2 = (DecimalFormat) DecimalFormat.getInstance();
		df2.applyPattern("00");
		return df2.format(timer);
	}

	/**
	 * set add function
	 */
	public void add() {
		int flag = -1;
		String start = formatString(mHour1) + ":" + formatString(mMinute1);
		String end = formatString(mHour2) + ":" + formatString(mMinute2);
		// formatString never returns an empty string, so in practice only an empty cycles stops
		// the insert.
		if (start.equals("") || end.equals("") || cycles.equals(""))
			return;
		try {
			mTimesDB.insert(timeId, start, end, cycles);
		} catch (SQLException e) {
			Log.i("err", "insert failed");
			flag = 0;
			Toast.makeText(activity, R.string.add_fall, Toast.LENGTH_SHORT)
					.show();
		}
		// flag is still -1 only when the insert raised no SQLException.
		if (flag == -1) {
			Toast.makeText(activity, R.string.add_success, Toast.LENGTH_SHORT)
					.show();
			// The first add into an empty list keeps startId at 0; later adds increment it. For
			// example, idCount [0,1] with startId 1 becomes [0,1,2].
			if (idCount.size() > 0)
				startId++;
			idCount.add(startId);
		}
	}

	/**
	 * set delete function
	 * 
	 * @param count
	 */
	public void delete(int count) {
		int flag = -1;
		try {
			// After the row is removed, the cursor is reopened so that its positions line up with
			// idCount, which onItemClick shrinks right after this call.
			mTimesDB.delete(timeId, count);
			db = mTimesDB.getWritableDatabase(); // 写数据库

			mCursor.close();
			mCursor = mTimesDB.select("time_id=" + timeId);

		} catch (SQLException e) {
			Log.i("err", "insert failed");
			flag = 0;
			Toast.makeText(activity, R.string.dle_fall, Toast.LENGTH_SHORT)
					.show();
		}
		// Closes the writable handle opened above, including when delete failed after that handle
		// was taken.
		if (db != null)
			db.close();
		if (flag == -1)
			Toast.makeText(activity, R.string.dle_success, Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * set update function
	 */
	public void update(int id) {
		// Writes by timeId; the id parameter only reaches CancelOprea.cancel after a successful
		// write. Unlike add, only cycles is checked here.
		int flag = -1;
		String start_time = formatString(mHour1) + ":"
				+ formatString(mMinute1);
		String end_time = formatString(mHour2) + ":"
				+ formatString(mMinute2);
		if (cycles.equals(""))
			return;
		try {
			mTimesDB.update(timeId, start_time, end_time, cycles);
			mCursor.close();
			mCursor = mTimesDB.select("time_id=" + timeId);
		} catch (SQLException e) {
			Log.i("err", "insert failed");
			flag = 0;
			Toast.makeText(activity, R.string.upd_fall, Toast.LENGTH_SHORT)
					.show();
		}
		if (flag == -1) {
			Toast.makeText(activity, R.string.upd_success, Toast.LENGTH_SHORT)
					.show();
			CancelOprea co = new CancelOprea(activity);
			co.cancel(id);
		}

	}

	/**
	 * 设置
	 */
	public void onSetting(final int id) {
		// The dialog is shown before its views are looked up. This works because the button
		// handlers read tp1, tp2 and the boxes only when clicked.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.setting_time_cycle, null);
		builder.setTitle(R.string.mode_time_set);
		builder.setView(view);
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// clearFocus commits any value typed into a picker field, so the getters
						// below see it.
						tp1.clearFocus();
						tp2.clearFocus();
						mHour1 = tp1.getCurrentHour();
						mMinute1 = tp1.getCurrentMinute();
						mHour2 = tp2.getCurrentHour();
						mMinute2 = tp2.getCurrentMinute();
						// setCycles runs whatever the result, but nothing is saved when the end
						// time is not after the start; only a toast is shown.
						boolean result = compareTime(mHour1, mMinute1, mHour2,
								mMinute2);
						setCycles();
						if (!result) {
							ShowMessage.ShowToast(activity, R.string.wrong_time);
						} else {
							if (adding)
								add();
							else
								update(id);
						}
					}
				});
		builder.setNegativeButton(R.string.NO,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
		// Clears days left over from an earlier dialog; setCycles rebuilds the list from the boxes
		// on OK.
		cycles = "";
		mon = (CheckBox) view.findViewById(R.id.mon);
		tue = (CheckBox) view.findViewById(R.id.tue);
		wed = (CheckBox) view.findViewById(R.id.wed);
		thu = (CheckBox) view.findViewById(R.id.sur);
		fri = (CheckBox) view.findViewById(R.id.fri);
		sat = (CheckBox) view.findViewById(R.id.sat);
		sun = (CheckBox) view.findViewById(R.id.sun);

		// When the id has no row, the fallback range runs from now to one minute later, with
		// today's box ticked. At 14:59 the end is 15:00; at 23:59 it wraps to 00:00.
		try {
			int[] times = getTimes(id);
			this.mHour1 = times[0];
			this.mMinute1 = times[1];
			this.mHour2 = times[2];
			this.mMinute2 = times[3];
			getWeeks(id);
		} catch (Exception e) {
			Date date = new Date();
			this.mHour1 = date.getHours();
			this.mMinute1 = date.getMinutes();
			this.mHour2 = date.getHours();
			if (date.getMinutes() != 59)
				this.mMinute2 = date.getMinutes() + 1;
			else {
				this.mHour2 = (date.getHours() + 1) % 24;
				this.mMinute2 = 0;
			}
			// Date.getDay returns 0 for Sunday, which is mapped to 7 to match the 1-to-7 day
			// numbering.
			int day = new Date().getDay();
			if (day == 0)
				day = 7;
			setCheckBox(day);
		}
		tp1 = (TimePicker) view.findViewById(R.id.DigitalClock01);
		tp2 = (TimePicker) view.findViewById(R.id.DigitalClock02);
		tp1.setIs24HourView(true);
		tp2.setIs24HourView(true);
		tp1.setCurrentHour(mHour1);
		tp1.setCurrentMinute(mMinute1);
		tp2.setCurrentHour(mHour2);
		tp2.setCurrentMinute(mMinute2);
		// These listeners keep the fields in step while the user scrolls, separately from the read
		// done on OK.
		tp1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mHour1 = hourOfDay;
				mMinute1 = minute;
			}
		});
		tp2.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mHour2 = hourOfDay;
				mMinute2 = minute;
			}
		});
	}

	/**
	 * Builds a 12-hour TimePickerDialog at the current time, with an empty callback, for
	 * TIME_DIALOG only; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case TIME_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minutes) {
				}
			}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {
		// timeId takes the first column of the tapped row.
		mCursor.moveToPosition(position);
		timeId = mCursor.getInt(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.time_and_cycle);
		// The update button only closes the dialog.
		builder.setPositiveButton(R.string.update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(R.string.dle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// position indexes both the cursor and idCount. Removing the entry after
						// delete keeps idCount aligned with the reopened cursor.
						delete(idCount.get(position));
						idCount.remove(position);
					}
				});
		builder.create().show();
	}

	/**
	 * set a array of time cycle
	 */
	private void setCycles(String cycle) {
		// Toggles one day in the list. Starting from "1", adding "2" gives "1,2"; with "1,3",
		// passing "3" removes ",3" and leaves "1". Membership is tested with contains, which
		// matches substrings.
		if (cycles.equals("")) {
			this.cycles = cycle;
		} else {
			if (!this.cycles.contains(cycle))
				this.cycles = this.cycles + "," + cycle;
			else if (this.cycles.contains(cycle))
				this.cycles = this.cycles.replaceAll("," + cycle, "");
		}
	}

	/**
	 * Adds checked days in order from Monday to Sunday, so Monday and Friday give "1,5".
	 */
	public void setCycles() {
		if (mon.isChecked())
			setCycles("1");
		if (tue.isChecked())
			setCycles("2");
		if (wed.isChecked())
			setCycles("3");
		if (thu.isChecked())
			setCycles("4");
		if (fri.isChecked())
			setCycles("5");
		if (sat.isChecked())
			setCycles("6");
		if (sun.isChecked())
			setCycles("7");
	}

	public void setAllCheckBox(boolean what) {
		mon.setChecked(what);
		tue.setChecked(what);
		wed.setChecked(what);
		thu.setChecked(what);
		fri.setChecked(what);
		sat.setChecked(what);
		sun.setChecked(what);
	}

	public boolean compareTime(int hour1, int minute1, int hour2, int minute2) {
		// True only when the end is strictly later on the same day. 9:30 to 10:00 gives true,
		// 10:00 to 10:00 gives false, and 22:00 to 01:00 gives false because the hour drops.
		return (hour2 >= hour1 && !(hour1 == hour2 && minute1 >= minute2));
	}

	/**
	 * Expects "HH:mm" in columns 2 and 3. It throws when the id has no row, which onSetting relies
	 * on.
	 */
	public int[] getTimes(int id) {
		// This local cursor shadows the field. The finally block closes it even when parsing
		// throws. For "08:30", substring(0,2) gives 8 and substring(3) gives 30.
		Cursor mCursor = mTimesDB.select("time_id=" + id);
		try {
			mCursor.moveToNext();
			int[] times = new int[4];
			String str1 = mCursor.getString(2);
			String str2 = mCursor.getString(3);
			times[0] = Integer.parseInt(str1.substring(0, 2));
			times[1] = Integer.parseInt(str1.substring(3));
			times[2] = Integer.parseInt(str2.substring(0, 2));
			times[3] = Integer.parseInt(str2.substring(3));
			return times;
		} finally {
			mCursor.close();
		}
	}

	public void getWeeks(int id) {
		Cursor mCursor = mTimesDB.select("time_id=" + id);
		mCursor.moveToNext();
		// Column 4 holds the comma-joined days; "1,3,7" ticks Monday, Wednesday and Sunday.
		String[] str = mCursor.getString(4).split(",");
		int[] weeks = new int[str.length];
		if (str.length == 0) {
			str = new String[] { new Date().getDay() + "" };
		}
		for (int i = 0; i < str.length; i++) {
			weeks[i] = Integer.parseInt(str[i]);
			setCheckBox(weeks[i]);
		}
		mCursor.close();
	}

	/**
	 * setCheckBox
	 */
	private void setCheckBox(int id) {
		// Only ticks a box and never clears one; numbers outside 1 to 7 are ignored.
		switch (id) {
		case 1:
			mon.setChecked(true);
			break;
		case 2:
			tue.setChecked(true);
			break;
		case 3:
			wed.setChecked(true);
			break;
		case 4:
			thu.setChecked(true);
			break;
		case 5:
			fri.setChecked(true);
			break;
		case 6:
			sat.setChecked(true);
			break;
		case 7:
			sun.setChecked(true);
			break;
		}
	}

	/**
	 * A press on timeText with id setTimeTextView opens onSetting(0). Returning true consumes
	 * every touch event on the views it is attached to.
	 */
	View.OnTouchListener bgontouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == timeText) {
					switch (v.getId()) {
					case R.id.setTimeTextView:
						onSetting(0);
						break;
					}
				}
			}
			return true;
		}
	};
}
