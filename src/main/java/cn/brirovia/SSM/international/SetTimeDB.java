/*
 * Stores time spans, each a start, end and cycle held as text, in the SQLite file TIMES.db, table
 * times_table. Every method fetches the database through getWritableDatabase, so the file and
 * table are created on first use. Callers close any returned cursor and then the helper
 * themselves, as SetMode does.
 */
package cn.brirovia.SSM.international;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SetTimeDB extends SQLiteOpenHelper
{
	public final static int DATABASE_VERSION = 1;
	// 表名
	public final static String TABLE_NAME = "times_table";

	// 表列

	public final static String TIME_ID = "time_id";

	public final static String TIME_COUNT_ID = "time_count_id";

	public final static String TIME_START = "time_start";

	public final static String TIME_END = "time_end";

	public final static String TIME_CYCLE = "time_cycle";
	public SQLiteDatabase db;
	public final static String DATABASE_NAME = "TIMES.db";

	/**
	 * name, factory and version are ignored; every instance opens TIMES.db at DATABASE_VERSION.
	 */
	public SetTimeDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// time_count_id is INTEGER PRIMARY KEY, so SQLite makes it the rowid and fills it on
		// insert; time_id has no uniqueness, so several rows can share one.
		String sql = "CREATE TABLE " + TABLE_NAME + "(" + TIME_ID
				+ " INTEGER, " + TIME_COUNT_ID + " INTEGER PRIMARY KEY,"
				+ TIME_START + " text," + TIME_END + " text," + TIME_CYCLE
				+ " text);";
		db.execSQL(sql);
	}

	/**
	 * where is passed straight into the query as SQL text, such as "time_count_id=3"; if the query
	 * throws, null is returned.
	 */
	public Cursor select(String where)
	{
		Cursor cursor = null;
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			cursor = db.query(TABLE_NAME, null, where, null, null, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (cursor != null)
				cursor.close();
		}
		return cursor;
	}

	/**
	 * @return 返回-1为插入失败
	 */
	public long insert(int timeId, String timeStart, String timeEnd,
			String timeCycle)
	{

		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(TIME_START, timeStart);
		cv.put(TIME_END, timeEnd);
		System.out.println("dbinsert id="+timeId);
		// A timeId of 0 is stored as 1; for example, insert(0, ...) writes time_id 1.
		// time_count_id is left for SQLite to assign.
		cv.put(TIME_ID,timeId==0?1:timeId);
		cv.put(TIME_CYCLE, timeCycle);
		// On success the returned rowid equals the time_count_id SQLite assigned to the new row.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	/**
	 * Both ids must match, and time_count_id is the primary key, so at most one row is removed.
	 */
	public void delete(int timeId,int timeCountId){
		
		SQLiteDatabase db = getWritableDatabase();
		String where=TIME_ID+" = ?"+" AND "+TIME_COUNT_ID+" = ?";
		String[] whereValue={Integer.toString(timeId),timeCountId+""};
		 db.delete(TABLE_NAME, where, whereValue);
		
	}
	/**
	 * Every row sharing timeId is changed.
	 */
	public void update(int timeId,String timeStart,String timeEnd,String timeCycle){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause=TIME_ID+"=?";
		String[] whereArgs={Integer.toString(timeId)};
		ContentValues cv = new ContentValues();
		cv.put(TIME_START, timeStart);
		cv.put(TIME_END, timeEnd);
		cv.put(TIME_CYCLE, timeCycle);
		db.update(TABLE_NAME, cv, whereClause, whereArgs);
		
	}
	/**
	 * Returns every row in no fixed order; on failure the database is closed and null is returned.
	 */
	public Cursor select(){
		Cursor cursor=null;
        SQLiteDatabase db=null;
        try
        {
			db=getWritableDatabase();
			cursor=db.query(TABLE_NAME,null , null, null, null,
                    null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (db != null)
				db.close();
		}
        
        
        return cursor;
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves the existing table and its rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

}
