/*
 * Keeps cinema content for the screen in SQLite and picks items from it at random. Box office
 * entries, movies, "ac" items and one ad-send record each have their own table, and image and
 * preview URLs sit in side tables keyed by app id. A pick first chooses a group id weighted by its
 * rate, then picks uniformly within the rows of that group. Each request method stores the
 * Context, database and listener in the singleton's fields. The matching network listener then
 * parses the JSON reply, clears the old rows, writes new ones through the insert methods and
 * reports to the stored OnRequestListener. The movie reply also starts the ad requests, whose
 * listeners save ad images to files and keep the latest ad-send record.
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
import com.brilavik.myscreen.data.BoxOfficeData;
import com.brilavik.myscreen.data.CineData;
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

/**
 * One shared instance, reached through getInstance. Its fields carry state from a request method
 * to the listener that handles the reply, so a reply uses whatever the latest request stored.
 */
public class CineUtils {
	
	private final String LOGTAG = "CineUtils";
	
	/**
	 * Created lazily by getInstance and never replaced.
	 */
	private static CineUtils cineInstance = null;
	/**
	 * Set by requestBoxOfficeDataToServer and told the outcome by onBoxOfficeNetworkListener; a
	 * null listener means results are not reported.
	 */
	private OnRequestListener onRequestListener = null;
	/**
	 * Set by requestMovieDataToServer; only onMovieNetworkListener reports to it.
	 */
	private OnRequestListener onMovieRequestListener = null;
	/**
	 * Database every listener writes to. Each request method replaces it, and most write paths
	 * skip their work when it is null.
	 */
	private SQLiteDatabase mDB = null;
	private Context mContext = null;
	/**
	 * Rate from the last "ad" entry read by the movie listener. It is written later as the weight
	 * of group 500 when an ad-send reply arrives.
	 */
	private int adRate = 0;
	/**
	 * Width handed to JsonUtils when ad material and ad-send replies are parsed. It stays 0 until
	 * requestMovieDataToServer sets it.
	 */
	private int mWidth = 0;
	/**
	 * Set again for each material image: true only for index 0, then copied into a final before
	 * the asynchronous load.
	 */
	private boolean askDel = false;
	private boolean finishedUrl1 = false;
	private boolean finishedUrl2 = false;
	private boolean complete = false;
	/**
	 * Only requestMovieDataToServer sets this, so the movie reply must follow that call; otherwise
	 * the flag writes in onMovieNetworkListener dereference null.
	 */
	private MyScreenPreference mPreference = null;
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized CineUtils getInstance(){
		if(cineInstance == null){
			cineInstance = new CineUtils();
		}
		return cineInstance;
	}
	
	/**
	 * Weighted pick. Each group id is added to a list once per unit of rate, and a uniform index
	 * is then taken. Example: id 1 with rate 2 and id 3 with rate 1 give [1,1,3], so id 1 wins two
	 * times in three. A rate of 0 or less adds nothing. With no groups the result is 1. If every
	 * rate is 0, get(0) on the empty list throws, the exception is caught, and 1 is returned as
	 * well.
	 */
	public int getRandomGroupId(SQLiteDatabase db){
		int group_id = 1;
		try{
			ArrayList<Integer> listOfIds = new ArrayList<Integer>();
			ArrayList<GroupData> listOfGroups = GroupUtils.getInstance().getCineGroupListFromDB(db);
			if (listOfGroups != null && listOfGroups.size() > 0) {
                for (int i = 0; i < listOfGroups.size(); i++) {
                    for(int j = 0; j < listOfGroups.get(i).rate; j++) listOfIds.add(listOfGroups.get(i).id);
                    MyScreenLog.i(LOGTAG, "Total size : " + listOfIds.size() + "  id : "+listOfGroups.get(i).id + "  rate : "+listOfGroups.get(i).rate);
                }
                // Math.random() lies in [0,1), so the truncated product ranges from 0 to size-1.
                // With size 3 and random 0.7 the index is 2.
                int index = (int) (Math.random() * listOfIds.size());
                group_id = listOfIds.get(index);
            }
		} catch (Exception e) {
            e.printStackTrace();
        }
		MyScreenLog.i(LOGTAG, "return : " + group_id);
		return group_id;
	}
	
