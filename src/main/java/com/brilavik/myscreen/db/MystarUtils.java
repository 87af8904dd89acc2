/*
 * Fetches my-star content from the server and stores it in SQLite tables and preferences, and
 * picks items back out of those tables at random. Each request method saves the context, database,
 * result listener and preference in the shared instance's fields, then starts a network call whose
 * listener parses the JSON and rewrites tables. The ad response always leads to the photo request.
 * The photo request falls back to the female data set when no chosen star id is left. The
 * listeners share adRate and acRate so group 1 always gets what is left of 100, and the read
 * helpers later draw a group by weight or a group-1 photo at random.
 */
package com.brilavik.myscreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;

import com.brilavik.myscreen.data.AcData;
import com.brilavik.myscreen.data.AdMaterialData;
import com.brilavik.myscreen.data.AdSendData;
import com.brilavik.myscreen.data.DispatchData;
import com.brilavik.myscreen.data.GroupData;
import com.brilavik.myscreen.data.StarData;
import com.brilavik.myscreen.lockscreen.LockCineActivity;
import com.brilavik.myscreen.lockscreen.LockDispatchActivity;
import com.brilavik.myscreen.lockscreen.LockYpollActivity;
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
 * Holds request state in instance fields because the anonymous network listeners read them when
 * their responses arrive. A new request therefore replaces the context, database and listener that
 * a still-pending response will use.
 */
public class MystarUtils {
	/**
	 * Fallback language that getCountry returns when the locale's language code is shorter than
	 * two characters, for example an empty code.
	 */
	public static final String DEFAULT_LANGUAGECODE = "ko";

	/**
	 * Created lazily by getInstance and then reused, so the flag passed on the first call is the
	 * only one that is ever stored.
	 */
	private static MystarUtils myStarsInstance = null;

	private Context mContext = null;
	private SQLiteDatabase mDB = null;
	/**
	 * Receives onSuccess or onFailed when a request chain ends. Every request method overwrites
	 * it, and so does changedMyStar.
	 */
	private OnRequestListener onRequestListener = null;
	/**
	 * adRate and acRate are shared by every listener and hold the rate of the last "ad" entry
	 * and the sum of the "ac" group rates of the my-star response. Every "100 - adRate - acRate"
	 * remainder for group 1 depends on them.
	 */
	private int adRate = 0;
	private int acRate = 0;
	/**
	 * Screen width handed to JsonUtils when ad material and ad send data are built. Only
	 * requestDataToServer and changedMyStar set it, so other entry points reuse the last value.
	 */
	private int mWidth = 0;
	private MyScreenPreference mPreference = null;
	private boolean finishedUrl1 = false;
	private boolean finishedUrl2 = false;
	private boolean finishedStarphoto = false;
	private boolean complete = false;
	/**
	 * Reset for each ad material entry and true only for index 0. Each entry gets its own final
	 * copy because the field is overwritten before the image finishes loading.
	 */
	private boolean askDel = false;
	private boolean mFromSetting = false;

	public MystarUtils() {
		super();
	}

	/**
	 * Logs and keeps the flag.
	 */
	public MystarUtils(boolean firstRequest) {
		super();
		MyScreenLog.h("MystarUtils : MystarUtils :" + (firstRequest ? "true" : "false"));
		this.mFromSetting = firstRequest;
	}

	/**
	 * Synchronized, so two threads calling it for the first time cannot both construct an
	 * instance. The firstRequest flag only matters on the call that creates it.
	 */
	public synchronized static MystarUtils getInstance(boolean firstRequest) {
		MyScreenLog.h("MystarUtils : getinstance :" + (firstRequest ? "true" : "false"));
		if (myStarsInstance == null) {
			myStarsInstance = new MystarUtils(firstRequest);
		}
		return myStarsInstance;
	}

