/*
 * Runs a lock screen that shows one content item per showing, drawn from poll, content and ad
 * groups, under a clock and a drag control. Item details pass through MyScreenPreference in two
 * key sets. The NEXT keys hold an item prepared in advance, with its image file saved through
 * MZUtil, and the LAST keys hold the item most recently shown. displayYpollData promotes NEXT to
 * the shown item, copies it to LAST, then loadNextImage prepares a new NEXT from a random group.
 * Dragging up opens the item's link or video, left unlocks and right opens MainActivity or
 * unlocks; the up action can first pass through a full-screen ad whose callbacks share actionup,
 * waitAdmob and failedAdmob.
 */
package com.brilavik.myscreen.lockscreen;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mapps.android.view.AdInterstitialView;
import com.mapps.android.view.AdInterstitialView.OnFlickerTypeListner;
import com.brilavik.myscreen.BaseActivity;
import com.brilavik.myscreen.FullAdActivity;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.R;
import com.brilavik.myscreen.data.AcData;
import com.brilavik.myscreen.data.AdSendData;
import com.brilavik.myscreen.data.YpollData;
import com.brilavik.myscreen.db.YpollUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, whose fields mDB, mTypeface and mTypeFaceBold are read here. mDB is
 * checked for null before each database read, and the typefaces are applied only when both are
 * present.
 */
public class LockYpollActivity extends BaseActivity {
	private final String LOGTAG = "LockYpollActivity";
	private MZDigitalClockLayout layoutClock = null;
	private ImageView imgLock = null, imgGradation = null;
	private ImageView imgBtnTouch = null, imgBtnLock = null,
			imgBtnMenu = null, imgBtnAction = null;
	private ImageView imgVerticalDot = null, imgHorizontalDot_1 = null,
			imgHorizontalDot_2 = null;
	private TextView tvVS = null;
	private LinearLayout layoutBottom = null, layoutPoll = null,
			layoutVS = null;
	private TextView tvGroupName = null;
	private TextView tvPollTitle = null, tvPollNewsIcon = null,
			tvPollNews = null;
	private TextView tvAnswer1 = null, tvAnswer2 = null;
	private Dialog mDialog = null;
	/**
	 * next_group_id is the random group whose item gets prepared as NEXT. cur_group_id is read
	 * from the NEXT group key on each displayYpollData, and it decides the layout and the group id
	 * sent with every log.
	 */
	private int next_group_id = 0, cur_group_id = 0;
	/**
	 * The cur_ fields describe the item on screen. They are filled from the NEXT keys, the LAST
	 * keys or freshly loaded data, and the swipe actions, logs and tracking calls read them later,
	 * so they must be set before any swipe.
	 */
	private String cur_id = "", cur_link_url = "", cur_img_url = "";
	private int cur_link_type = 0;
	private String cur_group_name = "", cur_title = "", cur_issue_title = "",
			cur_ans1_title = "", cur_ans2_title = "";
	private boolean cur_is_ad = false, cur_is_ac = false, cur_is_ac_mov = false;
	private String cur_preview_url = "";
	private String cur_ad_img_api = "", cur_ad_click_api = "";
	/**
	 * Each load replaces only the field that matches the group's type, so the other two keep
	 * whatever an earlier load left in them.
	 */
	private AcData acData = null;
	private AdSendData adData = null;
	private YpollData yData = null;
	private DisplayImageOptions options = null;
	/**
	 * The display listener saves the image shown in imgLock as the LAST image, the download
	 * listener saves a prepared NEXT image, and the ad listener feeds the server full-screen ad.
	 */
	private ImageLoadingListener imageLoadingListener = null,
			imageDownloadingListener = null, manADImageDownloadingListener = null;

	private Vibrator mVibrator = null;
	/**
	 * Set by the first vibration inside a drag target and cleared when the finger leaves every
	 * target or lifts, so each entry into a target vibrates once.
	 */
	private boolean isVibrator = false;
	private AlphaAnimation fadeIn = null, fadeOut = null;

	/**
	 * Lives as long as the activity, so the visibility log is sent at most once even though each
	 * onResume posts the runnable again.
	 */
	private int log_cnt = 0;
	MyScreenPreference mPreference = null;

	// manage fullAd
	private AdInterstitialView interstitialMan = null;
	private InterstitialAd interstitialAdmob = null;
	// A swipe waits for the interstitial to load; the load failed.
	private boolean waitAdmob = false;
	private boolean failedAdmob = false;
	/**
	 * True when the pending action is the up drag; every ad callback reads it to choose between
	 * startUpAction and startRightAction. checkFullAdBlock and requestFullAdData set it before any
	 * ad starts.
	 */
	private boolean actionup = false;
	/**
	 * Details of the server full ad, stored by onAdListener and read when its image has
	 * downloaded.
	 */
	private String manRandingUrl = null, manImgApi = null, manClickApi = null,
			manImgUrl = null;
	private int manClickActionType = 0;

	/**
	 * Created during field initialisation on the thread that builds the activity, so the posted
	 * runnable runs on the UI thread.
	 */
	private Handler handler = new Handler();

