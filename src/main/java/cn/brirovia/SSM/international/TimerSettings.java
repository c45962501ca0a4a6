/*
 * Schedules weekly alarms for stored time ranges. onStart loads the rows for the "id" extra, or
 * all rows when there are no extras. It skips entries whose mode row has mode_isrunning 0 or whose
 * cycle is empty, and turns the rest into Times. handleTimer works out the next start and end
 * instants for each weekday of each entry, and setAlarm registers repeating RTC_WAKEUP alarms that
 * start SetAlarm and EndService. The service stops itself after one pass.
 */
package cn.brirovia.SSM.international;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimerSettings extends Service {
	List<Times> cycles;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Cursor cursor;
		Bundle bundle = intent.getExtras();
		SetTimeDB timedb = new SetTimeDB(this, null, null, 1);
		ModeDB md = new ModeDB(this, null, null, 1);
		if (bundle != null) {
			int id = bundle.getInt("id");
			cursor = timedb.select("time_id=" + id);
		} else
			cursor = timedb.select();
		cycles = new ArrayList<Times>();
		if (cursor.getCount() == 0) {
			cursor.close();
			stopSelf();
			return;
		}
		while (cursor.moveToNext()) {
			String cycle = cursor.getString(cursor
					.getColumnIndex("time_cycle"));
			int myId = cursor.getInt(cursor.getColumnIndex("time_id"));
			// The mode row is found by using the entry's time_id as mode_id.
			Cursor mCursor = md.select("mode_id=" + myId);
			mCursor.moveToNext();
			int isRunning = mCursor.getInt(mCursor
					.getColumnIndex("mode_isrunning"));
			if (isRunning == 0) {
				mCursor.close();
				continue;
			}
			if (!cycle.equals("")) {
				String time_start = cursor.getString(cursor
						.getColumnIndex("time_start"));
				String time_end = cursor.getString(cursor
						.getColumnIndex("time_end"));
				Times times = new Times(cycle, time_start, time_end, myId);
				cycles.add(times);
			}
			mCursor.close();
		}
		cursor.close();
		handleTimer(cycles);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void handleTimer(List<Times> times) {
		int day = 0;
		Date date = new Date();
		// Maps Sunday's 0 to 7 so that days compare with the stored 1-to-7 numbers.
		day = date.getDay();
		if (day == 0) {
			day = 7;
		}
		for (Times time : times) {
			handleCycles(time, day);
		}
	}

	private void handleCycles(Times times, int day) {
		int[] cycles = times.cycle;
		long time = System.currentTimeMillis();
		Date date = new Date();
		int hour = date.getHours();
		int minute = date.getMinutes();
		// Milliseconds since midnight at minute precision. At 14:30:20, daylong is 52,200,000, so
		// time becomes midnight plus 20 seconds; the leftover seconds are cleared later.
		long daylong = hour * 60 * 60 * 1000 + minute * 60 * 1000;
		time = time - daylong;

		for (int i = 0; i < cycles.length; i++) {
			long start = 0, end = 0;
			// A later weekday this week: at day 2 with cycle 5, the offset is 3 days.
			if (cycles[i] > day) {
				start = times.start + ((cycles[i] - day) * Strings.DAYTIME)
						+ time;
				end = times.end + ((cycles[i] - day) * Strings.DAYTIME)
						+ time;
			} else if (cycles[i] < day) {
				// An earlier weekday wraps into next week: at day 5 with cycle 2, the offset is
				// 7-5+2 = 4 days.
				start = times.start
						+ ((7 - day + cycles[i]) * Strings.DAYTIME) + time;
				end = times.end
						+ ((7 - day + cycles[i]) * Strings.DAYTIME) + time;
			} else {
				// Today: not yet started means today, ended (or ending this minute) means one week
				// on, and in progress keeps today's start, which is past, so it fires at once and
				// then weekly at that time.
				if (times.start > daylong) {
					start = times.start + time;
					end = times.end + time;
				} else if (times.end <= daylong) {
					start = Strings.WEEKCYCLE + times.start + time;
					end = Strings.WEEKCYCLE + times.end + time;
				} else if ((times.start < daylong && times.end > daylong)
						|| times.start == daylong) {
					start = times.start + time;
					end = times.end + time;
				}
			}
			// Clears the end's seconds so the end alarm lands on a whole minute.
			date.setTime(end);
			date.setSeconds(0);
			end = date.getTime();
			setAlarm(start, end, times.dbId, cycles[i]);
		}
	}

	/**
	 * 启动服务的方法
	 */
	public void setAlarm(long start, long end, int id, int week) {
		// If start falls in the current minute, the alarm fires one second from now; otherwise it
		// fires at start with seconds cleared.
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		date.setSeconds(0);
		time = date.getTime();
		date.setTime(start);
		date.setSeconds(0);
		if (time == date.getTime())
			time = System.currentTimeMillis() + 1000;
		else
			time = date.getTime();
		System.out.println(new Date(time) + "-" + new Date(end));
		// Start and end alarms get request codes week*10000+id and week*10000-id, giving each
		// weekday/entry pair its own PendingIntent. For week 3 and id 12, these are 30012 and
		// 29988.
		int resCode = week * 10000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(TimerSettings.this, SetAlarm.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent
				.getService(TimerSettings.this, resCode + id, intent, 0);
		// Each alarm repeats weekly.
		am.setRepeating(AlarmManager.RTC_WAKEUP, time, Strings.WEEKCYCLE,
				pendingIntent);
		AlarmManager endAm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent endIntent = new Intent(TimerSettings.this, EndService.class);
		Bundle endBundle = new Bundle();
		endBundle.putInt("id", id);
		endIntent.putExtras(endBundle);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending end intent, while the
		// start intent above uses flags 0.
		PendingIntent endPending = PendingIntent.getService(this, resCode - id,
				endIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		endAm.setRepeating(AlarmManager.RTC_WAKEUP, end, Strings.WEEKCYCLE, endPending);
	}
}
