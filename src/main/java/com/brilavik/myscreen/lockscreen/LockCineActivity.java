/*
 * Shows a movie-themed lock screen above the keyguard: either a grid of up to eight box-office
 * posters or one full-screen image, plus an optional clock and a swipe control. Content moves
 * through preferences. The "next_*" keys describe an image already downloaded for the following
 * display, and the "last_*" keys describe the one shown most recently. displayCineData reads those
 * keys and shows an image, then loadNextImage fetches a new candidate whose download is recorded
 * by DownloadListener through setNextData. Pressing the central button reveals action, unlock and
 * menu targets, and releasing on one runs that choice, sometimes after a full-screen ad. onResume
 * schedules a one-time visibility log.
 */
package com.brilavik.myscreen.lockscreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mapps.android.view.AdInterstitialView;
import com.mapps.android.view.ManAdListner;
import com.brilavik.myscreen.BaseActivity;
import com.brilavik.myscreen.FullAdActivity;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.R;
import com.brilavik.myscreen.data.AcData;
import com.brilavik.myscreen.data.AdSendData;
import com.brilavik.myscreen.data.CineData;
import com.brilavik.myscreen.db.CineUtils;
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

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ManAdListner so the activity itself can receive ad-view callbacks; the manAdListener
 * field further down carries a second implementation of the same interface.
 */
public class LockCineActivity extends BaseActivity implements ManAdListner {

	private final String LOGTAG = "LockCineActivity";

	private ImageView imgLock = null;
	private MZDigitalClockLayout layoutClock = null;
	private ImageView imgGradation = null;
	private ImageView imgBtnTouch = null;
	private ImageView imgBtnLock = null;
	private ImageView imgBtnMenu = null;
	private ImageView imgBtnAction = null;
	private ImageView imgVerticalDot = null;
	private ImageView imgHorizontalDot_1 = null;
	private ImageView imgHorizontalDot_2 = null;
	private LinearLayout layoutBottom = null;

	private LinearLayout layoutBoxOffice = null;
	private TextView tvGroupName = null;
	private ImageView imgPoster[] = null;

	private Dialog mDialog = null;

	/**
	 * cur_group_id is the group on screen, read from the "next_lockscreen_cine_group_id"
	 * preference with default 1, and 0 selects the box-office grid. next_group_id is drawn at
	 * random from the database and decides which kind of candidate is fetched for the following
	 * display.
	 */
	private int cur_group_id = 0;
	private int next_group_id = 0;

	/**
	 * Describe the item currently on screen. The action, unlock and menu paths, the logs and ad
	 * tracking read them, and they are mirrored into the "last_*" preferences so a later launch
	 * can show the same item again.
	 */
	private String cur_id = "";
	private String cur_preview_url = "";
	private String cur_img_url = "";
	private String cur_link_url = "";
	private int cur_link_type = 0;
	private boolean cur_is_ac_mov = false;
	private boolean cur_is_ac = false;
	private boolean cur_is_ad = false;
	private String cur_ad_img_api = "";
	private String cur_ad_click_api = "";

	/**
	 * Candidate for the next display. initRandomData fills only the one that matches next_group_id
	 * (ad, ac or plain movie), and the others keep whatever they held before.
	 */
	private CineData randomData = null;
	private AcData acData = null;
	private AdSendData adData = null;

	/**
	 * Limits the visibility log in runnable to the first run that finds the screen on, for this
	 * activity instance, even though onResume posts the runnable on every resume.
	 */
	private int log_cnt = 0;

	/**
	 * URL of the first box-office poster; when its download finishes, DisplayBoxOfficeListener
	 * also stores it as the movie background image.
	 */
	private String boxoffice_url = "";

	private Vibrator mVibrator = null;
	/**
	 * Makes one vibration per target entry: startVibrate sets it, and it is cleared when the
	 * finger leaves every target or lifts.
	 */
	private boolean isVibrator = false;

	/**
	 * Chosen at random in setActionButton when a preview URL exists; startUpAction then plays the
	 * preview video when true and opens the link when false.
	 */
	private boolean isTrailer = false;

	/**
	 * Maps poster URL to box-office id, because the image-loader callback receives only the URI;
	 * if two rows share a URL, the later row's id wins.
	 */
	private HashMap<String, String> mapBox = new HashMap<String, String>();

	MyScreenPreference mPreference = null;
	private DisplayImageOptions options;
	private ImageLoadingListener imageBoxofficeListener = null;
	private ImageLoadingListener imageLoadingListener = null;
	private ImageLoadingListener imageDownloadingListener = null;
	private ImageLoadingListener manADImageDownloadingListener = null;
	private AlphaAnimation fadeIn = null;
	private AlphaAnimation fadeOut = null;

	private AdInterstitialView interstitialMan = null;
	private InterstitialAd interstitialAdmob = null;
	// A swipe waits for the interstitial to load; the load failed.
	private boolean waitAdmob = false;
	private boolean failedAdmob = false;

	/**
	 * Remembers which swipe an ad is interrupting: true for the action target, false for the menu
	 * target. Every continuation path (ad closed, ad failed, ad missing) reads it to decide
	 * between startUpAction and startRightAction.
	 */
	private boolean actionup = false;
	/**
	 * Hold the server's full-ad response between onAdListener and ManADDownloadListener, which
	 * passes them to FullAdActivity once the ad image has downloaded.
	 */
	private String manRandingUrl = null;
	private String manImgApi = null;
	private String manClickApi = null;
	private String manImgUrl = null;

	private int manClickActionType = 0;
	
	@Override
	@SuppressLint("ShowToast")
	public void onChargeableBannerType(View ad_view, boolean isChargeable) {
		Toast.makeText(getApplicationContext(), "onChargeableBannerType", Toast.LENGTH_LONG);
	}