	// 화면 노출 로그와 트래킹 (한 번만)
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs one second after each onResume. When the screen is off at that moment nothing
			// is sent and log_cnt stays 0, so the next resume tries again.
			boolean screenOn = MZUtil.getInstance().getScreenStatus(
					getApplicationContext());
			if (screenOn && log_cnt < 1) {
				NetworkUtils networkUtils = new NetworkUtils(
						getApplicationContext());
				// Counted before the request, so an exception from the request still uses up the
				// single attempt.
				log_cnt++;
				try {
					networkUtils.requestLogScreenVisible(cur_id,
							Integer.toString(cur_group_id));
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyScreenLog.h("cur_is_ad로 고침");
				// Ad items also send impression tracking to the image API saved with the item;
				// other items send only the visibility log.
				if (cur_is_ad) {
					try {
						MyScreenLog.h("TRACKINGCODE_IMGS_API");
						networkUtils.requestTracking(cur_ad_img_api);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The analytics id comes from the GOOGLE_PROJECT_ID meta-data entry. Any failure
				// of the lookup, a missing meta-data bundle included, is caught and leaves the
				// empty string.
				String tracking_id = "";
				try {
					ApplicationInfo appInfo = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);
					if (appInfo != null) {
						tracking_id = appInfo.metaData
								.getString("GOOGLE_PROJECT_ID");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				MZUtil.getInstance().screenAnalyticsTracking("Poll",
						getApplication(), tracking_id);
				MZUtil.getInstance().eventAnalyticsTracking("Page", "Photo",
						"Poll", getApplication(), tracking_id);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, which it requires. The two flags
		// let the activity show over the keyguard and dismiss it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_lock_ypoll);
		mPreference = new MyScreenPreference(this);

		// init views
		imgLock = (ImageView) findViewById(R.id.imgLock);
		layoutClock = (MZDigitalClockLayout) findViewById(R.id.layoutClock);
		imgGradation = (ImageView) findViewById(R.id.MainGradation);
		imgBtnTouch = (ImageView) findViewById(R.id.imgBtnTouch);
		imgBtnLock = (ImageView) findViewById(R.id.imgBtnLock);
		imgBtnMenu = (ImageView) findViewById(R.id.imgBtnMenu);
		imgBtnAction = (ImageView) findViewById(R.id.imgBtnAction);
		imgVerticalDot = (ImageView) findViewById(R.id.imgVerticalDot);
		imgHorizontalDot_1 = (ImageView) findViewById(R.id.imgHorizontalDot_1);
		imgHorizontalDot_2 = (ImageView) findViewById(R.id.imgHorizontalDot_2);
		tvVS = (TextView) findViewById(R.id.tvVS);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		layoutPoll = (LinearLayout) findViewById(R.id.layoutPoll);
		layoutVS = (LinearLayout) findViewById(R.id.layoutVS);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		tvPollTitle = (TextView) findViewById(R.id.tvPollTItle);
		tvPollNewsIcon = (TextView) findViewById(R.id.tvPollNewsIcon);
		tvPollNews = (TextView) findViewById(R.id.tvPollNews);
		tvAnswer1 = (TextView) findViewById(R.id.tvAnswer1);
		tvAnswer2 = (TextView) findViewById(R.id.tvAnswer2);

		// A cancelable progress dialog shown while the up action waits for a full-screen ad;
		// resumeAction and the ad paths close it.
		mDialog = new Dialog(LockYpollActivity.this, R.style.NewDialog);
		mDialog.addContentView(new ProgressBar(LockYpollActivity.this),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.setCancelable(true);

		// Images loaded by URL are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoadingListener = new DisplayListener();
		imageDownloadingListener = new DownloadListener();
		manADImageDownloadingListener = new ManADDownloadListener();

		if (mTypeface != null && mTypeFaceBold != null) {
			tvGroupName.setTypeface(mTypeface);
			tvPollTitle.setTypeface(mTypeFaceBold);
			tvPollNewsIcon.setTypeface(mTypeFaceBold);
			tvPollNews.setTypeface(mTypeface);
			tvAnswer1.setTypeface(mTypeFaceBold);
			tvAnswer2.setTypeface(mTypeFaceBold);
			tvVS.setTypeface(mTypeFaceBold);
		}

		// Only the touch button gets a listener; the lock, menu and action targets are judged from
		// the coordinates of that drag.
		imgBtnTouch.setOnTouchListener(onTouchListener);

		// Both fades last 300 ms and are used when a drag starts.
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeIn.setDuration(300);
		fadeOut.setDuration(300);

		// When the server is asked first, the content appears later through onRequestListener.
		try {
			initYpollData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// clock 기능 켬
		try {
			// The clock shows unless the preference turns it off; it defaults to on.
			boolean useClock = mPreference.getBoolean(mPreference.KEY_CLOCK_USE,
					true);
			if (useClock) {
				initClock();
			} else {
				layoutClock.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// vibrate value get
		try {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Loading at creation gives the interstitial time to be ready before the user drags up.
		// displayAdmobInterstitial shows it once it is loaded.
		initAdmobInterstitial();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 and 0 right after super.finish removes the closing animation, and this covers
		// every finish call in the class.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Releases view drawables before the activity is torn down, and the spinner and the
		// visibility log not yet sent.
		handler.removeCallbacks(runnable);
		// The runnable is removed first, so no visibility log can run on a destroyed activity.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// Drawables are released through the decor view while it still holds the whole view tree,
		// before super.onDestroy.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyScreenLog.i(LOGTAG, "onResume :::");
		// Posted on every resume and removed only in onDestroy; log_cnt keeps repeated posts from
		// logging twice.
		handler.postDelayed(runnable, 1000);

		// Keyguard 해제
		try {
			// The system keyguard is disabled on each resume so this screen replaces it.
			KeyGuardStaticMgr.getInstance(getApplicationContext())
					.disableKeyguard();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// back key 막음.
	}

	private int getScreenWidth() {
		// The width is passed to the server request and to the ad parser.
		return MZUtil.getInstance()
				.getScreenWidth(getApplicationContext(), this);
	}

	private void initYpollData() throws Exception {
		// When stored content is due for refresh, the server request runs first and
		// onRequestListener shows content whether it succeeds or fails; otherwise content shows at
		// once.
		boolean needUpdate = MZUtil.getInstance().checkYpollUpdate(
				LockYpollActivity.this);
		if (needUpdate) {
			YpollUtils.getInstance().requestDataToServer(
					getApplicationContext(), mDB, onRequestListener,
					getScreenWidth(), mPreference);
		} else {
			displayYpollData();
		}
	}

	OnRequestListener onRequestListener = new OnRequestListener() {
		@Override
		public void onSuccess() {
			displayYpollData();
		}

		@Override
		public void onFailed(int errCode, String message) {
			// A failed refresh still shows what is stored locally.
			displayYpollData();
		}
	};

	private Bitmap loadRandomIssueBitmap() {
		// Picks a background drawable, records its id under the background key and returns its
		// bitmap. The resource must be a BitmapDrawable for the cast to hold.
		int bg = MZUtil.getInstance().getYpollBackgroundImage();
		mPreference.setInt(mPreference.KEY_LOCKSCREEN_BG_YPOLL, bg);
		Drawable myDrawable = getResources().getDrawable(bg);
		Bitmap bm = ((BitmapDrawable) myDrawable).getBitmap();
		return bm;
	}

	public void displayYpollData() {
		// Without a database next_group_id keeps its previous value, which is 0 on the first call.
		if (mDB != null) {
			next_group_id = YpollUtils.getInstance().getRandomGroupId(mDB);
		}
		// The group stored with the NEXT item becomes the current group; 1 when nothing was
		// stored.
		cur_group_id = mPreference.getInt(
				mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_ID, 1);

		MyScreenLog.h(""
				+ "group id경로> next_group_id : "
				+ next_group_id
				+ "cur_group_id : " + cur_group_id);

		// maxTextureSize가져옴
		int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
				getApplicationContext());

		// Three sources are tried in order: the prepared NEXT image, the LAST image, and a fresh
		// build through getImageFromUrl.
		boolean checkNext = MZUtil.getInstance().checkYpollNextImage(
				getApplicationContext());
		boolean checkLast = MZUtil.getInstance().checkYpollLastImage(
				getApplicationContext());

		// Shows the prepared image, promotes its details to cur_, saves it as the LAST image and
		// data, then prepares a new NEXT. saveLastData must run before loadNextImage, because both
		// write the NEXT group key and the later write has to be the new item's.
		if (checkNext) {
			Bitmap bmNext = MZUtil.getInstance().getBitmapYpollNextImage(
					getApplicationContext(), maxTextureSize);
			if (bmNext != null) {
				imgLock.setImageBitmap(bmNext);
				setCurrentDataFromNextImage();
				setActionButton();

				// last image
				try {
					MZUtil.getInstance().saveFileYpollLastImage(
							getApplicationContext(), bmNext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				saveLastData();

				loadNextImage();
			} else {
				// An unreadable NEXT image falls back to building the item for the new random
				// group.
				getImageFromUrl(next_group_id);
			}
		} else if (checkLast) {
			Bitmap bmLast = MZUtil.getInstance().getBitmapYpollLastImage(
					getApplicationContext(), maxTextureSize);
			if (bmLast != null) {
				imgLock.setImageBitmap(bmLast);
				setCurrentDataFromLastImage();
				setActionButton();

				loadNextImage();
			} else {
				// An unreadable LAST image is rebuilt from the group stored under the NEXT group
				// key.
				int lastGroupId = mPreference
						.getInt(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_ID);
				getImageFromUrl(lastGroupId);
			}
		} else {
			// Nothing cached: the current group is built now, then data for the random group is
			// loaded and prepared as NEXT.
			getImageFromUrl(cur_group_id);

			try {
				initRandomDataWithID(next_group_id);
				loadNextImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The layout follows the type of cur_group_id, not the cur_is_ flags. Content and ad
		// groups hide the poll texts; a poll shows them only when it has a title, and a poll
		// without one leaves the views as they were.
		if (MZUtil.getInstance().isAc(cur_group_id)) {
			MyScreenLog.h("AC");

			layoutPoll.setVisibility(View.INVISIBLE);
			layoutVS.setVisibility(View.INVISIBLE);
			imgBtnAction.setImageResource(R.drawable.icon_item_more);

			// draw bg image
			int bg = MZUtil.getInstance().getYpollBackgroundImage();
			// Only the drawable id is stored; imgLock is not changed here.
			mPreference.setInt(mPreference.KEY_LOCKSCREEN_BG_YPOLL, bg);

		} else if (MZUtil.getInstance().isAd(cur_group_id)) {
			MyScreenLog.h("AD");

			layoutPoll.setVisibility(View.INVISIBLE);
			layoutVS.setVisibility(View.INVISIBLE);
			imgBtnAction.setImageResource(R.drawable.icon_item_more);

		} else if (cur_title != null && cur_title.length() > 0) {
			MyScreenLog.h("YPOLL");

			layoutPoll.setVisibility(View.VISIBLE);
			layoutVS.setVisibility(View.VISIBLE);

			tvGroupName.setText(cur_group_name);
			tvPollTitle.setText(cur_title);
			tvPollNews.setText(cur_issue_title);
			tvAnswer1.setText(cur_ans1_title);
			tvAnswer2.setText(cur_ans2_title);
		}
		MyScreenLog.h("ypoll tvPollTitle : " + cur_title);

	}

	/**
	 * Copies each NEXT key into the matching cur_ field; these are the keys saveNextData writes,
	 * except the group id, which displayYpollData reads on its own.
	 */
	private void setCurrentDataFromNextImage() {
		cur_img_url = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IMAGE_URL);
		cur_preview_url = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_PREVIEW_URL);
		cur_link_url = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_LINK_URL);
		cur_link_type = mPreference.getInt(
				mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_LINK_TYPE, 0);
		cur_id = mPreference.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ID);
		cur_is_ac_mov = mPreference.getBoolean(
				mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC_MOV, false);
		cur_is_ac = mPreference.getBoolean(
				mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC, false);
		cur_is_ad = mPreference
				.getBoolean(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AD);
		cur_group_name = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_NAME);
		cur_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_TITLE);
		cur_issue_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ISSUE_TITLE);
		cur_ans1_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ANS1_TITLE);
		cur_ans2_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ANS2_TITLE);
		cur_ad_img_api = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_AD_IMG_API);
		cur_ad_click_api = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_AD_CLICK_API);
	}

	/**
	 * Copies each LAST key into the matching cur_ field, so a LAST image shown again carries the
	 * same link, ids and texts it had before.
	 */
	private void setCurrentDataFromLastImage() {
		cur_img_url = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IMAGE_URL);
		cur_preview_url = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_PREVIEW_URL);
		cur_link_url = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_URL);
		cur_link_type = mPreference.getInt(
				mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_TYPE, 0);
		cur_id = mPreference.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ID);
		cur_is_ac_mov = mPreference.getBoolean(
				mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC_MOV, false);
		cur_is_ac = mPreference.getBoolean(
				mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC, false);
		cur_is_ad = mPreference
				.getBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AD);
		cur_group_name = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_GROUP_NAME);
		cur_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_TITLE);
		cur_issue_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ISSUE_TITLE);
		cur_ans1_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS1_TITLE);
		cur_ans2_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS2_TITLE);
		cur_ad_img_api = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_IMG_API);
		cur_ad_click_api = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_CLICK_API);
	}

	/**
	 * Writes a prepared item into the NEXT keys, including the group id that becomes cur_group_id
	 * on the next showing. Ad callers pass 500 as the group id and 2 as the link type; poll and
	 * content callers pass their data's values.
	 */
	private void saveNextData(int group_id, String img_url, String link_url,
			int link_type, String id, boolean is_mov, boolean is_ac,
			String preview_url, boolean is_ad, String group_name,
			String title, String issue_title, String ans1, String ans2,
			String img_api, String click_api) {
		MyScreenLog.h(""
				+ "group id경로> 다음 아이디를 KEY_NEXT_...._GROUP_ID로 넣음 : " + group_id);

		MyScreenLog.h(""
				+ "group id경로> 다음 적용할 title : " + title + "\n id : " + id);

		mPreference.setInt(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_ID, group_id);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IMAGE_URL,
				img_url);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_LINK_URL,
				link_url);
		mPreference.setInt(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_LINK_TYPE,
				link_type);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ID, id);
		mPreference.setBoolean(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC_MOV,
				is_mov);
		mPreference
				.setBoolean(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC, is_ac);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_PREVIEW_URL,
				preview_url);
		mPreference.setBoolean(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AD, is_ad);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_NAME,
				group_name);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_TITLE, title);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ISSUE_TITLE,
				issue_title);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ANS1_TITLE,
				ans1);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ANS2_TITLE,
				ans2);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_AD_IMG_API,
				img_api);
		mPreference.setString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_AD_CLICK_API,
				click_api);
	}

	/**
	 * Copies the cur_ fields into the LAST keys and writes cur_group_id back to the NEXT group
	 * key, so the next showing keeps the same group until a new NEXT item is saved.
	 */
	private void saveLastData() {
		mPreference.setInt(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_ID,
				cur_group_id);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IMAGE_URL,
				cur_img_url);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_URL,
				cur_link_url);
		mPreference.setInt(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_TYPE,
				cur_link_type);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ID, cur_id);
		mPreference.setBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC_MOV,
				cur_is_ac_mov);
		mPreference.setBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC,
				cur_is_ac);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_PREVIEW_URL,
				cur_preview_url);
		mPreference.setBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AD,
				cur_is_ad);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_GROUP_NAME,
				cur_group_name);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_TITLE,
				cur_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ISSUE_TITLE,
				cur_issue_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS1_TITLE,
				cur_ans1_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS2_TITLE,
				cur_ans2_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_IMG_API,
				cur_ad_img_api);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_CLICK_API,
				cur_ad_click_api);

	}

	/**
	 * It reads the cur_is_ flags, so it must run after they are set. Poll items get the news icon
	 * and the gradient; content and ad items get the more icon and no gradient.
	 */
	private void setActionButton() {
		if (cur_is_ac || cur_is_ad) {
			MyScreenLog.h("setActionButton cur is ac or ad");
			imgBtnAction.setImageResource(R.drawable.icon_item_more);
			imgGradation.setVisibility(View.GONE);

		} else {
			MyScreenLog.h("setActionButton cur is ypoll");
			imgBtnAction.setImageResource(R.drawable.icon_item_news);
			imgGradation.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Loads data for next_group_id by group type: ad data for ad groups, a random content entry
	 * for content groups, a random poll for any other. Without a database nothing changes.
	 */
	private void initRandomData() throws Exception {
		if (MZUtil.getInstance().isAd(next_group_id)) {
			if (mDB != null) {
				MyScreenLog.h("initRandomData is ad");
				adData = YpollUtils.getInstance().getAdSendData(mDB,
						next_group_id);
			}
		} else if (MZUtil.getInstance().isAc(next_group_id)) {
			if (mDB != null) {
				MyScreenLog.h("initRandomData is ac");
				acData = YpollUtils.getInstance().getRandomAcData(mDB,
						next_group_id);
			}
		} else {
			if (mDB != null) {
				MyScreenLog.h("initRandomData is ypoll");
				yData = YpollUtils.getInstance().getRandomYpollData(mDB,
						next_group_id);
			}
		}
	}

	/**
	 * Same loading as initRandomData, for a group id given by the caller.
	 */
	private void initRandomDataWithID(int groupId) throws Exception {
		if (MZUtil.getInstance().isAd(groupId)) {
			MyScreenLog.h("initRandomDataWithID is ad");
			if (mDB != null) {
				adData = YpollUtils.getInstance().getAdSendData(mDB, groupId);
			}
		} else if (MZUtil.getInstance().isAc(groupId)) {
			MyScreenLog.h("initRandomDataWithID is ac");
			if (mDB != null) {
				acData = YpollUtils.getInstance().getRandomAcData(mDB, groupId);
			}
		} else {
			MyScreenLog.h("initRandomDataWithID is ypoll");
			if (mDB != null) {
				yData = YpollUtils.getInstance().getRandomYpollData(mDB,
						groupId);
			}
		}
	}

	/**
	 * Prepares the NEXT item for next_group_id and saves its image. Ad items use a bitmap already
	 * on the device when there is one, writing data and image at once; otherwise the image
	 * downloads and DownloadListener writes both. Content items always download, and poll items
	 * use a background drawable as their image.
	 */
	private void loadNextImage() {
		MyScreenLog.h("next group id : " + next_group_id);

		try {
			initRandomData();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// A branch runs only when its data is loaded; with none loaded nothing is prepared,
			// and the NEXT keys keep what an earlier write left.
			if (MZUtil.getInstance().isAd(next_group_id) && adData != null) {
				MyScreenLog.h("loadNextImage isad :" + adData.filename);

				int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
						getApplicationContext());
				// ad image object
				Bitmap bm = MZUtil.getInstance().getBitmapADImage(
						getApplicationContext(), maxTextureSize,
						adData.filename);
				if (bm != null) {
					MyScreenLog.h("loadNextImage isad bm exist");

					try {
						saveNextData(500, adData.img_path, adData.randing_url,
								2, adData.content_id, false, false, "", true,
								"", "", "", "", "", adData.imgs_api,
								adData.click_api);
						MZUtil.getInstance().saveFileYpollNextImage(
								getApplicationContext(), bm);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					MyScreenLog.h("loadNextImage isad bm empty");
					// DownloadListener writes the NEXT details only if this URI still matches
					// adData when the download ends.
					ImageLoader.getInstance().loadImage(adData.img_path,
							imageDownloadingListener);
				}
			} else if (MZUtil.getInstance().isAc(next_group_id)
					&& acData != null) {
				MyScreenLog.h("loadNextImage isac");
				ImageLoader.getInstance().loadImage(acData.ac_img,
						imageDownloadingListener);
			} else if (yData != null) {
				MyScreenLog.h("loadNextImage ypoll");
				// ypoll image object
				// draw bg image
				Bitmap loadedImage = loadRandomIssueBitmap();
				try {
					MyScreenLog
							.h("loadNextImage _ypoll issue bitmap image save");
					MZUtil.getInstance().saveFileYpollNextImage(
							getApplicationContext(), loadedImage);
				} catch (Exception e) {
					MyScreenLog
							.h("loadNextImage _ypoll issue bitmap image failed");
					e.printStackTrace();
				}

				saveNextData(yData.group_id, "", yData.link_url,
						yData.link_type, yData.id, false, false, "", false,
						yData.group_name, yData.title, yData.issue_title,
						yData.ans1_title, yData.ans2_title, "", "");
			}

		} catch (IllegalStateException e) {
			// imageloader 가 destroyed 상태인 경우 image cache reinit 해줌.
			try {
				// ImageLoader throws IllegalStateException when it is not usable. The cache is set
				// up again and the same branches are retried once; any exception in the retry is
				// only printed.
				MZUtil.getInstance().initImageCache(getApplicationContext());

				if (MZUtil.getInstance().isAd(next_group_id) && adData != null) {
					int maxTextureSize = MZUtil.getInstance()
							.getMaxTextureSize(getApplicationContext());
					// ad image object
					Bitmap bm = MZUtil.getInstance().getBitmapADImage(
							getApplicationContext(), maxTextureSize,
							adData.filename);
					if (bm != null) {

						try {
							saveNextData(500, adData.img_path,
									adData.randing_url, 2, adData.content_id,
									false, false, "", true, "", "", "", "", "",
									adData.imgs_api, adData.click_api);
							MZUtil.getInstance().saveFileYpollNextImage(
									getApplicationContext(), bm);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						ImageLoader.getInstance().loadImage(adData.img_path,
								imageDownloadingListener);
					}
				} else if (MZUtil.getInstance().isAc(next_group_id)
						&& acData != null) {
					ImageLoader.getInstance().loadImage(acData.ac_img,
							imageDownloadingListener);
				} else {
					// ypoll image object
					// draw bg image
					Bitmap loadedImage = loadRandomIssueBitmap();
					try {
						MyScreenLog
								.h("loadNextImage 2 _ypoll issue bitmap image save");
						MZUtil.getInstance().saveFileYpollNextImage(
								getApplicationContext(), loadedImage);
					} catch (Exception e1) {
						MyScreenLog
								.h("loadNextImage 2 _ypoll issue bitmap image failed");
						e1.printStackTrace();
					}

					saveNextData(yData.group_id, "", yData.link_url,
							yData.link_type, yData.id, false, false, "", false,
							yData.group_name, yData.title, yData.issue_title,
							yData.ans1_title, yData.ans2_title, "", "");
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	/**
	 * Prepares the NEXT item for a group id given by the caller, from the data getImageFromUrl
	 * just loaded, with the same steps as loadNextImage. Its last branch runs for any group that
	 * is not a loaded ad or content group.
	 */
	private void saveImageFromRandomData(int groupID) {
		MyScreenLog.h("saveImageFromRandomData");

		try {
			if (MZUtil.getInstance().isAd(groupID) && adData != null) {
				int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
						getApplicationContext());
				// ad image object
				Bitmap bm = MZUtil.getInstance().getBitmapADImage(
						getApplicationContext(), maxTextureSize,
						adData.filename);
				if (bm != null) {
					try {
						saveNextData(500, adData.img_path, adData.randing_url,
								2, adData.content_id, false, false, "", true,
								"", "", "", "", "", adData.imgs_api,
								adData.click_api);
						MZUtil.getInstance().saveFileYpollNextImage(
								getApplicationContext(), bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ImageLoader.getInstance().loadImage(adData.img_path,
							imageDownloadingListener);
				}
			} else if (MZUtil.getInstance().isAc(groupID) && acData != null) {
				ImageLoader.getInstance().loadImage(acData.ac_img,
						imageDownloadingListener);
			} else {
				// ypoll image object
				// draw bg image
				Bitmap loadedImage = loadRandomIssueBitmap();
				try {
					MyScreenLog
							.h("saveImageFromRandomData_ypoll issue bitmap image save");
					MZUtil.getInstance().saveFileYpollNextImage(
							getApplicationContext(), loadedImage);
				} catch (Exception e) {
					MyScreenLog
							.h("saveImageFromRandomData_ypoll issue bitmap image failed");
					e.printStackTrace();
				}

				saveNextData(yData.group_id, "", yData.link_url,
						yData.link_type, yData.id, false, false, "", false,
						yData.group_name, yData.title, yData.issue_title,
						yData.ans1_title, yData.ans2_title, "", "");
			}
		} catch (IllegalStateException e) {
			// imageloader 가 destroyed 상태인 경우 image cache reinit 해줌.
			try {
				MZUtil.getInstance().initImageCache(getApplicationContext());

				if (MZUtil.getInstance().isAd(groupID) && adData != null) {
					int maxTextureSize = MZUtil.getInstance()
							.getMaxTextureSize(getApplicationContext());
					// ad image object
					Bitmap bm = MZUtil.getInstance().getBitmapADImage(
							getApplicationContext(), maxTextureSize,
							adData.filename);
					if (bm != null) {
						try {
							saveNextData(500, adData.img_path,
									adData.randing_url, 2, adData.content_id,
									false, false, "", true, "", "", "", "", "",
									adData.imgs_api, adData.click_api);
							MZUtil.getInstance().saveFileYpollNextImage(
									getApplicationContext(), bm);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					} else {
						ImageLoader.getInstance().loadImage(adData.img_path,
								imageDownloadingListener);
					}
				} else if (MZUtil.getInstance().isAc(groupID) && acData != null) {
					ImageLoader.getInstance().loadImage(acData.ac_img,
							imageDownloadingListener);
				} else {
					// ypoll image object
					// draw bg image
					Bitmap loadedImage = loadRandomIssueBitmap();
					try {
						MyScreenLog
								.h("saveImageFromRandomData 2 _ypoll issue bitmap image save");
						MZUtil.getInstance().saveFileYpollNextImage(
								getApplicationContext(), loadedImage);
					} catch (Exception e2) {
						MyScreenLog
								.h("saveImageFromRandomData 2 _ypoll issue bitmap image failed");
						e2.printStackTrace();
					}

					saveNextData(yData.group_id, "", yData.link_url,
							yData.link_type, yData.id, false, false, "", false,
							yData.group_name, yData.title, yData.issue_title,
							yData.ans1_title, yData.ans2_title, "", "");
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Builds the item for groupID when no cached image can be shown. It loads the group's data,
	 * puts a background in imgLock as a placeholder, then takes details from the first source
	 * available: NEXT keys, LAST keys, content data, poll data, ad data. It then shows the image
	 * and records the item under the LAST keys.
	 */
	private void getImageFromUrl(int groupID) {
		try {
			initRandomDataWithID(groupID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Placeholder, so the screen is not empty while an image URL loads.
			imgLock.setImageDrawable(getResources().getDrawable(
					MZUtil.getInstance().getYpollBackgroundImage()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap bm = null;

		// Both key sets are read up front; the branches below pick one of them.
		String next_url = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IMAGE_URL);
		String next_link = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_LINK_URL);
		int next_type = mPreference.getInt(
				mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_LINK_TYPE, 0);
		String next_id = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ID);
		boolean next_is_ad = mPreference
				.getBoolean(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AD);
		boolean next_is_ac_mov = mPreference
				.getBoolean(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC_MOV);
		boolean next_is_ac = mPreference
				.getBoolean(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_IS_AC);
		String next_preview_url = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_PREVIEW_URL);
		String next_group_name = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_NAME);
		String next_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_TITLE);
		String next_issue_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ISSUE_TITLE);
		String next_ans1_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ANS1_TITLE);
		String next_ans2_title = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_ANS2_TITLE);
		String next_ad_img_api = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_AD_IMG_API);
		String next_ad_click_api = mPreference
				.getString(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_AD_CLICK_API);

		String last_url = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IMAGE_URL);
		String last_link = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_URL);
		int last_type = mPreference.getInt(
				mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_TYPE, 0);
		String last_id = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ID);
		boolean last_is_ad = mPreference
				.getBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AD);
		boolean last_is_ac_mov = mPreference
				.getBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC_MOV);
		boolean last_is_ac = mPreference
				.getBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC);
		String last_preview_url = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_PREVIEW_URL);
		String last_group_name = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_GROUP_NAME);
		String last_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_TITLE);
		String last_issue_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ISSUE_TITLE);
		String last_ans1_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS1_TITLE);
		String last_ans2_title = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS2_TITLE);
		String last_ad_img_api = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_IMG_API);
		String last_ad_click_api = mPreference
				.getString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_CLICK_API);

		// Poll items are saved with an empty image URL, so they never pass this test. A stored
		// NEXT item with an image wins even when its group differs from groupID;
		// saveImageFromRandomData then overwrites the NEXT keys with groupID's item.
		if (next_url != null && next_url.length() > 0) {
			cur_img_url = next_url;
			cur_link_url = next_link;
			cur_link_type = next_type;
			cur_id = next_id;
			cur_is_ac_mov = next_is_ac_mov;
			cur_is_ac = next_is_ac;
			cur_preview_url = next_preview_url;
			cur_is_ad = next_is_ad;
			cur_group_name = next_group_name;
			cur_title = next_title;
			cur_issue_title = next_issue_title;
			cur_ans1_title = next_ans1_title;
			cur_ans2_title = next_ans2_title;
			cur_ad_img_api = next_ad_img_api;
			cur_ad_click_api = next_ad_click_api;

			saveImageFromRandomData(groupID);

		} else if (last_url != null && last_url.length() > 0) {
			cur_img_url = last_url;
			cur_link_url = last_link;
			cur_link_type = last_type;
			cur_id = last_id;
			cur_is_ac = last_is_ac;
			cur_is_ac_mov = last_is_ac_mov;
			cur_preview_url = last_preview_url;
			cur_is_ad = last_is_ad;
			cur_group_name = last_group_name;
			cur_title = last_title;
			cur_issue_title = last_issue_title;
			cur_ans1_title = last_ans1_title;
			cur_ans2_title = last_ans2_title;
			cur_ad_img_api = last_ad_img_api;
			cur_ad_click_api = last_ad_click_api;

			saveImageFromRandomData(groupID);

		} else if (MZUtil.getInstance().isAc(groupID) && acData != null) {
			cur_img_url = acData.ac_img;
			cur_link_url = acData.ac_url;
			cur_link_type = acData.link_type;
			cur_id = acData.id;
			cur_is_ac = true;
			cur_is_ac_mov = acData.is_mov;
			cur_preview_url = acData.ac_mov;

			cur_is_ad = false;

			cur_group_name = "";
			cur_title = "";
			cur_issue_title = "";
			cur_ans1_title = "";
			cur_ans2_title = "";

			cur_ad_img_api = "";
			cur_ad_click_api = "";

		} else if (yData != null) {
			cur_img_url = "";
			cur_link_url = yData.link_url;
			cur_link_type = yData.link_type;
			cur_id = yData.id;

			cur_is_ad = false;
			cur_is_ac = false;
			cur_is_ac_mov = false;
			cur_preview_url = "";
			cur_group_name = yData.group_name;
			cur_title = yData.title;
			cur_issue_title = yData.issue_title;
			cur_ans1_title = yData.ans1_title;
			cur_ans2_title = yData.ans2_title;
			cur_ad_img_api = "";
			cur_ad_click_api = "";

			// Poll items have no URL to load, so a background bitmap is saved directly as the LAST
			// image.
			Bitmap loadedImage = loadRandomIssueBitmap();
			try {
				MyScreenLog.h("ypoll issue bitmap image save!");
				MZUtil.getInstance().saveFileYpollLastImage(
						getApplicationContext(), loadedImage);
			} catch (Exception e) {
				MyScreenLog.h("ypoll issue bitmap image failed!");
				e.printStackTrace();
			}

		} else if (MZUtil.getInstance().isAd(groupID) && adData != null) {
			cur_img_url = adData.img_path;
			cur_link_url = adData.randing_url;
			cur_link_type = 2;
			cur_id = adData.content_id;

			cur_is_ad = true;
			cur_is_ac = false;
			cur_is_ac_mov = false;
			cur_preview_url = "";
			cur_group_name = "";
			cur_title = "";
			cur_issue_title = "";
			cur_ans1_title = "";
			cur_ans2_title = "";
			cur_ad_img_api = adData.imgs_api;
			cur_ad_click_api = adData.click_api;

			int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(
					getApplicationContext());
			// ad image object
			bm = MZUtil.getInstance().getBitmapADImage(getApplicationContext(),
					maxTextureSize, adData.filename);

		} else {
			try {
				imgLock.setImageDrawable(getResources().getDrawable(
						MZUtil.getInstance().getYpollBackgroundImage()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setActionButton();

		try {
			// A local bitmap is shown directly; otherwise a non-empty URL loads through
			// ImageLoader, and DisplayListener saves the result as the LAST image. Poll items
			// reach neither branch and keep the placeholder.
			if (bm != null) {
				imgLock.setImageBitmap(bm);
			} else if (cur_img_url != null && cur_img_url.length() > 0) {
				ImageLoader.getInstance().displayImage(cur_img_url, imgLock,
						options, imageLoadingListener);
			}

		} catch (IllegalStateException e) {
			// imageloader 가 destroyed 상태인 경우 image cache reinit 해줌.
			try {
				MZUtil.getInstance().initImageCache(getApplicationContext());
				if (bm != null) {
					imgLock.setImageBitmap(bm);
				} else if (cur_img_url != null && cur_img_url.length() > 0) {
					ImageLoader.getInstance().displayImage(cur_img_url,
							imgLock, options, imageLoadingListener);
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Written after saveImageFromRandomData, so groupID replaces any group id that call stored
		// with the NEXT details.
		mPreference.setInt(mPreference.KEY_NEXT_LOCKSCREEN_YPOLL_GROUP_ID, groupID);

		// The LAST keys are written here one by one rather than through saveLastData, which would
		// also write cur_group_id to the NEXT group key.
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IMAGE_URL,
				cur_img_url);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_URL,
				cur_link_url);
		mPreference.setInt(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_LINK_TYPE,
				cur_link_type);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ID, cur_id);
		mPreference.setBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC_MOV,
				cur_is_ac_mov);
		mPreference.setBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AC,
				cur_is_ac);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_PREVIEW_URL,
				cur_preview_url);
		mPreference.setBoolean(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_IS_AD,
				cur_is_ad);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_GROUP_NAME,
				cur_group_name);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_TITLE,
				cur_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ISSUE_TITLE,
				cur_issue_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS1_TITLE,
				cur_ans1_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_ANS2_TITLE,
				cur_ans2_title);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_IMG_API,
				cur_ad_img_api);
		mPreference.setString(mPreference.KEY_LAST_LOCKSCREEN_YPOLL_AD_CLICK_API,
				cur_ad_click_api);

	}

	/**
	 * Saves the image shown in imgLock as the LAST image file, from the bitmap when there is one
	 * and otherwise from the URI. Failures are only logged.
	 */
	private class DisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			MyScreenLog.i(LOGTAG, "DisplayListener-onLoadingComplete : "
					+ imageUri);

			try {
				if (loadedImage != null) {
					MZUtil.getInstance().saveFileYpollLastImage(
							getApplicationContext(), loadedImage);
				} else {
					MZUtil.getInstance().saveFileYpollLastImage(
							getApplicationContext(), imageUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			MyScreenLog.i(LOGTAG, "DisplayListener-onLoadingFailed : "
					+ imageUri);
		}

	};

	/**
	 * Handles downloads started for the NEXT item. NEXT details are written only when
	 * next_group_id still has the matching type and the finished URI equals the current ad or
	 * content image, so an older download cannot attach its image to other details. The image file
	 * is saved in every case.
	 */
	private class DownloadListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			MyScreenLog.i(LOGTAG, "-DownloadListener-onLoadingComplete : "
					+ imageUri);
			MyScreenLog.h("DownloadListener : " + imageUri);

			try {
				// The URI match ignores case.
				if (MZUtil.getInstance().isAd(next_group_id) && adData != null
						&& imageUri.equalsIgnoreCase(adData.img_path)) {
					saveNextData(500, adData.img_path, adData.randing_url, 2,
							adData.content_id, false, false, "", true, "", "",
							"", "", "", adData.imgs_api, adData.click_api);
				} else if (MZUtil.getInstance().isAc(next_group_id)
						&& acData != null
						&& imageUri.equalsIgnoreCase(acData.ac_img)) {
					// Content items are saved with is_ac true and their movie URL as the preview
					// URL, which startAcMovPlay plays later.
					saveNextData(acData.group_id, acData.ac_img, acData.ac_url,
							acData.link_type, acData.id, acData.is_mov, true,
							acData.ac_mov, false, "", "", "", "", "", "", "");
				}

				if (loadedImage != null) {
					MZUtil.getInstance().saveFileYpollNextImage(
							getApplicationContext(), loadedImage);
				} else {
					MZUtil.getInstance().saveFileYpollNextImage(
							getApplicationContext(), imageUri);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			MyScreenLog.i(LOGTAG, "-DownloadListener-onLoadingFailed : "
					+ imageUri);
		}

	};

	private void initClock() throws Exception {
		layoutClock.setVisibility(View.VISIBLE);

		MyScreenPreference preference = new MyScreenPreference(this);

		// size: 0 default, 1 small, 2 large
		int size = preference.getInt(preference.KEY_CLOCK_SIZE, 0);
		// Density is truncated to an int, so 1.5 becomes 1 and 2.75 becomes 2 before it reaches
		// the clock.
		int density = (int) getResources().getDisplayMetrics().density;
		if (size == 2) {
			layoutClock.setClockSizeLarge(density);

		} else if (size == 1) {
			layoutClock.setClockSizeSmall(density);

		} else {
			layoutClock.setClockSizeDefault(density);

		}

		// position: 0 center, 1 left, 2 right
		int position = preference.getInt(preference.KEY_CLOCK_POSITION, 0);
		// Left and right positions pin the clock to the top corner with a 23 dp side margin; any
		// other value centres it. Every position uses the clock_margin_top dimension.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int topMargin = (int) getResources().getDimension(R.dimen.clock_margin_top);
		// The same value serves as the right margin when the clock sits on the right.
		int leftMargin = MZUtil.dpToPx(getResources(), 23);

		if (position == 1) {
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = topMargin;
			param.leftMargin = leftMargin;
			layoutClock.setLayoutParams(param);

		} else if (position == 2) {
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = topMargin;
			param.rightMargin = leftMargin;
			layoutClock.setLayoutParams(param);

		} else {
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = topMargin;
			layoutClock.setLayoutParams(param);
		}

		if (mTypeface != null && mTypeFaceBold != null) {
			layoutClock.setTypeface(mTypeface, mTypeFaceBold);
		}

	}

	/**
	 * Drives the drag control. ACTION_DOWN reveals the targets, ACTION_MOVE marks at most one of
	 * them as selected from the finger position, and ACTION_UP runs the selected target's action
	 * or hides the targets when none is selected. Coordinates are relative to imgBtnTouch, so
	 * targets above or to its left give negative values.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// These margins are raw pixels, not scaled by density.
			final int minDistanceVertical = 20;
			final int minDistanceHorizontal = 50;
			final int minDistanceTop = 200;

			final int distanceX_action = imgBtnTouch.getWidth();
			// layoutBottom.getY() is its top within its parent; subtracting it turns the up target
			// into negative y. With a 100 px button and layoutBottom at 1500 px, distanceY_action
			// is -1400 and distanceMinY_action is -1400-100-20-200 = -1720, so the up target spans
			// y from -1720 to -1380.
			final int distanceY_action = imgBtnTouch.getHeight() - (int) layoutBottom
					.getY();
			final int distanceMinY_action = distanceY_action
					- imgBtnTouch.getHeight() - minDistanceVertical
					- minDistanceTop;

			// With the lock at x 100, the touch button at x 500 and a width of 100,
			// distanceX_unlock is 200-500+20 = -280 and distanceMinX_unlock is -280-100-20-50 =
			// -450, so the lock span is -470 to -280.
			final int locationLeft_unlock = (int) imgBtnLock.getX()
					+ imgBtnTouch.getWidth();
			final int locationRight_menu = (int) imgBtnMenu.getX();
			final int distanceX_unlock = locationLeft_unlock
					- (int) imgBtnTouch.getX() + minDistanceVertical;
			// With the menu at x 900 in the same layout, distanceMinX_menu is 900-500-20 = 380 and
			// distanceX_menu is 900-500+100+50 = 550, so the menu span is 380 to 570.
			final int distanceX_menu = locationRight_menu
					- (int) imgBtnTouch.getX() + imgBtnTouch.getWidth()
					+ minDistanceHorizontal;

			final int distanceMinX_unlock = distanceX_unlock
					- imgBtnTouch.getWidth() - minDistanceVertical
					- minDistanceHorizontal;
			final int distanceMinX_menu = locationRight_menu
					- (int) imgBtnTouch.getX() - minDistanceVertical;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getId() == R.id.imgBtnTouch) {
					imgBtnTouch.setSelected(true);

					imgVerticalDot.setVisibility(View.VISIBLE);
					imgVerticalDot.setAnimation(fadeIn);
					imgVerticalDot.startAnimation(fadeIn);

					imgBtnAction.setVisibility(View.VISIBLE);
					imgBtnAction.setAnimation(fadeIn);
					imgBtnAction.startAnimation(fadeIn);

					// The VS label hides while the targets are visible and returns when a release
					// selects nothing.
					tvVS.setVisibility(View.INVISIBLE);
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

			case MotionEvent.ACTION_UP:
				// Resetting here lets the next drag vibrate again.
				isVibrator = false;
				imgBtnTouch.setSelected(false);
				// ACTION_MOVE leaves at most one target selected, so only one of these branches
				// runs.
				if (imgBtnAction.isSelected()) {
					// AD 체크함
					if (checkFullAdBlock(true)) {
						startUpAction();
					} else {
						try {
							if (mDialog != null) {
								// The spinner stays until an ad path or resumeAction closes it.
								mDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 한국어일때만 만다.
						if (MZUtil.getInstance().getReloadLanguageCode(
								getApplicationContext()).equalsIgnoreCase("ko")) {
							requestFullAdData(true);
						} else {
							// Other languages use the AdMob interstitial loaded in onCreate; if it
							// is still loading, the swipe waits for its load callback.
							displayAdmobInterstitial();
						}
					}
				} else if (imgBtnMenu.isSelected()) {
					// The right target runs without a full-screen ad.
					startRightAction();
				} else if (imgBtnLock.isSelected()) {
					String tracking_id = "";
					try {
						ApplicationInfo appInfo = getPackageManager()
								.getApplicationInfo(getPackageName(),
										PackageManager.GET_META_DATA);
						if (appInfo != null) {
							tracking_id = appInfo.metaData
									.getString("GOOGLE_PROJECT_ID");
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					MZUtil.getInstance().eventAnalyticsTracking("Click",
							"Left", "C_Left", getApplication(), tracking_id);

					try {
						// If unlockMyScreen throws, the exception is printed and the activity
						// stays open.
						unlockMyScreen();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A release over no target hides the targets and clears every selection.
					imgBtnAction.setSelected(false);
					imgBtnMenu.setSelected(false);
					imgBtnLock.setSelected(false);

					tvVS.setVisibility(View.VISIBLE);
					imgBtnAction.setVisibility(View.INVISIBLE);
					imgBtnLock.setVisibility(View.INVISIBLE);
					imgBtnMenu.setVisibility(View.INVISIBLE);

					imgVerticalDot.setVisibility(View.INVISIBLE);
					imgHorizontalDot_1.setVisibility(View.INVISIBLE);
					imgHorizontalDot_2.setVisibility(View.INVISIBLE);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				final int x = (int) event.getX();
				final int y = (int) event.getY();

				// Up target: x within 20 px of the button's width and y inside the span computed
				// above. It is tested first, so it wins over the side targets.
				if (x >= -minDistanceVertical
						&& x <= distanceX_action + minDistanceVertical
						&& y <= distanceY_action + minDistanceVertical
						&& y >= distanceMinY_action) {
					imgBtnAction.setSelected(true);
					imgBtnMenu.setSelected(false);
					imgBtnLock.setSelected(false);
					startVibrate();

				} else if (y >= -minDistanceVertical
						&& y <= imgBtnTouch.getHeight() + minDistanceVertical) {
					imgBtnAction.setSelected(false);

					if (x <= distanceX_unlock
							&& x >= distanceMinX_unlock - minDistanceVertical) {
						imgBtnLock.setSelected(true);
						imgBtnMenu.setSelected(false);
						startVibrate();

					} else if (x >= distanceMinX_menu
							&& x <= distanceX_menu + minDistanceVertical) {
						imgBtnMenu.setSelected(true);
						imgBtnLock.setSelected(false);
						startVibrate();

					} else {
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
			default:
				break;
			}
			return true;
		}
	};

	private void startVibrate() {
		try {
			// Vibrates for 100 ms only on the first call after isVibrator was cleared, cancelling
			// any vibration still running.
			if (!isVibrator) {
				isVibrator = true;

				if (mVibrator != null) {
					mVibrator.cancel();
				}

				mVibrator.vibrate(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 풀애드 요청함.
	public void requestFullAdData(boolean action_up) {
		// Stores the pending action, then asks the server for a full ad and lets onAdListener
		// continue. If sending throws, the spinner is closed and no action runs.
		actionup = action_up;

		try {
			NetworkUtils network = new NetworkUtils();
			network.requestFullAdOfYpoll(2, onAdListener);
		} catch (Exception e) {
			e.printStackTrace();
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}

	// 풀애드 조회
	OnNetworkListener onAdListener = new OnNetworkListener() {
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			// Reads the ad under contents. With an image URL the spinner closes and the image
			// downloads, and ManADDownloadListener opens the ad; with no URL or no data the
			// pending action runs at once. Parse errors go through resumeAction.
			MyScreenLog.h("code--- : " + code);
			if (data != null) {
				try {
					JsonUtils jsonUtil = new JsonUtils();
					JSONObject group = data.getJSONObject("contents");
					if (group != null) {
						AdSendData sendData = jsonUtil
								.getAdSendDataFromJSONObject(group,
										getScreenWidth());

						manRandingUrl = sendData.randing_url;
						manImgApi = sendData.imgs_api;
						manClickApi = sendData.click_api;
						manImgUrl = sendData.img_path;
						manClickActionType = sendData.click_action_type;

						if (manImgUrl != null && manImgUrl.length() > 0) {
							try {
								if (mDialog != null) {
									mDialog.dismiss();
								}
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
			// A failed request runs the pending action without a full ad.
			if (actionup) {
				startUpAction();
			} else {
				startRightAction();
			}
		}
	};

	/**
	 * Finishes the server ad path: the downloaded image is saved as a temp file and FullAdActivity
	 * starts with the stored details. Failure or cancellation of the download runs the pending
	 * action instead.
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

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);

			try {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The image is saved before initFullAd, which passes only its URL; if saving
				// throws, FullAdActivity is not started.
				MZUtil.getInstance().saveFileTempImage(getApplicationContext(),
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
	};

	private void initFullAd(boolean action_up, String link, String imgapi,
			String clickapi, String imgurl, int actiontype) {
		// Extras carry the action type, the click and image APIs, the image URL and the landing
		// URL under fixed keys. The request code records the pending action, so onActivityResult
		// can resume it.
		Intent intent = new Intent(this, FullAdActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a FullAdActivity already on top of the task instead of
		// stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("com.brilavik.myscreen.fulladactivityactiontype", actiontype);
		intent.putExtra("com.brilavik.myscreen.fulladactivityclickapi", clickapi);
		intent.putExtra("com.brilavik.myscreen.fulladactivityimageurl", imgurl);
		intent.putExtra("com.brilavik.myscreen.fulladactivityimgapi", imgapi);
		intent.putExtra("com.brilavik.myscreen.fulladactivitylinkurl", link);

		// 120: up, 130: right
		startActivityForResult(intent, action_up ? 120 : 130);
	}

	// interstitial
	private void initAdmobInterstitial() {
		// Creates the interstitial with the unit id from resources and starts loading at once. The
		// listener ties the load to any waiting swipe: onAdLoaded shows it, onAdFailedToLoad
		// records the failure and resumes, onAdClosed runs the pending action.
		MyScreenLog.h("initAdmobInterstitial");

		String uniqId = getResources().getString(R.string.admob_inter_id_issue);
		interstitialAdmob = new InterstitialAd(this);
		interstitialAdmob.setAdUnitId(uniqId);

		// Interstitial 광고 리스너 설정
		interstitialAdmob.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// A swipe that waited for the load shows the ad now.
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
				// With the screen off after the ad closes, no action runs and the lock screen
				// stays.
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

				// failedAdmob is never cleared in this class, so each later swipe goes through
				// resumeAction without the interstitial.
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

		// AdRequest 만들기
		AdRequest adrequest = new AdRequest.Builder().build();

		// AdMob Interstitial 광고 로딩 시작
		interstitialAdmob.loadAd(adrequest);
	}

	/**
	 * If the ad is still loading, the swipe waits for the load to end. If it failed to load, the
	 * pending action runs at once.
	 */
	private void displayAdmobInterstitial() {
		if (interstitialAdmob.isLoaded()) {
			MyScreenLog.h("displayAdmobInterstitial / interstitialAdmob.isLoaded()");
			// A shown ad ends in onAdClosed, which runs the pending action.
			interstitialAdmob.show();

			try {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (failedAdmob) {
			resumeAction();
		} else {
			// A waiting swipe is resolved later in onAdLoaded or onAdFailedToLoad.
			waitAdmob = true;
		}
	}

	/**
	 * Closes the spinner and runs the action the swipe chose, as every path without an ad does.
	 */
	private void resumeAction() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (actionup) {
			startUpAction();
		} else {
			startRightAction();
		}
	}

	// 인터스티셜 전면광고의 반응
	OnFlickerTypeListner manFlickerTypeListener = new OnFlickerTypeListner() {
		@Override
		public void onFlickerType(AdInterstitialView view, int flickerType) {
			// Acts only on events from interstitialMan. A close click ends the view and
			// unregisters its receiver; the other types are only logged, and 0 is skipped before
			// the switch.
			if (view == interstitialMan) {
				if (flickerType != 0) {
					// The case labels compile because the Flicker fields are final ints with
					// literal values, which makes them constant expressions.
					switch (flickerType) {
					case FlickerErrorTypeTwo:
						// 주소가 없는 광고가 들어온 경우
						MyScreenLog.h("FlickerErrorTypeTwo");
						break;

					case FlickerErrorTypeOne:
						// 이미지가 없는 광고가 들어온 경우
						MyScreenLog.h("FlickerErrorTypeOne");
						break;

					case FlickerRightClicked:
						MyScreenLog.h("FlickerRightClicked");
						break;

					case FlickerLeftClicked:
						MyScreenLog.h("FlickerLeftClicked");

						break;

					case FlickerCloseClicked:
						// X 버튼을 누른 경우
						view.setInterstitalFinish();
						view.finalize_unregReciver();
						break;

					case FlickerBackClicked:

						// 백버튼이 눌린 경우.
						MyScreenLog.h("FlickerBackClicked");

						break;

					}
				}
			}
		}
	};

	/**
	 * Type values reported to manFlickerTypeListener.
	 */
	private final int FlickerRightClicked = 1; // rightUrl
	private final int FlickerLeftClicked = 2; // leftUrl
	private final int FlickerCloseClicked = 3; // close
	private final int FlickerBackClicked = 5; // back button
	private final int FlickerErrorTypeOne = -1; // 그럴일 없겟지만 이미지를 불러오지 못한
												// 경우
	private final int FlickerErrorTypeTwo = -2; // 그럴일 없겟지만 랜딩 주소가 없는 경우

	private final int FlickerErrorTypeThree = -3; // 그럴일 없겟지만 non 광고 중 이미지를
													// 불러오지
													// 못한 경우

	private void startMainActivity() throws Exception {
		// last 실행한 광고 트랙킹해줌.
		try {
			// Logs an app-play event for the shown item, then opens MainActivity and finishes when
			// the app list is set visible; otherwise unlocks. A failed log is printed and does not
			// stop the rest.
			NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
			networkUtils.requestLogScreenAppPlay(cur_id,
					Integer.toString(cur_group_id));
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean check = MZUtil.getInstance().checkAppListVisible(
				getApplicationContext());
		if (check) {
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
			// stacking a new one.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			this.finish();

		} else {
			unlockMyScreen();
		}
	}

	private void unlockMyScreen() throws Exception {
		// Logs the unlock, sets the unlock flag and finishes. An exception from the log call skips
		// both the flag and finish; every caller prints it.
		NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
		networkUtils.requestLogScreenUnlock(cur_id,
				Integer.toString(cur_group_id));

		MZUtil.getInstance().setDoUnlock(getApplicationContext(), true);
		finish();
	}

	/**
	 * Ads send click tracking before the link opens. Content items with a movie open the video
	 * player instead, and the screen stays for its result. Every other branch finishes the
	 * activity.
	 */
	private void startWebActivity(int link_type) throws Exception {
		MyScreenLog.h("startWebActivity(" + link_type + ")" + "\ncur_link_url : "
				+ cur_link_url);

		// A failed click tracking call is printed and the link still opens.
		if (cur_is_ad) {
			try {
				MyScreenLog.h("TRACKINGCODE_CLICK_API");
				NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
				networkUtils.requestTracking(cur_ad_click_api);
			} catch (Exception e) {
				e.printStackTrace();
			}

			MZUtil.getInstance().startLinkFromLockScreenLinkType(this,
							link_type, cur_link_url, cur_link_url, cur_id,
							Integer.toString(cur_group_id));
		} else if (MZUtil.getInstance().isAc(cur_group_id)) {
			if (cur_is_ac_mov) {
				startAcMovPlay();
				return;
			} else {
				MZUtil.getInstance().startLinkFromLockScreenLinkType(this,
								link_type, cur_link_url, cur_link_url, cur_id,
								Integer.toString(cur_group_id));
			}
		} else {
			MZUtil.getInstance().startLinkFromLockScreenLinkType(this,
							link_type, cur_link_url, cur_link_url, cur_id,
							Integer.toString(cur_group_id));
		}
		finish();

	}

	private void startAcMovPlay() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(cur_preview_url), "video/*");
		// 110: video
		startActivityForResult(intent, 110);

		try {
			NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
			networkUtils.requestLogScreenPreview(cur_id,
					Integer.toString(cur_group_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startUpAction() {
		// Sends the up analytics event, then opens the item's link with its stored link type;
		// errors from either step are printed.
		String tracking_id = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		MZUtil.getInstance().eventAnalyticsTracking("Click", "Up", "C_Up",
				getApplication(), tracking_id);

		try {
			startWebActivity(cur_link_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startRightAction() {
		// Sends the right analytics event, then runs startMainActivity; an exception there is
		// printed and the screen stays.
		String tracking_id = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		MZUtil.getInstance().eventAnalyticsTracking("Click", "Right", "C_Right",
				getApplication(), tracking_id);

		try {
			startMainActivity();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored. Each request code resumes its action: 110 after the
		// video, 120 and 130 after FullAdActivity for up and right.
		if (requestCode == 110) {
			try {
				startMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 120) {
			// Returning from the full ad sends the same up event as startUpAction before opening
			// the link.
			String tracking_id = "";
			try {
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null) {
					tracking_id = appInfo.metaData
							.getString("GOOGLE_PROJECT_ID");
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			MZUtil.getInstance().eventAnalyticsTracking("Click", "Up", "C_Up",
					getApplication(), tracking_id);

			try {
				startWebActivity(cur_link_type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 130) {
			String tracking_id = "";
			try {
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null) {
					tracking_id = appInfo.metaData
							.getString("GOOGLE_PROJECT_ID");
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			MZUtil.getInstance().eventAnalyticsTracking("Click", "Right",
					"C_Right", getApplication(), tracking_id);

			try {
				startMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// check full ad block
	private boolean checkFullAdBlock(boolean action_up) {
		// Sets actionup first, so the ad callbacks know the pending action even if the ad is
		// skipped. A true result skips the full ad: the item is an ad or content item, or the
		// block preference is set.
		actionup = action_up;
		boolean fullAdBlock = mPreference
				.getBoolean(mPreference.KEY_FULL_AD_APPEAR_YPOLL_BLOCK);
		return (cur_is_ad || cur_is_ac || fullAdBlock);
	}

}
