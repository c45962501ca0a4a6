/*
 * Lets the user create or edit one mode, a row in ModeDB's mode_table, made up of on/off flags,
 * icon, name, type, volumes, ringtone URIs and brightness. onCreate treats any intent extras as an
 * edit of the row whose id is in "MODE_ID". It calls setUpView to bind every row and checkbox,
 * then setViewState to copy the stored row into the widgets. The touch listener bgontouch toggles
 * checkboxes and opens dialogs, and the ringtone pickers report back through onActivityResult.
 * Some toggles are also written at once to small SharedPreferences files. Pressing back writes
 * everything to the database through add or updateDB, which then start scheduling through SetMode
 * or the TimerSettings service, and finishes the activity.
 */
package cn.brirovia.SSM.international;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

import net.prinevan.ad.AdLayout;

public class SettingActivity extends Activity {
	
	// 本地模式数据库
	private ModeDB modedb;
	/**
	 * Passed as the fourth argument of the ModeDB constructor in setUpView; nothing in this class
	 * reassigns it.
	 */
	private int MODE_ID = 0;
	// 屏幕亮度SeekBar
	private SeekBar LD_volume;
	// 铃声SeekBar
	private SeekBar calling_ring_volume;
	// 通知声音SeekBar
	private SeekBar dialog_ring_volume;
	// 是否开启模式
	private CheckBox modeStateCheckbox;
	// 当前模式名称
	private String modeName;
	// TextView模式状态文本
	private TextView modeStatePresent;
	/**
	 * Percentage label inside the brightness dialog. It is rebound each time that dialog opens,
	 * and the dialog's OK handler copies its text into the brightness row.
	 */
	private TextView LD_value;

	// 模式图标
	private ImageView modeIcon;
	// 模式图标ID
	private int iconId = 1;
	// 模式名称文本框
	private TextView modeNameText;
	// 模式类型文本
	private TextView leixingStatePresent;
	// 显示铃声音量及百分比
	private TextView calling_ring_progress_volum, notifyRingText;
	// 显示通知声音音量及百分比
	private TextView dialog_ring_progress_volum;
	// 各设置项的复选框
	private CheckBox flyModeStateCheckbox, WiFiModeStateCheckbox,
			ShockModeStateCheckbox, soundModeStateCheckbox,ScreenModeStateCheckbox;
	// 手机铃声文本
	private TextView  ringtoneText;
	// 来电铃声和通知铃声的Uri
	private String ringtoneUri, notificationUri;
	/**
	 * mode_id of the row being edited, read from the "MODE_ID" extra; stays 0 for a new mode, and
	 * getInt also yields 0 when extras exist without that key.
	 */
	private int modeId;
	// 各设置项的状态文本
	private TextView ScreenModeStatePresent, LDModeStatePresent,
			volumModeStatePresent, flyModeStatePresent, WiFiModeStatePresent,
			ShockModeStatePresent, soundModeStatePresent;

	/**
	 * Container of the brightness seek bar, looked up each time the brightness dialog opens.
	 */
	private LinearLayout seekBarLayout;
	// 伸缩条光标的位置
	private int ledCount, ringCount, notifyCount;
	// AudioManager实例
	private AudioManager mAudioManager1, mAudioManager2;
	// 获取最大音量和当前音量
	private int maxVolume1, maxVolume2, currentVolume1, currentVolume2;
	// 震动实例
	private Vibrator vibrator = null;
	/**
	 * File name and key of the private preferences where setmodeOn stores the mode's on flag.
	 */
	private final String MODE ="mode";
	private final String MODEVALUE ="modevalue";
	/**
	 * Icon radio buttons of the most recently opened name dialog; IconClickEvent compares clicked
	 * views against these fields by identity.
	 */
	private RadioButton pic1, pic2, pic3, pic4, pic5, pic6, pic7, pic8;

	/**
	 * 0 until an icon radio button is clicked; 1 to 8 afterwards, copied into iconId when the name
	 * dialog's OK is pressed.
	 */
	int pickedIcon = 0;
	private final String FLYMODE = "flymode";
	private final String FLYMODEVALUE = "flymodevalue";

	/**
	 * Index into R.array.leixing picked in the type dialog. After OK, 1 enables the time row and
	 * any other value greys and disables it.
	 */
	private int typeIndex;

	/**
	 * ARGB text colours for rows; setViewColor tells them apart by reference, so callers must pass
	 * these constants themselves.
	 */
	private final String enableColor = "#FFFFFFFF";// 16进制颜色
	private final String disEnableColor = "#A0666666";// 16进制颜色

	private final String WIFI = "wifi";
	private final String WIFIVALUE = "wifivalue";
	private final String SOUND = "sound";
	private final String SOUNDVALUE = "soundvalue";
	private final String SHOCK = "bgshock";
	/**
	 * For a new mode this is the last row's mode_id plus one, e.g. last id 7 gives 8; if that
	 * lookup throws, it stays 0. For an edit it is the mode_id read back for modeId. It is written
	 * to OperaShare keys and passed to SetMode, TimeSettingActivity and TimerSettings.
	 */
	private int lastDBId = 0;
	private final String SHOCKVALUE = "bgshockvalue";
	/**
	 * Request code of the call ringtone picker; the notification picker uses 1, and
	 * onActivityResult switches on these two values.
	 */
	private final static int RINGTONE = 0x00;
	private final String SCREEN = "bgscreen";
	private final String SCREENVALUE = "bgscreenvalue";
	/**
	 * 定义所有的选项卡
	 */
	private TableRow bg1, bg2, bgStyle, timeSet, flyModeState, WiFiModeState,
			soundModeState, volumMode, bgshock, calling, dialog, bgscreen, bgLD;

	private CheckBox zd_LD_Checkbox;
	/**
	 * Chooses between setViewState plus updateDB (true) and default values plus add (false).
	 */
	private boolean isEdit = false;// 是否编辑已有模式

