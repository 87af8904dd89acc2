/*
 * Singleton helper for the lock-screen app. It holds device fields shared across the process,
 * stores and checks refresh timestamps in MyScreenPreference, routes link clicks to an in-app
 * page, the browser or the market, and saves and loads JPEG images in a per-category folder under
 * the app's files directory. Each preference-backed method builds its own MyScreenPreference, so a
 * value written by one method (update time, pending web link, unlock flag) is read back later by
 * its partner. The app category picks file names, ad ids and update keys; it comes from manifest
 * meta-data APP_CATEGORY, which a stored preference can override.
 */
package com.brilavik.myscreen.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.webkit.MimeTypeMap;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.R;
import com.brilavik.myscreen.WebActivity;
import com.brilavik.myscreen.network.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MZUtil {
	/**
	 * Tag passed to MyScreenLog for the file-check, bitmap and save messages below.
	 */
	final private String LOGTAG = "MZUtils";
	/**
	 * 자동업데이트 시간 설정 (초) - Lockscreen 데이타
	 */
	final private int LOCKSCREEN_DISPATCH_UPDATE_DURATION = 7200; // 배달사진은 2시간에 한번
	final private int LOCKSCREEN_YPOLL_UPDATE_DURATION = 3600; // 와이폴은 1시간에 한번
	/**
	 * All durations here and in the WIFI group are in seconds, because getCurrentTimeStampLong
	 * returns seconds. The check methods pick one value of each pair according to checkWifi.
	 */
	final private int LOCKSCREEN_CINE_BOXOFFICE_UPDATE_DURATION = 3600*1; // 영화 - 오늘의 박스오피스	
	final private int LOCKSCREEN_CINE_MOVIES_UPDATE_DURATION = 3600*1; // 영화 - 현재 상영작	
	final private int TODAY_APP_DURATION = 3600; //3600 - 1시간 - 오늘의 앱 새로 읽는 시간 간격
	final private int RECOMMEND_APP_DURATION = 3600; //3600 - 1시간 - 추천 앱 새로 읽는 시간 간격
	
	/**
	 * 자동업데이트 시간 설정 (초) - Lockscreen 데이타 - WIFI
	 */
	final private int LOCKSCREEN_DISPATCH_UPDATE_DURATION_WIFI = 3600; // WIFI - 배달사진은 1시간에 한번
	final private int LOCKSCREEN_YPOLL_UPDATE_DURATION_WIFI = 7200; // WIFI - 와이폴은 2시간에 한번
	final private int LOCKSCREEN_CINE_BOXOFFICE_UPDATE_DURATION_WIFI = 3600; // WIFI - 영화 - 오늘의 박스오피스	
	final private int LOCKSCREEN_CINE_MOVIES_UPDATE_DURATION_WIFI = 3600; // WIFI - 영화 - 현재 상영작	
	final private int TODAY_APP_DURATION_WIFI = 1800; // WIFI - 30분 - 오늘의 앱 새로 읽는 시간 간격
	final private int RECOMMEND_APP_DURATION_WIFI = 1800; // WIFI - 30분 - 추천 앱 새로 읽는 시간 간격
	
	/**
	 * 자동업데이트 마이스타 Stringlist 시간 설정 (초)
	 */
	final private int STARLIST_RELOAD_TIME = 3600; // 1시간	
	
	// Image file name
	final private String STARGIRL_LAST_IMAGE = "stargirl_last_image";
	/**
	 * Base names without extension; getFilenameJpeg appends ".jpeg" and getPath supplies the
	 * folder. The last/next/background names are the ones deleteImageFiles keeps.
	 */
	final private String STARGIRL_NEXT_IMAGE = "stargirl_next_image";
	final private String STARBOY_LAST_IMAGE = "starboy_last_image";
	final private String STARBOY_NEXT_IMAGE = "starboy_next_image";
	final private String MYSTAR_LAST_IMAGE = "mystar_last_image";
	final private String MYSTAR_NEXT_IMAGE = "mystar_next_image";
	
	final private String MOVIE_LAST_IMAGE = "movie_last_image";
	final private String MOVIE_NEXT_IMAGE = "movie_next_image";
	final private String YPOLL_LAST_IMAGE = "ypoll_last_image";
	final private String YPOLL_NEXT_IMAGE = "ypoll_next_image";
	
	final private String STARGIRL_BACKGROUND_IMAGE = "stargirl_background_image";
	final private String STARBOY_BACKGROUND_IMAGE = "starboy_background_image";
	final private String MYSTAR_BACKGROUND_IMAGE = "mystar_background_image";
	final private String MOVIE_BACKGROUND_IMAGE = "movie_background_image";
	final private String TEMP_IMAGE = "temp_image";	
	
	final private String STARBOY_AD_IMAGE = "starboy_ad_image";
	final private String STARGIRL_AD_IMAGE = "stargirl_ad_image";
	final private String MYSTAR_AD_IMAGE = "mystar_ad_image";
	
	/**
	 * Lazily created by getInstance; many methods below call getInstance() themselves instead of
	 * using this, so they all share one object.
	 */
	private static MZUtil utilInstance = null;

	/**
	 * Synchronized so two threads calling first at the same time cannot create two instances.
	 */
	public static synchronized MZUtil getInstance() {
		if (utilInstance == null) {
			utilInstance = new MZUtil();
		}
		return utilInstance;
	}
	
	/**
	 * Process-wide static values that start as empty strings until initDeviceData fills them, and
	 * are read through the static getters below. They are not persisted, so a new process sees ""
	 * until initDeviceData runs again.
	 */
	private static String operator = "";
	private static String deviceid = "";	
	private static String model = "";
	private static String os_version = "";
	private static String firmware_version = "";
	private static String country = "";
	private static String manufacturer = "";
	private static String packageName = "";
	private static String packageVersion = "";
	private static String token = "";
	private static String languageCode = "";

	public static String getOperator() {
		return operator;
	}

	public static void setOperator(String operator) {
		MZUtil.operator = operator;
	}
	
	public static String getDeviceid() {
		return deviceid;
	}

	public static void setDeviceid(String deviceid) {
		MZUtil.deviceid = deviceid;
	}
	
	public static String getModel() {
		return model;
	}

	public static void setModel(String model) {
		MZUtil.model = model;
	}
	
	public static String getOs_version() {
		return os_version;
	}

	public static void setOs_version(String os_version) {
		MZUtil.os_version = os_version;
	}

	public static String getFirmware_version() {
		return firmware_version;
	}

	public static void setFirmware_version(String firmware_version) {
		MZUtil.firmware_version = firmware_version;
	}

	public static String getCountry() {
		return country;
	}

	public static void setCountry(String country) {
		MZUtil.country = country;
	}

	public static String getManufacturer() {
		return manufacturer;
	}

	public static void setManufacturer(String manufacturer) {
		MZUtil.manufacturer = manufacturer;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		MZUtil.packageName = packageName;
	}
	
	public static String getPackageVersion() {
		return packageVersion;
	}

	public static void setPackageVersion(String packageVersion) {
		MZUtil.packageVersion = packageVersion;
	}
	
	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		MZUtil.token = token;
	}
	
	public static String getLanguageCode() {
		return languageCode;
	}

	public static void setLanguageCode(String lang) {
		languageCode = lang;
	}
	
	/**
	 * Re-reads the two-letter language from the current configuration. This differs from
	 * initDeviceData, which falls back to "ko", and the value is not stored in languageCode.
	 */
	public String getReloadLanguageCode(Context context)
	{
		// Returned unchanged if reading the locale throws before assignment.
		String lang = "en";
		
		try
		{
			lang = context.getResources().getConfiguration().locale.getLanguage();	
			
			// Longer codes are cut to their first two letters, e.g. "fil" becomes "fi"; a code
			// shorter than two letters falls back to "en".
			if (lang.length() > 2)			
			{				
				lang = lang.substring(0, 2);			
			}			
			else if (lang.length() < 2)			
			{				
				lang = "en";		
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return lang;
	}
	
	/**
	 * Maps the manifest APP_CATEGORY only, ignoring any category stored in preferences, so getPath
	 * keeps one folder per installed build. An unknown category gives "", and a missing meta-data
	 * bundle makes getInt throw, which leaves the category at 0 ("girlgroup").
	 */
	public String getAppName(Context context) {
		int defaultAppPackage = 0;
		String appName = "";

		try {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null) {
				defaultAppPackage = ai.metaData.getInt("APP_CATEGORY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (defaultAppPackage) {
		case 0:
			appName = "girlgroup";
			break;
		case 1:
			appName = "idol";
			break;
		case 2:
			appName = "news";
			break;
		case 3:
			appName = "cine21";
			break;
		case 4:
			appName = "mystar";
			break;
		}

		return appName;
	}
	
	/**
	 * Same manifest lookup as getAppName, but returns the bracketed tag for mail subjects; an
	 * unmapped category returns "".
	 */
	public String getMailHeadAppName(Context context) {
		int defaultAppPackage = 0;
		String appName = "";

		try {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null) {
				defaultAppPackage = ai.metaData.getInt("APP_CATEGORY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (defaultAppPackage) {
		case 0:
			appName = "[MyScreenStarGirl]";
			break;
		case 1:
			appName = "[MyScreenStarBoy]";
			break;
		case 2:
			appName = "[MyScreenIssue]";
			break;
		case 3:
			appName = "[MyScreenMovie]";
			break;
		case 4:
			appName = "[MyScreenMyStar]";
			break;
		}

		return appName;
	}
	
	/**
	 * Unlike getAppName, this uses getPackageCategory, so a category the user picked and stored in
	 * preferences wins over the manifest value. A null context or an unmapped index gives "".
	 */
	public String getCategoryName(Context context) {
		
		String appName = "";
		if (context != null) {
			int categoryIndex = getPackageCategory(context);

			switch (categoryIndex) {
			case 0:
				appName = "girlgroup";
				break;
			case 1:
				appName = "idol";
				break;
			case 2:
				appName = "news";
				break;
			case 3:
				appName = "cine21";
				break;
			case 4:
				appName = "mystar";
				break;
			}
		}
		return appName;
	}

	public static String getStore() {
		String store = "";

		switch (1) {
		case 1:
			store = "google";
			break;
		case 2:
			store = "tstore";
			break;
		case 3:
			store = "olleh";
			break;
		case 4:
			store = "uplus";
			break;
		case 5:
			store = "samsung";
			break;
		case 6:
			store = "naver";
			break;
		default:
			store = "google";
			break;
		}

		return store;
	}
	
	/**
	 * Fills every static device field. Each value is read in its own try block, so one failure
	 * only leaves that field as "" (or the default language) and the others are still set.
	 */
	public void initDeviceData(Context context) throws Exception
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

    	String data = "";
    	
    	try
    	{
    		// Falls back to the settings ANDROID_ID when the telephony id is null; either value is
    		// then stored only as its MD5 hex.
    		data = telManager.getDeviceId();
    		if (data == null)
    		{
    			data = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    		}
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setDeviceid(getMD5Hash(data));
    	
    	try
    	{
    		// Prefers the network operator name and uses the SIM operator name only when that is
    		// null; the field is never left null.
    		data = telManager.getNetworkOperatorName();
    		if (data == null)
    		{
    			data = telManager.getSimOperatorName();
    			if (data == null) data = "";
    		}
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setOperator(data);
    	
    	try
    	{
    		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    		data = pi.versionName;
    	} 
    	catch (PackageManager.NameNotFoundException e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setPackageVersion(data);
    	
    	try
    	{
        	// The country ISO code is upper-cased, e.g. "kr" becomes "KR"; a null value throws
        	// inside the try and stores "".
        	data = telManager.getNetworkCountryIso().toUpperCase();
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setCountry(data);
    	
    	try
    	{
    		data = System.getProperty("os.version");
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setFirmware_version(data);
    	
    	try
    	{
    		data = Build.VERSION.RELEASE;
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setOs_version(data);
    	
    	try
    	{
        	data = Build.MODEL;
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setModel(data);
    	
    	try
    	{
    		data = Build.MANUFACTURER;
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setManufacturer(data);
    	
    	try
    	{
    		data = context.getPackageName();
    	}
    	catch (Exception e)
    	{
    		data = "";
    		e.printStackTrace();
    	}
    	setPackageName(data);
    	
    	// Default language for this field is "ko", kept when the locale read throws;
    	// getReloadLanguageCode uses "en" instead.
    	data = "ko";
    	try
    	{
    		data = context.getResources().getConfiguration().locale.getLanguage();	
    		// Keeps two-letter codes, truncates longer ones and replaces shorter ones with "ko".
    		if (data.length() > 2)
    		{
    			data = data.substring(0, 2);
    		}
    		else if (data.length() < 2)
    		{
    			data = "ko";
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	setLanguageCode(data);
	}
	
	/**
	 * Records the first start in seconds; checkAppListVisible measures elapsed time from this
	 * value.
	 */
	public void setFirstStartTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("first_starttime", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	/**
	 * True only when the first-start flag has been cleared and more than one second has passed
	 * since setFirstStartTime. If the time was never stored, the default of 1 makes reltime
	 * roughly the whole epoch, so only the flag decides.
	 */
	public boolean checkAppListVisible(Context context)
	{
		boolean appListVisible = false;
		
		MyScreenPreference preference = new MyScreenPreference(context);
		long first_starttime = preference.getLong("first_starttime", 1L);
		long reltime = (MZUtil.getInstance().getCurrentTimeStampLong() - first_starttime);
		
		boolean isFirst = MZUtil.getInstance().getFirstStart(context);
		
		if (!isFirst && 1L < reltime )
		{
			appListVisible = true;
		}
		
		return appListVisible;
	}
	
	/**
	 * Stores the active category; getPackageCategory returns it in place of the manifest value
	 * from then on.
	 */
	public void setPackageCategory(Context context, int packageIndex)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setInt("package_category", packageIndex);
		
		// Category 4 is not remembered as the last package, so key_app_package_last keeps the last
		// non-4 choice.
		if (packageIndex != 4)
		{
			MyScreenLog.h("Package_Change : 마지막 : " + packageIndex); 
			preference.setInt("key_app_package_last", packageIndex);
		}
	}
	
	/**
	 * Returns the stored package_category if one was set, otherwise the manifest APP_CATEGORY,
	 * otherwise 0. For example, manifest 3 with nothing stored gives 3; after
	 * setPackageCategory(context, 4) it gives 4.
	 */
	public int getPackageCategory(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		
		int i = 0;
		try {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null) {
				i = ai.metaData.getInt("APP_CATEGORY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int app_package = preference.getInt("package_category", i);
		MyScreenLog.h("getPackageCategory : " + app_package);
		
		return app_package;
	}	
	
	public void setHomeWallpaper(Context context, int wallpaperIndex)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setInt("home_wallpaper", wallpaperIndex);
	}
	
	/**
	 * The default wallpaper index is 1 for manifest categories 0, 1 and 4 and 0 for the others; a
	 * value stored by setHomeWallpaper overrides it.
	 */
	public int getHomeWallpaper(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		int i = 0;
		try {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null) {
				int defaultAppPackage = ai.metaData.getInt("APP_CATEGORY");

				if (defaultAppPackage == 0 || defaultAppPackage == 1
						|| defaultAppPackage == 4) {
					i = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return preference.getInt("home_wallpaper", i);
	}	
	
	// int value of DP to PX
	public static int dpToPx(Resources res, int dp) {
		// applyDimension multiplies by the display density and the cast truncates, e.g. 10 dp at
		// density 1.5 gives 15 px and 7 dp gives 10 px (10.5 truncated).
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());
		return px;
	}

	// float value of DP to PX
	public static int dpToPx(Resources res, float dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());
		return px;
	}
	
	// Build Image Loader to Cache
	public void initImageCache(Context context) throws Exception
	{
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Disc cache files older than 60*60*24*7 = 604800 seconds (seven days) are treated as
		// expired.
		DiscCacheAware discCache = new LimitedAgeDiscCache(cacheDir, 60 * 60 * 24 * 7);
		
		final int connTimeout = 15 * 1000;
	    final int readTimeout = 20 * 1000;
	    final int threadPoolSize = 20;
		// Memory cache limit is 2 MB; when full, the frequency-limited cache drops the least used
		// bitmaps first.
		final int sizeLimit = 2 * 1024 * 1024;
	    
	    // LIFO processing loads the most recently requested images first; file names in the disc
	    // cache are MD5 hashes of the URL.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	            .threadPriority(Thread.NORM_PRIORITY - 2)
	            .denyCacheImageMultipleSizesInMemory()
	            .discCacheFileNameGenerator(new Md5FileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .discCache(discCache)	           
	            .imageDownloader(new BaseImageDownloader(context, connTimeout, readTimeout))  
	            .threadPoolSize(threadPoolSize)
	            .memoryCache(new UsingFreqLimitedMemoryCache(sizeLimit))
	            .build();
	    
	    ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Dialog errors, such as showing with a finishing activity, are caught and only printed, so
	 * callers get no feedback on failure.
	 */
	public void showDialogMessage(Context context, String title, String message, String cancelTitle, String okTitle, DialogInterface.OnClickListener onclickCancel, DialogInterface.OnClickListener onclickOK)
	{
		try
		{
			MZDialog dialogBuilder = new MZDialog(context, onclickCancel, onclickOK);
			dialogBuilder.init(title, message, okTitle, cancelTitle);
			dialogBuilder.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showDialogOfRequestMyStar(Context context, String title, String message, String cancelTitle, String okTitle, DialogInterface.OnClickListener onclickCancel, DialogInterface.OnClickListener onclickOK)
	{		
		try
		{
			MZDialog dialogBuilder = new MZDialog(context, onclickCancel, onclickOK);			
			dialogBuilder.initOfRequestMyStar(title, message, okTitle, cancelTitle);
			dialogBuilder.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	// Go to the google play market
	public void startGooglePlayMarket(Activity activity, String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		String url = "market://details?id=" + packageName;
		MyScreenLog.h("startGooglePlayMarket : " + url);
		
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}
	
	private boolean tstoreExist(Activity activity)
	{
		boolean isTstoreExist = false;
		
    	final PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		
		int nSize = packages.size();
		
		for (int i = 0; i < nSize; i++)
		{
			ApplicationInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
			{
				isTstoreExist = true;
				break;
			}
		}
		
		return isTstoreExist;
	}

	// 서버에 추가 요청한 마지막 Update 된 시간을 저장 
	public void setDispatchUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		
		if (getPackageCategory(context) == 1)
		{
			preference.setLong("last_update_time_dispatch_male", MZUtil.getInstance().getCurrentTimeStampLong());
		}
		else if (getPackageCategory(context) == 0)
		{
			preference.setLong("last_update_time_dispatch_female", MZUtil.getInstance().getCurrentTimeStampLong());
		}
		else
		{
			preference.setLong("last_update_time_my_star", MZUtil.getInstance().getCurrentTimeStampLong());
		}
	}
	
	/**
	 * True if either the WiFi or mobile network is connected. Any exception, including a null
	 * NetworkInfo on devices without that network type, leaves the result false.
	 */
	public boolean checkNetwork(Context context)
	{
		boolean isNetworkConnected = false;
		
		try
		{
			ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
			NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);    
			NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);		
			if (wifi.isConnected() || mobile.isConnected())
			{
				isNetworkConnected = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isNetworkConnected;
	}	
	
	/**
	 * Decides which duration of each pair the update checks use; a failed lookup counts as no
	 * WiFi.
	 */
	public boolean checkWifi(Context context)
	{
		boolean isWifiConnected = false;
		
		try
		{
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			isWifiConnected = info.isConnected();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isWifiConnected;
	}
	
	// true 이면 업데이트 할 시간
	private boolean checkDispatchUpdate(Context context, boolean isFemale)
	{
		long result = 0;
		int updateDuration = 7200;
		
		if (checkWifi(context)) {
			updateDuration = LOCKSCREEN_DISPATCH_UPDATE_DURATION_WIFI;
		} else {
			updateDuration = LOCKSCREEN_DISPATCH_UPDATE_DURATION;
		}
		
		MyScreenPreference preference = new MyScreenPreference(context);
		
		if (isFemale)
		{
			// A missing key reads as 0, so the first check after install is always due.
			long lastUpdateDate = preference.getLong("last_update_time_dispatch_female", 0l);
			result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;	
		}
		else
		{
			long lastUpdateDate = preference.getLong("last_update_time_dispatch_male", 0l);
			result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;	
		}		
		
		// The absolute value makes a clock set backwards also count as elapsed time, so a stored
		// time in the future still triggers an update once the gap exceeds the duration.
		result = Math.abs(result);
		return result > updateDuration;
	}	
	
	// true 이면 업데이트 할 시간
	public boolean checkDispatchMaleUpdate(Context context)
	{		
		return checkDispatchUpdate(context, false);
	}
	
	// true 이면 업데이트 할 시간
	public boolean checkDispatchFemaleUpdate(Context context)
	{
		return checkDispatchUpdate(context, true);
	}
	
	//////////////////////////////////////////////////////////////////////
	public void setMyStarUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("last_update_time_my_star", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	// true 이면 업데이트 할 시간
	public boolean checkMyStarUpdate(Context context)
	{
		int updateDuration = 3600;
		MyScreenPreference preference = new MyScreenPreference(context);
		
		if (checkWifi(context)) {
			updateDuration = LOCKSCREEN_YPOLL_UPDATE_DURATION_WIFI;
		} else {
			updateDuration = LOCKSCREEN_YPOLL_UPDATE_DURATION;
		}
		
		long lastUpdateDate = preference.getLong("last_update_time_my_star", 0l);
		long result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;
		result = Math.abs(result);
		
		return result > updateDuration;
	}
	// End
	
	//////////////////////////////////////////////////////////////////////
	public void setStarListUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("last_update_time_star_list", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	// true 이면 업데이트 할 시간
	public boolean checkStarListUpdate(Context context)
	{
		final int updateDuration = STARLIST_RELOAD_TIME;
		MyScreenPreference preference = new MyScreenPreference(context);
		
		long lastUpdateDate = preference.getLong("last_update_time_star_list", 0l);
		long result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;
		result = Math.abs(result);
		
		return result > updateDuration;
	}
	// End
	
	//////////////////////////////////////////////////////////////////////
	public void setYpollUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("last_update_time_ypoll", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	// true 이면 업데이트 할 시간
	public boolean checkYpollUpdate(Context context)
	{
		int updateDuration = 3600;
		
		if (checkWifi(context)) {
			updateDuration = LOCKSCREEN_YPOLL_UPDATE_DURATION_WIFI;
		} else {
			updateDuration = LOCKSCREEN_YPOLL_UPDATE_DURATION;
		}
		
		MyScreenPreference preference = new MyScreenPreference(context);
		
		long lastUpdateDate = preference.getLong("last_update_time_ypoll", 0l);
		long result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;
		result = Math.abs(result);
		
		return result > updateDuration;
	}
	// End
	
	//////////////////////////////////////////////////////////////////////
	// 영화 - 오늘의 박스오피스	
	public void setCineBoxofficeUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("last_update_time_cine_boxoffice", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	// true 이면 업데이트 할 시간
	public boolean checkCineBoxofficeUpdate(Context context)
	{
		int updateDuration = 3600;
		
		if (checkWifi(context)) {
			updateDuration = LOCKSCREEN_CINE_BOXOFFICE_UPDATE_DURATION_WIFI;
		} else {
			updateDuration = LOCKSCREEN_CINE_BOXOFFICE_UPDATE_DURATION;
		}		
		
		MyScreenPreference preference = new MyScreenPreference(context);
		
		long lastUpdateDate = preference.getLong("last_update_time_cine_boxoffice", 0l);
		long result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;
		result = Math.abs(result);
		
		return result > updateDuration;		
	}	
	
	//////////////////////////////////////////////////////////////////////
	// 영화 - 현재 상영작
	public void setCineMoviesUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("last_update_time_cine_movies", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	//true 이면 업데이트 할 시간
	public boolean checkCineMoviesUpdate(Context context)
	{
		int updateDuration = 3600;
		
		if (checkWifi(context)) {
			updateDuration = LOCKSCREEN_CINE_MOVIES_UPDATE_DURATION_WIFI;
		} else {
			updateDuration = LOCKSCREEN_CINE_MOVIES_UPDATE_DURATION;
		}		
		
		MyScreenPreference preference = new MyScreenPreference(context);
		
		long lastUpdateDate = preference.getLong("last_update_time_cine_movies", 0l);
		long result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;
		result = Math.abs(result);
		
		return result > updateDuration;		
	}	
	
	//////////////////////////////////////////////////////////////////////
	// 오늘의 앱
	public void setTodayAppLastUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("last_update_time_today_app", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	// Today App time check
	// true 이면 업데이트 할 시간		
	public boolean checkTodayApp(Context context)
	{
		int updateDuration = 3600;
		
		if (checkWifi(context)) {
			updateDuration = TODAY_APP_DURATION_WIFI;
		} else {
			updateDuration = TODAY_APP_DURATION;
		}
		
		MyScreenPreference preference = new MyScreenPreference(context);
		
		long lastUpdateDate = preference.getLong("last_update_time_today_app", 0l);		
		long result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;
		result = Math.abs(result);
		
		return result > updateDuration;
	}
	// END 
	
	//////////////////////////////////////////////////////////////////////
	// 추천 앱
	public void setRecommendAppLastUpdateTime(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setLong("last_update_time_recommend_app", MZUtil.getInstance().getCurrentTimeStampLong());
	}
	
	// Recommend App time check	
	//true 이면 업데이트 할 시간	
	public boolean checkRecommendApp(Context context)
	{
		int updateDuration = 3600;
		
		if (checkWifi(context)) {
			updateDuration = RECOMMEND_APP_DURATION_WIFI;
		} else {
			updateDuration = RECOMMEND_APP_DURATION;
		}
		
		MyScreenPreference preference = new MyScreenPreference(context);
		
		long lastUpdateDate = preference.getLong("last_update_time_recommend_app", 0l);		
		long result = MZUtil.getInstance().getCurrentTimeStampLong() - lastUpdateDate;	
		result = Math.abs(result);
		
		return result > updateDuration;
	}
	// END	
	
	public long getCurrentTimeStampLong() {
		// Whole seconds since the epoch; every stored update time and first-start time uses this
		// unit.
		return (System.currentTimeMillis() / 1000L);
	}
	
	public String getCurrentTimeStampString() {
		return Long.toString(System.currentTimeMillis() / 1000L);
	}

	/**
	 * Case-insensitive: "TRUE", "true" and "1" give true; null or any other text gives false.
	 */
	public boolean getBooleanFromString(String value)
	{
		return "true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value);
	}
	

	/**
	 * Group ids 100 through 199 inclusive count; 200 does not.
	 */
	public boolean isAc(int group_id)
	{
		if (group_id >= 100 && group_id < 200)
			return true;
		
		return false;
	}

	public boolean isAd(int group_id)
	{
		if (group_id == 500)
			return true;
		
		return false;
	}
	
	// Today APP에서 실행
	public void startAppOrMarketFromTodayApp(Context context, String packageName)
	{
		try
		{
			NetworkUtils networkUtils = new NetworkUtils(context);
			final PackageManager pm = context.getPackageManager();
			
			boolean isInstalled = checkInstall(pm, packageName);
			
			if (isInstalled) 
			{
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				// The log request is only reached if startActivity did not throw.
				context.startActivity(intent);
				//서버 로그 전송
				networkUtils.requestLogAppClickFromTodayAppToStartApp(packageName);
			}
			else
			{
				// Go to the Google play
				startGooglePlayMarket((Activity)context, packageName);
				//서버 로그 전송
				networkUtils.requestLogAppClickFromTodayAppToMarket(packageName);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 광고 배너에서 실행
	public void startAppOrMarketFromBanner(Context context, String packageName)
	{
		try
		{			
			NetworkUtils networkUtils = new NetworkUtils(context);
			final PackageManager pm = context.getPackageManager();
			
			boolean isInstalled = checkInstall(pm, packageName);
			
			if (isInstalled) 
			{
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
				//서버 로그 전송
				networkUtils.requestLogAppClickFromBannerToStartApp(packageName);
			}
			else
			{
				// Go to the Google play
				startGooglePlayMarket((Activity)context, packageName);
				//서버 로그 전송
				networkUtils.requestLogAppClickFromBannerToMarket(packageName);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 추천앱에서 실행 (구글 애널리틱스 이벤트 전송)
	public void startAppOrMarketFromRecommendApp(Context context, String packageName, String tracking_id, Application application)
	{
		try
		{
			NetworkUtils networkUtils = new NetworkUtils(context);
			final PackageManager pm = context.getPackageManager();
			
			boolean isInstalled = checkInstall(pm, packageName);
			
			if (isInstalled) 
			{
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
				//서버 로그 전송
				networkUtils.requestLogAppClickFromRecommendAppToStartApp(packageName);
			}
			else
			{
				// Go to the Google play
				startGooglePlayMarket((Activity)context, packageName);
				//서버 로그 전송
				networkUtils.requestLogAppClickFromRecommendAppToMarket(packageName);
			}

			getInstance().eventAnalyticsTracking("Click", "Recommend", "C_Recommend_App", application, tracking_id);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Launch-or-market without any server log; the lock-screen link handler uses this path.
	 */
	private void startAppOrMarket(Context context, String packageName)
	{
		try
		{
			final PackageManager pm = context.getPackageManager();
			
			boolean isInstalled = checkInstall(pm, packageName);
			
			if (isInstalled) 
			{
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
			}
			else
			{
				// Go to the Google play
				startGooglePlayMarket((Activity)context, packageName);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}	
	
	// check install
	private boolean checkInstall(final PackageManager pm, String packageName)
	{
		boolean isInstalled = false;
		
		final List<ApplicationInfo> packs = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (ApplicationInfo app : packs) 
		{
			if (packageName.equalsIgnoreCase(app.packageName)) 
			{
				isInstalled = true;
			}
		}
		
		return isInstalled;
	}	

	/* 배너 링크 타입에 따라 인링크, 마켓, 아웃링크로 이동 */
	public void startLinkFromBannerLinkType(Context context, int link_type, String link_url, String packagename, int id, String tracking_id, Application application)
	{
		if (link_type == 1)
		{
			// In link
			if (link_url.length() > 0)
			{
				// WebActivity is expected to read this URL back through getWebLinkUrl, which
				// clears it after reading.
				getInstance().setWebLinkUrl(context, link_url);
				Intent intent = new Intent(context, WebActivity.class);					
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				
				((Activity)context).overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
				
				try
				{
					NetworkUtils networkUtils = new NetworkUtils(context);
					networkUtils.requestLogAppClickFromBannerToInLink(Integer.toString(id));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (link_type == 3)
		{
			// Go to the Google Play
			if (packagename.length() > 0)
			{
				startAppOrMarketFromBanner(context, packagename);
			}
			else if (link_url.length() > 0)
			{
				startAppOrMarketFromBanner(context, link_url);
			}
		}
		else if (link_type == 2)
		{
			// Out link
			if (link_url.length() > 0)
			{
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link_url));
				context.startActivity(intent);
				
				try
				{
					NetworkUtils networkUtils = new NetworkUtils(context);
					networkUtils.requestLogAppClickFromBannerToOutLink(Integer.toString(id));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Sent for every link type, outside any try block, so a tracker failure propagates to the
		// caller.
		getInstance().eventAnalyticsTracking("Click", "Recommend", "C_Recommend_App", application, tracking_id);		
	}
	
	/**
	 * Routes a lock-screen tap like the banner handler, but in-links go to MainActivity and market
	 * links use startAppOrMarket with no click log.
	 */
	public void startLinkFromLockScreenLinkType(Context context, int link_type, String link_url, String packagename, String id, String groupId) {
		
		MyScreenLog.h("startLinkFromLockScreenLinkType("+link_type+") : "+ link_url);
		
		if (link_type == 1) {
			// In link
			if (link_url.length() > 0) {
				// MainActivity picks this URL up through getWebLinkUrl; CLEAR_TOP with SINGLE_TOP
				// reuses an existing MainActivity instead of stacking a new one.
				getInstance().setWebLinkUrl(context, link_url);
				
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				
				((Activity)context).overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
			}
		}
		else if (link_type == 3) {
			// Go to the Google Play
			if (packagename.length() > 0) {
				startAppOrMarket(context, packagename);
			} else if (link_url.length() > 0) {
				startAppOrMarket(context, link_url);
			}
		}
		else if (link_type == 2) {
			// Out link
			if (link_url.length() > 0) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link_url));
				context.startActivity(intent);
			}
		}
		
		// The screen-action log is sent for every link type, including ones that opened nothing.
		try { // link with image of screen action			
			NetworkUtils networkUtils = new NetworkUtils(context);
			networkUtils.requestLogScreenAction(id, groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	// in app or out app / notification
	public void startLinkFromNotificationLinkType(Context context, int link_type, String link_url, String pns_id) {
		if (link_type == 1) {
			// In link
			if (link_url.length() > 0) {
				getInstance().setWebLinkUrl(context, link_url);				
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				
				((Activity)context).overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
			}
		}
		else if (link_type == 3) {
			// Go to the Google Play
			if (link_url.length() > 0) {
				// Market links from a notification are logged through the banner click methods.
				startAppOrMarketFromBanner(context, link_url);
			}
		}
		else if (link_type == 2) {
			// Out link
			if (link_url.length() > 0) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link_url));
				context.startActivity(intent);
			}
		}
		else {
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}		
	}	
	
	/**
	 * Stores a one-shot in-link URL for the next screen to consume.
	 */
	public void setWebLinkUrl(Context context, String url) // MainActivity에 in-link 넘김
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setString("web_link_url", url);
	}
	/**
	 * Read-once: the stored URL is cleared to "" after reading, so a second call returns "" until
	 * setWebLinkUrl is called again.
	 */
	public String getWebLinkUrl(Context context) // MainActivity에서 in-link 읽음
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		String url = preference.getString("web_link_url");
		preference.setString("web_link_url", "");
		return url;
	}

	// 마이스타 설정에서 왔는지 저장
	public void setMystarFromSetting(Context context, boolean tf)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setBoolean("mystar_from_setting", tf);
	}
	
	// 마이스타 설정에서 왔는지 읽음
	public boolean getMystarFromSetting(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		boolean tf = preference.getBoolean("mystar_from_setting");
		
		return tf;
	}	
	
	// Last App update time save
	public void setLastAppSyncDate(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		// Pattern gives month-day and a 12-hour clock with an AM/PM marker; the result is a
		// display string and cannot be compared as a timestamp.
		SimpleDateFormat form = new SimpleDateFormat("MM-dd hh:mm a");
	    Date currentTime = new Date(System.currentTimeMillis());
	    String date = form.format(currentTime);
	    
		preference.setString("last_app_sync_date", date);
	}
		
	public String getLastAppSyncDate(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getString("last_app_sync_date");
	}
	
	public void setAutoAppSyncOnOff(Context context, boolean on)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setBoolean("auto_app_sync_onoff", on);
	}
	
	/**
	 * Defaults to on when never set.
	 */
	public boolean getAutoAppSyncOnOff(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getBoolean("auto_app_sync_onoff", true);
	}
	
	/* 잠금화면 끄기 유무 */
	public void setLockerOff(Context context, boolean off)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setBoolean("locker_off", off);
	}
	
	public boolean getLockerOff(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getBoolean("locker_off", false);
	}
	
	/* 내 앱 업데이트 필요 유무 */
	public void setNeedUpdateMyApp(Context context, boolean need)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setBoolean("need_update_my_app", need);
	}
	
	/**
	 * Defaults to true when never set, so an update is considered needed until setNeedUpdateMyApp
	 * stores false.
	 */
	public boolean getNeedUpdateMyApp(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getBoolean("need_update_my_app", true);
	}
	
	public void setBoxOfficeLinkUrl(Context context, String url)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setString("boxoffice_url", url);
	}
	
	public String getBoxOfficeUrl(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		String url = preference.getString("boxoffice_url");
		
		return url;
	}
	
	/* File 관련 처리*/
	private String getPath(Context context)
	{
		String path = context.getFilesDir().toString()+ "/MyScreen_"+ getAppName(context) + "/";
		return path;
	}
	
	private String getFilenameJpeg(String fileName)
	{
		return fileName + ".jpeg";
	}
	
	/**
	 * Box-office images are keyed by id, e.g. id "12" becomes "box_12.jpeg".
	 */
	private String getFilenameBoxOffice(String id)
	{
		return "box_" + id + ".jpeg";
	}
	
	private Boolean checkAddJpeg(String fileName)
	{
		String[] str = fileName.split(".");
		if (str.length > 0)
		{
			String result = str[str.length - 1];
			if (result.equalsIgnoreCase("jpeg") || result.equalsIgnoreCase("jpg") || result.equalsIgnoreCase("png"))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A file counts as present only if it exists and is non-empty, so a zero-byte file left by a
	 * failed write reads as missing.
	 */
	private boolean fileCheck(String fileChk)
	{
		File fCheck = new File(fileChk);
		
		if ((fCheck != null) && fCheck.length() > 0 && fCheck.exists()) 
		{
			MyScreenLog.d(LOGTAG, "exist file : " + fileChk);
			return true;
		}
		else 
		{
			MyScreenLog.d(LOGTAG, "empty file : " + fileChk);
			return false;
		}		
	}
	
	/**
	 * Category 1 uses the starboy name, 0 the stargirl name, and any other value (including 2, 3
	 * and 4) the mystar name; the same mapping is used by all dispatch helpers below.
	 */
	public boolean checkDispatchNextImage(Context context, int app_package)
	{
		String filename;
		if (app_package == 1)
		{
			filename = getFilenameJpeg(STARBOY_NEXT_IMAGE);
		}
		else if (app_package == 0)
		{
			filename = getFilenameJpeg(STARGIRL_NEXT_IMAGE);
		}
		else
		{
			filename = getFilenameJpeg(MYSTAR_NEXT_IMAGE);
		}
		
		String fileChk = getPath(context) + filename;
		
		return fileCheck(fileChk);
	}
	
	public boolean checkDispatchLastImage(Context context, int app_package)
	{
		String filename;
		if (app_package == 1)
		{
			filename = getFilenameJpeg(STARBOY_LAST_IMAGE);
		}
		else if (app_package == 0)
		{
			filename = getFilenameJpeg(STARGIRL_LAST_IMAGE);
		}
		else
		{
			filename = getFilenameJpeg(MYSTAR_LAST_IMAGE);
		}
		
		String fileChk = getPath(context) + filename;
		
		return fileCheck(fileChk);
	}	
	
	/**
	 * Returns the full path when the file exists and is non-empty, otherwise null, so callers can
	 * pass the result straight to a loader after a null check.
	 */
	public String stringDispatchNextImage(Context context, int app_package)
	{
		String filename;
		if (app_package == 1)
		{
			filename = getFilenameJpeg(STARBOY_NEXT_IMAGE);
		}
		else if (app_package == 0)
		{
			filename = getFilenameJpeg(STARGIRL_NEXT_IMAGE);
		}
		else
		{
			filename = getFilenameJpeg(MYSTAR_NEXT_IMAGE);
		}
		
		String fileChk = getPath(context) + filename;
		
		if (!fileCheck(fileChk))
		{
			fileChk = null;
		}
		
		return fileChk;
	}
	
	public String stringDispatchLastImage(Context context, int app_package)
	{
		String filename;
		if (app_package == 1)
		{
			filename = getFilenameJpeg(STARBOY_LAST_IMAGE);
		}
		else if (app_package == 0)
		{
			filename = getFilenameJpeg(STARGIRL_LAST_IMAGE);
		}
		else
		{
			filename = getFilenameJpeg(MYSTAR_LAST_IMAGE);
		}
		
		String fileChk = getPath(context) + filename;
		
		if (!fileCheck(fileChk))
		{
			fileChk = null;
		}
		
		return fileChk;
	}	
	
	public boolean checkDispatchADImage(Context context, int app_package)
	{
		String filename;
		if (app_package == 1)
		{
			filename = getFilenameJpeg(STARBOY_AD_IMAGE);
		}
		else if (app_package == 0)
		{
			filename = getFilenameJpeg(STARGIRL_AD_IMAGE);
		}
		else
		{
			filename = getFilenameJpeg(MYSTAR_AD_IMAGE);
		}
		
		String fileChk = getPath(context) + filename;
		
		return fileCheck(fileChk);
	}	
	
	public boolean checkMovieNextImage(Context context)
	{
		String filename = getFilenameJpeg(MOVIE_NEXT_IMAGE);
		String fileChk = getPath(context) + filename;
		
		return fileCheck(fileChk);
	}
	
	public boolean checkMovieLastImage(Context context)
	{
		String filename = getFilenameJpeg(MOVIE_LAST_IMAGE);
		String fileChk = getPath(context) + filename;
		
		return fileCheck(fileChk);
	}
	
	public boolean checkBoxOfficeImage(Context context, String id)
	{
		String filename = getFilenameBoxOffice(id);
		String fileChk = getPath(context) + filename;
		
		return fileCheck(fileChk);
	}	
	
	public boolean checkYpollNextImage(Context context)
	{
		String filename = getFilenameJpeg(YPOLL_NEXT_IMAGE);
		String fileChk = getPath(context) + filename;

		return fileCheck(fileChk);
	}	
	
	public boolean checkYpollLastImage(Context context)
	{
		String filename = getFilenameJpeg(YPOLL_LAST_IMAGE);
		String fileChk = getPath(context) + filename;

		return fileCheck(fileChk);
	}	
	
	/**
	 * Decodes the JPEG and, while either side exceeds maxTextureSize, decodes again with the
	 * sample size doubled each pass. For example, 4000x3000 with a limit of 2048 decodes once more
	 * at sample 2 to give 2000x1500. A limit of 0 or less exits the loop at once and keeps the
	 * full-size bitmap.
	 */
	private Bitmap getBitmapFromPath(Context context, String fileName, int maxTextureSize)
	{
		MyScreenLog.i(LOGTAG, " ### getBitmapFromPath : " + fileName + "  " + maxTextureSize);
		
		Bitmap bm = null;
		String path = getPath(context) + getFilenameJpeg(fileName);
		File bmFile = new File(path);
		
		MyScreenLog.i(LOGTAG, " ### getBitmapFromPath - length :  " + bmFile.length());
		
		if (bmFile.exists())
		{
			// If this first decode returns null, the getWidth call throws, the catch swallows it,
			// and the block below retries once at half size.
			bm = BitmapFactory.decodeFile(bmFile.toString());
			
			try
			{
				int width = bm.getWidth();
				int height = bm.getHeight();
				// Each pass decodes at half the size of the pass before.
				int sampleSize = 1;
				
				while (width > maxTextureSize || height > maxTextureSize)
				{
					if (width <= 0 || height <= 0 || maxTextureSize <= 0)
					{
						break;
					}
					
					BitmapFactory.Options option = new BitmapFactory.Options();
					sampleSize *= 2;
					option.inSampleSize = sampleSize;
					bm = BitmapFactory.decodeFile(bmFile.toString(), option);
					
					width = bm.getWidth();
					height = bm.getHeight();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (bm == null)
			{
				try
				{
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = 2;
					bm = BitmapFactory.decodeFile(bmFile.toString(), option);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return bm;
	}
	
	/**
	 * Decodes at full size with no limit; returns null if the file is absent or cannot be decoded.
	 */
	private Bitmap getBitmapFromPath(Context context, String fileName)
	{
		Bitmap bm = null;
		String path = getPath(context) + getFilenameJpeg(fileName);
		File bmFile = new File(path);
		
		if (bmFile.exists())
		{
			bm = BitmapFactory.decodeFile(bmFile.toString());
		}
		
		return bm;
	}	
	
	public Bitmap getBitmapADImage(Context context, int maxTextureSize, String filename)
	{
		return getBitmapFromPath(context, filename, maxTextureSize);		
	}
	
	public Bitmap getBitmapDispatchNextImage(Context context, int app_package, int maxTextureSize)
	{
		if (app_package == 1)
		{
			return getBitmapFromPath(context, STARBOY_NEXT_IMAGE, maxTextureSize);
		}
		else if (app_package == 0)
		{
			return getBitmapFromPath(context, STARGIRL_NEXT_IMAGE, maxTextureSize);
		}
		else
		{
			return getBitmapFromPath(context, MYSTAR_NEXT_IMAGE, maxTextureSize);
		}
	}
	
	public Bitmap getBitmapDispatchLastImage(Context context, int app_package, int maxTextureSize)
	{
		if (app_package == 1)
		{
			return getBitmapFromPath(context, STARBOY_LAST_IMAGE, maxTextureSize);		
		}
		else if (app_package == 0)
		{
			return getBitmapFromPath(context, STARGIRL_LAST_IMAGE, maxTextureSize);		
		}
		else
		{
			return getBitmapFromPath(context, MYSTAR_LAST_IMAGE, maxTextureSize);
		}
	}	
	
	public Bitmap getBitmapMovieLastImage(Context context, int maxTextureSize)
	{
		return getBitmapFromPath(context, MOVIE_LAST_IMAGE, maxTextureSize);
	}
	
	public Bitmap getBitmapMovieNextImage(Context context, int maxTextureSize)
	{
		return getBitmapFromPath(context, MOVIE_NEXT_IMAGE, maxTextureSize);		
	}
	
	/**
	 * Box-office images are decoded at full size, with no texture limit.
	 */
	public Bitmap getBitmapBoxOffice(Context context, String id)
	{
		Bitmap bm = null;
		String path = getPath(context) + getFilenameBoxOffice(id);
		File bmFile = new File(path);
		
		if (bmFile.exists())
		{
			bm = BitmapFactory.decodeFile(bmFile.toString());
		}
		
		return bm;
	}
	
	public Bitmap getBitmapYpollLastImage(Context context, int maxTextureSize)
	{
		return getBitmapFromPath(context, YPOLL_LAST_IMAGE, maxTextureSize);		
	}
	
	public Bitmap getBitmapYpollNextImage(Context context, int maxTextureSize)
	{
		return getBitmapFromPath(context, YPOLL_NEXT_IMAGE, maxTextureSize);
	}
	
	//////////////////////////////////////////////////////////////////////////
	private int saveFileFromBitmap(Context context, Bitmap bm, String fName) throws Exception
	{
		String path = getPath(context);
		
		// The folder may not exist yet on first save, and FileOutputStream would fail without it.
		makeDirectory(path);
		
		int result = 0;

		try
		{
			String filename;
			
			if (checkAddJpeg(fName))
			{
				filename = fName;				
			}
			else
			{
				filename = getFilenameJpeg(fName);
			}
			MyScreenLog.h("saveFileFromBitmap ::: " + path + filename);
			
			File directory = new File(path);
			File file = new File(directory, filename);
			String fileChk = path + filename;
			
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null)
			{
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			
			new SingleMediaScanner(context, fileChk);
			result = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (result == 0)
		{
			MyScreenLog.e(LOGTAG, "saveFileFromBitmap : ERROR");
		}
		
		return result;
	}
	
	/**
	 * 이미지 삭제
	 * @param context
	 */
	public void deleteImageFiles(Context context)
	{
		final int KEEP_FILE_COUNT = 21;
		
		String path = getPath(context);
		File dir = new File(path);
		String[] files = dir.list();
		
		// Nothing is deleted until the folder exists and holds 22 or more entries. From then on every file
		// outside the protected list goes, not just enough to get back down to 21. Ad, box-office
		// and temp images are not protected.
		if (files != null && files.length > KEEP_FILE_COUNT)
		{
			for (int i = 0; i < files.length; i++)
			{
				String filename = files[i];			
				
				if (filename.equalsIgnoreCase(getFilenameJpeg(STARGIRL_LAST_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(STARGIRL_NEXT_IMAGE)) ||					
					filename.equalsIgnoreCase(getFilenameJpeg(STARBOY_LAST_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(STARBOY_NEXT_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(MYSTAR_LAST_IMAGE)) || 
					filename.equalsIgnoreCase(getFilenameJpeg(MYSTAR_NEXT_IMAGE)) ||					
					filename.equalsIgnoreCase(getFilenameJpeg(MOVIE_LAST_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(MOVIE_NEXT_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(YPOLL_LAST_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(YPOLL_NEXT_IMAGE)) ||					
					filename.equalsIgnoreCase(getFilenameJpeg(STARGIRL_BACKGROUND_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(STARBOY_BACKGROUND_IMAGE)) ||
					filename.equalsIgnoreCase(getFilenameJpeg(MYSTAR_BACKGROUND_IMAGE)) || 
					filename.equalsIgnoreCase(getFilenameJpeg(MOVIE_BACKGROUND_IMAGE))
					)
				{
					continue;
				}
				
				MyScreenLog.h("--------------delete file--- : "+ path + filename);
				File f = new File(path + filename);
				f.delete();
			}
		}
	}
	
	/**
	 * MyStar - File 삭제
	 * @param context
	 */
	public void cleanMyStarFiles(Context context)
	{
		String path = getPath(context);
		String nextFilename = getFilenameJpeg(MYSTAR_NEXT_IMAGE);
		String lastFilename = getFilenameJpeg(MYSTAR_LAST_IMAGE);
		
		File nextFile = new File(path + nextFilename);
		if (nextFile.exists())
		{
			nextFile.delete();
		}
		
		File lastFile = new File(path + lastFilename);
		if (lastFile.exists())
		{
			lastFile.delete();
		}
	}	
	
	/**
	 * When askDel is true, the cleanup runs before the write, so the sweep it triggers never
	 * deletes the new ad image.
	 */
	public int saveFileADImage(Context context, Bitmap bm, String filename, boolean askDel) throws Exception
	{
		MyScreenLog.h("saveFileADImage : "+filename);
		
		if (askDel)
		{
			deleteImageFiles(context);
		}
		
		return saveFileFromBitmap(context, bm, filename);
	}
	
	public int saveFileDispatchLastImage(Context context, int app_package, Bitmap bm) throws Exception
	{
		if (app_package == 1)
		{
			return saveFileFromBitmap(context, bm, STARBOY_LAST_IMAGE);
		}
		else if (app_package == 0)
		{
			return saveFileFromBitmap(context, bm, STARGIRL_LAST_IMAGE);	
		}
		else
		{
			return saveFileFromBitmap(context, bm, MYSTAR_LAST_IMAGE);
		}
	}
	
	public int saveFileDispatchNextImage(Context context, int app_package, Bitmap bm) throws Exception
	{
		if (app_package == 1)
		{
			return saveFileFromBitmap(context, bm, STARBOY_NEXT_IMAGE);
		}
		else if (app_package == 0)
		{
			return saveFileFromBitmap(context, bm, STARGIRL_NEXT_IMAGE);	
		}
		else
		{
			return saveFileFromBitmap(context, bm, MYSTAR_NEXT_IMAGE);
		}
	}
	
	public int saveFileYpollNextImage(Context context, Bitmap bm) throws Exception
	{
		return saveFileFromBitmap(context, bm, YPOLL_NEXT_IMAGE);
	}
	
	public int saveFileYpollLastImage(Context context, Bitmap bm) throws Exception
	{
		return saveFileFromBitmap(context, bm, YPOLL_LAST_IMAGE);
	}
	
	public int saveFileMovieNextImage(Context context, Bitmap bm) throws Exception
	{
		return saveFileFromBitmap(context, bm, MOVIE_NEXT_IMAGE);
	}
	
	public int saveFileMovieLastImage(Context context, Bitmap bm) throws Exception
	{
		return saveFileFromBitmap(context, bm, MOVIE_LAST_IMAGE);
	}
	
	public int saveFileMovieBackgroundImage(Context context, Bitmap bm) throws Exception
	{
		return saveFileFromBitmap(context, bm, MOVIE_BACKGROUND_IMAGE);
	}
	
	public int saveFileDispatchBackgroundImage(Context context, int app_package, Bitmap bm) throws Exception
	{
		if (app_package == 1)
		{
			return saveFileFromBitmap(context, bm, STARBOY_BACKGROUND_IMAGE);
		}
		else if (app_package == 0)
		{
			return saveFileFromBitmap(context, bm, STARGIRL_BACKGROUND_IMAGE);	
		}		
		else
		{
			return saveFileFromBitmap(context, bm, MYSTAR_BACKGROUND_IMAGE);
		}		
	}
	
	public int saveFileTempImage(Context context, Bitmap bm) throws Exception
	{
		return saveFileFromBitmap(context, bm, TEMP_IMAGE);
	}
	
	public Bitmap getBitmapMovieBackgroundImage(Context context, int maxTextureSize)
	{
		return getBitmapFromPath(context, MOVIE_BACKGROUND_IMAGE, maxTextureSize);
	}
	
	public Bitmap getBitmapDispatchBackgroundImage(Context context, int app_package, int maxTextureSize)
	{
		if (app_package == 1)
		{
			return getBitmapFromPath(context, STARBOY_BACKGROUND_IMAGE, maxTextureSize);
		}
		else if (app_package == 0)
		{
			return getBitmapFromPath(context, STARGIRL_BACKGROUND_IMAGE, maxTextureSize);
		}
		else
		{
			return getBitmapFromPath(context, MYSTAR_BACKGROUND_IMAGE, maxTextureSize);
		}
	}
	
	public Bitmap getBitmapTempImage(Context context, int maxTextureSize)
	{
		return getBitmapFromPath(context, TEMP_IMAGE, maxTextureSize);
	}	
	
	/**
	 * Same save flow as saveFileFromBitmap, but the name comes from the id and quality is 25,
	 * which keeps the many box-office files small.
	 */
	public int saveFileBoxOfficeImage(Context context, Bitmap bm, String id) throws Exception
	{
		String path = getPath(context);
		
		makeDirectory(path);
		
		int result = 0;

		try
		{		
			String filename = getFilenameBoxOffice(id);
			MyScreenLog.d(LOGTAG, "saveFileFromBitmap ::: " + path + filename);
			
			File directory = new File(path);
			File file = new File(directory, filename);
			String fileChk = path + filename;
			
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null)
			{
				bm.compress(Bitmap.CompressFormat.JPEG, 25, fos);
				fos.flush();
				fos.close();
			}
			
			new SingleMediaScanner(context, fileChk);
			result = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	// ImageLoader 디스크 캐시의 파일을 저장 경로로 복사
	private int saveFileFromUrl(Context context, String url, String fileName) throws Exception
	{
		String path = getPath(context);
		makeDirectory(path);
		
		int result = 0;
		
		MyScreenLog.d(LOGTAG, "saveFileFromUrl : " + path + getFilenameJpeg(fileName) + "\nFROM  :::  " +  url);
		
		File cacheFile = ImageLoader.getInstance().getDiscCache().get(url);		
		if (cacheFile != null && cacheFile.exists())
		{
			String fileChk = path + getFilenameJpeg(fileName);
			File fCheck = new File(fileChk);
			if (fCheck.exists())
			{
				fCheck.delete();
			}
			
			try 
	        {
	            FileInputStream fis = new FileInputStream(cacheFile);
	            FileOutputStream fos = new FileOutputStream(path + getFilenameJpeg(fileName));

	            // Copies in 1024-byte chunks until read returns -1 at end of file.
	            byte[] buffer = new byte[1024];
	            int readcount;

	            for (;;)
	            {
	                readcount = fis.read(buffer, 0, 1024);

	                if (readcount == -1)
	                {
	                    break;
	                }

	                fos.write(buffer, 0, readcount);
	            }
	            
	            fos.close();
	            fis.close();
	        } 
	        catch (Exception e) 
	        {
	             e.printStackTrace();
	        }	               

			new SingleMediaScanner(context, fileChk);
			result = 1;
		}
		else
		{
			MyScreenLog.e(LOGTAG, "saveFileFromUrl : ERROR - file == null || file.exists() == false");
		}
		
		return result;
	}	
	
	public int saveFileADImage(Context context, String url, String imgname) throws Exception
	{
		return saveFileFromUrl(context, url, imgname);
	}
	
	public int saveFileDispatchLastImage(Context context, int app_package, String url) throws Exception
	{
		if (app_package == 1)
		{
			return saveFileFromUrl(context, url, STARBOY_LAST_IMAGE);
		}
		else if (app_package == 0)
		{
			return saveFileFromUrl(context, url, STARGIRL_LAST_IMAGE);
		}
		else
		{
			return saveFileFromUrl(context, url, MYSTAR_LAST_IMAGE);
		}		
	}
	
	public int saveFileDispatchNextImage(Context context, int app_package, String url) throws Exception
	{
		if (app_package == 1)
		{
			return saveFileFromUrl(context, url, STARBOY_NEXT_IMAGE);
		}
		else if (app_package == 0)
		{
			return saveFileFromUrl(context, url, STARGIRL_NEXT_IMAGE);
		}
		else
		{
			return saveFileFromUrl(context, url, MYSTAR_NEXT_IMAGE);
		}		
	}
	
	public int saveFileYpollNextImage(Context context, String url) throws Exception
	{
		return saveFileFromUrl(context, url, YPOLL_NEXT_IMAGE);
	}
	
	public int saveFileYpollLastImage(Context context, String url) throws Exception
	{
		return saveFileFromUrl(context, url, YPOLL_LAST_IMAGE);
	}
	
	public int saveFileMovieNextImage(Context context, String url) throws Exception
	{
		return saveFileFromUrl(context, url, MOVIE_NEXT_IMAGE);
	}
	
	public int saveFileMovieLastImage(Context context, String url) throws Exception
	{
		return saveFileFromUrl(context, url, MOVIE_LAST_IMAGE);
	}
	
	public int saveFileMovieBackgroundImage(Context context, String url) throws Exception
	{
		return saveFileFromUrl(context, url, MOVIE_BACKGROUND_IMAGE);
	}
	
	public int saveFileDispatchBackgroundImage(Context context, int app_package, String url) throws Exception
	{
		if (app_package == 1)
		{
			return saveFileFromUrl(context, url, STARBOY_BACKGROUND_IMAGE);
		}
		else if (app_package == 0)
		{
			return saveFileFromUrl(context, url, STARGIRL_BACKGROUND_IMAGE);
		}
		else
		{
			return saveFileFromUrl(context, url, MYSTAR_BACKGROUND_IMAGE);
		}
	}	
	
	// Bitmap - TextureSize
	public void setMaxTextureSize(Context context, int size)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setInt("max_texture_size", size);
	}
	
	/**
	 * Defaults to 0 when never set, and getBitmapFromPath then skips downsampling.
	 */
	public int getMaxTextureSize(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getInt("max_texture_size", 0);
	}
	
	private File makeDirectory(String path)
	{
		File dir = new File(path);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		
		return dir;
	}	
	
	public void setAppListTimestamp(Context context, String timestamp)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setString("applist_timestamp", timestamp);
	}
	
	/**
	 * Defaults to "0" when never stored.
	 */
	public String getAppListTimestamp(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getString("applist_timestamp", "0");		
	}
	
	public void setScreenStatus(Context context, boolean on)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setBoolean("screen_status", on);
	}
	
	public boolean getScreenStatus(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getBoolean("screen_status", false);
	}	
	
	public void setGcmToken(Context context, String token)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setString("gcm_token", token);
	}
	
	public String getGcmToken(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getString("gcm_token", "");		
	}	
	
	public String getNotiLinkURL(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getString("noti_link_url", "");
	}
	
	public String getNotiPnsId(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getString("noti_pnsid", "");
	}	
	
	public int getNotiType(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getInt("noti_type", 0);
	}
	
	/**
	 * The URL, type and id are always stored together, so the three getters above describe the
	 * same notification.
	 */
	public void setNotiLinkURL(Context context, String link_url, int type, String pns_id)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setString("noti_link_url", link_url);
		preference.setInt("noti_type", type);
		preference.setString("noti_pnsid", pns_id);
	}	
	
	// 첫 실행 여부 저장
	public void setFirstStart(Context context, boolean first)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setBoolean("first_start", first);
	}	
	
	// 첫 실행 여부 (기본값 true)
	public boolean getFirstStart(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		return preference.getBoolean("first_start", true);
	}	
	
	// unlock 동작 여부 저장
	public void setDoUnlock(Context context, boolean unlock)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setBoolean("do_unlock", unlock);
	}		
	
	// unlock 동작 여부를 읽고 초기화
	public boolean getCheckUnlock(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		boolean unlock = preference.getBoolean("do_unlock", false);
		setDoUnlock(context, false);
		
		return unlock;
	}
	
	/**
	 * Saves the bitmap to external storage and opens a chooser for apps that accept
	 * ACTION_ATTACH_DATA. An empty path from copySdcardAndPath means the save failed, and only a
	 * log line is written.
	 */
	public void goWallpaper(Activity activity, Context context, String filename, Bitmap target)
	{
		//SD Card에 Copy 후 배경화면 지정 화면 호출
		String path = copySdcardAndPath(context, filename, target);
		if (path.length() > 0)
		{
			MyScreenLog.h("start wallpaper");
		    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);    
		    
		    MimeTypeMap map = MimeTypeMap.getSingleton();
		    // The extension is taken after the last dot, here "jpeg", and MimeTypeMap maps it to
		    // the image MIME type.
		    String ext = path.substring(path.lastIndexOf('.') + 1);
		    String mimeType = map.getMimeTypeFromExtension(ext);    
		    
		    Uri uri = Uri.fromFile(new File(path));
		    intent.setDataAndType(uri, mimeType);
		    intent.putExtra("mimeType", mimeType);
		    
		    context.startActivity(Intent.createChooser(intent, "Wallpaper"));
		}
		else
		{
			MyScreenLog.h("failed to wallpaper");
		}
	}
	
	//Wallpaper 적용을 위해 SD Card에 Bitmap Save
	public String copySdcardAndPath(Context context, String filename, Bitmap target)
	{
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fileChk = "";

		makeDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/myscreen/");
		
		try
		{
			String dirPath = path + "/myscreen/";
			String fPath = "tmp_" + MZUtil.getInstance().getMD5Hash(filename) + ".jpeg";
			
			File directory = new File(dirPath);
			File file = new File(directory, fPath);
			
			
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null)
			{
				target.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				
				fileChk = dirPath + fPath;
				MyScreenLog.h("complete copySdcardAndPath : " + fileChk);
			}
			
			new SingleMediaScanner(context, fileChk);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		
		return fileChk;
	}
	
	/**
	 * Connects to the media scanner, scans one path, and disconnects when the scan completes. An
	 * empty or null path skips the connection, so no callback ever fires. It is an inner class and
	 * needs an MZUtil instance to create.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	    private MediaScannerConnection mMs;
	    private String mPath;

	    public SingleMediaScanner(Context context, String path) {
	    	if (path != null && path.length() > 0)
	    	{
	    		mPath = path;
	    		mMs = new MediaScannerConnection(context, this);
	    		// connect is asynchronous; scanFile runs only once onMediaScannerConnected is
	    		// called back.
	    		mMs.connect();
	    	}
	    }

	    @Override
	    public void onMediaScannerConnected() {
	        mMs.scanFile(mPath, null);
	    }

	    @Override
	    public void onScanCompleted(String path, Uri uri) {
	        // Disconnecting here ends the connection opened in the constructor.
	        mMs.disconnect();
	    }
	}	
	
	// 문자열의 MD5 해시값 (16진수)
	public String getMD5Hash(String s)
	{
        MessageDigest m = null;
        String hash = null;
        
        try
        {
            m = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes();
            m.update(bytes, 0, bytes.length);
            hash = new BigInteger(1, m.digest()).toString(16);
        }
        catch (NoSuchAlgorithmException e)
        {
        	e.printStackTrace();
        }
        
        return hash;
	}
	
	public int getYpollBackgroundImage()
	{
		// Math.random() is in [0,1), so index is 0 to 19, and each index maps to one drawable,
		// e.g. 0.37 gives 7 and bg_poll8.
		int index = (int)(Math.random() * 20);
		int bgIndex = R.drawable.bg_poll1;
		
		switch (index)
		{
		case 0:
			bgIndex = R.drawable.bg_poll1;
			break;
		case 1:
			bgIndex = R.drawable.bg_poll2;
			break;
		case 2:
			bgIndex = R.drawable.bg_poll3;
			break;
		case 3:
			bgIndex = R.drawable.bg_poll4;
			break;
		case 4:
			bgIndex = R.drawable.bg_poll5;
			break;
		case 5:
			bgIndex = R.drawable.bg_poll6;
			break;
		case 6:
			bgIndex = R.drawable.bg_poll7;
			break;
		case 7:
			bgIndex = R.drawable.bg_poll8;
			break;
		case 8:
			bgIndex = R.drawable.bg_poll9;
			break;
		case 9:
			bgIndex = R.drawable.bg_poll10;
			break;
		case 10:
			bgIndex = R.drawable.bg_poll11;
			break;
		case 11:
			bgIndex = R.drawable.bg_poll12;
			break;
		case 12:
			bgIndex = R.drawable.bg_poll13;
			break;
		case 13:
			bgIndex = R.drawable.bg_poll14;
			break;
		case 14:
			bgIndex = R.drawable.bg_poll15;
			break;
		case 15:
			bgIndex = R.drawable.bg_poll16;
			break;
		case 16:
			bgIndex = R.drawable.bg_poll17;
			break;
		case 17:
			bgIndex = R.drawable.bg_poll18;
			break;
		case 18:
			bgIndex = R.drawable.bg_poll19;
			break;
		case 19:
			bgIndex = R.drawable.bg_poll20;
			break;
		}
		
		return bgIndex; 
	}
	
	public int getCineBackgroundImage()
	{
		// Picks one of two drawables with equal odds, e.g. 0.6 gives index 1 and bg_boxoffice2.
		int index = (int)(Math.random() * 2);
		int bgIndex = R.drawable.bg_boxoffice1;
		
		switch (index)
		{
		case 0:
			bgIndex = R.drawable.bg_boxoffice1;
			break;
		case 1:
			bgIndex = R.drawable.bg_boxoffice2;
			break;
		}
		
		return bgIndex; 
	}
	
	@SuppressWarnings("deprecation")
	public int getScreenWidth(Context context, Activity activity)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		int w = preference.getInt("screen_width", 0);
		
		if (w == 0)
		{
			Display display = activity.getWindowManager().getDefaultDisplay();
			w = display.getWidth();
			
			preference.setInt("screen_width", w);
		}
		
		return w;
	}	
	
	@SuppressWarnings("deprecation")
	public int getScreenHeight(Context context, Activity activity)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		int h = preference.getInt("screen_height", 0);
		
		if (h == 0)
		{
			Display display = activity.getWindowManager().getDefaultDisplay();
			h = display.getHeight();			
			preference.setInt("screen_height", h);
		}
		
		return h;
	}
	
	/* 마지막 언어 저장 */
	public void setLastLanguage(Context context, String lang)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		preference.setString("last_language", lang);
	}
	
	// 마지막 언어를 읽고 "en"으로 초기화
	public String getLastLanguage(Context context)
	{
		MyScreenPreference preference = new MyScreenPreference(context);
		String lang = preference.getString("last_language");
		
		preference.setString("last_language", "en");
		
		return lang;
	}
	
	/**
	 * Density scaling with truncation, e.g. 15 dp at density 1.5 gives 22 (22.5 truncated).
	 */
	public int getPixelFromDP(Context context, int DP)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (DP * scale);
		
		return pixels;
	}
	
	/**
	 * Categories 1 and 4, and any unmapped category, use the boy id; 0, 2 and 3 each have their
	 * own string resource.
	 */
	public String getAdmobUniqId(Context context)
	{
		int app_package = getPackageCategory(context);
		
		String uniqId = context.getResources().getString(R.string.admob_id_boy);
		
		if (app_package == 1)
		{
			uniqId = context.getResources().getString(R.string.admob_id_boy);
		}
		else if (app_package == 0)
		{
			uniqId = context.getResources().getString(R.string.admob_id_girl);
		}
		else if (app_package == 2)
		{
			uniqId = context.getResources().getString(R.string.admob_id_issue);
		}
		else if (app_package == 3)
		{
			uniqId = context.getResources().getString(R.string.admob_id_movie);
		}
		else if (app_package == 4)
		{
			uniqId = context.getResources().getString(R.string.admob_id_boy);
		}
		
		return uniqId;
	}
	
	// Google Analytics

	public void screenAnalyticsTracking (String label, Application application, String analyticsId)
	{
		MyScreenLog.d("ANALYTICS", "Screen : " + label);
		
		Tracker tScreen = ((MZAnalyticsUtils) application).getTracker(MZAnalyticsUtils.TrackerName.APP_TRACKER, analyticsId);
		tScreen.setScreenName(label + "_2");

	    tScreen.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Category, action and label each get "_2" appended before sending, e.g. "Click" becomes
	 * "Click_2". The same cast rule as screenAnalyticsTracking applies.
	 */
	public void eventAnalyticsTracking (String cate, String act, String lab, Application application, String analyticsId)
	{
		MyScreenLog.d("ANALYTICS", "Event : " + cate + " / " + act + " / " + lab);
		
		Tracker tClick = ((MZAnalyticsUtils) application).getTracker(MZAnalyticsUtils.TrackerName.APP_TRACKER, analyticsId);
		
	    tClick.send(new HitBuilders.EventBuilder().setCategory(cate + "_2").setAction(act + "_2").setLabel(lab + "_2").build());
	}
}