	/**
	 * Groups 0, 1 and 2 read table_box_office and every other id reads table_movie, then one row
	 * is chosen uniformly. Returns null when the chosen group has no rows, so callers must check.
	 */
	public CineData getRandomCineData(SQLiteDatabase db, int group_id){
		CineData data  = null;
		ArrayList<CineData> listOfCines = null;
		MyScreenLog.h("group_id : " + group_id);
		if(group_id == 0){				// group 0: all box office entries
			MyScreenLog.h("getBoxOfficeDataListFromDB(db, group_id, false)");
			listOfCines = getBoxOfficeDataListFromDB(db, group_id, false);
		}else if(group_id == 1 || group_id == 2){	// groups 1 and 2: enabled box office entries only

			MyScreenLog.h("getBoxOfficeDataListFromDB(db, group_id, true");
			listOfCines = getBoxOfficeDataListFromDB(db, group_id, true);
		}else{		// other groups: movies
			MyScreenLog.h("getMovieDataListFromDB");
			listOfCines = getMovieDataListFromDB(db, group_id);
		}
		
		if (listOfCines != null && listOfCines.size() > 0) {
            int num = (int) (Math.random() * listOfCines.size());
            data = listOfCines.get(num);
            MyScreenLog.h("getRandomCineData : " + data.img_url);
        }else{
        	MyScreenLog.h("getRandomCineData is none");
        }
		return data;
	}
	
	/**
	 * Returns one of the image URLs stored for this app id, chosen uniformly. Returns an empty
	 * string when there are none.
	 */
	public String getRandomCineImgUrl(SQLiteDatabase db, String id){
		String img_url = "";
		ArrayList<String> listOfImgUrl = getBoxOfficeImgUrlListFromDB(db, id);
		if(listOfImgUrl != null && listOfImgUrl.size() > 0){
			int num = (int) (Math.random() * listOfImgUrl.size());
			img_url = listOfImgUrl.get(num);
		}
		return img_url;
	}
	
	/**
	 * Same pick as getRandomCineImgUrl, over the preview URL table; an empty string means no
	 * preview is stored.
	 */
	public String getRandomCinePreviewUrl(SQLiteDatabase db, String id){
		String preview_url = "";
		ArrayList<String> listOfPreviewUrl = getBoxOfficePreviewUrlListFromDB(db, id);
		if(listOfPreviewUrl != null && listOfPreviewUrl.size() > 0){
			int num = (int) (Math.random() * listOfPreviewUrl.size());
			preview_url = listOfPreviewUrl.get(num);
		}		
		return preview_url;
	}
	
	/**
	 * Uniform pick among the ac rows of one group; null when the group has none.
	 */
	public AcData getRandomAcData(SQLiteDatabase db, int group_id){
		AcData data = null;
		ArrayList<AcData> listOfAcs = getAcListFromDB(db, group_id);
		if(listOfAcs != null && listOfAcs.size() > 0){
			int num = (int) (Math.random() * listOfAcs.size());
			data = listOfAcs.get(num);
		}
		return data;
	}
	
	/**
	 * Cursor indexes 0 to 9 follow the select list, so the column order and the reads must change
	 * together. Integer.parseInt fails on a null or non-numeric link type, group type or group id,
	 * and the exception reaches the caller. The constructor takes group_type before group_id, the
	 * reverse of the column order.
	 */
	private ArrayList<AcData> getAcListFromDB(SQLiteDatabase db, int group_id){
		ArrayList<AcData> listOfAcs = new ArrayList<AcData>();
		String query = "select ac_id,ac_group,ac_link_type,ac_is_mov,ac_url,ac_img,ac_mov,ac_group_id,ac_group_type,ac_group_name from table_ac_cine where ac_group_id=?";
		Cursor c = db.rawQuery(query, new String[]{Integer.toString(group_id)});
		if(c != null){
			// On an empty cursor moveToFirst leaves the position after the last row, so
			// isAfterLast skips the do-while. A do-while alone would read a missing row.
			c.moveToFirst();
			if(!c.isAfterLast()){
				do{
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
					AcData ac = new AcData(ac_id, ac_group, Integer.parseInt(ac_link_type), MZUtil.getInstance().getBooleanFromString(ac_is_mov), ac_url, ac_img, ac_mov, Integer.parseInt(ac_group_type), Integer.parseInt(ac_group_id), ac_group_name);
					listOfAcs.add(ac);
				}while(c.moveToNext());
			}
			c.close();
		}
		return listOfAcs;
	}
	
	/**
	 * The query has no where clause and group_id is not used. Each row overwrites ad, so the last
	 * row read is returned, and null when the table is empty. insertDBAdSendData keeps the table
	 * at one row at most.
	 */
	public AdSendData getAdSendData(SQLiteDatabase db, int group_id){
		AdSendData ad = null;
		
		String query = "select content_id,img_path,filename,randing_url,imgs_api,click_api,click_action_type from table_ad_send_cine";
		Cursor c = db.rawQuery(query, null); 
		if(c != null){
			c.moveToFirst();
			if(!c.isAfterLast()){
				do{
					String content_id = c.getString(0);
					String img_path = c.getString(1);
					String filename = c.getString(2);				
					String randing_url = c.getString(3);
					String imgs_api = c.getString(4);
					String click_api = c.getString(5);
					String click_action_type = c.getString(6);
					// parseInt fails on a null or non-numeric click_action_type, and the exception
					// propagates out of this method.
					ad = new AdSendData(content_id, img_path, filename, randing_url, imgs_api, click_api, Integer.parseInt(click_action_type));
					MyScreenLog.h("load ad sqlite : "+content_id+" | "+img_path+" | "+filename+" | "+randing_url+" | "+imgs_api+" | "+click_api+" | "+click_action_type);
				}while(c.moveToNext());
			}
			c.close();
		}
		return ad;
	}
	
