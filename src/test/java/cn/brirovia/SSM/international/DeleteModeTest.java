/*
 * Tests deleting a mode from its row menu in the main list. After deletion the mode's row, its
 * time window and its widget slot are gone, mode 3 is back on the widget, and a widget update is
 * the last broadcast. withAddedMode builds that state and reloads the list. The three tests delete
 * a mode that is not in use, the manual mode in use, and a running timed mode followed by the
 * manual mode.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeleteModeTest {

	/** Seeds, adds mode 6 with a window, puts it in the widget in place of mode 3, and lists it. */
	static MainActivity withAddedMode(Application app) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		SetModeTest.addCinema(app);
		// The window is stored under the mode's id 6, so the delete can be seen to remove it too.
		new SetTimeDB(app, null, null, 1).insert(6, "20:00", "22:00", "6");
		ContentValues in = new ContentValues();
		in.put("mode_widget", 1);
		new ModeDB(app, null, null, 1).update(in, 6);
		ContentValues out = new ContentValues();
		out.put("mode_widget", 0);
		new ModeDB(app, null, null, 1).update(out, 3);
		// Pausing and resuming reloads the list so the new mode shows as row 4.
		main.pause().resume();
		return main.get();
	}

	static void assertDeleted(Application app) {
		assertEquals(0, Host.select("mode_table", "mode_id=6").getCount());
		assertEquals(0, Host.select("times_table", "time_id=6").getCount());
		assertEquals(1, TimedModeTest.flag(3, "mode_widget"));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("cn.brirovia.SSM.widgetupdate", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void deleteAnAddedModeAfterConfirming() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = withAddedMode(app);

		// Row 4 is mode 6, and item 2 of its menu asks to delete it; the positive button confirms.
		Host.tap(main, 4, 2);
		Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertDeleted(app);
		assertEquals(5, ((android.widget.ListView) main.findViewById(R.id.modelist)).getAdapter().getCount());
	}

	@Test
	public void deletingTheCurrentManualModeFallsBackToModeOne() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = withAddedMode(app);
		new OperaShare(app).putValue("handmodeid", 6);
		// Pause and resume pick up the changed handmodeid before the row is tapped.
		main.onPause();
		main.onResume();

		// With mode 6 in use, delete is item 1 of the same row's menu, one place earlier than in
		// the test above.
		Host.tap(main, 4, 1);
		Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertDeleted(app);
		assertEquals(1, new OperaShare(app).getValue("handmodeid", 0));
		assertEquals("Normal", TimedModeTest.notice());
	}

	@Test
	public void deletingARunningTimedModeThenTheManualModeLeavesNoAlarms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OperaShare os = new OperaShare(app);
		MainActivity main = withAddedMode(app);
		ContentValues timed = new ContentValues();
		// A mode_style of "false" makes mode 6 timed, and a second added mode, 7, becomes the
		// manual mode in use.
		timed.put("mode_style", "false");
		new ModeDB(app, null, null, 1).update(timed, 6);
		SetModeTest.addCinema(app);
		os.putValue("handmodeid", 7);
		// Earlier service starts are cleared so the timer run below handles only what the start
		// item queues.
		shadowOf(app).clearStartedServices();
		main.onPause();
		main.onResume();
		// Timed mode 6 is listed as row 6, after the manual modes. Item 0 starts it, and firing
		// its alarm makes it currentMode.
		Host.tap(main, 6, 0);
		Host.runStarted(TimerSettings.class);
		TimedModeTest.fire(SetAlarm.class);
		assertEquals(6, os.getValue("currentMode", 0));

		Host.tap(main, 6, 2);
		Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		Host.tap(main, 4, 1);
		Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		// Both deletions together must leave no alarms, no current timed mode (Integer.MAX_VALUE),
		// and mode 1 as the manual mode in use.
		assertEquals(0, TimedModeTest.alarms().size());
		assertEquals(Integer.MAX_VALUE, os.getValue("currentMode", 0));
		assertEquals(1, os.getValue("handmodeid", 0));
		assertEquals("Normal", TimedModeTest.notice());
	}
}
