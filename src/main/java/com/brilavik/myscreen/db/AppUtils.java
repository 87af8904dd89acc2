/*
 * Reads and writes three SQLite tables, table_today_app, table_apprecommend and table_app_list,
 * through an open SQLiteDatabase that each caller passes in. The class holds no state beyond a
 * constant tag, so the shared instance carries nothing between calls. Writers look a row up first
 * and then update or insert, printing and dropping any exception. Readers walk a cursor and
 * rebuild data objects, parsing numeric columns from their string form. Today-app icons follow an
 * order: insertDBTodayApp resets the flag to "0", updateIconStatus sets it to "1", and only rows
 * at "1" reach getRandomTodayAppDataIconDownloadCompleted.
 */
package com.brilavik.myscreen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.data.RecommendData;
import com.brilavik.myscreen.data.RecommendDbData;
import com.brilavik.myscreen.utils.MZUtil;

import java.util.ArrayList;

public class AppUtils {
	private final String LOGTAG = "AppUtils";
	private static AppUtils appInstance = null;
	/**
	 * Lazily creates the shared instance on first call; synchronized so two threads calling at
	 * once cannot each create one.
	 */
	public static synchronized AppUtils getInstance() {
		if ( appInstance == null )
			appInstance = new AppUtils();
		return appInstance;
	}
	/**
	 * Picks one today-app row uniformly at random, or returns null when the table is empty.
	 * Math.random() is below 1, so with 3 rows 0.99*3 truncates to index 2 and the index never
	 * reaches size.
	 */
	public MZAppData getRandomTodayAppData(SQLiteDatabase db) {
		MZAppData data = null;
		ArrayList<MZAppData> listOfApps = getTodayAppListFromDB(db);
		if ( listOfApps != null && listOfApps.size() > 0 ) {
			int num = (int)(Math.random()*listOfApps.size());
			data = listOfApps.get(num);
		}
		return data;
	}
	/**
	 * Makes the same random pick, but only among rows whose icon flag is "1"; returns null while
	 * no icon has been marked done.
	 */
	public MZAppData getRandomTodayAppDataIconDownloadCompleted(SQLiteDatabase db) {
		MZAppData data = null;
		ArrayList<MZAppData> listOfApps = getTodayAppListIconDownloadCompletedFromDB(db);
		if ( listOfApps != null && listOfApps.size() > 0 ) {
			int num = (int)(Math.random()*listOfApps.size());
			data = listOfApps.get(num);
		}
		return data;
	}
	/**
	 * Loads every row of table_today_app with no filter, in the order the query returns them;
	 * returns an empty list, not null, when there are no rows.
	 */
	private ArrayList<MZAppData> getTodayAppListFromDB(SQLiteDatabase db) {
    	ArrayList<MZAppData> listOfApps = new ArrayList<MZAppData>();
    	String query = "select app_id, app_name, app_img_url, app_link_url, app_link_type, app_packagename, app_rate, app_image_loading from table_today_app";
		Cursor c = db.rawQuery(query, null);
		if(c != null) {
			// On an empty result isAfterLast is true after moveToFirst, so the check below skips
			// the do-while, which would otherwise read a row that does not exist.
			c.moveToFirst();
			if (c.isAfterLast() == false) {
				do {
					String app_id = c.getString(0);
					String app_name = c.getString(1);
					String app_img_url = c.getString(2);
					String app_link_url = c.getString(3);
					String app_link_type = c.getString(4);
					String app_packagename = c.getString(5);
					String app_rate = c.getString(6);
					String app_image_loading = c.getString(7);
					// Column values come back as strings, so id, link type and rate go through
					// Integer.parseInt; a null or non-numeric value throws NumberFormatException,
					// which is not caught here and reaches the caller.
					MZAppData data = new MZAppData(Integer.parseInt(app_id), app_name, app_img_url,app_packagename, app_link_url, Integer.parseInt(app_link_type), Integer.parseInt(app_rate), MZUtil.getInstance().getBooleanFromString(app_image_loading));
					listOfApps.add(data);
				} while (c.moveToNext());
			}
			c.close();
		}
		return listOfApps;
    }
	