	/**
	 * With onlyEnable the query also requires app_enable to equal the bound string "1"; otherwise
	 * every row of the group is returned. Five columns go through Integer.parseInt, so one
	 * malformed row makes the whole call throw instead of skipping that row.
	 */
	public ArrayList<CineData> getBoxOfficeDataListFromDB(SQLiteDatabase db, int group_id, boolean onlyEnable){
		ArrayList<CineData> listOfCines = new ArrayList<CineData>();
		String query = "select ";
		query = query + "app_id,app_title,app_rank,app_img_url,app_link_url,app_preview_url,app_link_type,app_enable,app_group_id,app_group_type,app_group_name,app_group_rate from table_box_office";
		Cursor c;
		if(onlyEnable){
			query = query + " where app_group_id=? AND app_enable=?";
			c = db.rawQuery(query, new String[]{Integer.toString(group_id), "1"});
		}else{
			query = query + " where app_group_id=?";
			c = db.rawQuery(query, new String[]{Integer.toString(group_id)});
		}
		if(c != null){
			c.moveToFirst();
			if(!c.isAfterLast()){
				do{
					String app_id = c.getString(0);
					String app_title = c.getString(1);
					String app_rank = c.getString(2);
					String app_img_url = c.getString(3);
					String app_link_url = c.getString(4);
					String app_preview_url = c.getString(5);
					String app_link_type = c.getString(6);
					String app_enable = c.getString(7);
					String app_group_id = c.getString(8);
					String app_group_type = c.getString(9);
					String app_group_name = c.getString(10);
					String app_group_rate = c.getString(11);
					CineData cine = new CineData(app_id, app_title, Integer.parseInt(app_rank), app_img_url, app_link_url, app_preview_url, Integer.parseInt(app_link_type), MZUtil.getInstance().getBooleanFromString(app_enable), Integer.parseInt(app_group_type), Integer.parseInt(app_group_id), app_group_name, Integer.parseInt(app_group_rate));
					listOfCines.add(cine);
				}while(c.moveToNext());
			}
			c.close();
		}
		return listOfCines;
	}
	
	/**
	 * Same row mapping as getBoxOfficeDataListFromDB, applied to table_movie and without an enable
	 * filter.
	 */
	public ArrayList<CineData> getMovieDataListFromDB(SQLiteDatabase db, int group_id){
		ArrayList<CineData> listOfCines = new ArrayList<CineData>();
		String query = "select ";
		query = query + "app_id,app_title,app_rank,app_img_url,app_link_url,app_preview_url,app_link_type,app_enable,app_group_id,app_group_type,app_group_name,app_group_rate from table_movie where app_group_id=?";
		Cursor c = db.rawQuery(query, new String[]{Integer.toString(group_id)});
		if(c != null){
			c.moveToFirst();
			if(!c.isAfterLast()){
				do{
					String app_id = c.getString(0);
					String app_title = c.getString(1);
					String app_rank = c.getString(2);
					String app_img_url = c.getString(3);
					String app_link_url = c.getString(4);
					String app_preview_url = c.getString(5);
					String app_link_type = c.getString(6);
					String app_enable = c.getString(7);
					String app_group_id = c.getString(8);
					String app_group_type = c.getString(9);
					String app_group_name = c.getString(10);
					String app_group_rate = c.getString(11);					
					CineData cine = new CineData(app_id, app_title, Integer.parseInt(app_rank), app_img_url, app_link_url, app_preview_url, Integer.parseInt(app_link_type), MZUtil.getInstance().getBooleanFromString(app_enable), Integer.parseInt(app_group_type), Integer.parseInt(app_group_id), app_group_name, Integer.parseInt(app_group_rate));
					listOfCines.add(cine);
				}while(c.moveToNext());
			}
			c.close();
		}
		return listOfCines;
	}
	
	/**
	 * Several rows may share an app id, because insertDBBoxOfficeImageUrl never checks for
	 * duplicates; each row is returned once in cursor order.
	 */
	private ArrayList<String> getBoxOfficeImgUrlListFromDB(SQLiteDatabase db, String id){
		ArrayList<String> listOfImgUrl = new ArrayList<String>();
		String query = "select ";
		query = query + "app_img_url from table_box_imgurl where app_id=?";
		Cursor c = db.rawQuery(query, new String[]{id});
		if(c != null){
			c.moveToFirst();
			if(!c.isAfterLast()){
				do{
					String app_img_url = c.getString(0);
					listOfImgUrl.add(app_img_url);
				}while(c.moveToNext());
			}
			c.close();
		}
		return listOfImgUrl;
	}
	
