/*
 * Tests applying and undoing a mode's device settings through Robolectric's audio, Wi-Fi and
 * system-settings shadows. addCinema stores a manual mode with its options on. The first test taps
 * it in the list and checks every setting it holds, plus the stored manual id, the notification
 * and the click sound. The second applies mode 5 directly, then checks that CancelMode puts back
 * the values that were set before it.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetModeTest {
	/**
	 * Media URIs set as the ringtone and the notification tone; the tests only check them for
	 * equality.
	 */
	static final String RING = "content://media/internal/audio/media/10";
	static final String NOTICE = "content://media/internal/audio/media/11";

	/** Adds a manual mode as the setting screen stores it: airplane, Wi-Fi, sound, vibrate, brightness 50%. */
	static void addCinema(Context context) {
		// The icon is stored as PNG bytes, the form ConvertDrawable produces.
		byte[] icon = new ConvertDrawable().getPicture(context.getResources().getDrawable(R.drawable.slt1));
		// The arguments follow ModeDB.insert's order; 3 and 2 come back below as the ring and
		// notification volumes, and "50%" as the brightness level.
		new ModeDB(context, null, null, 1).insert("Cinema", "true", icon, "true", null, "true", "true", "true",
				"true", RING, "Ring:42% Notification:28%", 3, 2, "50%", NOTICE, "true", 5, 0, 1);
	}

	@Test
	public void applyNowSetsWhatTheModeHolds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The device starts in the opposite state to what Cinema sets, so each check shows the
		// mode changed it; sound_play turns on the click sound checked at the end.
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		wifi.setWifiEnabled(false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sound_play", true).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		addCinema(app);
		// Pausing and resuming reloads the list so Cinema appears at row 4.
		main.pause().resume();

		// Item 0 of the row menu applies the mode.
		Host.tap(main.get(), 4, 0);

		assertEquals("1", Settings.System.getString(resolver, Settings.System.AIRPLANE_MODE_ON));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(RING, Settings.System.getString(resolver, Settings.System.RINGTONE));
		assertEquals(NOTICE, Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertTrue(wifi.isWifiEnabled());
		// Cinema took id 6, after the five seeded modes.
		assertEquals(6, new OperaShare(app).getValue("handmodeid", 0));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is keyed by the app_name id, and its ticker carries the mode name.
		assertEquals("Cinema", shadowOf(nm).getNotification(R.string.app_name).tickerText.toString());

		// Brightness is written by a separate activity, which the test must build itself; it
		// expects 127 for the stored 50%.
		Intent brightness = shadowOf(app).getNextStartedActivity();
		assertEquals(ThanseActivity.class.getName(), brightness.getComponent().getClassName());
		Robolectric.buildActivity(ThanseActivity.class, brightness).setup();
		assertEquals(127, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

		PlaySound sound = new PlaySound(app);
		sound.play();
		// The test reads soundPool directly so its shadow can report the click resource as played.
		assertTrue(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.ss));
	}

	@Test
	public void cancelModeRestoresWhatWasSavedBeforeTheMode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		Robolectric.buildActivity(MainActivity.class).setup();
		// These values differ from what mode 5 sets, so the restore below is visible.
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
		wifi.setWifiEnabled(true);
		Settings.System.putString(resolver, Settings.System.RINGTONE, RING);
		Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, NOTICE);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		// Mode 5 gets brightness on with the auto-level text, so the restore is exercised from the
		// auto path.
		ContentValues auto = new ContentValues();
		auto.put("mode_screen", "true");
		auto.put("mode_bgld", app.getString(R.string.set_light_auto));
		new ModeDB(app, null, null, 1).update(auto, 5);

		// Mode 5 is applied directly; the ringer turning normal and Wi-Fi turning off show it took
		// effect.
		new SetMode(app, 5).setMode();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		assertEquals(0, new OperaShare(app).getValue("notify_vibrate", -1));
		assertTrue(!wifi.isWifiEnabled());

		// CancelMode must restore the ringer, both volumes, Wi-Fi and both tones to the values set
		// before SetMode.
		new CancelMode(app, 5).setMode();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertTrue(wifi.isWifiEnabled());
		assertEquals(RING, Settings.System.getString(resolver, Settings.System.RINGTONE));
		assertEquals(NOTICE, Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
		Robolectric.buildActivity(ThanseActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		// Brightness is compared with the original 200 within a delta of 26 rather than exactly.
		assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS), 26);
	}
}
