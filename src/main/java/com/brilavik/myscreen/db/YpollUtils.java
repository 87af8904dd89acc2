/*
 * Refreshes and reads a local SQLite cache of poll items, "ac" items and one ad-send record, and
 * picks one item to show by a weighted random group choice. requestDataToServer stores the
 * caller's context, database, listener, width and preference in the singleton. The main response
 * handler then wipes the poll, ac and group tables, reinserts rows from the "group" and "ac"
 * arrays, and starts two ad requests for each "ad" entry. The three listeners share finishedUrl1,
 * finishedUrl2 and complete, so the caller's onSuccess fires once both ad requests have answered.
 * Readers such as getRandomGroupId, followed by getRandomYpollData or getRandomAcData, query the
 * rows written here and the group rates written through GroupUtils.
 */
package com.brilavik.myscreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;

import com.brilavik.myscreen.data.AcData;
import com.brilavik.myscreen.data.AdMaterialData;
import com.brilavik.myscreen.data.AdSendData;
import com.brilavik.myscreen.data.GroupData;
import com.brilavik.myscreen.data.YpollData;
import com.brilavik.myscreen.network.JsonUtils;
import com.brilavik.myscreen.network.NetworkUtils;
import com.brilavik.myscreen.network.OnNetworkListener;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.brilavik.myscreen.utils.OnRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance keeps per-request state in fields, so a second requestDataToServer
 * overwrites the listener, database and width that callbacks of an earlier request still read.
 */
public class YpollUtils {

	private OnRequestListener onRequestListener = null;
	private SQLiteDatabase mDB = null;
	private Context mContext = null;
	/**
	 * Rate of the last "ad" entry parsed; onAdSendNetworkListener later stores it as the weight of
	 * group 500.
	 */
	private int adRate = 0;
	private int mWidth = 0;
	/**
	 * Set once the first ad request (material) has answered, by success or failure; finishedUrl2
	 * does the same for the second (send) request.
	 */
	private boolean finishedUrl1 = false;
	private boolean finishedUrl2 = false;
	/**
	 * True after the caller has been told of success or failure, so later callbacks don't report
	 * again.
	 */
	private boolean complete = false;
	
	/**
	 * Written for each material item only to seed the final local ask_del that the image callback
	 * captures.
	 */
	private boolean askDel = false;
    private MyScreenPreference mPreference = null;

	private static YpollUtils ypollInstance = null;

	/**
	 * Creates the instance on first use; synchronized so two threads can't each create one.
	 */
	public synchronized static YpollUtils getInstance() {
		if (ypollInstance == null) {
			ypollInstance = new YpollUtils();
		}
		return ypollInstance;
	}
	
