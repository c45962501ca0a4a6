/*
 * Draws the home-screen widget's five mode buttons from the mode table and binds each one to
 * WidgetService. Both onUpdate and onReceive redraw through setWidgetViews, which reads every mode
 * row and seeds the defaults with FirstCreate when the table is empty. Rows with mode_widget 1 get
 * an icon from getDrawableId and a click intent, in cursor order. Leftover slots get intents for
 * unflagged rows. After each widget is pushed, WidgetService is started with viewstate true, first
 * for the hand-picked mode and then for the current timed mode if one is set.
 */
package cn.brirovia.SSM.international;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppWidget extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if(intent.getAction().equals("cn.brirovia.SSM.widgetupdate")){
		}

		// This runs for every broadcast, whatever its action. super.onReceive already routes the
		// standard update broadcast to onUpdate, so that broadcast reaches setWidgetViews twice.
		setWidgetViews(context);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		setWidgetViews(context);
	}

	// 初始化widget列表
	public void setWidgetViews(Context context) {
		List<Integer> unflagged = new ArrayList<Integer>();

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		ComponentName mComponentName = new ComponentName(context,
				AppWidget.class);
		// Every instance of this provider is redrawn here. The ids passed to onUpdate are not
		// used.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(mComponentName);
		// Slot index 0 to 4 maps to the layout's five image views in on-screen order.
		int[] imvs = new int[5];
		imvs[0] = R.id.mode_widget1;
		imvs[1] = R.id.mode_widget2;
		imvs[2] = R.id.mode_widget3;
		imvs[3] = R.id.mode_widget4;
		imvs[4] = R.id.mode_widget5;
		ModeDB modedb = new ModeDB(context, null, null, 0);
		Cursor mCursor = modedb.select();

		// An empty table means the defaults were never created. FirstCreate inserts them and flags
		// rows 1 to 5 for the widget, so the cursor is closed and queried again to see the new
		// rows.
		if(mCursor.getCount()==0){
			new FirstCreate(modedb,context);
			mCursor.close();
			mCursor = modedb.select();
		}

		for (int i = 0; i < appWidgetIds.length; i++) {
			int unflaggedIndex = 0;
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widgets);
			int k = 0;
			// A flagged row fills the next free slot k, the order WidgetService takes on a press.
			// Unflagged positions are kept in unflagged for the fill-in pass below.
			for (int h = 0; h < mCursor.getCount(); h++) {
				mCursor.moveToPosition(h);
				mCursor.getInt(mCursor.getColumnIndex("mode_id"));
				int flag = mCursor.getInt(mCursor.getColumnIndex("mode_widget"));
				int iconid = mCursor.getInt(mCursor.getColumnIndex("iconid"));
				int img = getDrawableId(iconid);
				if (flag == 1) {
					try{
					Intent intent = new Intent(context, WidgetService.class);
					Bundle bundle = new Bundle();

					// The "id" extra holds the slot's view id, not the row's mode_id.
					bundle.putInt("id", imvs[k]);
					bundle.putBoolean("sound_plays", true);
					intent.putExtras(bundle);
					PendingIntent pd = PendingIntent.getService(
							context,
							new Random().nextInt(),

							intent, 0);
					views.setImageViewResource(imvs[k], img);
					views.setOnClickPendingIntent(imvs[k], pd);
					k += 1;
					}catch(Exception e){
						// Any failure, such as a sixth flagged row, stops assigning rows for this
						// widget.
						break;
					}
				} else {
					unflagged.add(h);
				}

			}
			// Slots k to 4 get click intents for the unflagged rows in order but keep the layout's
			// own icon. The pass stops when unflagged runs out.
			if (k < 5) {

				for (int h = k; h < 5; h++) {
					try{
					mCursor.moveToPosition(unflagged.get(unflaggedIndex));
					}catch(Exception e){
						e.printStackTrace();
						break;
					}
					mCursor.getInt(mCursor.getColumnIndex("mode_id"));
					mCursor.moveToPosition(unflagged.get(unflaggedIndex));

					Intent intent = new Intent(context, WidgetService.class);
					Bundle bundle = new Bundle();

					bundle.putInt("id", imvs[h]);

					intent.putExtras(bundle);
					PendingIntent pd = PendingIntent.getService(context,
							imvs[h], intent, 0);
					views.setOnClickPendingIntent(imvs[h], pd);
					unflaggedIndex += 1;

				}
			}
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);

			// 加载指示灯状态
			OperaShare os = new OperaShare(context);
			// Integer.MAX_VALUE is the "no timed mode active" marker that CancelOprea, EndService
			// and Configure also write and test.
			int cur = os.getValue("currentMode", Integer.MAX_VALUE);
			int handModeId = os.getValue("handmodeid", 1);
			Intent intent = new Intent(context, WidgetService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", handModeId);
			bundle.putBoolean("viewstate", true);
			bundle.putInt("sound_play", 10000);
			intent.putExtras(bundle);
			context.startService(intent);

			// The same intent is reused and only "id" is overwritten, so viewstate and sound_play
			// stay as set above.
			if (cur != Integer.MAX_VALUE) {
				bundle.putInt("id", cur);
				intent.putExtras(bundle);
				context.startService(intent);
			}
		}
		// One cursor serves every widget through moveToPosition, so it is closed only after the
		// loop.
		mCursor.close();
		modedb.close();

	}
	
	/**
	 * Maps an iconid of 1 to 7 to its widget drawable. For example, 5 gives widget_time1. Any
	 * other value, including 0, falls back to widget02, the same drawable as 1.
	 */
	public int getDrawableId(int id){
		int imgid = R.drawable.widget02;
		switch(id){
		case 1:
			imgid = R.drawable.widget02;
			break;
		case 2:
			imgid = R.drawable.widget05;
			break;
		case 3:
			imgid = R.drawable.widget03;
			break;
		case 4:
			imgid = R.drawable.widget04;
			break;
		case 5:
			imgid = R.drawable.widget_time1;
			break;
		case 6:
			imgid = R.drawable.widget06;	
			break;
		case 7:
			imgid = R.drawable.widget01;
			break;
		}
		return imgid;
	}

}
