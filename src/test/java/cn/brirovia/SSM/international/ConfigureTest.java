/*
 * Tests the settings screen that the main menu opens: the notify switch, the row that turns
 * everything off, and the dialog that picks which modes sit on the widget. click() builds a real
 * row view so performItemClick reaches the list's listener. It then drains the main looper so
 * posted work and dialogs exist before the assertions.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

	static void click(ListView list, int position) {
		// getView(position, null, list) gives a fresh row, and the position doubles as the item
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Host.idle();
	}

	@Test
	public void settingsTurnNotifyAndSwitchAllAndPickWidgetModes() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		OperaShare os = new OperaShare(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the timer service queued at startup, so the later check that no alarms remain also
		// covers alarms it set.
		Host.runStarted(TimerSettings.class);
		SetModeTest.addCinema(app);
		// MENU_ADD on the main screen starts Configure, as the next started activity shows.
		shadowOf(main).clickMenuItem(MainActivity.MENU_ADD);
		Intent intent = shadowOf(main).getNextStartedActivity();
		Configure configure = Robolectric.buildActivity(Configure.class, intent).setup().get();
		ListView settings = configure.getListView();

		// Row 0 is the notify switch: the first click removes the notification, and the second
		// brings back the current mode's one, here Normal.
		click(settings, 0);
		assertEquals(0, shadowOf(nm).size());
		click(settings, 0);
		assertEquals("Normal", TimedModeTest.notice());

		// Row 3 opens the widget picker; with six modes only the first five start ticked, one per
		// widget slot.
		click(settings, 3);
		AlertDialog dialog = Host.dialog();
		ListView modes = (ListView) dialog.findViewById(R.id.lsitview);
		for (int i = 0; i < 6; i++) {
			CheckBox box = (CheckBox) modes.getAdapter().getView(i, null, modes).findViewById(R.id.list_checkbox);
			assertEquals(i < 5, box.isChecked());
		}
		// A sixth pick is refused with the widgetfull toast. Unticking mode 1 first makes room, so
		// saving stores mode 1 out and mode 6 in.
		click(modes, 5);
		assertEquals(configure.getString(R.string.widgetfull), ShadowToast.getTextOfLatestToast());
		click(modes, 0);
		click(modes, 5);
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, TimedModeTest.flag(1, "mode_widget"));
		assertEquals(1, TimedModeTest.flag(6, "mode_widget"));
		assertEquals("cn.brirovia.SSM.widgetupdate", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

		// Marks mode 5 as the current timed mode so the next row has something to stop.
		os.putValue("currentMode", 5);
		// Row 2 turns everything off: no manual mode (0), currentMode back to Integer.MAX_VALUE,
		// mode 5 stopped, no alarms, no notification, and the notify row disabled.
		click(settings, 2);
		assertEquals(0, os.getValue("handmodeid", -1));
		assertEquals(Integer.MAX_VALUE, os.getValue("currentMode", -1));
		assertEquals(0, TimedModeTest.flag(5, "mode_isrunning"));
		assertEquals(0, TimedModeTest.alarms().size());
		assertEquals(0, shadowOf(nm).size());
		assertTrue(!configure.findPreference("notify").isEnabled());
	}

	@Test
	public void widgetPickerCountsAPickBelowTheFirstScreen() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Adds modes 6 to 8. The swap below then puts mode 8, the last row of the picker, among
		// the five picks in place of mode 5.
		for (int i = 0; i < 3; i++) {
			SetModeTest.addCinema(app);
		}
		ContentValues out = new ContentValues();
		out.put("mode_widget", 0);
		new ModeDB(app, null, null, 1).update(out, 5);
		ContentValues in = new ContentValues();
		in.put("mode_widget", 1);
		new ModeDB(app, null, null, 1).update(in, 8);
		shadowOf(main).clickMenuItem(MainActivity.MENU_ADD);
		Configure configure = Robolectric.buildActivity(Configure.class, shadowOf(main).getNextStartedActivity()).setup().get();
		click(configure.getListView(), 3);

		AlertDialog dialog = Host.dialog();
		// Row 5 is mode 6; the pick is refused because the count includes mode 8 further down, so
		// exactly five modes stay on the widget after saving.
		click((ListView) dialog.findViewById(R.id.lsitview), 5);
		assertEquals(configure.getString(R.string.widgetfull), ShadowToast.getTextOfLatestToast());
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, Host.select("mode_table", "mode_widget=1").getCount());
	}

	@Test
	public void widgetPickerWithNoModesStillCloses() {
		// No main activity is built here, so no modes are seeded, yet pressing OK on the empty
		// picker must still broadcast the widget update.
		Configure configure = Robolectric.buildActivity(Configure.class).setup().get();
		click(configure.getListView(), 3);
		Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		List<Intent> sent = shadowOf(configure.getApplication()).getBroadcastIntents();
		assertEquals(Strings.WIDGETUPDATE, sent.get(sent.size() - 1).getAction());
	}
}
