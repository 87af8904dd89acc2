/*
 * Manages a second SQLite file, myscreeninfo.db, holding TABLE_APP and TABLE_APPSTATIC named in
 * DataBase.App_Info and DataBase.App_Static. onCreate builds both tables when the file is missing,
 * and onUpgrade drops both and rebuilds them, losing their rows.
 */
package com.brilavik.myscreen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseService extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "myscreeninfo.db";
	private static final int DATABASE_VERSION = 1;
	
	public DataBaseService(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		
		// LONG columns get NUMERIC affinity in SQLite, so whole-number times read back as
		// integers.
		db.execSQL("CREATE TABLE " 
				+ DataBase.App_Info.TABLE_APP + " ("
				+ DataBase.App_Info.APP_PKG + " TEXT ,"
				+ DataBase.App_Info.APP_NAME + " TEXT ,"
				+ DataBase.App_Info.APP_ICON + " BLOB ,"
				+ DataBase.App_Info.APP_SDATE + " LONG ,"
				+ DataBase.App_Info.APP_EDATE + " LONG ,"
				+ DataBase.App_Info.APP_INSTALLTIME+ " LONG ,"
				+ DataBase.App_Info.DEL_FLAG + " TEXT NOT NULL DEFAULT '0'"
				+ ");");
		
		db.execSQL("CREATE TABLE " 
				+ DataBase.App_Static.TABLE_APPSTATIC + " ("
				+ DataBase.App_Static.APP_PKG + " TEXT ,"
				+ DataBase.App_Static.APP_EXECUTETIME + " LONG ,"
				+ DataBase.App_Static.APP_FINISHTIME + " LONG ,"
				+ DataBase.App_Static.APP_DURATIONTIME + " LONG"
				+ ");");
				
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both drops must precede onCreate, whose CREATE TABLE statements would fail on tables
		// that still exist.
		db.execSQL("DROP TABLE IF EXISTS " + DataBase.App_Info.TABLE_APP); 
		db.execSQL("DROP TABLE IF EXISTS " + DataBase.App_Static.TABLE_APPSTATIC);  
		onCreate(db);
	}

}
