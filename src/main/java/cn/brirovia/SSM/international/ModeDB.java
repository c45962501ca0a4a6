/*
 * Stores user-defined modes in one SQLite table, one row per mode, holding a required picture blob
 * plus text and integer settings for sound, volumes, wireless, screen, LEDs, icon and running
 * state. The helper creates the table on first open and rebuilds it empty on any version change.
 * Each query and write opens the database through getWritableDatabase. Rows are keyed by an
 * auto-assigned integer id that insert returns and that delete and both update methods match with
 * a bound argument.
 */
package cn.brirovia.SSM.international;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class ModeDB extends SQLiteOpenHelper{
	public Context mContext;
	public static final String TABLE_NAME="mode_table";
	public static final String DATABASE_NAME="MODE.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which deletes every stored
	 * mode.
	 */
	public static final int DATABASE_VERSION=1;
	
	public static final String MODE_ID="mode_id";
	public static final String MODE_MODE="mode_mode";
	public static final String MODE_NAME="mode_name";
	public static final String MODE_STYLE="mode_style";
	public static final String MODE_TIME="mode_time";
	public static final String MODE_FLYMODE="mode_flystyle";
	public static final String MODE_WIRELESS="mode_wireless";
	public static final String MODE_SOUND="mode_sound";
	public static final String MODE_VOLUM="mode_volum";
	public static final String MODE_RING_VOLUME="volume_ring";
	public static final String MODE_NOTIFY_VOLUME="volume_notify";
	public static final String MODE_SHOCK="mode_shock";
	public static final String MODE_CALLING="mode_calling";
	public static final String MODE_NOTICE="mode_notice";
	public static final String MODE_SCREEN="mode_screen";
	public static final String MODE_LEDS="mode_leds";
	public static final String MODE_ISRUNNING="mode_isrunning";
	public static final String MODE_ICONID="iconid";
	public static final String MODE_WIDGET="mode_widget";
	public static final String MODE_BGLD="mode_bgld";
	
	/**
	 * Supplies only the picture column name; BaseColumns also brings _ID, which this table does
	 * not create, since its key is mode_id.
	 */
	public static class PictureColumns implements BaseColumns{
		public static final String PICTURE="picture";
	}
	/**
	 * The file name and schema version always come from the constants above, whatever name and
	 * version are passed in.
	 */
	public ModeDB(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
		this.mContext=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// mode_id is INTEGER primary key, so SQLite makes it an alias of the rowid and assigns the
		// next id when an insert leaves it out. The picture column is NOT NULL, so a row without a
		// picture blob is rejected.
		String sql="CREATE TABLE "+TABLE_NAME+"("+
		MODE_ID+" INTEGER primary key,"+
		MODE_MODE+" text,"+
		MODE_NAME+" text,"+
		PictureColumns.PICTURE+" blob not null,"+
		
		MODE_STYLE+" text,"+
		MODE_TIME+" text,"+
		MODE_FLYMODE+" text,"+
		MODE_WIRELESS+" text,"+
		MODE_SOUND+" text,"+
		MODE_VOLUM+" text,"+
		MODE_RING_VOLUME+" INTEGER,"+
		MODE_NOTIFY_VOLUME+" INTEGER,"+
		MODE_SHOCK+" text,"+
		MODE_CALLING+" text,"+
		MODE_NOTICE+" text,"+
		MODE_SCREEN+" text,"+
		MODE_LEDS+" INTEGER,"+
		MODE_ISRUNNING+" INTEGER,"+
		MODE_WIDGET+" INTEGER,"+
		MODE_ICONID+" INTEGER,"+
		MODE_BGLD+" TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all rows; nothing is migrated.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		
		super.onOpen(db);
	}

	/**
	 * Returns every row with all columns, or null if opening or querying fails. On success the
	 * caller owns the cursor and must close it.
	 */
	public synchronized Cursor select() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();		
			cursor =db.query(TABLE_NAME, null , null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return cursor;
	}
	

	
	/**
	 * Filters by a raw WHERE clause given without the keyword, e.g. "mode_isrunning = 1"; null
	 * returns every row. Returns null on failure. Unlike select() it is not synchronized.
	 */
	public Cursor select(String string){
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try{
			db=this.getWritableDatabase();
			cursor=db.query(TABLE_NAME, null, string, null, null, null, null);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("ccccc");
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return cursor;
	}

	/**
	 * Returns the new row's id, or -1 if the insert fails, for example when mode_picture is null
	 * and breaks the NOT NULL rule. mode_ring is stored in the calling column, and the widget
	 * column is not set, so it stays NULL.
	 */
	public long insert(String mode_name,String mode_mode,byte[] mode_picture,String mode_style,String mode_time,String mode_flystyle,String mode_sound,String mode_wireless,String mode_shock,String mode_ring,String mode_volum,int ringVolume,int notifyVolume,String mode_bgld,String mode_notice,String mode_screen,int leds,int isRunning,int iconId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put(MODE_NAME, mode_name);
		cv.put(MODE_MODE, mode_mode);
		cv.put(PictureColumns.PICTURE, mode_picture);
		cv.put(MODE_STYLE, mode_style);
		cv.put(MODE_TIME, mode_time);
		cv.put(MODE_FLYMODE, mode_flystyle);
		cv.put(MODE_SOUND, mode_sound);
		cv.put(MODE_WIRELESS, mode_wireless);
		cv.put(MODE_SHOCK, mode_shock);
		cv.put(MODE_CALLING, mode_ring);
		cv.put(MODE_VOLUM, mode_volum);
		cv.put(MODE_RING_VOLUME, Integer.valueOf(ringVolume));
		cv.put(MODE_NOTIFY_VOLUME, Integer.valueOf(notifyVolume));
		cv.put(MODE_BGLD, mode_bgld);
		cv.put(MODE_NOTICE, mode_notice);
		cv.put(MODE_LEDS, Integer.valueOf(leds));
		cv.put(MODE_SCREEN, mode_screen);
		cv.put(MODE_ISRUNNING, Integer.valueOf(isRunning));
		cv.put(MODE_ICONID, Integer.valueOf(iconId));
		
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	/**
	 * Removes the row whose id matches; an unknown id deletes nothing.
	 */
	public void delete(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = MODE_ID + " = ?" ;
		String [] whereValue = {Integer.toString(id)};
		db.delete(TABLE_NAME,where ,whereValue );
	}
	
	/**
	 * Changes only the columns present in value, in the row with this id.
	 */
	public void update(ContentValues value,int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = MODE_ID + " = ?";
		String [] whereValue ={Integer.toString(id)};
		db.update(TABLE_NAME, value, where, whereValue);
		
	}

	/**
	 * Overwrites the settings columns of the row with this id. A null mode_ring or mode_notice
	 * leaves the stored calling or notice value as it was, while other null strings are written as
	 * NULL. The widget column is not touched.
	 */
	public void update(int id,String mode_name,byte[] mode_picture,String mode_mode,Context context,String mode_style,String mode_time,String mode_flystyle,String mode_sound,String mode_wireless,String mode_shock,String mode_ring,String mode_volum,int ringVolume,int notifyVolume,String mode_bgld,String mode_notice,String mode_screen,int leds,int isRunning,int iconId){
		SQLiteDatabase db = this.getWritableDatabase();
	
        String where = MODE_ID + " = ?";
        String[] whereValue = {Integer.toString(id)};
        ContentValues cv = new ContentValues();
        cv.put(MODE_MODE, mode_mode);
        cv.put(MODE_NAME, mode_name);
        cv.put(PictureColumns.PICTURE, mode_picture);
        cv.put(MODE_STYLE,mode_style);
        cv.put(MODE_TIME,mode_time);
        cv.put(MODE_FLYMODE, mode_flystyle);
        cv.put(MODE_WIRELESS, mode_wireless);
        cv.put(MODE_SHOCK,mode_shock);
        cv.put(MODE_SOUND,mode_sound);
        cv.put(MODE_VOLUM,mode_volum);
        
        if(mode_ring!=null)
        	cv.put(MODE_CALLING, mode_ring);
        if(mode_notice!=null)
        	cv.put(MODE_NOTICE, mode_notice);
        cv.put(MODE_RING_VOLUME, Integer.valueOf(ringVolume));
        cv.put(MODE_NOTIFY_VOLUME, Integer.valueOf(notifyVolume));
        cv.put(MODE_SCREEN, mode_screen);
        cv.put(MODE_BGLD, mode_bgld);
        cv.put(MODE_LEDS, Integer.valueOf(leds));
        cv.put(MODE_ISRUNNING, Integer.valueOf(isRunning));
        cv.put(MODE_ICONID, Integer.valueOf(iconId));
        
        
        db.update(TABLE_NAME, cv, where, whereValue);
	
	}
}
