/*
 * Opens a writable SQLite database through DataBaseHelper when the activity is created, pausing
 * 200 ms after a failed attempt, and closes the database and helper on destroy; subclasses read
 * mDB and mDatabase directly.
 */
package com.brilavik.myscreen;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;

import com.brilavik.myscreen.db.DataBaseHelper;

public class BaseActivity extends Activity {
  
	public Typeface			mTypeface					= null;
	public Typeface			mTypeFaceBold				= null;
	
	public DataBaseHelper	mDatabase					= null;
	public SQLiteDatabase	mDB							= null;
	
	@Override
	protected synchronized void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int nCount = 0;
		do {
			try {
				if (mDB == null) {
					mDatabase = new DataBaseHelper(getApplicationContext());
					mDB = mDatabase.getWritableDatabase();
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(200);
				} catch (Exception e2) {
					System.out.println(e2);
					e2.printStackTrace();
				}
			}
			nCount++;
		} while ((mDB == null || mDatabase == null) && nCount < 3);
	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();

		if (mDB != null) {
			mDB.close();
		}

		if (mDatabase != null) {
			mDatabase.close();
		}
	}
}