	/**
	 * Weighted pick: each group id is added to a list once per unit of its rate, then one entry is
	 * chosen uniformly. Example: groups {id 1, rate 2} and {id 500, rate 1} give [1, 1, 500], so
	 * index 0 or 1 (two chances in three) yields 1 and index 2 yields 500. With no groups the
	 * default 1 is returned.
	 */
	public int getRandomGroupId(SQLiteDatabase db) {
		int group_id = 1;

		try {
			ArrayList<Integer> listOfIds = new ArrayList<Integer>();
			
			ArrayList<GroupData> listOfGroups = GroupUtils.getInstance().getYpollGroupListFromDB(db);

			if (listOfGroups != null && listOfGroups.size() > 0) {

				for (int i = 0; i < listOfGroups.size(); i++) {

					// A rate of zero or below adds no entries, so that group can never be chosen.
					for (int j = 0; j < listOfGroups.get(i).rate; j++) {
						listOfIds.add(listOfGroups.get(i).id);
					}

					MyScreenLog.i("", "Total size : " + listOfIds.size()
							+ "  id : " + listOfGroups.get(i).id + "  rate : "
							+ listOfGroups.get(i).rate);

				}

				// rate에 따른 그룹 선정을 위해..
				int index = (int) (Math.random() * listOfIds.size());
				// Math.random() is below 1, so index stays under size. If every rate is zero the
				// list is empty, get(0) throws, the catch below prints it, and the default 1 is
				// returned.
				group_id = listOfIds.get(index);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return group_id;
	}

	/**
	 * Uniform random pick among the rows of one group; returns null when the group has no rows.
	 */
	public YpollData getRandomYpollData(SQLiteDatabase db, int group_id) {

		YpollData data = null;
		ArrayList<YpollData> listOfYpolls = getYpollListFromDB(db, group_id);
		
		if (listOfYpolls != null && listOfYpolls.size() > 0) 
		{
			int num = (int) (Math.random() * listOfYpolls.size());
			data = listOfYpolls.get(num);
		}
		else
		{
			data = null;
		}

		return data;
	}

	/**
	 * Builds one YpollData per table_ypoll row of the group; returns an empty list, not null, when
	 * nothing matches.
	 */
	public ArrayList<YpollData> getYpollListFromDB(SQLiteDatabase db, int group_id) {
		
		ArrayList<YpollData> listOfYpolls = new ArrayList<YpollData>();
		
		String query = "select ";
		query += "app_id,app_title,app_issue_id,app_issue_title,app_link_url,";
		query += "app_link_type,app_enable,";
		query += "app_ans1_no,app_ans1_title,app_ans1_img_url,";
		query += "app_ans2_no,app_ans2_title,app_ans2_img_url,";
		query += "app_group_id,app_group_type,app_group_name ";
		query += "from table_ypoll where app_group_id=?";
		
		// group_id is bound as a selection argument, so its value is not pasted into the SQL
		// string.
		Cursor c = db.rawQuery(query, new String[] { Integer.toString(group_id) });
		
		if (c != null) {
			// The cursor column indexes below follow the order of the select list, so adding or
			// reordering a column means changing both.
			c.moveToFirst();
			if (!c.isAfterLast()) {
				do {
					String app_id = c.getString(0);
					String app_title = c.getString(1);
					String app_issue_id = c.getString(2);
					String app_issue_title = c.getString(3);
					String app_link_url = c.getString(4);
					String app_link_type = c.getString(5);
					String app_enable = c.getString(6);
					String app_ans1_no = c.getString(7);
					String app_ans1_title = c.getString(8);
					String app_ans1_img_url = c.getString(9);
					String app_ans2_no = c.getString(10);
					String app_ans2_title = c.getString(11);
					String app_ans2_img_url = c.getString(12);
					String app_group_id = c.getString(13);
					String app_group_type = c.getString(14);
					String app_group_name = c.getString(15);
					
					// Integer.parseInt throws on a null or non-numeric link type, group type or
					// group id, and nothing here catches it, so the exception reaches the caller.
					// The constructor takes group_type before group_id.
					YpollData ypoll = new YpollData(app_id, app_title, app_issue_id, app_issue_title, app_link_url,
													Integer.parseInt(app_link_type), MZUtil.getInstance().getBooleanFromString(app_enable),
													app_ans1_no, app_ans1_title, app_ans1_img_url,
													app_ans2_no, app_ans2_title, app_ans2_img_url,
													Integer.parseInt(app_group_type), Integer.parseInt(app_group_id), app_group_name);
					
					listOfYpolls.add(ypoll);
			
				}  while (c.moveToNext());
				
			}
			c.close();
		}
		
		return listOfYpolls;
		
	}
	
	
	////////////////// AC_DATA /////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public AcData getRandomAcData(SQLiteDatabase db, int group_id) {

		// Same uniform pick as getRandomYpollData, over the table_ac_ypoll rows of the group; null
		// when there are none.
		AcData data = null;
		ArrayList<AcData> listOfAcs = getAcListFromDB(db, group_id);
		
		if (listOfAcs != null && listOfAcs.size() > 0) 
		{
			int num = (int) (Math.random() * listOfAcs.size());
			data = listOfAcs.get(num);
		}
		else
		{
			data = null;
		}

		return data;
	}
	
	/**
	 * Mirrors getYpollListFromDB for table_ac_ypoll: columns are read by select-list position and
	 * an empty result gives an empty list.
	 */
	private ArrayList<AcData> getAcListFromDB(SQLiteDatabase db, int group_id) {
		
		ArrayList<AcData> listOfAcs = new ArrayList<AcData>();
		
		String query = "select ";
		query += "ac_id,ac_group,ac_link_type,";
		query += "ac_is_mov,ac_url,ac_img,";
		query += "ac_mov,ac_group_id,ac_group_type,ac_group_name ";
		query += "from table_ac_ypoll where ac_group_id=?";
		
		Cursor c = db.rawQuery(query, new String[] { Integer.toString(group_id) });
		
		if (c != null) {
			c.moveToFirst();
			if (!c.isAfterLast()) {
				do {
					
					String ac_id = c.getString(0);
					String ac_group = c.getString(1);
					String ac_link_type = c.getString(2);
					String ac_is_mov = c.getString(3);
					String ac_url = c.getString(4);
					String ac_img = c.getString(5);
					String ac_mov = c.getString(6);
					String ac_group_id = c.getString(7);
					String ac_group_type = c.getString(8);
					String ac_group_name = c.getString(9);
					
					// ac_is_mov is read back as a string and turned into a boolean by MZUtil; link
					// type, group type and group id must parse as integers, or parseInt throws to
					// the caller.
					AcData ac = new AcData(ac_id, ac_group, Integer.parseInt(ac_link_type),
											MZUtil.getInstance().getBooleanFromString(ac_is_mov), ac_url, ac_img,
											ac_mov, Integer.parseInt(ac_group_type), Integer.parseInt(ac_group_id),
											ac_group_name);
					
					listOfAcs.add(ac);
			
				}  while (c.moveToNext());
				
			}
			c.close();
		}
		
		return listOfAcs;
		
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// AD uti /////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public AdSendData getAdSendData(SQLiteDatabase db, int group_id) {
		
		// Reads every row of table_ad_send_ypoll. Each row overwrites ad, so the last row returned
		// wins, or null comes back when the table is empty.
		AdSendData ad = null;
		
		String query = "select content_id,img_path,filename,randing_url,imgs_api,click_api,click_action_type "; 
		query += "from table_ad_send_ypoll";
		
		Cursor c = db.rawQuery(query, null);
		
		if (c != null) {
			c.moveToFirst();
			if (!c.isAfterLast()) {
				do {
					String content_id = c.getString(0);
					String img_path = c.getString(1);
					String filename = c.getString(2);
					String randing_url = c.getString(3);
					String imgs_api = c.getString(4);
					String click_api = c.getString(5);
					String click_action_type = c.getString(6);
					
					// click_action_type must parse as an integer; a parseInt failure is not caught
					// here.
					ad = new AdSendData(content_id, img_path, filename, randing_url, imgs_api, click_api, Integer.parseInt(click_action_type));
					MyScreenLog.h("ypoll_getAdSendData : " + content_id);
				}  while (c.moveToNext());
				
			}
			c.close();
		}
		
		return ad;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// AD Util 끝 /////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	////////////////////////////////// /////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// DataBase /////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void deleteDBAllData(SQLiteDatabase db) {

		// Clears only the poll and ac tables. Group rows are cleared separately through
		// GroupUtils, and table_ad_send_ypoll is left as is. Errors are printed and swallowed.
		try {

			db.delete("table_ypoll", null, null);
			db.delete("table_ac_ypoll", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AC 데이터 삽입
	 * @param db
	 * @param data
	 */
	public void insertDBAcData(SQLiteDatabase db, AcData data) {
		
		// Null data is ignored. Upsert keyed on ac id plus group id: an existing pair is updated
		// in place, otherwise a new row is inserted, so reloading the same item doesn't duplicate
		// it.
		if (data != null) {
			
			try {
				ContentValues contactValue = new ContentValues();
				
				contactValue.put("ac_id", data.id);
				contactValue.put("ac_group", data.group);
				contactValue.put("ac_link_type", data.link_type);
				contactValue.put("ac_is_mov", data.is_mov);
				contactValue.put("ac_url", data.ac_url);
				contactValue.put("ac_img", data.ac_img);
				contactValue.put("ac_mov", data.ac_mov);
				contactValue.put("ac_group_id", data.group_id);
				contactValue.put("ac_group_type", data.group_type);
				contactValue.put("ac_group_name", data.group_name);
			
				// A null id makes checkAcData return false, so such an item always takes the
				// insert path.
				if (checkAcData(db, data.id, Integer.toString(data.group_id))) {
					
					db.update("table_ac_ypoll", contactValue,
							"ac_id=? AND ac_group_id=?", new String[] {
									data.id, Integer.toString(data.group_id) });
				} else {
					
					db.insert("table_ac_ypoll", null, contactValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	

	/**
	 * Same upsert as insertDBAcData, for table_ypoll and keyed on app id plus group id. Exceptions
	 * are printed and swallowed, so a failed row is simply absent.
	 */
	public void insertDBYpollData(SQLiteDatabase db, YpollData data) {

		if (data != null) {

			try {
				ContentValues contactValue = new ContentValues();

				contactValue.put("app_id", data.id);
				contactValue.put("app_title", data.title);
				contactValue.put("app_issue_id", data.issue_id);
				contactValue.put("app_issue_title", data.issue_title);
				contactValue.put("app_link_url", data.link_url);
				contactValue.put("app_link_type", data.link_type);
				contactValue.put("app_enable", data.enable);
				contactValue.put("app_ans1_no", data.ans1_no);
				contactValue.put("app_ans1_title", data.ans1_title);
				contactValue.put("app_ans1_img_url", data.ans1_img_url);
				contactValue.put("app_ans2_no", data.ans2_no);
				contactValue.put("app_ans2_title", data.ans2_title);
				contactValue.put("app_ans2_img_url", data.ans2_img_url);

				contactValue.put("app_group_id", data.group_id);
				contactValue.put("app_group_type", data.group_type);
				contactValue.put("app_group_name", data.group_name);
				
				if (checkData(db, data.id, Integer.toString(data.group_id))) {
					
					db.update("table_ypoll", contactValue,
							"app_id=? AND app_group_id=?", new String[] {
									data.id, Integer.toString(data.group_id) });
				} else {
					
					db.insert("table_ypoll", null, contactValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * A content_id already stored leaves the table untouched. A new one clears the table and
	 * inserts this row, so a changed ad replaces the old record.
	 */
	public void insertDBAdSendData(SQLiteDatabase db, AdSendData data) {

		if (data != null) {

			try {
				ContentValues contactValue = new ContentValues();

				contactValue.put("content_id", data.content_id);
				contactValue.put("img_path", data.img_path);
				contactValue.put("filename", data.filename);
				contactValue.put("randing_url", data.randing_url);
				contactValue.put("imgs_api", data.imgs_api);
				contactValue.put("click_api", data.click_api);
				contactValue.put("click_action_type", data.click_action_type);
				
				MyScreenLog.h("send ad sqlite put : " + data.content_id + " | " + data.img_path + " | " + data.filename + " | " + data.randing_url + " | "
							+ data.imgs_api + " | " + data.click_api + " | " + data.click_action_type);

				if (!checkAdSendData(db, data.content_id)) {
					db.delete("table_ad_send_ypoll", null, null);
					
					db.insert("table_ad_send_ypoll", null, contactValue);
				}
			} catch (Exception e) {
				MyScreenLog.h("send ad sqlite error");
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Reports whether a table_ypoll row with both the id and the group id exists; the cursor is
	 * closed on both branches.
	 */
	private boolean checkData(SQLiteDatabase db, String id, String group_id) {

		boolean result = false;

		// a null id never matches a row
		if (id == null || group_id == null) {
			return false;
		}

		String query = "select app_id from table_ypoll where app_id=?"
				+ " and app_group_id=?";

		Cursor c = db.rawQuery(query, new String[] { id, group_id });

		if (c != null) {

			// Only the row count matters: an empty cursor means no match.
			if (c.getCount() > 0) {
				result = true;
				c.close();
			} else {
				result = false;
				c.close();
			}
		}

		return result;
	}
	
	/**
	 * Same existence check, against table_ac_ypoll.
	 */
	private boolean checkAcData(SQLiteDatabase db, String id, String group_id) {

		boolean result = false;

		// a null id never matches a row
		if (id == null || group_id == null) {
			return false;
		}

		String query = "select ac_id from table_ac_ypoll where ac_id=?"
				+ " and ac_group_id=?";

		Cursor c = db.rawQuery(query, new String[] { id, group_id });

		if (c != null) {

			if (c.getCount() > 0) {
				result = true;
				c.close();
			} else {
				result = false;
				c.close();
			}
		}

		return result;
	}
	
	/**
	 * Existence check on content_id alone; insertDBAdSendData uses it to decide whether to replace
	 * the stored record.
	 */
	private boolean checkAdSendData(SQLiteDatabase db, String content_id) {

		boolean result = false;

		// a null id never matches a row
		if (content_id == null) {
			return false;
		}

		String query = "select content_id from table_ad_send_ypoll where content_id=?";

		Cursor c = db.rawQuery(query, new String[] { content_id });

		if (c != null) {

			if (c.getCount() > 0) {
				result = true;
				c.close();
			} else {
				result = false;
				c.close();
			}
		}

		return result;
	}
	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////// DataBase 끝 ///////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////// Async ///////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	
	public void requestDataToServer(Context context, SQLiteDatabase db, OnRequestListener listener, int width, MyScreenPreference prefer) {
		// The network callbacks read these fields later, so they must be set before the request
		// starts.
		mContext = context;
		mDB = db;
		this.onRequestListener = listener;
		mWidth = width;
		mPreference = prefer;
		
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			// The response arrives at onNetworkListener. If starting the request throws, the
			// exception is printed and the caller's listener is not called.
			networkUtil.requestYpoll(onNetworkListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the material request; apart from the listener, the first argument to requestAd is the
	 * only difference from requestAdSendDataToServer.
	 */
	public void requestAdMateDataToServer(String url) {
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			
			networkUtil.requestAd(1, url, onAdMateNetworkListener);
			
			MyScreenLog.h("requestMaleAdMateDataToServer" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the send request; its answer arrives at onAdSendNetworkListener, which sets
	 * finishedUrl2.
	 */
	public void requestAdSendDataToServer(String url) {
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			
			networkUtil.requestAd(2, url, onAdSendNetworkListener);
			
			MyScreenLog.h("requestMaleAdSendDataToServer" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Handles the main response. The order matters: flags are reset, old rows are deleted, groups
	 * and their items are inserted, ad requests are started and ac groups are inserted. Success is
	 * reported only if no ad request is pending, and then the update time is stored.
	 */
	OnNetworkListener onNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			try {

				// Reset so that the ad callbacks of this refresh, not a previous one, decide
				// completion.
				finishedUrl1 = false; // 광고 타임
				finishedUrl2 = false; // 광고 타임
				complete = false;
				
				if (mDB != null) {
					deleteDBAllData(mDB);
				}
				
				if (mDB != null) {
					GroupUtils.getInstance().deleteDBYpollGroupData(mDB);
				}

				JsonUtils jsonUtil = new JsonUtils();

				// getJSONArray throws when the key is missing. The catch at the end then skips
				// every remaining step, including the update time, after the old rows are already
				// deleted, and reports the failure to the listener.
				JSONArray arrayGroup = data.getJSONArray("group");

				// Each group's items go into table_ypoll, and the group's rate goes into the group
				// table that getRandomGroupId reads.
				for (int i = 0; i < arrayGroup.length(); i++) {
					JSONObject group = arrayGroup.getJSONObject(i);

					int group_id = jsonUtil.getIntFromJsonObject(group, "id");
					int group_type = jsonUtil.getIntFromJsonObject(group, "type");
					String group_name = jsonUtil.getStringFromJsonObject(group, "name");
					int group_rate = jsonUtil.getIntFromJsonObject(group, "rate");

					JSONArray arrayItems = group.getJSONArray("items");

					for (int j = 0; j < arrayItems.length(); j++) {
						JSONObject obj = arrayItems.getJSONObject(j);

						YpollData ypoll = jsonUtil.getYpollDataFromJSONObject(obj, group_type, group_id, group_name);
						MyScreenLog.h("YpollData : " + group_name);
						if (mDB != null) {
							insertDBYpollData(mDB, ypoll);
						}
					}// end for

					GroupUtils.getInstance().insertDBYpollGroupData(mDB, group_id, group_rate);
				}// end for
				
                // Cleared before the "ad" entries are read so each refresh starts unblocked; the
                // view value of the last entry decides the final setting.
                mPreference.setBoolean("full_ad_appear_ypoll_block", false);
				
				JSONArray arrayAd = data.getJSONArray("ad");
				if (arrayAd != null) {
					for (int i = 0; i < arrayAd.length(); i++) {
						JSONObject group = arrayAd.getJSONObject(i);

						String ad_url1 = jsonUtil.getStringFromJsonObject(group, "url1");
						String ad_url2 = jsonUtil.getStringFromJsonObject(group, "url2");
						
						// Overwritten for each entry, so only the last entry's rate reaches group
						// 500.
						adRate = jsonUtil.getIntFromJsonObject(group, "rate");
						
						
						
						// 광고 해석 후 저장
						int view = jsonUtil.getIntFromJsonObject(group, "view");
						
						
						// A view of zero or below blocks the full-screen ad; any positive value
						// unblocks it.
						if(view <=0 ) { // 광고를 보여 줄 필요가 없다면
						    mPreference.setBoolean("full_ad_appear_ypoll_block", true);
						}
						else // 광고를 보여줌
						{
						    mPreference.setBoolean("full_ad_appear_ypoll_block", false);
                        }
						// 광고 해석 끝

						
						
						requestAdMateDataToServer(ad_url1);
						// Both requests start for each entry and report back through the shared
						// finishedUrl1 and finishedUrl2 flags.
						requestAdSendDataToServer(ad_url2);
					}
					// With an empty "ad" array no ad callback will set the flags, so they are set
					// here to let the check below report success.
					if (arrayAd.length() < 1) {
						finishedUrl1 = true;
						finishedUrl2 = true;
					}
				} else {
					
					finishedUrl1 = true;
					finishedUrl2 = true;
				}
				
				// ac groups share the group table with poll groups, so their rates join the same
				// weighted pick in getRandomGroupId.
				JSONArray arrayAc = data.getJSONArray("ac");
				if (arrayAc != null) {
					for (int i = 0; i < arrayAc.length(); i++) {
						JSONObject group = arrayAc.getJSONObject(i);

						int group_id = jsonUtil.getIntFromJsonObject(group, "group_id");
						String group_name = jsonUtil.getStringFromJsonObject(group, "group_name");
						int group_rate = jsonUtil.getIntFromJsonObject(group, "rate");

						JSONArray arrayItems = group.getJSONArray("item");

						for (int j = 0; j < arrayItems.length(); j++) {
							JSONObject obj = arrayItems.getJSONObject(j);

							AcData ac = jsonUtil.getAcDataFromJSONObject(obj, group_id, group_name);
							
							if (mDB != null) {
								insertDBAcData(mDB, ac);
							}
						}// end for

						// Uses the same GroupUtils insert as poll groups, keyed by the ac
						// group_id.
						GroupUtils.getInstance().insertDBYpollGroupData(mDB, group_id, group_rate);
					}// end for
				}
				
				// While ad requests are still pending, success is left to whichever ad callback
				// finishes last.
				if (onRequestListener != null && finishedUrl1 && finishedUrl2) {
					onRequestListener.onSuccess();
					complete = true;
				}
				
				// Stored only when every step above completed without throwing.
				if(mContext != null) {
					MZUtil.getInstance().setYpollUpdateTime(mContext);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// complete keeps a late ad callback from reporting success after this failure.
				if (onRequestListener != null && !complete) {
					onRequestListener.onFailed(-1, e.toString());
				}
				complete = true;
			}

		}

		@Override
		public void onFailed(int code, String msg) {
			// A failed main request is forwarded as is; the tables and the flags are left
			// untouched.
			if (onRequestListener != null) {
				onRequestListener.onFailed(code, msg);
			}
		}

	};

	// 전면광고용
	OnNetworkListener onAdMateNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("onAdMateNetworkListener_success : " + msg);

			// Marked finished before parsing, so a parse error still counts this request as
			// answered.
			finishedUrl1 = true;

			if (data != null) {

				JsonUtils jsonUtil = new JsonUtils();

				try {

					// json 스트링 배열 받아오기
					JSONArray arrayGroup = data.getJSONArray("data");

					for (int i = 0; i < arrayGroup.length(); i++) {

						JSONObject group = arrayGroup.getJSONObject(i);

						// mWidth, stored by requestDataToServer, is passed along with each item.
						AdMaterialData material = jsonUtil.getAdMaterialDataFromJSONObject(group, mWidth);

						final String img_name = material.img_name; // 파일 저장용 전면광고 그림 이름

						// Only the first item (i == 0) passes true as the last argument to
						// saveFileADImage. The value is copied into a final local because the
						// anonymous listener captures it.
						askDel = false;
						if(i==0) {
							askDel = true;
						}
						final boolean ask_del = askDel;

						// Images load asynchronously; the completion check at the end of this
						// method does not wait for them to be saved.
						ImageLoader.getInstance().loadImage(material.img_path, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// With both a bitmap and a name, the bitmap is saved; otherwise
								// the overload that takes the image URI is called instead.
								if (loadedImage != null && img_name != null) {											
									try {
										MZUtil.getInstance().saveFileADImage(mContext, loadedImage, img_name, ask_del);
									}catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									try{
										MZUtil.getInstance().saveFileADImage(mContext, imageUri, img_name);
									}catch(Exception e){
										e.printStackTrace();
									}
								}
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

						// end ImageLoader


					}// end for
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();

				}

			} else {
				MyScreenLog.h("\uad11\uace0 \uc18c\uc7ac \uc5c6\uc74c!");
			}

			// Same completion rule as the other callbacks: report success once both flags are set
			// and nothing has been reported yet.
			if (onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete) {
				onRequestListener.onSuccess();
				complete = true;
			}

		}

		@Override
		public void onFailed(int code, String msg) {
			MyScreenLog.h("onAdMateNetworkListener_failed : " + msg);
			// A failed material request still counts as answered, and the caller gets onSuccess
			// rather than onFailed.
			finishedUrl1 = true;
			if (onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete) {
				onRequestListener.onSuccess();
				complete = true;
			}
		}
	};

	OnNetworkListener onAdSendNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("onAdSendNetworkListener_success : " + msg);
			// Set before any parsing, so this request counts as answered whatever happens below.
			finishedUrl2 = true;
			if (data != null) {

				if (mDB != null) {
					// The finally block marks the transaction successful and ends it on every
					// path, so the transaction is committed and closed even when parsing throws.
					mDB.beginTransaction();
					JsonUtils jsonUtil = new JsonUtils();

					try {

						JSONObject group = data.getJSONObject("contents");
						AdSendData send = jsonUtil.getAdSendDataFromJSONObject(group, mWidth);

						insertDBAdSendData(mDB, send);
						MyScreenLog.h("ypoll utils send.filename : " + send.filename + " | " + send.img_path);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
				}
				
				// Group id 500 gets adRate from the main response as its weight, so
				// getRandomGroupId picks it in proportion to that rate.
				GroupUtils.getInstance().insertDBYpollGroupData(mDB, 500, adRate);
				
			} else {
				MyScreenLog.h("\uad11\uace0 \uc1a1\ucd9c \uc5c6\uc74c");
				// Without data, group 500 is given rate 0, which adds no entries to the weighted
				// list in getRandomGroupId.
				GroupUtils.getInstance().insertDBYpollGroupData(mDB, 500, 0);
			}

			if (onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete) {
				onRequestListener.onSuccess();
				complete = true;
			}

		}

		@Override
		public void onFailed(int code, String msg) {
			MyScreenLog.h("onAdSendNetworkListener_failed : " + msg);
			// Same as the no-data case: rate 0 keeps group 500 out of the random pick, and the
			// request still counts as answered.
			GroupUtils.getInstance().insertDBYpollGroupData(mDB, 500, 0);
			finishedUrl2 = true;
			if (onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete) {
				onRequestListener.onSuccess();
				complete = true;
			}
		}
	};
}
