/*
 * Drives the settings screen: it reads stored settings into toggle buttons, writes each change
 * back through MZUtil or MyScreenPreference, and re-renders the screen from the stored value.
 * Choosing a content category can start a background data refresh, and the per-category lock flags
 * let only one such request run at a time. The My Star section keeps up to three stars in three
 * preference slots, each a name and an id. Search input is matched against the local star table
 * before a name fills the first empty slot. A banner ad is shown unless the reload language code
 * is "ko", and the screen closes itself on resume when the "do_unlock" preference is set.
 */
package com.brilavik.myscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brilavik.myscreen.data.StarData;
import com.brilavik.myscreen.db.CineUtils;
import com.brilavik.myscreen.db.DispatchUtils;
import com.brilavik.myscreen.db.MystarUtils;
import com.brilavik.myscreen.db.YpollUtils;
import com.brilavik.myscreen.lockscreen.LockCineActivity;
import com.brilavik.myscreen.lockscreen.LockDispatchActivity;
import com.brilavik.myscreen.lockscreen.LockYpollActivity;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.brilavik.myscreen.utils.OnRequestListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity  extends BaseActivity {

	/**
	 * Toggle buttons reflect stored settings through their selected state; every handler reads the
	 * inverse of isSelected, sets it, and persists it, so the view state and the stored value move
	 * together.
	 */
	private Button btnCheckAuto = null;
	private Button btnCheckLockerOff = null;
	
	private Button btnCheckCategoryMovies = null;
	private Button btnCheckCategoryStarFemale = null;	//여자연예인
	private Button btnCheckCategoryStarMale = null;		//남자연예인
	private Button btnCheckCategoryMyStar = null;		//마이스타

	/**
	 * These two buttons act as a pair: setHomeWallpaper always selects exactly one of them, based
	 * on whether the stored home wallpaper value is 1.
	 */
	private Button btnCheckMyScreenCategory = null;
	private Button btnCheckMyScreenCurrentHome = null;
	
	/**
	 * Progress spinner shown while the star list downloads in the My Star branch of setCategory;
	 * it is created near the end of onCreate.
	 */
	private Dialog mDialog = null;
	
	//VIEW
	private ImageView imgRefresh = null;
	/**
	 * Shows the stored last sync date, refreshed both at startup and when the refresh icon is
	 * tapped.
	 */
	private TextView tvLastSync = null;
	private TextView tvVersion = null;
	
	/**
	 * In-flight guards, one per category refresh, so that repeated category taps do not start a
	 * second request of the same kind. Each flag is set before its request and cleared in both the
	 * success and the failure callback.
	 */
	private boolean lockStarGirl = false;
	private boolean lockStarBoy = false;
	private boolean lockNews = false;
	private boolean lockMovies = false;
	private boolean lockMyStar = false;
	
	/**
	 * The search bar and the selected-stars row are shown only while the My Star category is
	 * active; hideSearchMyStar and showSearchMyStar switch them.
	 */
	private LinearLayout cellSearchBar = null;
	private LinearLayout cellSelectedStars = null;
	
	/**
	 * Container for the banner; it stays hidden until a load succeeds and is hidden again on
	 * failure or for the "ko" language code.
	 */
	private LinearLayout layoutAD = null;
	private AdView adView = null;
	
	// My Stars
	private CustomEditText searchEditText = null;
	
	private TextView firstStar = null;
	private TextView secondStar = null;
	private TextView thirdStar = null;
	
	private Button removeFirstStar = null;
	private Button removeSecondStar = null;
	private Button removeThirdStar = null;
	
	/**
	 * Set by the ad listener when the banner loads and cleared when it fails; onResume reads it to
	 * decide whether to show the container again.
	 */
	private boolean adComplete = false;
	
	// mystar start
	private String cur_firstStarId  = null;
	/**
	 * Cached ids of the three star slots, kept in step with the id preferences by the
	 * setXxxStarName methods, so the remove buttons can shift an id up without reading preferences
	 * again.
	 */
	private String cur_secondStarId = null;
	private String cur_thirdStarId  = null;
	// mystar end
	
	ArrayList<String> array_auto = null;
	
	/**
	 * One listener serves every clickable view registered in onCreate and dispatches on the view
	 * id; ids it does not list are ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			// The analytics id is read from the manifest meta-data on every click; any exception,
			// for example when no meta-data is present, is caught and leaves the id empty, so
			// tracking still runs with "".
			String tracking_id = "";
			try{
				PackageManager pm = getPackageManager();
				ApplicationInfo app = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				if(app!=null)
					tracking_id = app.metaData.getString("GOOGLE_PROJECT_ID");
			}catch(Exception e){e.printStackTrace();}

			// Category taps first persist the new category number and then call setCategory, which
			// re-reads that stored value to update the buttons and maybe start a refresh; the
			// order matters because setCategory never takes the number as an argument.
			switch(v.getId()){
			case R.id.layoutBack:
				finish();
				break;
				
			// Stores that an update is needed and records now as the last sync date, then reads
			// that date back so the label matches what was stored.
			case R.id.imgRefresh:
				MZUtil.getInstance().setNeedUpdateMyApp(getApplicationContext(), true);
				MZUtil.getInstance().setLastAppSyncDate(getApplicationContext());
				try{
					String lastSyncDate = MZUtil.getInstance().getLastAppSyncDate(getApplicationContext());
					tvLastSync.setText(lastSyncDate);
				}catch(Exception e){e.printStackTrace();}
				break;
				
			case R.id.layoutClockDisplay:
				startClockSetActivity();
				break;
			
			case R.id.layoutFaq:
				startNoticeActivity();
				break;
			case R.id.layoutEmail:
				sendEmail();
				break;
			case R.id.layoutVersion:
				startVersionActivity();
				break;
				
			case R.id.btnCheckAuto:
				// Inverse of the current visual state, e.g. a selected button becomes unselected
				// and false is stored.
				boolean isSelectedAutoSync = !btnCheckAuto.isSelected();
				btnCheckAuto.setSelected(isSelectedAutoSync);
				MZUtil.getInstance().setAutoAppSyncOnOff(getApplicationContext(), isSelectedAutoSync);
				break;
				
			case R.id.btnCheckLockerOff:
				boolean isSelectedLocker = !btnCheckLockerOff.isSelected();
				btnCheckLockerOff.setSelected(isSelectedLocker);
				MZUtil.getInstance().setLockerOff(getApplicationContext(), isSelectedLocker);
				
				MZUtil.getInstance().eventAnalyticsTracking(
						"Click", "Setting", "C_Set_Locker", getApplication(), tracking_id);
				break;
				
			// Category numbers used here and in setCategory and startMyScreen: 3 movies, 0 female
			// stars, 1 male stars, 4 My Star; 2 has no button on this screen.
			case R.id.btnCheckCategoryMovies:
				MZUtil.getInstance().setPackageCategory(getApplicationContext(), 3);
				setCategory();
				
				MZUtil.getInstance().eventAnalyticsTracking(
						"Click", "Setting", "C_Set_Movie", getApplication(), tracking_id);
				break;
				
			case R.id.btnCheckCategoryStarFemale:
				MZUtil.getInstance().setPackageCategory(getApplicationContext(), 0);
				setCategory();
				
				MZUtil.getInstance().eventAnalyticsTracking(
						"Click", "Setting", "C_Set_Idol_girl", getApplication(), tracking_id);

				break;
				
			case R.id.btnCheckCategoryStarMale:
				MZUtil.getInstance().setPackageCategory(getApplicationContext(), 1);
				setCategory();
				
				MZUtil.getInstance().eventAnalyticsTracking(
						"Click", "Setting", "C_Set_Idol_boy", getApplication(), tracking_id);
				break;
				
			// Unlike the other category buttons, this one sends no analytics event.
			case R.id.btnCheckCategoryMyStar:
				MZUtil.getInstance().setPackageCategory(getApplicationContext(), 4);
				setCategory();
				break;
				
			// Home wallpaper value 1 selects the category button and 0 selects the current-home
			// button; setHomeWallpaper redraws from the stored value.
			case R.id.btnCheckMyScreenCategory:
				MZUtil.getInstance().setHomeWallpaper(getApplicationContext(), 1);
				setHomeWallpaper();
				break;
				
			case R.id.btnCheckMyScreenCurrentHome:
				MZUtil.getInstance().setHomeWallpaper(getApplicationContext(), 0);
				setHomeWallpaper();
				break;
				
			case R.id.layoutStartMyscreen:
				startMyScreen();
				break;
			}
		}
	};
	
	/**
	 * Binds views and listeners, renders the stored settings, builds the progress dialog, sends
	 * the page analytics and decides about ads. Each settings read sits in its own try block, so
	 * one failing read leaves only that control at its default.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		// Locals are only wired to the shared click listener; the fields are kept because other
		// methods change their state later.
		LinearLayout layoutBack					= (LinearLayout)findViewById(R.id.layoutBack);
		LinearLayout layoutStartMyscreen		= (LinearLayout)findViewById(R.id.layoutStartMyscreen);
		LinearLayout layoutClockDisplay			= (LinearLayout)findViewById(R.id.layoutClockDisplay);
		LinearLayout layoutFaq					= (LinearLayout)findViewById(R.id.layoutFaq);
		LinearLayout layoutEmail				= (LinearLayout)findViewById(R.id.layoutEmail);
		LinearLayout layoutVersion				= (LinearLayout)findViewById(R.id.layoutVersion);
		layoutAD           = (LinearLayout)findViewById(R.id.adLayout);
		
		btnCheckAuto 				= (Button)findViewById(R.id.btnCheckAuto);
		btnCheckLockerOff 			= (Button)findViewById(R.id.btnCheckLockerOff);
		btnCheckCategoryMovies 		= (Button)findViewById(R.id.btnCheckCategoryMovies);
		btnCheckCategoryStarFemale 	= (Button)findViewById(R.id.btnCheckCategoryStarFemale);
		btnCheckCategoryStarMale 	= (Button)findViewById(R.id.btnCheckCategoryStarMale);
		btnCheckMyScreenCategory	= (Button)findViewById(R.id.btnCheckMyScreenCategory);
		btnCheckMyScreenCurrentHome	= (Button)findViewById(R.id.btnCheckMyScreenCurrentHome);
		
		btnCheckCategoryMyStar = (Button)findViewById(R.id.btnCheckCategoryMyStar);
		
		imgRefresh	= (ImageView)findViewById(R.id.imgRefresh);
		tvLastSync	= (TextView)findViewById(R.id.tvLastSync);
		tvVersion	= (TextView)findViewById(R.id.tvVersion);
		
		// mystar start
		cellSearchBar    = (LinearLayout)findViewById(R.id.cellSearchBar);
		cellSelectedStars = (LinearLayout)findViewById(R.id.cellSelectedStars);
	
		
		searchEditText	= (CustomEditText)findViewById(R.id.searchStarBar);
		
		firstStar		= (TextView)findViewById(R.id.firstStarTextView);
		secondStar		= (TextView)findViewById(R.id.secondStarTextView);
		thirdStar		= (TextView)findViewById(R.id.thirdStarTextView);
		
		removeFirstStar	= (Button)findViewById(R.id.btnRemoveFrist);
		removeSecondStar= (Button)findViewById(R.id.btnRemoveSecond);
		removeThirdStar	= (Button)findViewById(R.id.btnRemoveThird);
		
		// initSearch must run before the setCategory call below: it fills the star text views, and
		// showSearchMyStar decides each remove button's visibility from whether those views are
		// empty.
		initSearch();
		
		TextView tvBack        = (TextView)findViewById(R.id.tvBack);
		
		TextView tvTitleAuto    = (TextView)findViewById(R.id.tvTitleAuto);
		TextView tvTitleLastSync = (TextView)findViewById(R.id.tvTitleLastSync);
		TextView tvLastSyncDesc = (TextView)findViewById(R.id.tvLastSyncDesc);
		TextView tvLockerOff   = (TextView)findViewById(R.id.tvLockerOff);
		
		TextView tvTitleCategory		= (TextView)findViewById(R.id.tvTitleCategory);
		TextView tvCategoryMovie		= (TextView)findViewById(R.id.tvCategoryMovie);
		TextView tvCategoryStarMale	= (TextView)findViewById(R.id.tvCategoryStarMale);
		TextView tvCategoryStarFemale	= (TextView)findViewById(R.id.tvCategoryStarFemale);

		TextView tvTitleHome = (TextView)findViewById(R.id.tvTitleHome);
		TextView tvMyScreenCategory = (TextView)findViewById(R.id.tvMyScreenCategory);
		TextView tvMyScreenCurrentHome = (TextView)findViewById(R.id.tvMyScreenCurrentHome);

		TextView tvTitleMyscreen       = (TextView)findViewById(R.id.tvTitleMyscreen);
		
		TextView tvTitleClock          = (TextView)findViewById(R.id.tvTitleClock);
		TextView tvTitleFaq            = (TextView)findViewById(R.id.tvTitleFaq);
		TextView tvTitleEmail          = (TextView)findViewById(R.id.tvTitleEmail);
		TextView tvTitleVersion        = (TextView)findViewById(R.id.tvTitleVersion);
		
		// Fonts come from the base activity, and both must be present, otherwise every label keeps
		// its default typeface.
		if(mTypeface != null && mTypeFaceBold != null){
			tvBack            .setTypeface(mTypeface);
			
			tvTitleAuto       .setTypeface(mTypeFaceBold);
			tvTitleLastSync   .setTypeface(mTypeface);
			tvLastSync        .setTypeface(mTypeface);
			tvLastSyncDesc    .setTypeface(mTypeface);
			tvLockerOff       .setTypeface(mTypeFaceBold);
			
			tvTitleCategory       .setTypeface(mTypeFaceBold);
			tvCategoryMovie       .setTypeface(mTypeface);
			tvCategoryStarMale    .setTypeface(mTypeface);
			tvCategoryStarFemale  .setTypeface(mTypeface);

			tvTitleHome           .setTypeface(mTypeFaceBold);
			tvMyScreenCategory    .setTypeface(mTypeface);
			tvMyScreenCurrentHome .setTypeface(mTypeface);

			
			tvTitleMyscreen.setTypeface(mTypeFaceBold);
			
			tvTitleClock      .setTypeface(mTypeFaceBold);
			tvTitleFaq        .setTypeface(mTypeFaceBold);
			tvTitleEmail      .setTypeface(mTypeFaceBold);
			tvTitleVersion    .setTypeface(mTypeFaceBold);
		}
		
		layoutBack.setOnClickListener(onClickListener);
		layoutStartMyscreen.setOnClickListener(onClickListener);
		layoutClockDisplay.setOnClickListener(onClickListener);
		layoutFaq.setOnClickListener(onClickListener);
		layoutEmail.setOnClickListener(onClickListener);
		layoutVersion.setOnClickListener(onClickListener);
		
		imgRefresh.setOnClickListener(onClickListener);
		btnCheckAuto.setOnClickListener(onClickListener);
		btnCheckLockerOff.setOnClickListener(onClickListener);
		btnCheckCategoryMovies.setOnClickListener(onClickListener);
		btnCheckCategoryStarFemale.setOnClickListener(onClickListener);
		btnCheckCategoryStarMale.setOnClickListener(onClickListener);
		btnCheckCategoryMyStar.setOnClickListener(onClickListener);
		btnCheckMyScreenCategory.setOnClickListener(onClickListener);
		btnCheckMyScreenCurrentHome.setOnClickListener(onClickListener);		
		// Renders the stored category and home wallpaper choice; with category 4 this can already
		// start star requests during onCreate.
		setCategory();
		setHomeWallpaper();
		
		// Dialog is created after setCategory above, so during that first call mDialog is still
		// null and the null checks there skip showing it.
		mDialog = new Dialog(this, R.style.NewDialog);
		mDialog.addContentView(new ProgressBar(this),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Cancelable lets the user dismiss the spinner with back while a star list request is
		// still running.
		mDialog.setCancelable(true);
		
		// Auto sync state and last sync date share one try block, so a failure reading the sync
		// state also skips setting the date label.
		try{
			boolean onAutoSync = MZUtil.getInstance().getAutoAppSyncOnOff(getApplicationContext());
			btnCheckAuto.setSelected(onAutoSync);
			
			String lastSyncDate = MZUtil.getInstance().getLastAppSyncDate(getApplicationContext());
			tvLastSync.setText(lastSyncDate);
			
		}catch(Exception e){e.printStackTrace();}
		
		try{
			boolean onLocker = MZUtil.getInstance().getLockerOff(getApplicationContext());
			btnCheckLockerOff.setSelected(onLocker);
		}catch(Exception e){e.printStackTrace();}

		
		// Shows the installed package's versionName; on failure the label keeps its layout text.
		try{
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVersion.setText(version);
		}catch(Exception e){e.printStackTrace();}

		// Same meta-data lookup as in the click listener, done once here for the screen-view and
		// page events.
		String tracking_id = "";
		try{
			PackageManager pm = getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if(app!=null)
				tracking_id = app.metaData.getString("GOOGLE_PROJECT_ID");
		}catch(Exception e){e.printStackTrace();}
		
		MZUtil.getInstance().screenAnalyticsTracking("Setting", getApplication(), tracking_id);
		MZUtil.getInstance().eventAnalyticsTracking(
				"Page", "Setting", "Setting", getApplication(), tracking_id);


		MyScreenLog.h("settingActivity~~~~ onCreate");
		// Ads are never created for the "ko" reload language code; for any other code the banner
		// is built now.
		if(MZUtil.getInstance().getReloadLanguageCode(getApplicationContext()).equalsIgnoreCase("ko")){
			layoutAD.setVisibility(View.GONE);
		}else{
			initAdmob();
		}
	}
	

	/**
	 * Re-applies the ad rule on every resume: it builds the banner if none exists yet, or re-shows
	 * the container only if an earlier load succeeded. It then closes the screen when the
	 * "do_unlock" flag is set, which defaults to false.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		MyScreenLog.h("settingActivity~~~~ onResume");
		if(MZUtil.getInstance().getReloadLanguageCode(getApplicationContext()).equalsIgnoreCase("ko")){
			layoutAD.setVisibility(View.GONE);
		}else{
			// adView is null here when onCreate hid ads for "ko" and the language code has changed
			// since.
			if(adView == null)
				initAdmob();
			else{
				if(adComplete){
					layoutAD.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The "do_unlock" check runs after the ad work, so the screen closes even when an ad was
		// just requested.
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		boolean checkUnlock = preference.getBoolean("do_unlock", false);
		if(checkUnlock){
			finish();
		}
	}
	

	@Override
	protected void onDestroy() {
		// The banner stops with the screen.
		if(adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Every close path, including the back row and the do_unlock check, goes through here and
	 * plays the slide-out-to-right animation.
	 */
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
	}
	
	/**
	 * Restores the three star slots from preferences and wires the search field and remove
	 * buttons. A slot counts as filled only when its stored name is non-empty, and only then is
	 * its id loaded into the cached field.
	 */
	private void initSearch(){
		MyScreenLog.h("initSearch");
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		// Slots are keyed first, second and third, each with a name key and an id key; the rest of
		// the class keeps them packed from the first slot onward.
		String cur_firstStarName  = preference.getString("key_mystar_first_name");
		String cur_secondStarName = preference.getString("key_mystar_second_name");
		String cur_thirdStarName = preference.getString("key_mystar_third_name");
		boolean firstExist = false;
		boolean secondExist = false;
		
		// Only a filled first slot makes the selected-stars row visible here; later setCategory
		// may still hide or show it.
		if(cur_firstStarName != null && cur_firstStarName.length()>0){
			firstStar.setText(cur_firstStarName);
			removeFirstStar.setVisibility(View.VISIBLE);
			
			cur_firstStarId = preference.getString("key_mystar_first_id");
			cellSelectedStars.setVisibility(View.VISIBLE);
			firstExist = true;
		}
		if(cur_secondStarName != null && cur_secondStarName.length()>0){
			secondStar.setText(cur_secondStarName);
			removeSecondStar.setVisibility(View.VISIBLE);
			
			cur_secondStarId = preference.getString("key_mystar_second_id");
			secondExist = true;
		}
		if(cur_thirdStarName != null && cur_thirdStarName.length()>0){
			thirdStar.setText(cur_thirdStarName);
			removeThirdStar.setVisibility(View.VISIBLE);
			
			cur_thirdStarId = preference.getString("key_mystar_third_id");
		}
		
		// Loads star names from the local table as autocomplete suggestions before the listeners
		// are attached.
		reloadMyStarList();
		
		// Three input routes share one path: the keyboard search action, a hardware Enter
		// key-down, and picking a suggestion all pass the field's current text to requestStar.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					requestStar(searchEditText.getText().toString());
                    return true;
                }
                return false;
			}
		});
		
		// Only ACTION_DOWN is consumed, so Enter fires one search per press and the key-up passes
		// through.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
					requestStar(searchEditText.getText().toString());
					return true;
                }
				return false;
			}
		});
		
		searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				requestStar(searchEditText.getText().toString());
				
			}
			
			});
		
		
		// Removing the first star shifts the later stars up. Example: slots A, B, C become B, C,
		// empty; slots A, B, empty become B, empty, empty; a lone A empties all three and hides
		// the row.
		removeFirstStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the second slot is empty, the first is cleared and the row hidden;
				// otherwise the second star's name and cached id move into the first slot.
				if(emptyTextView(secondStar)){
					setFirstStarName("", "");
					
					removeFirstStar.setVisibility(View.GONE);
					cellSelectedStars.setVisibility(View.GONE);
				}else{
					firstStar.setText(secondStar.getText().toString());
					
					setFirstStarName(secondStar.getText().toString(), cur_secondStarId);
				}
				
				// The third slot, if filled, moves into the second and is then cleared; if empty,
				// the second is cleared, which is safe after its value was already copied up.
				if(emptyTextView(thirdStar)){
					setSecondStarName("", "");
					
					removeSecondStar.setVisibility(View.GONE);
				}else{
					setSecondStarName(thirdStar.getText().toString(), cur_thirdStarId);
					setThirdStarName("", "");
					
					removeThirdStar.setVisibility(View.GONE);
				}
			}
		});
		
		// Removing the second star pulls the third up: A, B, C becomes A, C, empty; A, B, empty
		// becomes A, empty, empty.
		removeSecondStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(emptyTextView(thirdStar)){
					setSecondStarName("", "");
					removeSecondStar.setVisibility(View.GONE);
				}else{
					setSecondStarName(thirdStar.getText().toString(), cur_thirdStarId);
					setThirdStarName("", "");
					
					removeThirdStar.setVisibility(View.GONE);
				}
			}
		});
		
		// Removing the last slot needs no shifting.
		removeThirdStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setThirdStarName("", "");
				removeThirdStar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Builds a standard banner whose ad unit id comes from MZUtil, adds it to the container and
	 * requests an ad. The listener keeps the container visibility and adComplete in step with the
	 * load result.
	 */
	private void initAdmob(){
		String uniqId = MZUtil.getInstance().getAdmobUniqId(getApplicationContext());
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(uniqId);
		layoutAD.addView(adView);
		// The emulator is registered as a test device, so ad loads there are served as test ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
				.build();

		adView.loadAd(adRequest);
		
		MyScreenLog.h("SettingActivity setAdListener");
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				MyScreenLog.h("SettingActivity onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				MyScreenLog.h("SettingActivity onAdFailedToLoad");
				// Failure collapses the empty banner area and clears adComplete, so onResume will
				// not re-show it.
				layoutAD.setVisibility(View.GONE);
				adComplete = false;
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				MyScreenLog.h("SettingActivity onAdLeftApplication");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				MyScreenLog.h("SettingActivity onAdLoaded");
				// Success reveals the container and records it for later resumes.
				layoutAD.setVisibility(View.VISIBLE);
				adComplete = true;
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				MyScreenLog.h("SettingActivity onAdOpened");
			}
		});
	}
	
	/**
	 * Shows the search bar and sets each remove button from its slot. The selected-stars row is
	 * hidden only when all three slots are empty, e.g. slots A, empty, empty leave it visible with
	 * one remove button.
	 */
	private void showSearchMyStar(){
		cellSearchBar.setVisibility(View.VISIBLE);
		
		removeFirstStar.setVisibility(emptyTextView(firstStar)?View.GONE:View.VISIBLE);
		removeSecondStar.setVisibility(emptyTextView(secondStar)?View.GONE:View.VISIBLE);
		removeThirdStar.setVisibility(emptyTextView(thirdStar)?View.GONE:View.VISIBLE);
		if(emptyTextView(firstStar) && emptyTextView(secondStar) && emptyTextView(thirdStar))
			cellSelectedStars.setVisibility(View.GONE);
		else
			cellSelectedStars.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used by every non-My-Star category branch, so the search UI and the keyboard go away when
	 * another category is chosen.
	 */
	private void hideSearchMyStar(){
		cellSearchBar.setVisibility(View.GONE);
		cellSelectedStars.setVisibility(View.GONE);
		keyboardDown(searchEditText);
	}
	
	// 키보드 내리기
	private void keyboardDown(EditText target){
		// Hides the soft keyboard attached to the target view's window; flag 0 applies no extra
		// conditions.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}
	
	// 키보드 올리기
	private void keyboardUp(EditText target){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(target, 0);
	}
	
	/**
	 * Runs a search: the field is cleared first, and a name that is empty after removing spaces
	 * shows the "no string" toast. Otherwise the name is looked up, checked against the three
	 * stored ids, and added to the first free slot, or the "not found" dialog opens.
	 */
	private void requestStar(String star){
		searchEditText.setText("");
		MyScreenLog.h("setting : requestStar");
		// Blank test example: "  " becomes "" and returns early; " a b " becomes "ab" and
		// continues, but the original text with its spaces is what gets searched and stored.
		if(star != null){
			String result = star.replace(" ", "");	
			MyScreenLog.h("setting result : "+ result);
			if(result.length()<=0){		
				showPopupNoString();
				return;
			}
		}
		
		// A null id means the local table has no match in either letter case.
		String starId = findStarId(star);
		if(starId != null){
			
			MyScreenPreference preference = new MyScreenPreference(getApplicationContext());

			// Duplicate check reads the ids straight from preferences and compares without regard
			// to case, so an id stored as "x1" also blocks "X1".
			String first  = preference.getString("key_mystar_first_id");
			String second = preference.getString("key_mystar_second_id");
			String third  = preference.getString("key_mystar_third_id");
			
			if(first != null && first.length()>0){
				if(starId.equalsIgnoreCase(first)){
					showPopupAlready();
					return;
				}
			}
			
			if(second != null && second.length()>0){
				if(starId.equalsIgnoreCase(second)){
					showPopupAlready();
					return;
				}
			}
			
			if(third != null && third.length()>0){
				if(starId.equalsIgnoreCase(third)){
					showPopupAlready();
					return;
				}
			}
			
			// addStar still rejects the search when all three slots are full.
			addStar(star, starId);
				
		}else{
			showPopupFailedSearchStar(star);
		}
		
		// Reached after a successful add, a full-slots warning or a failed search; the blank and
		// duplicate returns above leave the keyboard open.
		keyboardDown(searchEditText);
	}
	
	/**
	 * Fills the first empty slot in order first, second, third and shows its remove button; with
	 * all three filled it shows the maximum warning instead. The row is made visible before the
	 * check, even when nothing is added.
	 */
	private void addStar(String star, String starid){
		cellSelectedStars.setVisibility(View.VISIBLE);
		
		if(emptyTextView(firstStar)){
			setFirstStarName(star, starid);
			removeFirstStar.setVisibility(View.VISIBLE);
		}else if(emptyTextView(secondStar)){
			setSecondStarName(star, starid);
			removeSecondStar.setVisibility(View.VISIBLE);
		}else if(emptyTextView(thirdStar)){						
			setThirdStarName(star, starid);
			removeThirdStar.setVisibility(View.VISIBLE);
		}else{
			showPopupExceed();
		}
	}
	

	/**
	 * Updates the visible name, both preference keys and the cached id together; passing ("", "")
	 * clears the slot.
	 */
	private void setFirstStarName(String name, String starid){
		firstStar.setText(name);
		
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		preference.setString("key_mystar_first_name", name);
		
		preference.setString("key_mystar_first_id", starid);
		cur_firstStarId = starid;
		
		// Storing a real id also switches the stored category to 4 (My Star); clearing with an
		// empty id leaves the category unchanged.
		if(starid != null && starid.length() > 0)
			MZUtil.getInstance().setPackageCategory(getApplicationContext(), 4);
	}
	
	private void setSecondStarName(String name, String starid){
		secondStar.setText(name);
		
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		preference.setString("key_mystar_second_name", name);
		
		preference.setString("key_mystar_second_id", starid);
		cur_secondStarId = starid;
		
		if(starid != null && starid.length() > 0)
			MZUtil.getInstance().setPackageCategory(getApplicationContext(), 4);
	}
	
	private void setThirdStarName(String name, String starid){
		thirdStar.setText(name);
		
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		preference.setString("key_mystar_third_name", name);
		
		preference.setString("key_mystar_third_id", starid);
		cur_thirdStarId = starid;
		
		if(starid != null && starid.length() > 0)
			MZUtil.getInstance().setPackageCategory(getApplicationContext(), 4);
	}

	/**
	 * Tries the lowercased name first and then the uppercased one, e.g. "Abc" is looked up as
	 * "abc" and then as "ABC"; the first non-null id wins.
	 */
	private String findStarId(String name){
		String result = MystarUtils.getInstance(true).findStarID(mDB, name.toLowerCase());
		if(result == null)
			result = MystarUtils.getInstance(true).findStarID(mDB, name.toUpperCase());
		
		return result;
	}
	/**
	 * A slot counts as empty when its text has length zero; names set through the slot setters are
	 * never null strings.
	 */
	private boolean emptyTextView(TextView target){
		boolean result = false;
		if(target.getText().toString() == null || target.getText().toString().length()<=0)
			result = true;
		return result;
	}
	
	/**
	 * Shown when the searched star's id already occupies one of the three slots.
	 */
	private void showPopupAlready(){
		MyScreenLog.h("showPopupAlready");
		Toast.makeText(this, getResources().getString(R.string.message_setting_warning_already), Toast.LENGTH_LONG).show();
	}
	
	private void showPopupNoString(){
		MyScreenLog.h("showPopupNoString");
		Toast.makeText(this, getResources().getString(R.string.text_star_search), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 등록된 마이스타가 3명일때 하나더 등록하려고 할 경우
	 */
	private void showPopupExceed(){

		MyScreenLog.h("showPopupExceed");
		MZUtil.getInstance().showDialogMessage(SettingsActivity.this
        		, getResources().getString(R.string.title_settings_mystar)
        		, getResources().getString(R.string.message_setting_warning_choose_max)
				, getResources().getString(R.string.text_close) 
				, null , null, null);
	}
	
	/**
	 * search star 실패 시
	 */
	private void showPopupFailedSearchStar(final String star){		
		// Both strings contain the "|^|" token, which is replaced by the searched text, so the
		// message and the request line name the star that was not found.
		String title = getResources().getString(R.string.message_setting_warning_failed_star_search).replace("|^|", star);
		String link = getResources().getString(R.string.message_setting_request_mystar).replace("|^|", star);
		
		// The final listener opens the request mail for this star; dialog layout and button wiring
		// live in MZUtil.
		MZUtil.getInstance().showDialogOfRequestMyStar(SettingsActivity.this
    		, getResources().getString(R.string.title_settings_mystar)
    		, title, getResources().getString(R.string.text_close) 
    		, link, null, new DialogInterface.OnClickListener() {
    			@Override
				public void onClick(DialogInterface dialog, int which) {
					requestAddSearchStar(star);
				} 
    		});
	}
	
	/**
	 * 마이스타 추가 요청 메일 보내기 (Gmail 우선)
	 */
	private void requestAddSearchStar(String star){

		// Builds a plain-text send intent addressed to the app's mail address. If the loop below
		// finds a handler whose package ends in ".gm" or whose activity name contains "gmail", the
		// intent is pinned to it; otherwise the system resolves it as usual.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		  emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  emailIntent.setType("text/plain");

		  final PackageManager pm = getPackageManager();
		  final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
		  ResolveInfo best = null;
		  // The loop keeps the last match, so with two Gmail-like handlers the later one in query
		  // order is used.
		  for (final ResolveInfo info : matches)
		    if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
		  if (best != null) emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		  
		  // Device details come first, then the request line with the star name. The device lines
		  // are one statement, so an exception drops them whole while the star line is still
		  // appended.
		  String hint = "";
			try{
				String deviceId = MZUtil.getDeviceid();
				// Device data is initialised on demand when no device id is cached yet, before
				// model and version are read.
				if(deviceId.length() == 0){
					MZUtil.getInstance().initDeviceData(getApplicationContext());
				}
				
				hint += "Model : " + MZUtil.getModel() +"\n"
						+ "OS Version : "+ MZUtil.getOs_version()+"\n"
						+ "App Version : " + MZUtil.getPackageVersion() +"\n\n";
			}catch(Exception e){e.printStackTrace();}
			
			hint += (getResources().getString(R.string.mail_hint_mystar)+star);
			
		  // The subject is the app name prefix from MZUtil joined with the mail subject string.
		  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.mail_address) });
		  String title = MZUtil.getInstance().getMailHeadAppName(getApplicationContext()) + getResources().getString(R.string.mail_subject);
		  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, hint);
		  
		 startActivity(emailIntent);
	}

	// Mystar end ....

	private void setCategory(){
		// Renders the stored category and, when MZUtil says the data is due and no request of that
		// kind is running, starts its server refresh. Branches 0 to 3 deselect the other buttons,
		// record the category as "key_app_package_last", reset the empty-My-Star popup flag and
		// hide the search UI. Branch 4 instead shows the search UI and writes neither preference.
		int app_package = MZUtil.getInstance().getPackageCategory(getApplicationContext());
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		
		MyScreenLog.h("setCategory : "+app_package);
		// Category 2 has no button here, so all four buttons end up unselected.
		if(app_package == 2){
			
			btnCheckCategoryMovies.setSelected(false);
			btnCheckCategoryStarFemale.setSelected(false);
			btnCheckCategoryStarMale.setSelected(false);
			btnCheckCategoryMyStar.setSelected(false);
			
			preference.setBoolean("key_is_open_popup_empty_mystar", false);
			preference.setInt("key_app_package_last", app_package);
			
			hideSearchMyStar();
			
			boolean needUpdate = MZUtil.getInstance().checkYpollUpdate(this);
			// Example: with needUpdate true and lockNews false, lockNews becomes true until either
			// callback clears it; a second tap before then starts no new request.
			if(needUpdate && !lockNews){
				
				lockNews = true;
				
				YpollUtils.getInstance().requestDataToServer(getApplicationContext(), mDB
						, new OnRequestListener(){
							@Override
							public void onSuccess() {
								lockNews = false;
							}
							
							@Override
							public void onFailed(int code, String msg) {
								lockNews = false;
							}
						},
						getScreenWidth(), preference);
			}
		}else if(app_package == 3){
			
			// Category 3 refreshes box office data through CineUtils, which takes no screen width
			// or preference argument.
			btnCheckCategoryMovies.setSelected(true);
			btnCheckCategoryStarFemale.setSelected(false);
			btnCheckCategoryStarMale.setSelected(false);
			btnCheckCategoryMyStar.setSelected(false);
			
			preference.setBoolean("key_is_open_popup_empty_mystar", false);
			preference.setInt("key_app_package_last", app_package);
			
			hideSearchMyStar();
			
			boolean needUpdate = MZUtil.getInstance().checkCineBoxofficeUpdate(this);
			if(needUpdate && !lockMovies){
				
				lockMovies = true;
				
				CineUtils.getInstance().requestBoxOfficeDataToServer(getApplicationContext(), mDB, new OnRequestListener(){
					@Override
					public void onSuccess() {
						lockMovies = false;
					}
								
					@Override
					public void onFailed(int code, String msg) {
						lockMovies = false;
					}
				});
			}
		}else if(app_package == 0){
			
			btnCheckCategoryMovies.setSelected(false);
			btnCheckCategoryStarFemale.setSelected(true);
			btnCheckCategoryStarMale.setSelected(false);
			btnCheckCategoryMyStar.setSelected(false);
			
			preference.setBoolean("key_is_open_popup_empty_mystar", false);
			preference.setInt("key_app_package_last", app_package);
			
			hideSearchMyStar();
			
			
			// Categories 0 and 1 share DispatchUtils but use separate update checks, requests and
			// lock flags, so a female refresh does not block a male one.
			boolean needUpdate = MZUtil.getInstance().checkDispatchFemaleUpdate(this);
			if(needUpdate && !lockStarGirl){
				
				lockStarGirl = true;
				
				DispatchUtils.getInstance().requestFemaleDataToServer(getApplicationContext(), mDB
					, new OnRequestListener(){
						@Override
						public void onSuccess() {
							lockStarGirl = false;
						}
						
						@Override
						public void onFailed(int code, String msg) {
							lockStarGirl = false;
						}
					}
					, getScreenWidth(), preference);
			}
			
		}else if(app_package == 1){
			
			btnCheckCategoryMovies.setSelected(false);
			btnCheckCategoryStarFemale.setSelected(false);
			btnCheckCategoryStarMale.setSelected(true);
			btnCheckCategoryMyStar.setSelected(false);
	
			preference.setBoolean("key_is_open_popup_empty_mystar", false);
			preference.setInt("key_app_package_last", app_package);
			
			hideSearchMyStar();
			
			boolean needUpdate = MZUtil.getInstance().checkDispatchMaleUpdate(this);
			if(needUpdate && !lockStarBoy){
				
				lockStarBoy = true;
				
				DispatchUtils.getInstance().requestMaleDataToServer(getApplicationContext(), mDB
					, new OnRequestListener(){
						@Override
						public void onSuccess() {
							lockStarBoy = false;
						}
						
						@Override
						public void onFailed(int code, String msg) {
							lockStarBoy = false;
						}
					}
					 , getScreenWidth(), preference);
			}
		}else if(app_package == 4){
			
			// The My Star branch marks that this category was chosen from settings before deciding
			// on a refresh.
			MyScreenLog.h("mystar : app_package == MZConstants.APP_PACKAGE_MYSTAR");
			
			btnCheckCategoryMovies.setSelected(false);
			btnCheckCategoryStarFemale.setSelected(false);
			btnCheckCategoryStarMale.setSelected(false);
			btnCheckCategoryMyStar.setSelected(true);
			
			showSearchMyStar();
			
			// needUpdate decides between the full path (optional star list, then star data) and
			// the lighter check for changed stars in the else branch.
			boolean needUpdate = MZUtil.getInstance().checkMyStarUpdate(this);
			MZUtil.getInstance().setMystarFromSetting(this, true);
			if(needUpdate && !lockMyStar){
				MyScreenLog.h("mystar : star update ~~~");
				lockMyStar = true;
				
				// When the star list itself is due, it is downloaded first with the spinner shown,
				// and requestMyStarAD runs from both callbacks. After a success the autocomplete
				// suggestions are reloaded from the new table contents.
				boolean needStarListUpdate = MZUtil.getInstance().checkStarListUpdate(this);
				if(needStarListUpdate){
					
					MyScreenLog.h("mystar : My Star List 부르기");
					
					// Final copy of the preference object so the anonymous callbacks can pass it
					// on to requestMyStarAD.
					final MyScreenPreference tPre = preference;
					try{
						if(mDialog !=  null)
							mDialog.show();
					}catch(Exception e){e.printStackTrace();}
					
					MystarUtils.getInstance(true).requestStarList(getApplicationContext(), mDB, new OnRequestListener(){
						@Override
						public void onSuccess() {
							MyScreenLog.h("mystar : My Star List 부르기 끗");
							
							try{
								if(mDialog !=  null)
									mDialog.dismiss();
							}catch(Exception e){e.printStackTrace();}
							
							// lockMyStar stays set here; requestMyStarAD's callbacks clear it once
							// the star data request finishes.
							requestMyStarAD(tPre);
							reloadMyStarList();
						}
						
						@Override
						public void onFailed(int code, String msg) {
							try{
								if(mDialog !=  null)
									mDialog.dismiss();
							}catch(Exception e){e.printStackTrace();}
							
							requestMyStarAD(tPre);
						}
					}
					, preference);

				}else{
					requestMyStarAD(preference);
				}
			}else{
				
				// Reached when no update is due or a request is already running; if MystarUtils
				// reports the chosen stars changed, photos are requested anyway and both callbacks
				// clear lockMyStar.
				if(MystarUtils.getInstance(true).changedMyStar(preference, getApplicationContext(), null, getScreenWidth(), mDB)){
					
					MyScreenLog.h("mystar : 업뎃할 시간 안되었어도 변경된 데이타가 있다면 부름");
					MystarUtils.getInstance(true).requestDataMyStarPhoto(getApplicationContext(), mDB,
							new OnRequestListener(){
								@Override
								public void onSuccess() {
									lockMyStar = false;
									MyScreenLog.h("Package_Change : setting : success");
								}

								@Override
								public void onFailed(int code, String msg) {
									lockMyStar = false;
									MyScreenLog.h("Package_Change : setting : failed");
								}
							}, preference);
				}
			}
		
		}else{
			// Any other stored value only logs, leaving buttons and search UI as they were.
			MyScreenLog.h("mystar : else");
			
		}
	}
	
	/**
	 * Rebuilds the autocomplete adapter from the star table; an empty result leaves any earlier
	 * adapter in place.
	 */
	private void reloadMyStarList(){
	
		array_auto = getStarNameList();
		if(array_auto != null && array_auto.size()>0){
	
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	                    android.R.layout.simple_spinner_item, array_auto);
			searchEditText.setAdapter(adapter);
		}
		
	}

	/**
	 * Requests star data from the server through MystarUtils; both outcomes clear lockMyStar,
	 * ending the chain that setCategory started.
	 */
	private void requestMyStarAD(final MyScreenPreference preference){
		
		MystarUtils.getInstance(true).requestDataToServer(getApplicationContext(), mDB
			, new OnRequestListener() {
			
			@Override
			public void onSuccess() {
				MyScreenLog.h("My Star 광고 : 부르기 완료");
				lockMyStar = false;
			}
	
			@Override
			public void onFailed(int returnCode, String errorMessage) {
				lockMyStar = false;
			}
		}
		, getScreenWidth(), preference);
	}
	
	/**
	 * Screen width in pixels as computed by MZUtil, passed to the data requests.
	 */
	private int getScreenWidth(){
		return MZUtil.getInstance().getScreenWidth(getApplicationContext(), this);
	}
	
	private void setHomeWallpaper(){
		int home_wallpaper = MZUtil.getInstance().getHomeWallpaper(getApplicationContext());
		// Any stored value other than 1, including an unset default, selects the current-home
		// button.
		if(home_wallpaper == 1){
			btnCheckMyScreenCategory.setSelected(true);
			btnCheckMyScreenCurrentHome.setSelected(false);
		}else{
			btnCheckMyScreenCategory.setSelected(false);
			btnCheckMyScreenCurrentHome.setSelected(true);
		}
	}

	/**
	 * SINGLE_TOP with CLEAR_TOP reuses an existing clock screen instance instead of stacking a new
	 * one; the slide-in-from-right animation mirrors finish().
	 */
	private void startClockSetActivity(){
		Intent intent = new Intent(this, ClockSetActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
	}
	
	private void startNoticeActivity(){
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
	}
	
	/**
	 * Same handler selection as the star request mail, but the body starts with the general mail
	 * hint, followed by device details after a blank line.
	 */
	private void sendEmail(){
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		  emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  emailIntent.setType("text/plain");

		  final PackageManager pm = getPackageManager();
		  final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
		  ResolveInfo best = null;
		  // As above, the last Gmail-like handler found wins; with none the intent stays implicit.
		  for (final ResolveInfo info : matches)
		    if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
		  if (best != null) emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		  
		  String hint = getResources().getString(R.string.mail_hint);
			try{
				String deviceId = MZUtil.getDeviceid();
				if(deviceId.length() == 0){
					MZUtil.getInstance().initDeviceData(getApplicationContext());
				}
				
				hint += "\n\nModel : " + MZUtil.getModel() +"\n"
						+ "OS Version : "+ MZUtil.getOs_version()+"\n"
						+ "App Version : " + MZUtil.getPackageVersion() +"\n\n";
			}catch(Exception e){e.printStackTrace();}
			
		  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.mail_address) });
		  String title = MZUtil.getInstance().getMailHeadAppName(getApplicationContext()) + getResources().getString(R.string.mail_subject);
		  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, hint);
		  
		 startActivity(emailIntent);
	}

	
	private void startVersionActivity(){
		Intent intent = new Intent(this, VersionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
	}
	
	/**
	 * Opens the lock screen for the stored category: 0 and 1 use LockDispatchActivity, 2
	 * LockYpollActivity, 3 LockCineActivity. Any other value, including 4, falls back to
	 * LockDispatchActivity.
	 */
	private void startMyScreen(){
		int app_package = MZUtil.getInstance().getPackageCategory(getApplicationContext());
		// NEW_TASK with CLEAR_TOP starts the lock screen in its own task and clears anything above
		// an existing instance there.
		if(app_package == 0 || app_package == 1){
			Intent i = new Intent(this, LockDispatchActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}else if(app_package == 2){
			Intent i = new Intent(this, LockYpollActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}else if(app_package == 3){
			Intent i = new Intent(this, LockCineActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}else{
			Intent i = new Intent(this, LockDispatchActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	
	
	// Orders matching names by where the match starts and builds highlighted entries for them
	public void filter(String target , ArrayList<StarData> array_auto){
	
		// An empty target or a null list does nothing; matching uses contains, so it is
		// case-sensitive.
		MyScreenLog.h("target : "+target);
		if(!target.equalsIgnoreCase("") && array_auto != null){
			
			ArrayList<String> array_auto_d = new ArrayList<String>();
			
			for(int i=0; i< array_auto.size(); i++){
				StarData data = array_auto.get(i);
				if(data.name.contains(target))
					array_auto_d.add(data.name);

			}
			ArrayList<String> array_auto_f = new ArrayList<String>();
			ArrayList<String> array_auto1 = new ArrayList<String>();
			ArrayList<String> array_auto2 = new ArrayList<String>();
			ArrayList<String> array_auto3 = new ArrayList<String>();
			ArrayList<String> array_auto4 = new ArrayList<String>();
			ArrayList<String> array_auto5 = new ArrayList<String>();
			// Buckets by match position. Example with target "ka": "ka" is an exact match (1),
			// "kai" starts with it (2), "akai" matches at index 1 (3), "ukka" at index 2 (4), and
			// "blaka" matches later (5). Names keep their list order within a bucket.
			for(int i=0; i< array_auto_d.size(); i++){
				if(array_auto_d.get(i).startsWith(target)){
					if(array_auto_d.get(i).length() == target.length())
						array_auto1.add(array_auto_d.get(i));
					else
						array_auto2.add(array_auto_d.get(i));
					
				}else if(array_auto_d.get(i).startsWith(target, 1)){
					array_auto3.add(array_auto_d.get(i));
				}else if(array_auto_d.get(i).startsWith(target, 2)){
					array_auto4.add(array_auto_d.get(i));
				}else{
					array_auto5.add(array_auto_d.get(i));
				}
			}
			
			// Concatenating the buckets in order gives the final ranking: exact, prefix, offset 1,
			// offset 2, elsewhere.
			array_auto_f.addAll(array_auto1);
			array_auto_f.addAll(array_auto2);
			array_auto_f.addAll(array_auto3);
			array_auto_f.addAll(array_auto4);
			array_auto_f.addAll(array_auto5);			
			
			for(int i=0; i< array_auto_f.size(); i++){
				TextView txt = new TextView(this);
				txt.setTextColor(Color.parseColor("#2c8ecd"));
				final SpannableStringBuilder sp = new SpannableStringBuilder(array_auto_f.get(i));
				// The red span covers the first occurrence of target in each name; every name here
				// contains target, so indexOf never returns -1.
				sp.setSpan(new ForegroundColorSpan(Color.RED)
						, array_auto_f.get(i).indexOf(target)
						, array_auto_f.get(i).indexOf(target)+target.length()
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				txt.setText(sp);
				txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping an entry copies the plain name into the search field without
						// starting a search.
						String keyword = sp.toString();
						searchEditText.setText(keyword);
						MyScreenLog.h("자동완성 : "+keyword);
					}
				});
				txt.setPadding(getPixelFromDP(getApplicationContext(), 35), getPixelFromDP(getApplicationContext(), 5), getPixelFromDP(getApplicationContext(), 5), getPixelFromDP(getApplicationContext(), 5));
			}
			array_auto1.clear();
			array_auto2.clear();
			array_auto3.clear();
			array_auto4.clear();
			array_auto5.clear();
		}
	}
	
	/**
	 * Converts dp to pixels with the display density and truncates, e.g. 35 dp at density 2.0
	 * gives 70 px and 5 dp at 1.5 gives 7 px.
	 */
	private int getPixelFromDP(Context context, int dp){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}
	
	/**
	 * Reads every star_name from table_my_star_list in cursor order; with no database or no rows
	 * the list is empty, never null.
	 */
	public ArrayList<String> getStarNameList(){

		ArrayList<String> listOfStarData = new ArrayList<String>();
		
		MyScreenLog.h("getStarDataList 부르기");
		if(mDB != null){
			String[] columns = {
					"star_name"};
			Cursor cr = mDB.query(
					"table_my_star_list", 
					columns, null, null, null, null, null);
			// moveToFirst returns false on an empty result, so the do-while body never runs for
			// zero rows.
			if(cr != null && cr.moveToFirst()) {
				do
				{
					
					String starName = cr.getString(0);
					listOfStarData.add(starName);
				} while (cr.moveToNext());
			}
			cr.close();
		}
		return listOfStarData;
	}

	/**
	 * Same query as getStarNameList, also reading star_id; note that StarData takes the id first,
	 * then the name.
	 */
	public ArrayList<StarData> getStarDataList(){

		ArrayList<StarData> listOfStarData = new ArrayList<StarData>();
		
		MyScreenLog.h("getStarDataList 부르기");
		if(mDB != null){
			String[] columns = {
					"star_name", "star_id"};
			Cursor cr = mDB.query(
					"table_my_star_list", 
					columns, null, null, null, null, null);
			if(cr != null && cr.moveToFirst()) {
				do
				{
					
					String name = cr.getString(0);
					String id  = cr.getString(1);
					
					StarData data = new StarData(id, name);
					listOfStarData.add(data);
				} while (cr.moveToNext());
			}
			cr.close();
		}
		return listOfStarData;
	}
}
