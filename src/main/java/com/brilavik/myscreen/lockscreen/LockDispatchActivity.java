/*
 * Runs a full-screen lock screen that shows a photo over the keyguard and lets the user drag from
 * a central touch button onto one of three targets: unlock, open the main app, or follow the
 * photo's link or video. The photo comes from a rotation stored in preferences for each package
 * category, with a "next" slot and a "last" slot. Each showing moves the next slot into the cur_
 * fields, records it as last, and prefetches a new next image through the image loader. The
 * following lock screen can then show that image from a saved file without waiting for the
 * network. Before the link action, a full-screen ad may run: for language "ko" it is fetched from
 * the server and opened in FullAdActivity, otherwise it is an AdMob interstitial loaded in
 * onCreate. The chosen action resumes when that ad closes, fails or is skipped.
 */
package com.brilavik.myscreen.lockscreen;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mapps.android.view.AdInterstitialView;
import com.brilavik.myscreen.BaseActivity;
import com.brilavik.myscreen.FullAdActivity;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.R;
import com.brilavik.myscreen.data.AcData;
import com.brilavik.myscreen.data.AdMaterialData;
import com.brilavik.myscreen.data.AdSendData;
import com.brilavik.myscreen.data.DispatchData;
import com.brilavik.myscreen.db.DispatchUtils;
import com.brilavik.myscreen.db.MystarUtils;
import com.brilavik.myscreen.network.JsonUtils;
import com.brilavik.myscreen.network.NetworkUtils;
import com.brilavik.myscreen.network.OnNetworkListener;
import com.brilavik.myscreen.service.KeyGuardStaticMgr;
import com.brilavik.myscreen.utils.MZDigitalClockLayout;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.brilavik.myscreen.utils.OnRequestListener;
import com.brilavik.myscreen.utils.RecycleUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.IntBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mDB, mTypeface and mTypeFaceBold are not declared here; they are inherited from the BaseActivity
 * side and may be null, which the code checks before use.
 */
public class LockDispatchActivity extends BaseActivity {
	
	private final String LOGTAG = "LockDispatchActivity";
	
	private boolean mFirst = false;
    
	private MZDigitalClockLayout layoutClock = null;
	
	private ImageView imgLock = null;
	private ImageView imgGradation = null;
	private ImageView imgBtnTouch = null;
	private ImageView imgBtnLock = null;
	private ImageView imgBtnMenu = null;
	private ImageView imgBtnAction = null;
	private ImageView imgVerticalDot = null;
	private ImageView imgHorizontalDot_1 = null;
	private ImageView imgHorizontalDot_2 = null;
	private LinearLayout layoutBottom = null;
	
	/**
	 * The group of the photo on screen, read from the next_..._group_id preference in
	 * displayDispatchData and sent with every visibility, unlock, app-play and preview log.
	 */
	private int cur_group_id = 0;
	/**
	 * Group picked at random for the prefetch; isAd and isAc on this id decide whether
	 * initRandomData, loadNextImage and getImageFromUrl use adSendData, acData or randomData.
	 */
	private int next_group_id = 0;
	private int next_ad_id = 0;
	/**
	 * The cur_ fields describe the photo now on screen. setCurrentDataFromNextImage,
	 * setCurrentDataFromLastImage or getImageFromUrl fill them, the last_ preference keys persist
	 * them, and the swipe actions read them.
	 */
	private String cur_id = "";
	private String cur_img_url = "";
	private String cur_link_url = "";
	/**
	 * Passed to startLinkFromLockScreenLinkType to choose how cur_link_url is opened; server ads
	 * always use 2.
	 */
	private int cur_link_type = 0;
	/**
	 * Ad tracking URLs: the image one is called once the screen is seen (runnable), the click one
	 * just before the link opens (startWebActivity).
	 */
	private String cur_ad_img_api = "";
	private String cur_ad_click_api = "";
	private String cur_cacheimg_path = "";
	
	/**
	 * True when the photo on screen is a server ad. It turns on both tracking calls, hides the
	 * gradation and skips the full-screen ad in checkFullAdBlock.
	 */
	private boolean cur_is_ad = false;
	private boolean cur_is_ac_mov = false;
	
	/**
	 * True for the ac kind of content; with cur_is_ac_mov also true, a swipe up plays
	 * cur_preview_url as video instead of opening the link.
	 */
	private boolean cur_is_ac = false;
	private String cur_preview_url = "";
	
	/**
	 * Prefetch candidates: initRandomData replaces only the one that matches next_group_id, so the
	 * other two keep whatever they held from an earlier call.
	 */
	private DispatchData randomData = null;
	private AcData acData = null;
	private AdMaterialData adMateData = null;
	private AdSendData adSendData = null;
	
	/**
	 * Spinner dialog; each ad and action path dismisses it before moving on, so a dismiss on a
	 * dialog that is not showing must stay harmless.
	 */
	private Dialog mDialog = null;
	
	private Vibrator mVibrator = null;
	
	/**
	 * Latch so that dragging within one target vibrates once; it is cleared when the finger leaves
	 * every target or lifts.
	 */
	private boolean isVibrator = false;
	
	/**
	 * Preference store shared by every step: the clock settings, the next_ and last_ rotation
	 * slots and the full-ad block flags all live here.
	 */
	MyScreenPreference mPreference = null;
	
	/**
	 * Image loader options plus three listeners: DisplayListener for the photo shown now,
	 * DownloadListener for the prefetched next photo, ManADDownloadListener for the full-screen ad
	 * image.
	 */
	private DisplayImageOptions options = null;
	private ImageLoadingListener imageLoadingListener = null;
	private ImageLoadingListener imageDownloadingListener = null;
	private ImageLoadingListener manADImageDownloadingListener = null;
	
	/**
	 * 300 ms fades used when the drag targets appear on touch down.
	 */
	private AlphaAnimation fadeIn = null;
	private AlphaAnimation fadeOut = null;
	
	/**
	 * Package category: 1 uses the idol keys and male requests, 0 uses the girl keys and female
	 * requests, and any other value uses the mystar keys; initRandomData also checks for 4.
	 */
	private int mApp_package = 0;
	/**
	 * Visibility counter; runnable sends its logs only while this is below 1, so at most once per
	 * activity instance.
	 */
	private int log_cnt = 0;
	
	/**
	 * Compared with the view handed to manFlickerTypeListener so that only events from this
	 * interstitial are handled.
	 */
	private AdInterstitialView interstitialMan = null;
	/**
	 * AdMob interstitial created and loaded once in initAdmobInterstitial and shown from
	 * displayAdmobInterstitial.
	 */
	private InterstitialAd interstitialAdmob = null;
	// A swipe waits for the interstitial to load; the load failed.
	private boolean waitAdmob = false;
	private boolean failedAdmob = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the activity show above the keyguard and dismiss a keyguard that has no
        // lock set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
        
		setContentView(R.layout.activity_lock_dispatch);
		
		// The preference helper is created first because initClock, initDispatchData and
		// initAdmobInterstitial all read through it.
		mPreference = new MyScreenPreference(this);
		
		// The category is needed before initDispatchData and initAdmobInterstitial, which both
		// branch on it.
		mApp_package = MZUtil.getInstance().getPackageCategory(getApplicationContext());
		
		imgLock = (ImageView)findViewById(R.id.imgLock);
		layoutClock = (MZDigitalClockLayout)findViewById(R.id.layoutClock);
		imgGradation = (ImageView)findViewById(R.id.MainGradation);
		imgBtnTouch = (ImageView)findViewById(R.id.imgBtnTouch);
		imgBtnLock = (ImageView)findViewById(R.id.imgBtnLock);
		imgBtnMenu = (ImageView)findViewById(R.id.imgBtnMenu);
		imgBtnAction = (ImageView)findViewById(R.id.imgBtnAction);
		imgVerticalDot = (ImageView)findViewById(R.id.imgVerticalDot);
		imgHorizontalDot_1 = (ImageView)findViewById(R.id.imgHorizontalDot_1);
		imgHorizontalDot_2 = (ImageView)findViewById(R.id.imgHorizontalDot_2);
		layoutBottom = (LinearLayout)findViewById(R.id.layoutBottom);
		
