/*
 * Wraps one private SharedPreferences file, opened in the constructor, with typed getters that
 * return fixed fallbacks (false, "", or -1) when a key is absent, and setters that each commit one
 * value on their own. Because every setter opens its own editor and commits at once, saving a
 * group of related keys (such as the eleven per-kind "last_" or "next_" lockscreen keys) takes one
 * disk write per key, and a reader running in between can see old and new values mixed. The rest
 * of the class is instance constants: int codes for position and size, and the string key names
 * that callers pass to the getters and setters.
 */
package com.brilavik.myscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyScreenPreference {
	
	/**
	 * Int codes 0 to 2 for a position choice; they are instance fields, not static, so a caller
	 * needs a MyScreenPreference object to read them, and no setter here checks that a stored int
	 * falls in this range.
	 */
	public final int POSITION_CENTER		= 0;
	public final int POSITION_LEFT 			= 1;
	public final int POSITION_RIGHT 		= 2;
	
	/**
	 * The size codes reuse the numbers 0 to 2 that the position codes use, so a stored value tells
	 * which set it belongs to only by the key it was saved under.
	 */
	public final int SIZE_DEFAULT			= 0;
	public final int SIZE_SMALL				= 1;
	public final int SIZE_LARGE				= 2;
	
	/**
	 * Assigned once, in the constructor; every accessor checks it for null first and then takes
	 * its fallback branch.
	 */
	private SharedPreferences 	preferences	= null;
	
	/**
	 * The file is found by a fixed name in MODE_PRIVATE; within one process Android hands back the
	 * same SharedPreferences object for the same name, so separate MyScreenPreference objects read
	 * and write the same data.
	 */
	public MyScreenPreference(Context context){
		preferences	=	context.getSharedPreferences("com.brilavik.preference.MyScreen", Context.MODE_PRIVATE);
	}
	
	/**
	 * The only way to tell a missing key from one that holds the fallback value: getInt on a
	 * missing key and on a stored -1 both return -1, but exist returns false only for the missing
	 * one.
	 */
	public boolean exist (String item){
		if(preferences != null)
			return preferences.contains(item);
		return false;
	}
	
	/**
	 * A missing key and a stored false both come back as false; use exist when the difference
	 * matters.
	 */
	public boolean getBoolean (String item){
		if(preferences != null)
			return preferences.getBoolean(item,false);
		return false;
	}
	
	/**
	 * The caller's def is returned when the key is absent from the file, and also on the null
	 * branch.
	 */
	public boolean getBoolean (String item, boolean def){
		if(preferences != null)
			return preferences.getBoolean(item,def);
		return def;
	}
	
	/**
	 * An absent key reads as the empty string, the same as a stored "".
	 */
	public String getString (String item){
		if(preferences != null)
			return preferences.getString(item,"");
		return "";
	}
	
	/**
	 * When the file is open, def is returned for an absent key; the null branch does not use def
	 * and returns the empty string.
	 */
	public String getString (String item, String def){
		if(preferences != null)
			return preferences.getString(item,def);
		return "";
	}
	
	/**
	 * SharedPreferences throws ClassCastException when a key holds another type, so a key written
	 * with setLong or setString must not be read here; -1 stands for an absent key, so stored -1
	 * and absent look the same.
	 */
	public int getInt (String item){
		if(preferences != null)
			return preferences.getInt(item,-1);
		return -1;
	}
	
	public int getInt (String item, int def){
		if(preferences != null)
			return preferences.getInt(item,def);
		return def;
	}
	
	/**
	 * The int -1 is widened to -1.0f; this is the only float getter, so a caller wanting another
	 * fallback must call exist first.
	 */
	public float getFloat (String item){
		if(preferences != null)
			return preferences.getFloat(item,-1);
		return -1;
	}
	
	/**
	 * The fallback is -1L; a key written with setInt cannot be read here, since the stored type
	 * must match the getter.
	 */
	public long getLong (String item){
		if(preferences != null)
			return preferences.getLong(item,-1);
		return -1;
	}
	
	/**
	 * Returns def for an absent key; the stored value is used as is otherwise, with no range
	 * check.
	 */
	public long getLong (String item, long def){
		if(preferences != null)
			return preferences.getLong(item,def);
		return def;
	}
	
	/**
	 * Wipes every key in the file at once, covering all the key constants below, so afterwards
	 * every getter returns its fallback and exist returns false for all of them.
	 */
	public void setRemoveAllPreference()  {
		if(preferences != null){
			SharedPreferences.Editor prefEditor =	preferences.edit();
			if(prefEditor != null){
				prefEditor.clear();
				prefEditor.commit();
			}
		}
	}
	
	/**
	 * After the commit, exist returns false for the item and each getter gives its fallback for
	 * it.
	 */
	public void setRemoveItem (String item)  {
		if(preferences != null){
			SharedPreferences.Editor prefEditor =	preferences.edit();
			if(prefEditor != null){
				prefEditor.remove(item);
				prefEditor.commit();
			}
		}
	}
	
	/**
	 * commit writes to disk on the calling thread before returning; its boolean result is not
	 * passed back, so the caller cannot see whether the write succeeded.
	 */
	public void setBoolean (String item, boolean value)  {
		if(preferences != null){
			SharedPreferences.Editor prefEditor =	preferences.edit();
			if(prefEditor != null){
				prefEditor.putBoolean(item,value);
				prefEditor.commit();
			}
		}
	}
	
	/**
	 * Per SharedPreferences, putting a null String works like remove, so setString(key, null)
	 * leaves the key absent and getString then returns "" or def.
	 */
	public void setString (String item, String value)  {
		
		if(preferences != null){
			SharedPreferences.Editor prefEditor =	preferences.edit();
			if(prefEditor != null){
				prefEditor.putString(item,value);
				prefEditor.commit();
			}
		}
	}
	
	/**
	 * One editor and one commit per call; writing several ints in a row gives several separate
	 * disk writes rather than one.
	 */
	public void setInt (String item, int value) {
		
		if(preferences != null){
			SharedPreferences.Editor prefEditor =	preferences.edit();
			if(prefEditor != null){
				prefEditor.putInt(item,value);
				prefEditor.commit();
			}
		}
		
		
	}
	
	/**
	 * Stored as a float, so the key must be read back only with getFloat.
	 */
	public void setFloat (String item, float value)  {
		
		if(preferences != null){
			SharedPreferences.Editor prefEditor =	preferences.edit();
			if(prefEditor != null){
				prefEditor.putFloat(item,value);
				prefEditor.commit();
			}
		}
		
	}
	
	/**
	 * Stored as a long; reading the same key with getInt would throw ClassCastException, so
	 * readers must use getLong.
	 */
	public void setLong (String item, long value)  {
		
		if(preferences != null){
			SharedPreferences.Editor prefEditor =	preferences.edit();
			if(prefEditor != null){
				prefEditor.putLong(item,value);
				prefEditor.commit();
			}
		}
		
	}
	
	/**
	 * The string values, not the field names, are what end up in the file; changing a value leaves
	 * data saved under the old string unreachable. KEY_APP_PACKAGE_LAST is stored as
	 * "key_app_package_last", keeping the "key_" prefix that its neighbours lack.
	 */
	public final String KEY_PACKAGE_CATEGORY					= "package_category";
	public final String KEY_HOME_WALLPAPER						= "home_wallpaper";
	public final String KEY_CLOCK_SIZE							= "clock_size";
	public final String KEY_CLOCK_POSITION						= "clock_position";
	public final String KEY_CLOCK_USE							= "clock_use";
	public final String KEY_APP_PACKAGE_LAST					= "key_app_package_last";
	
	/**
	 * The value type for these keys is fixed by whichever setter callers use; this class does not
	 * record it, so each must be read with the matching getter.
	 */
	public final String KEY_LAST_UPDATE_TIME_DISPATCH_FEMALE	= "last_update_time_dispatch_female";
	public final String KEY_LAST_UPDATE_TIME_DISPATCH_MALE		= "last_update_time_dispatch_male";
	public final String KEY_LAST_UPDATE_TIME_MY_STAR			= "last_update_time_my_star";
	public final String KEY_LAST_UPDATE_TIME_STAR_LIST			= "last_update_time_star_list";
	public final String KEY_LAST_UPDATE_TIME_YPOLL				= "last_update_time_ypoll";
	public final String KEY_LAST_UPDATE_TIME_CINE_BOXOFFICE		= "last_update_time_cine_boxoffice";
	public final String KEY_LAST_UPDATE_TIME_CINE_MOVIES		= "last_update_time_cine_movies";
	public final String KEY_LAST_UPDATE_TIME_TODAY_APP			= "last_update_time_today_app";
	public final String KEY_LAST_UPDATE_TIME_RECOMMEND_APP		= "last_update_time_recommend_app";
	
	/**
	 * The girl group key is stored as "full_ad_appear_girl_block", without the "group" that its
	 * field name carries.
	 */
	public final String KEY_FULL_AD_APPEAR_CINE_BLOCK			= "full_ad_appear_cine_block";
	public final String KEY_FULL_AD_APPEAR_IDOL_BLOCK			= "full_ad_appear_idol_block";
	public final String KEY_FULL_AD_APPEAR_GIRLGROUP_BLOCK		= "full_ad_appear_girl_block";
	public final String KEY_FULL_AD_APPEAR_YPOLL_BLOCK			= "full_ad_appear_ypoll_block";
	public final String KEY_FULL_AD_APPEAR_MYSTAR_BLOCK			= "full_ad_appear_mystar_block";
	
	/**
	 * Eleven keys per kind, each with the "last_lockscreen_girl_" prefix; the matching "next_" set
	 * below uses the same eleven suffixes, so code that copies one set to the other must move
	 * every suffix to keep them in step.
	 */
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_GROUP_ID	= "last_lockscreen_girl_group_id";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_IMAGE_URL	= "last_lockscreen_girl_image_url";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_LINK_URL	= "last_lockscreen_girl_link_url";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_LINK_TYPE	= "last_lockscreen_girl_link_type";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_ID		= "last_lockscreen_girl_id";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_PREVIEW_URL	= "last_lockscreen_girl_preview_url";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_IS_AC_MOV	= "last_lockscreen_girl_is_ac_mov";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_IS_AC		= "last_lockscreen_girl_is_ac";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_IS_AD		= "last_lockscreen_girl_is_ad";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_AD_IMG_API= "last_lockscreen_girl_ad_img_api";
	public final String KEY_LAST_LOCKSCREEN_GIRLGROUP_AD_CLICK_API= "last_lockscreen_girl_ad_click_api";
	
	/**
	 * Mirrors the "last_" girl set suffix for suffix; only the "next_" prefix of each stored
	 * string differs.
	 */
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_GROUP_ID	= "next_lockscreen_girl_group_id";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_IMAGE_URL	= "next_lockscreen_girl_image_url";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_LINK_URL	= "next_lockscreen_girl_link_url";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_LINK_TYPE	= "next_lockscreen_girl_link_type";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_ID		= "next_lockscreen_girl_id";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_PREVIEW_URL	= "next_lockscreen_girl_preview_url";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_IS_AC_MOV	= "next_lockscreen_girl_is_ac_mov";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_IS_AC		= "next_lockscreen_girl_is_ac";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_IS_AD		= "next_lockscreen_girl_is_ad";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_AD_IMG_API= "next_lockscreen_girl_ad_img_api";
	public final String KEY_NEXT_LOCKSCREEN_GIRLGROUP_AD_CLICK_API= "next_lockscreen_girl_ad_click_api";
	
	/**
	 * The idol sets follow the same eleven-suffix layout as the girl group sets, with "idol" in
	 * place of "girl".
	 */
	public final String KEY_LAST_LOCKSCREEN_IDOL_GROUP_ID	= "last_lockscreen_idol_group_id";
	public final String KEY_LAST_LOCKSCREEN_IDOL_IMAGE_URL	= "last_lockscreen_idol_image_url";
	public final String KEY_LAST_LOCKSCREEN_IDOL_LINK_URL	= "last_lockscreen_idol_link_url";
	public final String KEY_LAST_LOCKSCREEN_IDOL_LINK_TYPE	= "last_lockscreen_idol_link_type";
	public final String KEY_LAST_LOCKSCREEN_IDOL_ID			= "last_lockscreen_idol_id";
	public final String KEY_LAST_LOCKSCREEN_IDOL_PREVIEW_URL= "last_lockscreen_idol_preview_url";
	public final String KEY_LAST_LOCKSCREEN_IDOL_IS_AC_MOV	= "last_lockscreen_idol_is_ac_mov";
	public final String KEY_LAST_LOCKSCREEN_IDOL_IS_AC		= "last_lockscreen_idol_is_ac";
	public final String KEY_LAST_LOCKSCREEN_IDOL_IS_AD		= "last_lockscreen_idol_is_ad";
	public final String KEY_LAST_LOCKSCREEN_IDOL_AD_IMG_API= "last_lockscreen_idol_ad_img_api";
	public final String KEY_LAST_LOCKSCREEN_IDOL_AD_CLICK_API= "last_lockscreen_idol_ad_click_api";
	
	public final String KEY_NEXT_LOCKSCREEN_IDOL_GROUP_ID	= "next_lockscreen_idol_group_id";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_IMAGE_URL	= "next_lockscreen_idol_image_url";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_LINK_URL	= "next_lockscreen_idol_link_url";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_LINK_TYPE	= "next_lockscreen_idol_link_type";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_ID			= "next_lockscreen_idol_id";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_PREVIEW_URL= "next_lockscreen_idol_preview_url";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_IS_AC_MOV	= "next_lockscreen_idol_is_ac_mov";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_IS_AC		= "next_lockscreen_idol_is_ac";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_IS_AD		= "next_lockscreen_idol_is_ad";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_AD_IMG_API= "next_lockscreen_idol_ad_img_api";
	public final String KEY_NEXT_LOCKSCREEN_IDOL_AD_CLICK_API= "next_lockscreen_idol_ad_click_api";
	
	/**
	 * The mystar sets repeat the same eleven suffixes once more, under "last_lockscreen_mystar_"
	 * and "next_lockscreen_mystar_".
	 */
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_GROUP_ID	= "last_lockscreen_mystar_group_id";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_IMAGE_URL	= "last_lockscreen_mystar_image_url";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_LINK_URL	= "last_lockscreen_mystar_link_url";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_LINK_TYPE	= "last_lockscreen_mystar_link_type";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_ID		= "last_lockscreen_mystar_id";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_PREVIEW_URL= "last_lockscreen_mystar_preview_url";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_IS_AC_MOV	= "last_lockscreen_mystar_is_ac_mov";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_IS_AC		= "last_lockscreen_mystar_is_ac";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_IS_AD		= "last_lockscreen_mystar_is_ad";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_AD_IMG_API= "last_lockscreen_mystar_ad_img_api";
	public final String KEY_LAST_LOCKSCREEN_MYSTAR_AD_CLICK_API= "last_lockscreen_mystar_ad_click_api";
	
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_GROUP_ID	= "next_lockscreen_mystar_group_id";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_IMAGE_URL	= "next_lockscreen_mystar_image_url";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_LINK_URL	= "next_lockscreen_mystar_link_url";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_LINK_TYPE	= "next_lockscreen_mystar_link_type";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_ID		= "next_lockscreen_mystar_id";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_PREVIEW_URL= "next_lockscreen_mystar_preview_url";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_IS_AC_MOV	= "next_lockscreen_mystar_is_ac_mov";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_IS_AC		= "next_lockscreen_mystar_is_ac";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_IS_AD		= "next_lockscreen_mystar_is_ad";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_AD_IMG_API= "next_lockscreen_mystar_ad_img_api";
	public final String KEY_NEXT_LOCKSCREEN_MYSTAR_AD_CLICK_API= "next_lockscreen_mystar_ad_click_api";
	
	/**
	 * The same eleven suffixes again; here the preview URL key is declared before the link keys,
	 * which changes only declaration order, not the stored names.
	 */
	public final String KEY_LAST_LOCKSCREEN_CINE_GROUP_ID	= "last_lockscreen_cine_group_id";
	public final String KEY_LAST_LOCKSCREEN_CINE_IMAGE_URL	= "last_lockscreen_cine_image_url";
	public final String KEY_LAST_LOCKSCREEN_CINE_PREVIEW_URL= "last_lockscreen_cine_preview_url";
	public final String KEY_LAST_LOCKSCREEN_CINE_LINK_URL	= "last_lockscreen_cine_link_url";
	public final String KEY_LAST_LOCKSCREEN_CINE_LINK_TYPE	= "last_lockscreen_cine_link_type";
	public final String KEY_LAST_LOCKSCREEN_CINE_ID			= "last_lockscreen_cine_id";
	public final String KEY_LAST_LOCKSCREEN_CINE_IS_AC_MOV	= "last_lockscreen_cine_is_ac_mov";
	public final String KEY_LAST_LOCKSCREEN_CINE_IS_AC		= "last_lockscreen_cine_is_ac";
	public final String KEY_LAST_LOCKSCREEN_CINE_IS_AD		= "last_lockscreen_cine_is_ad";
	public final String KEY_LAST_LOCKSCREEN_CINE_AD_IMG_API= "last_lockscreen_cine_ad_img_api";
	public final String KEY_LAST_LOCKSCREEN_CINE_AD_CLICK_API= "last_lockscreen_cine_ad_click_api";
	
	/**
	 * Suffix for suffix the same as the "last_" cine set above, so both sets can be walked
	 * together.
	 */
	public final String KEY_NEXT_LOCKSCREEN_CINE_GROUP_ID	= "next_lockscreen_cine_group_id";
	public final String KEY_NEXT_LOCKSCREEN_CINE_IMAGE_URL	= "next_lockscreen_cine_image_url";
	public final String KEY_NEXT_LOCKSCREEN_CINE_PREVIEW_URL= "next_lockscreen_cine_preview_url";
	public final String KEY_NEXT_LOCKSCREEN_CINE_LINK_URL	= "next_lockscreen_cine_link_url";
	public final String KEY_NEXT_LOCKSCREEN_CINE_LINK_TYPE	= "next_lockscreen_cine_link_type";
	public final String KEY_NEXT_LOCKSCREEN_CINE_ID			= "next_lockscreen_cine_id";
	public final String KEY_NEXT_LOCKSCREEN_CINE_IS_AC_MOV	= "next_lockscreen_cine_is_ac_mov";
	public final String KEY_NEXT_LOCKSCREEN_CINE_IS_AC		= "next_lockscreen_cine_is_ac";
	public final String KEY_NEXT_LOCKSCREEN_CINE_IS_AD		= "next_lockscreen_cine_is_ad";
	public final String KEY_NEXT_LOCKSCREEN_CINE_AD_IMG_API= "next_lockscreen_cine_ad_img_api";
	public final String KEY_NEXT_LOCKSCREEN_CINE_AD_CLICK_API= "next_lockscreen_cine_ad_click_api";
	
	/**
	 * A single ypoll key that belongs to neither the "last_" nor the "next_" ypoll set, so
	 * clearing or copying those sets leaves it alone.
	 */
	public final String KEY_LOCKSCREEN_BG_YPOLL	= "lockscreen_bg_ypoll";
	
	/**
	 * The ypoll sets hold sixteen keys each: the eleven shared suffixes plus group name, title,
	 * issue title and two answer titles.
	 */
	public final String KEY_LAST_LOCKSCREEN_YPOLL_GROUP_ID	= "last_lockscreen_ypoll_group_id";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_IMAGE_URL	= "last_lockscreen_ypoll_image_url";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_PREVIEW_URL= "last_lockscreen_ypoll_preview_url";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_LINK_URL	= "last_lockscreen_ypoll_link_url";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_LINK_TYPE	= "last_lockscreen_ypoll_link_type";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_ID			= "last_lockscreen_ypoll_id";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_GROUP_NAME	= "last_lockscreen_ypoll_group_name";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_TITLE		= "last_lockscreen_ypoll_title";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_ISSUE_TITLE= "last_lockscreen_ypoll_issue_title";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_ANS1_TITLE= "last_lockscreen_ypoll_ans1_title";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_ANS2_TITLE= "last_lockscreen_ypoll_ans2_title";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_IS_AC_MOV	= "last_lockscreen_ypoll_is_ac_mov";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_IS_AC		= "last_lockscreen_ypoll_is_ac";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_IS_AD		= "last_lockscreen_ypoll_is_ad";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_AD_IMG_API= "last_lockscreen_ypoll_ad_img_api";
	public final String KEY_LAST_LOCKSCREEN_YPOLL_AD_CLICK_API= "last_lockscreen_ypoll_ad_click_api";
	
	
	/**
	 * Each "next_" ypoll string matches its "last_" counterpart except for the prefix.
	 */
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_ID	= "next_lockscreen_ypoll_group_id";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_IMAGE_URL	= "next_lockscreen_ypoll_image_url";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_PREVIEW_URL= "next_lockscreen_ypoll_preview_url";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_LINK_URL	= "next_lockscreen_ypoll_link_url";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_LINK_TYPE	= "next_lockscreen_ypoll_link_type";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_ID			= "next_lockscreen_ypoll_id";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_NAME	= "next_lockscreen_ypoll_group_name";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_TITLE		= "next_lockscreen_ypoll_title";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_ISSUE_TITLE= "next_lockscreen_ypoll_issue_title";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_ANS1_TITLE= "next_lockscreen_ypoll_ans1_title";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_ANS2_TITLE= "next_lockscreen_ypoll_ans2_title";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC_MOV	= "next_lockscreen_ypoll_is_ac_mov";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC		= "next_lockscreen_ypoll_is_ac";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_IS_AD		= "next_lockscreen_ypoll_is_ad";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_AD_IMG_API= "next_lockscreen_ypoll_ad_img_api";
	public final String KEY_NEXT_LOCKSCREEN_YPOLL_AD_CLICK_API= "next_lockscreen_ypoll_ad_click_api";
	
	/**
	 * The keys from here down are standalone and are not paired into "last_" and "next_" sets.
	 */
	public final String KEY_WEB_LINK_URL						= "web_link_url";
	

	/**
	 * The date and on/off keys carry no type of their own; the setter used to write them fixes
	 * which getter may read them back.
	 */
	public final String KEY_LAST_APP_SYNC_DATE				= "last_app_sync_date";
	public final String KEY_AUTO_APP_SYNC_ONOFF			= "auto_app_sync_onoff";
	public final String KEY_LOCKER_OFF					= "locker_off";
	public final String KEY_NEED_UPDATE_MY_APP			= "need_update_my_app";
	public final String KEY_BOXOFFICE_URL				= "boxoffice_url";

	/**
	 * Stored like any other key; this class does not check that the value is positive.
	 */
	public final String KEY_MAX_TEXTURE_SIZE			= "max_texture_size";

	public final String KEY_APPLIST_TIMESTAMP			= "applist_timestamp";
	public final String KEY_SCREEN_STATUS				= "screen_status";
	/**
	 * The token and the noti keys are separate entries, so each one has to be written and removed
	 * on its own.
	 */
	public final String KEY_GCM_TOKEN					= "gcm_token";					
	public final String KEY_NOTI_PNSID					= "noti_pnsid";					
	public final String KEY_NOTI_TYPE					= "noti_type";					
	public final String KEY_NOTI_LINK_URL				= "noti_link_url";					

	/**
	 * Read with getBoolean(item), an absent first_start key gives false, the same result as a
	 * stored false.
	 */
	public final String KEY_FIRST_START					= "first_start";
	public final String KEY_DO_UNLOCK	= "do_unlock";
	public final String KEY_MYSTAR_FROM_SETTING	= "mystar_from_setting";
	
	public final String KEY_LAST_LANGUAGE = "last_language";
	
	public final String KEY_FIRST_STARTTIME = "first_starttime";
	
	/**
	 * Three name slots and three id slots, first to third; each is its own key, so filling one
	 * slot leaves the other two as they were.
	 */
	public final String KEY_MYSTAR_FIRST_NAME	= "key_mystar_first_name";
	public final String KEY_MYSTAR_SECOND_NAME	= "key_mystar_second_name";
	public final String KEY_MYSTAR_THIRD_NAME	= "key_mystar_third_name";
	public final String KEY_MYSTAR_FIRST_ID		= "key_mystar_first_id";
	public final String KEY_MYSTAR_SECOND_ID    = "key_mystar_second_id";
	public final String KEY_MYSTAR_THIRD_ID     = "key_mystar_third_id";
	
	/**
	 * The "cur" ids are stored apart from the three ids above, so writing one group does not
	 * change the other.
	 */
	public final String KEY_CUR_MYSTAR_FIRST_ID		= "key_cur_mystar_first_id";
	public final String KEY_CUR_MYSTAR_SECOND_ID    = "key_cur_mystar_second_id";
	public final String KEY_CUR_MYSTAR_THIRD_ID     = "key_cur_mystar_third_id";
	
	/**
	 * As a boolean key, an absent value reads as false unless the caller passes another default to
	 * getBoolean.
	 */
	public final String KEY_IS_OPEN_POPUP_EMPTY_MYSTAR     = "key_is_open_popup_empty_mystar";

	public final String KEY_SCREENWIDTH		= "screen_width";				// 기기에서 얻은 스크린 가로 길이
	public final String KEY_SCREENHEIGHT	= "screen_height";			// 기기에서 얻은 스크린 세로 길이
}
