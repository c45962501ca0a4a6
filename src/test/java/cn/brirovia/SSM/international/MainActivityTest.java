/*
 * Checks the list seeded on first start and that a malformed query gives no cursor.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartSeedsFiveModesManualFirst() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.modelist);
		ListAdapter adapter = list.getAdapter();
		assertEquals(5, adapter.getCount());
		// Names longer than five characters are cut to five plus "...", and only the first row,
		// the manual mode in use, has its radio checked.
		String[] names = { "Norma...", "Meeti...", "Outdo...", "Busy", "Work" };
		for (int i = 0; i < 5; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.screenName)).getText().toString());
			assertEquals(i == 0, ((RadioButton) row.findViewById(R.id.main_rdb)).isChecked());
		}
		// Row 4 is the timed mode: its radio is hidden, its running box is ticked, and it shows
		// its window with day names.
		View timed = adapter.getView(4, null, list);
		assertEquals(View.GONE, timed.findViewById(R.id.main_rdb).getVisibility());
		assertTrue(((CheckBox) timed.findViewById(R.id.main_checkBox)).isChecked());
		assertEquals("09:00-18:00\nMon,Tue,Wed,Thu,Fri",
				((TextView) timed.findViewById(R.id.times)).getText().toString());
		// Manual rows keep the running checkbox out of sight.
		assertFalse(adapter.getView(0, null, list).findViewById(R.id.main_checkBox).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aQueryThatFailsGivesNoCursor() {
		// The where clause is incomplete, so the SQL fails and select returns null rather than
		// throwing.
		assertNull(Host.select("mode_table", "mode_id ="));
		assertNull(Host.select("times_table", "time_id ="));
	}
}