	/**
	 * The preview counterpart of getBoxOfficeImgUrlListFromDB, with the same one-to-many rows per
	 * app id.
	 */
	public ArrayList<String> getBoxOfficePreviewUrlListFromDB(SQLiteDatabase db, String id){
		ArrayList<String> listOfPreviewUrl = new ArrayList<String>();
		String query = "select ";
		query = query + "app_preview_url from table_box_previewurl where app_id=?";
		Cursor c = db.rawQuery(query, new String[]{id});
		if(c != null){
			c.moveToFirst();
			if(!c.isAfterLast()){
				do{
					String app_preview_url = c.getString(0);
					listOfPreviewUrl.add(app_preview_url);
				}while(c.moveToNext());
			}
			c.close();
		}
		return listOfPreviewUrl;
	}
	
	/**
	 * A null database is ignored and nothing is deleted.
	 */
	public void deleteDBAllBoxOfficeData(SQLiteDatabase db){
		if(db != null){
			deleteAllDataFromTableName(db, "table_box_office");
		}
	}
	
	/**
	 * The ac table is cleared together with the movies, because both are rebuilt from the same
	 * movie reply.
	 */
	public void deleteDBAllMovieData(SQLiteDatabase db){
		if(db != null){
			deleteAllDataFromTableName(db, "table_movie");
			deleteAllDataFromTableName(db, "table_ac_cine");
		}
	}
	
	public void deleteDBAllBoxOfficeImgUrlData(SQLiteDatabase db){
		if(db != null){
			deleteAllDataFromTableName(db, "table_box_imgurl");
		}
	}
	
	public void deleteDBAllBoxOfficePreviewUrlData(SQLiteDatabase db){
		if(db != null){
			deleteAllDataFromTableName(db, "table_box_previewurl");
		}
	}
	