	/**
	 * Handles the star list response. It empties table_my_star_list, inserts every krData entry
	 * and then every enData entry in one transaction, saves the current language and update time,
	 * and then reports success.
	 */
	OnNetworkListener onMyStarListListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("My Star List : listener success : code : " +code + " msg : "  + msg);
			try {

				// The table is emptied before the arrays are read. If krData or enData is absent,
				// getJSONArray throws into the outer catch, which leaves the table empty and calls
				// neither onSuccess nor onFailed.
				if (mDB != null) {
					deleteDBOfStarList(mDB);
				}

				JsonUtils jsonUtil = new JsonUtils();
				JSONArray kr = data.getJSONArray("krData");
				JSONArray en = data.getJSONArray("enData");

				if( mDB != null) {
					MyScreenLog.h("DB있다");
					try {
						mDB.beginTransaction();

						// Device data is initialised before the language code is read and saved as
						// the last language for mContext.
						MZUtil.getInstance().initDeviceData(mContext);

						MyScreenLog.h("MZUtil.getCountry() : " + MystarUtils.this.getCountry());
						String country = MZUtil.getInstance().getLanguageCode();
						MZUtil.getInstance().setLastLanguage(mContext, country);

						// Both arrays go into the same table through plain inserts. An id present
						// in both lists is stored twice.
						for(int i=0; i< kr.length(); i++){
							JSONObject js = kr.getJSONObject(i);
							String id = jsonUtil.getStringFromJsonObject(js, "id");
							String name = jsonUtil.getStringFromJsonObject(js, "name");

							StarData starData = new StarData(id, name);
							MyScreenLog.h("My Star List : kr add : " +id + " " + name);
							insertDBStarData(mDB, starData);
						}

						for(int i =0; i< en.length(); i++){
							JSONObject js = en.getJSONObject(i);
							String id = jsonUtil.getStringFromJsonObject(js, "id");
							String name = jsonUtil.getStringFromJsonObject(js, "name");

							StarData starData = new StarData(id, name);
							MyScreenLog.h("My Star List : en add : " +id + " " + name);
							insertDBStarData(mDB, starData);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						// The success flag is set inside finally, so rows inserted before an
						// exception are committed rather than rolled back.
						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
				}
				// The update time is recorded even when an inner insert loop stopped early,
				// because that exception is caught inside.
				if (mContext != null) {
					MZUtil.getInstance().setStarListUpdateTime(mContext);
				}
				if (onRequestListener != null) onRequestListener.onSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(int code, String msg) {
			MyScreenLog.h("My Star List : listener failed");
			if (onRequestListener != null) onRequestListener.onFailed(code, msg);
		}
	};


	/**
	 * Handles the photo response for the chosen stars. It clears the photo table, the saved files
	 * and the lock-screen preference keys, then stores the photos of every star whose status is Y
	 * and releases the preference slot of any other star. Afterwards it either falls back to the
	 * female data or reports success.
	 */
	OnNetworkListener onMyStarPhotoListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {

			MyScreenLog.h("마이스타 : 사진 리스트");
			// 성공시 이전 마이스타 데이터를 모두 삭제한다.
			try{
				if( mDB != null ) {
					deleteDBOfStarPhotoData(mDB);
				}

				if( mContext != null ){
					MZUtil.getInstance().cleanMyStarFiles(mContext);
				}

				if( mPreference!= null) {
					cleanMyStar(mPreference);
				}

				// The transaction starts after the deletes above, so those deletes are not part of
				// it.
				mDB.beginTransaction();

				JsonUtils jsonUtil = new JsonUtils();
				JSONArray array = data.getJSONArray("star");


				// Current-id keys are cleared so that only stars active in this response get one
				// again; changedMyStar compares them with the chosen ids.
				mPreference.setRemoveItem("key_cur_mystar_first_id");
				mPreference.setRemoveItem("key_cur_mystar_second_id");
				mPreference.setRemoveItem("key_cur_mystar_third_id");

				for(int i=0 ; i<array.length(); i++){
					JSONObject starJsonObject = array.getJSONObject(i);
					String status = jsonUtil.getStringFromJsonObject(starJsonObject, "status");
					String starid = jsonUtil.getStringFromJsonObject(starJsonObject, "starid");
					String name = jsonUtil.getStringFromJsonObject(starJsonObject, "name");
					JSONArray items = starJsonObject.getJSONArray("data");

					// The array position, not the star id, picks the slot: index 0, 1 and 2 fill
					// first, second and third. An active star at index 3 or later gets no slot
					// keys, but its photos are still stored.
					if (status.equalsIgnoreCase("Y")) {
						switch (i) {
							case 0:
								mPreference.setString("key_cur_mystar_first_id", starid);
								mPreference.setString("key_mystar_first_id", starid);
								break;
							case 1:
								mPreference.setString("key_cur_mystar_second_id", starid);
								mPreference.setString("key_mystar_second_id", starid);
								break;
							case 2:
								mPreference.setString("key_cur_mystar_third_id", starid);
								mPreference.setString("key_mystar_third_id", starid);
								break;
						}

						for (int j = 0; j < items.length(); j++) {
							JSONObject itemJsonObject = items.getJSONObject(j);

							String id = jsonUtil.getStringFromJsonObject(itemJsonObject, "id");
							String title = jsonUtil.getStringFromJsonObject(itemJsonObject, "title");
							String img_url = jsonUtil.getStringFromJsonObject(itemJsonObject, "img_url");
							String link_url = jsonUtil.getStringFromJsonObject(itemJsonObject, "link_url");
							int link_type = jsonUtil.getIntFromJsonObject(itemJsonObject, "link_type");
							// The value of "enable" is read but not used; every row is stored as
							// enabled.
							jsonUtil.getBooleanFromJsonObject(itemJsonObject, "enable");

							// A negative link type becomes 1, for example -1 turns into 1.
							if (link_type < 0) link_type = 1;

							// 서버의 enable 값과 관계없이 항상 사용
							boolean enable = true;

							// Every photo row is stored with group type 1 and group id 1, the star
							// name as group name, and the rate left over from the last ad
							// response. For example, adRate 20 and acRate 30 give 100 - 20 - 30 =
							// 50.
							DispatchData dispatchData = new DispatchData(
									id, title, img_url, link_url, link_type, enable, 1, 1, name, 100 - adRate - acRate);

							insertDBDispatchData(mDB, dispatchData);
						}
					} else {

						// An inactive star is compared, ignoring case, with the first, second and
						// then third chosen id. Only the first slot that matches loses its id,
						// name and current-id keys.
						if (starid.equalsIgnoreCase(mPreference.getString("key_mystar_first_id"))) {
							mPreference.setRemoveItem("key_mystar_first_id");
							mPreference.setRemoveItem("key_mystar_first_name");
							mPreference.setRemoveItem("key_cur_mystar_first_id");
						} else if (starid.equalsIgnoreCase(mPreference.getString("key_mystar_second_id"))) {
							mPreference.setRemoveItem("key_mystar_second_id");
							mPreference.setRemoveItem("key_mystar_second_name");
							mPreference.setRemoveItem("key_cur_mystar_second_id");
						} else if (starid.equalsIgnoreCase(mPreference.getString("key_mystar_third_id"))) {
							mPreference.setRemoveItem("key_mystar_third_id");
							mPreference.setRemoveItem("key_mystar_third_name");
							mPreference.setRemoveItem("key_cur_mystar_third_id");
						}
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				// Runs even after a JSON error, so whatever rows were written before the error are
				// committed.
				mDB.setTransactionSuccessful();
				mDB.endTransaction();
			}

			// Decided after the commit. If no slot id is left, the empty-star popup flag is set
			// and the female data is requested, and that listener reports to onRequestListener.
			// Otherwise the flag is cleared and success is reported here.
			if(!MystarUtils.this.checkExistData(mPreference)){
				MystarUtils.this.setBookingPopupEmptyMyStar(mPreference,true);
				MystarUtils.this.requestFemaleDataToServer(mContext,mDB,onRequestListener,mWidth,mPreference);
			}
			else {
				MystarUtils.this.setBookingPopupEmptyMyStar(mPreference,false);
				if(onRequestListener != null) onRequestListener.onSuccess();
			}
		}

		@Override
		public void onFailed(int code, String msg) {
			if(onRequestListener != null) onRequestListener.onFailed(code,msg);
		}
	};

	/**
	 * Handles the my-star ad response. Inside data.data, "ad" entries set adRate and the block
	 * flag and start the two ad requests, and "ac" groups are stored with their items and rates.
	 * Group 1 gets the remaining share, and on success or failure the photo request follows.
	 */
	OnNetworkListener onMyStarListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {

			MyScreenLog.h("마이스타 : 광고");

			try {
				mDB.beginTransaction();

				JsonUtils jsonUtil = new JsonUtils();
				JSONObject jsonObject = data.getJSONObject("data");

				if(mDB != null) {
					// Only the my-star group rows are cleared here. The ac rows are kept, and
					// insertDBAcData updates matching ones.
					GroupUtils.getInstance().deleteDBMyStarGroupData(mDB);
					// Reset first, then overwritten by each ad entry, so the view value of the
					// last entry decides: view 0 or below sets it true.
					mPreference.setBoolean("full_ad_appear_mystar_block",false);

					MyScreenLog.h("DB있다");

					JSONArray arrayAd = jsonObject.getJSONArray("ad");

					if( arrayAd != null ) {
						// Set to 0 and then overwritten by each entry, so it holds the last
						// entry's rate. With rates 10 and 15 it ends at 15, not 25.
						adRate = 0;
						for(int i=0; i< arrayAd.length();i++) {
							JSONObject adJsonObject = arrayAd.getJSONObject(i);

							String url1 = jsonUtil.getStringFromJsonObject(adJsonObject,"url1");
							String url2 = jsonUtil.getStringFromJsonObject(adJsonObject,"url2");

							adRate = jsonUtil.getIntFromJsonObject(adJsonObject,"rate");

							int view = jsonUtil.getIntFromJsonObject(adJsonObject,"view");
							if( view <= 0 ) {
								mPreference.setBoolean("full_ad_appear_mystar_block",true);
							}
							else {
								mPreference.setBoolean("full_ad_appear_mystar_block",false);
							}
							// Each ad entry starts two asynchronous requests: material (type 1)
							// and send (type 2). Their listeners run after this method has
							// returned.
							MystarUtils.this.requestAdMateDataToServer(url1);
							MystarUtils.this.requestAdSendDataToServer(url2);
						}
					}

					JSONArray arrayAc = jsonObject.getJSONArray("ac");

					if( arrayAc != null ) {
						// acRate sums the ac groups' rates for group 1's share below.
						acRate = 0;
						for(int i=0; i< arrayAc.length();i++) {

							JSONObject acJsonObject = arrayAc.getJSONObject(i);
							int group_id = jsonUtil.getIntFromJsonObject(acJsonObject,"group_id");
							String group_name = jsonUtil.getStringFromJsonObject(acJsonObject,"group_name");
							int group_rate = jsonUtil.getIntFromJsonObject(acJsonObject,"rate");
							acRate += group_rate;

							JSONArray arrayItem = acJsonObject.getJSONArray("item");

							for(int j=0; j< arrayItem.length(); j++) {
								JSONObject adItemJSonObject = arrayItem.getJSONObject(j);

								AcData ac = jsonUtil.getAcDataFromJSONObject(adItemJSonObject, group_id,group_name);

								if( mDB != null ) {
									insertDBAcData(mDB,ac);
								}
							}
							// Each ac group is also stored as a weighted group with its own rate,
							// which getRandomMyStarGroupId later draws from.
							GroupUtils.getInstance().insertDBMyStarGroupData(mDB,group_id,group_rate);
						}
					}
					// Group 1 takes what the ad and ac rates leave of 100. For example, adRate 10
					// and acRate 25 give 65. If those rates add up to more than 100, the value is
					// negative.
					GroupUtils.getInstance().insertDBMyStarGroupData(mDB,1,100-adRate-acRate);
				}

				if (mContext != null) {
					// The update time is recorded only when nothing above threw.
					MZUtil.getInstance().setMyStarUpdateTime(mContext);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				mDB.setTransactionSuccessful();
				mDB.endTransaction();
			}

			// The photo request runs whether or not parsing succeeded, and onFailed below does the
			// same, so the photo step always follows the ad step.
			requestDataMyStarPhoto(mContext,mDB,onRequestListener,mPreference);
		}

		@Override
		public void onFailed(int code, String msg) {

			requestDataMyStarPhoto(mContext,mDB,onRequestListener,mPreference);
        }
    };

	/**
	 * Handles the ad material response. For each entry in data it loads the image with ImageLoader
	 * and saves it to a file under the entry's image name. Load failures, cancellations and
	 * request failures are ignored.
	 */
	OnNetworkListener onAdMateNetworkListener = new OnNetworkListener() {
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("mystar_onAdMateNetworkListener_success : "+ msg);

			if ( data != null ) {
				JsonUtils jsonUtil = new JsonUtils();

				try {
					JSONArray arrayGroup = data.getJSONArray("data");

					for(int i =0; i< arrayGroup.length(); i++){
						JSONObject jsonObject = arrayGroup.getJSONObject(i);

						// The saved width is used when the material data is built, for example to
						// choose an image path.
						final AdMaterialData materialData = jsonUtil.getAdMaterialDataFromJSONObject(jsonObject, mWidth);

						final String img_name = materialData.img_name;

						askDel = false;

						if(i == 0) askDel = true;
						final boolean ask_del = askDel;

						ImageLoader.getInstance().loadImage(materialData.img_path, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// A loaded bitmap with a name is saved directly, passing ask_del.
								// Otherwise the URI overload is called with the same name.
								if (loadedImage != null && img_name != null) {
									try {
										MZUtil.getInstance().saveFileADImage(mContext, loadedImage, img_name, ask_del); // 파일 저장
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									try {
										MZUtil.getInstance().saveFileADImage(mContext, imageUri, img_name); // 파일 저장
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				MyScreenLog.h("mystar_광고 소재 없음!");
			}

		}

		@Override
		public void onFailed(int code, String msg) {

		}
	};

	/**
	 * Handles the ad send response. It stores the contents row and then writes group 500 with
	 * adRate and group 1 with the remaining share. With no data, or on failure, group 500 gets 0
	 * and group 1 gets 100 - acRate; for example, acRate 30 gives 70.
	 */
	OnNetworkListener onAdSendNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("onAdSendNetworkListener_success : "+ msg);
			// Marks the send request as answered before any parsing.
			finishedUrl2 = true;

			if ( data != null ) {
				if (mDB != null) {
					AdSendData adSendData = null;
					mDB.beginTransaction();
					JsonUtils jsonUtil = new JsonUtils();
					try {
						JSONObject contents = data.getJSONObject("contents");
						adSendData = jsonUtil.getAdSendDataFromJSONObject(contents, mWidth);
						insertDBAdSendData(mDB, adSendData);
						String filename = 	adSendData.filename;
						MyScreenLog.h("mystar utils send.filename : "+adSendData.filename +" | " + adSendData.img_path);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}

					// These group writes use the adRate and acRate current when this response
					// arrives, which an ad response handled in between may already have changed.
					GroupUtils.getInstance().insertDBMyStarGroupData(mDB,500,adRate);
					GroupUtils.getInstance().insertDBMyStarGroupData(mDB,1,100-adRate-acRate);
				}
			} else {
				MyScreenLog.h( "광고 송출 없음" );

				// With no ad content the ad group's weight is 0, so its share moves to group 1.
				GroupUtils.getInstance().insertDBMyStarGroupData(mDB,500,0);
				GroupUtils.getInstance().insertDBMyStarGroupData(mDB,1,100-acRate);
			}
		}

		@Override
		public void onFailed(int code, String msg) {
			MyScreenLog.h("onAdSendNetworkListener_failed : "+ msg);

			GroupUtils.getInstance().insertDBMyStarGroupData(mDB,500,0);
			GroupUtils.getInstance().insertDBMyStarGroupData(mDB,1,100-acRate);
		}
	};

	/**
	 * Handles the female data set. It clears the photo and group tables, stores each group's items
	 * as photo rows with that group's type, id, name and rate, then handles "ad" entries as the ad
	 * listener does and stores the "ac" groups in a second transaction. Finally it reports success
	 * and records the update time.
	 */
	OnNetworkListener onFemaleNetworkListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {

			MyScreenLog.h("onFemaleNetworkListener_female : "+ msg);

			try {
				if (mDB != null){
					deleteDBOfStarPhotoData(mDB);
					GroupUtils.getInstance().deleteDBMyStarGroupData(mDB);
				}

				JsonUtils jsonUtil = new JsonUtils();
				JSONArray groupJsonArray = data.getJSONArray("group");
				// Only the current-id keys are removed; the chosen slot ids stay as they are.
				mPreference.setRemoveItem("key_cur_mystar_first_id");
				mPreference.setRemoveItem("key_cur_mystar_second_id");
				mPreference.setRemoveItem("key_cur_mystar_third_id");

				if (mDB != null) {
					try{
						mDB.beginTransaction();
						for (int i = 0; i < groupJsonArray.length(); i++) {
							JSONObject groupJsonObject = groupJsonArray.getJSONObject(i);


							// group setting
							int group_id = jsonUtil.getIntFromJsonObject(groupJsonObject, "id");
							int group_type = jsonUtil.getIntFromJsonObject(groupJsonObject, "type");
							String group_name = jsonUtil.getStringFromJsonObject(groupJsonObject, "name");
							int group_rate = jsonUtil.getIntFromJsonObject(groupJsonObject, "rate");

							JSONArray items = groupJsonObject.getJSONArray("items");
							for (int j = 0; j < items.length(); j++) {
								JSONObject dispatchJsonObject = items.getJSONObject(j);

								//dispatch setting
								DispatchData dispatchData = jsonUtil.getDispatchDataFromJSONObject(dispatchJsonObject, group_type, group_id, group_name, group_rate);
								MyScreenLog.h("my_DispatchData_girl : " + dispatchData.title);
								insertDBDispatchData(mDB, dispatchData);
							}
							GroupUtils.getInstance().insertDBMyStarGroupData(mDB, group_id, group_rate);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
				}

				// Reset before the ad loop; the last entry's view value decides the final setting.
				mPreference.setBoolean("full_ad_appear_mystar_block",false);

				JSONArray arrayAd = data.getJSONArray("ad");

				if( arrayAd != null ) {
					for(int i=0; i< arrayAd.length();i++) {
						JSONObject adJsonObject = arrayAd.getJSONObject(i);

						String url1 = jsonUtil.getStringFromJsonObject(adJsonObject,"url1");
						String url2 = jsonUtil.getStringFromJsonObject(adJsonObject,"url2");

						// adRate is overwritten here but acRate is not recomputed, so the group 1
						// share later written by the send listener uses the acRate from the last
						// ad response.
						adRate = jsonUtil.getIntFromJsonObject(adJsonObject,"rate");

						int view = jsonUtil.getIntFromJsonObject(adJsonObject,"view");

						if( view <= 0 ) {
							mPreference.setBoolean("full_ad_appear_mystar_block",true);
						}
						else {
							mPreference.setBoolean("full_ad_appear_mystar_block",false);
						}
						MystarUtils.this.requestAdMateDataToServer(url1);
						MystarUtils.this.requestAdSendDataToServer(url2);
					}
				}

				// getJSONArray throws if "ac" is missing, which skips the success call and goes to
				// the outer catch, where onFailed gets -1.
				JSONArray arrayAc = data.getJSONArray("ac");

				if( arrayAc != null ) {
					if (mDB != null) {
						try{
							mDB.beginTransaction();
					for (int i = 0; i < arrayAc.length(); i++) {

						JSONObject acJsonObject = arrayAc.getJSONObject(i);

						// group setting
						int group_id = jsonUtil.getIntFromJsonObject(acJsonObject, "group_id");

						String group_name = jsonUtil.getStringFromJsonObject(acJsonObject, "group_name");

						int group_rate = jsonUtil.getIntFromJsonObject(acJsonObject, "rate");

						JSONArray arrayItem = acJsonObject.getJSONArray("item");


						for (int j = 0; j < arrayItem.length(); j++) {
							JSONObject acItemJSonObject = arrayItem.getJSONObject(j);

							AcData ac = jsonUtil.getAcDataFromJSONObject(acItemJSonObject, group_id, group_name);
							if (mDB != null) {
								insertDBAcData(mDB, ac);
							}
						}
						GroupUtils.getInstance().insertDBMyStarGroupData(mDB, group_id, group_rate);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				}
			}
		}

				// Success is reported before the update time is saved, so a listener that reads
				// that time right away sees the previous value.
				if(onRequestListener != null) onRequestListener.onSuccess();
				if (mContext != null) {
					MZUtil.getInstance().setMyStarUpdateTime(mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception outside the inner transactions, such as a missing "group" or "ad"
				// array, is reported as code -1 with the exception text.
				if(onRequestListener != null) onRequestListener.onFailed(-1, e.toString());
			}
		}

		@Override
		public void onFailed(int code, String msg) {
			if(onRequestListener != null) onRequestListener.onFailed(code, msg);
		}
	};

	/**
	 * Draws a group id in proportion to the stored rates by adding each id to a list as many times
	 * as its rate and picking a uniform index. For example, groups 1:60, 2:30 and 500:10 give 100
	 * entries, so group 1 is drawn 60% of the time. A zero or negative rate adds nothing. With no
	 * groups, or a list that ends up empty, the result stays 1; in the empty-list case get(0)
	 * throws and the catch leaves id at 1.
	 */
	public int getRandomMyStarGroupId(SQLiteDatabase db) {
		int id = 1;

		try {
			ArrayList<Integer> listOfIds = new ArrayList<Integer>();

			ArrayList<GroupData> listOfGroups = GroupUtils.getInstance().getMyStarGroupListFromDB(db);

			if (listOfGroups != null && listOfGroups.size() > 0) {
				// 그룹의 rate 수만큼 id를 넣어 비율에 따라 뽑히게 한다
				for (int i = 0; i < listOfGroups.size(); i++) {
					for (int j = 0; j < listOfGroups.get(i).rate; j++) {
						listOfIds.add(listOfGroups.get(i).id);
					}
					MyScreenLog.h("마이스타 그룹관련 : " + listOfIds.size() + "  id : " + listOfGroups.get(i).id + "  rate : " + listOfGroups.get(i).rate);
					MyScreenLog.i("", "mystar Total size : " + listOfIds.size() +"  id : " + listOfGroups.get(i).id + "  rate : " + listOfGroups.get(i).rate);
				}

				// Math.random() is below 1, so the index always falls in 0 to size - 1.
				int group_num = (int) (Math.random() * listOfIds.size());

				id = listOfIds.get(group_num);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Starts the star list request. The width is not stored, so it keeps its last value.
	 */
	public void requestStarList(Context context, SQLiteDatabase db, OnRequestListener onRequestListener, MyScreenPreference preference){
		mContext = context;
		mDB = db;
		this.onRequestListener = onRequestListener;
		mPreference = preference;

		try {
			NetworkUtils networkUtil = new NetworkUtils();
			networkUtil.requestMyStarList(onMyStarListListener);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Entry point of the main chain: ad response, then photo response, then the female data when
	 * no chosen star remains. Every field the listeners read is stored first.
	 */
	public void requestDataToServer(Context context, SQLiteDatabase db, OnRequestListener onRequestListener, int width, MyScreenPreference preference) {


		mContext = context;
		mDB = db;
		this.onRequestListener = onRequestListener;
		mWidth = width;
		mPreference = preference;

		try {
			NetworkUtils networkUtil = new NetworkUtils();

			networkUtil.requestMyStar(onMyStarListener);
		}catch (Exception e) {
			e.printStackTrace();
		}
    }


	/**
	 * Only the first slot decides the branch. If the first id is empty, the female data is
	 * requested even when the second or third slot is set; for example, first "" and second "x"
	 * leads to the female request.
	 */
	public void requestDataMyStarPhoto(Context context,SQLiteDatabase db, OnRequestListener onRequestListener, MyScreenPreference preference){
		mContext = context;
		mDB = db;
		this.onRequestListener = onRequestListener;

		mPreference = preference;

		String firstId  = preference.getString("key_mystar_first_id");
		String secondId = preference.getString("key_mystar_second_id");
		String thirdId = preference.getString("key_mystar_third_id");

		MyScreenLog.h("requestDataMyStarPhoto : " + firstId + " | " );

		if(firstId != null && firstId.length() > 0){
			try {
				NetworkUtils networkUtil = new NetworkUtils();
				networkUtil.requestMyStarPhoto(onMyStarPhotoListener,firstId,secondId,thirdId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			// Uses the width from an earlier call, because this method does not set mWidth.
			requestFemaleDataToServer(mContext,mDB,onRequestListener,mWidth,mPreference);
		}
	}

	/**
	 * The context, database, listener and width arguments are not stored. The activity start and
	 * the female listener use the fields, so those must already be set, for example by
	 * requestDataMyStarPhoto.
	 */
	public void requestFemaleDataToServer(Context context, SQLiteDatabase db, OnRequestListener onRequestListener, int width, MyScreenPreference preference) {
		int package_category = preference.getInt("key_app_package_last");

		MyScreenLog.h("Package_Change : 패키지 다시 설정 : " + package_category);

		// Applies the category saved under key_app_package_last again before it is used to choose
		// the activity.
		MZUtil.getInstance().setPackageCategory(context,package_category);

		boolean setting = MZUtil.getInstance().getMystarFromSetting(mContext);
		MyScreenLog.h( "setting : " + (setting ? "true" : "false"));

		// Unless the setting flag is true, category 2 starts LockYpollActivity, 3 starts
		// LockCineActivity, and 0 or 1 start LockDispatchActivity. Any other value starts no
		// activity, but the female request below is still sent.
		if(package_category == 2 ){
			if(!setting) {
				Intent intent = new Intent(mContext, LockYpollActivity.class);
				// NEW_TASK is required when the activity is started from a context that is not an
				// Activity. CLEAR_TOP finishes any activities above an existing instance of the
				// target.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

		}else if(package_category == 3 ){
			if(!setting){
				MyScreenLog.h("Package_Change : 씨네부름");
				Intent intent = new Intent(mContext, LockCineActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}else if(package_category == 0 ){
			if(!setting) {
				Intent intent = new Intent(mContext, LockDispatchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}else if(package_category == 1 ){
			if(!setting) {
				Intent intent = new Intent(mContext, LockDispatchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}

		// The female data set fills the my-star tables; onFemaleNetworkListener tells the
		// listener how it went.
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			networkUtil.requestDispatchWoman(onFemaleNetworkListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Type 1 sends the URL's response to the material listener.
	 */
	public void requestAdMateDataToServer(String url){
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			networkUtil.requestAd(1,url,onAdMateNetworkListener);
			MyScreenLog.h("mystar_requestAdMateDataToServer"+url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 2 sends the URL's response to the send listener.
	 */
	public void requestAdSendDataToServer(String url){
		try {
			NetworkUtils networkUtil = new NetworkUtils();
			networkUtil.requestAd(2,url,onAdSendNetworkListener);
			MyScreenLog.h("mystar_requestAdSendDataToServer"+url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shortens the locale's language code to two characters, so "fil" becomes "fi", and replaces a
	 * shorter code with "ko". If an exception occurs, for example when mContext is null, it
	 * returns the empty string it started with.
	 */
	public String getCountry(){
		String language = "";

		try {
			language = mContext.getResources().getConfiguration().locale.getLanguage();

			if(language.length() > 2){
				language = language.substring(0,2);
			}else if(language.length() < 2) {
				language = DEFAULT_LANGUAGECODE;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return  language;
	}

	/**
	 * Removes every row; errors are only logged.
	 */
	public void deleteDBOfStarList(SQLiteDatabase db) {
		try {
			db.delete("table_my_star_list", null, null);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every photo row, both star photos and female items.
	 */
	public void deleteDBOfStarPhotoData(SQLiteDatabase db) {
		try {
			db.delete("table_mystar_photo", null, null);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A plain insert with no duplicate check, which is why the list listener empties the table
	 * first.
	 */
	public void insertDBStarData(SQLiteDatabase db, StarData data) {
		if( data != null ) {
			try{

				ContentValues contactValue = new ContentValues();
				contactValue.put("star_id", data.id);
				contactValue.put("star_name", data.name);

				MyScreenLog.h("insert : " + data.name + " | " + data.id );
				db.insert("table_my_star_list", null, contactValue);
			}
			catch (Exception e) {
				MyScreenLog.h("failed_insert : " + data.name + " | " + data.id );
				e.printStackTrace();
			}
		}
	}

	/**
	 * Upserts keyed on app id and group id: a matching row is updated, otherwise a new row is
	 * inserted. A null id or group makes the check return false, so such a row is always inserted.
	 */
	public void insertDBDispatchData(SQLiteDatabase db, DispatchData data) {
		if( data != null ) {
			try {
				ContentValues contactValue = new ContentValues();

				contactValue.put("app_id", data.id);
				contactValue.put("app_title", data.title);
				contactValue.put("app_img_url", data.img_url);
				contactValue.put("app_link_url", data.link_url);
				contactValue.put("app_link_type", data.link_type);
				// Stores the boolean. getDispatchListFromDB reads it back as a string and converts
				// it with getBooleanFromString.
				contactValue.put("app_enable", data.enable);
				contactValue.put("app_group_id", data.group_id);
				contactValue.put("app_group_type", data.group_type);
				contactValue.put("app_group_name", data.group_name);
				contactValue.put("app_group_rate", data.group_rate);

				if( checkDispatchData(db, data.id, Integer.toString(data.group_id)) ){
					MyScreenLog.h("update mystar : " + data.title);
					String selection = "app_id=? AND app_group_id=?";
					String[] selectionArgs = {data.id, Integer.toString(data.group_id)};
					db.update("table_mystar_photo", contactValue, selection, selectionArgs);
				}
				else {
					MyScreenLog.h("update insert : " + data.title);
					db.insert("table_mystar_photo", null, contactValue);
				}
			} catch (Exception e) {
				MyScreenLog.h("sq failed : " + data.title);
				e.printStackTrace();
			}
		}
	}

	/**
	 * When content_id is not stored yet, the table is emptied and the new row inserted, so it
	 * holds only the newest content. When the id is already present, nothing is written, even if
	 * other fields changed.
	 */
	public void insertDBAdSendData(SQLiteDatabase db, AdSendData data) {
		if( data != null ) {
			try {
				ContentValues contactValue = new ContentValues();
				contactValue.put("content_id", data.content_id);
				contactValue.put("img_path", data.img_path);
				contactValue.put("filename", data.filename);
				contactValue.put("randing_url", data.randing_url);
				contactValue.put("imgs_api", data.imgs_api);
				contactValue.put("click_api", data.click_api);
				contactValue.put("click_action_type", data.click_action_type);

				MyScreenLog.h("send ad sqlite put : " +
						data.content_id + " | " +
						data.img_path + " | " +
						data.filename + " | " +
						data.randing_url + " | " +
						data.imgs_api + " | " +
						data.click_api + " | " +
						data.click_action_type);

				if(!checkAdSendData(db, data.content_id)){
					db.delete("table_ad_send_my_star", null, null);
					db.insert("table_ad_send_my_star", null	, contactValue);
				}
			} catch (Exception e) {
				MyScreenLog.h("send ad sqlite error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Upserts into table_ac_my_star keyed on ac id and group id, so repeated ad responses refresh
	 * items instead of duplicating them.
	 */
	public void insertDBAcData(SQLiteDatabase db, AcData data) {
		if( data != null ) {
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

				if (checkAcData(db, data.id,Integer.toString(data.group_id))) {
					String selection = "ac_id=? AND ac_group_id=?";
					String[] selectionArgs = {data.id, Integer.toString(data.group_id)};
					db.update("table_ac_my_star", contactValue, selection, selectionArgs);
				} else {
					db.insert("table_ac_my_star", null, contactValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores id and gid and returns true whenever table_my_star_list has any row at all.
	 */
	private boolean checkStarList(SQLiteDatabase db, String id, String gid) {
		String sql = "select star_id from table_my_star_list";
		Cursor cursor = db.rawQuery(sql, null);


		if(cursor != null) {
			if(cursor.getCount() > 0){
				cursor.close();
				return true;
			}
			else{
				cursor.close();
				return false;
			}
		}
		else {
			return false;
		}
	}



	/**
	 * Returns true only when a photo row matches both app id and group id. The cursor is closed on
	 * both paths.
	 */
	private boolean checkDispatchData(SQLiteDatabase db, String id, String gid){
		// null 값은 어떤 행과도 일치하지 않는다
		if (id == null || gid == null) {
			return false;
		}
		String sql = "select app_id from table_mystar_photo where app_id=? and app_group_id=?";

		Cursor cursor = db.rawQuery(sql, new String[]{id, gid});

		if( cursor != null ) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns true when a send row with this content id exists, which makes insertDBAdSendData
	 * skip the write.
	 */
	private boolean checkAdSendData(SQLiteDatabase db, String id){
		if (id == null) {
			return false;
		}
		String sql = "select content_id from table_ad_send_my_star where content_id=?";

		Cursor cursor = db.rawQuery(sql, new String[]{id});

		if( cursor != null ) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else {
			return false;
		}
	}


	/**
	 * Returns true when an ac row matches both ac id and group id.
	 */
	private boolean checkAcData(SQLiteDatabase db, String acId, String gid){
		if (acId == null || gid == null) {
			return false;
		}
		String sql = "select ac_id from table_ac_my_star where ac_id=? and ac_group_id=?";

		Cursor cursor = db.rawQuery(sql, new String[]{acId, gid});

		if( cursor != null ) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Picks one group-1 photo row with equal chance for each row, or returns null when there are
	 * none.
	 */
	public DispatchData getRandomDispatchData(SQLiteDatabase db) {
		DispatchData homeRandomDispatchData = null;
		ArrayList<DispatchData> listOfDispatchs = getDispatchListFromDB(db);

		if (listOfDispatchs != null && listOfDispatchs.size() > 0) {
			int num = (int) (Math.random() * listOfDispatchs.size());

			homeRandomDispatchData = listOfDispatchs.get(num);
		}
		return homeRandomDispatchData;
	}

	/**
	 * Reads only rows with group id 1, which covers star photos and any female group that uses id
	 * 1. A stored number that does not parse makes parseInt throw NumberFormatException out of
	 * this method.
	 */
	private ArrayList<DispatchData> getDispatchListFromDB(SQLiteDatabase db) {

		ArrayList<DispatchData> listOfDispatch = new ArrayList<DispatchData>();

		String sql = "select app_id,app_title,app_img_url,app_link_url,app_link_type,app_enable,app_group_id,app_group_type,app_group_name,app_group_rate from table_mystar_photo where app_group_id=?";

		Cursor cursor = db.rawQuery(sql, new String[]{Integer.toString(1)});
		if (cursor != null) {
			// For an empty result, isAfterLast is already true after moveToFirst, so the list
			// comes back empty.
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				do {
					String app_id = cursor.getString(0);
					String app_title = cursor.getString(1);
					String app_img_url = cursor.getString(2);
					String app_link_url = cursor.getString(3);
					String app_link_type = cursor.getString(4);
					String app_enable = cursor.getString(5);
					String app_group_id = cursor.getString(6);
					String app_group_type = cursor.getString(7);
					String app_group_name = cursor.getString(8);
					String app_group_rate = cursor.getString(9);

					DispatchData data = new DispatchData(app_id,
							app_title,
							app_img_url,
							app_link_url,
							Integer.parseInt(app_link_type),
							MZUtil.getInstance().getBooleanFromString(app_enable),
							Integer.parseInt(app_group_type),
							Integer.parseInt(app_group_id),
							app_group_name,
							Integer.parseInt(app_group_rate));

					listOfDispatch.add(data);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listOfDispatch;

	}

	/**
	 * Returns every stored star in the order the query yields, or an empty list when db is null or
	 * the table is empty.
	 */
	public ArrayList<StarData> getStarDataList(SQLiteDatabase db) {
		ArrayList<StarData> listOfStarData = new ArrayList<StarData>();
		StarData starData;
		MyScreenLog.h("getStarDataList 부르기");
		if (db != null){
			String[] from = {"star_id","star_name"};
			Cursor cr = db.query("table_my_star_list", from, null,null,null,null,null);

			if (cr != null && cr.moveToFirst()) {
				do{
					starData = new StarData(cr.getString(0),cr.getString(1));
					MyScreenLog.h("star data : " + cr.getString(0) + " | " + cr.getString(1) );
					listOfStarData.add(starData);
				}while(cr.moveToNext());
			}
			cr.close();
		}
		return listOfStarData;
	}

	/**
	 * Looks up a name exactly but ignoring case, through the collation, and returns the first
	 * matching id or null when there is none.
	 */
	public String findStarID (SQLiteDatabase db, String starName) {
		String sql = "select star_id from table_my_star_list where star_name=? collate nocase";
		MyScreenLog.h("findStarID : " + starName);
		Cursor cursor = db.rawQuery(sql, new String[]{starName});
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				String id = cursor.getString(0);
				MyScreenLog.h("결과 : " + id);
				cursor.close();

				return id;
			}
			cursor.close();
		}
		return null;
	}



	/**
	 * Stores the request fields and then compares each slot's chosen id with the current id
	 * written by the photo listener. It returns true at the first difference: a chosen id that
	 * differs ignoring case, or an empty chosen id while a current id remains. For example, chosen
	 * "a" and current "A" count as unchanged. With no difference and all three slots empty, it
	 * requests the female data and returns false.
	 */
	public boolean changedMyStar(MyScreenPreference pref, Context context,OnRequestListener listener,int width,SQLiteDatabase db){
		mPreference = pref;
		mContext = context;
		onRequestListener = listener;
		mWidth = width;
		mDB = db;

		String firstId = mPreference.getString("key_mystar_first_id");
		String firstCurId = mPreference.getString("key_cur_mystar_first_id");

		String secondId = mPreference.getString("key_mystar_second_id");
		String secondCurId = mPreference.getString("key_cur_mystar_second_id");

		String thirdId = mPreference.getString("key_mystar_third_id");
		String thirdCurId = mPreference.getString("key_cur_mystar_third_id");

		MyScreenLog.h("KEY_MYSTAR_FIRST_ID : " + firstId);
		MyScreenLog.h("KEY_CUR_MYSTAR_FIRST_ID : " + firstCurId);

		MyScreenLog.h("KEY_MYSTAR_SECOND_ID : " + secondId);
		MyScreenLog.h("KEY_CUR_MYSTAR_SECOND_ID : " + secondCurId);

		MyScreenLog.h("KEY_MYSTAR_THIRD_ID : " + thirdId);
		MyScreenLog.h("KEY_CUR_MYSTAR_THIRD_ID : " + thirdCurId);

		if( firstId != null && firstId.length() > 0 ){
			if(!firstId.equalsIgnoreCase(firstCurId)){
				return true;
			}
		}else if( firstCurId != null && firstCurId.length() > 0 ){
			return true;
		}

		if( secondId != null && secondId.length() > 0 ){
			if(!secondId.equalsIgnoreCase(secondCurId)){
				return true;
			}
		}else if( secondCurId != null && secondCurId.length() > 0 ){
			return true;
		}

		if( thirdId != null && thirdId.length() > 0 ){
			if(!thirdId.equalsIgnoreCase(thirdCurId)){
				return true;
			}
		}else if( thirdCurId != null && thirdCurId.length() > 0 ){
			return true;
		}

		// The if-branch is left empty on purpose: when any slot is chosen nothing happens, and
		// only when all are empty does the female request run.
		if( ( firstId != null && firstId.length() > 0 ) ||
				( secondId != null && secondId.length() > 0 ) ||
				( thirdId != null && thirdId.length() > 0 ) ){
		}else {
			requestFemaleDataToServer(mContext,mDB,onRequestListener,mWidth,mPreference);
		}
		return false;
	}

	/**
	 * Returns true if any of the three slot ids is non-empty. It also replaces mPreference with
	 * the argument.
	 */
	public boolean checkExistData(MyScreenPreference pref){
		mPreference = pref;
		String firstId = mPreference.getString("key_mystar_first_id");
		String secondId = mPreference.getString("key_mystar_second_id");
		String thirdId = mPreference.getString("key_mystar_third_id");

		if( ( firstId != null && firstId.length() > 0 )
				|| ( secondId != null && secondId.length() > 0 )
				|| ( thirdId != null && thirdId.length() > 0 ) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The photo listener sets this flag to true when no chosen star remains and to false
	 * otherwise.
	 */
	private void setBookingPopupEmptyMyStar(MyScreenPreference pref,boolean setting){
		pref.setBoolean("key_is_open_popup_empty_mystar",setting);
	}
	/**
	 * Removes the next and last lock-screen keys, including the ad ones. The photo listener calls
	 * it together with clearing the photo table and the saved files.
	 */
	private void cleanMyStar(MyScreenPreference pref){
		pref.setRemoveItem("next_lockscreen_mystar_image_url");
		pref.setRemoveItem("next_lockscreen_mystar_link_url");
		pref.setRemoveItem("next_lockscreen_mystar_link_type");
		pref.setRemoveItem("next_lockscreen_mystar_id");
		pref.setRemoveItem("next_lockscreen_mystar_is_ac_mov");
		pref.setRemoveItem("next_lockscreen_mystar_is_ac");
		pref.setRemoveItem("next_lockscreen_mystar_preview_url");
		pref.setRemoveItem("next_lockscreen_mystar_is_ad");
		pref.setRemoveItem("next_lockscreen_mystar_ad_img_api");
		pref.setRemoveItem("next_lockscreen_mystar_ad_click_api");

		pref.setRemoveItem("last_lockscreen_mystar_image_url");
		pref.setRemoveItem("last_lockscreen_mystar_link_url");
		pref.setRemoveItem("last_lockscreen_mystar_link_type");
		pref.setRemoveItem("last_lockscreen_mystar_id");
		pref.setRemoveItem("last_lockscreen_mystar_is_ac_mov");
		pref.setRemoveItem("last_lockscreen_mystar_is_ac");
		pref.setRemoveItem("last_lockscreen_mystar_preview_url");
		pref.setRemoveItem("last_lockscreen_mystar_is_ad");
		pref.setRemoveItem("last_lockscreen_mystar_ad_img_api");
		pref.setRemoveItem("last_lockscreen_mystar_ad_click_api");
	}
}
