/*
 * Drives the home-screen widget through Robolectric's widget manager. Each test places a widget
 * and runs the queued widget service by hand so the views are filled. It then clicks buttons and
 * reads which drawable resource each of the five image slots was built from. The first test uses
 * the seeded picks; the second changes picks and icons in the database first and checks that the
 * slots follow.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {
	/**
	 * Button ids in the order the widget shows them; shown() returns its results in this order.
	 */
	static final int[] SLOTS = { R.id.mode_widget1, R.id.mode_widget2, R.id.mode_widget3, R.id.mode_widget4, R.id.mode_widget5 };

	/** The drawables the five buttons show. */
	static int[] shown(View widget) {
		int[] images = new int[5];
		for (int i = 0; i < 5; i++) {
			// getCreatedFromResId gives the resource the image was inflated from, so results
			// compare directly with R.drawable ids.
			images[i] = shadowOf(((ImageView) widget.findViewById(SLOTS[i])).getDrawable()).getCreatedFromResId();
		}
		return images;
	}

	@Test
	public void placedWidgetAppliesAndTogglesModesFromItsButtons() {
		Application app = RuntimeEnvironment.getApplication();
		OperaShare os = new OperaShare(app);
		// Starting the main activity first seeds the modes the widget reads.
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
		int id = launcher.createWidget(AppWidget.class, R.layout.widgets);
		// The slots stay empty until the widget service the app started is run here.
		Host.runStarted(WidgetService.class);
		View widget = launcher.getViewFor(id);
		assertEquals(Arrays.toString(new int[] { R.drawable.widget09, R.drawable.widget05, R.drawable.widget03,
				R.drawable.widget01, R.drawable.widget_time }), Arrays.toString(shown(widget)));

		// A click only queues a service start, so it takes effect at the next runStarted. After
		// that, the manual mode is 2 and the first two slots both change icons.
		widget.findViewById(R.id.mode_widget2).performClick();
		Host.runStarted(WidgetService.class);
		assertEquals(2, os.getValue("handmodeid", 0));
		assertEquals("Meeting", TimedModeTest.notice());
		assertEquals(R.drawable.widget02, shown(widget)[0]);
		assertEquals(R.drawable.widget12, shown(widget)[1]);

		widget.findViewById(R.id.mode_widget5).performClick();
		Host.runStarted(WidgetService.class);
		// In this layout the fifth slot is the timer button; pressing it leaves mode 5 not
		// running.
		assertEquals(0, TimedModeTest.flag(5, "mode_isrunning"));
		assertEquals(R.drawable.widget_time1, shown(widget)[4]);

		ContentValues icon = new ContentValues();
		icon.put("iconid", 7);
		// The icon of mode 2 is changed straight in the database, so the widget sees it only
		// through the update broadcast below.
		new ModeDB(app, null, null, 1).update(icon, 2);
		app.sendBroadcast(new Intent("cn.brirovia.SSM.widgetupdate"));
		// Idling delivers the broadcast, and the slots are refreshed only after the service run
		// that follows.
		Host.idle();
		Host.runStarted(WidgetService.class);
		assertEquals(R.drawable.widget08, shown(widget)[1]);
	}

	@Test
	public void widgetShowsAndPressesThePickedModesInOrder() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the timer service queued at startup now, because the later runStarted calls for the
		// widget service drop it unrun.
		Host.runStarted(TimerSettings.class);
		SetModeTest.addCinema(app);
		SetModeTest.addCinema(app);
		ModeDB db = new ModeDB(app, null, null, 1);
		// Each row is {mode id, mode_widget, iconid}. Modes 2 and 4 leave the widget, and added
		// modes 6 and 7 join it with icons 6 and 4.
		int[][] flagAndIcon = { { 2, 0, 2 }, { 4, 0, 7 }, { 6, 1, 6 }, { 7, 1, 4 } };
		for (int[] row : flagAndIcon) {
			ContentValues values = new ContentValues();
			values.put("mode_widget", row[1]);
			values.put("iconid", row[2]);
			db.update(values, row[0]);
		}
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
		View widget = launcher.getViewFor(launcher.createWidget(AppWidget.class, R.layout.widgets));
		Host.runStarted(WidgetService.class);
		// The slots follow mode id order 1, 3, 5, 6, 7, so timed mode 5 and its timer icon land in
		// the third slot.
		assertEquals(Arrays.toString(new int[] { R.drawable.widget09, R.drawable.widget03, R.drawable.widget_time,
				R.drawable.widget06, R.drawable.widget04 }), Arrays.toString(shown(widget)));

		// The fourth slot is mode 6; applying it makes it the manual mode and changes only its
		// icon and the first slot's.
		widget.findViewById(R.id.mode_widget4).performClick();
		Host.runStarted(WidgetService.class);
		assertEquals(6, new OperaShare(app).getValue("handmodeid", 0));
		assertEquals(Arrays.toString(new int[] { R.drawable.widget02, R.drawable.widget03, R.drawable.widget_time,
				R.drawable.widget_13, R.drawable.widget04 }), Arrays.toString(shown(widget)));

		// The third slot is now the timer button, so pressing it stops mode 5 and leaves no alarms
		// at all.
		widget.findViewById(R.id.mode_widget3).performClick();
		Host.runStarted(WidgetService.class);
		assertEquals(0, TimedModeTest.flag(5, "mode_isrunning"));
		assertEquals(0, TimedModeTest.alarms().size());
		assertEquals(R.drawable.widget_time1, shown(widget)[2]);
	}
}