	/**
	 * A null where clause makes delete remove every row. Failures are printed and swallowed, so
	 * callers cannot tell whether the table was emptied.
	 */
	private void deleteAllDataFromTableName(SQLiteDatabase db, String tableName){
		try{
			db.delete(tableName, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes an entry keyed on app id plus group id. An existing pair is updated in place, and a
	 * new pair is inserted, so the same app id in two groups gives two rows. Errors are printed
	 * and dropped.
	 */
	public void insertDBBoxOfficeData(SQLiteDatabase db, CineData data){
		if(data != null){
			try{
				ContentValues contactValue = new ContentValues();
				contactValue.put("app_id", data.id);
				contactValue.put("app_title", data.title);
				contactValue.put("app_rank", data.rank);
				contactValue.put("app_img_url", data.img_url);
				contactValue.put("app_link_url", data.link_url);
				contactValue.put("app_preview_url", data.preview_url);
				contactValue.put("app_link_type", data.link_type);
				contactValue.put("app_enable", data.enable);
				contactValue.put("app_group_id", data.group_id);
				contactValue.put("app_group_type", data.group_type);
				contactValue.put("app_group_name", data.group_name);
				contactValue.put("app_group_rate", data.group_rate);
				// The lookup runs before the write because insert would otherwise add a second row
				// for a pair that already exists.
				if(checkBoxOfficeData(db, data.id, Integer.toString(data.group_id))){
					db.update("table_box_office", contactValue, "app_id=? AND app_group_id=?", new String[]{data.id, Integer.toString(data.group_id)});
				}else{
					db.insert("table_box_office", null, contactValue);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rows are always appended, so repeated replies without a clear in between stack duplicate
	 * URLs; the box office reload clears this table first. Empty strings are skipped. A null id or
	 * URL throws NullPointerException from the length check, which sits outside the try.
	 */
	public void insertDBBoxOfficeImageUrl(SQLiteDatabase db, String id, String img_url){
		if(id.length() > 0 && img_url.length() > 0){
			try{
				ContentValues contactValue = new ContentValues();
				contactValue.put("app_id", id);
				contactValue.put("app_img_url", img_url);
				db.insert("table_box_imgurl", null, contactValue);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same rules as insertDBBoxOfficeImageUrl, for the preview URL table.
	 */
	public void insertDBBoxOfficePreviewUrl(SQLiteDatabase db, String id, String preview_url){
		if(id.length() > 0 && preview_url.length() > 0){
			try{
				ContentValues contactValue = new ContentValues();
				contactValue.put("app_id", id);
				contactValue.put("app_preview_url", preview_url);
				db.insert("table_box_previewurl", null, contactValue);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes a movie entry keyed on app id plus group id, in the same way insertDBBoxOfficeData
	 * writes box office entries.
	 */
	public void insertDBMovieData(SQLiteDatabase db, CineData data){
		if(data != null){
			try{
				ContentValues contactValue = new ContentValues();
				contactValue.put("app_id", data.id);
				contactValue.put("app_title", data.title);
				contactValue.put("app_rank", data.rank);
				contactValue.put("app_img_url", data.img_url);
				contactValue.put("app_link_url", data.link_url);
				contactValue.put("app_preview_url", data.preview_url);
				contactValue.put("app_link_type", data.link_type);
				contactValue.put("app_enable", data.enable);
				contactValue.put("app_group_id", data.group_id);
				contactValue.put("app_group_type", data.group_type);
				contactValue.put("app_group_name", data.group_name);
				contactValue.put("app_group_rate", data.group_rate);
				if(checkMovieData(db, data.id, Integer.toString(data.group_id))){
					db.update("table_movie", contactValue, "app_id=? AND app_group_id=?", new String[]{data.id, Integer.toString(data.group_id)});
				}else{
					db.insert("table_movie", null, contactValue);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes an ac entry keyed on ac_id plus ac_group_id: an existing pair is updated, otherwise a
	 * row is inserted.
	 */
	public void insertDBAcData(SQLiteDatabase db, AcData data){
		if(data != null){
			try{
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
				if(checkAcData(db, data.id, Integer.toString(data.group_id))){
					db.update("table_ac_cine", contactValue, "ac_id=? AND ac_group_id=?", new String[]{data.id, Integer.toString(data.group_id)});
				}else{
					db.insert("table_ac_cine", null, contactValue);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void insertDBAdSendData(SQLiteDatabase db, AdSendData data){ // keeps only the latest ad in the table
		if(data != null){
			try{				
				ContentValues contactValue = new ContentValues();
				contactValue.put("content_id", data.content_id);
				contactValue.put("img_path", data.img_path);
				contactValue.put("filename", data.filename);
				contactValue.put("randing_url", data.randing_url);
				contactValue.put("imgs_api", data.imgs_api);
				contactValue.put("click_api", data.click_api);
				contactValue.put("click_action_type", data.click_action_type);
				MyScreenLog.h("send ad sqlite put : "+data.content_id+" | "+data.img_path+" | "+data.filename+" | "+data.randing_url+" | "+data.imgs_api+" | "+data.click_api+" | "+data.click_action_type);
				// A content id already in the table writes nothing, so changed fields under the
				// same id are not stored. For a new id the table is emptied and the record
				// inserted, leaving exactly one row.
				if(!checkAdSendData(db, data.content_id)){
					db.delete("table_ad_send_cine", null, null);
					db.insert("table_ad_send_cine", null, contactValue);
				}
			}catch(Exception e){
				MyScreenLog.h("send ad sqlite error");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when at least one row matches both values; a null argument gives false without running
	 * a query. The cursor is closed on each path.
	 */
	private boolean checkAcData(SQLiteDatabase db, String id, String group_id){
		if(id == null || group_id == null) return false;
		String query = "select ac_id from table_ac_cine where ac_id=? and ac_group_id=?";
		Cursor c = db.rawQuery(query, new String[]{id, group_id});
		if(c != null){
			if(c.getCount() > 0){
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}
	
	/**
	 * Existence test for table_box_office on app id plus group id, used to choose update or
	 * insert.
	 */
	private boolean checkBoxOfficeData(SQLiteDatabase db, String id, String group_id){
		if(id == null || group_id == null) return false;
		String query = "select app_id from table_box_office where app_id=? and app_group_id=?";
		Cursor c = db.rawQuery(query, new String[]{id, group_id});
		if(c != null){
			if(c.getCount() > 0){
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}
	
	/**
	 * Existence test for table_movie on app id plus group id.
	 */
	private boolean checkMovieData(SQLiteDatabase db, String id, String group_id){
		if(id == null || group_id == null) return false;
		String query = "select app_id from table_movie where app_id=? and app_group_id=?";
		Cursor c = db.rawQuery(query, new String[]{id, group_id});
		if(c != null){
			if(c.getCount() > 0){
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}
	
	/**
	 * Looks for a URL across all app ids, not within one app id.
	 */
	private boolean checkBoxOfficeImgUrl(SQLiteDatabase db, String img_url){
		if(img_url == null) return false;
		String query = "select app_id from table_box_imgurl where app_img_url=?";
		Cursor c = db.rawQuery(query, new String[]{img_url});
		if(c != null){
			if(c.getCount() > 0){
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}
	
	/**
	 * Looks for a preview URL across all app ids.
	 */
	private boolean checkBoxOfficePreviewUrl(SQLiteDatabase db, String preview_url){
		if(preview_url == null) return false;
		String query = "select app_id from table_box_previewurl where app_preview_url=?";
		Cursor c = db.rawQuery(query, new String[]{preview_url});
		if(c != null){
			if(c.getCount() > 0){
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}
	
	/**
	 * True when this content id is already the stored ad-send record.
	 */
	private boolean checkAdSendData(SQLiteDatabase db, String content_id){
		if(content_id == null) return false;
		String query = "select content_id from table_ad_send_cine where content_id=?";
		Cursor c = db.rawQuery(query, new String[]{content_id});
		if(c != null){
			if(c.getCount() > 0){
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}

	/* OnNetworkListeners */
	OnNetworkListener onBoxOfficeNetworkListener = new OnNetworkListener() {
		
		// Before reloading, this clears the box office rows, the cine groups, and the image and
		// preview URL tables, so groups missing from the response disappear. Any exception,
		// including a null data object, reaches onRequestListener as onFailed. In that case the
		// tables may be partly filled.
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			try{
				JsonUtils jsonUtil = new JsonUtils();
				
				// "group" is read before anything is deleted, so a reply without it throws before
				// the old rows and groups are cleared.
				JSONArray arrayGroup = data.getJSONArray("group");
				if(mDB != null){
					deleteDBAllBoxOfficeData(mDB);
					GroupUtils.getInstance().deleteDBCineGroupData(mDB);
					deleteDBAllBoxOfficeImgUrlData(mDB);
					deleteDBAllBoxOfficePreviewUrlData(mDB);
				}
				
				jsonUtil.getIntFromJsonObject(data, "boxoffice_rate");
				String boxoffice_url = jsonUtil.getStringFromJsonObject(data, "boxoffice_url");
				// The link URL is saved through MZUtil using mContext.
				MZUtil.getInstance().setBoxOfficeLinkUrl(mContext, boxoffice_url);
				for(int i=0; i<arrayGroup.length(); i++){
					JSONObject group = arrayGroup.getJSONObject(i);
					int group_id = jsonUtil.getIntFromJsonObject(group, "id");
					int group_type = jsonUtil.getIntFromJsonObject(group, "type");
					String group_name = jsonUtil.getStringFromJsonObject(group, "name");
					int group_rate = jsonUtil.getIntFromJsonObject(group, "rate");
					
					JSONArray arrayItems = group.getJSONArray("movie");
					for(int j=0; j<arrayItems.length(); j++){
						JSONObject obj = arrayItems.getJSONObject(j);
						// Every item in the group carries that group's type, id, name and rate
						// into its CineData.
						CineData cine = jsonUtil.getCineBoxOfficeDataFromJSONObject(obj, group_type, group_id, group_name, group_rate);
						if(mDB != null) insertDBBoxOfficeData(mDB, cine);
						BoxOfficeData box = jsonUtil.getBoxOfficeDataFromJSONObject(obj);
						if(mDB != null){
							// The URL rows use the id parsed into BoxOfficeData, not cine.id, so
							// both parses must agree for the lookups by id to find these URLs.
							for(int k=0; k<box.listOfImgUrl.size(); k++){
								insertDBBoxOfficeImageUrl(mDB, box.id, box.listOfImgUrl.get(k));
							}
							for(int k=0; k<box.listOfPreviewUrl.size(); k++){
								insertDBBoxOfficePreviewUrl(mDB, box.id, box.listOfPreviewUrl.get(k));
							}
						}
					}
					
					// The group is registered after its items with its rate, which is the weight
					// getRandomGroupId uses for it.
					GroupUtils.getInstance().insertDBCineGroupData(mDB, group_id, group_rate);
				}
				// The listener hears of success before the update time is stored.
				if(onRequestListener != null) onRequestListener.onSuccess();
				if(mContext != null) MZUtil.getInstance().setCineBoxofficeUpdateTime(mContext);
			}catch(Exception e){
				e.printStackTrace();
				if(onRequestListener != null) onRequestListener.onFailed(-1, e.toString());
			}
		}
		
		@Override
		public void onFailed(int code, String msg) {
			// Network failures pass through unchanged, and no table is touched.
			if(onRequestListener != null) onRequestListener.onFailed(code, msg);
		}
	};
	
	OnNetworkListener onMovieNetworkListener = new OnNetworkListener() {
		
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			try{
				MyScreenLog.h("onMovieNetworkListener_onSuccess");
				JsonUtils jsonUtil = new JsonUtils();
				// Reading "group" first means a reply without it throws before the movie and ac
				// tables are cleared.
				JSONArray arrayGroup = data.getJSONArray("group");
				// Only the movie and ac tables are cleared. Image and preview URL rows from this
				// reply are appended to the tables that the box office reload empties.
				if(mDB != null) deleteDBAllMovieData(mDB);
				
				if(mDB != null){
					try{
						// One transaction wraps all movie inserts, so they are committed together
						// instead of one at a time.
						mDB.beginTransaction();
						for(int i=0; i<arrayGroup.length(); i++){
							JSONObject group = arrayGroup.getJSONObject(i);
							int group_id = jsonUtil.getIntFromJsonObject(group, "id");
							int group_type = jsonUtil.getIntFromJsonObject(group, "type");
							String group_name = jsonUtil.getStringFromJsonObject(group, "name");
							int group_rate = jsonUtil.getIntFromJsonObject(group, "rate");
							JSONArray arrayItems = group.getJSONArray("movie");
							for(int j=0; j<arrayItems.length(); j++){
								JSONObject obj = arrayItems.getJSONObject(j);
								CineData cine = jsonUtil.getCineMovieDataFromJSONObject(obj, group_type, group_id, group_name, group_rate);
								insertDBMovieData(mDB, cine);
								BoxOfficeData box = jsonUtil.getBoxOfficeDataFromJSONObject(obj);
								for(int k=0; k<box.listOfImgUrl.size(); k++){
									insertDBBoxOfficeImageUrl(mDB, box.id, box.listOfImgUrl.get(k));
								}
								for(int k=0; k<box.listOfPreviewUrl.size(); k++){
									insertDBBoxOfficePreviewUrl(mDB, box.id, box.listOfPreviewUrl.get(k));
								}
							}
							// Movie groups go into the same group table as the box office groups
							// and are weighted the same way.
							GroupUtils.getInstance().insertDBCineGroupData(mDB, group_id, group_rate);
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						// The transaction is marked successful in finally, so after an exception
						// in the loop the rows inserted before it are still committed.
						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
				}
				
				// The flag is reset before the ad entries are read. Each entry then overwrites
				// both the flag and adRate, so the last entry in the "ad" array decides both. If
				// "ad" is missing, getJSONArray throws, the "ac" section and the update time are
				// skipped, and the listener hears of the failure.
				mPreference.setBoolean("full_ad_appear_cine_block", false);
				JSONArray arrayAd = data.getJSONArray("ad"); // ad link url
				for(int i=0; i<arrayAd.length(); i++){
					JSONObject group = arrayAd.getJSONObject(i);
					String url1 = jsonUtil.getStringFromJsonObject(group, "url1");
					String url2 = jsonUtil.getStringFromJsonObject(group, "url2");
					adRate = jsonUtil.getIntFromJsonObject(group, "rate");
					int view = jsonUtil.getIntFromJsonObject(group, "view");
					if(view <= 0){
						mPreference.setBoolean("full_ad_appear_cine_block", true);
					}else{
						mPreference.setBoolean("full_ad_appear_cine_block", false);
					}
					// Each entry fires two requests. Their replies run onAdMateNetworkListener and
					// onAdSendNetworkListener, and the ad-send reply uses whatever value adRate
					// holds when it is handled.
					requestAdMateDataToServer(url1);
					requestAdSendDataToServer(url2);
				}
				
				// getJSONArray throws JSONException rather than returning null, so a missing "ac"
				// ends in the outer catch and the listener is told onFailed.
				JSONArray arrayAc = data.getJSONArray("ac");
				if(arrayAc != null && mDB != null){
					try{
						mDB.beginTransaction();
						for(int i=0; i<arrayAc.length(); i++){
							JSONObject group = arrayAc.getJSONObject(i);
							int group_id = jsonUtil.getIntFromJsonObject(group, "group_id");
							String group_name = jsonUtil.getStringFromJsonObject(group, "group_name");
							int group_rate = jsonUtil.getIntFromJsonObject(group, "rate");
							JSONArray arrayItems = group.getJSONArray("item");
							for(int j=0; j<arrayItems.length(); j++){
								JSONObject obj = arrayItems.getJSONObject(j);
								AcData ac = jsonUtil.getAcDataFromJSONObject(obj, group_id, group_name);
								insertDBAcData(mDB, ac);
							}
							// Ac group ids share the group table with movie groups, so the
							// weighted pick covers both kinds.
							GroupUtils.getInstance().insertDBCineGroupData(mDB, group_id, group_rate);
						}	
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
				}
				// Success is reported only after both the movie and the ac writes, and before the
				// update time is saved.
				if(onMovieRequestListener != null) onMovieRequestListener.onSuccess();
				if(mContext != null) MZUtil.getInstance().setCineMoviesUpdateTime(mContext);
			}catch(Exception e){
				e.printStackTrace();
				if(onMovieRequestListener != null) onMovieRequestListener.onFailed(-1, e.toString());
			}
		}
		
		@Override
		public void onFailed(int code, String msg) {
			if(onMovieRequestListener != null) onMovieRequestListener.onFailed(code, msg);
		}
	};
	
	OnNetworkListener onAdMateNetworkListener = new OnNetworkListener() {
		
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("onAdMateNetworkListener_success : " + msg);
			if(data != null){
				JsonUtils jsonUtil = new JsonUtils();
				try{
					// A reply without "data" is printed by the JSONException catch and nothing is
					// saved.
					JSONArray arrayGroup = data.getJSONArray("data");

					for(int i=0; i<arrayGroup.length(); i++){
						JSONObject group = arrayGroup.getJSONObject(i);
						// mWidth is passed in, so the parsed material depends on the width of the
						// last movie request.
						final AdMaterialData material = jsonUtil.getAdMaterialDataFromJSONObject(group, mWidth);
						
						final String img_name = material.img_name;
						MyScreenLog.h("img_name : " + img_name);
						// only the first image asks to clear previously saved ad images
						askDel = false;
						if(i == 0) askDel = true;
						// loadImage works asynchronously, so the callback runs after the loop has
						// moved on. The final copies keep this image's name and delete flag
						// instead of the field's later value.
						final boolean ask_del = askDel;
						ImageLoader.getInstance().loadImage(material.img_path, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// A failed download is only logged, so that ad image is simply
								// missing from the saved files.
								MyScreenLog.h("failed : " + img_name);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								try {
                                    if (loadedImage != null && img_name != null) {
                                        // The bitmap overload gets ask_del, so only the first
                                        // image of the reply can ask for earlier images to be
                                        // removed. The URI overload below takes no such flag.
                                        MZUtil.getInstance().saveFileADImage(mContext, loadedImage, img_name, ask_del);
                                    } else {
                                        MZUtil.getInstance().saveFileADImage(mContext, imageUri, img_name);
                                    }
                                } catch (Exception e){
	                                e.printStackTrace();
	                            }
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}
				}catch(JSONException e){
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A reply without a data object only logs this message.
				MyScreenLog.h("\uad11\uace0 \uc18c\uc7ac \uc5c6\uc74c!");
			}			
		}
		
		@Override
		public void onFailed(int code, String msg) {			
			// Failures are only logged; saved images stay as they were.
			MyScreenLog.h("onAdMateNetworkListener_failed : " + msg);
		}
	};
	
	OnNetworkListener onAdSendNetworkListener = new OnNetworkListener() {
		
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("onAdSendNetworkListener_success : " + msg);
			if(data != null){
				if(mDB != null){
					JsonUtils jsonUtil = new JsonUtils();
					try{
						mDB.beginTransaction();
						// The record is read from the "contents" object and parsed with the same
						// mWidth as the material images.
						JSONObject group = data.getJSONObject("contents");						
						final AdSendData send = jsonUtil.getAdSendDataFromJSONObject(group, mWidth);
						insertDBAdSendData(mDB, send);
					}catch(JSONException e){
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}finally{
						// The transaction is committed in finally even when parsing failed, and in
						// that case no row was written.
						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
					// group 500 is the ad slot
					GroupUtils.getInstance().insertDBCineGroupData(mDB, 500, adRate);
				}else{
					// Without a database group 500 is registered with rate 0, which adds no
					// entries for it in getRandomGroupId. A null data object changes nothing at
					// all.
					GroupUtils.getInstance().insertDBCineGroupData(mDB, 500, 0);	
				}
			}
		}
		
		public void onFailed(int code, String msg) {			
			MyScreenLog.h("onAdSendNetworkListener_failed : " + msg);
			// A failed ad-send request also sets rate 0 for group 500, so it drops out of the
			// weighted pick.
			GroupUtils.getInstance().insertDBCineGroupData(mDB, 500, 0);
		}
	};

	/* Server request */
	
	public void requestBoxOfficeDataToServer(Context context, SQLiteDatabase db, OnRequestListener listener){
		// These fields are set before the request is sent because the listener reads them when the
		// reply is handled.
		mContext = context;
		mDB = db;
		onRequestListener = listener;
		try{
			NetworkUtils networkUtil = new NetworkUtils();
			// Errors thrown while sending are printed and not reported, so the listener may never
			// be called.
			networkUtil.requestBoxOffice(onBoxOfficeNetworkListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Besides the shared fields, this sets the width and the preference that the movie and ad
	 * listeners need, so it must run before any of their replies.
	 */
	public void requestMovieDataToServer(Context context, SQLiteDatabase db, OnRequestListener listener, int width, MyScreenPreference prefer){
		mContext = context;
		mDB = db;
		onMovieRequestListener = listener;
		mWidth = width;
		mPreference = prefer;
		MyScreenLog.h("requestMovieDataToServer");
		try{
			NetworkUtils networkUtil = new NetworkUtils();
			networkUtil.requestMovie(onMovieNetworkListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void requestAdMateDataToServer(String url){
		try{
			NetworkUtils networkUtil = new NetworkUtils();
			// Request type 1 goes with onAdMateNetworkListener, which saves the ad images.
			networkUtil.requestAd(1, url, onAdMateNetworkListener);
			MyScreenLog.h("requestMaleAdMateDataToServer"+url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void requestAdSendDataToServer(String url){
		try{
			NetworkUtils networkUtil = new NetworkUtils();
			// Request type 2 goes with onAdSendNetworkListener, which stores the ad-send record
			// and the weight of group 500.
			networkUtil.requestAd(2, url, onAdSendNetworkListener);
			MyScreenLog.h("requestMaleAdSendDataToServer"+url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
