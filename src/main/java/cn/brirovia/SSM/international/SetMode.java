/*
 * Applies one stored mode's sound, screen and radio settings to the device, unless the shared
 * "switchAll" preference is true. Each setMode call opens ModeDB, reads the row whose mode_id
 * equals modeId, and passes its columns one at a time to a single FlyMode: airplane flag, vibrate
 * and sound flags, volumes and tones, brightness, then Wi-Fi. Before brightness is touched, the
 * current brightness mode, and in manual mode the current level, are recorded in OperaShare unless
 * bl is set. After the cursor and database are closed, two further preferences decide whether a
 * notification with the mode name is posted and whether a sound plays.
 */
package cn.brirovia.SSM.international;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Settings;

import cn.brirovia.SSM.utils.FlyMode;

/**
 * Both setMode methods are synchronized on this instance, so concurrent calls on one SetMode
 * object run one after another.
 */
public class SetMode implements ModeConfigure {
	int modeId;
	Context context;
	/**
	 * When true, the OperaShare brightness writes are skipped, and the same value is copied onto
	 * FlyMode before its first call; it starts false.
	 */
	boolean bl=false;

	public SetMode(Context context, int modeId) {
		this.context=context;
		this.modeId = modeId;
	}

	@Override
	public synchronized void setMode() {
		boolean sw = PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("switchAll", false);
		// A true switchAll makes the whole call do nothing; Switchs.turnON writes false back.
		if (!sw) {

			new OperaShare(context);

			SetTimeDB sd = new SetTimeDB(context, SetTimeDB.DATABASE_NAME, null,
					SetTimeDB.DATABASE_VERSION);
			Cursor tcursor = sd.select(SetTimeDB.TIME_COUNT_ID + "=" + modeId);

			tcursor.moveToNext();
			tcursor.close();
			sd.close();

			ModeDB modedb = new ModeDB(context, null, null, 0);
			Cursor cursor = modedb.select("mode_id" + "="
					+ modeId);
			// On an empty result moveToNext returns false and the getString below throws, which is
			// what sends control into the fallback.
			cursor.moveToNext();
			// 模式名称
			String modeName = null;
			try {
				modeName = cursor.getString(cursor
						.getColumnIndex("mode_name"));
			} catch (Exception e) {
				// 找不到该模式时退回到 id 为 1 的模式
				cursor.close();
				// The fallback keeps the mode 1 row in cursor, so every later column read also
				// comes from mode 1; if mode 1 is missing too, this getString throws out of
				// setMode.
				cursor = modedb.select("mode_id" + "="
						+ 1);
				cursor.moveToNext();
				modeName=cursor.getString(cursor
						.getColumnIndex("mode_name"));
			}

			// 飞行模式设置
			boolean isFly = false;
			try {
				// Flags are stored as text, and Boolean.parseBoolean gives true only for "true" in
				// any letter case, so null or any other text counts as false.
				isFly = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_flystyle")));
				
			} catch (Exception e) {

				e.printStackTrace();
			}

			FlyMode fm = new FlyMode(context);
			// The flag is copied onto FlyMode first, and putValue, getRingMode and adj all run
			// before any value from the row is applied.
			fm.bl=bl;
			fm.putValue();
			fm.getRingMode();
			fm.adj();

			if (isFly) {
				fm.turnOn();
			} else {
				fm.turnOff();
			}
			boolean ledcondition = false;
			boolean isVibrate = false;

			try {
				isVibrate = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_shock")));
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean mode_sound = false;
			try {
				mode_sound = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_sound")));
			} catch (Exception e) {

				e.printStackTrace();
			}
			// setVibrate gets both flags in one call and runs whether or not sound is on.
			fm.setVibrate(mode_sound, isVibrate);

			// Volumes, ringtone and notification tone are read and applied only when mode_sound
			// parses as true.
			if (mode_sound) {
				int ringVolume = cursor.getInt(cursor
						.getColumnIndex("volume_ring"));
				int notifyVolume = cursor.getInt(cursor
						.getColumnIndex("volume_notify"));
				// 设置音量
				fm.adjustVolume(ringVolume, notifyVolume);
				// 设置铃声和通知音
				try {
					// Each tone has its own try, so a failure reading or setting the ringtone does
					// not stop the notification tone from being set.
					String ringUri = cursor.getString(cursor
							.getColumnIndex("mode_calling"));
					fm.setRingtone(ringUri);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String notifyUri = cursor.getString(cursor
							.getColumnIndex("mode_notice"));
					fm.setNotifyMusic(notifyUri);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			try {
				ledcondition = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_screen")));
			} catch (Exception e) {

				e.printStackTrace();
			}

			// 记录上次亮度配置

			ContentResolver resolver = context.getContentResolver();
			// 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC, kept when the system setting cannot be found.
			int brightnessMode = 1;
			try {
				brightnessMode = Settings.System
						.getInt(resolver,
								Settings.System.SCREEN_BRIGHTNESS_MODE);

			} catch (Settings.SettingNotFoundException e) {

				e.printStackTrace();
			}
			// Records the brightness mode in effect before this mode changes anything, under the
			// CURRENTLED key.
			if(!bl)new OperaShare(context).putValue(Strings.CURRENTLED, brightnessMode);

			if(!bl)new OperaShare(context).putValue(Strings.CURRENTLED, brightnessMode);
			if (ledcondition) {

				// Only in manual mode (0) is the current level recorded as well; a level of 128
				// gives 1280 / 255 = 5 with integer division, and 255 gives 10.
				if (brightnessMode == 0) {
					try {
						// Saved in the tenths (0-10) that CancelMode hands to ThanseActivity.
						int brightness = Settings.System.getInt(resolver,
								Settings.System.SCREEN_BRIGHTNESS);
						if(!bl)new OperaShare(context).putValue(Strings.BRIGHTNESS, brightness * 10 / 255);
					} catch (Settings.SettingNotFoundException e) {

						e.printStackTrace();
					}

				}

				String bgtype = cursor.getString(cursor
						.getColumnIndex("mode_bgld"));
				int leds = cursor.getInt(cursor
						.getColumnIndex("mode_leds"));
				boolean autoLed = false;
				// The stored text is compared with set_light_auto as resolved in the current
				// locale, so whether a row counts as automatic depends on that text.
				if (bgtype.equals(context.getString(R.string.set_light_auto))) {
					autoLed = true;
				} else {
					autoLed = false;
				}

				fm.setAutoLed(autoLed, leds);

			}

			boolean isWifi = false;
			try {
				isWifi = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_wireless")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			fm.setWifi(isWifi);

			// modeName was read earlier, so it stays usable for the notification after the cursor
			// is closed.
			cursor.close();
			modedb.close();
			// notify defaults to true and PLAYSOUND to false, so with nothing stored a
			// notification appears and no sound plays.
			boolean notify = PreferenceManager.getDefaultSharedPreferences(
					context).getBoolean("notify", true);
			boolean soundPlay=PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Strings.PLAYSOUND, false);
			if (notify)
				new ShowNotify(context).show(modeName);
			if(soundPlay)
				new PlaySound(context).play();
		}
	}

	/**
	 * Runs the same steps as setMode(), but a modeId with no row is not replaced by mode 1:
	 * getString on the empty cursor throws and the call ends before FlyMode is created.
	 */
	public synchronized void setMode(int xx) {
		System.out.println("set mode 2");
		boolean sw = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("switchAll", false);
		if (!sw) {
			new OperaShare(context);

			SetTimeDB sd = new SetTimeDB(context, SetTimeDB.DATABASE_NAME, null,
					SetTimeDB.DATABASE_VERSION);
			Cursor tcursor = sd.select(SetTimeDB.TIME_COUNT_ID + "=" + modeId);

			tcursor.moveToNext();
			tcursor.close();
			sd.close();

			ModeDB modedb = new ModeDB(context, null, null, 0);
			Cursor cursor = modedb.select("mode_id" + "="
					+ modeId);
			cursor.moveToNext();
			// 模式名称
			String modeName = null;

			modeName = cursor.getString(cursor
					.getColumnIndex("mode_name"));
			// 飞行模式设置
			boolean isFly = false;
			try {
				isFly = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_flystyle")));
			} catch (Exception e) {

				e.printStackTrace();
			}

			FlyMode fm = new FlyMode(context);
			
			fm.bl=bl;
			fm.putValue();
			fm.getRingMode();
			fm.adj();

			if (isFly) {
				fm.turnOn();
			} else {
				fm.turnOff();
			}

			boolean ledcondition = false;
			boolean isVibrate = false;

			try {
				isVibrate = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_shock")));
			} catch (Exception e) {
			
				e.printStackTrace();
			}

			boolean mode_sound = false;
			try {
				mode_sound = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_sound")));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			fm.setVibrate(mode_sound, isVibrate);

			if (mode_sound) {
				int ringVolume = cursor.getInt(cursor
						.getColumnIndex("volume_ring"));
				int notifyVolume = cursor.getInt(cursor
						.getColumnIndex("volume_notify"));
				// 设置音量
				fm.adjustVolume(ringVolume, notifyVolume);
				// 设置铃声和通知音
				try {
					String ringUri = cursor.getString(cursor
							.getColumnIndex("mode_calling"));
					fm.setRingtone(ringUri);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String notifyUri = cursor.getString(cursor
							.getColumnIndex("mode_notice"));
					fm.setNotifyMusic(notifyUri);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			try {
				ledcondition = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_screen")));
			} catch (Exception e) {

				e.printStackTrace();
			}

			// 记录上次亮度配置

			ContentResolver resolver = context.getContentResolver();
			int brightnessMode = 1;
			try {
				brightnessMode = Settings.System
						.getInt(resolver,
								Settings.System.SCREEN_BRIGHTNESS_MODE);

			} catch (Settings.SettingNotFoundException e) {

				e.printStackTrace();
			}
			if(!bl)new OperaShare(context).putValue(Strings.CURRENTLED, brightnessMode);
			if(!bl)new OperaShare(context).putValue(Strings.CURRENTLED, brightnessMode);
			if (ledcondition) {

				if (brightnessMode == 0) {
					try {
						// Saved in the tenths (0-10) that CancelMode hands to ThanseActivity.
						int brightness = Settings.System.getInt(resolver,
								Settings.System.SCREEN_BRIGHTNESS);
						if(!bl)new OperaShare(context).putValue(Strings.BRIGHTNESS, brightness * 10 / 255);
					} catch (Settings.SettingNotFoundException e) {

						e.printStackTrace();
					}

				}

				String bgtype = cursor.getString(cursor
						.getColumnIndex("mode_bgld"));
				int leds = cursor.getInt(cursor
						.getColumnIndex("mode_leds"));
				boolean autoLed = false;
				if (bgtype.equals(context.getString(R.string.set_light_auto))) {
					autoLed = true;
				} else {
					autoLed = false;
				}

				fm.setAutoLed(autoLed, leds);

			}

			boolean isWifi = false;
			try {
				isWifi = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndex("mode_wireless")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			fm.setWifi(isWifi);

			cursor.close();
			modedb.close();
			boolean notify = PreferenceManager.getDefaultSharedPreferences(
					context).getBoolean("notify", true);
			boolean soundPlay=PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Strings.PLAYSOUND, false);
			if (notify)
				new ShowNotify(context).show(modeName);
			if(soundPlay)
				new PlaySound(context).play();
		}
	}

}
