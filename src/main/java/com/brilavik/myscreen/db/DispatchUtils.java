/*
 * Keeps per-gender SQLite caches of dispatch items, ac items and ad data, refreshes them from the
 * server, and picks random entries from them for display. A refresh starts with
 * requestMaleDataToServer or requestFemaleDataToServer, which store the context, database,
 * listener, width and preference in fields of the shared singleton. The network callback then
 * clears that gender's tables, parses the group, ad and ac arrays into rows inside transactions,
 * and records group rates through GroupUtils, using 500 as the ad group. Each ad entry starts a
 * material request and a send request whose callbacks set finishedUrl1 and finishedUrl2.
 * onRequestListener.onSuccess is called once both flags are set, and the complete flag stops the
 * ad callbacks from reporting again after a report since the last reset. Readers pick a group by
 * rate with getRandomDispatchGroupId, then a uniform row of that group with getRandomDispatchData
 * or getRandomAcData, or read the send row with getAdSendData.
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
import com.brilavik.myscreen.data.DispatchData;
import com.brilavik.myscreen.data.GroupData;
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

public class DispatchUtils {
	
	private final String LOGTAG = "DispatchUtils" ;
	/**
	 * Created on the first getInstance call; every caller of getInstance gets the same object and
	 * so the same flags and request fields below.
	 */
	private static DispatchUtils dispatchInstance = null;
	/**
	 * Listener of the most recent refresh request of either gender; all main and ad callbacks
	 * report to whichever listener was stored last.
	 */
	private OnRequestListener onRequestListener = null ;
	/**
	 * Database handed over by the last refresh request; the callbacks write through it and skip
	 * most of their database work while it is null.
	 */
	private SQLiteDatabase mDB = null ;
	/**
	 * Context used for the update timestamp and for saving downloaded ad images; a null context
	 * skips the timestamp.
	 */
	private Context mContext = null ;
	/**
	 * Rate given to ad group 500 for the refresh in progress, taken from the last entry of the ad
	 * array.
	 */
	private int adRate = 0 ;
	/**
	 * Width passed with each ad material and ad send JSON object to JsonUtils when they are
	 * parsed.
	 */
	private int mWidth = 0 ;
	
	/**
	 * Set once the ad material callback has run, successfully or not; reset at the start of each
	 * main refresh callback.
	 */
	private boolean finishedUrl1 = false ;
	/**
	 * Same as finishedUrl1 for the ad send callback; a refresh reports success only when both are
	 * true.
	 */
	private boolean finishedUrl2 = false ;
	/**
	 * True after success or failure has been reported for the current refresh; the ad callbacks
	 * check it so they do not report a second time.
	 */
	private boolean complete = false ;
	/**
	 * Delete flag for the ad material item being processed, true only for the first item; each
	 * image callback reads its own final copy rather than this field.
	 */
	private boolean askDel = false ;
	/**
	 * Preference store written with the full-ad block flags; it must be non-null when a main
	 * callback runs, or that callback fails at its first flag write and reports onFailed.
	 */
	private MyScreenPreference mPreference = null ;
	
	/**
	 * Public, so instances other than the shared one can be created, each with its own independent
	 * flags and fields.
	 */
	public DispatchUtils() {
		
	}
	/**
	 * Lazily creates the shared instance; synchronized so two threads calling it first cannot each
	 * create one.
	 */
	public static synchronized DispatchUtils getInstance() {
		
		if( dispatchInstance == null ) {
			
			dispatchInstance = new DispatchUtils();
		}
		
		return dispatchInstance;
	}
	
	/**
	 * Weighted random pick of a group: each group id is repeated rate times and one slot is drawn
	 * uniformly. For group 3 with rate 2 and group 7 with rate 1 the list is [3, 3, 7], so group 3
	 * comes back two times in three. Returns 1 when there are no groups or anything throws.
	 */
	public int getRandomDispatchGroupId( SQLiteDatabase db, int app_package ) {
		
		int group_id = 1 ;
		try {
			
			ArrayList<Integer> listOfIds = new ArrayList<Integer>() ;
			ArrayList<GroupData> listOfGroups = null ;
			// Package 1 reads the male group list; every other value, including 4, reads the
			// female list.
			if( app_package == 1 ) {
				listOfGroups = GroupUtils.getInstance().getDispatchMaleGroupListFromDB(db);
			} else {
				listOfGroups = GroupUtils.getInstance().getDispatchFemaleGroupListFromDB(db);
			}

			if( listOfGroups != null && listOfGroups.size() > 0 ) {

				for( int i = 0 ; i < listOfGroups.size() ; i ++ ) {
					// A rate of zero or below adds no slots, so such a group is never drawn.
					for( int j = 0 ; j < listOfGroups.get(i).rate ; j ++ ) {
						listOfIds.add( listOfGroups.get(i).id ) ;
					}
					MyScreenLog.i(LOGTAG, "Total size : " + listOfIds.size() + "  id : " + listOfGroups.get(i).id + "  rate : " + listOfGroups.get(i).rate) ;
				}

				// Math.random is in [0, 1), so index runs from 0 to size - 1; if every rate was
				// zero the list is empty, get(0) throws, and the catch leaves group_id at 1.
				int index = (int)(Math.random() * listOfIds.size()) ;
				// group id return
				group_id = listOfIds.get(index) ;
			} 
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		MyScreenLog.i(LOGTAG, "return : " + group_id) ;
		return group_id ;
	}
	
	/**
	 * Uniform pick of one dispatch row in group_id, from the male table for package 1 and the
	 * female table otherwise; null when the group has no rows. Parse errors raised while reading
	 * the rows are not caught here and reach the caller.
	 */
	public DispatchData getRandomDispatchData( SQLiteDatabase db, int app_package, int group_id ) {
		
		boolean isFemale = true ;
		if( app_package == 1 )
			isFemale = false ;
		
		DispatchData data = null ;
		ArrayList<DispatchData> listOfDispatchs = getDispatchListFromDB(db, isFemale, group_id ) ;
		if( listOfDispatchs != null && listOfDispatchs.size() > 0 ) {
			
			// For three rows, Math.random() * 3 truncates to 0, 1 or 2 with equal chance.
			int num = (int)(Math.random() * listOfDispatchs.size()) ;
			
			data = listOfDispatchs.get(num) ;	
		}
		return data ;
	}
	
	/**
	 * Loads every dispatch row of one group from the chosen gender's table, returning an empty
	 * list when none match.
	 */
	private ArrayList<DispatchData> getDispatchListFromDB( SQLiteDatabase db, boolean isFemale, int group_id ) {

		ArrayList<DispatchData> listOfDispatch = new ArrayList<DispatchData>() ;
		String query = "" ;
		if( isFemale ) {
			query = "select app_id,app_title,app_img_url,app_link_url,"
					+ "app_link_type,app_enable,app_group_id,app_group_type,"
					+ "app_group_name,app_group_rate from table_dispatch_female" + 
					" where app_group_id=?"; 

		} else {
			query = "select app_id,app_title,app_img_url,app_link_url,"
					+ "app_link_type,app_enable,app_group_id,app_group_type,"
					+ "app_group_name,app_group_rate from table_dispatch_male" + 
					" where app_group_id=?"; 
		}
		
		// group_id is bound as a text argument rather than concatenated into the query.
		Cursor c = db.rawQuery( query, new String[]{Integer.toString(group_id)} ) ;
		if( c != null ) {

			// moveToFirst on an empty cursor leaves it after the last row, which the isAfterLast
			// check catches before any column is read.
			c.moveToFirst() ;
			if( !c.isAfterLast()) {

				do {

					// Column indexes follow the select list, so adding or reordering a column
					// there means updating these reads.
					String app_id = c.getString(0) ;
					String app_title = c.getString(1) ;
					String app_img_url = c.getString(2) ;
					String app_link_url = c.getString(3) ;
					String app_link_type = c.getString(4) ;
					String app_enable = c.getString(5) ;
					String app_group_id = c.getString(6) ;
					String app_group_type = c.getString(7) ;
					String app_group_name = c.getString(8) ;
					String app_group_rate = c.getString(9) ;

					// The constructor takes group_type before group_id, the reverse of the select
					// order; the numeric columns go through Integer.parseInt, which throws
					// NumberFormatException for null or non-numeric text.
					DispatchData dispatch = new DispatchData(app_id,
										app_title,
										app_img_url,
										app_link_url,
										Integer.parseInt(app_link_type),
										MZUtil.getInstance().getBooleanFromString(app_enable),
										Integer.parseInt(app_group_type),
										Integer.parseInt(app_group_id),
										app_group_name, 
										Integer.parseInt(app_group_rate)) ;
					listOfDispatch.add(dispatch) ;

				} while( c.moveToNext() ) ;
			}
			c.close() ;
		}
		return listOfDispatch ;
	}
	
	/**
	 * Uniform random pick among the ac rows of group_id: the male table for package 1, the my-star
	 * table for package 4, the female table otherwise. Returns null when there are none.
	 */
	public AcData getRandomAcData( SQLiteDatabase db, int app_package, int group_id ) {
		
		String tableName = "table_ac_dispatch_female" ;
		if( app_package == 1 )
			tableName = "table_ac_dispatch_male" ;
		else if( app_package == 4 )
			tableName = "table_ac_my_star" ;
		
		AcData data = null ;
		// Exceptions from getAcListFromDB, such as a failed parseInt, propagate to the caller.
		ArrayList<AcData> listOfAcs = getAcListFromDB(db, tableName, group_id) ;
		if( listOfAcs != null && listOfAcs.size() > 0 ) {
			
			int num = (int)(Math.random() * listOfAcs.size()) ;
			
			data = listOfAcs.get(num) ;	
		}
		return data ;
	}
	
	/**
	 * Returns every row of one group from the given ac table, or an empty list.
	 * ac_link_type, ac_group_type and ac_group_id must be numeric or parseInt throws to the
	 * caller.
	 */
	private ArrayList<AcData> getAcListFromDB( SQLiteDatabase db, String tableName, int group_id ) {
		
		ArrayList<AcData> listOfAcs = new ArrayList<AcData>() ;
		
		// tableName is concatenated into the query; getRandomAcData passes only one of three fixed
		// names.
		String query = "select " +
				"ac_id," +
				"ac_group," +
				"ac_link_type," +
				"ac_is_mov," +
				"ac_url," +
				"ac_img," +
				"ac_mov," +
				"ac_group_id," +
				"ac_group_type," +
				"ac_group_name" +
				" from " + tableName + " where " +
				"ac_group_id=?" ;
		
		Cursor c = db.rawQuery(query, new String[]{Integer.toString(group_id)}) ;
		if( c != null ) {

			// Same empty-cursor check as in getDispatchListFromDB.
			c.moveToFirst() ;
			if( !c.isAfterLast()) {

				do {

					String ac_id = c.getString(0) ;
					String ac_group = c.getString(1) ;
					String ac_link_type = c.getString(2) ;
					String ac_is_mov = c.getString(3) ;
					String ac_url = c.getString(4) ;
					String ac_img = c.getString(5) ;
					String ac_mov = c.getString(6) ;
					String ac_group_id = c.getString(7) ;
					String ac_group_type = c.getString(8) ;
					String ac_group_name = c.getString(9) ;


					// As with DispatchData, ac_group_type is passed before ac_group_id, and
					// ac_is_mov is turned into a boolean by MZUtil.
					AcData ac = new AcData(ac_id, ac_group, Integer.parseInt(ac_link_type), MZUtil.getInstance().getBooleanFromString(ac_is_mov), ac_url, ac_img, ac_mov, Integer.parseInt(ac_group_type), Integer.parseInt(ac_group_id), ac_group_name) ;

					listOfAcs.add(ac) ;

				} while( c.moveToNext() ) ;
			}
			c.close() ;
		}
		return listOfAcs ;
	}
	
	/**
	 * Reads the ad send row for one gender without a filter. If several rows exist, the last one
	 * read is returned. The insert methods clear the table before inserting, so it normally holds
	 * one row. Returns null when the table is empty. app_package 1 means male, 4 my star, and any
	 * other value female.
	 */
	public AdSendData getAdSendData( SQLiteDatabase db, int app_package, int group_id ) {
		
		String tableName = "" ;
		if( app_package == 1 )
			tableName = "table_ad_send_dispatch_male" ;
		else if( app_package == 4 )
			tableName = "table_ad_send_my_star" ;
		else 
			tableName = "table_ad_send_dispatch_female" ;
		
		String query = "select " + 
					"content_id," + 
					"img_path," + 
					"filename," + 
					"randing_url," + 
					"imgs_api," +
					"click_api," +
					"click_action_type" + 
					" from " + tableName ;
		
		AdSendData ad = null ;
		
		// The query has no placeholders, so the selection arguments are null.
		Cursor c = db.rawQuery(query, null) ;
		if( c != null ) {
			
			c.moveToFirst() ;
			if( !c.isAfterLast() ) {
				
				do {
					
					String content_id = c.getString(0) ;
					String img_path = c.getString(1) ;
					String filename = c.getString(2) ;
					String randing_url = c.getString(3) ;
					String imgs_api = c.getString(4) ;
					String click_api = c.getString(5) ;
					String click_action_type = c.getString(6) ;
					
					// click_action_type must parse as an int; a NumberFormatException reaches the
					// caller.
					ad = new AdSendData(content_id, img_path, filename, randing_url, imgs_api, click_api, Integer.parseInt(click_action_type)) ;
					
				} while( c.moveToNext() ) ;
			}
			c.close() ;
		}
		
		return ad ;
	}
	
	/**
	 * Empties the dispatch and ac tables for one gender; group, ad material and ad send tables are
	 * left alone. The male refresh clears its groups separately through GroupUtils, and errors
	 * here are only printed.
	 */
	public void deleteDBAllData( SQLiteDatabase db, boolean isFemale ) {

		try {
			if( isFemale ) {						
				db.delete( "table_dispatch_female", null, null ) ;
				db.delete( "table_ac_dispatch_female", null, null ) ;
			} else {				
				db.delete( "table_dispatch_male", null, null ) ;
				db.delete( "table_ac_dispatch_male", null, null ) ;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Upsert keyed on app_id and app_group_id: an existing pair is overwritten, otherwise a row is
	 * added, so one app id can exist in several groups. A null data does nothing and database
	 * errors are only printed.
	 */
	public void insertDBDispatchFemaleData( SQLiteDatabase db, DispatchData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				contactValue.put( "app_id", data.id ) ;
				contactValue.put( "app_title", data.title ) ;
				contactValue.put( "app_img_url", data.img_url ) ;
				contactValue.put( "app_link_url", data.link_url ) ;
				contactValue.put( "app_link_type", data.link_type ) ;
				contactValue.put( "app_enable", data.enable ) ;
				contactValue.put( "app_group_id", data.group_id ) ;
				contactValue.put( "app_group_type", data.group_type ) ;
				contactValue.put( "app_group_name", data.group_name ) ;
				contactValue.put( "app_group_rate", data.group_rate ) ;

				// A null id makes the check false, so such a row is always inserted rather than
				// updated.
				if( checkDispatchFemaleData( db, data.id, Integer.toString(data.group_id) ) ) {

					db.update( "table_dispatch_female", contactValue, "app_id=? AND app_group_id=?", new String[]{data.id, Integer.toString(data.group_id)} ) ;
				} else {

					db.insert( "table_dispatch_female", null, contactValue) ;
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same upsert as insertDBDispatchFemaleData, against the male table.
	 */
	public void insertDBDispatchMaleData( SQLiteDatabase db, DispatchData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				contactValue.put( "app_id", data.id ) ;
				contactValue.put( "app_title", data.title ) ;
				contactValue.put( "app_img_url", data.img_url ) ;
				contactValue.put( "app_link_url", data.link_url ) ;
				contactValue.put( "app_link_type", data.link_type ) ;
				contactValue.put( "app_enable", data.enable ) ;
				contactValue.put( "app_group_id", data.group_id ) ;
				contactValue.put( "app_group_type", data.group_type ) ;
				contactValue.put( "app_group_name", data.group_name ) ;
				contactValue.put( "app_group_rate", data.group_rate ) ;

				if( checkDispatchMaleData( db, data.id, Integer.toString(data.group_id) ) ) {

					db.update( "table_dispatch_male", contactValue, "app_id=? AND app_group_id=?", new String[]{data.id, Integer.toString(data.group_id)} ) ;
				} else {

					db.insert( "table_dispatch_male", null, contactValue) ;
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Upsert of one ac row keyed on ac_id and ac_group_id into the female ac table, with the same
	 * null and error handling as the dispatch inserts.
	 */
	public void insertDBAcFemaleData( SQLiteDatabase db, AcData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				contactValue.put( "ac_id", data.id ) ;
				contactValue.put( "ac_group", data.group ) ;
				contactValue.put( "ac_link_type", data.link_type ) ;
				contactValue.put( "ac_is_mov", data.is_mov ) ;
				contactValue.put( "ac_url", data.ac_url ) ;
				contactValue.put( "ac_img", data.ac_img ) ;
				contactValue.put( "ac_mov", data.ac_mov ) ;
				contactValue.put( "ac_group_id", data.group_id ) ;
				contactValue.put( "ac_group_type", data.group_type ) ;
				contactValue.put( "ac_group_name", data.group_name ) ;

				if( checkAcFemaleData( db, data.id, Integer.toString(data.group_id) ) ) {

					db.update( "table_ac_dispatch_female", contactValue, "ac_id=? AND ac_group_id=?", new String[]{data.id, Integer.toString(data.group_id)} ) ;
				} else {

					db.insert("table_ac_dispatch_female", null, contactValue) ;
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Male counterpart of insertDBAcFemaleData.
	 */
	public void insertDBAcMaleData( SQLiteDatabase db, AcData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				contactValue.put( "ac_id", data.id ) ;
				contactValue.put( "ac_group", data.group ) ;
				contactValue.put( "ac_link_type", data.link_type ) ;
				contactValue.put( "ac_is_mov", data.is_mov ) ;
				contactValue.put( "ac_url", data.ac_url ) ;
				contactValue.put( "ac_img", data.ac_img ) ;
				contactValue.put( "ac_mov", data.ac_mov ) ;
				contactValue.put( "ac_group_id", data.group_id ) ;
				contactValue.put( "ac_group_type", data.group_type ) ;
				contactValue.put( "ac_group_name", data.group_name ) ;

				if( checkAcMaleData( db, data.id, Integer.toString(data.group_id) ) ) {

					db.update( "table_ac_dispatch_male", contactValue, "ac_id=? AND ac_group_id=?", new String[]{data.id, Integer.toString(data.group_id)} ) ;
				} else {

					db.insert("table_ac_dispatch_male", null, contactValue) ;
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Upsert of one ad material row keyed on content_id alone, storing its image path and name.
	 */
	public void insertDBAdMaterialMaleData( SQLiteDatabase db, AdMaterialData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				
		        contactValue.put("content_id", data.content_id) ;
		        contactValue.put("img_path", data.img_path) ;
		        contactValue.put("img_name", data.img_name) ;
				
		        if( checkAdMaterialMaleData( db, data.content_id ) ) {
		        	
					db.update( "table_ad_material_dispatch_male", contactValue, "content_id = ?", new String[]{data.content_id} );
		        } else {
		        	
		        	db.insert( "table_ad_material_dispatch_male", null, contactValue) ;
		        }
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Replaces the whole male ad send table with this one row, whatever its content_id.
	 */
	public void insertDBAdSendMaleData( SQLiteDatabase db, AdSendData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				contactValue.put("content_id", data.content_id) ;
				contactValue.put("img_path", data.img_path) ;
				contactValue.put("filename", data.filename) ;
				contactValue.put("randing_url", data.randing_url) ;
				contactValue.put("imgs_api", data.imgs_api) ;
				contactValue.put("click_api", data.click_api) ;
				contactValue.put("click_action_type", data.click_action_type) ;
				
				MyScreenLog.h("send ad sqlite put : " + data.content_id + " | "
									+ data.img_path + " | "
									+ data.filename + " | "
									+ data.randing_url + " | "
									+ data.imgs_api + " | "
									+ data.click_api + " | " + data.click_action_type);
		        	
				// Delete then insert leaves at most one row per call; the send callback runs both
				// inside one transaction, so they commit together.
				db.delete( "table_ad_send_dispatch_male", null, null ) ;
				db.insert( "table_ad_send_dispatch_male", null, contactValue) ;
			} catch ( Exception e ) {
				MyScreenLog.h("send ad sqlite error");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Female counterpart of insertDBAdMaterialMaleData.
	 */
	public void insertDBAdMaterialFemaleData( SQLiteDatabase db, AdMaterialData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				
		        contactValue.put("content_id", data.content_id) ;
		        contactValue.put("img_path", data.img_path) ;
		        contactValue.put("img_name", data.img_name) ;
				
		        if( checkAdMaterialFemaleData( db, data.content_id ) ) {
		        	
					db.update( "table_ad_material_dispatch_female", contactValue, "content_id = ?", new String[]{data.content_id} );
		        } else {
		        	
		        	db.insert( "table_ad_material_dispatch_female", null, contactValue) ;
		        }
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike the male version, the table is replaced only when no row already has this content_id;
	 * receiving the same content again leaves the stored row and its other columns unchanged.
	 * click_action_type is stored but left out of the log line.
	 */
	public void insertDBAdSendFemaleData( SQLiteDatabase db, AdSendData data ) {
		
		if( data != null ) {
			
			try {
				
				ContentValues contactValue = new ContentValues() ;
				contactValue.put("content_id", data.content_id) ;
				contactValue.put("img_path", data.img_path) ;
				contactValue.put("filename", data.filename) ;
				contactValue.put("randing_url", data.randing_url) ;
				contactValue.put("imgs_api", data.imgs_api) ;
				contactValue.put("click_api", data.click_api) ;
				contactValue.put("click_action_type", data.click_action_type) ;
				MyScreenLog.h("send ad sqlite put : " + data.content_id + " | "
						+ data.img_path + " | "
						+ data.filename + " | "
						+ data.randing_url + " | "
						+ data.imgs_api + " | "
						+ data.click_api);
		        // A null content_id makes checkAdSendData false, so such data always replaces the
		        // table.
		        if( !checkAdSendData( db, "table_ad_send_dispatch_female", data.content_id ) ) {
		        	
		        	// 항상 한개의 데이터만 있도록  처리 
					db.delete( "table_ad_send_dispatch_female", null, null ) ;
					db.insert( "table_ad_send_dispatch_female", null, contactValue) ;
		        }
			} catch ( Exception e ) {
				MyScreenLog.h("send ad sqlite error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when a row with this app_id and app_group_id exists; decides update versus insert. Both
	 * values are compared as text parameters.
	 */
	private boolean checkDispatchFemaleData( SQLiteDatabase db, String id, String group_id ) {

		// a null value never matches a row
		if( id == null || group_id == null )
			return false ;
		String query = "select app_id from table_dispatch_female where app_id=? and app_group_id=?";
		Cursor c = db.rawQuery( query, new String[]{id, group_id} ) ;
		if( c != null ) {

			// getCount runs the query; the cursor is closed on both return paths.
			if( c.getCount() > 0 ) {

				c.close() ;
				return true ;
			}
			c.close() ;
		}
		return false ;
	}

	/**
	 * Male counterpart of checkDispatchFemaleData.
	 */
	private boolean checkDispatchMaleData( SQLiteDatabase db, String id, String group_id ) {

		// a null value never matches a row
		if( id == null || group_id == null )
			return false ;
		String query = "select app_id from table_dispatch_male where app_id=? and app_group_id=?";
		Cursor c = db.rawQuery( query, new String[]{id, group_id} ) ;
		if( c != null ) {

			if( c.getCount() > 0 ) {

				c.close() ;
				return true ;
			}
			c.close() ;
		}
		return false ;
	}

	/**
	 * Existence test on ac_id and ac_group_id for the female ac table.
	 */
	private boolean checkAcFemaleData( SQLiteDatabase db, String id, String group_id ) {

		// a null value never matches a row
		if( id == null || group_id == null )
			return false ;
		String query = "select ac_id from table_ac_dispatch_female where ac_id=? and ac_group_id=?";
		Cursor c = db.rawQuery( query, new String[]{id, group_id} ) ;
		if( c != null ) {

			if( c.getCount() > 0 ) {

				c.close() ;
				return true ;
			}
			c.close() ;
		}
		return false ;
	}

	/**
	 * Existence test on ac_id and ac_group_id for the male ac table.
	 */
	private boolean checkAcMaleData( SQLiteDatabase db, String id, String group_id ) {

		// a null value never matches a row
		if( id == null || group_id == null )
			return false ;
		String query = "select ac_id from table_ac_dispatch_male where ac_id=? and ac_group_id=?";
		Cursor c = db.rawQuery( query, new String[]{id, group_id} ) ;
		if( c != null ) {

			if( c.getCount() > 0 ) {

				c.close() ;
				return true ;
			}
			c.close() ;
		}
		return false ;
	}

	/**
	 * Existence test on content_id for the male ad material table.
	 */
	private boolean checkAdMaterialMaleData( SQLiteDatabase db, String content_id ) {

		// a null value never matches a row
		if( content_id == null )
			return false ;
		String query = "select content_id from table_ad_material_dispatch_male where content_id=?";
		Cursor c = db.rawQuery( query, new String[]{content_id} ) ;
		if( c != null ) {

			if( c.getCount() > 0 ) {

				c.close() ;
				return true ;
			}
			c.close() ;
		}
		return false ;
	}
	
	/**
	 * Existence test on content_id for the female ad material table.
	 */
	private boolean checkAdMaterialFemaleData( SQLiteDatabase db, String content_id ) {

		// a null value never matches a row
		if( content_id == null )
			return false ;
		String query = "select content_id from table_ad_material_dispatch_female where content_id=?";
		Cursor c = db.rawQuery( query, new String[]{content_id} ) ;
		if( c != null ) {

			if( c.getCount() > 0 ) {

				c.close() ;
				return true ;
			}
			c.close() ;
		}
		return false ;
	}
	
	/**
	 * Existence test on content_id in the named table; tableName is concatenated, and the only
	 * caller passes a literal.
	 */
	private boolean checkAdSendData( SQLiteDatabase db, String tableName, String content_id ) {

		// a null value never matches a row
		if( content_id == null )
			return false ;
		String query = "select content_id from " + tableName + " where content_id=?";
		Cursor c = db.rawQuery( query, new String[]{content_id} ) ;
		if( c != null ) {

			if( c.getCount() > 0 ) {

				c.close() ;
				return true ;
			}
			c.close() ;
		}
		return false ;
	}
	
	/**
	 * Starts a female refresh. All arguments go into shared fields that the later callbacks read,
	 * so a male or female request made before this one's callbacks run replaces the listener,
	 * database and preference they use. The reply goes to onFemaleNetworkListener; exceptions
	 * raised while sending are only printed.
	 */
	public void requestFemaleDataToServer( Context context, SQLiteDatabase db, OnRequestListener listener, int width, MyScreenPreference prefer ) {
		
		mContext = context ;
		mDB = db ;
		onRequestListener = listener ;
		mWidth = width ;
		mPreference = prefer ;
		MyScreenLog.h("requestFemaleDataToServer");
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			networkUtil.requestDispatchWoman(onFemaleNetworkListener);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Male counterpart of requestFemaleDataToServer; the reply goes to onMaleNetworkListener.
	 */
	public void requestMaleDataToServer( Context context, SQLiteDatabase db, OnRequestListener listener, int width, MyScreenPreference prefer ) {
		
		mContext = context ;
		mDB = db ;
		onRequestListener = listener ;
		mWidth = width ;
		mPreference = prefer ;
		MyScreenLog.h("requestMaleDataToServer");
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			networkUtil.requestDispatchMan(onMaleNetworkListener);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches ad material from url; the reply sets finishedUrl1 in onMaleAdMateNetworkListener.
	 * Called once per ad entry, so several entries share that one flag.
	 */
	public void requestMaleAdMateDataToServer( String url ) {
		
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			// 1 : ad material request
			networkUtil.requestAd(1, url, onMaleAdMateNetworkListener );
			MyScreenLog.h("requestMaleAdMateDataToServer" + url);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches ad send data from url; the reply sets finishedUrl2 in onMaleAdSendNetworkListener.
	 */
	public void requestMaleAdSendDataToServer( String url ) {
		
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			// 2 : ad send request
			networkUtil.requestAd(2, url, onMaleAdSendNetworkListener );
			MyScreenLog.h("requestMaleAdSendDataToServer" + url);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Female material request; the reply goes to onFemaleAdMateNetworkListener.
	 */
	public void requestFemaleAdMateDataToServer( String url ) {
		
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			// 1 : ad material request
			networkUtil.requestAd(1, url, onFemaleAdMateNetworkListener );
			MyScreenLog.h("requestFemaleAdMateDataToServer" + url);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Female send request; the reply goes to onFemaleAdSendNetworkListener.
	 */
	public void requestFemaleAdSendDataToServer( String url ) {
		
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			// 2 : ad send request
			networkUtil.requestAd(2, url, onFemaleAdSendNetworkListener );
			MyScreenLog.h("requestFemaleAdSendDataToServer" + url);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the male main reply: clears and refills the male tables, starts the ad requests, and
	 * either reports success at once or leaves that to the ad callbacks.
	 */
	OnNetworkListener onMaleNetworkListener = new OnNetworkListener() {
		
		@Override
        public void onSuccess( int id, String msg, JSONObject jsonObject ) {
        	
        	try {

        		// Tables are cleared before the JSON is read, so a reply that fails to parse
        		// leaves the male data empty or partly refilled.
        		if( mDB != null ) {
        			
            		// male data delete
            		deleteDBAllData(mDB, false);
            		GroupUtils.getInstance().deleteDBDispatchMaleGroupData(mDB) ;
            	}
        		
	        	// Resets the completion flags for this refresh before any ad request is started.
	        	finishedUrl1 = false ;
	        	finishedUrl2 = false ;
	        	complete = false ;
	        	
	        	JsonUtils jsonUtil = new JsonUtils() ;
	        	// group
	        	JSONArray arrayGroup = jsonObject.getJSONArray( "group" ) ;
	        	if( mDB != null ) {
	            	
	            	try {
	            		
	            		// One transaction covers the items of every group.
	            		mDB.beginTransaction() ;
	            		for( int i = 0 ; i < arrayGroup.length() ; i ++ ) {
	            			
	            			JSONObject group = arrayGroup.getJSONObject(i) ;
	            			int group_id = jsonUtil.getIntFromJsonObject( group, "id" ) ;
	            			int group_type = jsonUtil.getIntFromJsonObject( group, "type" ) ;
	            			String group_name = jsonUtil.getStringFromJsonObject( group, "name" ) ;
	            			int group_rate = jsonUtil.getIntFromJsonObject( group, "rate" ) ;
	            			
	            			JSONArray arrayItems = group.getJSONArray( "items" ) ;
	            			
	            			for( int j = 0 ; j < arrayItems.length() ; j ++ ) {
	            				
	            				JSONObject obj = arrayItems.getJSONObject(j) ;
	            				// Each item carries its group's type, id, name and rate into its
	            				// DispatchData.
	            				DispatchData dispatch = jsonUtil.getDispatchDataFromJSONObject(obj, group_type, group_id, group_name, group_rate) ;
	            				insertDBDispatchMaleData(mDB, dispatch);
	            			}
	            			// group insert
	            			GroupUtils.getInstance().insertDBDispatchMaleGroupData(mDB, group_id, group_rate) ;
	            		}
	            		
	            	} catch ( Exception e ) {
	        			e.printStackTrace();
	        		} finally {
	        			
	        			// setTransactionSuccessful runs in finally, so rows written before an
	        			// exception are committed and the groups after the failing one are
	        			// skipped.
	        			mDB.setTransactionSuccessful() ;
	        			mDB.endTransaction() ;
	    			}
	            	
	            }
	        	
	        	// full ad block clear
	        	mPreference.setBoolean("full_ad_appear_idol_block", false);
	        	
	        	// The block flag was just cleared; the view values below set it again, and the
	        	// last ad entry decides its final value.
	        	JSONArray arrayAd = jsonObject.getJSONArray( "ad" ) ;
	        	if( arrayAd != null ) {
	        		
	        		// An empty ad array gives ad group 500 no weight.
	        		adRate = 0 ;
	        		// Each ad entry starts its own material and send requests, but the finished
	        		// flags are shared, so the first material reply and the first send reply are
	        		// enough to let the refresh report success.
	        		for( int i = 0 ; i < arrayAd.length() ; i ++ ) {
	        			
	        			JSONObject group = arrayAd.getJSONObject( i ) ;
	        			String url1 = jsonUtil.getStringFromJsonObject(group, "url1") ;
	        			String url2 = jsonUtil.getStringFromJsonObject(group, "url2") ;
	        			// adRate ends as the last entry's rate; with entries of rate 10 and 20,
	        			// group 500 is stored with rate 20.
	        			adRate = jsonUtil.getIntFromJsonObject(group, "rate") ;
	        			int view = jsonUtil.getIntFromJsonObject(group, "view") ;
	        			
	        			// A view of zero or below sets the block flag for this gender's full ad.
	        			if( view <= 0 ) {
	        				mPreference.setBoolean("full_ad_appear_idol_block", true);	        				
	        			} else {
	        				mPreference.setBoolean("full_ad_appear_idol_block", false);	
	        			}
	        			
	    				// ad data request
	    				requestMaleAdMateDataToServer( url1 ) ;
	    				requestMaleAdSendDataToServer( url2 ) ;
	        		}
	        		
	        		// ad group insert
        			GroupUtils.getInstance().insertDBDispatchMaleGroupData(mDB, 500, adRate) ;
	        		// With no ad entries no ad callback will arrive, so both flags are set here
	        		// and the check below can report success.
	        		if( arrayAd.length() < 1 ) {
	        			
	                	finishedUrl1 = true ;
	                	finishedUrl2 = true ;
	        		}
	        	} else {
	        		
	        		finishedUrl1 = true ;
	            	finishedUrl2 = true ;
	        	}
	        	
	        	// ac
	        	JSONArray arrayAc = jsonObject.getJSONArray( "ac" ) ;
	        	// The ac section uses the keys group_id, group_name, rate and item, unlike id,
	        	// name, rate and items in the group section.
	        	if( arrayAc != null ) { 
	            	if( mDB != null ) {
	                	
	                	try {
	                		
	                		mDB.beginTransaction();
	                		for( int i = 0 ; i < arrayAc.length() ; i ++ ) {
	                			
	                			JSONObject group = arrayAc.getJSONObject(i) ;
	                			int group_id = jsonUtil.getIntFromJsonObject( group, "group_id" ) ;
	                			String group_name = jsonUtil.getStringFromJsonObject( group, "group_name" ) ;
	                			int group_rate = jsonUtil.getIntFromJsonObject( group, "rate" ) ;
	                			
	                			JSONArray arrayItems = group.getJSONArray( "item" ) ;
	                			
	                			for( int j = 0 ; j < arrayItems.length() ; j ++ ) {
	                				
	                				JSONObject obj = arrayItems.getJSONObject( j ) ;
	                				// Ac items get only the group id and name; the group rate goes
	                				// to GroupUtils instead.
	                				AcData ac = jsonUtil.getAcDataFromJSONObject(obj, group_id, group_name) ;
	                				insertDBAcMaleData(mDB, ac) ;
	                			}
	                			// group insert
	                			GroupUtils.getInstance().insertDBDispatchMaleGroupData(mDB, group_id, group_rate) ;
	                		}
	                	} catch ( Exception e ) {
	                		e.printStackTrace();
	                	} finally {
	                		
	                		// Same commit in finally as the group transaction.
	                		mDB.setTransactionSuccessful() ;
	                		mDB.endTransaction() ;
	                	}
	            	}
	        	}
	        	
	        	// Reports here only when no ad reply is outstanding; otherwise the later of the
	        	// two ad callbacks reports.
	        	if( onRequestListener != null && finishedUrl1 && finishedUrl2 ) {
	        		
	        		onRequestListener.onSuccess() ;
	        		complete = true ;
	        	}
	        	
	        	// The update time is recorded only when parsing got this far, whether or not
	        	// success was reported yet.
	        	if( mContext != null )
	        		MZUtil.getInstance().setDispatchUpdateTime(mContext) ;
        	} catch ( Exception e ) {
        		e.printStackTrace();
        		// complete keeps a late ad callback from reporting success after this failure.
        		if( onRequestListener != null )
        			onRequestListener.onFailed( -1, e.toString() ) ;
        		complete = true ;
        	}
        	
        }

        // A failed main request leaves the tables and flags untouched and passes the id and reason
        // on.
        @Override
        public void onFailed( int id, String reason ) {
        	
        	if( onRequestListener != null )
        		onRequestListener.onFailed( id, reason ) ;
        }
	} ;
	
	/**
	 * Female counterpart of onMaleNetworkListener, writing the female tables and the girl block
	 * flag.
	 */
	OnNetworkListener onFemaleNetworkListener = new OnNetworkListener() {
        
		@Override
        public void onSuccess( int id, String msg, JSONObject jsonObject ) {

        	MyScreenLog.h("onFemaleNetworkListener_female : " + msg );
            try {

            	// The female tables and groups are cleared before the reply is parsed, as in the
            	// male handler.
            	if( mDB != null ) {

            		// girl data delete
            		deleteDBAllData(mDB, true);
            	}

            	if( mDB != null ) {

            		GroupUtils.getInstance().deleteDBDispatchFemaleGroupData(mDB) ;
            	}

            	JsonUtils jsonUtil = new JsonUtils() ;

            	// group
            	JSONArray arrayGroup = jsonObject.getJSONArray( "group" ) ;

            	// Flags are reset only after the group array is read; if that read throws, the
            	// catch still marks the refresh complete.
            	finishedUrl1 = false ;
            	finishedUrl2 = false ;
            	complete = false ;

            	if( mDB != null ) {

                	try {

                		mDB.beginTransaction();
	                	for( int i = 0 ; i < arrayGroup.length() ; i ++ ) {

	                		JSONObject group = arrayGroup.getJSONObject(i) ;
	                		
	                		int group_id = jsonUtil.getIntFromJsonObject(group, "id") ;
	                		int group_type = jsonUtil.getIntFromJsonObject(group, "type") ;
	                		String group_name = jsonUtil.getStringFromJsonObject(group, "name") ;
	                		int group_rate = jsonUtil.getIntFromJsonObject(group, "rate") ;

	                		JSONArray arrayItems = group.getJSONArray( "items" ) ;

	                		for( int j = 0 ; j < arrayItems.length() ; j ++ ) {

	                			JSONObject obj = arrayItems.getJSONObject(j) ;
	                			DispatchData dispatch = jsonUtil.getDispatchDataFromJSONObject(obj, group_type, group_id, group_name, group_rate ) ;

	                			// Logs each item's title before it is stored.
	                			MyScreenLog.h("DispatchData_girl : " + dispatch.title) ;
	                			insertDBDispatchFemaleData( mDB, dispatch ) ;
	                		}

	                		// group insert
	                		GroupUtils.getInstance().insertDBDispatchFemaleGroupData( mDB, group_id, group_rate ) ;
	                	}
                	} catch ( Exception e ) {
                		e.printStackTrace();
                	} finally {
                		
                		// Commits even when the loop stopped on an exception.
                		mDB.setTransactionSuccessful() ;
                		mDB.endTransaction() ;
                	}
                }
            	
            	// full ad block clear
            	mPreference.setBoolean("full_ad_appear_girl_block", false);
            	
            	JSONArray arrayAd = jsonObject.getJSONArray( "ad" ) ;
            	if( arrayAd != null ) {
            		
            		// Reset so an empty ad array gives group 500 a rate of 0.
            		adRate = 0 ;
            		for( int i = 0 ; i < arrayAd.length() ; i ++ ) {
            			
            			JSONObject group = arrayAd.getJSONObject(i) ;
            			String url1 = jsonUtil.getStringFromJsonObject(group, "url1") ;
            			String url2 = jsonUtil.getStringFromJsonObject(group, "url2") ;
            			adRate = jsonUtil.getIntFromJsonObject(group, "rate") ;
            			int view = jsonUtil.getIntFromJsonObject(group, "view") ;
            			
            			// The last entry's view decides the girl block flag.
            			if( view <= 0 ) {
            				mPreference.setBoolean("full_ad_appear_girl_block", true);	        				
            			} else {
            				mPreference.setBoolean("full_ad_appear_girl_block", false);	
            			}
            			
        				// ad data request
        				requestFemaleAdMateDataToServer( url1 ) ;
        				requestFemaleAdSendDataToServer( url2 ) ;
            		}
            		
            		// ad group insert
        			GroupUtils.getInstance().insertDBDispatchFemaleGroupData(mDB, 500, adRate) ;
                    // No ad entries means no ad callbacks, so the flags are set here for the check
                    // below.
                    if( arrayAd.length() < 1 ) {
            			
                    	finishedUrl1 = true ;
                    	finishedUrl2 = true ;
            		}
            	} else {
            		
            		finishedUrl1 = true ;
                	finishedUrl2 = true ;
            	}

            	// ac
            	JSONArray arrayAc = jsonObject.getJSONArray( "ac" ) ;
            	if( arrayAc != null ) {

                	if( mDB != null ) {

                    	try {

                    		mDB.beginTransaction();
	                    	for( int i = 0 ; i < arrayAc.length() ; i ++ ) {

	                    		JSONObject group = arrayAc.getJSONObject(i) ;

	                    		// Ac groups read group_id and group_name rather than id and name.
	                    		int group_id = jsonUtil.getIntFromJsonObject(group, "group_id") ;
	                    		String group_name = jsonUtil.getStringFromJsonObject(group, "group_name") ;
	                    		int group_rate = jsonUtil.getIntFromJsonObject(group, "rate") ;

	                    		JSONArray arrayItems = group.getJSONArray( "item" ) ;

	                    		for( int j = 0 ; j < arrayItems.length() ; j ++ ) {

	                    			JSONObject obj = arrayItems.getJSONObject(j) ;
	                    			AcData ac = jsonUtil.getAcDataFromJSONObject(obj, group_id, group_name) ;

	                    			if( mDB != null )
	                    				insertDBAcFemaleData(mDB, ac);
	                    		}

	                    		// group insert
	                    		GroupUtils.getInstance().insertDBDispatchFemaleGroupData(mDB, group_id, group_rate) ;
	                    	}
                    	} catch ( Exception e ) {
                    		e.printStackTrace();
                    	} finally {
                    		
                    		mDB.setTransactionSuccessful() ;
                    		mDB.endTransaction() ;
                    	}
                	}
            	}

            	// Reports now only if no ad reply is pending.
            	if( onRequestListener != null && finishedUrl1 && finishedUrl2 ) {

            		onRequestListener.onSuccess() ;
            		complete = true ;
            	}
            	if( mContext != null )
            		MZUtil.getInstance().setDispatchUpdateTime(mContext) ;
            } catch ( Exception e ) {
            	// A failure after the tables were cleared reports onFailed and marks complete, so
            	// a late ad reply does not also report success.
            	e.printStackTrace();
            	if( onRequestListener != null )
            		onRequestListener.onFailed( -1, e.toString() ) ;
            	complete = true ;
            }
        }

        // Passes the failure on without touching tables or flags.
        @Override
        public void onFailed( int id, String reason ) {
        	
        	if( onRequestListener != null )
        		onRequestListener.onFailed( id, reason ) ;
        }
	} ;

	/**
	 * Handles the male ad material reply: stores each material row and downloads its image in the
	 * background, then reports success if the send reply is done.
	 */
	OnNetworkListener onMaleAdMateNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess( int id, String msg, JSONObject jsonObject ) {
			
			MyScreenLog.h("onMaleAdMateNetworkListener_success : " + msg );
			// Set before parsing, so even a reply that fails to parse counts as finished.
			finishedUrl1 = true ;
			
			if( jsonObject != null ) {
				
				try {
					
					if( mDB != null ) {
						
						try {
							
							mDB.beginTransaction() ;
							
							JsonUtils jsonUtil = new JsonUtils() ;
		        			// The material list is read from data; an exception on any item stops
		        			// the loop, keeping the rows stored before it.
		        			JSONArray arrayGroup = jsonObject.getJSONArray( "data" ) ;
		        			for( int i = 0 ; i < arrayGroup.length() ; i ++ ) {
		        				
		        				JSONObject group = arrayGroup.getJSONObject(i) ;
		        				// mWidth from the last refresh request is handed to the parser
		        				// with each item.
		        				AdMaterialData material = jsonUtil.getAdMaterialDataFromJSONObject(group, mWidth) ;
		        				insertDBAdMaterialMaleData(mDB, material) ;
		        				final String img_name = material.img_name ;
		        				askDel = false ;
		        				// Only the first item, i == 0, gets true; for three items the
		        				// flags are true, false, false.
		        				if( i == 0 ) {
		        					
		        					askDel = true ;
		        				}
		        				final boolean ask_del = askDel ;
		        				// Loading is asynchronous, so these callbacks run after the loop
		        				// and its transaction have ended. img_name and askDel are copied
		        				// into final locals so each callback saves with its own item's
		        				// name and delete flag. A decoded bitmap is saved with ask_del;
		        				// without one, the uri form of saveFileADImage is used.
		        				ImageLoader.getInstance().loadImage(material.img_path, new ImageLoadingListener() {
		        					
		        					@Override
		        					public void onLoadingStarted(String imageUri, View view) {
		        						
		        					}
		        					
		        					@Override
		        					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		        						
		        					}
		        					
		        					@Override
		        					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage ) {
		        						
		        						MZUtil.getInstance().getPackageCategory(mContext) ;
		        						if( loadedImage != null && img_name != null ) {
		        							try {
												MZUtil.getInstance().saveFileADImage(mContext, loadedImage, img_name, ask_del );
											} catch (Exception e) {
												e.printStackTrace();
											}
		        						} else {
		        							
		        							try {
												MZUtil.getInstance().saveFileADImage(mContext, imageUri, img_name );
											} catch (Exception e) {
												e.printStackTrace();
											}
		        						}
		        					}
		        					
		        					@Override
		        					public void onLoadingCancelled(String imageUri, View view) {
		        						
		        					}
		        				});
		        			}
		        			
						} catch ( Exception e ) {
							e.printStackTrace();
						} finally {
							
							// Commits the rows stored before any exception; image downloads
							// started in the loop continue after this.
							mDB.setTransactionSuccessful() ;
							mDB.endTransaction() ;
						}
	        		}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			} else {
				MyScreenLog.d(LOGTAG, "onMaleAdMateNetworkListener_success : 소재 없음");
			}
			// Reports only when the send reply has also arrived and nothing has been reported
			// since the reset.
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}
		}

		@Override
		public void onFailed( int id, String reason ) {
			
			// A failure counts as finished, and completes the refresh if the send callback came
			// first.
			finishedUrl1 = true ;
			MyScreenLog.h("onMaleAdMateNetworkListener_failed : " + reason);
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}

		}
	} ;
	
	/**
	 * Female counterpart of onMaleAdMateNetworkListener, storing rows in the female material
	 * table.
	 */
	OnNetworkListener onFemaleAdMateNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess( int id, String msg, JSONObject jsonObject ) {
			
			// Marked finished before parsing, as in the male handler.
			finishedUrl1 = true ;
			
			if( jsonObject != null ) {
				
				MyScreenLog.h("onFemaleAdMateNetworkListener_success : " + msg );
				try {
					
					if( mDB != null ) {
						
						try {
							
							mDB.beginTransaction() ;
							
							JsonUtils jsonUtil = new JsonUtils() ;
		        			JSONArray arrayGroup = jsonObject.getJSONArray( "data" ) ;
		        			for( int i = 0 ; i < arrayGroup.length() ; i ++ ) {
		        				
		        				JSONObject group = arrayGroup.getJSONObject(i) ;
		        				AdMaterialData material = jsonUtil.getAdMaterialDataFromJSONObject(group, mWidth) ;
		        				insertDBAdMaterialFemaleData(mDB, material) ;
		        				final String img_name = material.img_name ;
		        				// Per-item flag copied into ask_del below, true only for the first
		        				// item.
		        				askDel = false ;
		        				if( i == 0 ) {
		        					
		        					askDel = true ;
		        				}
		        				final boolean ask_del = askDel ;
		        				// Loading completes after the loop, so each callback uses its own
		        				// final img_name and ask_del.
		        				ImageLoader.getInstance().loadImage(material.img_path, new ImageLoadingListener() {
		        					
		        					@Override
		        					public void onLoadingStarted(String imageUri, View view) {
		        						
		        					}
		        					
		        					@Override
		        					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		        						
		        					}
		        					
		        					@Override
		        					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage ) {
		        						
		        						MZUtil.getInstance().getPackageCategory(mContext) ;
		        						if( loadedImage != null && img_name != null ) {
		        							
		        							try {
												MZUtil.getInstance().saveFileADImage(mContext, loadedImage, img_name, ask_del );
											} catch (Exception e) {
												e.printStackTrace();
											}
		        						} else {
		        							
		        							try {
												MZUtil.getInstance().saveFileADImage(mContext, imageUri, img_name );
											} catch (Exception e) {
												e.printStackTrace();
											}
		        						}
		        					}
		        					
		        					@Override
		        					public void onLoadingCancelled(String imageUri, View view) {
		        						
		        					}
		        				});
		        				
		        			}
		        			
						} catch ( Exception e ) {
							e.printStackTrace();
						} finally {
							
							// Commits the stored rows even after an exception.
							mDB.setTransactionSuccessful() ;
							mDB.endTransaction() ;
						}
	        		}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			} else {
				finishedUrl1 = true ;
				MyScreenLog.h("onFemaleAdMateNetworkListener_success : 소재 없음");
			}
			// Same single-report check as the male material handler.
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}
		}

		@Override
		public void onFailed( int id, String reason ) {
			
			// A failed material request still counts as finished.
			finishedUrl1 = true ;
			MyScreenLog.h("onFemaleAdMateNetworkListener_failed : " + reason);
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}
		}
	} ;
	
	/**
	 * Handles the male ad send reply: stores the contents object as the only send row, or writes a
	 * zero ad group rate when there is no body.
	 */
	OnNetworkListener onMaleAdSendNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess( int id, String msg, JSONObject jsonObject ) {
			
			MyScreenLog.h("onMaleAdSendNetworkListener_success : " + msg );
			// Set before parsing, so a bad body still lets the refresh complete.
			finishedUrl2 = true ;
			
			if( jsonObject != null ) {
				
	        	if( mDB != null ) {
	        		
	        		try {
	        			
	        			JsonUtils jsonUtil = new JsonUtils() ;
	        			
	        			// A missing contents key throws JSONException before the transaction
	        			// starts, skipping the store without reporting a failure.
	        			JSONObject group = jsonObject.getJSONObject( "contents" ) ;
	        			
	        			// The delete and insert inside insertDBAdSendMaleData commit together in
	        			// this transaction.
	        			mDB.beginTransaction() ;
	        			try {
	        				
	        				AdSendData send = jsonUtil.getAdSendDataFromJSONObject(group, mWidth) ;
	        				
	        				insertDBAdSendMaleData(mDB, send);
	        				
	        			} catch ( Exception e ) {
	        				e.printStackTrace();
	        			} finally {
	        				
	        				mDB.setTransactionSuccessful() ;
	        				mDB.endTransaction() ;
	        			}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        		
				}
			} else {
				// No body: group 500 is written with rate 0, and a rate of 0 adds no copies of an
				// id in getRandomDispatchGroupId.
				GroupUtils.getInstance().insertDBDispatchMaleGroupData(mDB, 500, 0) ;
			}
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}
		}

		@Override
		public void onFailed( int id, String reason ) {
			
			// A failed send request counts as finished and also writes group 500 with rate 0.
			finishedUrl2 = true ;
			MyScreenLog.h("onMaleAdSendNetworkListener_failed : " + reason);
			
			GroupUtils.getInstance().insertDBDispatchMaleGroupData(mDB, 500, 0) ;
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}
		}
	} ;
	
	/**
	 * Female counterpart of onMaleAdSendNetworkListener; storing goes through
	 * insertDBAdSendFemaleData, which skips content already stored.
	 */
	OnNetworkListener onFemaleAdSendNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess( int id, String msg, JSONObject jsonObject ) {
			
			MyScreenLog.h("onFemaleAdSendNetworkListener_success : " + msg );
			finishedUrl2 = true ;
			
			if( jsonObject != null ) {
				
				if( mDB != null ) {
					
	                JsonUtils jsonUtil = new JsonUtils() ;
					try {
						
						// Read before the transaction begins; a missing key skips storing.
						JSONObject group = jsonObject.getJSONObject( "contents" ) ;
						mDB.beginTransaction();
						try {
							AdSendData send = jsonUtil.getAdSendDataFromJSONObject(group, mWidth) ;
							insertDBAdSendFemaleData(mDB, send);
							
						} catch ( Exception e ) {
							e.printStackTrace();
						} finally {
							
							mDB.setTransactionSuccessful() ;
							mDB.endTransaction() ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {
				// No body: group 500 gets rate 0 in the female groups.
				GroupUtils.getInstance().insertDBDispatchFemaleGroupData(mDB, 500, 0) ;
			}
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}
		}

		@Override
		public void onFailed( int id, String reason ) {
			finishedUrl2 = true ;
			MyScreenLog.h("onFemaleAdSendNetworkListener_failed : " + reason);
			// On failure, group 500 gets rate 0 and the send side counts as finished.
			GroupUtils.getInstance().insertDBDispatchFemaleGroupData(mDB, 500, 0) ;
			if( onRequestListener != null && finishedUrl1 && finishedUrl2 && !complete ) {
				
				onRequestListener.onSuccess() ;
				complete = true ;
			}
		}
	} ;
}
