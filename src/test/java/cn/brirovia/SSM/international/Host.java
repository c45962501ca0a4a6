package cn.brirovia.SSM.international;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the parts of the user and of Android that Robolectric leaves to the test. */
final class Host {

	/** Taps a main-screen row, then an item of the dialog it opens. */
	static void tap(MainActivity activity, int position, int item) {
		ListView list = (ListView) activity.findViewById(R.id.modelist);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ListView items = (ListView) shadowOf(dialog()).getView();
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		idle();
	}

	/** Presses a view with a finger, as the setting rows take it. */
	static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The dialog on top, its own view when it has one. */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of MODE.db's mode_table or TIMES.db's times_table that match. */
	static Cursor select(String table, String where) {
		Application app = RuntimeEnvironment.getApplication();
		return table.equals("mode_table") ? new ModeDB(app, null, null, 1).select(where)
				: new SetTimeDB(app, null, null, 1).select(where);
	}

	/** Runs the services of that class that the app has started so far; the others are dropped. */
	static <T extends Service> void runStarted(Class<T> service) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
			}
		}
	}
}