	/**
	 * Ad view from the layout; onDestroy forwards its own destruction to it.
	 */
	private AdLayout adLayout;
	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
	// Reports the pause to MobclickAgent after the platform call.
	super.onPause();
	//添加统计代码
	MobclickAgent.onPause(this);
	}
	
	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
	// Reports the resume to MobclickAgent after the platform call.
	super.onResume();
	//添加统计代码
	MobclickAgent.onResume(this);
	} 
	
	
	/**
	 * setUpView must run before setViewState, because the latter writes into the widgets bound
	 * there. setViewState's setChecked calls therefore still reach boxlistener1. The listener
	 * installed afterwards replaces boxlistener1 on the mode checkbox, since a CompoundButton
	 * keeps one checked-change listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		adLayout = (AdLayout) findViewById(R.id.adlayout);
		Bundle bundle = getIntent().getExtras();
		// Any extras at all mark the activity as editing an existing mode.
		if (bundle != null) {
			modeId = bundle.getInt("MODE_ID");
			isEdit = true;
		}
		setUpView();
		if (isEdit) {
			setViewState();
		}
		modeStateCheckbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking the mode stores 100000 under "current_run" through OperaShare
						// and shows the off text.
						if (!isChecked) {
							OperaShare os = new OperaShare(SettingActivity.this);
							os.putValue("current_run", 100000);
							modeStatePresent.setText(R.string.off);
							if ((leixingStatePresent.getText().toString()
									.equals((getString(R.string.mode_hand))))) {

							}
						} else {

							modeStatePresent.setText(R.string.on);
						}
					}
				});

	}

	/**
	 * Binds every row to bgontouch and every checkbox to boxlistener1. For a new mode it fills the
	 * ringtone defaults and lastDBId; for an edit it fills the saved volumes and lastDBId. The row
	 * lookups by id must succeed, because later code dereferences these fields without null
	 * checks.
	 */
	public void setUpView() {
		this.modedb = new ModeDB(this, null, null, MODE_ID);
		this.bg1 = (TableRow) this.findViewById(R.id.bg1);
		bg1.setOnTouchListener(bgontouch);
		// Looked up inside bg1 rather than the whole activity, so the checkbox has to be a
		// descendant of that row.
		modeStateCheckbox = (CheckBox) bg1.findViewById(R.id.modeStateCheckbox);
		modeStateCheckbox.setOnCheckedChangeListener(boxlistener1);
		modeStatePresent = (TextView) bg1.findViewById(R.id.modeStatePresent);
		bg2 = (TableRow) this.findViewById(R.id.bg2);
		bg2.setOnTouchListener(bgontouch);
		modeIcon = (ImageView) this.findViewById(R.id.fimage);
		modeNameText = (TextView) this.findViewById(R.id.modeName);
		bgStyle = (TableRow) this.findViewById(R.id.bgStyle);
		bgStyle.setOnTouchListener(bgontouch);
		leixingStatePresent = (TextView) this
				.findViewById(R.id.leixingStatePresent);
		timeSet = (TableRow) this.findViewById(R.id.timeSet);
		timeSet.setOnTouchListener(bgontouch);

		flyModeState = (TableRow) this.findViewById(R.id.flyModeState);
		flyModeState.setOnTouchListener(bgontouch);
		flyModeStateCheckbox = (CheckBox) this
				.findViewById(R.id.flyModeStateCheckbox);
		flyModeStateCheckbox.setOnCheckedChangeListener(boxlistener1);
		flyModeStatePresent = (TextView) this
				.findViewById(R.id.flyModeStatePresent);

		WiFiModeState = (TableRow) this.findViewById(R.id.WiFiModeState);
		WiFiModeState.setOnTouchListener(bgontouch);
		WiFiModeStateCheckbox = (CheckBox) this
				.findViewById(R.id.WiFiModeStateCheckbox);
		WiFiModeStateCheckbox.setOnCheckedChangeListener(boxlistener1);
		WiFiModeStatePresent = (TextView) this
				.findViewById(R.id.WiFiModeStatePresent);

		soundModeState = (TableRow) this.findViewById(R.id.soundModeState);
		soundModeState.setOnTouchListener(bgontouch);
		soundModeStateCheckbox = (CheckBox) this
				.findViewById(R.id.soundModeStateCheckbox);
		soundModeStateCheckbox.setOnCheckedChangeListener(boxlistener1);
		soundModeStatePresent = (TextView) this
				.findViewById(R.id.soundModeStatePresent);

		volumMode = (TableRow) this.findViewById(R.id.volumMode);
		volumMode.setOnTouchListener(bgontouch);
		volumModeStatePresent = (TextView) this
				.findViewById(R.id.volumModeStatePresent);
		bgshock = (TableRow) this.findViewById(R.id.bgshock);
		bgshock.setOnTouchListener(bgontouch);
		ShockModeStateCheckbox = (CheckBox) this
				.findViewById(R.id.ShockModeStateCheckbox);
		ShockModeStateCheckbox.setOnCheckedChangeListener(boxlistener1);
		ShockModeStatePresent = (TextView) this
				.findViewById(R.id.ShockModeStatePresent);

		calling = (TableRow) this.findViewById(R.id.calling);
		calling.setOnTouchListener(bgontouch);
		dialog = (TableRow) this.findViewById(R.id.dialog);
		dialog.setOnTouchListener(bgontouch);

		bgscreen = (TableRow) this.findViewById(R.id.bgscreen);
		bgscreen.setOnTouchListener(bgontouch);
		ScreenModeStateCheckbox = (CheckBox) this
				.findViewById(R.id.ScreenModeStateCheckbox);
		ScreenModeStateCheckbox.setOnCheckedChangeListener(boxlistener1);
		ScreenModeStatePresent = (TextView) this
				.findViewById(R.id.ScreenModeStatePresent);
		bgLD = (TableRow) this.findViewById(R.id.bgLD);
		bgLD.setOnTouchListener(bgontouch);
		LDModeStatePresent = (TextView) this
				.findViewById(R.id.LDModeStatePresent);

		notifyRingText = (TextView) this
				.findViewById(R.id.dialogModeStatePresent);
		ringtoneText = (TextView) this
				.findViewById(R.id.CallingModeStatePresent);

		// A new mode starts with its time row greyed and disabled; only choosing type index 1 in
		// the type dialog enables it.
		if (!isEdit) {
			setViewColor(timeSet, disEnableColor);
			timeSet.setEnabled(false);
			// Defaults for a new mode come from the system ringtone and notification. If either
			// default is not set, toString on null throws, which is caught, and that URI stays null.
			try {
				 ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(SettingActivity.this,RingtoneManager.TYPE_RINGTONE).toString();
				 ringtoneText.setText(uriToFile(Uri.parse(ringtoneUri)));
			}catch(Exception e){e.printStackTrace();}
			try {
				 notificationUri =RingtoneManager.getActualDefaultRingtoneUri(SettingActivity.this,RingtoneManager.TYPE_NOTIFICATION).toString();
				 notifyRingText.setText(uriToFile(Uri.parse(notificationUri)));
			}catch(Exception e){e.printStackTrace();}
			
			
		}
		System.out.println(ringtoneUri == null);
		// The volume and both ringtone rows start greyed. boxlistener1 recolours them when the
		// sound checkbox changes, and setViewState greys them again when the stored sound flag is
		// false.
		setViewColor(volumMode, disEnableColor);
		setViewColor(calling, disEnableColor);
		setViewColor(dialog, disEnableColor);
		if (isEdit) {
			// Loads the stored ring and notification volumes so the volume dialog's seek bars
			// start at them. Each read is in its own try, so a failing column leaves only that
			// volume at 0.
			Cursor cursor = modedb.select("mode_id=" + modeId);
			cursor.moveToFirst();
			try {
				currentVolume1 = cursor.getInt(cursor
						.getColumnIndex("volume_ring"));// 从数据库中获得当前布景铃声

			}catch(Exception e) {e.printStackTrace();}
			try {
				currentVolume2 = cursor.getInt(cursor
						.getColumnIndex("volume_notify"));
				
			}catch(Exception e) {e.printStackTrace();}
			// 从数据库获得数据
			cursor.moveToLast();
			lastDBId = cursor.getInt(cursor.getColumnIndex("mode_id"));// 从数据库中获得id
			cursor.close();
		} else {
			// Takes the highest position in the table and adds one. An empty table makes
			// moveToLast return false and getInt throw, which is caught, leaving lastDBId 0.
			Cursor cursor = modedb.select();
			try {
				cursor.moveToLast();
				lastDBId = cursor.getInt(cursor.getColumnIndex("mode_id"))+1;// 从数据库中获得id
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();

		}
	}

	/**
	 * Caches the ring stream's maximum, which becomes the ring seek bar's maximum and the divisor
	 * of its percentage.
	 */
	private void setcallingVolum() {
		// 获取最大音量
		maxVolume1 = mAudioManager1
				.getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	/**
	 * Caches the notification stream's maximum for the same uses on the notification seek bar.
	 */
	private void setdialogVolum() {
		// 获取最大音量
		maxVolume2 = mAudioManager2
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
	}

	/**
	 * Each setter below writes one boolean into its own private preferences file and commits it at
	 * once. These writes happen when a row is tapped, separately from the database save done on
	 * back.
	 */
	private void setmodeOn(boolean flag) {
		SharedPreferences preference = this.getSharedPreferences(MODE, Context.MODE_PRIVATE);
		SharedPreferences.Editor flymodeeditor = preference.edit();
		flymodeeditor.putBoolean(MODEVALUE, flag);
		flymodeeditor.commit();
		
	}
	private void setflymode(boolean flag) {
		SharedPreferences preference = this.getSharedPreferences(FLYMODE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor flymodeeditor = preference.edit();
		flymodeeditor.putBoolean(FLYMODEVALUE, flag);
		flymodeeditor.commit();
	}

	private void setwifi(boolean flag) {
		SharedPreferences preference = this.getSharedPreferences(WIFI,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor wifieditor = preference.edit();
		wifieditor.putBoolean(WIFIVALUE, flag);
		wifieditor.commit();
	}

	private void setsound(boolean flag) {
		SharedPreferences preference = this.getSharedPreferences(SOUND,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor setsoundeditor = preference.edit();
		setsoundeditor.putBoolean(SOUNDVALUE, flag);
		setsoundeditor.commit();
	}

	/**
	 * A missing key reads as true. Pushing the value into the checkbox fires boxlistener1, which
	 * updates the row text and colours.
	 */
	private boolean getsound() {
		SharedPreferences preference = this.getSharedPreferences(SOUND,
				Context.MODE_PRIVATE);
		boolean soundmodestate = preference.getBoolean(SOUNDVALUE, true);
		soundModeStateCheckbox.setChecked(soundmodestate);
		return soundmodestate;
	}

	private void setbgshock(boolean flag) {
		SharedPreferences preference = this.getSharedPreferences(SHOCK,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor shockeditor = preference.edit();
		shockeditor.putBoolean(SHOCKVALUE, flag);
		shockeditor.commit();
	}

	/**
	 * Reads with default true and sets the vibrate checkbox, firing boxlistener1; the flag
	 * argument is not read.
	 */
	private boolean getbgshock(boolean flag) {
		SharedPreferences preference = this.getSharedPreferences(SHOCK,
				Context.MODE_PRIVATE);
		boolean shockmodestate = preference.getBoolean(SHOCKVALUE, true);
		ShockModeStateCheckbox.setChecked(shockmodestate);
		return shockmodestate;
	}

	private void setbgscreen(boolean flag) {
		SharedPreferences preference = this.getSharedPreferences(SCREEN,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor setbgscreeneditor = preference.edit();
		setbgscreeneditor.putBoolean(SCREENVALUE, flag);
		setbgscreeneditor.commit();
	}

	/**
	 * Reads with default true and sets the screen checkbox, which lets boxlistener1 recolour the
	 * brightness row.
	 */
	private boolean getbgscreen() {
		SharedPreferences preference = this.getSharedPreferences(SCREEN,
				Context.MODE_PRIVATE);
		boolean screenmodestate = preference.getBoolean(SCREENVALUE, true);
		ScreenModeStateCheckbox.setChecked(screenmodestate);
		return screenmodestate;
	}

	/**
	 * 定义所有的监听器
	 */
	CompoundButton.OnCheckedChangeListener boxlistener1 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reacts only to these six checkboxes, first matched by identity and then by id.
			// Besides the on/off text, the sound box enables or greys the volume and both ringtone
			// rows, and the screen box does the same for the brightness row.
			if ((buttonView == modeStateCheckbox)
					|| (buttonView == flyModeStateCheckbox)
					|| (buttonView == WiFiModeStateCheckbox)
					|| (buttonView == ShockModeStateCheckbox)
					|| (buttonView == ScreenModeStateCheckbox)
					|| (buttonView == soundModeStateCheckbox)) {
				switch (buttonView.getId()) {
				case R.id.modeStateCheckbox:
					if (modeStateCheckbox.isChecked()) {
						modeStatePresent.setText(R.string.on);

					} else {
						modeStatePresent.setText(R.string.off);
					}
					break;
				case R.id.flyModeStateCheckbox:
					if (flyModeStateCheckbox.isChecked()) {
						flyModeStatePresent.setText(R.string.on);

					} else {
						flyModeStatePresent.setText(R.string.off);
					}
					break;
				case R.id.WiFiModeStateCheckbox:
					if (WiFiModeStateCheckbox.isChecked()) {
						WiFiModeStatePresent.setText(R.string.on);

					} else {
						WiFiModeStatePresent.setText(R.string.off);
					}
					break;
				case R.id.ShockModeStateCheckbox:
					if (ShockModeStateCheckbox.isChecked()) {
						ShockModeStatePresent.setText(R.string.on);
					} else {
						ShockModeStatePresent.setText(R.string.off);
					}
					break;
				case R.id.soundModeStateCheckbox:
					if (soundModeStateCheckbox.isChecked()) {
						soundModeStatePresent.setText(R.string.normal);
						setViewColor(volumMode, enableColor);
						setViewColor(calling, enableColor);
						setViewColor(dialog, enableColor);
					} else {
						soundModeStatePresent.setText(R.string.silent);
						setViewColor(volumMode, disEnableColor);
						setViewColor(calling, disEnableColor);
						setViewColor(dialog, disEnableColor);

					}
					break;
				case R.id.ScreenModeStateCheckbox:
					if (ScreenModeStateCheckbox.isChecked()) {
						ScreenModeStatePresent.setText(R.string.on);
						setViewColor(bgLD, enableColor);
					} else {
						ScreenModeStatePresent.setText(R.string.off);
						setViewColor(bgLD, disEnableColor);

					}
					break;
				}
			}
		}
	};

	/**
	 * 监听手机点击事件
	 */
	OnTouchListener bgontouch = new OnTouchListener() {
		String hobbyStr = "";

		// Acts only on ACTION_DOWN, so a row responds as the finger lands. It returns true for
		// every event, consuming the whole gesture.
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if ((v == bg1) || (v == bg2) || (v == bgStyle)
						|| (v == timeSet) || (v == flyModeState)
						|| (v == WiFiModeState) || (v == soundModeState)
						|| (v == volumMode) || (v == bgshock) || (v == calling)
						|| (v == dialog) || (v == bgscreen) || (v == bgLD)) {
					switch (v.getId()) {
					/**
					 * 开启/关闭模式
					 */
					case R.id.bg1:
						// Tapping the row flips its checkbox, which also runs the checkbox's own
						// listener, then saves the new state to the "mode" preferences right away.
						if (modeStateCheckbox.isChecked()) {
							modeStateCheckbox.setChecked(false);
							modeStatePresent.setText(R.string.off);
						} else {
							modeStateCheckbox.setChecked(true);
							modeStatePresent.setText(R.string.on);
						}
						setmodeOn(modeStateCheckbox.isChecked());
						break;
					/**
					 * 编辑模式名称和图标
					 */
					case R.id.bg2:
						// Name and icon dialog. The text field is pre-filled with the current
						// name, with the cursor at its end.
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								SettingActivity.this);
						Context mContext1 = SettingActivity.this;
						LayoutInflater factory1 = (LayoutInflater) mContext1
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						final View layout1 = factory1.inflate(
								R.layout.setting_mode_name, null);

						final EditText MName = (EditText) layout1
								.findViewById(R.id.MName);
						MName.setText(modeNameText.getText().toString());
						MName.setSelection(modeNameText.getText().toString().length());
						// 设置提示对话框标题
						builder1.setTitle(R.string.SmartScenceMode);
						// 设置提示对话框图标
						builder1.setIcon(R.drawable.icon);
						// 设置提示对话框视图
						builder1.setView(layout1);
						builder1.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// pickedIcon keeps its last value across dialogs. With 0 (no
										// icon picked yet), OK keeps the current icon and only
										// renames.
										if (pickedIcon == 1) {
											iconId = 1;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.slt1));
										} else if (pickedIcon == 2) {
											iconId = 2;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.vibrate1));
										} else if (pickedIcon == 3) {
											iconId = 3;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.out1));
										} else if (pickedIcon == 4) {
											iconId = 4;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.flymoden1));
										} else if (pickedIcon == 5) {
											iconId = 5;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.alarm1));
										} else if (pickedIcon == 6) {
											iconId = 6;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.silent1));
										} else if (pickedIcon == 7) {
											iconId = 7;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.moon1));
										} else if (pickedIcon == 8) {
											iconId = 8;
											modeIcon.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.slt1));

										}
										// The typed name is applied on OK whether or not an icon
										// was picked.
										modeNameText.setText(MName.getText().toString());

									}
								});
						// NO leaves the name and iconId as they were, but pickedIcon keeps any
						// click made in this dialog for the next OK.
						builder1.setNegativeButton(R.string.NO,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});

						builder1.create().show();
						// The radio buttons come from the inflated layout, which exists before
						// show(), so attaching new IconClickEvent listeners after showing still
						// works for each opening.
						pic1 = (RadioButton) layout1
								.findViewById(R.id.pic1);
						pic2 = (RadioButton) layout1
								.findViewById(R.id.pic2);
						pic3 = (RadioButton) layout1
								.findViewById(R.id.pic3);
						pic4 = (RadioButton) layout1
								.findViewById(R.id.pic4);
						pic5 = (RadioButton) layout1
								.findViewById(R.id.pic5);
						pic6 = (RadioButton) layout1
								.findViewById(R.id.pic6);
						pic7 = (RadioButton) layout1
								.findViewById(R.id.pic7);
						pic8 = (RadioButton) layout1
								.findViewById(R.id.pic8);
						pic1.setOnClickListener(new IconClickEvent());
						pic2.setOnClickListener(new IconClickEvent());
						pic3.setOnClickListener(new IconClickEvent());
						pic4.setOnClickListener(new IconClickEvent());
						pic5.setOnClickListener(new IconClickEvent());
						pic6.setOnClickListener(new IconClickEvent());
						pic7.setOnClickListener(new IconClickEvent());
						pic8.setOnClickListener(new IconClickEvent());

						break;
					/**
					 * 选择布景模式
					 */
					case R.id.bgStyle: {
						DialogInterface.OnClickListener btnListener;
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
						builder.setIcon(R.drawable.icon);
						builder.setTitle(R.string.mode_style);
						// Preselects index 0 when the row shows the hand type and 1 otherwise.
						// Tapping a list item only records typeIndex; the row changes when OK is
						// pressed.
						if (leixingStatePresent.getText().equals(
								getString(R.string.mode_hand))) {

							typeIndex = 0;
							builder.setSingleChoiceItems(R.array.leixing, 0,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {
											typeIndex = item;

										}
									});
						} else {

							typeIndex = 1;
							builder.setSingleChoiceItems(R.array.leixing, 1,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {
											typeIndex = item;

										}
									});
						}
						// 确定按钮：更新模式类型并启用或禁用时间设定
						btnListener = new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								// The row label is taken from the same array the list shows, so
								// index and label stay in step.
								leixingStatePresent
										.setText(getResources()
												.getStringArray(R.array.leixing)[typeIndex]);
								if (typeIndex == 1) {
									setViewColor(timeSet, enableColor);
									timeSet.setEnabled(true);
								} else {
									setViewColor(timeSet, disEnableColor);
									timeSet.setEnabled(false);
								}

							}
						};
						builder.setPositiveButton(R.string.OK, btnListener);
						builder.create().show();
						break;
					}
					/**
					 * 时间设定
					 */
					case R.id.timeSet:
						if (hobbyStr.equals(R.string.mode_hand)) {
							timeSet.setEnabled(false);
						} else {
							SQLiteDatabase db = modedb.getReadableDatabase();
							Cursor cursor = db.query("mode_table", null, null,
									null, null, null, null);
							int id = 1;
							if (cursor.getCount() == 0 || isEdit) {
							} else {
								cursor.moveToLast();
								id = cursor.getInt(cursor
										.getColumnIndex("mode_id")) + 1;
							}
							
							cursor.close();
							if(isEdit)
							{
								id=modeId;
							}
							// TimeSettingActivity is constructed with this activity and lastDBId,
							// then its onCreate() is called directly rather than through an
							// intent.
							TimeSettingActivity ts = new TimeSettingActivity(SettingActivity.this,lastDBId);
							ts.onCreate();
						}
						break;
					/**
					 * 飞行模式
					 */
					case R.id.flyModeState:
						// Flips the flight-mode checkbox and stores the result in the "flymode"
						// preferences.
						if (flyModeStateCheckbox.isChecked()) {
							flyModeStateCheckbox.setChecked(false);
							flyModeStatePresent.setText(R.string.off);
						} else {
							flyModeStateCheckbox.setChecked(true);
							flyModeStatePresent.setText(R.string.on);
						}
						setflymode(flyModeStateCheckbox.isChecked());

						break;
					/**
					 * WIFI开关
					 */
					case R.id.WiFiModeState:
						// Flips the WiFi checkbox and stores the result in the "wifi" preferences.
						if (WiFiModeStateCheckbox.isChecked()) {
							WiFiModeStateCheckbox.setChecked(false);
							WiFiModeStatePresent.setText(R.string.off);
						} else {
							WiFiModeStateCheckbox.setChecked(true);
							WiFiModeStatePresent.setText(R.string.on);
						}
						setwifi(WiFiModeStateCheckbox.isChecked());

						break;
					/**
					 * 震动
					 */
					case R.id.bgshock:
						// Flips the vibrate checkbox and stores the result in the "bgshock"
						// preferences.
						if (ShockModeStateCheckbox.isChecked()) {
							ShockModeStateCheckbox.setChecked(false);
							ShockModeStatePresent.setText(R.string.off);
						} else {
							ShockModeStateCheckbox.setChecked(true);
							ShockModeStatePresent.setText(R.string.on);
						}
						setbgshock(ShockModeStateCheckbox.isChecked());
						break;
					/**
					 * 声音
					 */
					case R.id.soundModeState:
						// Flips the sound checkbox, which also makes boxlistener1 recolour the
						// dependent rows, and stores the result in the "sound" preferences.
						if (soundModeStateCheckbox.isChecked()) {
							soundModeStateCheckbox.setChecked(false);
							soundModeStatePresent.setText(R.string.silent);
						} else {
							soundModeStateCheckbox.setChecked(true);
							soundModeStatePresent.setText(R.string.normal);
						}
						setsound(soundModeStateCheckbox.isChecked());
						break;
					/**
					 * 音量
					 */
					case R.id.volumMode:
						// The volume dialog opens only while sound is on; otherwise the tap just
						// re-enables the row.
						if (soundModeStateCheckbox.isChecked()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									SettingActivity.this);
							Context mContext = SettingActivity.this;
							LayoutInflater factory = (LayoutInflater) mContext
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							final View view = factory.inflate(
									R.layout.setting_sound_volum, null);
							String string = volumModeStatePresent.getText()
									.toString();
							final TextView callstatus = (TextView) view
									.findViewById(R.id.callstatusxx);
							// Snapshots of both volumes, so NO can undo the live changes the seek
							// bars make. The dialog is not cancelable, so OK or NO closes it.
							final int startCallBar=currentVolume1;
							final int startNotifyBar=currentVolume2;
							// Splits the row text at its first '%'. For "Call:60% Notify:40%" the
							// first label gets "Call:60%" and the second " Notify:40%". Text
							// without '%' gives index -1, an empty first part and the whole text
							// as the second part. Empty parts leave the dialog's labels as
							// inflated.
							int i = string.indexOf("%");

							final String callText = string.substring(0, i + 1);

							if (!callText.equals("")) {
								callstatus.setText(callText);
							}
							builder.setTitle(R.string.volum);
							builder.setView(view);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.OK,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Builds the row text with integer arithmetic. For
											// example, volume 5 of maximum 7 gives 500 / 7 = 71,
											// shown as "71%".
											volumModeStatePresent
													.setText(getString(R.string.calling)
															+ ":"
															+ currentVolume1
															* 100 / maxVolume1
															+ "% "
															+ getString(R.string.dialog)
															+ ":"
															+ currentVolume2
															* 100 / maxVolume2
															+ "%");

										}
									});
							builder.setNegativeButton(R.string.NO,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											currentVolume1 = startCallBar;
											currentVolume2 = startNotifyBar;
											
										}
									});
							builder.create().show();
							// The maxima are read after show() but in the same touch handler, so
							// they are set before the user can press OK.
							mAudioManager1 = (AudioManager) SettingActivity.this
									.getSystemService(Context.AUDIO_SERVICE);
							setcallingVolum();
							calling_ring_volume = (SeekBar) view
									.findViewById(R.id.calling_ring_volume);
							// setMax comes before setProgress, and the listener is attached only
							// afterwards, so setting the start position does not rewrite the
							// label.
							calling_ring_volume.setMax(maxVolume1);
							calling_ring_volume.setProgress(currentVolume1);
							calling_ring_progress_volum = (TextView) view
									.findViewById(R.id.calling_ring_progress_volum);
							calling_ring_volume
									.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
										@Override
										public void onStopTrackingTouch(
												SeekBar seekBar) {
										}

										@Override
										public void onStartTrackingTouch(
												SeekBar seekBar) {

										}

										@Override
										public void onProgressChanged(
												SeekBar seekBar, int progress,
												boolean fromUser) {
											// Stores the volume as the user drags and shows it as
											// a truncated percentage, e.g. progress 5 of 7 gives
											// 71.4, shown as 71%.
											currentVolume1 = progress;
											callstatus
													.setText(getString(R.string.calling)
															+ ":"
															+ (int) (progress / (float) maxVolume1 * 100.0f)
															+ "%");
										}
									});
							mAudioManager2 = (AudioManager) SettingActivity.this
									.getSystemService(Context.AUDIO_SERVICE);
							setdialogVolum();
							dialog_ring_volume = (SeekBar) view
									.findViewById(R.id.dialog_ring_volume);
							// This bar's progress is set before its maximum, so a default maximum
							// applies first and the later setMax can clamp the stored position.
							dialog_ring_volume
									.setProgress((currentVolume2));
							dialog_ring_volume
							        .setMax(maxVolume2);
							dialog_ring_progress_volum = (TextView) view
									.findViewById(R.id.notifyText);

							String text = string.substring(i + 1);
							if (!text.equals(""))
								dialog_ring_progress_volum.setText(text);

							dialog_ring_volume
									.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
										@Override
										public void onStopTrackingTouch(
												SeekBar seekBar) {

										}

										@Override
										public void onStartTrackingTouch(
												SeekBar seekBar) {
										}

										@Override
										public void onProgressChanged(
												SeekBar seekBar, int progress,
												boolean fromUser) {
											// Same live update as the ring bar, for the
											// notification volume.
											currentVolume2 = progress;
											dialog_ring_progress_volum
													.setText(getString(R.string.dialog)
															+ ":"
															+ (int) (progress / (float) maxVolume2 * 100.0f)
															+ "%");

										}
									});

						} else {
							volumMode.setEnabled(true);
						}

						break;
					/**
					 * 电话铃声
					 */
					case R.id.calling:
						// Opens the system ringtone picker for call ringtones with the "Default"
						// entry hidden. The current URI is passed so the picker can mark it. The
						// result returns to onActivityResult with code RINGTONE.
						if (soundModeStateCheckbox.isChecked()) {
							Intent intent = new Intent(
									RingtoneManager.ACTION_RINGTONE_PICKER);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
									RingtoneManager.TYPE_RINGTONE);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
									R.string.set_calling_sound);
							intent.putExtra(
									RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
									false);
							if (ringtoneUri != null) {
								Uri uri = Uri.parse(ringtoneUri);
								intent.putExtra(
										RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
										uri);
							}
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
									R.string.set_calling_sound);
							if (ringtoneUri==null||ringtoneUri.equals("null"));
							startActivityForResult(intent, RINGTONE);
						} else {
							calling.setEnabled(true);
						}

						break;
					/**
					 * 通知铃声
					 */
					case R.id.dialog:
						// Same for notifications, with request code 1. The current URI is skipped
						// when it holds "null", the text onActivityResult stores for a silent
						// choice.
						if (soundModeStateCheckbox.isChecked()) {
							Intent intent = new Intent(
									RingtoneManager.ACTION_RINGTONE_PICKER);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
									RingtoneManager.TYPE_NOTIFICATION);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
									R.string.set_dialog_sound);
							intent.putExtra(
									RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
									false);
							if (notificationUri != null
									&& !notificationUri.equals("null")) {
								Uri uri = Uri.parse(notificationUri);
								intent.putExtra(
										RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
										uri);
							}
							if (notificationUri==null||notificationUri.equals("null"));
							startActivityForResult(intent, 1);
						} else {
							dialog.setEnabled(true);
						}

						break;
					/**
					 * 显示背景
					 */
					case R.id.bgscreen:
						// Flips the screen checkbox, greys or enables the brightness row to match,
						// and stores the result in the "bgscreen" preferences.
						if (ScreenModeStateCheckbox.isChecked()) {
							ScreenModeStateCheckbox.setChecked(false);
							ScreenModeStatePresent.setText(R.string.off);
							setViewColor(bgLD, disEnableColor);
						} else {
							ScreenModeStateCheckbox.setChecked(true);
							ScreenModeStatePresent.setText(R.string.on);
							setViewColor(bgLD, enableColor);
						}
						setbgscreen(ScreenModeStateCheckbox.isChecked());
						break;
                    /**
                     * 屏幕亮度
                     */
					case R.id.bgLD:
						// Brightness dialog, open only while the screen option is on. leds is a
						// level from 0 to 10 shown as ten times its value, e.g. 7 shows "70%".
						if (ScreenModeStateCheckbox.isChecked()) {
							AlertDialog.Builder builder7 = new AlertDialog.Builder(
									SettingActivity.this);
							Context mContext7 = SettingActivity.this;
							LayoutInflater factory7 = (LayoutInflater) mContext7
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							final View view7 = factory7.inflate(
									R.layout.setting_ld_value, null);
							builder7.setTitle(R.string.screen_volum);
							builder7.setCancelable(false);
							// Snapshot of the brightness level and the row's text so NO restores
							// them. The dialog is not cancelable either.
							final int lastLed = leds;
							final CharSequence lastText = LDModeStatePresent.getText();
							builder7.setView(view7);
							builder7.setPositiveButton(R.string.OK,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// With auto brightness ticked the row shows the auto
											// text; otherwise it copies the dialog's percentage
											// label.
											if (zd_LD_Checkbox.isChecked()) {
												LDModeStatePresent
														.setText(R.string.set_light_auto);
											} else {
												LDModeStatePresent
														.setText(LD_value
																.getText());
											}
										}
									});
							builder7.setNegativeButton(R.string.NO,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											leds=lastLed;
											LDModeStatePresent.setText(lastText);

										}
									});
							builder7.create().show();
							// These fields are assigned only once this dialog opens; add and
							// updateDB check zd_LD_Checkbox for null for that reason.
							zd_LD_Checkbox = (CheckBox) view7
									.findViewById(R.id.zd_LD_Checkbox);
							LD_volume = (SeekBar) view7
									.findViewById(R.id.LD_volume);
							LD_value = (TextView) view7
									.findViewById(R.id.LD_value);
							LD_volume.setMax(10);
							LD_volume.setProgress(leds);
							LD_value.setText(leds * 10 + "%");
							seekBarLayout = (LinearLayout) view7
									.findViewById(R.id.seekBarLayout);
							// Auto is preselected, with the bar disabled, when the row already
							// shows the auto text.
							if (LDModeStatePresent.getText().toString()
									.equals(getString(R.string.set_light_auto))) {
								zd_LD_Checkbox.setChecked(true);
								LD_volume.setEnabled(false);
							}
							zd_LD_Checkbox
									.setOnCheckedChangeListener(new OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											// Unticking auto re-enables the bar and writes the
											// level held in leds to both the dialog label and the
											// row.
											if (isChecked) {
												LD_volume.setEnabled(false);
											} else {
												LD_volume.setEnabled(true);
												LD_value.setText(leds * 10
														+ "%");
												LDModeStatePresent
														.setText(leds * 10
																+ "%");
											}
										}
									});
							if (zd_LD_Checkbox.isChecked()) {
								seekBarLayout.setEnabled(true);
								LD_volume.setClickable(false);
								LD_volume.setEnabled(false);
							}
							// The seek bar listener is attached whatever auto brightness is when
							// the dialog opens; the bar is disabled while auto is ticked.
							LD_volume
									.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
										public void onStartTrackingTouch(
												SeekBar sb) {
										}

										public void onStopTrackingTouch(
												SeekBar sb) {
										}

										public void onProgressChanged(
												SeekBar sb, int progress,
												boolean fromTouch) {
											// ledCount and progress carry the same value here; the
											// row, the dialog label and leds all follow the bar
											// while it moves.
											ledCount = sb.getProgress();
											LD_value.setText(progress * 10
													+ "%");
											LDModeStatePresent
													.setText(ledCount * 10
															+ "%");
											leds = progress;
										}
									});
						} else {
							bgLD.setEnabled(true);
						}
						break;
					}
				}
			}
			return true;
		}
	};

	/**
	 * Dialog list listener that remembers the last clicked index; getWhich returns 0 before any
	 * click.
	 */
	private class ChoiceOnClickListener implements
			android.content.DialogInterface.OnClickListener {
		/** 记录选中列表项 */
		private int which = 0;

		/**
		 * 实现接口中的处理点击事件的方法
		 * 
		 * @param dialogInterface
		 *            点击事件所在的对话框
		 * @param which
		 *            被点击列表项的索引
		 */
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * 监听复选框点击事件
	 */
	OnCheckedChangeListener boxlistener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Casts whichever button fired to a CheckBox and acts only on the vibrate box's id.
			// Checking plays the pattern 1000 ms wait, 50 on, 50 off, 100 on, 50 off once, since
			// repeat index -1 means no repeat. Unchecking stops vibration.
			CheckBox ShockModeStateCheckbox = (CheckBox) buttonView;
			switch (ShockModeStateCheckbox.getId()) {
			case R.id.ShockModeStateCheckbox:
				if (isChecked) {
					vibrator.vibrate(new long[] { 1000, 50, 50, 100, 50 }, -1);
					ShockModeStatePresent.setText(R.string.on);
				} else {
					vibrator.cancel();
					ShockModeStatePresent.setText(R.string.off);
				}
				break;
			}
		}
	};
	// 屏幕亮度等级
	private int leds;

	/**
	 * 保存所选铃声并显示其名称
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick is handled. A null picked URI means the user chose silence and is
		// stored as the text "null"; setViewState and the notification picker check for that
		// marker.
		if (resultCode == RESULT_OK) {
			Uri uri = (Uri) data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			switch (requestCode) {
			case RINGTONE:
				if (uri != null) {
					ringtoneUri = uri.toString();
					// If the name lookup fails, the label shows the default text and the URI is
					// replaced by the system default. If that lookup also throws, the picked URI
					// is kept.
					try {
						ringtoneText.setText(uriToFile(uri));
					} catch (Exception e) {
						ringtoneText.setText(getString(R.string.defring));
						try {
							ringtoneUri = RingtoneManager
									.getActualDefaultRingtoneUri(
											SettingActivity.this,
											RingtoneManager.TYPE_RINGTONE)
									.toString();
						} catch (Exception ee) {
						}
					}
				} else// 用户选择的是静音模式
				{
					ringtoneUri = "null";
					ringtoneText.setText(getString(R.string.silent));
				}
				break;
			case 1:
				if (uri != null) {
					notificationUri = uri.toString();
					// Same handling for the notification sound.
					try {
						notifyRingText.setText(uriToFile(uri));
					} catch (Exception e) {
						notifyRingText.setText(getString(R.string.defring));
						try {
							notificationUri = RingtoneManager
									.getActualDefaultRingtoneUri(
											SettingActivity.this,
											RingtoneManager.TYPE_NOTIFICATION)
									.toString();
						} catch (Exception ee) {
						}
					}
				} else {
					notificationUri = "null";
					notifyRingText.setText(getString(R.string.silent));
				}
				break;
			}
		}
	}

	/**
	 * 将新模式存入数据库
	 */
	public void add() {
		// Turns widget state into column values: checkboxes become "true" or "false" strings. The
		// volume text is saved only while sound is on and the brightness text only while screen is
		// on, otherwise null. mode_time is null for the hand type and "" for timed.
		boolean success = true;
		// 从Image中获取图像信息
		Drawable drawable = modeIcon.getDrawable();

		int isRunning = 0;
		String mode_mode;
		// A checked mode calls Switchs.turnON before the insert. For the hand type it also records
		// lastDBId under "currentId", "current_run" and "handmodeid".
		if (modeStateCheckbox.isChecked())
		{
			new Switchs(this).turnON();
			mode_mode = "true";
			isRunning = 1;

			if ((leixingStatePresent.getText().toString()
					.equals((getString(R.string.mode_hand))))) {
				OperaShare o = new OperaShare(SettingActivity.this);
				o.putValue("currentId", lastDBId);
				o.putValue("current_run",lastDBId);
				o.putValue("handmodeid", lastDBId);
			}
		} else {
			mode_mode = "false";
		}
		
		String mode_name = (String) modeNameText.getText();
		byte[] mode_picture = getPicture(drawable);
		String mode_style = null;
		String mode_time="";
		if (leixingStatePresent.getText().toString()
				.equals((getString(R.string.mode_hand)))) {
			mode_style = "true";
			mode_time=null;
		} else {
			mode_style = "false";
		}
		String mode_flystyle = null;
		if (flyModeStateCheckbox.isChecked()) {
			mode_flystyle = "true";
		} else {
			mode_flystyle = "false";
		}
		String mode_wireless;
		if (WiFiModeStateCheckbox.isChecked()) {
			mode_wireless = "true";
		} else {
			mode_wireless = "false";
		}
		String mode_sound = null;
		String mode_volum = null;
		if (soundModeStateCheckbox.isChecked()) {
			mode_sound = "true";
			mode_volum = (String) volumModeStatePresent.getText();
		} else {
			mode_sound = "false";
		}
		String mode_shock;
		if (ShockModeStateCheckbox.isChecked()) {
			mode_shock = "true";
		} else {
			mode_shock = "false";
		}
		String mode_screen;
		String mode_bgld = null;
		if ((ScreenModeStateCheckbox.isChecked())) {
			mode_screen = "true";
			if (zd_LD_Checkbox != null) {
				if (zd_LD_Checkbox.isChecked()) {
					mode_bgld = (String) LDModeStatePresent.getText();
				} else {
					mode_bgld = (String) LDModeStatePresent.getText();
				}
			} else {
				mode_bgld = (String) LDModeStatePresent.getText();

			}

		} else {
			mode_screen = "false";
		}

		String mode_ring = ringtoneUri;
		String mode_notice = notificationUri;

		try {
			// Argument order must match ModeDB.insert's parameters. The volumes and leds are
			// passed as numbers next to their display texts.
			modedb.insert(mode_name, mode_mode, mode_picture, mode_style,
					mode_time, mode_flystyle, mode_sound, mode_wireless,
					mode_shock, mode_ring, mode_volum, currentVolume1,
					currentVolume2, mode_bgld, mode_notice, mode_screen, leds,
					isRunning,iconId);
		} catch (SQLException e) {
			Log.i("err", "insert failed");
			success = false;
			// A failed insert shows the failure toast and skips all scheduling below.
			Toast.makeText(SettingActivity.this, R.string.add_fall,
					Toast.LENGTH_SHORT).show();
		}
		if (success) {

			Toast.makeText(SettingActivity.this, R.string.add_success,
					Toast.LENGTH_SHORT).show();
				if ((leixingStatePresent.getText().toString()
						.equals((getString(R.string.mode_hand))))) {
					if (modeStateCheckbox.isChecked()) 
					{
						OperaShare os1 = new OperaShare(SettingActivity.this);
						// Integer.MAX_VALUE is the default used when "currentMode" is absent. Only
						// then is the new hand mode applied at once through SetMode with lastDBId.
						int cur =os1.getValue("currentMode", Integer.MAX_VALUE);
						if(cur == Integer.MAX_VALUE){
						SetMode sm = new SetMode(SettingActivity.this,lastDBId);
						sm.setMode(1);
						System.out.println("hhhhhhhhhhhhkkkkkfdaf");
						}
					}
				} else {
					if (modeStateCheckbox.isChecked()) 
					{
					// A checked timed mode starts the TimerSettings service with its expected id
					// under "id".
					Intent i2 = new Intent(SettingActivity.this,TimerSettings.class);
					Bundle b2=new Bundle();
					b2.putInt("id", lastDBId);
					i2.putExtras(b2);
					SettingActivity.this.startService(i2);
					}
				}
		}
	}

	/**
	 * 获取当前Drawable图片，转化为byte类型
	 */
	private byte[] getPicture(Drawable drawable) {
		// A null drawable gives a null picture. Otherwise the drawable must be a BitmapDrawable,
		// and it is encoded as PNG, for which the quality argument of 100 has no effect.
		byte[] data =null;
		if (drawable == null) {
			return null;
		}
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bitmap = bd.getBitmap();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		data = os.toByteArray();
		return data;
	}

	/**
	 * 按返回键时存储模式设置到数据库
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// 判断用户是否按下了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (!isEdit)
					add();
				else
					updateDB();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			if ((leixingStatePresent.getText().toString()
					.equals((getString(R.string.mode_hand))))) {
			}

			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Looks up the file path of a media URI through its DATA column and returns the file name
	 * before its first dot, e.g. "/sdcard/ring/Bell.ogg" gives "Bell". An empty cursor, a null
	 * path or a name without a dot throws, so every caller wraps this in try.
	 */
	public String uriToFile(Uri uri) {
		String ringStr;
		System.out.println("hello world");
		int actual_image_column_index;
		String img_path;
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery leaves the cursor's lifetime to the activity, which is why it is not closed
		// here.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		img_path = actualimagecursor.getString(actual_image_column_index);
		File file = new File(img_path);
		ringStr = file.getName();

		ringStr = ringStr.substring(0, ringStr.indexOf("."));
		return ringStr;
	}

	/**
	 * 设置控件颜色，主要用于灰掉子控件的颜色
	 * 
	 * @param timeSet
	 *            需要灰掉的控件
	 * @param color
	 *            需要灰掉的颜色
	 */
	public void setViewColor(TableRow timeSet, String color) {
		// Expects the row's first child to be a LinearLayout. Children that are not TextViews
		// throw on the cast, which is caught for each child so the rest still change colour.
		LinearLayout ll = (LinearLayout) timeSet.getChildAt(0);
		int count = ll.getChildCount();
		// Reference comparison: only the disEnableColor constant selects the dark row background. A
		// string with the same text built at runtime gets the light background instead.
		if (color == disEnableColor) {
			timeSet.setBackgroundColor(Color.parseColor("#89333333"));
		} else {

			timeSet.setBackgroundColor(Color.parseColor("#33000000"));
		}
		for (int i = 0; i < count; i++) {// 遍历所有子控件
			View v = ll.getChildAt(i);
			try {
				((TextView) v).setTextColor(Color.parseColor(color));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置显示的界面
	 */
	public void setViewState() {
		// Copies the stored row for modeId into the widgets. Its setChecked calls fire
		// boxlistener1, which also refreshes texts and row colours.
		SQLiteDatabase db = modedb.getReadableDatabase();
		Cursor cursor = db.query("mode_table", null, "mode_id=" + modeId, null,
				null, null, null);
		// Ids below 6 hide the type row and its caption, and ids below 5 also hide the time row.
		// For example, id 5 keeps its time row and id 3 hides both.
		if (modeId < 6) {
			TableRow tb = (TableRow) findViewById(R.id.styletext);
			View bgview = findViewById(R.id.bgview1);
			bgStyle.setVisibility(View.GONE);
			tb.setVisibility(View.GONE);
			if (modeId < 5) {
				timeSet.setVisibility(View.GONE);
				bgview.setVisibility(View.GONE);
			}
		}
		OperaShare os = new OperaShare(SettingActivity.this);
		// This check defaults "handmodeid" to 1, but the check below defaults it to 0. With
		// nothing stored, mode 1 loses its on/off row without being forced on.
		int curHan = os.getValue("handmodeid", 1);
		if (curHan == modeId) {
			bg1.setVisibility(View.GONE);
		}

		cursor.moveToFirst();
		int isRunning = cursor.getInt(cursor.getColumnIndex("mode_isrunning"));
		boolean style = Boolean.parseBoolean(cursor.getString(cursor
				.getColumnIndex("mode_style")));
		// A running timed mode shows as on; a hand mode shows as on only when it is the stored
		// hand mode.
		if (isRunning == 1 && style == false) {
			modeStateCheckbox.setChecked(true);
		}
		OperaShare os1 = new OperaShare(SettingActivity.this);
		int cur = os1.getValue("handmodeid", 0);
		if (modeId == cur) {
			modeStateCheckbox.setChecked(true);
		}
		String modeName = cursor.getString(cursor.getColumnIndex("mode_name"));
		this.modeName = modeName;
		boolean flyMode = Boolean.parseBoolean(cursor.getString(cursor
				.getColumnIndex("mode_flystyle")));
		boolean vibrate = Boolean.parseBoolean(cursor.getString(cursor
				.getColumnIndex("mode_shock")));
		boolean rings = Boolean.parseBoolean(cursor.getString(cursor
				.getColumnIndex("mode_sound")));
		String volum = cursor.getString(cursor.getColumnIndex("mode_volum"));
		ringtoneUri = cursor.getString(cursor.getColumnIndex("mode_calling"));
		notificationUri = cursor.getString(cursor.getColumnIndex("mode_notice"));
		boolean screen = Boolean.parseBoolean(cursor.getString(cursor
				.getColumnIndex("mode_screen")));
		String ledCount = cursor.getString(cursor.getColumnIndex("mode_bgld"));
		this.leds = cursor.getInt(cursor.getColumnIndex("mode_leds"));
		boolean isWifi = Boolean.parseBoolean(cursor.getString(cursor
				.getColumnIndex("mode_wireless")));
		WiFiModeStateCheckbox.setChecked(isWifi);
		this.iconId=cursor.getInt(cursor
				.getColumnIndex("iconid"));
		modeNameText.setText(modeName);
		ConvertDrawable cd = new ConvertDrawable();
		// The picture is read by position, so column 3 of mode_table must hold the icon blob. All
		// values are copied out before the cursor is closed.
		byte[] bytes = cursor.getBlob(3);
		cursor.close();
		Bitmap bit = cd.getBitmap(bytes);
		modeIcon.setImageBitmap(bit);
		// A hand mode keeps its time row greyed and disabled, as a new mode does.
		if (style) {
			leixingStatePresent.setText(R.string.mode_hand);
			setViewColor(timeSet, disEnableColor);
			timeSet.setEnabled(false);
		} else {
			leixingStatePresent.setText(R.string.mode_time);
		}
		flyModeStateCheckbox.setChecked(flyMode);
		ShockModeStateCheckbox.setChecked(vibrate);
		soundModeStateCheckbox.setChecked(rings);
		volumModeStatePresent.setText(volum);
		
		// When the stored URI cannot be resolved to a name, the label shows silent only if the URI
		// holds the "null" marker.
		try {
			ringtoneText.setText(uriToFile(Uri.parse(ringtoneUri)));
		} catch (Exception e1) {
			e1.printStackTrace();
			if (ringtoneUri != null && ringtoneUri.equals("null"))
				ringtoneText.setText(R.string.silent);
		}
		try {
			notifyRingText.setText(uriToFile(Uri.parse(notificationUri)));
		} catch (Exception e2) {
			e2.printStackTrace();
			if (notificationUri != null && notificationUri.equals("null"))
				notifyRingText.setText(R.string.silent);
		}
		if (screen == false) {
			ScreenModeStatePresent.setText(R.string.off);
		} else {
			ScreenModeStatePresent.setText(R.string.on);
		}
		ScreenModeStateCheckbox.setChecked(screen);
		LDModeStatePresent.setText(ledCount);
		if (screen == false) {
			// Reaches the brightness row through the label's parents, label to LinearLayout to
			// TableRow, to grey it when the screen option is off.
			LinearLayout ld = (LinearLayout) LDModeStatePresent.getParent();
			TableRow tb = (TableRow) ld.getParent();
			setViewColor(tb, disEnableColor);
		}
		if (rings == false) {
			setViewColor(volumMode, disEnableColor);
			setViewColor(calling, disEnableColor);
			setViewColor(dialog, disEnableColor);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view, then closes the database and sends the
		// "cn.brirovia.SSM.widgetupdate" broadcast. Both are in one try, so a failure while
		// closing also skips the broadcast.
		if(adLayout != null){
			adLayout.onDestroy();
		}
		try {
		modedb.close();
		Intent i = new Intent("cn.brirovia.SSM.widgetupdate");
		sendBroadcast(i);
		}catch(Exception e){}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean sw = settings.getBoolean("switchAll", false);
		// When the default preferences hold "switchAll" as true, "handmodeid" is reset to 1 on
		// every destroy.
		if(sw == true){
			OperaShare os = new OperaShare(SettingActivity.this);
			os.putValue("handmodeid",1 );
		}
		
	}

	/*
	 * 更新数据库
	 */
	public void updateDB() {
		// Same column mapping as add, written over row modeId. Unlike add, Switchs.turnON and the
		// OperaShare keys run only for a checked hand mode.
		boolean success = true;
		Drawable drawable = modeIcon.getDrawable();
		OperaShare os = new OperaShare(SettingActivity.this);

		int isRunning = 0;
		String mode_mode;
		if (modeStateCheckbox.isChecked())
		{
			mode_mode = "true";
			isRunning = 1;
			if ((leixingStatePresent.getText().toString()
					.equals((getString(R.string.mode_hand))))) {
				os.putValue("currentId", lastDBId);
				os.putValue("current_run", lastDBId);
				os.putValue("handmodeid", lastDBId);
				new Switchs(this).turnON();
			}
		} else {
			mode_mode = "false";
		}
		String mode_name = (String) modeNameText.getText();
		byte[] mode_picture = getPicture(drawable);
		String mode_style = null;
		String mode_time = "";
		if (leixingStatePresent.getText().toString()
				.equals((getString(R.string.mode_hand)))) {
			mode_style = "true";
			mode_time = null;
		} else {
			mode_style = "false";
		}
		String mode_flystyle;
		if (flyModeStateCheckbox.isChecked()) {
			mode_flystyle = "true";
		} else {
			mode_flystyle = "false";
		}
		String mode_wireless;
		if (WiFiModeStateCheckbox.isChecked()) {
			mode_wireless = "true";
		} else {
			mode_wireless = "false";
		}
		String mode_sound = null;
		String mode_volum = null;
		if (soundModeStateCheckbox.isChecked()) {
			mode_sound = "true";
			mode_volum = (String) volumModeStatePresent.getText();
		} else {
			mode_sound = "false";
		}
		String mode_shock;
		if (ShockModeStateCheckbox.isChecked()) {
			mode_shock = "true";
		} else {
			mode_shock = "false";
		}
		String mode_screen;
		String mode_bgld = null;
		if ((ScreenModeStateCheckbox.isChecked())) {
			mode_screen = "true";
			if (zd_LD_Checkbox != null) {
				if (zd_LD_Checkbox.isChecked()) {
					mode_bgld = (String) LDModeStatePresent.getText();
				} else {
					mode_bgld = (String) LDModeStatePresent.getText();
				}
			} else {
				mode_bgld = (String) LDModeStatePresent.getText();

			}
		} else {
			mode_screen = "false";
		}

		String mode_ring = ringtoneUri;
		String mode_notice = notificationUri;

		try {
			// Argument order must match ModeDB.update, which also takes this activity as a
			// Context.
			modedb.update(modeId, mode_name, mode_picture, mode_mode, this,
					mode_style, mode_time, mode_flystyle, mode_sound,
					mode_wireless, mode_shock, mode_ring, mode_volum,
					currentVolume1, currentVolume2, mode_bgld, mode_notice,
					mode_screen, leds, isRunning,iconId);
		} catch (SQLException e) {
			Log.i("err", "insert failed");
			success = false;
		}
		if (success) {
			Toast.makeText(SettingActivity.this, R.string.stroed,
					Toast.LENGTH_SHORT).show();
			if ((leixingStatePresent.getText().toString()
					.equals((getString(R.string.mode_hand))))) {
				// A checked hand mode is applied at once only when it is the stored hand mode and
				// no "currentMode" is recorded.
				int cur = os.getValue("handmodeid", 0);
				if (modeId == cur) {
					if (modeStateCheckbox.isChecked()) {
						int curr = os.getValue("currentMode", Integer.MAX_VALUE);
						if (curr == Integer.MAX_VALUE) {
							System.out.println("-1-1");
							SetMode sm = new SetMode(SettingActivity.this,
									lastDBId);
							sm.setMode(1);
						}
					}
				}
			} else {
				
				if (modeStateCheckbox.isChecked()) {
					int cur = os.getValue("handmodeid", 1);
					SetTimeDB modedb1 = new SetTimeDB(SettingActivity.this,
							null, null, 1);
					// A checked timed mode needs a time row with the same id. Without one the
					// method returns early, before the toast's follow-up work and before
					// modedb.close(), which onDestroy then handles.
					Cursor cursor = modedb1.select("time_id=" + modeId);
					if(cursor.getCount()==0) {
						cursor.close();
						modedb1.close();
						return;
					}
					cursor.moveToNext();
					String time_start = cursor.getString(cursor.getColumnIndex("time_start"));
					// time_start is read as "HH:MM", so "07:30" gives hour 7 and minute 30.
					int hour = Integer.parseInt(time_start.substring(0, 2));
					int minute = Integer.parseInt(time_start.substring(3));
					Date date = new Date();
					// getDay numbers weekdays 0 for Sunday to 6 for Saturday; the day matches when
					// time_cycle contains that digit.
					int week = date.getDay();
					String cycles = cursor.getString(cursor
							.getColumnIndex("time_cycle"));
					if (cycles.contains( String.valueOf(week) ))
					{
					int curHour = date.getHours();
					int curMinute = date.getMinutes();
					
					// 今天的开始时间尚未到达
					if (curHour <= hour
							&& ((curHour == hour && minute > curMinute) || curHour < hour)) {
						System.out.println("-2-2");
						
						if(os.getValue("currentMode", Integer.MAX_VALUE)==Integer.MAX_VALUE){
						SetMode sm = new SetMode(SettingActivity.this,
								cur);
						sm.setMode();
					}
					}
					}
					cursor.close();
					modedb1.close();
					// Whether or not the time check passed, the TimerSettings service is started
					// with this mode's id.
					Intent i2 = new Intent(SettingActivity.this,TimerSettings.class);
					Bundle b2=new Bundle();
					b2.putInt("id", modeId);
					i2.putExtras(b2);
					SettingActivity.this.startService(i2);
					
				} else {
					int cur = os.getValue("handmodeid", 1);
					// A timed mode switched off has its schedule cancelled by CancelOprea. The
					// stored hand mode, default 1, is then applied through SetMode.
					CancelOprea co = new CancelOprea(this);
					co.cancel(modeId);
					SetMode sm = new SetMode(SettingActivity.this, cur);
					sm.setMode();
				}
			}
		}
		// Closes the database after every path that does not return early; onDestroy closes it
		// again inside its try.
		modedb.close();
		if (mode_name.equals(this.modeName)) {
		} else {
		}
	}

	/**
	 * Clearing the other seven keeps exactly one icon checked, and pickedIcon records which one,
	 * from 1 to 8.
	 */
	class IconClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Compares against the buttons of the latest name dialog, because pic1 to pic8 are
			// rebound each time that dialog opens.
			if (v == pic1) {
				pic2.setChecked(false);
				pic3.setChecked(false);
				pic4.setChecked(false);
				pic5.setChecked(false);
				pic6.setChecked(false);
				pic7.setChecked(false);
				pic8.setChecked(false);
				pickedIcon = 1;
			} else if (v == pic2) {
				pic1.setChecked(false);
				pic3.setChecked(false);
				pic4.setChecked(false);
				pic5.setChecked(false);
				pic6.setChecked(false);
				pic7.setChecked(false);
				pic8.setChecked(false);
				pickedIcon = 2;
			} else if (v == pic3) {
				pic2.setChecked(false);
				pic1.setChecked(false);
				pic4.setChecked(false);
				pic5.setChecked(false);
				pic6.setChecked(false);
				pic7.setChecked(false);
				pic8.setChecked(false);
				pickedIcon = 3;
			} else if (v == pic4) {
				pic2.setChecked(false);
				pic3.setChecked(false);
				pic1.setChecked(false);
				pic5.setChecked(false);
				pic6.setChecked(false);
				pic7.setChecked(false);
				pic8.setChecked(false);
				pickedIcon = 4;
			} else if (v == pic5) {
				pic2.setChecked(false);
				pic3.setChecked(false);
				pic4.setChecked(false);
				pic1.setChecked(false);
				pic6.setChecked(false);
				pic7.setChecked(false);
				pic8.setChecked(false);
				pickedIcon = 5;
			} else if (v == pic6) {
				pic2.setChecked(false);
				pic3.setChecked(false);
				pic4.setChecked(false);
				pic5.setChecked(false);
				pic1.setChecked(false);
				pic7.setChecked(false);
				pic8.setChecked(false);
				pickedIcon = 6;
			} else if (v == pic7) {
				pic2.setChecked(false);
				pic3.setChecked(false);
				pic4.setChecked(false);
				pic5.setChecked(false);
				pic6.setChecked(false);
				pic1.setChecked(false);
				pic8.setChecked(false);
				pickedIcon = 7;
			} else if (v == pic8) {
				pic2.setChecked(false);
				pic3.setChecked(false);
				pic4.setChecked(false);
				pic5.setChecked(false);
				pic6.setChecked(false);
				pic7.setChecked(false);
				pic1.setChecked(false);
				pickedIcon = 8;
			}
		}
	}

}
