/*
 * Shows the stored modes from ModeDB as a list, with rows whose mode_style is true ahead of the
 * rest, and lets the user apply, toggle, edit or delete a mode from a pop-up option list. Each
 * onResume reopens the database and cursor through setUpViews, rebuilds the row maps with range()
 * and installs a fresh ModeListAdapter. onPause closes them again, so the cursor is only usable
 * between those two calls. The tap handler reads and writes shared values through OperaShare,
 * chiefly handmodeid (the mode marked by the radio button) and currentMode (Integer.MAX_VALUE when
 * unset). It then starts SetMode, TimerSettings or WidgetService and rebuilds the list so it shows
 * the new state.
 */
package cn.brirovia.SSM.international;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brirovia.feedback.FAndM;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.manager.AdManager;

//主界面，为一个listview

//界面按钮事件的监听和界面的初始化

public class MainActivity extends Activity  implements AdapterView.OnItemClickListener {

	/**
	 * Insert button; its ClickEvent listener opens SettingActivity with no MODE_ID extra.
	 */
	private Button add;

	private ListView modeList;
	/**
	 * Labels of the option pop-up built in onItemClick; the option listener reads element 1 back
	 * to tell an edit entry from a delete entry.
	 */
	String[] listViewItem;
	/**
	 * Option-menu item IDs, dispatched in onOptionsItemSelected.
	 */
	protected static final int MENU_ADD = Menu.FIRST;
	protected static final int MENU_MORE = Menu.FIRST + 1;
	protected static final int MENU_FEEDBACK = Menu.FIRST + 2;

	//数据库相关变量
	private ModeDB mModeDB;
	/**
	 * Cursor over every ModeDB row from select(); it is reopened after each database change and
	 * closed in onPause, so setUpViews must assign it before any use.
	 */
	private Cursor mCursor;

		//默认选择的description

	private int defaultId = 1;
	
	/**
	 * ID of the mode last applied or toggled from the pop-up; it is also passed to the ModeDB
	 * constructor in setUpViews.
	 */
	private int modeId = 0;
	/**
	 * Set from the current_run value in setUpViews and to the tapped row index plus one after an
	 * apply; Integer.MAX_VALUE until either happens.
	 */
	private int position = Integer.MAX_VALUE;

	// sharedPreferences 相关变量

	private OperaShare os;

	
	private boolean isApply = false;
	// 自定义适配器
	private ModeListAdapter adapter;
	/**
	 * Row maps from range(), keyed name, ID, style, running, bitmap and widget; their indices
	 * follow the sorted order, not the cursor order.
	 */
	private List<Map<String, Object>> list;
	private AdLayout adLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		adLayout = (AdLayout)findViewById(R.id.adlayout);

		// Gives access to the named integer values (handmodeid, currentMode, current_run,
		// currentId) that this activity reads and writes.
		os = new OperaShare(this);
		
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();


		mCursor.close();
		// The ad view is released before the ad manager's shared state is torn down.
		if (adLayout != null) {
			adLayout.onDestroy();

		}