	private ArrayList<MZAppData> getTodayAppListIconDownloadCompletedFromDB(SQLiteDatabase db) {
    	ArrayList<MZAppData> listOfApps = new ArrayList<MZAppData>();
    	// Uses the same mapping as above, limited to rows whose app_image_loading equals the
    	// string '1', the value updateIconStatus writes.
    	String query = "select app_id, app_name, app_img_url, app_link_url, app_link_type, app_packagename, app_rate, app_image_loading from table_today_app where app_image_loading='1'";
		Cursor c = db.rawQuery(query, null);
		if(c != null) {
			c.moveToFirst();
			if (c.isAfterLast() == false) {
				do {
					String app_id = c.getString(0);
					String app_name = c.getString(1);
					String app_img_url = c.getString(2);
					String app_link_url = c.getString(3);
					String app_link_type = c.getString(4);
					String app_packagename = c.getString(5);
					String app_rate = c.getString(6);
					String app_image_loading = c.getString(7);
					MZAppData data = new MZAppData(Integer.parseInt(app_id), app_name, app_img_url,app_packagename, app_link_url, Integer.parseInt(app_link_type), Integer.parseInt(app_rate), MZUtil.getInstance().getBooleanFromString(app_image_loading));
					listOfApps.add(data);
				} while (c.moveToNext());
			}
			c.close();
		}
		return listOfApps;
    }
	/**
	 * Upserts one app keyed on app_id, updating the row if checkTodayAppData finds it and
	 * inserting it otherwise. A null data does nothing, and database errors are printed and
	 * dropped, so the caller cannot tell that a write failed.
	 */
	public void insertDBTodayApp(SQLiteDatabase db, MZAppData data) {
		if ( data != null ) {
			try {
				ContentValues contactValue = new ContentValues();
				contactValue.put("app_id", data.id);
				contactValue.put("app_name", data.name);
				contactValue.put("app_img_url", data.img_url);
				contactValue.put("app_link_url", data.link_url);
				contactValue.put("app_link_type", data.link_type);
				contactValue.put("app_packagename", data.packagename);
				contactValue.put("app_rate", data.rate);
				// The icon flag is written as "0" on both insert and update, so re-saving an app
				// already marked "1" clears the mark until updateIconStatus runs again.
				contactValue.put("app_image_loading", "0");
				if ( checkTodayAppData(db, Integer.toString(data.id)) )
					db.update("table_today_app", contactValue, "app_id=?", new String[]{Integer.toString(data.id)});
				else
					db.insert("table_today_app", null, contactValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns true when at least one row has this app_id. The id is joined into the SQL text, and
	 * the caller here passes an int converted by Integer.toString.
	 */
	private boolean checkTodayAppData(SQLiteDatabase db, String id) {
		boolean check = false;
		String query = "select app_id from table_today_app where app_id=" + id;
		Cursor c = db.rawQuery(query, null);
		if (c != null) {
			if (c.getCount() > 0) {
				check = true;
				c.close();
				return check;
			}
			c.close();
		}
		return check;
	}
	/**
	 * Marks an app's icon as downloaded by setting app_image_loading to "1" for its app_id. A
	 * missing row is left untouched, and a null data throws inside the try and is only printed.
	 */
	public void updateIconStatus(SQLiteDatabase db, MZAppData data) {
		try {
			ContentValues contactValue = new ContentValues();
			contactValue.put("app_image_loading", "1");
			db.update("table_today_app", contactValue, "app_id=?", new String[]{Integer.toString(data.id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null where clause removes every row of table_today_app.
	 */
	public void deleteDBAllTodayData(SQLiteDatabase db) {
		try {
			db.delete("table_today_app", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads table_apprecommend into flat RecommendDbData rows, then regroups them. The query has
	 * no ORDER BY, so the groups depend on the order in which SQLite returns the rows.
	 */
	public ArrayList<RecommendData> getRecommendAppListFromDB(SQLiteDatabase db) {
    	String query = "select app_group_id,app_group_type,app_group_name,app_id,app_name,app_img_url,app_link_url,app_link_type,app_packagename from table_apprecommend";
    	ArrayList<RecommendDbData> listOfApps = new ArrayList<RecommendDbData>();
		Cursor c = db.rawQuery(query, null);
		if(c != null) {
			c.moveToFirst();
			if (c.isAfterLast() == false) {
				do {					
					String group_id = c.getString(0);
					String group_type = c.getString(1);
					String group_name = c.getString(2);
					String app_id = c.getString(3);
					String app_name = c.getString(4);
					String app_img_url = c.getString(5);
					String app_link_url = c.getString(6);
					String app_link_type = c.getString(7);
					String app_packagename = c.getString(8);
					// Group id, type, app id and link type are parsed from strings; a null or
					// non-numeric value throws out of this method.
					RecommendDbData data = new RecommendDbData(Integer.parseInt(group_id), Integer.parseInt(group_type), group_name, Integer.parseInt(app_id), app_name, app_img_url,app_packagename, app_link_url, Integer.parseInt(app_link_type));
					listOfApps.add(data);
				} while (c.moveToNext());
			}
			c.close();
		}
		// Consecutive rows with the same group id, type and name are merged into one RecommendData
		ArrayList<RecommendData> listOfRecommend = new ArrayList<RecommendData>();
		// i advances inside the do-while only when the next row continues the current group, then
		// once more past the group's last row. Example: group ids 1,1,2,1 yield three groups, [1:
		// rows 0,1], [2: row 2], [1: row 3], because the second run of 1 is not adjacent to the
		// first. Each rebuilt app gets rate 0 and image_loading false, and enable is always true.
		for ( int i = 0; i < listOfApps.size(); ) {
			RecommendDbData nextData = null;
			if ( i+1 < listOfApps.size() )
				nextData = listOfApps.get(i+1);
			int id = listOfApps.get(i).group_id;
			int type = listOfApps.get(i).group_type;
			String name = listOfApps.get(i).group_name;
			boolean enable = true;
			ArrayList<MZAppData> listOfDatas = new ArrayList<MZAppData>();
			int last_group_id;
			int last_group_type;
			String last_group_name;
			do {
				last_group_id = listOfApps.get(i).group_id;
				last_group_type = listOfApps.get(i).group_type;
				last_group_name = listOfApps.get(i).group_name;
				MZAppData appData = new MZAppData(listOfApps.get(i).id, listOfApps.get(i).name, listOfApps.get(i).img_url, listOfApps.get(i).packagename, listOfApps.get(i).link_url, listOfApps.get(i).link_type, 0, false);
				listOfDatas.add(appData);
				if ( i+1 < listOfApps.size() )
					nextData = listOfApps.get(i+1);
				else
					nextData = null;
				// The while condition repeats this three-field test; i steps here only when the
				// test passes, so the next pass of the loop reads that next row.
				if ( nextData != null && nextData.group_id == last_group_id && nextData.group_type == last_group_type && nextData.group_name.equals(last_group_name) ) 
					i++;
				
			} while(nextData != null && nextData.group_id == last_group_id && nextData.group_type == last_group_type && nextData.group_name.equals(last_group_name));

			RecommendData data = new RecommendData(id, type, name, enable, listOfDatas);
			listOfRecommend.add(data);
			// Moves past the last row of the finished group to the first row of the next one.
			i++;
		}
		return listOfRecommend;
	}
	/**
	 * Upserts one app into a group, keyed on the pair of app_id and app_group_id, so the same app
	 * may sit in several groups. A null app does nothing, and errors are printed and dropped.
	 */
	public void insertDBRecommendApp(SQLiteDatabase db, MZAppData app, int group_id, int group_type, String group_name) {
		if ( app != null ) {
			try {
				RecommendDbData data = new RecommendDbData(group_id, group_type, group_name, app.id, app.name, app.img_url, app.packagename, app.link_url, app.link_type);
				ContentValues contactValue = new ContentValues();
				contactValue.put("app_group_id", group_id);
				contactValue.put("app_group_type", group_type);
				contactValue.put("app_group_name", group_name);
				contactValue.put("app_id", app.id);
				contactValue.put("app_name", app.name);
				contactValue.put("app_img_url", app.img_url);
				contactValue.put("app_link_url", app.link_url);
				contactValue.put("app_link_type", app.link_type);
				contactValue.put("app_packagename", app.packagename);
				// The existence check and the update's where clause use the same two keys, so an
				// update touches only this app in this group.
				if ( checkRecommendAppData(db, Integer.toString(group_id), Integer.toString(data.id)) )
					db.update("table_apprecommend", contactValue, "app_id=? AND app_group_id=?", new String[]{Integer.toString(data.id), Integer.toString(group_id)});
				else
					db.insert("table_apprecommend", null, contactValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns true when a row matches both app_id and app_group_id; both values are joined into
	 * the SQL text.
	 */
	private boolean checkRecommendAppData(SQLiteDatabase db, String group_id, String id) {
		boolean check = false;
		String query = "select app_id from table_apprecommend where app_id=" + id + " AND app_group_id=" + group_id;
		Cursor c = db.rawQuery(query, null);
		if (c != null) {
			if (c.getCount() > 0) {
				check = true;
				c.close();
				return check;
			}
			c.close();
		}
		return check;
	}
	/**
	 * A null where clause removes every row of table_apprecommend.
	 */
	public void deleteDBAllRecommendAppData(SQLiteDatabase db) {
		try {
			db.delete("table_apprecommend", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Records a package name once: null or empty names are ignored, and a name already present is
	 * not inserted again.
	 */
	public void insertDBCheckApp(SQLiteDatabase db, String packagename) {
		if ( packagename != null && packagename.length() > 0 ) {
			try {
				ContentValues contactValue = new ContentValues();
				contactValue.put("app_packagename", packagename);
				if ( !checkAppListData(db, packagename) )
					db.insert("table_app_list", null, contactValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Looks the name up with a bound parameter and returns true when any row matches; the cursor
	 * is closed on both paths.
	 */
	public boolean checkAppListData(SQLiteDatabase db, String packagename) {
		boolean check = false;
		String query = "select app_packagename from table_app_list where app_packagename=?";
		Cursor c = db.rawQuery(query, new String[]{String.valueOf(packagename)});
		if (c != null) {
			if (c.getCount() > 0) {
				check = true;
				c.close();
				return check;
			}
			c.close();
		}
		return check;
	}
}