		// A cancelable dialog holding only a ProgressBar, used as the wait spinner for the ad
		// paths.
		mDialog = new Dialog(this, R.style.NewDialog);
		mDialog.addContentView(new ProgressBar(this), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ) );
        mDialog.setCancelable(true);
        
        mWallpaperManager = WallpaperManager.getInstance(this);
		
		// One listener on the central button tracks the whole drag; the targets only change their
		// selected state.
		imgBtnTouch.setOnTouchListener(onTouchListener);
		
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeIn.setDuration(300);
        fadeOut.setDuration(300);
        
        // Memory and disc caching let the loader reuse a URL that was prefetched earlier, since
        // loadNextImage and getImageFromUrl may load the same address.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        imageLoadingListener = new DisplayListener();
        imageDownloadingListener = new DownloadListener();
        manADImageDownloadingListener = new ManADDownloadListener();
        
        // A value of 0 or less means the limit has not been measured yet; adding the surface view
        // measures it in surfaceCreated, so only later reads of maxTextureSize use the real
        // number.
        try {
	        int max = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
	        
	        if( max <= 0 ) {
		        LinearLayout layoutBody = (LinearLayout)findViewById(R.id.layoutBody);
		        
		        layoutBody.addView(new GetMaxTextureSizeSurfaceView(getApplicationContext()));
	        }
        } catch( Exception e ) {
        	e.printStackTrace();
        }
        
        // Each setup step has its own try, so a failure in the photo flow does not stop the clock,
        // vibrator or interstitial from being set up.
        try {
        	initDispatchData();
        } catch( Exception e ) {
        	e.printStackTrace();
        }
		
        try {
			// The clock is shown unless the user turned it off; a missing key counts as on.
			boolean showclock = mPreference.getBoolean("clock_use", true);
			
			if( showclock == true ) {
				initClock(); 
			}
			else {
				layoutClock.setVisibility(View.GONE);
			}
        } catch( Exception e ) {
        	e.printStackTrace();
        }
		
        // The vibrator may stay null; startVibrate catches any failure from using it.
        try {
        	mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        } catch( Exception e ) {
        	e.printStackTrace();
        }
		
		// Loading starts here so the interstitial may already be ready by the time the user swipes
		// up.
		initAdmobInterstitial();
	}


	@Override
	public void finish() {
		super.finish();

		// Called after super.finish so that no closing animation plays when the lock screen goes
		// away.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Applies the clock_size and clock_position preferences to the clock layout. Only called when
	 * clock_use is on, after the views are bound.
	 */
	private void initClock() throws Exception {
		
		layoutClock.setVisibility(View.VISIBLE);
		
		// clock_size: 2 is large, 1 is small, anything else is the default size.
		int size = mPreference.getInt("clock_size", 0);
		// Density is cut to a whole number, so a 1.5 density screen passes 1 and a 2.75 one passes
		// 2.
		int density = (int)getResources().getDisplayMetrics().density;
		
		if( size == 2 ) {
			layoutClock.setClockSizeLarge(density);	
		}
		else if( size == 1 ) {
			layoutClock.setClockSizeSmall(density);	
		}
		else {
			 layoutClock.setClockSizeDefault(density);	
		}
		
		// clock_position: 1 is top-left, 2 is top-right, anything else is top-centre; every case
		// keeps the same top margin.
		int position = mPreference.getInt("clock_position", 0);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The dimension is already in pixels.
		int top = (int) getResources().getDimension(R.dimen.clock_margin_top);
		// Side margin of 23 dp, for example 69 px on a 3.0 density screen; only the left and right
		// positions use it.
		int side = MZUtil.dpToPx(getResources(), 23);
		
		if( position == 1 ) {
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = top;
			param.leftMargin = side;
			layoutClock.setLayoutParams(param);
		}
		else if( position == 2 ) {
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = top;
			param.rightMargin = side;
			layoutClock.setLayoutParams(param);
		}
		else {
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = top;
			layoutClock.setLayoutParams(param);
		}
		
		// The custom fonts are applied only when both the regular and the bold typeface exist;
		// otherwise the layout keeps its own.
		if( mTypeface != null && mTypeFaceBold != null ) {
			layoutClock.setTypeface(mTypeface, mTypeFaceBold);	
		}
	}

	
	@Override
	protected void onDestroy() {
		// Views are recycled before super.onDestroy. The visibility log not yet sent is dropped.
		handler.removeCallbacks(runnable);
		// Frees the bitmaps held by the whole view tree, including the lock photo, before the
		// activity is torn down.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Main-thread handler, used only to delay the visibility log in onResume.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onResume() {

		MyScreenLog.i(LOGTAG, "onResume :::");

		// Each resume posts the log one second later, but log_cnt lets only the first run with the
		// screen on send anything.
		handler.postDelayed(runnable, 1000);
		try {
			// Asks the service side to disable the keyguard each time the lock screen comes back;
			// a failure is only printed.
			KeyGuardStaticMgr.getInstance(getApplicationContext()).disableKeyguard();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}


	Runnable runnable = new Runnable() {
		public void run() {
			boolean screen_status = MZUtil.getInstance().getScreenStatus(getApplicationContext());
			// The log is sent only once the screen is on, so a lock screen prepared while the
			// screen is off is not counted as seen.
			if( screen_status && log_cnt < 1 ) {
				NetworkUtils network = new NetworkUtils(getApplicationContext());
				// The counter rises before any request, so a failed request is not retried on a
				// later resume.
				log_cnt++;
				
				try {
					MyScreenLog.i(LOGTAG, "### LOG VISIBLE - G:"+cur_group_id+"  ,  "+cur_id );
					network.requestLogScreenVisible(cur_id, Integer.toString(cur_group_id) );
				} catch (Exception e) { e.printStackTrace(); }
				
				// An ad photo also reports its impression through the ad's own image tracking URL.
				if( cur_is_ad ) {
					try {
						//imgs_api 실제 호출
						MyScreenLog.h("TRACKINGCODE_IMGS_API");
						network.requestTracking(cur_ad_img_api);	
					} catch (Exception e) { e.printStackTrace(); }
				}
				
				String tracking_id = "";
				try {
					// The analytics id comes from the GOOGLE_PROJECT_ID meta-data entry of this
					// app's manifest; any failure leaves it as the empty string.
					android.content.pm.ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
					if (ai != null) {
						// getString returns null when the key is absent, so tracking_id can be null
						// here.
						tracking_id = ai.metaData.getString("GOOGLE_PROJECT_ID");
					}
				} catch (Exception e) { e.printStackTrace(); }				
				MZUtil.getInstance().screenAnalyticsTracking("Photo", getApplication(), tracking_id);
				MZUtil.getInstance().eventAnalyticsTracking("Page", "Photo", "Photo", getApplication(), tracking_id);
			}
		}
	};
	
	/**
	 * Left empty so the Back key cannot dismiss the lock screen.
	 */
	@Override
	public void onBackPressed() { }
	
	/**
	 * Screen width used to pick image sizes in the server requests and in the JSON parsing.
	 */
	private int getScreenWidth() {
		return MZUtil.getInstance().getScreenWidth(getApplicationContext(), LockDispatchActivity.this);
	}
	
	/**
	 * Data flow for the mystar category. Every branch ends in displayDispatchData, whether the
	 * server calls succeed or fail, so the screen always shows something.
	 */
	private void requestMystar() {
		boolean requestMyStar = MZUtil.getInstance().checkMyStarUpdate(LockDispatchActivity.this);
		// The setting flag is cleared before branching, on every path.
		MZUtil.getInstance().setMystarFromSetting(LockDispatchActivity.this, false);
		
		// When a mystar update is due, the star list is refreshed first if it is also due, and the
		// ad data is requested after it.
		if( requestMyStar ) {
			boolean requeststarlist = MZUtil.getInstance().checkStarListUpdate(LockDispatchActivity.this);
			if( requeststarlist ) {	
				MyScreenLog.h("My Star List 부르기");
				// Success and failure both go on to the ad request, so a stale star list still
				// leads to a photo.
				MystarUtils.getInstance(false).requestStarList(getApplicationContext(), mDB, new OnRequestListener() {
					
					@Override
					public void onSuccess() {
						requestMyStarAD(mPreference);
					}
					
					@Override
					public void onFailed(int code, String msg) {
						requestMyStarAD(mPreference);
					}
				}, mPreference);
			}
			else {
				requestMyStarAD(mPreference);
			}
		}
		else {
			// Without an update due, the photos are fetched again only when changedMyStar reports
			// a change; otherwise local data is shown at once.
			boolean myStarChanged = MystarUtils.getInstance(false).changedMyStar(mPreference, getApplicationContext(),  null, getScreenWidth(), mDB);
			if( myStarChanged ) {
				MystarUtils.getInstance(false).requestDataMyStarPhoto(getApplicationContext(), mDB, new OnRequestListener() {
					
					@Override
					public void onSuccess() {
						MyScreenLog.h("Package_Change : 마이포토 다시부름 성공마침");
						displayDispatchData();
					}
					
					@Override
					public void onFailed(int code, String msg) {
						MyScreenLog.h("Package_Change : 마이스타 다십부름 실패");
						displayDispatchData();
					}
				}, mPreference);
			}
			else {
				displayDispatchData();	
			}
		}
	}
	
	/**
	 * Requests the mystar ad data and then shows a photo, on success or failure alike.
	 */
	private void requestMyStarAD(MyScreenPreference preference) {
		MystarUtils.getInstance(false).requestDataToServer(getApplicationContext(), mDB, new OnRequestListener() {
			
			@Override
			public void onSuccess() {
				MyScreenLog.h("LockD_My Star 광고 : 부르기 완료");
				displayDispatchData();
			}
			
			@Override
			public void onFailed(int code, String msg) {
				displayDispatchData();
			}
		}, getScreenWidth(), preference);
	}

	
	/**
	 * Shared callback for the male and female data requests; both outcomes show a photo from
	 * whatever data the database holds.
	 */
	OnRequestListener onRequestListener = new OnRequestListener() {
		
		@Override
		public void onSuccess() {
			displayDispatchData();
		}
		
		@Override
		public void onFailed(int code, String msg) {
			displayDispatchData();
		}
	};
	
	/**
	 * Starts the photo flow after the views are bound: a default background first, then either a
	 * server refresh or an immediate display, according to the category.
	 */
	private void initDispatchData() throws Exception {
		
		// The built-in background covers the screen while requests run and stays if no photo can
		// be shown.
		try { imgLock.setImageDrawable(getResources().getDrawable(MZUtil.getInstance().getYpollBackgroundImage())); } catch(Exception e) { e.printStackTrace(); }
		
		// For categories 0 and 1 the server is asked only when the matching checkDispatch…Update
		// check is true; otherwise the cached data is shown straight away.
		if( mApp_package == 1 ) {
			boolean dispatch_boy = MZUtil.getInstance().checkDispatchMaleUpdate(this);
			if( dispatch_boy ) {
				DispatchUtils.getInstance().requestMaleDataToServer(getApplicationContext(), mDB, onRequestListener, getScreenWidth(), mPreference);
			}
			else {
				displayDispatchData();	
			}
		}
		else if( mApp_package == 0 ) {
			boolean dispatch_girl = MZUtil.getInstance().checkDispatchFemaleUpdate(this);
			if( dispatch_girl ) {
				DispatchUtils.getInstance().requestFemaleDataToServer(getApplicationContext(), mDB, onRequestListener, getScreenWidth(), mPreference);
			}
			else {
				displayDispatchData();	
			}
		}
		else {
			// Any category other than 0 and 1 follows the mystar flow.
			requestMystar();
		}
	}
	
	/**
	 * Shows a photo, in order of preference: the prefetched next image file, then the saved last
	 * image file, then getImageFromUrl. Each path then prefetches the following image with
	 * loadNextImage.
	 */
	private void displayDispatchData() {
		
		MyScreenLog.h("마이스타 : displayDispatchData");
		
		// The cache path is reset before each display.
		cur_cacheimg_path = null;
		
		if( mApp_package == 1 ) {
			
			// The current group comes from the next_ group key that saveNextData wrote for the
			// prefetched image; a missing key gives 1.
			cur_group_id = mPreference.getInt("next_lockscreen_idol_group_id", 1);
			
			// Without a database, next_group_id keeps its earlier value, which is 0 on a fresh
			// instance.
			if( mDB != null ) {
				next_group_id = DispatchUtils.getInstance().getRandomDispatchGroupId(mDB, mApp_package);
			}
		}
		else if( mApp_package == 0 ) {
			
			cur_group_id = mPreference.getInt("next_lockscreen_girl_group_id", 1);
			
			if( mDB != null ) {
				next_group_id = DispatchUtils.getInstance().getRandomDispatchGroupId(mDB, mApp_package);
			}
		}
		else {
			cur_group_id = mPreference.getInt("next_lockscreen_mystar_group_id", 1);
			
			if( mDB != null ) {
				next_group_id = MystarUtils.getInstance(false).getRandomMyStarGroupId(mDB);
			}
		}
		
		MyScreenLog.h("group id경로> next_group_id : " + next_group_id + "cur_group_id : " + cur_group_id);

		// The largest texture the device reported; the image files are read back at a size that
		// fits it.
		int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
		
		boolean bNextImage = MZUtil.getInstance().checkDispatchNextImage(getApplicationContext(), mApp_package);
		boolean bLastImage = MZUtil.getInstance().checkDispatchLastImage(getApplicationContext(), mApp_package);
		
		if( bNextImage ) {
			// 다음 이미지 보여주기
			Bitmap bm = MZUtil.getInstance().getBitmapDispatchNextImage(getApplicationContext(), mApp_package, maxTextureSize);
			// A file that exists but cannot be decoded gives null and falls through to
			// getImageFromUrl.
			if( bm != null ) {
				imgLock.setImageBitmap(bm);
				// The cur_ fields must be filled from the next_ keys before setActionButton and
				// saveLastData read them.
				setCurrentDataFromNextImage();
				MyScreenLog.i(LOGTAG, "### Data G:"+cur_group_id+"  ,  "+cur_id );
				
				setActionButton();	//gone, visible imgGradation
				
				try {
					// The shown bitmap becomes the last image, so the next lock screen has a
					// fallback; only plain photos, not ac or ad ones, are also saved as the
					// background image.
					MZUtil.getInstance().saveFileDispatchLastImage(getApplicationContext(), mApp_package, bm);
					if( !cur_is_ac && !cur_is_ad ) {
						MZUtil.getInstance().saveFileDispatchBackgroundImage(getApplicationContext(), mApp_package, bm);
					}
				} catch(Exception e) {  e.printStackTrace(); }
				
				// The drawing cache has to be on so copySdcardAndPath can read the photo back as a
				// bitmap.
				imgLock.setDrawingCacheEnabled(true);
				
				// Copies the cur_ fields into the last_ keys, matching the file saved just above.
				saveLastData();
				
				// Runs after the promotion, so the new prefetch overwrites the next_ slot only
				// once it has been consumed.
				loadNextImage();
			}
			else {
				MyScreenLog.h("displayDispatchData bmNext is empty");
				// No usable next file, so the photo is chosen from the preferences or the database
				// instead.
				getImageFromUrl();
			}
		}
		else if( bLastImage ) {
			Bitmap bm = MZUtil.getInstance().getBitmapDispatchLastImage(getApplicationContext(), mApp_package, maxTextureSize);
			if( bm != null ) {
				imgLock.setImageBitmap(bm);
				// The last_ keys hold the data that matches the last image file, so the link and
				// flags stay consistent with the photo.
				setCurrentDataFromLastImage();
				MyScreenLog.i(LOGTAG, "### Data G:"+cur_group_id+"  ,  "+cur_id );
				
				setActionButton();
				
				// The last image stays in place; only a new next image is prefetched.
				loadNextImage();
			}
			else {
				getImageFromUrl();
			}
		}
		else {
			// No image file exists yet, for example on the first run, so the photo is loaded by
			// URL and a prefetch is started as well.
			getImageFromUrl();
			try {
				loadNextImage(); 
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Ac and ad photos get the "more" icon and no gradation; plain photos get the "news" icon and
	 * the gradation overlay.
	 */
	private void setActionButton() {
		if( cur_is_ac || cur_is_ad ) {
			MyScreenLog.h("imgGradation = gone");
			imgBtnAction.setImageResource(R.drawable.icon_item_more);
			imgGradation.setVisibility(View.GONE);
		}
		else {
			MyScreenLog.h("imgGradation = visible");
			imgBtnAction.setImageResource(R.drawable.icon_item_news);
			imgGradation.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Prefetches the following photo into the next_ slot. The data is written only once the image
	 * is at hand: here for a cached ad bitmap, otherwise in DownloadListener after the download.
	 */
	private void loadNextImage() {
		MyScreenLog.h("loadNextImage()");
		try {
			// Refreshes the candidate for the current next_group_id first.
			initRandomData();
		} catch(Exception e) {  e.printStackTrace(); }
		
		try {
			// An ad whose image is already cached under adSendData.filename is stored at once with
			// group 500 and link type 2, with no download.
			if( MZUtil.getInstance().isAd(next_group_id) && adSendData != null ) {
				
				int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
				Bitmap bm = MZUtil.getInstance().getBitmapADImage(getApplicationContext(), maxTextureSize, adSendData.filename);
				
				if( bm != null ) {
					try {
						saveNextData(500, 
								 adSendData.img_path, adSendData.randing_url, 2, 
								 adSendData.content_id, false, false, "", //AC connect 
								 true, adSendData.imgs_api, adSendData.click_api ); //AD connect
						
				       	// The next image file is written right after the next_ keys, so both
				       	// describe the same ad.
				       	MZUtil.getInstance().saveFileDispatchNextImage(getApplicationContext(), mApp_package, bm);
			        } catch(Exception e) {  e.printStackTrace(); }
				}
				else {
					// The ad image is not cached, so it is downloaded and DownloadListener stores
					// it.
					ImageLoader.getInstance().loadImage(adSendData.img_path, imageDownloadingListener);
				}
			}
			else if( MZUtil.getInstance().isAc(next_group_id) && acData != null ) {
				ImageLoader.getInstance().loadImage(acData.ac_img, imageDownloadingListener);
			}
			else if( randomData != null && randomData.img_url != null ) {
				// A plain photo is downloaded only when it has a URL.
				ImageLoader.getInstance().loadImage(randomData.img_url, imageDownloadingListener);
			}
			else {
				try {
					// No candidate could be loaded, so the data is queried again for a later
					// attempt; nothing is prefetched this time.
					initRandomData(); 
				} catch(Exception e) {  e.printStackTrace(); }
			}
		} catch(IllegalStateException e ) { 
			try {
				// The image loader throws IllegalStateException when used before it is
				// initialised, so the cache is set up and the same choice is tried once more.
				MZUtil.getInstance().initImageCache(getApplicationContext());
				
				if( MZUtil.getInstance().isAd(next_group_id) && adSendData != null ) {
					
					int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
					Bitmap bm = MZUtil.getInstance().getBitmapADImage(getApplicationContext(), maxTextureSize, adSendData.filename);
					
					if( bm != null ) {
						try {
							saveNextData(500, 
									 adSendData.img_path, adSendData.randing_url, 2, 
									 adSendData.content_id, false, false, "", //AC connect 
									 true, adSendData.imgs_api, adSendData.click_api ); //AD connect
							
					       	MZUtil.getInstance().saveFileDispatchNextImage(getApplicationContext(), mApp_package, bm);
				        } catch(Exception e1) {  e1.printStackTrace(); }
					}
					else {
						ImageLoader.getInstance().loadImage(adSendData.img_path, imageDownloadingListener);
					}
				}
				else if( MZUtil.getInstance().isAc(next_group_id) && acData != null ) {
					ImageLoader.getInstance().loadImage(acData.ac_img, imageDownloadingListener);
				}
				else if( randomData.img_url != null ) {
					ImageLoader.getInstance().loadImage(randomData.img_url, imageDownloadingListener);
				}
				else {
					initRandomData(); 
				}
				
			} catch(Exception ex) { ex.printStackTrace(); }
		}
	}
	
	/**
	 * Fills the prefetch candidate for next_group_id from the database: ad data, ac data, or a
	 * random plain photo. Nothing changes when mDB is null.
	 */
	private void initRandomData() throws Exception {
		
		// The ad check comes first, so a group id that passes both isAd and isAc is treated as an
		// ad.
		if( MZUtil.getInstance().isAd(next_group_id) ) {
			if( mDB != null ) {
				adSendData = DispatchUtils.getInstance().getAdSendData(mDB, mApp_package, next_group_id );
			}
		}
		else if( MZUtil.getInstance().isAc(next_group_id) ) {
			if( mDB != null ) {
				acData = DispatchUtils.getInstance().getRandomAcData(mDB, mApp_package, next_group_id );
			}
		}
		else { 
			if( mDB != null ) {
				// Category 4 draws its plain photos from the mystar data; every other category
				// uses the dispatch data for the chosen group.
				if( mApp_package == 4 ) {
					randomData = MystarUtils.getInstance(false).getRandomDispatchData(mDB);
				}
				else {
					randomData = DispatchUtils.getInstance().getRandomDispatchData(mDB, mApp_package, next_group_id );	
				}
			}
		}
	}
	
	/**
	 * Copies the stored last_ fields of the current package into the cur_ fields. When a key is
	 * missing, the preference helper's default is used.
	 */
	private void setCurrentDataFromLastImage() {
		// Runs on the path where the last image file is shown, so these keys hold the data saved
		// together with that file.
		MyScreenLog.i(LOGTAG, "setCurrentDataFromLastImage()");
		
		String last_url = "";
		String last_link = "";
		int last_type = 0;
		String last_id = "";
		
		boolean last_is_ac_mov = false;
		
		boolean last_is_ad = false;
		String last_ad_img_api = "";
		String last_ad_click_api = "";
		
		boolean last_is_ac = false;
		String last_preview_url = "";
		
		if( mApp_package == 1 ) {
			
			last_url = mPreference.getString("last_lockscreen_idol_image_url");
			last_link = mPreference.getString("last_lockscreen_idol_link_url");
			last_type = mPreference.getInt("last_lockscreen_idol_link_type", 0);
			last_id = mPreference.getString("last_lockscreen_idol_id");
			
			last_is_ac_mov = mPreference.getBoolean("last_lockscreen_idol_is_ac_mov");
			
			last_is_ac = mPreference.getBoolean("last_lockscreen_idol_is_ac");
			last_preview_url = mPreference.getString("last_lockscreen_idol_preview_url");
			
			last_is_ad = mPreference.getBoolean("last_lockscreen_idol_is_ad");
			last_ad_img_api = mPreference.getString("last_lockscreen_idol_ad_img_api");
			last_ad_click_api = mPreference.getString("last_lockscreen_idol_ad_click_api");
		}
		else if( mApp_package == 0 ) {
			
			last_url = mPreference.getString("last_lockscreen_girl_image_url");
			last_link = mPreference.getString("last_lockscreen_girl_link_url");
			last_type = mPreference.getInt("last_lockscreen_girl_link_type", 0);
			last_id = mPreference.getString("last_lockscreen_girl_id");
			
			last_is_ac_mov = mPreference.getBoolean("last_lockscreen_girl_is_ac_mov");
			
			last_is_ac = mPreference.getBoolean("last_lockscreen_girl_is_ac");
			last_preview_url = mPreference.getString("last_lockscreen_girl_preview_url");
			
			last_is_ad = mPreference.getBoolean("last_lockscreen_girl_is_ad");
			last_ad_img_api = mPreference.getString("last_lockscreen_girl_ad_img_api");
			last_ad_click_api = mPreference.getString("last_lockscreen_girl_ad_click_api");
			
		}
		else {
			
			last_url = mPreference.getString("last_lockscreen_mystar_image_url");
			last_link = mPreference.getString("last_lockscreen_mystar_link_url");
			last_type = mPreference.getInt("last_lockscreen_mystar_link_type", 0);
			last_id = mPreference.getString("last_lockscreen_mystar_id");
			
			last_is_ac_mov = mPreference.getBoolean("last_lockscreen_mystar_is_ac_mov");
			
			last_is_ac = mPreference.getBoolean("last_lockscreen_mystar_is_ac");
			last_preview_url = mPreference.getString("last_lockscreen_mystar_preview_url");
			
			last_is_ad = mPreference.getBoolean("last_lockscreen_mystar_is_ad");
			last_ad_img_api = mPreference.getString("last_lockscreen_mystar_ad_img_api");
			last_ad_click_api = mPreference.getString("last_lockscreen_mystar_ad_click_api");
			
		}
		
		cur_img_url = last_url;
		cur_link_url = last_link;
		cur_link_type = last_type;
		cur_id = last_id;
		cur_is_ac_mov = last_is_ac_mov;
		
		cur_is_ac = last_is_ac;
		cur_preview_url = last_preview_url;
		
		cur_is_ad = last_is_ad;
		cur_ad_img_api = last_ad_img_api;
		cur_ad_click_api = last_ad_click_api;
	}
	
	/**
	 * Counterpart of setCurrentDataFromLastImage for the next_ keys. It reads what saveNextData
	 * wrote during the previous prefetch, so the fields match the next image file just shown.
	 */
	private void setCurrentDataFromNextImage() {
		MyScreenLog.i(LOGTAG, "setCurrentDataFromNextImage()");
		
		String next_url = "";
		String next_link = "";
		int next_type = 0;
		String next_id = "";
		
		boolean next_is_ac_mov = false;
		
		boolean next_is_ad = false;
		String next_ad_img_api = "";
		String next_ad_click_api = "";
		
		boolean next_is_ac = false;
		String next_preview_url = "";
		
		if( mApp_package == 1 ) {
		
			next_url = mPreference.getString("next_lockscreen_idol_image_url");
			next_link = mPreference.getString("next_lockscreen_idol_link_url");
			next_type = mPreference.getInt("next_lockscreen_idol_link_type", 0);
			next_id = mPreference.getString("next_lockscreen_idol_id");
			
			next_is_ac_mov = mPreference.getBoolean("next_lockscreen_idol_is_ac_mov");
			
			next_is_ac = mPreference.getBoolean("next_lockscreen_idol_is_ac");
			next_preview_url = mPreference.getString("next_lockscreen_idol_preview_url");
			
			next_is_ad = mPreference.getBoolean("next_lockscreen_idol_is_ad");
			next_ad_img_api = mPreference.getString("next_lockscreen_idol_ad_img_api");
			next_ad_click_api = mPreference.getString("next_lockscreen_idol_ad_click_api");
		}
		else if( mApp_package == 0 ) {
			
			next_url = mPreference.getString("next_lockscreen_girl_image_url");
			next_link = mPreference.getString("next_lockscreen_girl_link_url");
			next_type = mPreference.getInt("next_lockscreen_girl_link_type", 0);
			next_id = mPreference.getString("next_lockscreen_girl_id");
			
			next_is_ac_mov = mPreference.getBoolean("next_lockscreen_girl_is_ac_mov");
			
			next_is_ac = mPreference.getBoolean("next_lockscreen_girl_is_ac");
			next_preview_url = mPreference.getString("next_lockscreen_girl_preview_url");
			
			next_is_ad = mPreference.getBoolean("next_lockscreen_girl_is_ad");
			next_ad_img_api = mPreference.getString("next_lockscreen_girl_ad_img_api");
			next_ad_click_api = mPreference.getString("next_lockscreen_girl_ad_click_api");
		}
		else {
			
			next_url = mPreference.getString("next_lockscreen_mystar_image_url");
			next_link = mPreference.getString("next_lockscreen_mystar_link_url");
			next_type = mPreference.getInt("next_lockscreen_mystar_link_type", 0);
			next_id = mPreference.getString("next_lockscreen_mystar_id");
			
			next_is_ac_mov = mPreference.getBoolean("next_lockscreen_mystar_is_ac_mov");
			
			next_is_ac = mPreference.getBoolean("next_lockscreen_mystar_is_ac");
			next_preview_url = mPreference.getString("next_lockscreen_mystar_preview_url");
			
			next_is_ad = mPreference.getBoolean("next_lockscreen_mystar_is_ad");
			next_ad_img_api = mPreference.getString("next_lockscreen_mystar_ad_img_api");
			next_ad_click_api = mPreference.getString("next_lockscreen_mystar_ad_click_api");
		}
		
		// Every cur_ field is overwritten, including the ad and ac flags, so nothing from the
		// previous photo carries over.
		cur_img_url = next_url;
		cur_link_url = next_link;
		cur_link_type = next_type;
		cur_id = next_id;
		
		cur_is_ac_mov = next_is_ac_mov;
		
		cur_is_ac = next_is_ac;
		cur_preview_url = next_preview_url;
		
		cur_is_ad = next_is_ad;
		cur_ad_img_api = next_ad_img_api;
		cur_ad_click_api = next_ad_click_api;
	}

    
	/**
	 * Writes one complete next_ slot for the current category. Callers pass 500 and link type 2
	 * for server ads, and acData.group_id or randomData.group_id otherwise.
	 */
	private void saveNextData(int group_id, final String img_url, String link_url, int type, String id, boolean is_ac_mov, //AC connect
    		boolean is_ac, String preview_url, //AC connect
    		boolean is_ad, String ad_img_api, String ad_click_api //AD connect
			) {
		MyScreenLog.h("group id경로> 다음 아이디를 KEY_NEXT_...._GROUP_ID로 넣음 : " + group_id);
		MyScreenLog.h("group id경로> 다음 적용할 이미지 : " + img_url);
		
		// Same eleven values for each category; only the key prefix differs.
		if( mApp_package == 1 ) {
			mPreference.setInt("next_lockscreen_idol_group_id", group_id);
			mPreference.setString("next_lockscreen_idol_image_url", img_url);
			mPreference.setString("next_lockscreen_idol_link_url", link_url);
			mPreference.setInt("next_lockscreen_idol_link_type", type);
			mPreference.setString("next_lockscreen_idol_id", id);
			
			mPreference.setBoolean("next_lockscreen_idol_is_ac_mov", is_ac_mov);
			
			mPreference.setBoolean("next_lockscreen_idol_is_ac", is_ac);
			mPreference.setString("next_lockscreen_idol_preview_url", preview_url);
			
			mPreference.setBoolean("next_lockscreen_idol_is_ad", is_ad);
			mPreference.setString("next_lockscreen_idol_ad_img_api", ad_img_api);
			mPreference.setString("next_lockscreen_idol_ad_click_api", ad_click_api);
		}
		else if( mApp_package == 0 ) {
			mPreference.setInt("next_lockscreen_girl_group_id", group_id);
			mPreference.setString("next_lockscreen_girl_image_url", img_url);
			mPreference.setString("next_lockscreen_girl_link_url", link_url);
			mPreference.setInt("next_lockscreen_girl_link_type", type);
			mPreference.setString("next_lockscreen_girl_id", id);
			
			mPreference.setBoolean("next_lockscreen_girl_is_ac_mov", is_ac_mov);
			
			mPreference.setBoolean("next_lockscreen_girl_is_ac", is_ac);
			mPreference.setString("next_lockscreen_girl_preview_url", preview_url);
			
			mPreference.setBoolean("next_lockscreen_girl_is_ad", is_ad);
			mPreference.setString("next_lockscreen_girl_ad_img_api", ad_img_api);
			mPreference.setString("next_lockscreen_girl_ad_click_api", ad_click_api);
		}
		else {
			mPreference.setInt("next_lockscreen_mystar_group_id", group_id);
			mPreference.setString("next_lockscreen_mystar_image_url", img_url);
			mPreference.setString("next_lockscreen_mystar_link_url", link_url);
			mPreference.setInt("next_lockscreen_mystar_link_type", type);
			mPreference.setString("next_lockscreen_mystar_id", id);
			
			mPreference.setBoolean("next_lockscreen_mystar_is_ac_mov", is_ac_mov);
			
			mPreference.setBoolean("next_lockscreen_mystar_is_ac", is_ac);
			mPreference.setString("next_lockscreen_mystar_preview_url", preview_url);
			
			mPreference.setBoolean("next_lockscreen_mystar_is_ad", is_ad);
			mPreference.setString("next_lockscreen_mystar_ad_img_api", ad_img_api);
			mPreference.setString("next_lockscreen_mystar_ad_click_api", ad_click_api);
		}
	}
	
	/**
	 * Saves the cur_ fields as the last_ slot of the current category, right after the next image
	 * has been promoted.
	 */
	private void saveLastData() {
		if( mApp_package == 1 ) {
			// The group id goes to the next_ group key, the one displayDispatchData reads into
			// cur_group_id; no last_ group key exists.
			mPreference.setInt("next_lockscreen_idol_group_id", cur_group_id);
			mPreference.setString("last_lockscreen_idol_image_url", cur_img_url);
			mPreference.setString("last_lockscreen_idol_link_url", cur_link_url);
			mPreference.setInt("last_lockscreen_idol_link_type", cur_link_type);
			mPreference.setString("last_lockscreen_idol_id", cur_id);
			
			mPreference.setBoolean("last_lockscreen_idol_is_ac_mov", cur_is_ac_mov);
			
			mPreference.setBoolean("last_lockscreen_idol_is_ac", cur_is_ac);
			mPreference.setString("last_lockscreen_idol_preview_url", cur_preview_url);
			
			mPreference.setBoolean("last_lockscreen_idol_is_ad", cur_is_ad);
			mPreference.setString("last_lockscreen_idol_ad_img_api", cur_ad_img_api);
			mPreference.setString("last_lockscreen_idol_ad_click_api", cur_ad_click_api);
		}
		else if( mApp_package == 0 ) {
			mPreference.setInt("next_lockscreen_girl_group_id", cur_group_id);
			mPreference.setString("last_lockscreen_girl_image_url", cur_img_url);
			mPreference.setString("last_lockscreen_girl_link_url", cur_link_url);
			mPreference.setInt("last_lockscreen_girl_link_type", cur_link_type);
			mPreference.setString("last_lockscreen_girl_id", cur_id);
			
			mPreference.setBoolean("last_lockscreen_girl_is_ac_mov", cur_is_ac_mov);
			
			mPreference.setBoolean("last_lockscreen_girl_is_ac", cur_is_ac);
			mPreference.setString("last_lockscreen_girl_preview_url", cur_preview_url);
			
			mPreference.setBoolean("last_lockscreen_girl_is_ad", cur_is_ad);
			mPreference.setString("last_lockscreen_girl_ad_img_api", cur_ad_img_api);
			mPreference.setString("last_lockscreen_girl_ad_click_api", cur_ad_click_api);
		}
		else  {
			mPreference.setInt("next_lockscreen_mystar_group_id", cur_group_id);
			mPreference.setString("last_lockscreen_mystar_image_url", cur_img_url);
			mPreference.setString("last_lockscreen_mystar_link_url", cur_link_url);
			mPreference.setInt("last_lockscreen_mystar_link_type", cur_link_type);
			mPreference.setString("last_lockscreen_mystar_id", cur_id);
			
			mPreference.setBoolean("last_lockscreen_mystar_is_ac_mov", cur_is_ac_mov);
			
			mPreference.setBoolean("last_lockscreen_mystar_is_ac", cur_is_ac);
			mPreference.setString("last_lockscreen_mystar_preview_url", cur_preview_url);
			
			mPreference.setBoolean("last_lockscreen_mystar_is_ad", cur_is_ad);
			mPreference.setString("last_lockscreen_mystar_ad_img_api", cur_ad_img_api);
			mPreference.setString("last_lockscreen_mystar_ad_click_api", cur_ad_click_api);
		}
	}
	
	/**
	 * Same choice as loadNextImage, except that the random-data branch has no null-URL check
	 * before loading. With no random data yet, nothing is loaded here.
	 */
	private void saveImageFromRandomData() {
		// Called from getImageFromUrl when stored preference data already decided the photo on
		// screen, so only the prefetch is needed.
		MyScreenLog.i(LOGTAG, "saveImageFromRandomData()");
		
		try {
			if( MZUtil.getInstance().isAd(next_group_id) && adSendData != null ) {
				
				int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
				Bitmap bm = MZUtil.getInstance().getBitmapADImage(getApplicationContext(), maxTextureSize, adSendData.filename);
				
				if( bm != null ) {
					try {
						saveNextData(500, 
								 adSendData.img_path, adSendData.randing_url, 2, 
								 adSendData.content_id, false, false, "", //AC connect 
								 true, adSendData.imgs_api, adSendData.click_api ); //AD connect
						
				       	MZUtil.getInstance().saveFileDispatchNextImage(getApplicationContext(), mApp_package, bm);
			        } catch(Exception e) {  e.printStackTrace(); }
				}
				else {
					ImageLoader.getInstance().loadImage(adSendData.img_path, imageDownloadingListener);
				}	
			}
			else if( MZUtil.getInstance().isAc(next_group_id) && acData != null ) {
				ImageLoader.getInstance().loadImage(acData.ac_img, imageDownloadingListener);
			}
			else if( randomData != null ) {
				// Unlike loadNextImage, randomData.img_url is passed on even when it is null.
				ImageLoader.getInstance().loadImage(randomData.img_url, imageDownloadingListener);
			}
		} catch(IllegalStateException e ) { 
			try {
				// Same retry as in loadNextImage: the loader is initialised and the same choice is
				// tried again.
				MZUtil.getInstance().initImageCache(getApplicationContext());
				
				if( MZUtil.getInstance().isAd(next_group_id) && adSendData != null ) {
					
					int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
					Bitmap bm = MZUtil.getInstance().getBitmapADImage(getApplicationContext(), maxTextureSize, adSendData.filename);
					
					if( bm != null ) {
						try {
							saveNextData(500, 
									 adSendData.img_path, adSendData.randing_url, 2, 
									 adSendData.content_id, false, false, "", //AC connect 
									 true, adSendData.imgs_api, adSendData.click_api ); //AD connect
							
					       	MZUtil.getInstance().saveFileDispatchNextImage(getApplicationContext(), mApp_package, bm);
				        } catch(Exception e1) {  e1.printStackTrace(); }
					}
					else {
						ImageLoader.getInstance().loadImage(adSendData.img_path, imageDownloadingListener);
					}	
				}
				else if( MZUtil.getInstance().isAc(next_group_id) && acData != null ) {
					ImageLoader.getInstance().loadImage(acData.ac_img, imageDownloadingListener);
				}
				else {
					ImageLoader.getInstance().loadImage(randomData.img_url, imageDownloadingListener);
				}	
				
			} catch(Exception ex) { ex.printStackTrace(); }
		}
	}
	
	/**
	 * Chooses and shows a photo when no image file can be used, then saves it as the last_ slot.
	 * Unlike the file paths, the photo is shown by URL through DisplayListener, which saves the
	 * image files once loading ends.
	 */
	private void getImageFromUrl() {
		
		// Set only on the ad path, where the ad image may already be cached as a bitmap.
		Bitmap bmCache = null;
		
		try {
			// Loads a fresh candidate first, because the later fallbacks read acData, randomData
			// and adSendData.
			initRandomData();
		} catch(Exception e) {  e.printStackTrace(); }
		
		// Both slots are read up front; the first one with a non-empty URL wins.
		String next_url = "";
		String next_link = "";
		int next_type = 0;
		String next_id = "";
		
		boolean next_is_ac_mov = false;
		
		boolean next_is_ad = false;
		String next_ad_img_api = "";
		String next_ad_click_api = "";
		
		boolean next_is_ac = false;
		String next_preview_url = "";
		
		
		// The last_ slot is the second choice, used when no next image was ever stored.
		String last_url = "";
		String last_link = "";
		int last_type = 0;
		String last_id = "";
		
		boolean last_is_ac_mov = false;
		
		boolean last_is_ad = false;
		String last_ad_img_api = "";
		String last_ad_click_api = "";
		
		boolean last_is_ac = false;
		String last_preview_url = "";
		
		// Same key sets as setCurrentDataFromNextImage and setCurrentDataFromLastImage, read
		// together here so that either can be chosen.
		if( mApp_package == 1 ) {
			
			next_url = mPreference.getString("next_lockscreen_idol_image_url");
			next_link = mPreference.getString("next_lockscreen_idol_link_url");
			next_type = mPreference.getInt("next_lockscreen_idol_link_type", 0);
			next_id = mPreference.getString("next_lockscreen_idol_id");
			
			next_is_ac_mov = mPreference.getBoolean("next_lockscreen_idol_is_ac_mov");
			
			next_is_ac = mPreference.getBoolean("next_lockscreen_idol_is_ac");
			next_preview_url = mPreference.getString("next_lockscreen_idol_preview_url");
			
			next_is_ad = mPreference.getBoolean("next_lockscreen_idol_is_ad");
			next_ad_img_api = mPreference.getString("next_lockscreen_idol_ad_img_api");
			next_ad_click_api = mPreference.getString("next_lockscreen_idol_ad_click_api");
			
			
			last_url = mPreference.getString("last_lockscreen_idol_image_url");
			last_link = mPreference.getString("last_lockscreen_idol_link_url");
			last_type = mPreference.getInt("last_lockscreen_idol_link_type", 0);
			last_id = mPreference.getString("last_lockscreen_idol_id");
			
			last_is_ac_mov = mPreference.getBoolean("last_lockscreen_idol_is_ac_mov");
			
			last_is_ac = mPreference.getBoolean("last_lockscreen_idol_is_ac");
			last_preview_url = mPreference.getString("last_lockscreen_idol_preview_url");
			
			last_is_ad = mPreference.getBoolean("last_lockscreen_idol_is_ad");
			last_ad_img_api = mPreference.getString("last_lockscreen_idol_ad_img_api");
			last_ad_click_api = mPreference.getString("last_lockscreen_idol_ad_click_api");
		}
		else if( mApp_package == 0 ) {
			
			next_url = mPreference.getString("next_lockscreen_girl_image_url");
			next_link = mPreference.getString("next_lockscreen_girl_link_url");
			next_type = mPreference.getInt("next_lockscreen_girl_link_type", 0);
			next_id = mPreference.getString("next_lockscreen_girl_id");
			
			next_is_ac_mov = mPreference.getBoolean("next_lockscreen_girl_is_ac_mov");
			
			next_is_ac = mPreference.getBoolean("next_lockscreen_girl_is_ac");
			next_preview_url = mPreference.getString("next_lockscreen_girl_preview_url");
			
			next_is_ad = mPreference.getBoolean("next_lockscreen_girl_is_ad");
			next_ad_img_api = mPreference.getString("next_lockscreen_girl_ad_img_api");
			next_ad_click_api = mPreference.getString("next_lockscreen_girl_ad_click_api");
			
			last_url = mPreference.getString("last_lockscreen_girl_image_url");
			last_link = mPreference.getString("last_lockscreen_girl_link_url");
			last_type = mPreference.getInt("last_lockscreen_girl_link_type", 0);
			last_id = mPreference.getString("last_lockscreen_girl_id");
			
			last_is_ac_mov = mPreference.getBoolean("last_lockscreen_girl_is_ac_mov");
			
			last_is_ac = mPreference.getBoolean("last_lockscreen_girl_is_ac");
			last_preview_url = mPreference.getString("last_lockscreen_girl_preview_url");
			
			last_is_ad = mPreference.getBoolean("last_lockscreen_girl_is_ad");
			last_ad_img_api = mPreference.getString("last_lockscreen_girl_ad_img_api");
			last_ad_click_api = mPreference.getString("last_lockscreen_girl_ad_click_api");
		}
		else {
			next_url = mPreference.getString("next_lockscreen_mystar_image_url");
			next_link = mPreference.getString("next_lockscreen_mystar_link_url");
			next_type = mPreference.getInt("next_lockscreen_mystar_link_type", 0);
			next_id = mPreference.getString("next_lockscreen_mystar_id");
			
			next_is_ac_mov = mPreference.getBoolean("next_lockscreen_mystar_is_ac_mov");
			
			next_is_ac = mPreference.getBoolean("next_lockscreen_mystar_is_ac");
			next_preview_url = mPreference.getString("next_lockscreen_mystar_preview_url");
			
			next_is_ad = mPreference.getBoolean("next_lockscreen_mystar_is_ad");
			next_ad_img_api = mPreference.getString("next_lockscreen_mystar_ad_img_api");
			next_ad_click_api = mPreference.getString("next_lockscreen_mystar_ad_click_api");
			
			last_url = mPreference.getString("last_lockscreen_mystar_image_url");
			last_link = mPreference.getString("last_lockscreen_mystar_link_url");
			last_type = mPreference.getInt("last_lockscreen_mystar_link_type", 0);
			last_id = mPreference.getString("last_lockscreen_mystar_id");
			
			last_is_ac_mov = mPreference.getBoolean("last_lockscreen_mystar_is_ac_mov");
			
			last_is_ac = mPreference.getBoolean("last_lockscreen_mystar_is_ac");
			last_preview_url = mPreference.getString("last_lockscreen_mystar_preview_url");
			
			last_is_ad = mPreference.getBoolean("last_lockscreen_mystar_is_ad");
			last_ad_img_api = mPreference.getString("last_lockscreen_mystar_ad_img_api");
			last_ad_click_api = mPreference.getString("last_lockscreen_mystar_ad_click_api");
		}
		
		// A stored next URL wins. For example, after a download whose file later could not be
		// decoded, the next_ keys still describe that photo and it is shown by URL.
		if( next_url != null && next_url.length() > 0 ) {
			cur_img_url = next_url;
			cur_link_url = next_link;
			cur_link_type = next_type;
			cur_id = next_id;
			
			cur_is_ac_mov = next_is_ac_mov;
			
			cur_is_ac = next_is_ac;
			cur_preview_url = next_preview_url;
			
			cur_is_ad = next_is_ad;
			cur_ad_img_api = next_ad_img_api;
			cur_ad_click_api = next_ad_click_api;
			
			// The stored slot supplies the photo on screen, so only the prefetch of the following
			// one is started here.
			saveImageFromRandomData();
		}
		else if( last_url != null && last_url.length() > 0 ) {
			// Falls back to the last shown photo when no next URL is stored.
			cur_img_url = last_url;
			cur_link_url = last_link;
			cur_link_type = last_type;
			cur_id = last_id;
			
			cur_is_ac = last_is_ac;
			cur_is_ac_mov = last_is_ac_mov;
			
			cur_preview_url = last_preview_url;
			
			cur_is_ad = last_is_ad;
			cur_ad_img_api = last_ad_img_api;
			cur_ad_click_api = last_ad_click_api;
			
			saveImageFromRandomData();
		}
		else if( MZUtil.getInstance().isAc(next_group_id) && acData != null ) {
			// With no stored URL at all, for example on a first run, the fresh candidate is shown
			// directly; ac data is tried before plain and ad data.
			cur_img_url = acData.ac_img;
			cur_link_url = acData.ac_url;
			cur_link_type = acData.link_type;
			cur_id = acData.id;
			cur_is_ac = true;
			cur_is_ac_mov = acData.is_mov;
			cur_preview_url = acData.ac_mov;
			
			cur_is_ad = false;
			cur_ad_img_api = "";
			cur_ad_click_api = "";
		}
		else if( randomData != null ) {
			// A plain photo clears every ac and ad field, so no tracking runs and the swipe up
			// opens the plain link.
			cur_img_url = randomData.img_url;
			cur_link_url = randomData.link_url;
			cur_link_type = randomData.link_type;
			cur_id = randomData.id;
			
			cur_is_ad = false;
			cur_is_ac = false;
			cur_is_ac_mov = false;
			cur_preview_url = "";
			cur_ad_img_api = "";
			cur_ad_click_api = "";
		}
		else if( MZUtil.getInstance().isAd(next_group_id) && adSendData != null ) {
			// An ad candidate uses link type 2 and keeps both tracking URLs for runnable and
			// startWebActivity.
			cur_img_url = adSendData.img_path;
			cur_link_url = adSendData.randing_url;
			cur_link_type = 2;
			cur_id = adSendData.content_id;
			
			cur_is_ad = true;
			cur_is_ac = false;
			cur_is_ac_mov = false;
			cur_preview_url = "";
			cur_ad_img_api = adSendData.imgs_api;
			cur_ad_click_api = adSendData.click_api;
			
			// A null result here means the ad image is not cached, and the photo is loaded from
			// img_path below.
			int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
			bmCache = MZUtil.getInstance().getBitmapADImage(getApplicationContext(), maxTextureSize, adSendData.filename);
		}
		else {
			// No data of any kind, so the built-in background stays and the cur_ fields keep their
			// earlier values.
			try { imgLock.setImageDrawable(getResources().getDrawable(MZUtil.getInstance().getYpollBackgroundImage())); } catch(Exception e) { e.printStackTrace(); }
		}
		
		// The icon and gradation follow the flags chosen above, before the photo finishes loading.
		setActionButton();	//gone, visible imgGradation
		
		try {
			// The cached ad bitmap is shown directly and skips DisplayListener, so no image file
			// is saved for it.
			if( bmCache != null ) {
				imgLock.setImageBitmap(bmCache);
			}
			else {
				// DisplayListener saves the loaded photo as the last image, and as the background
				// for plain photos.
				ImageLoader.getInstance().displayImage(cur_img_url, imgLock, options, imageLoadingListener);	
			}			
		} catch(IllegalStateException e ) {
			try {
				// Retry after initialising the loader, as in loadNextImage.
				MZUtil.getInstance().initImageCache(getApplicationContext());
				ImageLoader.getInstance().displayImage(cur_img_url, imgLock, options, imageLoadingListener);
			} catch(Exception ex) { ex.printStackTrace(); }
		}
		
		// Persists the chosen photo as the last_ slot so setCurrentDataFromLastImage finds
		// matching data next time; unlike saveLastData, no group id is written.
		if( mApp_package == 1 ) {
			MyScreenLog.h("set KEY_LAST_LOCKSCREEN_IDOL_IMAGE_URL : " + cur_img_url);
			mPreference.setString("last_lockscreen_idol_image_url", cur_img_url);
			mPreference.setString("last_lockscreen_idol_link_url", cur_link_url);
			mPreference.setInt("last_lockscreen_idol_link_type", cur_link_type);
			mPreference.setString("last_lockscreen_idol_id", cur_id);
			
			mPreference.setBoolean("last_lockscreen_idol_is_ac_mov", cur_is_ac_mov);
			
			mPreference.setBoolean("last_lockscreen_idol_is_ac", cur_is_ac);
			mPreference.setString("last_lockscreen_idol_preview_url", cur_preview_url);
			
			mPreference.setBoolean("last_lockscreen_idol_is_ad", cur_is_ad);
			mPreference.setString("last_lockscreen_idol_ad_img_api", cur_ad_img_api);
			mPreference.setString("last_lockscreen_idol_ad_click_api", cur_ad_click_api);
		}
		else if( mApp_package == 0 ) {
			// Same keys with the girl prefix; the idol branch alone also logs the URL.
			mPreference.setString("last_lockscreen_girl_image_url", cur_img_url);
			mPreference.setString("last_lockscreen_girl_link_url", cur_link_url);
			mPreference.setInt("last_lockscreen_girl_link_type", cur_link_type);
			mPreference.setString("last_lockscreen_girl_id", cur_id);
			
			mPreference.setBoolean("last_lockscreen_girl_is_ac_mov", cur_is_ac_mov);
			
			mPreference.setBoolean("last_lockscreen_girl_is_ac", cur_is_ac);
			mPreference.setString("last_lockscreen_girl_preview_url", cur_preview_url);
			
			mPreference.setBoolean("last_lockscreen_girl_is_ad", cur_is_ad);
			mPreference.setString("last_lockscreen_girl_ad_img_api", cur_ad_img_api);
			mPreference.setString("last_lockscreen_girl_ad_click_api", cur_ad_click_api);
		}
		else {
			mPreference.setString("last_lockscreen_mystar_image_url", cur_img_url);
			mPreference.setString("last_lockscreen_mystar_link_url", cur_link_url);
			mPreference.setInt("last_lockscreen_mystar_link_type", cur_link_type);
			mPreference.setString("last_lockscreen_mystar_id", cur_id);
			
			mPreference.setBoolean("last_lockscreen_mystar_is_ac_mov", cur_is_ac_mov);
			
			mPreference.setBoolean("last_lockscreen_mystar_is_ac", cur_is_ac);
			mPreference.setString("last_lockscreen_mystar_preview_url", cur_preview_url);
			
			mPreference.setBoolean("last_lockscreen_mystar_is_ad", cur_is_ad);
			mPreference.setString("last_lockscreen_mystar_ad_img_api", cur_ad_img_api);
			mPreference.setString("last_lockscreen_mystar_ad_click_api", cur_ad_click_api);
		}
	}
	
	/**
	 * Handles the photo displayed by getImageFromUrl: once loaded, it is saved to file so later
	 * lock screens can show it without the network.
	 */
	private class DisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	MyScreenLog.i(LOGTAG, "DisplayListener-onLoadingComplete : " + imageUri);
        	
        	try {
        		// With a bitmap, the bitmap is written; otherwise the saving is done from the
        		// image URI.
        		if( loadedImage != null ) {
	            	MZUtil.getInstance().saveFileDispatchLastImage(getApplicationContext(), mApp_package, loadedImage);
	            	
	            	// Ac and ad photos are kept only as the last image and never become the
	            	// background image.
	            	if( !cur_is_ac && !cur_is_ad ) {
	            		MZUtil.getInstance().saveFileDispatchBackgroundImage(getApplicationContext(), mApp_package, loadedImage);
	            	}
        		}
            	else {
            		MZUtil.getInstance().saveFileDispatchLastImage(getApplicationContext(), mApp_package, imageUri);
	            	
	            	if( !cur_is_ac && !cur_is_ad ) {
	            		MZUtil.getInstance().saveFileDispatchBackgroundImage(getApplicationContext(), mApp_package, imageUri);
	            	}
            	}
            	
            } catch(Exception e) {  e.printStackTrace(); }
        }
        
        @Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// On failure only a log is written; imgLock keeps whatever it showed before.
			MyScreenLog.i(LOGTAG, "DisplayListener-onLoadingFailed : " + imageUri);
		}
    }
	
	/**
	 * Handles prefetch downloads from loadNextImage and saveImageFromRandomData. It writes the
	 * next_ keys for the matching candidate and always saves the next image file.
	 */
	private class DownloadListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	
        	MyScreenLog.i(LOGTAG, "-DownloadListener-onLoadingComplete : " + imageUri);
        	MyScreenLog.h("DownloadListener : " + imageUri);
        	
        	try {
        		
        		// The URI is compared with the candidate's URL, ignoring case, to decide which
        		// data describes the downloaded image.
        		if( MZUtil.getInstance().isAd(next_group_id) && adSendData != null && imageUri.equalsIgnoreCase(adSendData.img_path) ) {
        			
        			saveNextData(500, 
		        				 adSendData.img_path, adSendData.randing_url, 2, 
		        				 adSendData.content_id, false, false, "", //AC connect 
		        				 true, adSendData.imgs_api, adSendData.click_api ); //AD connect
        		}
        		else if( MZUtil.getInstance().isAc(next_group_id) && acData != null && imageUri.equalsIgnoreCase(acData.ac_img) ) {
        			
    				MyScreenLog.h("group id경로> Ac > next_group_id : " + next_group_id + "acData.group_id : " + acData.group_id);
    				// Ac photos keep their own group id and link type, unlike ads, which always
    				// get 500 and 2.
    				saveNextData(acData.group_id, acData.ac_img, acData.ac_url, acData.link_type, 
    						acData.id, acData.is_mov, true, acData.ac_mov, //AC connect
    						false, "", "" ); //AD connect
        		}
        		else if( randomData != null && imageUri.equalsIgnoreCase(randomData.img_url) ) {
            		// A plain photo stores empty ac and ad fields, so promoting it clears the
            		// earlier flags.
            		saveNextData(randomData.group_id, randomData.img_url, randomData.link_url, randomData.link_type, randomData.id, 
    	    					 false, false, "", //AC connect 
    	    					 false, "", "" ); //AD connect
            	}
        		
            	// Saved whether or not a candidate matched; the file is written from the bitmap
            	// when there is one, otherwise from the URI.
            	if( loadedImage != null ) {
            		MZUtil.getInstance().saveFileDispatchNextImage(getApplicationContext(), mApp_package, loadedImage);
            	}
            	else {
            		MZUtil.getInstance().saveFileDispatchNextImage(getApplicationContext(), mApp_package, imageUri);
            	}
            	
            } catch(Exception e) { e.printStackTrace(); }
        }
        
        @Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// A failed prefetch writes nothing, so the previous next_ slot and file stay as they
			// were.
			MyScreenLog.i(LOGTAG, "-DownloadListener-onLoadingFailed : " + imageUri);
		}
    }
	
	/**
	 * Event codes that the interstitial library passes to onFlickerType; the listener handles them
	 * with the switch below.
	 */
	private final int FlickerRightClicked = 1;
	private final int FlickerLeftClicked = 2;
	private final int FlickerCloseClicked = 3;
	private final int FlickerBackClicked = 5;
	private final int FlickerErrorTypeOne = -1;
	private final int FlickerErrorTypeTwo = -2;
	private final int FlickerErrorTypeThree = -3;
	
	/**
	 * Only the close code acts, by finishing the interstitial and unregistering its receiver; the
	 * other codes are logged, and type 0 or events from another view are ignored.
	 */
	AdInterstitialView.OnFlickerTypeListner manFlickerTypeListener = new AdInterstitialView.OnFlickerTypeListner() {
		
		@Override
		public void onFlickerType(AdInterstitialView view, int type) {
			if( view == interstitialMan && type != 0 ) {
				switch( type ) {
				case FlickerErrorTypeTwo:
					MyScreenLog.h("FlickerErrorTypeTwo");
					break;
				case FlickerErrorTypeOne:
					MyScreenLog.h("FlickerErrorTypeOne");
					break;
				case FlickerRightClicked:
					MyScreenLog.h("FlickerRightClicked");
					break;
				case FlickerLeftClicked:
					MyScreenLog.h("FlickerLeftClicked");
					break;
				case FlickerCloseClicked:
					// The interstitial is finished before its receiver is unregistered.
					view.setInterstitalFinish();
					view.finalize_unregReciver();
					break;
				case FlickerBackClicked:
					MyScreenLog.h("FlickerBackClicked");
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Handles the drag that starts on imgBtnTouch. Event coordinates are relative to that button,
	 * so every target zone is computed relative to its position, and its width and height serve as
	 * the target sizes.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Named device sizes, but these are the touch button's own width and height.
			int deviceWidth = imgBtnTouch.getWidth();
			int deviceHeight = imgBtnTouch.getHeight();
			
			// Right edge of the unlock zone, relative to the touch button. Example: lock button x
			// 100, touch button x 300, width 120 gives 100 + 120 - 300 = -80.
			int unlock_start = (int)imgBtnLock.getX() + deviceWidth - (int)imgBtnTouch.getX();
			// Left edge of the menu zone. Example: menu button x 500 and touch button x 300 give
			// 200.
			int menu_start = (int)imgBtnMenu.getX() - (int)imgBtnTouch.getX();
			// Bottom edge of the action zone, above the button. Example: height 120 and
			// layoutBottom y 1500 give 120 - 1500 = -1380.
			int action_start = deviceHeight - (int)layoutBottom.getY();
			
			// Extra reach in pixels: 200 above the action zone, 50 to the left of unlock and 50 to
			// the right of menu.
			int margin_action_top = 200;
			int margin_unlock_left = 50;
			int margin_menu_right = 50;
			
			// Slack of 20 px added on every side of every zone.
			int margin_all_side = 20;
			
			// The move events only set the selection; nothing runs until the finger lifts.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// On touch down the six target and dot views fade in, so the user sees where to
				// drag.
				if( v.getId() == R.id.imgBtnTouch ) {
					
					imgBtnTouch.setSelected(true);
					
					imgVerticalDot.setVisibility(View.VISIBLE);
					imgVerticalDot.setAnimation(fadeIn);
					imgVerticalDot.startAnimation(fadeIn);
					
					imgBtnAction.setVisibility(View.VISIBLE);
					imgBtnAction.setAnimation(fadeIn);
					imgBtnAction.startAnimation(fadeIn);
					
					imgHorizontalDot_1.setVisibility(View.VISIBLE);
					imgHorizontalDot_1.setAnimation(fadeIn);
					imgHorizontalDot_1.startAnimation(fadeIn);
					
					imgBtnLock.setVisibility(View.VISIBLE);
					imgBtnLock.setAnimation(fadeIn);
					imgBtnLock.startAnimation(fadeIn);
					
					imgHorizontalDot_2.setVisibility(View.VISIBLE);
					imgHorizontalDot_2.setAnimation(fadeIn);
					imgHorizontalDot_2.startAnimation(fadeIn);
					
					imgBtnMenu.setVisibility(View.VISIBLE);
					imgBtnMenu.setAnimation(fadeIn);
					imgBtnMenu.startAnimation(fadeIn);
				}	
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Example with the numbers above: the action zone is x from -20 to 140 and y from
				// -1720 to -1360, checked first.
				int event_x = (int)event.getX();
				int event_y = (int)event.getY();
				
				// The upward zone is tested before the horizontal band, so it takes priority
				// wherever the two could meet.
				if( ( event_x >= -margin_all_side && event_x <= deviceWidth + margin_all_side ) && 
					( event_y <= action_start + margin_all_side && event_y >= action_start - deviceHeight - margin_all_side - margin_action_top ) ) {
					
					imgBtnAction.setSelected(true);
					imgBtnMenu.setSelected(false);
					imgBtnLock.setSelected(false);
					
					startVibrate();
				}
				else if( ( event_y >= -margin_all_side && event_y <= deviceHeight + margin_all_side ) ) {
					// Inside the horizontal band, y from -20 to 140 for a 120 px button, the
					// finger can pick unlock or menu.
					imgBtnAction.setSelected(false);
					
					// Unlock zone: x from -80 - 120 - 20 - 50 = -270 up to -60 with the example
					// numbers.
					if( ( event_x <= unlock_start + margin_all_side && event_x >= unlock_start - deviceWidth - margin_all_side - margin_unlock_left ) ) {
						imgBtnLock.setSelected(true);
						imgBtnMenu.setSelected(false);
						
						startVibrate();
					}
					else if( ( event_x >= menu_start - margin_all_side && event_x <= menu_start + deviceWidth + margin_all_side + margin_menu_right ) ) {
						imgBtnMenu.setSelected(true);
						imgBtnLock.setSelected(false);
						
						startVibrate();
					}
					else {
						// Between the targets nothing is selected, and the latch is cleared so
						// entering a target vibrates again.
						isVibrator = false;
						
						imgBtnMenu.setSelected(false);
						imgBtnLock.setSelected(false);	
					}
				}
				else {
					// Outside every zone all selection is cleared.
					isVibrator = false;
					
					imgBtnAction.setSelected(false);
					imgBtnMenu.setSelected(false);
					imgBtnLock.setSelected(false);
				}
				
				break;
			case MotionEvent.ACTION_UP:
				// On lift, the selected target decides what runs; the latch is cleared for the
				// next drag.
				isVibrator = false;
				
				imgBtnTouch.setSelected(false);
				
				// Swipe up: the link or video opens at once when checkFullAdBlock allows no ad;
				// otherwise a full-screen ad goes first, from the server for "ko" and from AdMob
				// for other languages.
				if( imgBtnAction.isSelected() ) {
					// Also sets actionup to true, which every ad callback reads to pick the action
					// that follows.
					if( checkFullAdBlock(true) ) {
						startUpAction();
					}
					else {
						// Only the language code "ko", compared ignoring case, uses the server ad.
						String lang = MZUtil.getInstance().getReloadLanguageCode(getApplicationContext());
						if( lang.equalsIgnoreCase("ko") ) {
							requestFullAdData(true);
						}
						else {
							// If the interstitial has not finished loading,
							// displayAdmobInterstitial waits for it.
							displayAdmobInterstitial();
						}
					}
				}
				else if( imgBtnMenu.isSelected() ) {
					// Swipe right opens the main app with no ad check.
					startRightAction();
				}
				else if( imgBtnLock.isSelected() ) {
					
					String tracking_id = "";
					try {
						// Same meta-data lookup as in runnable; a failure sends the empty string
						// as the id.
						android.content.pm.ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
						if (ai != null) {
							tracking_id = ai.metaData.getString("GOOGLE_PROJECT_ID");
						}
					} catch (Exception e) { e.printStackTrace(); }				
					// The analytics event is sent before unlocking, since unlocking finishes the
					// activity.
					MZUtil.getInstance().eventAnalyticsTracking("Click", "Left", "C_Left", getApplication(), tracking_id);
					
					try {
						// A failure while unlocking is only printed, so the lock screen may stay.
						unlockMyScreen();
					} catch(Exception e) {  e.printStackTrace(); }
				}
				else {
					// Released outside every target: all selection is cleared and the targets are
					// hidden again.
					imgBtnAction.setSelected(false);
					imgBtnMenu.setSelected(false);
					imgBtnLock.setSelected(false);
					
					imgBtnAction.setVisibility(View.INVISIBLE);
					imgBtnLock.setVisibility(View.INVISIBLE);
					imgBtnMenu.setVisibility(View.INVISIBLE);
					
					imgVerticalDot.setVisibility(View.INVISIBLE);
					imgHorizontalDot_1.setVisibility(View.INVISIBLE);
					imgHorizontalDot_2.setVisibility(View.INVISIBLE);
				}
				break;
			}
			
			// Returning true for every event keeps the move and up events coming to this listener.
			return true;
		}
	};
	
	/**
	 * Logs the app-play event, then opens MainActivity when checkAppListVisible allows it;
	 * otherwise the screen just unlocks.
	 */
	private void startMainActivity() throws Exception {
		
		try {
			// A failed log does not stop the navigation below.
			NetworkUtils network = new NetworkUtils(getApplicationContext());
			network.requestLogScreenAppPlay(cur_id, Integer.toString(cur_group_id) );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		boolean check = MZUtil.getInstance().checkAppListVisible(getApplicationContext());
		
		if( check ) {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
			// The lock screen finishes once MainActivity has started.
			finish();
		}
		else {
			// When the app list is not to be shown, this swipe acts as a plain unlock.
			unlockMyScreen();
		}
	}
	
	/**
	 * Logs the unlock, marks the unlock through MZUtil and closes the lock screen; the log request
	 * failing does not block the unlock.
	 */
	private void unlockMyScreen() throws Exception {
		
		try {
			NetworkUtils network = new NetworkUtils(getApplicationContext());
			network.requestLogScreenUnlock(cur_id, Integer.toString(cur_group_id) );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The flag is set before finish so it is already stored when the activity closes.
		MZUtil.getInstance().setDoUnlock(getApplicationContext(), true);
		finish();
	}
	
	private void startAcMovPlay() throws Exception {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The preview URL is used as the data URI with a generic video type, leaving the choice of
		// player to the system.
		intent.setDataAndType(Uri.parse(cur_preview_url), "video/*");
 
		startActivityForResult(intent, 110);

		// The preview log is sent after the player has been started.
		try {
			NetworkUtils network = new NetworkUtils(getApplicationContext());
			network.requestLogScreenPreview(cur_id, Integer.toString(cur_group_id) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Action for swipe up, reached directly or after a full-screen ad: it closes the spinner,
	 * sends the analytics event, then plays the video or opens the link.
	 */
	private void startUpAction() {
		
		try {
			// The spinner may still show when this runs after an ad callback.
			if( mDialog != null ) {
				mDialog.dismiss();
			}
		} catch(Exception e) {  e.printStackTrace(); }
		
		MyScreenLog.d(LOGTAG, "startUpAction");
		
		String tracking_id = "";
		try {
			android.content.pm.ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			if (ai != null) {
				tracking_id = ai.metaData.getString("GOOGLE_PROJECT_ID");
			}
		} catch (Exception e) { e.printStackTrace(); }				
		MZUtil.getInstance().eventAnalyticsTracking("Click", "Up", "C_Up", getApplication(), tracking_id);
		
		try {
			// Only ac photos marked as video play the preview; every other photo opens its link.
			if( cur_is_ac ) {
				if( cur_is_ac_mov ) {
					startAcMovPlay();
				}
				else {
					startWebActivity();
				}
			}
			else {
				startWebActivity();
			}
			
		} catch(Exception e) {  e.printStackTrace(); }
	}
	
	/**
	 * Action for swipe right: closes the spinner, sends the analytics event and goes through
	 * startMainActivity.
	 */
	private void startRightAction() {
		
		try {
			if( mDialog != null ) {
				mDialog.dismiss();
			}
		} catch(Exception e) {  e.printStackTrace(); }
		
		MyScreenLog.d(LOGTAG, "startRightAction");
		
		String tracking_id = "";
		try {
			android.content.pm.ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			if (ai != null) {
				tracking_id = ai.metaData.getString("GOOGLE_PROJECT_ID");
			}
		} catch (Exception e) { e.printStackTrace(); }				
		MZUtil.getInstance().eventAnalyticsTracking("Click", "Right", "C_Right", getApplication(), tracking_id);
		
		try {
			// startMainActivity falls back to unlocking when the app list is not to be shown.
			startMainActivity();
		} catch(Exception e) {  e.printStackTrace(); }
	}
	
	/**
	 * Continues a flow after the launched screen returns, for any result code: 110 after the
	 * preview video, 120 and 130 after FullAdActivity for swipe up and swipe right.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the video the user goes on to the main app or the unlock, not back to the lock
		// screen.
		if( requestCode == 110 ) {
			try {
				startMainActivity();
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
		else if( requestCode == 120 ) {
			// 120 is the code initFullAd uses for swipe up, so the link or video follows the
			// server ad.
			startUpAction();
		}
		else if( requestCode == 130 ) {
			// 130 is the code initFullAd uses for swipe right.
			startRightAction();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Opens cur_link_url according to cur_link_type and closes the lock screen.
	 */
	private void startWebActivity() throws Exception {
		// An ad click is reported to the ad's click URL before the link opens.
		if( cur_is_ad ) {
			//clickapi 실제 호출
			try {
				MyScreenLog.h("TRACKINGCODE_CLICK_API");
				NetworkUtils network = new NetworkUtils(getApplicationContext());
				network.requestTracking(cur_ad_click_api);	
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		// The link URL is passed in two arguments, with the photo id and group for logging.
		MZUtil.getInstance().startLinkFromLockScreenLinkType(LockDispatchActivity.this, cur_link_type, cur_link_url, cur_link_url, cur_id, Integer.toString(cur_group_id));
		// The lock screen closes right after the link starts.
		finish();
	}
	
	/**
	 * Vibrates 100 ms once when the finger enters a target; the isVibrator latch blocks repeats
	 * until it is cleared in onTouch.
	 */
	private void startVibrate() {
		try {
			if( isVibrator == false ) {
				
				isVibrator = true;
				
				if( mVibrator != null ) {
					// Any vibration still running is cancelled before the new one starts.
					mVibrator.cancel();	
				}
				
				mVibrator.vibrate(100);
			}	
		} catch(Exception e) {  e.printStackTrace(); }
	}
	
	/**
	 * Receives the server full-screen ad. When it has an image URL, the image is downloaded and
	 * ManADDownloadListener opens FullAdActivity; every missing piece instead runs the swipe's
	 * action directly.
	 */
	OnNetworkListener onAdListener = new OnNetworkListener() {
		
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("code--- : "+code);
			// A null body counts as no ad and the action runs at once.
			if( data != null ) {
				try {
					JsonUtils jsonUtil = new JsonUtils();
					// The ad sits under the "contents" object; it is parsed for the current screen
					// width.
					JSONObject jgroup = data.getJSONObject("contents");
					if( jgroup != null ) {
						AdSendData adData = jsonUtil.getAdSendDataFromJSONObject(jgroup, getScreenWidth());
						if( adData != null ) {
							
							// Kept in fields because the image download ends later and
							// ManADDownloadListener passes them on to initFullAd.
							manRandingUrl = adData.randing_url;
							manImgApi = adData.imgs_api;
							manClickApi = adData.click_api;
							
							manImgUrl = adData.img_path;
							manClickActionType = adData.click_action_type;
							
							// Only a non-empty image URL leads to the ad screen; otherwise the ad
							// is skipped.
							if( manImgUrl != null && manImgUrl.length() > 0 ) {
								ImageLoader.getInstance().loadImage(manImgUrl, manADImageDownloadingListener);
							}
							else {
								if( actionup ) {
									startUpAction();
								}
								else {
									startRightAction();
								}
							}
						}
						else {
							if( actionup ) {
								startUpAction();
							}
							else {
								startRightAction();
							}
						}
					}
					else {
						if( actionup ) {
							startUpAction();
						}
						else {
							startRightAction();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error also resumes the action, which closes the spinner too.
					resumeAction();
				} catch( Exception e ) {
					e.printStackTrace();
					resumeAction();
				}
			}
			else {
				// No data in the reply: the chosen action runs without an ad.
				if( actionup ) {
					startUpAction();
				}
				else {
					startRightAction();
				}
			}
		}
		
		@Override
		public void onFailed(int code, String msg) {
			// On failure the progress dialog is closed and the swipe action still runs.
			try {
				if( mDialog != null ) {
					mDialog.dismiss();
				}
			} catch(Exception e ) { e.printStackTrace(); }
			
			if( actionup ) {
				startUpAction();
			}
			else {
				startRightAction();
			}
		}
	};
	
	/**
	 * The server ad's landing URL, tracking URLs, image URL and click action type, filled by
	 * onAdListener and read by ManADDownloadListener.
	 */
	private String manRandingUrl = null;
	private String manImgApi = null;
	private String manClickApi = null;
	
	private String manImgUrl = null;
	private int manClickActionType = 0;
	
	/**
	 * Asks the server for a full-screen ad; onAdListener continues the flow.
	 */
	public void requestFullAdData(boolean action_up) {
		
		// Stored before the request, because every callback reads actionup to choose the action
		// that follows.
		actionup = action_up;
		
		try {
			
			// The request is sent with no context, unlike the log requests.
			NetworkUtils network = new NetworkUtils();
			
			// Category 0 asks for the female ad; category 1 and every other category ask for the
			// male one.
			if( mApp_package == 1 ) {
				network.requestFullAdOfMale(2, onAdListener);	
			}
			else if( mApp_package == 0 ) {
				network.requestFullAdOfFemale(2, onAdListener);
			}
			else {
				network.requestFullAdOfMale(2, onAdListener);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if( mDialog != null ) {
				mDialog.dismiss();
			}
		}
	}
	
	/**
	 * Opens FullAdActivity with the server ad's data, and chooses the request code that
	 * onActivityResult maps back to the pending action.
	 */
	private void initFullAd(boolean action_up, String manRandingUrl, String manImgApi, String manClickApi, String manImgUrl, int manClickActionType ) {
		
		Intent fulladIntent = new Intent(this, FullAdActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a FullAdActivity already in the task.
		fulladIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The extra keys are the names FullAdActivity reads the ad fields under.
		fulladIntent.putExtra("com.brilavik.myscreen.fulladactivityactiontype", manClickActionType);
		fulladIntent.putExtra("com.brilavik.myscreen.fulladactivityclickapi", manClickApi);
		fulladIntent.putExtra("com.brilavik.myscreen.fulladactivityimageurl", manImgUrl);
		fulladIntent.putExtra("com.brilavik.myscreen.fulladactivityimgapi", manImgApi);
		fulladIntent.putExtra("com.brilavik.myscreen.fulladactivitylinkurl", manRandingUrl);
		
		// Example: a swipe up sends 120, so returning from the ad calls startUpAction; otherwise
		// 130 calls startRightAction.
		startActivityForResult(fulladIntent, action_up ? 120 : 130);
	}
	
	/**
	 * Which action follows an ad: true runs startUpAction (link or video), false runs
	 * startRightAction (main app).
	 */
	private boolean actionup = false;
	
	/**
	 * Returns true when the full-screen ad must be skipped. It also records the pending action in
	 * actionup, which the ad paths read.
	 */
	private boolean checkFullAdBlock(boolean action_up) {
		
		actionup = action_up;
		
		boolean fullAdBlock = false;
		
		// Each category has its own block flag; a missing key counts as not blocked.
		if( mApp_package == 1 ) {
			fullAdBlock = mPreference.getBoolean("full_ad_appear_idol_block");
		}
		else if( mApp_package == 0 ) {
			fullAdBlock = mPreference.getBoolean("full_ad_appear_girl_block");
		}
		else {
			fullAdBlock = mPreference.getBoolean("full_ad_appear_mystar_block");
		}
		
		// Example: in category 0 with a plain photo and full_ad_appear_girl_block false, this
		// returns false and the ad is shown first; an ad or ac photo never gets a second ad.
		if( cur_is_ad || cur_is_ac || fullAdBlock ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Creates the AdMob interstitial and starts its only load request in this activity; the
	 * listener continues the swipe action when the ad loads late, closes or fails.
	 */
	private void initAdmobInterstitial() {
		
		MyScreenLog.h("initAdmobInterstitial");
		
		String adCode;
		
		// Category 0 uses the girl ad unit id; every other category uses the boy one.
		if( mApp_package == 0 ) {
			adCode = getResources().getString(R.string.admob_inter_id_girl);
		}
		else {
			adCode = getResources().getString(R.string.admob_inter_id_boy);
		}
		
		interstitialAdmob = new InterstitialAd(this);
		interstitialAdmob.setAdUnitId(adCode);
		
		// Closing resumes the pending action while the screen is on. A load that ends after the
		// swipe shows the ad, or on failure resumes the action at once.
		interstitialAdmob.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				
				// A load that ends before any swipe only leaves the ad ready; it is shown when a
				// waiting swipe asks for it.
				if( waitAdmob ) {
					waitAdmob = false;
					displayAdmobInterstitial();
				}
			}
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				
				MyScreenLog.h("admob listener / onAdClosed");
				
				// With the screen off, closing the ad runs no action, so nothing opens on a dark
				// screen.
				boolean screenon = MZUtil.getInstance().getScreenStatus(getApplicationContext());
				
				if( screenon ) {

					if( actionup ) {
						startUpAction();
					}
					else {
						startRightAction();
					}
				}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				
				// The failure is remembered, so a later swipe resumes its action at once instead
				// of waiting.
				failedAdmob = true;
				boolean screenon = MZUtil.getInstance().getScreenStatus(getApplicationContext());
				
				// Only a swipe that waits for the ad goes on; before any swipe nothing runs.
				if( screenon && waitAdmob ) {
					waitAdmob = false;
					resumeAction();
				}
			}
		});
		
		// Built with default settings; the load runs in the background and reports through the
		// listener above.
		AdRequest adrequest = new AdRequest.Builder().build();
		interstitialAdmob.loadAd(adrequest);
	}
	
	/**
	 * If the ad is still loading, the swipe waits for the load to end. If it failed to load, the
	 * pending action runs at once.
	 */
	private void displayAdmobInterstitial() {
		
		// Called on swipe up, or again from onAdLoaded when a swipe has been waiting for the ad.
		if( interstitialAdmob.isLoaded() ) {
			
			MyScreenLog.h("displayAdmobInterstitial / interstitialAdmob.isLoaded()");
			
			// Once shown, the flow continues in onAdClosed, which runs the pending action.
			interstitialAdmob.show();
			
			try {
				if( mDialog != null ) {
					mDialog.dismiss();
				}
				
			} catch(Exception e) {  e.printStackTrace(); }
		}
		else if( failedAdmob ) {
			// A failed load never makes the user wait; the pending action runs at once.
			resumeAction();
		}
		else {
			// Neither loaded nor failed yet, so onAdLoaded or onAdFailedToLoad continues this
			// swipe.
			waitAdmob = true;
		}
		
	}
	
	/**
	 * Closes the spinner and runs the action the swipe chose, as every path without an ad does.
	 */
	private void resumeAction() {
		try {
			if( mDialog != null ) {
				mDialog.dismiss();
			}
		} catch(Exception e) {  e.printStackTrace(); }
		
		// actionup was set by checkFullAdBlock or requestFullAdData before any ad path began.
		if( actionup ) {
			startUpAction();
		}
		else {
			startRightAction();
		}
	}
	
	/**
	 * Measures GL_MAX_TEXTURE_SIZE once its surface is created, and stores it through
	 * setMaxTextureSize. Later reads use that stored value as maxTextureSize.
	 */
	class GetMaxTextureSizeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

		/**
		 * Registers itself for surface callbacks; the measuring runs only once the surface exists.
		 */
		public GetMaxTextureSizeSurfaceView(Context context) {
			super(context);
			SurfaceHolder sh = getHolder();
			sh.addCallback(this);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) { initMaxTextureSize(); }
		
		private void initMaxTextureSize() {

			// Reads the GL limit through whichever EGL context is current on this thread.
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLContext eglContext = egl.eglGetCurrentContext();
			GL10 gl = (GL10) eglContext.getGL();

			// A one-int buffer receives the value that glGetIntegerv writes.
			IntBuffer val = IntBuffer.allocate(1);
			gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, val);
			
			int max = val.get();
			// Stored through MZUtil, from where getMaxTextureSize returns it on later calls.
			MZUtil.getInstance().setMaxTextureSize(getApplication(), max);
		}
		
		/**
		 * Size changes and destruction need no work; the limit is read once.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) { }

	}
	
	
	/**
	 * Writes the drawing cache of the lock photo to a JPEG under the external storage folder
	 * "myscreen" and asks the media scanner to index it; returns the full path, or the empty
	 * string on failure.
	 */
	private String copySdcardAndPath() {
		
		// Needs the drawing cache that displayDispatchData enables on imgLock.
		Bitmap localBitmap = imgLock.getDrawingCache();
		
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		String makepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The folder is created first, so the file can be opened below.
		makeDirectory(makepath+"/myscreen/");
		
		FileOutputStream fo = null;
		
		String fileChk = "";
		
		try {
			String pp = path+"/myscreen/";
			// The name is built from the MD5 of the photo URL, so the same photo always maps to
			// the same file, for example tmp_<hex>.jpeg.
			String fn = "tmp_"+getMD5Hash(cur_img_url)+".jpeg";
			
			File folder = new File(pp);
			File file = new File(folder, fn);
			
			fo = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality.
			if( fo != null ) {
				localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				
				fo.flush();
				fo.close();
				
				// The path is set only after a complete write, so a failure leaves the empty
				// string.
				fileChk = pp+fn;
				
				MyScreenLog.h("complete copySdcardAndPath : " +fileChk);
			}
			// The scanner skips an empty path, so a failed write is never indexed.
			new SingleMediaScanner(getApplicationContext(), fileChk);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return fileChk;
	}
	
	/**
	 * Offers the saved photo to any app that accepts attached data, such as a wallpaper picker,
	 * through a chooser titled "Wallpaper".
	 */
	private void goWallpaper() {
		
		String path = copySdcardAndPath();
		
		// An empty path means the copy failed, so no chooser is opened.
		if( path.length() > 0 ) {
			
			MyScreenLog.h("start wallpaper");
			
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

			MimeTypeMap map = MimeTypeMap.getSingleton();

			// The extension is the text after the last dot, here "jpeg", which maps to the MIME
			// type image/jpeg.
			final String ext = path.substring(path.lastIndexOf('.') + 1);
			final String mimeType = map.getMimeTypeFromExtension(ext);

			// A file URI for the copied image, sent with its MIME type in both the data and a
			// "mimeType" extra.
			final Uri uri = Uri.fromFile(new File(path));
			intent.setDataAndType(uri, mimeType);
			intent.putExtra("mimeType", mimeType);
			startActivity(Intent.createChooser(intent, "Wallpaper"));
		}
		else {
			MyScreenLog.h("failed to wallpaper");
		}
	}
	
	/**
	 * Hex MD5 of the string, used for file names; null when the MD5 algorithm is unavailable.
	 */
	public String getMD5Hash(String s) {
		
		MessageDigest m = null;
		String hash = null;
		
		try {
			// BigInteger with sign 1 gives a positive number, and toString(16) drops leading
			// zeros, so a digest that starts with 0x0f yields 31 hex digits rather than 32.
			m = java.security.MessageDigest.getInstance("MD5");m.update(s.getBytes(), 0, s.length()); hash = new BigInteger(1, m.digest()).toString(16);
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return hash;
    }
	
	/**
	 * Creates the folder and any missing parents when absent, and returns the File either way; the
	 * result of mkdirs is not checked.
	 */
	private File makeDirectory(String dir_path){
        File dir = new File(dir_path);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
 
        return dir;
    }
	
	/**
	 * Obtained in onCreate.
	 */
	private WallpaperManager mWallpaperManager = null;
	
	/**
	 * Handles the server ad image: a finished download opens FullAdActivity, while a failure or
	 * cancellation runs the swipe's action instead.
	 */
	private class ManADDownloadListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) { super.onLoadingStarted(imageUri, view); }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        	super.onLoadingFailed(imageUri, view, failReason);
            // Without the ad image the chosen action goes on.
            resumeAction();
        }
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The spinner is closed before the ad screen opens.
            super.onLoadingComplete(imageUri, view, loadedImage);
            
            try { 
            	if( mDialog != null ) {
            		mDialog.dismiss();
            	}
            } catch(Exception e) {  e.printStackTrace(); }
            
            try {
				 
            	// The ad image is saved to a temporary file for the full-screen ad to display.
            	MZUtil.getInstance().saveFileTempImage(getApplicationContext(), loadedImage);
            	
            	// Passes the fields that onAdListener stored, with actionup selecting request code
            	// 120 or 130.
            	initFullAd(actionup, manRandingUrl, manImgApi, manClickApi, manImgUrl, manClickActionType );
            	
            } catch (Exception e) {
				e.printStackTrace();
			} 
        }
        
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            // Without the ad image the chosen action goes on.
            resumeAction();
        }
    }
	
	/**
	 * Connects to the media scanner for one file and disconnects once its scan completes.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	    private MediaScannerConnection mMs;
	    private String mPath;

		/**
		 * An empty or null path never connects, so no callback ever runs for it.
		 */
		public SingleMediaScanner(Context context, String path) {
			
			if( path != null && path.length() > 0 ) {
				this.mPath = path;
		        mMs = new MediaScannerConnection(context, this);
		        mMs.connect();	
			}
		}

	    /**
	     * A null MIME type lets the scanner infer the type from the file extension.
	     */
	    @Override
	    public void onMediaScannerConnected() { mMs.scanFile(mPath, null); }

	    /**
	     * Disconnecting after the single scan releases the scanner connection.
	     */
	    @Override
	    public void onScanCompleted(String path, Uri uri) { mMs.disconnect(); }
	}
}
