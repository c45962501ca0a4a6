/*
 * Robolectric tests of the weekly timed mode. A mode's window is saved through SetTimeDB and
 * TimerSettings then runs; each active day should get a weekly repeating start alarm for SetAlarm
 * and an end alarm for EndService. The tests read the shadow AlarmManager, mode 5's row in
 * mode_table, and the ticker text of the app notification. Each test first builds a MainActivity,
 * then runs started services with Host.runStarted. The tests stop and restart the mode by tapping,
 * fire alarms by sending their PendingIntents, and check that a boot broadcast arms the alarms
 * again.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TimedModeTest {

	/** The request codes of the armed weekly alarms, start and end ones named apart. */
	static Set<String> alarms() {
		Set<String> codes = new TreeSet<String>();
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Any armed alarm whose interval is not seven times Strings.DAYTIME fails here, so
			// every caller also checks the repeat interval.
			assertEquals(7 * Strings.DAYTIME, alarm.getIntervalMs());
			// The key is the short class name followed by the request code, for example
			// ".SetAlarm10005". In a TreeSet the comparison ignores order, and two alarms with the
			// same key count as one.
			codes.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
					+ shadowOf(alarm.operation).getRequestCode());
		}
		return codes;
	}

	static int flag(int modeId, String column) {
		// getInt is called without moving the cursor, so this relies on SettingActivityTest.row
		// returning a cursor already placed on the matching row.
		Cursor c = SettingActivityTest.row("mode_table", "mode_id=" + modeId);
		return c.getInt(c.getColumnIndex(column));
	}

	@Test
	public void stopAndStartTheSeededWorkMode() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		new SetTimeDB(app, null, null, 1).update(5, "09:00", "18:00", "1,2,3,4,5,6,7");
		// The alarms are checked only after TimerSettings has run on the updated row.
		Host.runStarted(TimerSettings.class);
		Set<String> armed = new TreeSet<String>();
		for (int day = 1; day <= 7; day++) {
			// Example for day 1: the start code is 1*10000+5 = 10005 and the end code is 1*10000-5
			// = 9995. Day 7 gives 70005 and 69995, so the set expects 14 keys in all.
			armed.add(".SetAlarm" + (day * 10000 + 5));
			armed.add(".EndService" + (day * 10000 - 5));
		}
		assertEquals(armed, alarms());

		// The first tap is expected to stop mode 5. It should clear every alarm, set
		// mode_isrunning to 0 and switch the notice to "Normal".
		Host.tap(main, 4, 0);
		assertEquals(0, alarms().size());
		assertEquals(0, flag(5, "mode_isrunning"));
		assertEquals("Normal", notice());

		// The same tap is expected to restart the mode. The alarms come back only once
		// TimerSettings runs again.
		Host.tap(main, 4, 0);
		Host.runStarted(TimerSettings.class);
		assertEquals(1, flag(5, "mode_isrunning"));
		assertEquals(armed, alarms());
	}

	@Test
	public void aWindowUnderWayKeepsItsWeeklyTimes() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		// A window from 00:00 to 23:59 on every day is under way whenever the test runs. The test
		// checks that triggers still fall on those clock times and not on the current time.
		new SetTimeDB(app, null, null, 1).update(5, "00:00", "23:59", "1,2,3,4,5,6,7");
		Host.runStarted(TimerSettings.class);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Calendar at = Calendar.getInstance();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			at.setTimeInMillis(alarm.getTriggerAtMs());
			// Only a SetAlarm component counts as a start alarm; any other alarm is treated as an
			// end alarm.
			boolean start = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(SetAlarm.class.getName());
			// Hour and minute are joined without zero padding, so midnight reads "0:0", not
			// "00:00". Calendar uses the default time zone.
			assertEquals(start ? "0:0" : "23:59", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		}
	}

	static String notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(R.string.app_name).tickerText.toString();
	}

	/** Fires the first armed alarm that starts that service, as AlarmManager does, and runs it. */
	static <T extends Service> void fire(Class<T> service) throws Exception {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
				// send() lets Robolectric record the started service, which runHost.runStarted
				// then runs. If no alarm matches, the method returns without error, and the
				// caller's next assertion is what fails.
				alarm.operation.send();
				Host.runStarted(service);
				return;
			}
		}
	}

	@Test
	public void alarmsApplyTheTimedModeThenGoBack() throws Exception {
		OperaShare os = new OperaShare(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(MainActivity.class).setup();
		// No window is saved here, so this test relies on the mode 5 data already present in the
		// database.
		Host.runStarted(TimerSettings.class);

		fire(SetAlarm.class);
		// getValue returns 0 when the key is absent, so 0 here would mean that currentMode was
		// never written.
		assertEquals(5, os.getValue("currentMode", 0));
		assertEquals("Work", notice());

		// A sticky restart after the process was killed hands the service no intent.
		Robolectric.buildService(SetAlarm.class).create().get().onStartCommand(null, 0, 2);
		assertEquals(5, os.getValue("currentMode", 0));

		fire(EndService.class);
		// After the end alarm, currentMode is expected to be Integer.MAX_VALUE and handmodeid 1.
		assertEquals(Integer.MAX_VALUE, os.getValue("currentMode", 0));
		assertEquals(1, os.getValue("handmodeid", 0));
		assertEquals("Normal", notice());
	}

	@Test
	public void bootRearmsRunningModesAndAppliesTheManualOne() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		// This clears the services that the activity setup started, so the TimerSettings run below
		// can only come from the boot broadcast.
		shadowOf(app).clearStartedServices();
		assertEquals(0, alarms().size());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast reaches its receivers only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		Host.runStarted(TimerSettings.class);
		// alarms() merges duplicate keys, so this counts distinct class and request-code pairs.
		assertEquals(10, alarms().size());
		assertEquals("Normal", notice());
	}
}
