/*
 * Tests the mode setting screen: adding a manual mode and a timed mode, editing the manual mode in
 * use, the time-window dialog's checks, and the brightness dialog. open() builds the screen from
 * the last activity the main screen started, and back() leaves it with the back key, after which
 * the tests expect the mode to be saved. row() reads the first matching database row, and window()
 * fills the window dialog. Setting rows are changed with Host.touch rather than clicks.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Opens the setting screen the way the main screen does: add button, or a row's edit item. */
	static SettingActivity open(MainActivity main) {
		// Whether the add button or a row's edit item started the screen, its intent is the last
		// activity the main screen started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	static void back(SettingActivity setting) {
		// Only a key-down event is sent, and the screen must be finishing after it.
		setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(setting.isFinishing());
	}

	static Cursor row(String table, String where) {
		Cursor c = Host.select(table, where);
		// Fails the test instead of handing back an empty cursor when no row matches.
		assertTrue(c.moveToFirst());
		return c;
	}

	static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	/** Sets the window dialog's pickers and weekday boxes, then presses OK. */
	static void window(int h1, int m1, int h2, int m2, int... days) {
		AlertDialog dialog = Host.dialog();
		TimePicker start = (TimePicker) dialog.findViewById(R.id.DigitalClock01);
		TimePicker end = (TimePicker) dialog.findViewById(R.id.DigitalClock02);
		start.setCurrentHour(h1);
		start.setCurrentMinute(m1);
		end.setCurrentHour(h2);
		end.setCurrentMinute(m2);
		// Days index this array from 1, Monday first, matching the stored "1,2,3,4,5" shown as Mon
		// to Fri; a day outside 1 to 7 throws.
		int[] boxes = { R.id.mon, R.id.tue, R.id.wed, R.id.sur, R.id.fri, R.id.sat, R.id.sun };
		// Every box is cleared first so only the given days end up ticked, and passing no days
		// leaves all of them clear.
		for (int box : boxes) {
			((CheckBox) dialog.findViewById(box)).setChecked(false);
		}
		for (int day : days) {
			((CheckBox) dialog.findViewById(boxes[day - 1])).setChecked(true);
		}
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void addAManualMode() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The insert button opens the setting screen for a new mode.
		main.findViewById(R.id.insert).performClick();
		SettingActivity setting = open(main);

		Host.touch(setting.findViewById(R.id.bg2));
		AlertDialog name = Host.dialog();
		((EditText) name.findViewById(R.id.MName)).setText("Cinema");
		// bg2 opened the name dialog; pic3 picks the icon that is stored as iconid 3.
		name.findViewById(R.id.pic3).performClick();
		Host.press(name, DialogInterface.BUTTON_POSITIVE);
		// Touching a row toggles it: airplane and sound are turned on here, while Wi-Fi stays off,
		// as mode_wireless shows.
		Host.touch(setting.findViewById(R.id.flyModeState));
		Host.touch(setting.findViewById(R.id.soundModeState));
		Host.touch(setting.findViewById(R.id.volumMode));
		AlertDialog volume = Host.dialog();
		((SeekBar) volume.findViewById(R.id.calling_ring_volume)).setProgress(3);
		((SeekBar) volume.findViewById(R.id.dialog_ring_volume)).setProgress(2);
		// The seek bar progress values 3 and 2 are what volume_ring and volume_notify hold after
		// saving.
		Host.press(volume, DialogInterface.BUTTON_POSITIVE);
		back(setting);

		Cursor c = row("mode_table", "mode_name='Cinema'");
		assertEquals(6, c.getInt(c.getColumnIndex("mode_id")));
		assertEquals("true", text(c, "mode_style"));
		assertEquals("true", text(c, "mode_flystyle"));
		assertEquals("false", text(c, "mode_wireless"));
		assertEquals("true", text(c, "mode_sound"));
		assertEquals(3, c.getInt(c.getColumnIndex("volume_ring")));
		assertEquals(2, c.getInt(c.getColumnIndex("volume_notify")));
		assertEquals(3, c.getInt(c.getColumnIndex("iconid")));
		// mode_volum stores the same summary text the screen shows.
		assertEquals(((TextView) setting.findViewById(R.id.volumModeStatePresent)).getText(), text(c, "mode_volum"));
	}

	@Test
	public void addATimedModeWithItsWindowAndStartIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.insert).performClick();
		SettingActivity setting = open(main);

		// bgStyle opens the type list; item 1 makes the mode timed, stored as mode_style "false".
		Host.touch(setting.findViewById(R.id.bgStyle));
		ListView types = Host.dialog().getListView();
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		Host.touch(setting.findViewById(R.id.timeSet));
		// Sets a window of 08:00 to 10:30 on days 1, 3 and 5, stored as "1,3,5".
		window(8, 0, 10, 30, 1, 3, 5);
		// bg1 ticks the start box, so the mode is saved as running.
		Host.touch(setting.findViewById(R.id.bg1));
		// Earlier service starts are cleared so the timer run after saving handles only what the
		// save queued.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		back(setting);

		Cursor mode = row("mode_table", "mode_id=6");
		assertEquals("false", text(mode, "mode_style"));
		assertEquals(1, mode.getInt(mode.getColumnIndex("mode_isrunning")));
		Cursor window = row("times_table", "time_id=6");
		assertEquals("08:00", text(window, "time_start"));
		assertEquals("10:30", text(window, "time_end"));
		assertEquals("1,3,5", text(window, "time_cycle"));
		Host.runStarted(TimerSettings.class);
		assertEquals(6, TimedModeTest.alarms().size());
	}

	@Test
	public void editTheManualModeStoresAndReappliesIt() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 0 is Normal, the manual mode in use, and item 0 of its menu opens it for editing.
		Host.tap(main, 0, 0);
		SettingActivity setting = open(main);
		assertEquals("Normal", ((TextView) setting.findViewById(R.id.modeName)).getText().toString());
		assertTrue(((CheckBox) setting.findViewById(R.id.WiFiModeStateCheckbox)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.soundModeStateCheckbox)).isChecked());

		// Unticks Wi-Fi; on leaving, the mode is saved and, as it is in use, applied again, which
		// turns Wi-Fi off and keeps the Normal notification.
		Host.touch(setting.findViewById(R.id.WiFiModeState));
		back(setting);

		assertEquals("false", text(row("mode_table", "mode_id=1"), "mode_wireless"));
		assertTrue(!((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).isWifiEnabled());
		assertEquals("Normal", TimedModeTest.notice());
	}

	@Test
	public void windowDialogRefusesAnEndNotAfterTheStartAndNoWeekday() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.tap(main, 4, 1);
		SettingActivity setting = open(main);

		Host.touch(setting.findViewById(R.id.timeSet));
		// The same start and end time on day 6 is refused with the wrong_time toast.
		window(10, 0, 10, 0, 6);
		assertEquals(setting.getString(R.string.wrong_time), ShadowToast.getTextOfLatestToast());
		Host.touch(setting.findViewById(R.id.timeSet));
		// No weekday ticked is refused as well: the stored window stays 09:00 to 18:00 on days 1
		// to 5.
		window(10, 0, 12, 0);
		Cursor c = row("times_table", "time_id=5");
		assertEquals("09:00-18:00 1,2,3,4,5", text(c, "time_start") + "-" + text(c, "time_end") + " " + text(c, "time_cycle"));

		Host.touch(setting.findViewById(R.id.timeSet));
		// A valid window replaces the stored one and shows the upd_success toast.
		window(10, 0, 12, 0, 6, 7);
		c = row("times_table", "time_id=5");
		assertEquals("10:00-12:00 6,7", text(c, "time_start") + "-" + text(c, "time_end") + " " + text(c, "time_cycle"));
		assertEquals(setting.getString(R.string.upd_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brightnessDialogKeepsAutoOnCancelAndTakesALevelAfterUntickingAuto() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.insert).performClick();
		SettingActivity setting = open(main);
		// The checkbox's right edge must fall within the window width, so the box isn't pushed off
		// screen.
		int[] where = new int[2];
		setting.findViewById(R.id.ScreenModeStateCheckbox).getLocationInWindow(where);
		assertTrue(where[0] + setting.findViewById(R.id.ScreenModeStateCheckbox).getWidth()
				<= setting.getWindow().getDecorView().getWidth());
		TextView level = (TextView) setting.findViewById(R.id.LDModeStatePresent);

		// bgscreen turns brightness on; cancelling the level dialog keeps the auto text.
		Host.touch(setting.findViewById(R.id.bgscreen));
		Host.touch(setting.findViewById(R.id.bgLD));
		Host.press(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(setting.getString(R.string.set_light_auto), level.getText().toString());
		Host.touch(setting.findViewById(R.id.bgLD));
		// Unticking auto and setting progress 6 gives "60%", saved as mode_bgld "60%" and
		// mode_leds 6.
		AlertDialog dialog = Host.dialog();
		((CheckBox) dialog.findViewById(R.id.zd_LD_Checkbox)).setChecked(false);
		((SeekBar) dialog.findViewById(R.id.LD_volume)).setProgress(6);
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("60%", level.getText().toString());
		back(setting);

		Cursor c = row("mode_table", "mode_id=6");
		assertEquals("60%", text(c, "mode_bgld"));
		assertEquals(6, c.getInt(c.getColumnIndex("mode_leds")));
	}
}