	@Override
	@SuppressLint("ShowToast")
	public void onFailedToReceive(View ad_view, int error) {
		Toast.makeText(getApplicationContext(), "onFailedToReceive", error);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyScreenLog.d(LOGTAG, "onCreate :::");

		// requestWindowFeature has to come before setContentView, or Android throws; the two
		// window flags let the activity appear over the keyguard and dismiss a non-secure one.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_lock_cine);

		mPreference = new MyScreenPreference(this);

		imgLock = (ImageView) this.findViewById(R.id.imgLock);
		layoutClock = (MZDigitalClockLayout) this
				.findViewById(R.id.layoutClock);
		imgGradation = (ImageView) this.findViewById(R.id.MainGradation);
		imgBtnTouch = (ImageView) this.findViewById(R.id.imgBtnTouch);
		imgBtnLock = (ImageView) this.findViewById(R.id.imgBtnLock);
		imgBtnMenu = (ImageView) this.findViewById(R.id.imgBtnMenu);
		imgBtnAction = (ImageView) this.findViewById(R.id.imgBtnAction);
		imgVerticalDot = (ImageView) this.findViewById(R.id.imgVerticalDot);
		imgHorizontalDot_1 = (ImageView) this
				.findViewById(R.id.imgHorizontalDot_1);
		imgHorizontalDot_2 = (ImageView) this
				.findViewById(R.id.imgHorizontalDot_2);

		layoutBottom = (LinearLayout) this.findViewById(R.id.layoutBottom);

		layoutBoxOffice = (LinearLayout) this
				.findViewById(R.id.layoutBoxOffice);
		tvGroupName = (TextView) this.findViewById(R.id.tvGroupName);
		// Eight fixed poster slots; displayCineData fills as many as there are box-office rows, up
		// to eight.
		imgPoster = new ImageView[8];
		imgPoster[0] = (ImageView) this.findViewById(R.id.imgPoster_1);
		imgPoster[1] = (ImageView) this.findViewById(R.id.imgPoster_2);
		imgPoster[2] = (ImageView) this.findViewById(R.id.imgPoster_3);
		imgPoster[3] = (ImageView) this.findViewById(R.id.imgPoster_4);
		imgPoster[4] = (ImageView) this.findViewById(R.id.imgPoster_5);
		imgPoster[5] = (ImageView) this.findViewById(R.id.imgPoster_6);
		imgPoster[6] = (ImageView) this.findViewById(R.id.imgPoster_7);
		imgPoster[7] = (ImageView) this.findViewById(R.id.imgPoster_8);

		// Spinner shown while a full-screen ad is fetched; each path that carries on with the
		// action, or shows the ad, dismisses it again.
		mDialog = new Dialog(this, R.style.NewDialog);
		mDialog.addContentView(new ProgressBar(this), new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mDialog.setCancelable(true);

		// Only the touch button gets a listener; the action, unlock and menu targets are
		// hit-tested inside its handler in the touch button's coordinates.
		imgBtnTouch.setOnTouchListener(onTouchListener);

		// One shared pair of 300 ms fades; ACTION_DOWN starts the same fadeIn instance on all six
		// control views at once.
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeIn.setDuration(300);
		fadeOut.setDuration(300);

		// Memory and disc caching mean repeated displays of the same URL, such as a poster shown
		// on every lock, can be served without the network.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Four listeners: DisplayListener for the full image shown now, DownloadListener for the
		// prefetched next image, DisplayBoxOfficeListener for posters and ManADDownloadListener
		// for the full-screen ad image.
		imageLoadingListener = new DisplayListener();
		imageDownloadingListener = new DownloadListener();
		imageBoxofficeListener = new DisplayBoxOfficeListener();
		manADImageDownloadingListener = new ManADDownloadListener();

		// mTypeface comes from BaseActivity; when it is null the group name keeps the layout's
		// font.
		if (mTypeface != null)
			tvGroupName.setTypeface(mTypeface);

		// A stored maximum texture size of zero or less means it was never measured. A hidden
		// GetMaxTextureSizeSurfaceView is added, and its surfaceCreated reads the value from GL
		// and stores it for the bitmap loads that take maxTextureSize.
		try {
			int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
					getApplicationContext());
			if (maxTextureSize <= 0) {
				LinearLayout layoutBody = (LinearLayout) this
						.findViewById(R.id.layoutBody);
				layoutBody
						.addView(new GetMaxTextureSizeSurfaceView(
								getApplicationContext()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each setup step has its own try block, so a failure in content loading still leaves the
		// clock, vibrator and interstitial set up.
		try {
			initCineData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The clock is shown unless the "clock_use" preference is explicitly false.
			boolean useClock = mPreference.getBoolean("clock_use", true);
			if (useClock)
				initClock();
			else
				layoutClock.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The interstitial starts loading at creation, so it may already be ready when the user
		// swipes to the action target.
		initAdmobInterstitial();
	}

	// activity를 감추었을때 효과를 없앤다.
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are released before super.onDestroy while the views still exist, and so are
		// the spinner and the visibility log not yet sent.
		handler.removeCallbacks(runnable);
		if (mDialog != null)
			mDialog.dismiss();
		RecycleUtils.recycleBitmap(imgLock);
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDetachedFromWindow() {
		MyScreenLog.i(LOGTAG, "onDetachedFromWindow ::: ");
		super.onDetachedFromWindow();
	}

	@Override
	protected void onResume() {
		// Posted on every resume, one second later; log_cnt keeps repeated posts from logging
		// twice, and onDestroy removes a post still pending.
		handler.postDelayed(runnable, 1000);

		try {
			// Re-disabled on each resume so the system keyguard does not return while this screen
			// is in front.
			KeyGuardStaticMgr.getInstance(getApplicationContext())
					.disableKeyguard();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	/**
	 * Left empty so the back key cannot leave the lock screen; only the swipe targets finish it.
	 */
	@Override
	public void onBackPressed() {
		// do nothing.
	}

	/**
	 * clock_size 2 picks the large clock, 1 the small one, and any other value the default size.
	 */
	private void initClock() throws Exception {
		layoutClock.setVisibility(View.VISIBLE);
		int clock_size = mPreference.getInt("clock_size", 0);
		// The density is cut to an int before it is passed on, so 1.5 becomes 1 and 2.75 becomes
		// 2.
		int px = (int) this.getResources().getDisplayMetrics().density;

		if (clock_size == 2)
			layoutClock.setClockSizeLarge(px);
		else if (clock_size == 1)
			layoutClock.setClockSizeSmall(px);
		else
			layoutClock.setClockSizeDefault(px);

		// clock_position 1 pins the clock top-left and 2 top-right; any other value centres it
		// horizontally at the top.
		int clock_position = mPreference.getInt("clock_position", 0);

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int topMargin = (int) this.getResources().getDimension(R.dimen.clock_margin_top);
		// The 23 dp margin is used on the left for position 1 and on the right for position 2.
		int leftMargin = MZUtil.dpToPx(this.getResources(), 23);
		if (clock_position == 1) {
			lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lps.topMargin = topMargin;
			lps.leftMargin = leftMargin;
			layoutClock.setLayoutParams(lps);
		} else if (clock_position == 2) {
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lps.topMargin = topMargin;
			lps.rightMargin = leftMargin;
			layoutClock.setLayoutParams(lps);
		} else {
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lps.topMargin = topMargin;
			layoutClock.setLayoutParams(lps);
		}

		layoutClock.setTypeface(mTypeface, mTypeFaceBold);
	}

	/**
	 * Chooses between refreshing and drawing at once. A box-office update wins, and drawing then
	 * waits for onRequestListener. A movie update draws with the data already stored and then
	 * requests new data with no listener, so the refreshed data shows only on a later display.
	 */
	private void initCineData() throws Exception {
		try {
			// A fallback drawable is set first so the screen is not blank while content loads; a
			// failure here does not stop the data steps.
			imgLock.setImageDrawable(getResources().getDrawable(
					MZUtil.getInstance().getYpollBackgroundImage()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyScreenLog.h("initCineData");
		boolean needBoxOfficeUpdate = MZUtil.getInstance()
				.checkCineBoxofficeUpdate(this);
		boolean needMovieUpdate = MZUtil.getInstance().checkCineMoviesUpdate(
				this);
		if (needBoxOfficeUpdate) {
			MyScreenLog.h("initCineData needBoxOfficeUpdate");		
			CineUtils.getInstance().requestBoxOfficeDataToServer(
					getApplicationContext(), mDB, onRequestListener);
		} else if (needMovieUpdate) {
			MyScreenLog.h("initCineData needMovieUpdate");
			displayCineData();
			int screenWidth = MZUtil.getInstance().getScreenWidth(getApplicationContext(), this);
			CineUtils.getInstance().requestMovieDataToServer(
					getApplicationContext(), mDB, null, screenWidth, mPreference);
		} else {
			MyScreenLog.h("initCineData else");
			displayCineData();
		}
	}

	/**
	 * Both outcomes redraw, so a failed box-office refresh still shows whatever is already in the
	 * database.
	 */
	OnRequestListener onRequestListener = new OnRequestListener() {

		@Override
		public void onSuccess() {
			displayCineData();
		}

		@Override
		public void onFailed(int code, String msg) {
			displayCineData();
		}

	};

	/**
	 * Behaves like onRequestListener: it redraws whether the request succeeded or failed.
	 */
	OnRequestListener onMovieRequestListener = new OnRequestListener() {

		@Override
		public void onSuccess() {
			displayCineData();
		}

		@Override
		public void onFailed(int code, String msg) {
			displayCineData();
		}

	};

	/**
	 * Draws either the box-office grid (group 0) or one full image, then starts fetching the next
	 * candidate. Posters use a saved file when one exists and decodes, and are downloaded
	 * otherwise. A full image comes first from the saved "next" file, then from the saved "last"
	 * file, and otherwise from getImageFromUrl.
	 */
	public void displayCineData() {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		// next_group_id is drawn before cur_group_id is read; when mDB is null it keeps its
		// earlier value, which is 0 in a fresh instance.
		if (mDB != null)
			next_group_id = CineUtils.getInstance().getRandomGroupId(mDB);
		cur_group_id = mPreference.getInt(
				"next_lockscreen_cine_group_id", 1);

		MyScreenLog.i(LOGTAG, "displayCineData() : " + cur_group_id);

		MyScreenLog.h("group id경로> next_group_id : " + next_group_id
				+ "cur_group_id : " + cur_group_id);
		// Group 0 sets cur_id to "0", so logs and actions for the grid carry that id.
		if (cur_group_id == 0) {
			MyScreenLog.h("id is GROUP_ID_BOXOFFICE");
			cur_id = "0";
			layoutBoxOffice.setVisibility(View.VISIBLE);
			imgLock.setBackgroundResource(MZUtil.getInstance()
					.getCineBackgroundImage());
			ArrayList<CineData> cineBoxOffice = null;
			if (mDB != null)
				cineBoxOffice = CineUtils.getInstance()
						.getBoxOfficeDataListFromDB(mDB, 1,
								false);
			// Example: with five box-office rows, slots 0 to 4 receive posters and slots 5 to 7
			// keep what the layout gave them.
			if (cineBoxOffice != null && cineBoxOffice.size() > 0) {
				for (int i = 0; i < imgPoster.length; i++) {
					if (cineBoxOffice.size() > i) {
						CineData box_data = cineBoxOffice.get(i);
						// Only the first row's URL is remembered, so only that poster becomes the
						// background image when it downloads.
						if (i == 0)
							boxoffice_url = box_data.img_url;
						// A saved file that exists but fails to decode falls through to a
						// download, just like a poster that was never saved.
						boolean checkBox = MZUtil.getInstance()
								.checkBoxOfficeImage(getApplicationContext(),
										box_data.id);
						if (checkBox) {
							Bitmap bmBox = MZUtil.getInstance()
									.getBitmapBoxOffice(getApplicationContext(),
											box_data.id);
							if (bmBox != null)
								imgPoster[i].setImageBitmap(bmBox);
							else {
								try {
									if (mapBox != null) {
										String key = box_data.img_url;
										String value = box_data.id;
										mapBox.put(key, value);
									}
									ImageLoader.getInstance().displayImage(
											box_data.img_url, imgPoster[i],
											options, imageBoxofficeListener);
								} catch (IllegalStateException e) {
									// ImageLoader throws IllegalStateException before it has been
									// initialised; the cache is set up and the same call is tried
									// once more.
									try {
										MZUtil.getInstance().initImageCache(
												getApplicationContext());
										ImageLoader.getInstance().displayImage(
												box_data.img_url, imgPoster[i],
												options, imageBoxofficeListener);
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}
							}
						} else {
							try {
								if (mapBox != null) {
									String key = box_data.img_url;
									String value = box_data.id;
									mapBox.put(key, value);
								}
								ImageLoader.getInstance().displayImage(
										box_data.img_url, imgPoster[i], options,
										imageBoxofficeListener);
							} catch (IllegalStateException e) {
								try {
									MZUtil.getInstance().initImageCache(
											getApplicationContext());
									ImageLoader.getInstance().displayImage(
											box_data.img_url, imgPoster[i],
											options, imageBoxofficeListener);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						}
					}
				}
				loadNextImage();
			} else {
				// An empty or missing box-office list hides the grid and shows a single image
				// instead.
				layoutBoxOffice.setVisibility(View.GONE);
				getImageFromUrl();
			}
		} else {
			// Not the grid: the prefetched "next" file is preferred, then the "last" file, then a
			// fresh download; a file that fails to decode moves on to getImageFromUrl.
			MyScreenLog.h("id is not GROUP_ID_BOXOFFICE");
			layoutBoxOffice.setVisibility(View.GONE);

			int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
					getApplicationContext());

			boolean checkNext = MZUtil.getInstance().checkMovieNextImage(
					getApplicationContext());
			boolean checkLast = MZUtil.getInstance().checkMovieLastImage(
					getApplicationContext());
			if (checkNext) {		
				Bitmap bmNext = MZUtil.getInstance().getBitmapMovieNextImage(
						getApplicationContext(), maxTextureSize);
				if (bmNext != null) {		
					imgLock.setImageBitmap(bmNext);
					// The "next" preferences must be read before setLastData copies cur_* into the
					// "last" keys; this is how the prefetched item becomes the last-shown one.
					setCurrentDataFromNextImage();
					setActionButton();

					// Ad and ac images are kept out of the background file, which only ever
					// receives plain movie images.
					try {
						MZUtil.getInstance().saveFileMovieLastImage(
								getApplicationContext(), bmNext);
						if (!cur_is_ac && !cur_is_ad)
							MZUtil.getInstance()
									.saveFileMovieBackgroundImage(
											getApplicationContext(), bmNext);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also writes cur_group_id back as the next group, so if the following
					// prefetch never completes, the next launch shows this group again.
					setLastData();
					loadNextImage();
				} else {
					getImageFromUrl();
				}
			} else if (checkLast) {
				// Reusing the last-shown image still starts a new prefetch, so the next launch can
				// move on to fresh content.
				Bitmap bmLast = MZUtil.getInstance().getBitmapMovieLastImage(
						getApplicationContext(), maxTextureSize);
				if (bmLast != null) {
					imgLock.setImageBitmap(bmLast);
					setCurrentDataFromLastImage();
					setActionButton();
					loadNextImage();
				} else {
					getImageFromUrl();
				}
			} else {
				// With no saved file at all, the current image is downloaded and shown directly,
				// and a candidate for the next launch is prepared separately.
				getImageFromUrl();
				try {
					initRandomData();
					loadNextImage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Picks a fresh candidate with initRandomData and starts fetching it. The next_* preferences
	 * are written when the download ends, or at once for an ad already on disk. Only
	 * IllegalStateException is caught around the fetch, and other exceptions reach the caller.
	 */
	private void loadNextImage() {
		try {
			initRandomData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// An ad whose image file already exists on disk by adData.filename skips the download:
			// its data is recorded under group id 500 with link type 2 and the bitmap is saved
			// straight away as the next image.
			if (MZUtil.getInstance().isAd(next_group_id) && adData != null) {
				int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
						getApplicationContext());
				Bitmap bm = MZUtil.getInstance().getBitmapADImage(
						getApplicationContext(), maxTextureSize,
						adData.filename);
				if (bm != null) {
					try {
						setNextData(500, adData.img_path,
								"", adData.randing_url,
								2,
								adData.content_id, false, false, true,
								adData.imgs_api, adData.click_api);
						MZUtil.getInstance().saveFileMovieNextImage(
								this.getApplicationContext(), bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					ImageLoader.getInstance().loadImage(adData.img_path,
							imageDownloadingListener);
			} else if (MZUtil.getInstance().isAc(next_group_id)
					&& acData != null) {
				ImageLoader.getInstance().loadImage(acData.ac_img,
						imageDownloadingListener);
			} else
				ImageLoader.getInstance().loadImage(randomData.img_url,
						imageDownloadingListener);
		} catch (IllegalStateException e) {
			// Same three-way choice as above, repeated once after the image cache has been
			// initialised; a second failure is only printed.
			try {
				MZUtil.getInstance().initImageCache(getApplicationContext());

				if (MZUtil.getInstance().isAd(next_group_id) && adData != null) {
					int maxTextureSize = MZUtil.getInstance()
							.getMaxTextureSize(getApplicationContext());
					Bitmap bm = MZUtil.getInstance().getBitmapADImage(
							getApplicationContext(), maxTextureSize,
							adData.filename);
					if (bm != null) {
						try {
							setNextData(500,
									adData.img_path, "", adData.randing_url,
									2,
									adData.content_id, false, false, true,
									adData.imgs_api, adData.click_api);
							MZUtil.getInstance().saveFileMovieNextImage(
									this.getApplicationContext(), bm);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else
						ImageLoader.getInstance().loadImage(adData.img_path,
								imageDownloadingListener);
				} else if (MZUtil.getInstance().isAc(next_group_id)
						&& acData != null) {
					ImageLoader.getInstance().loadImage(acData.ac_img,
							imageDownloadingListener);
				} else
					ImageLoader.getInstance().loadImage(randomData.img_url,
							imageDownloadingListener);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Reads the same ten "next_*" keys that setNextData writes, so adding a field means updating
	 * both methods and getImageFromUrl.
	 */
	private void setCurrentDataFromNextImage() {
		cur_img_url = mPreference.getString("next_lockscreen_cine_image_url");
		cur_preview_url = mPreference.getString("next_lockscreen_cine_preview_url");
		cur_link_url = mPreference.getString("next_lockscreen_cine_link_url");
		cur_link_type = mPreference.getInt("next_lockscreen_cine_link_type", 0);
		cur_id = mPreference.getString("next_lockscreen_cine_id");
		cur_is_ac_mov = mPreference.getBoolean("next_lockscreen_cine_is_ac_mov", false);
		cur_is_ac = mPreference.getBoolean("next_lockscreen_cine_is_ac", false);
		cur_is_ad = mPreference.getBoolean("next_lockscreen_cine_is_ad", false);
		cur_ad_img_api = mPreference.getString("next_lockscreen_cine_ad_img_api");
		cur_ad_click_api = mPreference.getString("next_lockscreen_cine_ad_click_api");

		// The extra log line appears only when the freshly drawn next group is an ad group, not
		// when the displayed item is an ad.
		if (MZUtil.getInstance().isAd(next_group_id)) {
			MyScreenLog.h("setCurrentDataFromNextImage ad sqlite : " + cur_id
					+ " | " + cur_img_url + " | filename | " + cur_link_url
					+ " | imgs_api | click_api | " + cur_link_type);
		}

	}

	/**
	 * Counterpart for the "last_*" keys written by both setLastData methods.
	 */
	private void setCurrentDataFromLastImage() {
		cur_img_url = mPreference.getString("last_lockscreen_cine_image_url");
		cur_preview_url = mPreference.getString("last_lockscreen_cine_preview_url");
		cur_link_url = mPreference.getString("last_lockscreen_cine_link_url");
		cur_link_type = mPreference.getInt("last_lockscreen_cine_link_type", 0);
		cur_id = mPreference.getString("last_lockscreen_cine_id");
		cur_is_ac_mov = mPreference.getBoolean("last_lockscreen_cine_is_ac_mov", false);
		cur_is_ac = mPreference.getBoolean("last_lockscreen_cine_is_ac", false);
		cur_is_ad = mPreference.getBoolean("last_lockscreen_cine_is_ad", false);
		cur_ad_img_api = mPreference.getString("last_lockscreen_cine_ad_img_api");
		cur_ad_click_api = mPreference.getString("last_lockscreen_cine_ad_click_api");
	}

	/**
	 * Fills exactly one candidate according to next_group_id. For plain movies, a separately
	 * chosen image URL and preview URL for the same movie id replace the row's own values, but
	 * only when they are non-empty. For example, if getRandomCineImgUrl returns "" the row's
	 * img_url stays.
	 */
	private void initRandomData() throws Exception {
		MyScreenLog.h("initRandomData()~");
		// With mDB null, the ad and ac branches leave their candidate unchanged.
		if (MZUtil.getInstance().isAd(next_group_id)) {
			if (mDB != null) {
				adData = CineUtils.getInstance().getAdSendData(mDB,
						next_group_id);
				MyScreenLog.h("init adData : img_api : " + adData.imgs_api
						+ "click_api : " + adData.click_api);
			}
		} else if (MZUtil.getInstance().isAc(next_group_id)) {
			if (mDB != null) {
				acData = CineUtils.getInstance().getRandomAcData(mDB,
						next_group_id);
			}
		} else {
			if (mDB != null) {
				randomData = CineUtils.getInstance().getRandomCineData(mDB,
						next_group_id);
				MyScreenLog.h("randomData : " + randomData.img_url);
			}
			// randomData is read here even when mDB is null, in which case the value from an
			// earlier call is used.
			String id = randomData.id;
			String img_url = "";
			if (mDB != null)
				img_url = CineUtils.getInstance().getRandomCineImgUrl(mDB, id);
			String preview_url = "";
			if (mDB != null)
				preview_url = CineUtils.getInstance().getRandomCinePreviewUrl(
						mDB, id);

			// Empty results keep the row's own URLs, so the candidate always carries at least what
			// the database row held.
			if (img_url != null && img_url.length() > 0)
				randomData.img_url = img_url;
			if (preview_url != null && preview_url.length() > 0)
				randomData.preview_url = preview_url;
		}
	}

	/**
	 * Starts the prefetch like loadNextImage but without drawing a new candidate first; randomData
	 * is only filled when it is still null. It is called from getImageFromUrl when saved next or
	 * last data exists, and every exception is caught here.
	 */
	private void saveImageFromRandomData() {
		try {
			if (MZUtil.getInstance().isAd(next_group_id) && adData != null) {
				int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
						getApplicationContext());
				Bitmap bm = MZUtil.getInstance().getBitmapADImage(
						getApplicationContext(), maxTextureSize,
						adData.filename);
				if (bm != null) {
					try {
						setNextData(500, adData.img_path,
								"", adData.randing_url, 2,
								adData.content_id, false, false, true, adData.imgs_api, 
								adData.click_api);
						MZUtil.getInstance().saveFileMovieNextImage(
								this.getApplicationContext(), bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					ImageLoader.getInstance().loadImage(adData.img_path,
							imageDownloadingListener);
			} else if (MZUtil.getInstance().isAc(next_group_id)
					&& acData != null) {
				ImageLoader.getInstance().loadImage(acData.ac_img,
						imageDownloadingListener);
			} else {
				// Lazily creates a movie candidate so the plain-movie branch has a URL to fetch on
				// a first run.
				if (randomData == null)
					initRandomData();
				ImageLoader.getInstance().loadImage(randomData.img_url,
						imageDownloadingListener);
			}
		} catch (IllegalStateException e) {
			try {
				MZUtil.getInstance().initImageCache(getApplicationContext());

				if (MZUtil.getInstance().isAd(next_group_id) && adData != null) {
					int maxTextureSize = MZUtil.getInstance()
							.getMaxTextureSize(getApplicationContext());
					Bitmap bm = MZUtil.getInstance().getBitmapADImage(
							getApplicationContext(), maxTextureSize,
							adData.filename);
					if (bm != null) {
						try {
							setNextData(500,
									adData.img_path, "", adData.randing_url,
									2, adData.content_id,
									false, false, true, adData.imgs_api, 
									adData.click_api);
							MZUtil.getInstance().saveFileMovieNextImage(
									this.getApplicationContext(), bm);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else
						ImageLoader.getInstance().loadImage(adData.img_path,
								imageDownloadingListener);
				} else if (MZUtil.getInstance().isAc(next_group_id)
						&& acData != null) {
					ImageLoader.getInstance().loadImage(acData.ac_img,
							imageDownloadingListener);
				} else
					ImageLoader.getInstance().loadImage(randomData.img_url,
							imageDownloadingListener);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets cur_* from the first source with data: next preferences, last preferences, ad
	 * candidate, ac candidate, then movie candidate. It then shows cur_img_url in imgLock and
	 * writes cur_* as the last item. Example: an empty next URL and a last URL of "a.jpg" choose
	 * the last entry, and a prefetch starts.
	 */
	private void getImageFromUrl() {
		String next_url = mPreference.getString("next_lockscreen_cine_image_url");
		String next_preview = mPreference.getString("next_lockscreen_cine_preview_url");
		String next_link = mPreference.getString("next_lockscreen_cine_link_url");
		int next_type = mPreference.getInt("next_lockscreen_cine_link_type", 0);
		String next_id = mPreference.getString("next_lockscreen_cine_id");
		boolean next_is_ac_mov = mPreference.getBoolean("next_lockscreen_cine_is_ac_mov", false);
		boolean next_is_ac = mPreference.getBoolean("next_lockscreen_cine_is_ac", false);
		boolean next_is_ad = mPreference.getBoolean("next_lockscreen_cine_is_ad", false);
		String next_ad_img_api = mPreference.getString("next_lockscreen_cine_ad_img_api");
		String next_ad_click_api = mPreference.getString("next_lockscreen_cine_ad_click_api");

		String last_url = mPreference.getString("last_lockscreen_cine_image_url");
		String last_preview = mPreference.getString("last_lockscreen_cine_preview_url");
		String last_link = mPreference.getString("last_lockscreen_cine_link_url");
		int last_type = mPreference.getInt("last_lockscreen_cine_link_type", 0);
		String last_id = mPreference.getString("last_lockscreen_cine_id");
		boolean last_is_ac_mov = mPreference.getBoolean("last_lockscreen_cine_is_ac_mov", false);
		boolean last_is_ac = mPreference.getBoolean("last_lockscreen_cine_is_ac", false);
		boolean last_is_ad = mPreference.getBoolean("last_lockscreen_cine_is_ad", false);
		String last_ad_img_api = mPreference.getString("last_lockscreen_cine_ad_img_api");
		String last_ad_click_api = mPreference.getString("last_lockscreen_cine_ad_click_api");
		// Only the next and last branches start a prefetch here; the candidate branches rely on
		// their caller, as displayCineData does after calling this method.
		if (next_url != null && next_url.length() > 0) {
			cur_preview_url = next_preview;
			cur_img_url = next_url;
			cur_link_url = next_link;
			cur_link_type = next_type;
			cur_id = next_id;
			cur_is_ac_mov = next_is_ac_mov;
			cur_is_ac = next_is_ac;
			cur_is_ad = next_is_ad;
			cur_ad_img_api = next_ad_img_api;
			cur_ad_click_api = next_ad_click_api;
			saveImageFromRandomData();
		} else if (last_url != null && last_url.length() > 0) {
			cur_preview_url = last_preview;
			cur_img_url = last_url;
			cur_link_url = last_link;
			cur_link_type = last_type;
			cur_id = last_id;
			cur_is_ac_mov = last_is_ac_mov;
			cur_is_ac = last_is_ac;
			cur_is_ad = last_is_ad;
			cur_ad_img_api = last_ad_img_api;
			cur_ad_click_api = last_ad_click_api;
			saveImageFromRandomData();
		} else if (MZUtil.getInstance().isAd(next_group_id) && adData != null) {
			cur_preview_url = "";
			cur_img_url = adData.img_path;
			cur_link_url = adData.randing_url;
			cur_link_type = 2;
			cur_id = adData.content_id;
			cur_is_ac_mov = false;
			cur_is_ac = false;
			cur_is_ad = true;
			cur_ad_img_api = adData.imgs_api;
			cur_ad_click_api = adData.click_api;
		} else if (MZUtil.getInstance().isAc(next_group_id) && acData != null) {
			cur_preview_url = acData.ac_mov;
			cur_img_url = acData.ac_img;
			cur_link_url = acData.ac_url;
			cur_link_type = acData.link_type;
			cur_id = acData.id;
			cur_is_ac_mov = acData.is_mov;
			cur_is_ac = true;
			cur_is_ad = false;
			cur_ad_img_api = "";
			cur_ad_click_api = "";
		} else {
			// If no candidate can be made, cur_* keep their previous values and that image is
			// requested again.
			try {
				if (randomData == null)
					initRandomData();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (randomData != null) {
				cur_preview_url = randomData.preview_url;
				cur_img_url = randomData.img_url;
				cur_link_url = randomData.link_url;
				cur_link_type = randomData.link_type;
				cur_id = randomData.id;
				cur_is_ac_mov = false;
				cur_is_ac = false;
				cur_is_ad = false;
				cur_ad_img_api = "";
				cur_ad_click_api = "";
			}
		}

		// Must run after cur_* are set, because the icon and isTrailer depend on cur_is_ac,
		// cur_is_ad and cur_preview_url.
		setActionButton();
		try {
			MyScreenLog.h("imagedisplay : " + cur_img_url);
			// DisplayListener saves the shown image as the last file, and as the background for
			// non-ac, non-ad items, once it loads.
			ImageLoader.getInstance().displayImage(cur_img_url, imgLock,
					options, imageLoadingListener);
		} catch (IllegalStateException e) {
			try {
				MZUtil.getInstance().initImageCache(getApplicationContext());
				ImageLoader.getInstance().displayImage(cur_img_url, imgLock,
						options, imageLoadingListener);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Written before the image has finished loading, so the next launch can fall back to this
		// item even if the download fails.
		setLastData(cur_img_url, cur_preview_url, cur_link_url, cur_link_type,
				cur_id, cur_is_ac_mov, cur_is_ac, cur_is_ad, cur_ad_img_api,
				cur_ad_click_api);
	}

	/**
	 * Ad and ac items get the "more" icon and no gradient. Items with a preview URL get a random
	 * choice between play and movie icons, and the rest get the movie icon with isTrailer cleared.
	 */
	private void setActionButton() {
		if (cur_is_ac || cur_is_ad) {
			imgBtnAction.setImageResource(R.drawable.icon_item_more);
			MyScreenLog.h("setActionButton cur is ac");
			imgGradation.setVisibility(View.GONE);
		} else if (cur_preview_url != null && cur_preview_url.length() > 0) {
			MyScreenLog.h("setActionButton cur_preview_url");
			imgGradation.setVisibility(View.VISIBLE);
			// Math.random() lies in [0, 1), so the product lies in [0, 2) and the cast yields 0 or
			// 1; for example 0.73 gives 1.46, which becomes 1 and selects the trailer.
			int is_trailer = (int) (Math.random() * 2);
			if (is_trailer == 1)
				isTrailer = true;
			else
				isTrailer = false;

			if (isTrailer)
				imgBtnAction.setImageResource(R.drawable.icon_item_play);
			else
				imgBtnAction.setImageResource(R.drawable.icon_item_movie);
		} else {
			MyScreenLog.h("setActionButton else");
			imgGradation.setVisibility(View.VISIBLE);
			isTrailer = false;
			imgBtnAction.setImageResource(R.drawable.icon_item_movie);
		}
	}

	/**
	 * Writes the ten "last_*" keys from explicit values; getImageFromUrl uses it to record what it
	 * just chose.
	 */
	private void setLastData(String img_url, String preview_url,
			String link_url, int link_type, String id, boolean is_mov,
			boolean is_ac, boolean is_ad, String img_api, String click_api) {
		mPreference.setString("last_lockscreen_cine_image_url", img_url);
		mPreference.setString("last_lockscreen_cine_preview_url",
				preview_url);
		mPreference.setString("last_lockscreen_cine_link_url", link_url);
		mPreference.setInt("last_lockscreen_cine_link_type", link_type);
		mPreference.setString("last_lockscreen_cine_id", id);
		mPreference.setBoolean("last_lockscreen_cine_is_ac_mov",
				is_mov);
		mPreference.setBoolean("last_lockscreen_cine_is_ac", is_ac);
		mPreference.setBoolean("last_lockscreen_cine_is_ad", is_ad);
		mPreference.setString("last_lockscreen_cine_ad_img_api", img_api);
		mPreference.setString("last_lockscreen_cine_ad_click_api",
				click_api);
	}

	/**
	 * Records the downloaded candidate as the next item. group_id is stored as the group for the
	 * next display, where displayCineData reads it back as cur_group_id, and the other ten keys
	 * are read by setCurrentDataFromNextImage and getImageFromUrl.
	 */
	private void setNextData(int group_id, String img_url, String preview_url,
			String link_url, int link_type, String id, boolean is_mov,
			boolean is_ac, boolean is_ad, String img_api, String click_api) {
		MyScreenLog.h("group id경로> 다음 아이디를 KEY_NEXT_...._GROUP_ID로 넣음 : " + group_id);
		MyScreenLog.h("group id경로> 다음 적용할 이미지 : " + img_url);
		// Written before the image file is saved by the caller; if that save fails, the
		// preferences still describe an image that has no file.
		mPreference.setInt("next_lockscreen_cine_group_id", group_id);
		mPreference.setString("next_lockscreen_cine_image_url", img_url);
		mPreference.setString("next_lockscreen_cine_preview_url",
				preview_url);
		mPreference.setString("next_lockscreen_cine_link_url", link_url);
		mPreference.setInt("next_lockscreen_cine_link_type", link_type);
		mPreference.setString("next_lockscreen_cine_id", id);
		mPreference.setBoolean("next_lockscreen_cine_is_ac_mov",
				is_mov);
		mPreference.setBoolean("next_lockscreen_cine_is_ac", is_ac);
		mPreference.setBoolean("next_lockscreen_cine_is_ad", is_ad);
		mPreference.setString("next_lockscreen_cine_ad_img_api", img_api);
		mPreference.setString("next_lockscreen_cine_ad_click_api",
				click_api);

		if (MZUtil.getInstance().isAd(next_group_id)) {
			MyScreenLog.h("setNextData ad sqlite : " + id + " | " + img_url
					+ " | filename | " + link_url + " | imgs_api | click_api | " +
					link_type);
		}
	}

	/**
	 * Copies cur_* into the "last_*" keys and also makes cur_group_id the next group, so a display
	 * without a finished prefetch repeats the current group.
	 */
	private void setLastData() {
		mPreference.setInt("next_lockscreen_cine_group_id", cur_group_id);
		mPreference.setString("last_lockscreen_cine_image_url", cur_img_url);
		mPreference.setString("last_lockscreen_cine_preview_url",
				cur_preview_url);
		mPreference.setString("last_lockscreen_cine_link_url",
				cur_link_url);
		mPreference.setInt("last_lockscreen_cine_link_type",
				cur_link_type);
		mPreference.setString("last_lockscreen_cine_id", cur_id);
		mPreference.setBoolean("last_lockscreen_cine_is_ac_mov",
				cur_is_ac_mov);
		mPreference.setBoolean("last_lockscreen_cine_is_ac", cur_is_ac);
		mPreference.setBoolean("last_lockscreen_cine_is_ad", cur_is_ad);
		mPreference.setString("last_lockscreen_cine_ad_img_api",
				cur_ad_img_api);
		mPreference.setString("last_lockscreen_cine_ad_click_api",
				cur_ad_click_api);
	}

	/**
	 * Runs once per post on the main thread. When the screen is off it returns without reposting,
	 * so logging waits for the next resume.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			boolean screenOn = MZUtil.getInstance().getScreenStatus(
					getApplicationContext());
			// Off-screen runs do not use up log_cnt, so the log is sent on the first run that
			// finds the screen on.
			if (!screenOn)
				return;

			if (log_cnt < 1) {
				log_cnt++;
				try {
					NetworkUtils network = new NetworkUtils(
							getApplicationContext());
					network.requestLogScreenVisible(cur_id,
							Integer.toString(cur_group_id));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An ad on screen also triggers its impression URL, cur_ad_img_api.
				if (cur_is_ad) {
					try {
						MyScreenLog.h("TRACKINGCODE_IMGS_API");
						NetworkUtils network = new NetworkUtils(
								getApplicationContext());
						network.requestTracking(cur_ad_img_api);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The analytics id is the "GOOGLE_PROJECT_ID" entry of the manifest meta-data; any
				// failure in the lookup leaves it as an empty string.
				String tracking_id = "";
				try {
					ApplicationInfo app = LockCineActivity.this
							.getPackageManager().getApplicationInfo(
									LockCineActivity.this.getPackageName(), PackageManager.GET_META_DATA);
					if (null != app)
					{
						Bundle bundle = app.metaData;
						tracking_id = bundle.getString("GOOGLE_PROJECT_ID");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A screen hit and a page event, both under "Movie", are sent with the same id.
				MZUtil.getInstance()
						.screenAnalyticsTracking(
								"Movie",
								LockCineActivity.this.getApplication(), tracking_id);

				MZUtil.getInstance().eventAnalyticsTracking(
						"Page",
						"Movie",
						"Movie", 
						LockCineActivity.this.getApplication(), tracking_id);
			}
		}
	};
	/**
	 * Created when the activity is constructed on the main thread, so runnable runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();

	/**
	 * Handles the full image shown now in imgLock. When it loads, it becomes the last-image file,
	 * and also the background file when the current item is neither ac nor ad.
	 */
	private class DisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			MyScreenLog.i(LOGTAG, "DisplayListener-onLoadingFailed : "
					+ imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			MyScreenLog.i(LOGTAG, "DisplayListener-onLoadingComplete : "
					+ imageUri);
			try {
				// If the library hands back no bitmap, the file is saved from the URI instead.
				if (loadedImage != null) {
					MZUtil.getInstance().saveFileMovieLastImage(
							getApplicationContext(), loadedImage);
					if (!cur_is_ac && !cur_is_ad)
						MZUtil.getInstance().saveFileMovieBackgroundImage(
								getApplicationContext(), loadedImage);
				} else {
					MZUtil.getInstance().saveFileMovieLastImage(
							getApplicationContext(), imageUri);
					if (!cur_is_ac && !cur_is_ad)
						MZUtil.getInstance().saveFileMovieBackgroundImage(
								getApplicationContext(), imageUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the prefetched image. The finished URI is compared, ignoring case, with the ad, ac
	 * and movie candidates in that order, and the first match is recorded as next data. The image
	 * is saved as the next file even when no candidate matched.
	 */
	private class DownloadListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			MyScreenLog.i(LOGTAG, "DownloadListener-onLoadingFailed : "
					+ imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			MyScreenLog.i(LOGTAG, "-DownloadListener-onLoadingComplete : "
					+ imageUri);
			try {
				// Matching by URI keeps the preferences tied to the image actually downloaded,
				// even if a candidate was replaced while the load was running.
				if (MZUtil.getInstance().isAd(next_group_id) && adData != null
						&& imageUri.equalsIgnoreCase(adData.img_path)) {
					setNextData(500, adData.img_path,
							"", adData.randing_url,
							2, adData.content_id, false,
							false, true, adData.imgs_api, adData.click_api);
				} else if (MZUtil.getInstance().isAc(next_group_id)
						&& acData != null
						&& imageUri.equalsIgnoreCase(acData.ac_img)) {
					setNextData(acData.group_id, acData.ac_img,
							acData.ac_mov, acData.ac_url, acData.link_type,
							acData.id, acData.is_mov, true, false, "", "");
				} else if (randomData != null
						&& imageUri.equalsIgnoreCase(randomData.img_url)) {
					setNextData(randomData.group_id, randomData.img_url,
							randomData.preview_url, randomData.link_url,
							randomData.link_type, randomData.id, false,
							false, false, "", "");
				}

				// A null bitmap falls back to saving from the URI, as in DisplayListener.
				if (loadedImage != null) {
					MZUtil.getInstance().saveFileMovieNextImage(
							getApplicationContext(), loadedImage);
				} else
					MZUtil.getInstance().saveFileMovieNextImage(
							getApplicationContext(), imageUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves each downloaded poster under its box-office id, found through mapBox, and also saves
	 * the first poster as the background image.
	 */
	private class DisplayBoxOfficeListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			MyScreenLog.d(LOGTAG,
					"DisplayBoxOfficeListener-onLoadingFailed : " + imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			try {
				String id = "";
				// A URL missing from mapBox yields null, and that poster is not saved under any
				// id.
				if (mapBox != null)
					id = mapBox.get(imageUri);
				if (id != null && id.length() > 0) {
					MyScreenLog.d(LOGTAG,
							"DisplayBoxOfficeListener-onLoadingComplete"
									+ "\nid : " + id + "  url : " + imageUri);
					MZUtil.getInstance().saveFileBoxOfficeImage(
							getApplicationContext(), loadedImage, id);
				}
				// boxoffice_url holds the first row's URL, so only that poster becomes the
				// background.
				if (imageUri.equalsIgnoreCase(boxoffice_url)) {
					MZUtil.getInstance().saveFileMovieBackgroundImage(
							getApplicationContext(), loadedImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hidden view used only to measure the GL maximum texture size; it is added in onCreate when
	 * no value has been stored yet.
	 */
	class GetMaxTextureSizeSurfaceView extends SurfaceView implements
			SurfaceHolder.Callback {

		public GetMaxTextureSizeSurfaceView(Context context) {
			super(context);

			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			initMaxTextureSize();
		}

		/**
		 * Reads GL_MAX_TEXTURE_SIZE through the EGL context current on the calling thread and
		 * stores it with MZUtil for later bitmap loads.
		 */
		private void initMaxTextureSize() {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLContext eglCtx = egl.eglGetCurrentContext();
			GL10 gl = (GL10) eglCtx.getGL();
			IntBuffer ib = IntBuffer.allocate(1);
			gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, ib);
			int maxTextureSize = ib.get();

			MZUtil.getInstance().setMaxTextureSize(
					LockCineActivity.this.getApplication(), maxTextureSize);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}

	/**
	 * Drives the swipe control. Down reveals the targets, move selects at most one target, and up
	 * runs the selected one or hides everything again.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int margin_normal = 20;

			int margin_menu_right = 50;
			int margin_unlock_left = 50;
			int margin_action_top = 200;
			// Every bound is computed in the touch button's own coordinates, since
			// MotionEvent.getX and getY are relative to the view that receives the event.
			int widthTouch = imgBtnTouch.getWidth();
			int heightTouch = imgBtnTouch.getHeight();

			// Example with a 100×100 touch button at x=300, the lock at x=100, the menu at x=500
			// and layoutBottom at y=40. Unlock spans x from -270 to -80 and menu spans x from 180
			// to 370, both for y from -20 to 120. The action zone spans x from -20 to 120 and y
			// from -260 to 80.
			int right_unlock_pos = (int) imgBtnLock.getX() + widthTouch
					- (int) imgBtnTouch.getX();
			int left_menu_pos = (int) imgBtnMenu.getX()
					- (int) imgBtnTouch.getX();
			int margin_bottom_action = heightTouch - (int) layoutBottom.getY();

			// The action zone reaches 200 px plus the normal margin above the button's own height,
			// so a short upward drag does not trigger it.
			int cur_max_top_y = margin_bottom_action - heightTouch
					- margin_normal - margin_action_top;
			int cur_max_bottom_y = margin_bottom_action + margin_normal;

			int cur_min_top_h = -20;
			int cur_max_bottom_h = heightTouch + margin_normal;

			int cur_min_left_unlock_x = right_unlock_pos - widthTouch
					- margin_normal - margin_unlock_left;
			int cur_max_right_unlock_x = right_unlock_pos + margin_normal;

			int cur_min_left_menu_x = left_menu_pos - margin_normal;
			int cur_max_right_menu_x = left_menu_pos + widthTouch + margin_normal
					+ margin_menu_right;

			// Any other action, such as ACTION_CANCEL, changes nothing and leaves the targets as
			// they were.
			switch (event.getAction()) {
			// Only presses on the touch button reveal the targets; they fade in together using the
			// shared fadeIn.
			case MotionEvent.ACTION_DOWN: {
				if (v.getId() == R.id.imgBtnTouch) {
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
			}
			// The action test runs first, so where its zone overlaps a side zone the action target
			// wins.
			case MotionEvent.ACTION_MOVE: {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// the action button sits above the touch button, unlock and menu to its sides
				if (x >= -margin_normal && x <= widthTouch + margin_normal
						&& y <= cur_max_bottom_y && y >= cur_max_top_y) {
					imgBtnAction.setSelected(true);
					imgBtnMenu.setSelected(false);
					imgBtnLock.setSelected(false);
					startVibrate();
				} else if (y >= cur_min_top_h && y <= cur_max_bottom_h) {
					imgBtnAction.setSelected(false);
					if (x <= cur_max_right_unlock_x
							&& x >= cur_min_left_unlock_x) {
						imgBtnLock.setSelected(true);
						imgBtnMenu.setSelected(false);
						startVibrate();
					} else if (x >= cur_min_left_menu_x
							&& x <= cur_max_right_menu_x) {
						imgBtnMenu.setSelected(true);
						imgBtnLock.setSelected(false);
						startVibrate();
					} else {
						// Clearing isVibrator here lets the next target entered vibrate again.
						isVibrator = false;
						imgBtnMenu.setSelected(false);
						imgBtnLock.setSelected(false);
					}
				} else {
					isVibrator = false;
					imgBtnAction.setSelected(false);
					imgBtnMenu.setSelected(false);
					imgBtnLock.setSelected(false);
				}
				break;
			}
			// The target selected by the last move decides the outcome, so lifting elsewhere after
			// passing over a target has no effect.
			case MotionEvent.ACTION_UP: {
				isVibrator = false;
				imgBtnTouch.setSelected(false);
				if (imgBtnAction.isSelected()) {
					// No full-screen ad is shown when the current item is itself an ad or ac item,
					// or when the block flag is set. Otherwise the progress dialog covers the wait
					// for an ad. Korean-language devices use the requestFullAdData path and all
					// others use the AdMob interstitial.
					if (checkFullAdBlock(true)) {
						startUpAction();
					} else {
						try {
							if (mDialog != null)
								mDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String lang = MZUtil.getInstance().getReloadLanguageCode(getApplicationContext());
						if (lang.equalsIgnoreCase("ko")) {
							requestFullAdData(true);
						} else {
							displayAdmobInterstitial();
						}
					}
				} else if (imgBtnMenu.isSelected()) {
					// The menu target records its analytics event and then goes through
					// startMainActivity.
					startRightAction();
				} else if (imgBtnLock.isSelected()) {
					// The unlock target sends its analytics event with the manifest id before
					// unlocking.
					String tracking_id = "";
					try {
						ApplicationInfo app = LockCineActivity.this
								.getPackageManager().getApplicationInfo(
										LockCineActivity.this.getPackageName(), PackageManager.GET_META_DATA);
						if (null != app)
						{
							Bundle bundle = app.metaData;
							tracking_id = bundle.getString("GOOGLE_PROJECT_ID");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					MZUtil.getInstance().eventAnalyticsTracking(
							"Click",
							"Left",
							"C_Left",
							LockCineActivity.this.getApplication(),
							tracking_id);

					try {
						unlockMyScreen();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Releasing outside every target resets the control to its idle state with all
					// targets hidden.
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
			}

			// Returning true keeps the touch button receiving the rest of the gesture after
			// ACTION_DOWN.
			return true;
		}
	};

	/**
	 * Logs an app-play event and then either opens the main screen or, when checkAppListVisible is
	 * false, unlocks instead.
	 */
	private void startMainActivity() throws Exception {
		try {
			NetworkUtils network = new NetworkUtils(getApplicationContext());
			network.requestLogScreenAppPlay(cur_id,
					Integer.toString(cur_group_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean check = MZUtil.getInstance().checkAppListVisible(
				getApplicationContext());
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes activities above
		// it; this activity then finishes.
		if (check) {

			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		} else {
			unlockMyScreen();
		}
	}

	/**
	 * Sends the unlock log and then sets the unlock flag before finishing. If NetworkUtils throws,
	 * the flag is not set and the activity stays.
	 */
	private void unlockMyScreen() throws Exception {
		NetworkUtils network = new NetworkUtils(getApplicationContext());
		network.requestLogScreenUnlock(cur_id,
				Integer.toString(cur_group_id));
		// The flag is stored through MZUtil with the application context, so it outlives this
		// activity's finish.
		MZUtil.getInstance().setDoUnlock(getApplicationContext(), true);
		finish();
	}

	/**
	 * Runs the action target after any ad: it closes the spinner, sends the "Up" event and then
	 * chooses the destination. Every exception from the destination is caught and printed, so a
	 * failed launch leaves the lock screen in place.
	 */
	private void startUpAction() {
		try {
			if (mDialog != null)
				mDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tracking_id = "";
		try {
			ApplicationInfo app = LockCineActivity.this.getPackageManager()
					.getApplicationInfo(
							LockCineActivity.this.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != app)
			{
				Bundle bundle = app.metaData;
				tracking_id = bundle.getString("GOOGLE_PROJECT_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MZUtil.getInstance().eventAnalyticsTracking(
				"Click",
				"Up",
				"C_Up",
				LockCineActivity.this.getApplication(),
				tracking_id);

		try {

			// The box-office grid opens its URL; ac items play their movie or open their link, and
			// other items play the trailer when isTrailer is set or open the link.
			if (cur_group_id == 0) {
				startBoxOfficeUrl();
			} else {
				if (cur_is_ac) {
					if (cur_is_ac_mov)
						startAcMovPlay();
					else
						startWebActivity(cur_link_type);
				} else {
					if (isTrailer)
						startTrailerPlay();
					else
						startWebActivity(cur_link_type);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the menu target: it sends the "Right" event and then opens the main screen, or unlocks
	 * when the app list is hidden.
	 */
	private void startRightAction() {
		String tracking_id = "";
		try {
			ApplicationInfo app = LockCineActivity.this
					.getPackageManager().getApplicationInfo(
							LockCineActivity.this.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != app)
			{
				Bundle bundle = app.metaData;
				tracking_id = bundle.getString("GOOGLE_PROJECT_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MZUtil.getInstance().eventAnalyticsTracking(
				"Click",
				"Right",
				"C_Right", 
				LockCineActivity.this.getApplication(), tracking_id);

		try {
			startMainActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the full-screen ad image from onAdListener: when it loads, the image is saved as the
	 * temp file and FullAdActivity is started with the stored man* values. A failure or
	 * cancellation carries on with the chosen action instead.
	 */
	private class ManADDownloadListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			// Without the ad image the chosen action goes on.
			resumeAction();
		}

		/**
		 * The dismiss here is needed because onAdListener's own dismiss may come before a spinner
		 * shown again later; dismissing twice does nothing.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			try {
				if (mDialog != null)
					mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The image has to be saved before FullAdActivity starts, which is why initFullAd runs
			// after saveFileTempImage inside the same try.
			try {
				MZUtil.getInstance().saveFileTempImage(
						LockCineActivity.this.getApplicationContext(),
						loadedImage);
				initFullAd(actionup, manRandingUrl, manImgApi, manClickApi,
						manImgUrl, manClickActionType);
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
	 * Opens the preview URL in any app that can view video; request code 100 makes
	 * onActivityResult open the link once the player returns.
	 */
	private void startTrailerPlay() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(cur_preview_url), "video/*");
		
		startActivityForResult(intent, 100);
	}

	/**
	 * Request code 110 sends the user to the main screen after the player returns; the preview log
	 * is sent only after the launch succeeds.
	 */
	private void startAcMovPlay() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(cur_preview_url), "video/*");
		startActivityForResult(intent, 110);
		try {
			NetworkUtils network = new NetworkUtils(getApplicationContext());
			network.requestLogScreenPreview(cur_id,
					Integer.toString(cur_group_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes returns from launched activities. 100 (trailer) opens the link, 110 (ac movie) opens
	 * the main screen, and 120 and 130 (full ad) resume the action or menu choice. resultCode is
	 * not checked, so a cancelled player or ad still continues.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			imgBtnAction.setSelected(false);
			imgBtnMenu.setSelected(false);
			imgBtnLock.setSelected(false);
			imgBtnAction.setVisibility(View.INVISIBLE);
			imgVerticalDot.setVisibility(View.INVISIBLE);
			try {
				startWebActivity(cur_link_type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 110) {
			try {
				startMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 120) {
			startUpAction();
		} else if (requestCode == 130) {
			startRightAction();
		}
	}

	/**
	 * For an ad item, the click-tracking URL is requested before the link opens; the lock screen
	 * then finishes.
	 */
	private void startWebActivity(int link_type) throws Exception {
		MyScreenLog.h("startWebActivity");
		MyScreenLog.h("startWebActivity(" + link_type + ")");
		if (cur_is_ad) {
			try {
				MyScreenLog.h("TRACKINGCODE_CLICK_API");
				NetworkUtils network = new NetworkUtils(getApplicationContext());
				network.requestTracking(cur_ad_click_api);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// cur_link_url is passed for two arguments, and the link type decides how
		// startLinkFromLockScreenLinkType opens it.
		MZUtil.getInstance().startLinkFromLockScreenLinkType(this, link_type, cur_link_url, cur_link_url, cur_id,
				Integer.toString(cur_group_id));
		finish();
	}

	/**
	 * Logs the action and then stores the box-office URL as the web link for MainActivity to pick
	 * up.
	 */
	private void startBoxOfficeUrl() throws Exception {
		try {
			NetworkUtils network = new NetworkUtils(getApplicationContext());
			network.requestLogScreenAction(cur_id,
					Integer.toString(cur_group_id));
		} catch (Exception e) {
			e.printStackTrace();
		}

		MZUtil.getInstance().setWebLinkUrl(
				getApplicationContext(),
				MZUtil.getInstance().getBoxOfficeUrl(getApplicationContext()));
		// This path does not finish the lock screen, unlike startWebActivity.
		Intent intent = new Intent(LockCineActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Vibrates for 100 ms only on the first entry into a target; isVibrator stays set until the
	 * finger leaves all targets or lifts.
	 */
	private void startVibrate() {
		try {
			if (!isVibrator) {
				isVibrator = true;
				if (mVibrator != null)
					mVibrator.cancel();
				mVibrator.vibrate(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records which swipe is waiting and asks the server for a full-screen ad; if the request
	 * throws, only the spinner is closed.
	 */
	public void requestFullAdData(boolean actionup) {
		this.actionup = actionup;
		try {
			NetworkUtils network = new NetworkUtils();
			network.requestFullAdOfMovie(2,
					onAdListener);
		} catch (Exception e) {
			e.printStackTrace();
			if (mDialog != null)
				mDialog.dismiss();
		}
	}

	/**
	 * Handles the full-ad response. An image URL starts the ad download. Missing contents, a
	 * missing image or no data carry on with the waiting action, and a parse error resumes it
	 * through resumeAction.
	 */
	OnNetworkListener onAdListener = new OnNetworkListener() {

		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("code--- : " + code);
			if (data != null) {
				try {
					JsonUtils jUtils = new JsonUtils();
					JSONObject contents = data
							.getJSONObject("contents");
					// getJSONObject throws instead of returning null when "contents" is absent, so
					// that case reaches the catch and resumeAction.
					if (contents != null) {
						int maxWidth = MZUtil
								.getInstance()
								.getScreenWidth(getApplicationContext(),
										LockCineActivity.this);
						// This local adData hides the field of the same name, so the prefetch
						// candidate is left untouched.
						AdSendData adData = jUtils
								.getAdSendDataFromJSONObject(contents, maxWidth);
						manRandingUrl = adData.randing_url;
						manImgApi = adData.imgs_api;
						manClickApi = adData.click_api;
						manImgUrl = adData.img_path;
						manClickActionType = adData.click_action_type;

						// The spinner closes before the ad image has downloaded;
						// ManADDownloadListener then opens the ad or resumes the action.
						if (manImgUrl != null && manImgUrl.length() > 0) {
							try {
								if (mDialog != null)
									mDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
							ImageLoader.getInstance().loadImage(manImgUrl,
									manADImageDownloadingListener);
						} else {
							if (actionup) {
								startUpAction();		
							} else {
								startRightAction();
							}
						}
					} else {
						if (actionup) {
							startUpAction();		
						} else {
							startRightAction();
						}
					}
				} catch (JSONException e) {
					// A parse failure still carries on with the swipe, so the user is never left
					// waiting behind the spinner.
					e.printStackTrace();
					resumeAction();
				} catch (Exception e) {
					e.printStackTrace();
					resumeAction();
				}
			} else {
				if (actionup) {
					startUpAction();		
				} else {
					startRightAction();
				}
			}
		}

		@Override
		public void onFailed(int code, String msg) {
			if (actionup) {
				startUpAction();		
			} else {
				startRightAction();
			}
		}
	};

	/**
	 * Creates and loads one interstitial per activity instance; loadAd is called only here, so
	 * after the ad is shown or fails nothing loads a new one.
	 */
	private void initAdmobInterstitial() {
		MyScreenLog.h("initAdmobInterstitial");
		// The ad unit id comes from a string resource.
		String uniqId = this.getResources().getString(R.string.admob_inter_id_movie);
		interstitialAdmob = new InterstitialAd(this);
		interstitialAdmob.setAdUnitId(uniqId);
		// Closing the interstitial resumes the chosen action while the screen is on. A load that
		// ends after the swipe shows the ad, or on failure resumes the action at once.
		interstitialAdmob.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (waitAdmob) {
					waitAdmob = false;
					displayAdmobInterstitial();
				}
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				MyScreenLog.h("admob listener / onAdClosed");
				boolean screenon = MZUtil.getInstance().getScreenStatus(
						getApplicationContext());
				if (screenon) {
					if (actionup) {
						startUpAction();		
					} else {
						startRightAction();
					}
				}
			}

		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		        super.onAdFailedToLoad(errorCode);
				// Set before the screen check, so a later swipe sees the failure in
				// displayAdmobInterstitial and carries on at once.
				failedAdmob = true;
				boolean screenon = MZUtil.getInstance().getScreenStatus(
						getApplicationContext());
				// Only a swipe that waits for the ad goes on; before any swipe nothing runs.
				if (screenon && waitAdmob) {
					waitAdmob = false;
					resumeAction();
				}
		    }
		});
		AdRequest ad_request = new AdRequest.Builder().build();
		interstitialAdmob.loadAd(ad_request);
	}

	/**
	 * The ad is shown once it has finished loading; its listener then continues the action. If it
	 * failed to load, the action runs at once.
	 */
	private void displayAdmobInterstitial() {
		// Three states: a loaded ad is shown and the spinner closed, a failed load resumes the
		// action, and a load still running sets waitAdmob so that onAdLoaded or onAdFailedToLoad
		// decides later.
		if (interstitialAdmob.isLoaded()) {
			MyScreenLog.h("displayAdmobInterstitial / interstitialAdmob.isLoaded()");
			interstitialAdmob.show();
			try {
				if (mDialog != null)
					mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (failedAdmob) {
			resumeAction();
		} else {
			// The spinner stays up while waiting; it is closed by the show branch or by
			// resumeAction when the listener fires.
			waitAdmob = true;
		}
	}	

	/**
	 * Closes the spinner and runs the action the swipe chose, as every path without an ad does.
	 */
	private void resumeAction() {
		try {
			if (mDialog != null)
				mDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (actionup) {
			startUpAction();
		} else {
			startRightAction();
		}
	}

	/**
	 * Starts FullAdActivity with the ad's action type, tracking URLs, image URL and link. The
	 * request code is 120 for the action target and 130 for the menu target, and onActivityResult
	 * maps each back to its action.
	 */
	private void initFullAd(boolean actionup, String link, String imgapi,
			String clickapi, String imgurl, int actiontype) {
		Intent i = new Intent(this, FullAdActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("com.brilavik.myscreen.fulladactivityactiontype", actiontype);
		i.putExtra("com.brilavik.myscreen.fulladactivityclickapi", clickapi);
		i.putExtra("com.brilavik.myscreen.fulladactivityimageurl", imgurl);
		i.putExtra("com.brilavik.myscreen.fulladactivityimgapi", imgapi);
		i.putExtra("com.brilavik.myscreen.fulladactivitylinkurl", link);
		// The actionup parameter hides the field, but checkFullAdBlock has already stored the same
		// value there.
		startActivityForResult(i, actionup ? 120 : 130);
	}

	/**
	 * Besides deciding whether the ad is skipped, it stores actionup, which every continuation
	 * path reads. It returns true for an ad or ac item on screen, or when the
	 * "full_ad_appear_cine_block" preference is set.
	 */
	private boolean checkFullAdBlock(boolean actionup) {
		this.actionup = actionup;
		boolean fullAdBlock = mPreference.getBoolean("full_ad_appear_cine_block");
		
		if (cur_is_ad || cur_is_ac) {
			return true;
		}
		else if (fullAdBlock) {
			return true;
		}
		else
			return false;		
	}
	
	///////////////////////////////////////////
	//////////// interstitialMan //////////////
	///////////////////////////////////////////
	private final int FlickerRightClicked = 1;
	/**
	 * These codes are compared with the flickerType passed to manFlickerTypeListener; only the
	 * close code changes anything, and the rest are logged.
	 */
	private final int FlickerLeftClicked = 2;
	private final int FlickerCloseClicked = 3;
	private final int FlickerBackClicked = 5;
	
	private final int FlickerErrorTypeOne = -1;
	private final int FlickerErrorTypeTwo = -2;
	private final int FlickerErrorTypeThree = -3;
	
	/**
	 * Acts only when the callback comes from the view stored in interstitialMan; on close it
	 * finishes that interstitial and unregisters its receiver.
	 */
	private AdInterstitialView.OnFlickerTypeListner manFlickerTypeListener = new AdInterstitialView.OnFlickerTypeListner() {
		@Override
		public void onFlickerType(AdInterstitialView view, int flickerType) {
			if(view == interstitialMan){
				// A type of 0 is ignored before the switch.
				if(flickerType != 0)
				{
					switch(flickerType)
					{
						case FlickerErrorTypeOne: MyScreenLog.h("FlickerErrorTypeOne");break;
						case FlickerErrorTypeTwo: MyScreenLog.h("FlickerErrorTypeTwo");break;
						case FlickerLeftClicked: MyScreenLog.h("FlickerLeftClicked");break;
						case FlickerRightClicked: MyScreenLog.h("FlickerRightClicked");break;
						case FlickerBackClicked: MyScreenLog.h("FlickerBackClicked");break;
						case FlickerCloseClicked: view.setInterstitalFinish(); view.finalize_unregReciver();break;
						default: break;
					}
				}
			}
		}
	};	
	
	/**
	 * Logs success when msg.what is 0 and failure for any other value.
	 */
	Handler manHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == 0) MyScreenLog.h("handleMessage : man success");
			else MyScreenLog.h("handleMessage : man failed");
		}
	};	

	// This class is a listener interface for receive event.
	ManAdListner manAdListener = new ManAdListner() {
		
		@Override
		public void onFailedToReceive(View view, int errorCode) 
		{ 
			// The error code becomes msg.what, so a code of 0 is logged as success by manHandler.
			manHandler.sendEmptyMessage(errorCode);
		}
		@Override public void onChargeableBannerType(View view, boolean isChargeable) { }
	};

	///////////////////////////////////////////////////////
	///////////////////  Listener  ///////////////////////
	///////////////////////////////////////////////////////	
	OnNetworkListener tempListener = new OnNetworkListener() {

		// Logs the result code only; no state changes.
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			MyScreenLog.h("tempListener success__ : " + code);
		}

		@Override
		public void onFailed(int code, String msg) {
			MyScreenLog.h("tempListener failed__ :" + code);
		}
	};
}