		//设置盒子销毁
		AdManager.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so the radio button follows the current handmodeid; falls back
		// to mode 1.
		defaultId = os.getValue("handmodeid", 1);	
		isApply = false;
		// Rebuilds database, cursor and list each time the activity comes to the front.
		setUpViews();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// The cursor is closed before the helper that produced it; both are recreated by the next
		// onResume.
		mCursor.close();
		mModeDB.close();
	}

	public void setUpViews() {

		mModeDB = new ModeDB(MainActivity.this, null, null, modeId);
		mCursor = mModeDB.select();
		// An empty table means first run: FirstCreate fills it, and the cursor is reopened because
		// the first one was taken before those rows existed.
		if (mCursor.getCount() == 0) {	
			new FirstCreate(mModeDB, this);
			mCursor.close();
			mCursor = mModeDB.select();
		}

		// 100000 is the fallback for a missing current_run, so position keeps its previous value
		// in that case.
		int id = os.getValue("current_run", 100000);
		if (id != 100000)
			position = id;

		

		// 添加按钮
		add = (Button) this.findViewById(R.id.insert);
		add.setOnClickListener(new ClickEvent());

		
		modeList = (ListView) findViewById(R.id.modelist);


		// The adapter receives the sorted row maps, so list indices, not cursor positions,
		// identify the tapped mode.
		list = range();
		adapter = new ModeListAdapter(MainActivity.this, list);
		modeList.setAdapter(adapter);
		modeList.setOnItemClickListener(this);

	}
	
	
	
	/*创建主菜单所需的方法（与Option相关）*/
	
	
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		
		// The MENU_ADD item opens Configure.
		menu.add(0, MENU_ADD, 0, R.string.set).setIcon(R.drawable.set);
		menu.add(0, MENU_MORE, 0, R.string.more).setIcon(R.drawable.more);
		menu.add(0, MENU_FEEDBACK, 0, R.string.feedback).setIcon(R.drawable.fb);
		return true;

	}
	
	
	public boolean onOptionsItemSelected(MenuItem item){
		// Each case opens its screen or dialog, then the superclass result is returned after the
		// switch.
		switch(item.getItemId()){
		case MENU_ADD:
			Intent i = new Intent(this,Configure.class);
			startActivity(i);
			break;

		case MENU_MORE:

			FAndM fam = new FAndM(this,getString(R.string.app_name));
			fam.getOurApps();
			break;
		case MENU_FEEDBACK:

			FAndM fm = new FAndM(this,getString(R.string.app_name));
			fm.feedback();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void add() {
	}

	public void delete() {
	}

	public void update() {
	
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mCursor.moveToPosition(position);
		String title = ((TextView) view.findViewById(R.id.screenName))
				.getText().toString();
		// Dialog title shortening: a 12-character name keeps its first 9 characters plus an
		// ellipsis, 12 in total; names of 10 or fewer are kept whole.
		if (title.length() > 10) {
			title = title.substring(0, 9) + "...";
		}

		ListView ls = new ListView(this);
		ls.setCacheColorHint(Color.parseColor("#00000000"));
		ls.setBackgroundColor(Color.WHITE);
		// Option sets by row: apply, edit, delete by default; IDs below 6 lose delete; a running
		// style-false mode offers NO (stop) first; a style-true mode equal to handmodeid offers
		// only edit, plus delete from ID 6 up. The listener dispatches by index, so index 0 does
		// different work depending on the set shown.
		listViewItem = new String[] { getString(R.string.use_quickly),
				getString(R.string.edit), getString(R.string.dle) };
		// 获取mode——id
		int clickedId = (Integer) list.get(position).get("ID");

		if (clickedId < 6) {
			// 判断是否为软件预置情景，若是...
			listViewItem = new String[] { getString(R.string.use_quickly),
					getString(R.string.edit) };
		}
		// style true marks rows that show a radio button; false marks timed rows that show a
		// checkbox and a time range, as ModeListAdapter does.
		boolean isAuto = (Boolean) list.get(position).get("style");
		
		// running is the stored mode_isrunning value, 1 or 0, as written by the apply branch
		// below.
		int isOpen = (Integer) list.get(position).get("running");
		
		BitmapDrawable bd = new BitmapDrawable(
				(Bitmap) list.get(position).get("bitmap"));
		//判断是否为自动启用，若是自动启用情景，更改部分······
		
		if(!isAuto){
			//确认是定时情景，点击之后的可能点击选项······
			if(isOpen==1){
				if (clickedId < 6) {
					// 判断是否为软件预置情景，若是...
					listViewItem = new String[] { getString(R.string.NO),
							getString(R.string.edit) };
				}else{
					listViewItem = new String[] { getString(R.string.NO),
							getString(R.string.edit),getString(R.string.dle)};
				}
				
				
			}
			
		}else{
			//查询该情景是否是自动启动的（禁止被删除）···
			int handModeId = os.getValue("handmodeid", 1);
			// 响应自动情景的自动启动情况···
			if (clickedId == handModeId) {
				if (clickedId < 6) {
					// 判断是否为软件预置情景，若是...
					listViewItem = new String[] { getString(R.string.edit) };
				} else {
					listViewItem = new String[] { getString(R.string.edit),
							getString(R.string.dle) };
				}
			}
			

		}
		

		// The options are a plain ListView set as the dialog's view, so each branch must close the
		// dialog itself through ad.cancel().
		ArrayAdapter<String> addp = new ArrayAdapter<String>(this,
				R.layout.listitem1, listViewItem);
		ls.setAdapter(addp);
		final AlertDialog ad = new AlertDialog.Builder(this).setView(ls)
				.setIcon(bd).setTitle(title).show();
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// positions is the index of the chosen option; position, used throughout, is still the
			// tapped row of the outer list, while MainActivity.this.position is the field.
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positions, long arg3) {
				switch (positions) {
				case 0:
					// 立即应用
					
					
					 SharedPreferences data =
					 PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
						// switchAll is read and cleared at once, so a true value affects only this
						// single apply.
						boolean sw =data.getBoolean("switchAll", false);
					
						data.edit().putBoolean("switchAll", false).commit();
					
					modeId = (Integer) list.get(position).get("ID");
					boolean auto = (Boolean) list.get(position).get("style");

					// With switchAll set, handmodeid moves to the tapped mode if its style is
					// true, or back to 1 otherwise, and WidgetService is told to refresh with id
					// 1.
					if (sw) {
						
						os.putValue("handmodeid", clickedId);
						
						if (!auto) {
							// 系统默认设置
							os.putValue("handmodeid", 1);

						}
						Intent widgetIntent = new Intent(MainActivity.this,WidgetService.class);
						Bundle b = new Bundle();
						b.putInt("sound_play", 10000);
						b.putInt("id", 1);
						b.putBoolean("listchange", true);
						widgetIntent.putExtras(b);
						mCursor.moveToPosition(position);
						 startService(widgetIntent);

					}
					
					// Fires for any row whose ID equals handmodeid when switchAll was false; for a
					// style-true row that is the edit-only menu, whose entry 0 is edit, so the
					// editor opens instead of an apply.
					int handModeId = os.getValue("handmodeid", 1);
					// 响应自动情景的自动启动情况···
					if (handModeId == clickedId && !sw) {

						Bundle bundle = new Bundle();
						int id = (Integer) list.get(position).get("ID");
						bundle.putInt("MODE_ID", id);
						Intent intent = new Intent(MainActivity.this,
								SettingActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						ad.cancel();
						break;
					}
					

					// A style-true mode always becomes handmodeid and defaultId here, whether or
					// not it is applied at once.
					if (isAuto) {

						int isAutoRunning = os
								.getValue("currentMode", Integer.MAX_VALUE);
						// Integer.MAX_VALUE is the default when "currentMode" is unset. Only then is the
						// chosen mode applied at once. Otherwise only handmodeid and defaultId
						// change.
						if (isAutoRunning == Integer.MAX_VALUE) {
							new SetMode(MainActivity.this, modeId).setMode();
							ShowMessage.ShowToast(MainActivity.this, R.string.mode_open);
						}
						// 软件自动启动情景——
						os.putValue("handmodeid", clickedId);
						defaultId = clickedId;
					} else {
						int apply = 0;
						// Toggle for a style-false mode: running 0 starts TimerSettings with the
						// mode ID and records 1; running 1 cancels through CancelOprea and records
						// 0.
						if (isOpen == 0) {

							apply = 1;

							// 开启定时情景——根据初始时启动定时情景的数值
							Intent intent = new Intent(MainActivity.this,
									TimerSettings.class);
							Bundle bundle = new Bundle();
							bundle.putInt("id", modeId);
							intent.putExtras(bundle);

							startService(intent);
							// 显示已开启选项

							ShowMessage.ShowToast(MainActivity.this, R.string.mode_open);

						} else {

							CancelOprea co = new CancelOprea(MainActivity.this);
							co.cancel(modeId);

							// 查看是不是取消了当前情景——
							int mode = os.getValue("handmodeid", 1);
							int curRun = os.getValue("currentMode", Integer.MAX_VALUE);

							// 查看是系统停止当前情景，还是已经停止当前情景了
							if (curRun == modeId || curRun == Integer.MAX_VALUE) {

								new SetMode(MainActivity.this, mode).setMode();
							}

						}
						// 更改显示
						ContentValues value = new ContentValues();
						// Stores the new running flag and reopens the cursor so range() below sees
						// it.
						value.put("mode_isrunning", apply);
						mModeDB.update(value, modeId);
						mCursor.close();
						mCursor = mModeDB.select();

					}
					// The field becomes the row index plus one, e.g. tapping row 2 stores 3.
					MainActivity.this.position = position+1;
					// The list object is replaced, so a new adapter must be built; the old one
					// still holds the previous list.
					list = range();
					defaultId = os.getValue("handmodeid", 1);
					System.out.println(os.getValue("handmodeid", 1000000));
					adapter = new ModeListAdapter(MainActivity.this, list);
					modeList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
					// currentId records the mode last acted on; WidgetService then gets that same
					// ID with listchange true.
					os.putValue("currentId", modeId);
					Intent widgetIntent = new Intent(MainActivity.this,WidgetService.class);
					Bundle b = new Bundle();
					b.putInt("sound_play", 10000);
					b.putInt("id", modeId);
					b.putBoolean("listchange", true);
					widgetIntent.putExtras(b);
					mCursor.moveToPosition(position);
					 startService(widgetIntent);
					ad.cancel();
					// After a switchAll apply, if no currentMode is recorded, the defaultId mode
					// (now handmodeid) is applied once more at the end.
					if(sw){
						//查看当前情景是否已经改变······
						int currentMode = os.getValue("currentMode", Integer.MAX_VALUE);
						//若没有改变（意味着当前手动情景的自恢复功能可以启动），则恢复到原有·····
						
						if(currentMode==Integer.MAX_VALUE){
							
							new SetMode(MainActivity.this,defaultId).setMode();
						}
					}
					break;
				case 1:
					// Index 1 is edit in every option set except the edit-and-delete set, where it
					// is delete; comparing the label text tells them apart.
					if (listViewItem[1].equals(getString(R.string.edit))) {
						Bundle bundle = new Bundle();
						int id = (Integer) list.get(position).get("ID");
						bundle.putInt("MODE_ID", id);
						Intent intent = new Intent(MainActivity.this,
								SettingActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (listViewItem[1].equals(getString(R.string.dle))) {

						ad.cancel();
						final int chosenId = (Integer) list.get(position)
								.get("ID");
						final int handId = os.getValue("handmodeid", 1);
						// 禁止删除ID小于5的情景
						if (chosenId < 5) {
							ShowMessage.ShowToast(MainActivity.this, R.string.delete_warming);

							ad.cancel();

						} else {
							new AlertDialog.Builder(MainActivity.this)
									.setTitle(R.string.delete_mode)
									.setMessage(getString(R.string.string))

									.setPositiveButton(
											R.string.OK,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// 删除的是当前手动情景时，恢复为默认情景
													if (chosenId == handId) {
														os.putValue(
																"handmodeid", 1);
														int mode = os.getValue(
																"currentMode",
																Integer.MAX_VALUE);
														if (mode == Integer.MAX_VALUE) {
															new SetMode(
																	MainActivity.this,
																	os.getValue(
																			"handmodeid",
																			1))
																	.setMode();
															defaultId = 1;

														} else {
															SQLiteDatabase 	db = mModeDB
																	.getReadableDatabase();

															// Looks up the recorded current mode's row by
															// mode_id to get its name for the notification.
															Cursor c = db
																	.query("mode_table",
																			null,
																			"mode_id=?",
																			new String[] { String
																					.valueOf(mode) },
																			null,
																			null,
																			null);
															c.moveToNext();
															String name = c.getString(c.getColumnIndex("mode_name"));
															c.close();
															ShowNotify sn = new ShowNotify(MainActivity.this);
															sn.show(name);
														}
													}

													int curId = os.getValue(
															"currentMode",
															Integer.MAX_VALUE);

													// If the deleted mode is the recorded currentMode,
													// the handmodeid mode, possibly just reset to 1, is
													// applied in its place.
													if ((Integer) list.get(
															position).get("ID") == curId) {
														new SetMode(
																MainActivity.this,
																os.getValue(
																		"handmodeid",
																		1))
																.setMode();
													}
													int k = (Integer) list
															.get(position)
															.get("ID");
													// The mode's timers are cancelled before its row is
													// removed.
													new CancelOprea(MainActivity.this).cancel(k);
													mModeDB.delete(k);
													// 让小部件值重新更新······

													// 获取对应ID的情景是不是处于小部件中的
													// 更新并加入新的情景
													int inWidget = (Integer) list
															.get(position)
															.get("widget");
													// A deleted widget mode hands its widget place to
													// the first mode with mode_widget 0; when there is
													// none, the cursor read throws and the catch skips
													// the update.
													if (inWidget == 1) {
														Cursor cursor = mModeDB
																.select("mode_widget=0");
														try {
															cursor.moveToFirst();
															int changeId = cursor
																	.getInt(cursor
																			.getColumnIndex("mode_id"));
															ContentValues cv = new ContentValues();
															cv.put("mode_widget",
																	1);
															mModeDB.update(cv,
																	changeId);
														} catch (Exception e) {
														}
														cursor.close();
													}

													// Cursor, list and adapter are rebuilt so the
													// deleted row disappears from the screen.
													mCursor.close();
													mCursor = mModeDB.select();
													list = range();
													adapter = new ModeListAdapter(
															MainActivity.this,
															list);
													
													adapter.notifyDataSetChanged();
													modeList.setAdapter(adapter);

													// 对数据库删除操作
													SetTimeDB sdb = new SetTimeDB(
															MainActivity.this,
															null, null, 1);
													// Removes the mode's time entry, whose time_id
													// equals the mode ID, from the separate SetTimeDB
													// database.
													SQLiteDatabase db = sdb
															.getWritableDatabase();
													db.delete("times_table",
															"time_id=?",
															new String[] { String
																	.valueOf(k) });
													db.close();
													// Broadcast so the widget redraws with the changed
													// set of modes.
													Intent in = new Intent(
															"cn.brirovia.SSM.widgetupdate");
													MainActivity.this
															.sendBroadcast(in);

												}
											})
									.setNegativeButton(
											R.string.NO,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
												}
											}).show();
						}
					}
					ad.cancel();
					break;
				// Index 2 exists only in the three-item sets, where it is delete; the steps match
				// the delete confirmed from index 1.
				case 2:
					ad.cancel();
					final int chosenId2 = (Integer) list.get(position)
							.get("ID");
					final int handId2 = os.getValue("handmodeid", 1);
					// 禁止删除ID小于5的情景
					if (chosenId2 < 5) {
						ShowMessage.ShowToast(MainActivity.this, R.string.delete_warming);
						ad.cancel();

					} else {
						new AlertDialog.Builder(MainActivity.this)
								.setTitle(R.string.delete_mode)
								.setMessage(getString(R.string.string))

								.setPositiveButton(
										R.string.OK,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// 删除的是当前手动情景时，恢复为默认情景
												if (chosenId2 == handId2) {
													os.putValue("handmodeid", 1);
													int mode = os.getValue("currentMode", Integer.MAX_VALUE);
													if (mode == Integer.MAX_VALUE) {
														new SetMode(
																MainActivity.this,
																os.getValue(
																		"handmodeid",
																		1))
																.setMode();
														defaultId = 1;

													} else {
														SQLiteDatabase db = mModeDB
																.getReadableDatabase();

														Cursor c = db
																.query("mode_table",
																		null,
																		"mode_id=?",
																		new String[] { String
																				.valueOf(mode) },
																		null,
																		null,
																		null);
														c.moveToNext();
														String name = c.getString(c
																.getColumnIndex("mode_name"));
														c.close();
														ShowNotify sn = new ShowNotify(
																MainActivity.this);
														sn.show(name);
													}
												}

												// Same order as the index-1 delete: reset
												// handmodeid, replace the current mode if it was
												// deleted, cancel timers, delete rows, move the
												// widget slot, refresh, delete times, broadcast.
												int curId = os.getValue("currentMode", Integer.MAX_VALUE);
												System.out.println(curId+"-----fdjfj");

												if ((Integer) list.get(
														position).get("ID") == curId) {
													new SetMode(MainActivity.this, os
															.getValue("handmodeid", 1))
															.setMode();
												}
												int k = (Integer) list.get(
														position).get("ID");
												new CancelOprea(MainActivity.this).cancel(k);
												mModeDB.delete(k);
												// 让小部件值重新更新······

												// 获取对应ID的情景是不是处于小部件中的
												// 更新并加入新的情景
												int inWidget = (Integer) list.get(
														position).get("widget");
												if (inWidget == 1) {
													Cursor cursor = mModeDB
															.select("mode_widget=0");
													try {
														cursor.moveToFirst();
														int changeId = cursor.getInt(cursor
														.getColumnIndex("mode_id"));
														ContentValues cv=new ContentValues();
														cv.put("mode_widget", 1);
														mModeDB.update(cv, changeId);
													} catch (Exception e) {}
													cursor.close();

												}

												mCursor.close();
												mCursor = mModeDB.select();
												list = range();
												 adapter = new ModeListAdapter(
														MainActivity.this,list);
												
												adapter.notifyDataSetChanged();
												modeList.setAdapter(adapter);

												// 对数据库删除操作
												SetTimeDB sdb = new SetTimeDB(
														MainActivity.this, null,
														null, 1);
												SQLiteDatabase db = sdb
														.getWritableDatabase();
												db.delete("times_table",
														"time_id=?",
														new String[] { String.valueOf(k) });
												db.close();
												Intent in = new Intent("cn.brirovia.SSM.widgetupdate");
												MainActivity.this.sendBroadcast(in);

											}
										})
								.setNegativeButton(R.string.NO,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// 不删除
											}
										}).show();
					}
					break;
					
				}
				

			}

		});

	}

	

	// 耗时操作
	public Bitmap[] getBitmap() {
		// Decodes the icon blob of every cursor row in cursor order; column 3 is read by position,
		// not by name.
		Bitmap[] bitmap = new Bitmap[mCursor.getCount()];
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			byte[] bytes = mCursor.getBlob(3);
			bitmap[i] = convertToBitmap(bytes);
		}
		return bitmap;
	}

	public Bitmap convertToBitmap(byte[] bytes) {
		// decodeByteArray returns null for bytes that are not a supported image; a null array
		// throws here on bytes.length.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	

	
	/**
	 * Builds one map per cursor row, then orders them: style-true rows ascending by ID, followed
	 * by style-false rows ascending by ID. For example IDs 7 (false), 2 (true), 5 (false), 1
	 * (true) come out as 1, 2, 5, 7.
	 */
	public List<Map<String, Object>> range(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			// mode_style is stored as text; Boolean.parseBoolean gives true only for "true" in any
			// letter case, and false for anything else, null included.
			boolean isAuto = Boolean.parseBoolean(mCursor.getString(mCursor
					.getColumnIndex("mode_style")));
			int id = mCursor.getInt(mCursor.getColumnIndex("mode_id"));// id
			
			
			
			//全新情景是否在小部件中····
			int widget = mCursor.getInt(mCursor.getColumnIndex("mode_widget"));

			int isRunning = mCursor.getInt(mCursor
					.getColumnIndex("mode_isrunning"));// Is running
			byte[] bts = mCursor.getBlob(3);
			String name = mCursor.getString(mCursor.getColumnIndex("mode_name"));// name

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("ID", id);
			map.put("style", isAuto);
			map.put("running", isRunning);
			map.put("bitmap", convertToBitmap(bts));
			map.put("widget", widget);
			
			list.add(map);

		}

		ListCom lc = new ListCom();
		// Each half is sorted again after the split, so each keeps ascending ID order.
		Collections.sort(list, lc);
		List<Map<String, Object>> hand = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> auto = new ArrayList<Map<String, Object>>();
		Iterator<Map<String, Object>> it = list.iterator();

		while (it.hasNext()) {
			Map<String, Object> map = it.next();
			// hand collects the maps with style true and auto those with style false; hand is
			// returned with auto appended.
			if ((Boolean) map.get("style")) {

				hand.add(map);
			} else {

				auto.add(map);
			}
		}

		Collections.sort(hand, lc);
		Collections.sort(auto, lc);
		hand.addAll(auto);
		return hand;
	}
	//按ID排序的比较器
	class ListCom implements Comparator<Map<String, Object>> {

		public int compare(Map<String, Object> object1,
				Map<String, Object> object2) {
			int id1 = (Integer) object1.get("ID");
			int id2 = (Integer) object2.get("ID");
			// Ascending by ID; equal IDs give -1, never 0, so ties are not reported as equal.
			return id1 > id2 ? 1 : -1;
		}

	}

	public String replace(String test) {

		// Turns day digits into English abbreviations, e.g. "135" becomes "MonWedFri"; the
		// inserted names hold no digits, so later replacements leave them alone.
		return test.replace("1", "Mon").replace("2", "Tue").replace("3", "Wed")
				.replace("4", "Thu").replace("5", "Fri").replace("6", "Sat")
				.replace("7", "Sun");
	}
	//自制的的自定义适配器（扩展BaseAdapter）
	public class ModeListAdapter extends BaseAdapter {

		private Context mContext;
		private List<Map<String, Object>> list;

		public ModeListAdapter(Context context, List<Map<String, Object>> list) {
			this.mContext = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

				// A new row view is inflated on every call and convertView is not reused, so no
				// check state from an earlier row carries over.
				LayoutInflater li = LayoutInflater.from(mContext);
				convertView = li.inflate(R.layout.mainadapter,
						null);
			ImageView imv = (ImageView) convertView
					.findViewById(R.id.mian_list_icon);
			RadioButton rdb = (RadioButton) convertView
					.findViewById(R.id.main_rdb);
			TextView txv = (TextView) convertView
					.findViewById(R.id.screenName);
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.main_checkBox);

			TextView times = (TextView) convertView.findViewById(R.id.times);

			int id = (Integer) list.get(position).get("ID");
			boolean isAuto = (Boolean) list.get(position).get("style");

			// 显示名字的长度——
			String name = (String) list.get(position).get("name");
			// Names longer than 5 characters keep 5 plus an ellipsis, e.g. an 8-character name
			// shows its first 5 and "...".
			if (name.length() > 5) {
				name = name.substring(0, 5) + "...";
			}
			txv.setText(name);
			
			imv.setImageBitmap((Bitmap) list.get(position).get("bitmap"));
			

			// The radio button marks the mode whose ID equals defaultId, which comes from
			// handmodeid.
			if (id == defaultId) {
				rdb.setChecked(true);
			}

			// Style-false rows swap the radio button for a checkbox and show their time range from
			// SetTimeDB, whose time_id equals the mode ID.
			if (!isAuto) {
				rdb.setVisibility(View.GONE);
				checkBox.setVisibility(View.VISIBLE);
				
				
				//对于定时情景的时间段的查询——从Settime表中提取
				
				SetTimeDB sd = new SetTimeDB(MainActivity.this, null, null, 1);
				Cursor cursor = sd.select("time_id=" + id);
				// With no matching time row the column reads throw; the catch only prints the
				// trace, and the times text stays as inflated.
				cursor.moveToNext();
				int checked = (Integer) list.get(position).get("running");
				if (checked == 1) {
					checkBox.setChecked(true);
				}
				try {
					String cyc = cursor.getString(cursor
							.getColumnIndex("time_cycle"));
					String time = cursor.getString(cursor
							.getColumnIndex("time_start"))
							+ "-"
							+ cursor.getString(cursor
									.getColumnIndex("time_end")); //时间段的显示格式
					// Shows start-end on one line and the converted day list on the next.
					times.setText(time + "\n"+ replace(cyc));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Both the cursor and the per-row SetTimeDB helper are closed before the view is
				// returned.
				cursor.close();
				sd.close();

			}

			// Even and odd rows get alternating backgrounds.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.listbg1);

			} else {
				convertView.setBackgroundResource(R.drawable.listbg2);
			}

			return convertView;
		}

	}

	// Button响应事件
	class ClickEvent implements View.OnClickListener {
		public void onClick(View v) {
			// Only the insert button is registered with this listener; SettingActivity opens
			// without MODE_ID, unlike the edit paths.
			if (v == add) {

				Intent intent = new Intent();

				intent.setClass(MainActivity.this, SettingActivity.class);
				startActivity(intent);

			}
		}
	}

}
