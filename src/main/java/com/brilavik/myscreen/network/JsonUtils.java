/*
 * Turns parsed JSON objects from the network layer into the app's data objects, with one builder
 * method for each kind of record. Each builder reads its fields through the shared
 * get*FromJsonObject helpers. These helpers replace a missing key with a default ("" for strings,
 * -1 for ints, false for booleans, null for arrays and objects) instead of throwing, so a sparse
 * record still yields an object. Callers usually start with getJsonFromString, then pass each item
 * object to a builder along with group values they already hold. The class keeps no mutable state:
 * its fields are constant key names and the group type stamped on AcData.
 */
package com.brilavik.myscreen.network;

import com.brilavik.myscreen.data.AcData;
import com.brilavik.myscreen.data.AdMaterialData;
import com.brilavik.myscreen.data.AdSendData;
import com.brilavik.myscreen.data.BoxOfficeData;
import com.brilavik.myscreen.data.CineData;
import com.brilavik.myscreen.data.DispatchData;
import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.data.RecommendData;
import com.brilavik.myscreen.data.YpollData;
import com.brilavik.myscreen.utils.MyScreenLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Group type given to every AcData, since getAcDataFromJSONObject takes no group type from its
	 * caller.
	 */
	private final int GROUP_TYPE_AC = 100;
	/**
	 * JSON key names used by the builders below; the key text, not the constant name, must match
	 * what the server sends.
	 */
	public final String kApps = "apps";
	public final String kID = "id";
	public final String kNAME = "name";
	public final String kIMG_URL = "img_url";
	public final String kPACKAGENAME = "packagename";
	public final String kLINK_URL = "link_url";
	public final String kLINK_TYPE = "link_type";
	public final String kRATE = "rate";
	public final String kTITLE = "title";
	public final String kENABLE = "enable";
	public final String kGROUP = "group";
	public final String kAD = "ad";
	public final String kAC = "ac";
	public final String kITEMS = "items";
	public final String kTYPE = "type";
	public final String kISSUE_ID = "issue_id";
	public final String kISSUE_TITLE = "issue_title";
	public final String kANSWER_DATA = "answer_data";
	public final String kNO = "no";
	public final String kMOVIE = "movie";
	public final String kRANK = "rank";
	public final String kPREVIEW_URL = "preview_url";
	public final String kBOXOFFICE_RATE = "boxoffice_rate";
	public final String kBOXOFFICE_URL = "boxoffice_url";
	public final String kTIMESTAMP = "timestamp";

	public final String kGROUP_ID = "group_id";
	public final String kGROUP_NAME = "group_name";

	public final String kIS_MOV = "is_mov";
	public final String kAC_URL = "ac_url";
	public final String kAC_IMG = "ac_img";
	public final String kAC_MOV = "ac_mov";

	public final String kURL1 = "url1";
	public final String kURL2 = "url2";
	public final String kDATA = "data";
	public final String kCONTENT_ID = "content_id";
	public final String kIMG_PATH = "img_path";
	public final String kIMG_NAME = "img_name";
	public final String kCONTENTS = "contents";
	public final String kFILENAME = "img_name";
	public final String kRANDING_URL = "randing_url";
	public final String kIMPS_API = "imps_api";
	public final String kCLICK_API = "click_api";
	public final String kHD_IMAGE = "hd_image";
	public final String kBIG_IMAGE = "big_image";
	public final String kSMALL_IMAGE = "small_image";
	public final String kCLICK_ACTION_TYPE = "click_action_type";
	
	public final String kView = "view";
	
	public final String kKrData = "krData";
	public final String kEnData = "enData";
	public final String kStar = "star";
	public final String kStatus = "status";

	
	public final String kNameEn = "name_en";
	public final String kStarId = "starid";
	
	/**
	 * Builds a BoxOfficeData from the id plus every entry of the img_url and preview_url arrays,
	 * keeping their order. A missing or non-array key gives an empty list, while an entry that
	 * can't be read as a string makes getString throw out of this method.
	 */
	public BoxOfficeData getBoxOfficeDataFromJSONObject(JSONObject jObj)
			throws Exception {
		String id = getStringFromJsonObject(jObj, kID);

		ArrayList<String> listOfImgUrl = new ArrayList<String>();
		JSONArray jArrImgUrl = getJsonArrayFromJsonObject(jObj, kIMG_URL);
		// getJsonArrayFromJsonObject returns null when the key is absent or not an array, so the
		// null check must come before length().
		if (jArrImgUrl != null && 0 < jArrImgUrl.length()) {
			for (int i = 0; i < jArrImgUrl.length(); i++) {
				listOfImgUrl.add(jArrImgUrl.getString(i));
			}
		}

		ArrayList<String> listOfPreviewUrl = new ArrayList<String>();
		JSONArray jArrPreviewUrl = getJsonArrayFromJsonObject(jObj, kPREVIEW_URL);
		if (jArrPreviewUrl != null && 0 < jArrPreviewUrl.length()) {
			for (int i = 0; i < jArrPreviewUrl.length(); i++) {
				listOfPreviewUrl.add(jArrPreviewUrl.getString(i));
			}
		}

		BoxOfficeData boxData = new BoxOfficeData(id, listOfImgUrl,	listOfPreviewUrl);
		return boxData;

	}

	/**
	 * Builds a CineData from one item, copying the group values the caller passes in. Unlike
	 * getBoxOfficeDataFromJSONObject, only the first img_url and first preview_url entries are
	 * kept; for img_url ["a.jpg","b.jpg"] the result holds "a.jpg".
	 */
	public CineData getCineBoxOfficeDataFromJSONObject(JSONObject jObj,
			int group_type, int group_id, String group_name, int group_rate)
			throws Exception {
		String id = getStringFromJsonObject(jObj, kID);
		String title = getStringFromJsonObject(jObj, kTITLE);
		int rank = getIntFromJsonObject(jObj, kRANK);
		String link_url = getStringFromJsonObject(jObj, kLINK_URL);

		// Stays "" when the array is missing or empty.
		String img_url = "";
		JSONArray jArrImgUrl = getJsonArrayFromJsonObject(jObj, kIMG_URL);
		if (jArrImgUrl != null && 0 < jArrImgUrl.length()) {
			img_url = jArrImgUrl.getString(0);
		}

		String preview_url = "";
		JSONArray jArrPreviewUrl = getJsonArrayFromJsonObject(jObj, kPREVIEW_URL);
		if (jArrPreviewUrl != null && 0 < jArrPreviewUrl.length()) {
			preview_url = jArrPreviewUrl.getString(0);
		}

		int link_type = getIntFromJsonObject(jObj, kLINK_TYPE);
		boolean enable = getBooleanFromJsonObject(jObj, kENABLE);

		CineData cineData = new CineData(id, title, rank, img_url, link_url,
				preview_url, link_type, enable, group_type, group_id,
				group_name, group_rate);

		return cineData;
	}

	/**
	 * Reads the same keys as getCineBoxOfficeDataFromJSONObject and builds CineData the same way,
	 * taking only the first entry of each URL array.
	 */
	public CineData getCineMovieDataFromJSONObject(JSONObject jObj,
			int group_type, int group_id, String group_name, int group_rate)
			throws Exception {
		String id = getStringFromJsonObject(jObj, kID);
		String title = getStringFromJsonObject(jObj, kTITLE);
		int rank = getIntFromJsonObject(jObj, kRANK);
		String link_url = getStringFromJsonObject(jObj, kLINK_URL);

		String img_url = "";
		JSONArray jArrImgUrl = getJsonArrayFromJsonObject(jObj, kIMG_URL);
		if (jArrImgUrl != null && 0 < jArrImgUrl.length()) {
			img_url = jArrImgUrl.getString(0);
		}

		String preview_url = "";
		JSONArray jArrPreviewUrl = getJsonArrayFromJsonObject(jObj, kPREVIEW_URL);
		if (jArrPreviewUrl != null && 0 < jArrPreviewUrl.length()) {
			preview_url = jArrPreviewUrl.getString(0);
		}

		int link_type = getIntFromJsonObject(jObj, kLINK_TYPE);
		boolean enable = getBooleanFromJsonObject(jObj, kENABLE);

		CineData cineData = new CineData(id, title, rank, img_url, link_url,
				preview_url, link_type, enable, group_type, group_id,
				group_name, group_rate);

		return cineData;
	}

	/**
	 * Unlike the Cine builders, reads img_url as one plain string rather than as an array.
	 */
	public DispatchData getDispatchDataFromJSONObject(JSONObject jObj,
			int group_type, int group_id, String group_name, int group_rate)
			throws Exception {
		String id = getStringFromJsonObject(jObj, kID);
		String title = getStringFromJsonObject(jObj, kTITLE);
		String img_url = getStringFromJsonObject(jObj, kIMG_URL);
		String link_url = getStringFromJsonObject(jObj, kLINK_URL);
		int link_type = getIntFromJsonObject(jObj, kLINK_TYPE);
		boolean enable = getBooleanFromJsonObject(jObj, kENABLE);

		DispatchData dispatchData = new DispatchData(id, title, img_url, link_url,
				link_type, enable, group_type, group_id, group_name, group_rate);

		return dispatchData;
	}

	/**
	 * Builds a poll record with exactly two answers read from answer_data.
	 */
	public YpollData getYpollDataFromJSONObject(JSONObject jObj, int group_type,
			int group_id, String group_name) throws Exception {
		String id = getStringFromJsonObject(jObj, kID);
		String title = getStringFromJsonObject(jObj, kTITLE);
		String issue_id = getStringFromJsonObject(jObj, kISSUE_ID);
		String issue_title = getStringFromJsonObject(jObj, kISSUE_TITLE);
		String link_url = getStringFromJsonObject(jObj, kLINK_URL);
		int link_type = getIntFromJsonObject(jObj, kLINK_TYPE);
		boolean enable = getBooleanFromJsonObject(jObj, kENABLE);

		JSONArray jArrAnswerData = getJsonArrayFromJsonObject(jObj, kANSWER_DATA);
		String ans1_no = "";
		String ans1_title = "";
		String ans1_img_url = "";
		String ans2_no = "";
		String ans2_title = "";
		String ans2_img_url = "";
		// Both answers are read only when there are at least two entries. With zero or one entry,
		// all six answer fields stay "", and entries after the second are ignored. An entry that
		// is not an object makes getJSONObject throw.
		if (jArrAnswerData != null && 1 < jArrAnswerData.length()) {
			JSONObject jObjAnsData1 = jArrAnswerData.getJSONObject(0);
			JSONObject jObjAnsData2 = jArrAnswerData.getJSONObject(1);

			ans1_no = getStringFromJsonObject(jObjAnsData1, kNO);
			ans1_title = getStringFromJsonObject(jObjAnsData1, kTITLE);
			ans1_img_url = getStringFromJsonObject(jObjAnsData1, kIMG_URL);
			ans2_no = getStringFromJsonObject(jObjAnsData2, kNO);
			ans2_title = getStringFromJsonObject(jObjAnsData2, kTITLE);
			ans2_img_url = getStringFromJsonObject(jObjAnsData2, kIMG_URL);

		}

		YpollData ypollData = new YpollData(id, title, issue_id, issue_title,
				link_url, link_type, enable, ans1_no, ans1_title, ans1_img_url,
				ans2_no, ans2_title, ans2_img_url, group_type, group_id,
				group_name);

		return ypollData;
	}

	/**
	 * Builds an AcData whose group type is always GROUP_TYPE_AC, whatever the item holds.
	 */
	public AcData getAcDataFromJSONObject(JSONObject jObj, int group_id,
			String group_name) throws Exception {
		int group_type = GROUP_TYPE_AC;
		String id = getStringFromJsonObject(jObj, kID);
		String group = getStringFromJsonObject(jObj, kGROUP);
		int link_type = getIntFromJsonObject(jObj, kLINK_TYPE);
		// Uses the string-based reader, so is_mov counts as true for "true" in any case or for
		// "1", and as false for anything else, including a missing key.
		boolean is_mov = getBooleanFromString(jObj, kIS_MOV);
		String ac_url = getStringFromJsonObject(jObj, kAC_URL);
		String ac_img = getStringFromJsonObject(jObj, kAC_IMG);
		String ac_mov = getStringFromJsonObject(jObj, kAC_MOV);

		AcData acData = new AcData(id, group, link_type, is_mov, ac_url, ac_img, ac_mov,
				group_type, group_id, group_name);
		
		return acData;
	}

	/**
	 * Builds the ad material record by choosing one of three image URLs according to the given
	 * width and deriving the file name from it.
	 */
	public AdMaterialData getAdMaterialDataFromJSONObject(JSONObject jObj, int width)
			throws Exception {
		String content_id = getStringFromJsonObject(jObj, kCONTENT_ID);
		
		String hd_image = getStringFromJsonObject(jObj, kHD_IMAGE);
		String big_image = getStringFromJsonObject(jObj, kBIG_IMAGE);
		String small_image = getStringFromJsonObject(jObj, kSMALL_IMAGE);
		
		// Pick the image size that fits the given width
		String img_path = "";
		// Width 750 or more takes hd_image, 500 to 749 takes big_image, and below 500 takes
		// small_image; for example, 600 gives big_image. A missing key leaves the chosen path "".
		if(width >= 750)
			img_path = hd_image;
		else if(width >= 500)
			img_path = big_image;
		else
			img_path = small_image;

		// For "a/b/banner.png" this gives "banner.png"; for "" it gives "".
		String img_name = fileNameFromURL(img_path);
		
		MyScreenLog.h("AdMaterialData img_path : " + img_path + "img_name : " + img_name );

		AdMaterialData adMaterialData = new AdMaterialData(content_id,
				img_path, img_name);
		
		return adMaterialData;
	}
	
	/**
	 * Returns the text after the last "/", or the whole string if there is none. The caller must
	 * pass a non-null value; the builders pass results of getStringFromJsonObject, which gives ""
	 * rather than null for a missing key.
	 */
	private String fileNameFromURL(String fullpath) {
		String[] arrFullName = fullpath.split("/");
		String imgname = arrFullName[arrFullName.length-1];
		return imgname;
	}
	
	/**
	 * Builds the ad record used for display and reporting: content id, landing and tracking URLs,
	 * the width-chosen image with its file name, and the click action type.
	 */
	public AdSendData getAdSendDataFromJSONObject(JSONObject jObj, int width)
			throws Exception {
		String content_id = getStringFromJsonObject(jObj, kCONTENT_ID);
		String randing_url = getStringFromJsonObject(jObj, kRANDING_URL);
		String imgs_api = getStringFromJsonObject(jObj, kIMPS_API);
		String click_api = getStringFromJsonObject(jObj, kCLICK_API);
		String click_action_type = getStringFromJsonObject(jObj, kCLICK_ACTION_TYPE);

		
		String hd_image = getStringFromJsonObject(jObj, kHD_IMAGE);
		String big_image = getStringFromJsonObject(jObj, kBIG_IMAGE);
		String small_image = getStringFromJsonObject(jObj, kSMALL_IMAGE);
		
		// Pick the image size that fits the given width
		String img_path = "";
		if(width >= 750)
			img_path = hd_image;
		else if(width >= 500)
			img_path = big_image;
		else
			img_path = small_image;
		
		String img_name = fileNameFromURL(img_path);
		
		MyScreenLog.h("getAdSendDataFromJSONObject : "+"\n"
				+ content_id+" | "+ img_path +"\n" + img_name +"\n" + randing_url +"\n" + imgs_api +"\n" + click_api );
		// click_action_type must hold integer text. A missing key gives "", and Integer.parseInt
		// then throws NumberFormatException out of this method.
		AdSendData adSendData = new AdSendData(content_id, img_path,
				img_name, randing_url, imgs_api, click_api, Integer.parseInt(click_action_type));
		
		return adSendData;
	}

	/**
	 * Builds a RecommendData whose list holds one MZAppData for each object in the items array, in
	 * order; a missing items key gives an empty list.
	 */
	public RecommendData getRecommendDataFromJSONObject(JSONObject jObj)
			throws Exception {
		int id = getIntFromJsonObject(jObj, kID);
		int type = getIntFromJsonObject(jObj, kTYPE);
		String name = getStringFromJsonObject(jObj, kNAME);
		boolean enable = getBooleanFromJsonObject(jObj, kENABLE);
		ArrayList<MZAppData> listOfDatas = new ArrayList<MZAppData>();

		JSONArray jArrApps = getJsonArrayFromJsonObject(jObj, kITEMS);
		// An element that is not an object makes getJSONObject throw, which aborts the whole
		// record.
		if (jArrApps != null) {
			for (int i = 0; i < jArrApps.length(); i++) {

				MZAppData mzAppData = getMZAppDataFromJSONObject(jArrApps
						.getJSONObject(i));
				listOfDatas.add(mzAppData);
			}

		}

		RecommendData recData = new RecommendData(id, type, name, enable,
				listOfDatas);
		return recData;

	}

	/**
	 * Builds one app entry; id, link_type and rate default to -1 when their keys are missing.
	 */
	public MZAppData getMZAppDataFromJSONObject(JSONObject jObj)
			throws Exception {
		int id = getIntFromJsonObject(jObj, kID);
		String name = getStringFromJsonObject(jObj, kNAME);
		String img_url = getStringFromJsonObject(jObj, kIMG_URL);
		String packagename = getStringFromJsonObject(jObj, kPACKAGENAME);
		String link_url = getStringFromJsonObject(jObj, kLINK_URL);
		int link_type = getIntFromJsonObject(jObj, kLINK_TYPE);
		int rate = getIntFromJsonObject(jObj, kRATE);
		// Every entry starts with image_loading set to false.
		boolean image_loading = false;
		MZAppData data = new MZAppData(id, name, img_url, packagename,
				link_url, link_type, rate, image_loading);

		return data;
	}

	/**
	 * Parses raw text into a JSONObject. It returns null for null or empty input and also for text
	 * that fails to parse (after logging a warning), so callers must null-check the result.
	 */
	public JSONObject getJsonFromString(String strMsg) {
		JSONObject object = null;
		try {
			if (strMsg != null && strMsg.length() != 0) {
				object = new JSONObject(strMsg);
			}
		} catch (Exception e) {
			MyScreenLog.w("JsonUtils", e.toString());
		}
		return object;
	}

	/**
	 * Reads a number stored as text, so "42" gives 42. A missing key, "" or "null" gives 0, while
	 * text such as "abc" makes Integer.parseInt throw NumberFormatException.
	 */
	public int getIntFromJsonObjectValueString(JSONObject jObj, String curValue)
			throws JSONException {
		int resultValue = 0;
		String strValue = "";
		if(jObj.has(curValue)){
			strValue = jObj.optString(curValue, "0");
		}
		if (strValue.length() != 0 && checkIsNull(strValue)==false) {
			resultValue = Integer.parseInt(strValue);
		}
		return resultValue;

	}

	/**
	 * Returns -1 when the key is missing or when optInt can't read the value as a number, so that
	 * case can't be told apart from a stored -1.
	 */
	public int getIntFromJsonObject(JSONObject jObj, String curValue)
			throws JSONException {
		int resultValue = -1;
		if(jObj.has(curValue)){
			resultValue = jObj.optInt(curValue, -1);
		}

		return resultValue;
	}

	/**
	 * Returns "" for a missing key and for the text "" or "null" in any case, so callers get a
	 * non-null string.
	 */
	public String getStringFromJsonObject(JSONObject jObj, String curValue)
			throws JSONException {
		String strValue = "";
		if (jObj.has(curValue)) {
			if(checkIsNull(jObj.getString(curValue))){
				strValue = "";
			}else{
				strValue = jObj.getString(curValue);
			}
		}

		return strValue;
	}

	/**
	 * Returns null when the key is missing; a present value that is not an object makes
	 * getJSONObject throw JSONException.
	 */
	public JSONObject getJsonFromJsonObject(JSONObject jObj, String curValue)
			throws JSONException {
		JSONObject jObjValue = null;
		if (jObj.has(curValue)) {
			jObjValue = jObj.getJSONObject(curValue);
		}

		return jObjValue;
	}

	/**
	 * True only for "true" in any case or for "1"; a missing key reads as "" and so gives false.
	 */
	public boolean getBooleanFromString(JSONObject jObj, String curValue)
			throws JSONException {
		String strBooleanValue = getStringFromJsonObject(jObj, curValue);

		if ("true".equalsIgnoreCase(strBooleanValue)
				|| "1".equalsIgnoreCase(strBooleanValue)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false for a missing key; otherwise it returns optBoolean's result, which is false
	 * when the value isn't a boolean.
	 */
	public boolean getBooleanFromJsonObject(JSONObject jObj, String curValue)
			throws JSONException {

		if (jObj.has(curValue)) {
			boolean exceptionBool = false;
			try {
				// If reading throws, the catch falls back to the text form and applies the same
				// "true"/"1" rule as getBooleanFromString.
				exceptionBool = jObj.optBoolean(curValue, false);
			} catch (Exception e) {
				e.printStackTrace();
				// Fall back to reading the value as a "true"/"1" string
				String curstr = "false";
				try {
					if (jObj.has(curValue)) {
						curstr = jObj.optString(curValue, "false");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if ("true".equalsIgnoreCase(curstr)
						|| "1".equalsIgnoreCase(curstr)) {
					return true;
				} else {
					return false;
				}
			}
			return exceptionBool;
		} else {
			return false;
		}

	}
	
	/**
	 * Unlike getJsonFromJsonObject, a value that is not an array is caught and printed, and null
	 * is returned just as for a missing key.
	 */
	public JSONArray getJsonArrayFromJsonObject(JSONObject jObj,
			String curValue) throws JSONException {
		JSONArray jArrValue = null;
		
		
					
			if (jObj.has(curValue)) {
				try{					
				jArrValue = jObj.getJSONArray(curValue);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		
		return jArrValue;
	}
	
	/**
	 * True for "", for "null" in any case, and for null.
	 */
	private boolean checkIsNull(String value){
		if("".equalsIgnoreCase(value) || "null".equalsIgnoreCase(value) || value == null)
			return true;		
		else return false;
	}
}
