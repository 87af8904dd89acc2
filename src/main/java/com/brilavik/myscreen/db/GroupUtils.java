/*
 * Stores, replaces and reads rows of table_group_data, each keyed by a package-name string and a
 * group id and carrying a rate. The public methods pass a fixed package string to one of three
 * private helpers: an upsert, a delete of all rows for that package, and a list query. The caller
 * supplies an open SQLiteDatabase on every call, and the class keeps no database state of its own
 * beyond one lazily created shared instance. Exceptions are printed and swallowed, so a failure
 * shows only as an unchanged table or an empty list.
 */
package com.brilavik.myscreen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilavik.myscreen.data.GroupData;
import com.brilavik.myscreen.utils.MyScreenLog;

import java.util.ArrayList;

public class GroupUtils {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static GroupUtils groupInstance = null;
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static GroupUtils getInstance() {
		if (groupInstance == null) {
			groupInstance = new GroupUtils();
		}
		return groupInstance;
	}
	
	
	/**
	 * Each public insert, delete and get method differs from its siblings only in the package
	 * string it passes on.
	 */
	public void insertDBCineGroupData(SQLiteDatabase db, int group_id, int group_rate) {
		
		MyScreenLog.h("insertDBCineGroupData : " +group_id);
		
		insertDBGroupData(db, "cine21", group_id, group_rate);
	}
	
public void insertDBDispatchFemaleGroupData(SQLiteDatabase db, int group_id, int group_rate) {
		
		insertDBGroupData(db, "girlgroup", group_id, group_rate);

	}
	
	public void insertDBDispatchMaleGroupData(SQLiteDatabase db, int group_id, int group_rate) {
		
		insertDBGroupData(db, "idol", group_id, group_rate);

	}
	
	public void insertDBYpollGroupData(SQLiteDatabase db, int group_id, int group_rate) {
		
		insertDBGroupData(db, "news", group_id, group_rate);

	}
	
	public void insertDBMyStarGroupData(SQLiteDatabase db, int group_id, int group_rate) {
		
		MyScreenLog.h("마이스타 그룹관련 : " +group_id +" | rate : " +group_rate);
		insertDBGroupData(db, "mystar", group_id, group_rate);

	}
	
	/**
	 * Upsert keyed on (packagename, group_id): checkData decides between an update and an insert.
	 * For example, calling with group 5 and rate 3, then group 5 and rate 7, leaves one row with
	 * rate 7, as long as no other writer adds the same pair between the check and the write.
	 */
	private void insertDBGroupData(SQLiteDatabase db, String packagename, int group_id, int group_rate) {

		try {
			ContentValues contactValue = new ContentValues();
			
			contactValue.put("packagename", packagename);
			contactValue.put("group_id", group_id);
			contactValue.put("group_rate", group_rate);

			// The group id is turned into text because query selection arguments are strings.
			if(checkData(db, packagename, Integer.toString(group_id))) {

				MyScreenLog.h("insertDBGroupData~ 1 : " +packagename);
				
				db.update("table_group_data", contactValue, "packagename=? AND group_id=?", new String[] {packagename , Integer.toString(group_id)});
				
			} else {
				MyScreenLog.h("insertDBGroupData~ 2 : " +packagename);
				
				db.insert("table_group_data", null, contactValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void deleteDBCineGroupData(SQLiteDatabase db) {
		
		deleteDBGroupData(db, "cine21");
	}
		
	
public void deleteDBDispatchFemaleGroupData(SQLiteDatabase db) {
		
		deleteDBGroupData(db, "girlgroup");
	}
	
public void deleteDBDispatchMaleGroupData(SQLiteDatabase db) {
		
	deleteDBGroupData(db, "idol");

	}
	
public void deleteDBYpollGroupData(SQLiteDatabase db) {
	
	deleteDBGroupData(db, "news");

	}

public void deleteDBMyStarGroupData(SQLiteDatabase db) {
	
	deleteDBGroupData(db, "mystar");

	}
	
	/**
	 * Removes every row for the package, across all group ids.
	 */
	private void deleteDBGroupData(SQLiteDatabase db, String packagename) {

		try {
			db.delete("table_group_data", "packagename=?", new String[] { packagename });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when at least one row matches both the package and the group id. The cursor is
	 * closed before returning.
	 */
	private boolean checkData(SQLiteDatabase db, String packagename, String group_id) {

		boolean result = false;
		
		String sql = "select group_id from table_group_data where packagename=? and group_id=?";
		String[] param = { packagename, group_id };
		Cursor c = db.rawQuery(sql, param);

		if (c != null) {
			if (c.getCount() > 0) {
				result = true;
			}
			c.close();
		}
		return result;
	}
	
	
	
	public ArrayList<GroupData> getCineGroupListFromDB(SQLiteDatabase db) {
		
		return getGroupListFromDB(db, "cine21");
		
	}
	
	public ArrayList<GroupData> getDispatchFemaleGroupListFromDB(SQLiteDatabase db) {
		
		return getGroupListFromDB(db, "girlgroup");
		
	}
	
	public ArrayList<GroupData> getDispatchMaleGroupListFromDB(SQLiteDatabase db) {
		
		return getGroupListFromDB(db, "idol");
		
	}
	
	public ArrayList<GroupData> getYpollGroupListFromDB(SQLiteDatabase db) {
		
		return getGroupListFromDB(db, "news");
		
	}
	
public ArrayList<GroupData> getMyStarGroupListFromDB(SQLiteDatabase db) {
		
		return getGroupListFromDB(db, "mystar");
		
	}
	
	/**
	 * Reads all rows for one package into GroupData objects. An empty list means either that no
	 * rows exist or that an error occurred.
	 */
	private ArrayList<GroupData> getGroupListFromDB(SQLiteDatabase db, String packageName) {
		
		ArrayList<GroupData> listOfGroups = new ArrayList<GroupData>();
		
		try {
			
			String sql = "select packagename,group_id,group_rate from table_group_data where packagename = ?";
			String[] param = { packageName };

			MyScreenLog.h("groupUtils getGroupListFromDB packageName : " +packageName);
			Cursor c = db.rawQuery(sql, param);
			
			if (c != null) {
				c.moveToFirst();

				// After moveToFirst on an empty result, isAfterLast is true, so the loop is
				// skipped.
				if (!c.isAfterLast()) {
					do {
						String packagename = c.getString(0);
						String group_id = c.getString(1);
						String group_rate = c.getString(2);
						
						// Columns are read as text and then parsed. A non-numeric value throws
						// NumberFormatException, which is caught below, and the rows gathered so
						// far are returned.
						GroupData data = new GroupData(packagename, Integer.parseInt(group_id), Integer.parseInt(group_rate));
						MyScreenLog.h("groupUtils getGroupListFromDB listOfGroups : " + packagename + " | " +group_id +" | " +group_rate);
						
						listOfGroups.add(data);
					} while (c.moveToNext());
				}
			}
			c.close();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return listOfGroups;
		
	}
}
