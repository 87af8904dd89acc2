/*
 * Clock settings screen showing a clock over a preview background, with buttons for size, position
 * and whether the clock is used. The three choices live in MyScreenPreference under "clock_size",
 * "clock_position" and "clock_use", and that store is the state shared by the methods:
 * sizeSelected and positionSelected write their value first and then call initClock, which reads
 * the values back to size and place layoutClock. clockEnable stores the on/off flag and greys out
 * or restores the option buttons. displayPreviewData picks the background image from the package
 * category, and finish adds a slide-out animation.
 */
package com.brilavik.myscreen;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.myscreen.utils.MZDigitalClockLayout;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.brilavik.myscreen.utils.RecycleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClockSetActivity extends BaseActivity {
	
	/**
	 * Clock view that initClock resizes, repositions and gives typefaces; clockEnable hides it
	 * with GONE when the clock is turned off.
	 */
	private MZDigitalClockLayout	layoutClock						= null;
	private ImageView				imgPreview						= null;
	
	private Button					btnSizeSmall					= null;
	private Button					btnSizeDefault					= null;
	private Button					btnSizeLarge					= null;
	private Button					btnPositionLeft					= null;
	private Button					btnPositionCenter				= null;
	private Button					btnPositionRight				= null;
	private Button					btnToggleUseClock				= null;
	
	private TextView				tvSizeSmall						= null;
	private TextView				tvSizeDefault					= null;
	private TextView				tvSizeLarge						= null;
	private TextView				tvPositionLeft					= null;
	private TextView				tvPositionCenter				= null;
	private TextView				tvPositionRight					= null;
	
	private MyScreenPreference		mPreference						= null;
	
	/**
	 * Values stored under "clock_size"; 0 is also the fallback, so any unknown stored value is
	 * treated as default size.
	 */
	private final int				SIZE_DEFAULT					= 0;
	private final int				SIZE_SMALL						= 1;
	private final int				SIZE_LARGE						= 2;
	
	/**
	 * Values stored under "clock_position"; 0 (center) is also the fallback for unknown values.
	 */
	private final int				POSITION_CENTER					= 0;
	private final int				POSITION_LEFT					= 1;
	private final int				POSITION_RIGHT					= 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_set);
		
		// Tapping the back row calls finish, which also plays the slide-out animation.
		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		layoutClock = (MZDigitalClockLayout) findViewById(R.id.layoutClock);
		
		imgPreview = (ImageView) findViewById(R.id.imgPreview);
		
		btnSizeSmall = (Button) findViewById(R.id.btnSizeSmall);
		btnSizeDefault = (Button) findViewById(R.id.btnSizeDefault);
		btnSizeLarge = (Button) findViewById(R.id.btnSizeLarge);
		btnPositionLeft = (Button) findViewById(R.id.btnPositionLeft);
		btnPositionCenter = (Button) findViewById(R.id.btnPositionCenter);
		btnPositionRight = (Button) findViewById(R.id.btnPositionRight);
		btnToggleUseClock = (Button) findViewById(R.id.btnToggleUseClock);
		
		TextView tvBack = (TextView) findViewById(R.id.tvBack);
		tvSizeSmall = (TextView) findViewById(R.id.tvSizeSmall);
		tvSizeDefault = (TextView) findViewById(R.id.tvSizeDefault);
		tvSizeLarge = (TextView) findViewById(R.id.tvSizeLarge);
		tvPositionLeft = (TextView) findViewById(R.id.tvPositionLeft);
		tvPositionCenter = (TextView) findViewById(R.id.tvPositionCenter);
		tvPositionRight = (TextView) findViewById(R.id.tvPositionRight);
		//사용여부 설정 타이틀 텍스트뷰
		TextView tvTitleUseClock = (TextView) findViewById(R.id.tvTitleUseClock);
		
		if (mTypeface != null) {
			tvTitleUseClock.setTypeface(mTypeFaceBold);
			tvBack.setTypeface(mTypeface);
			tvSizeSmall.setTypeface(mTypeface);
			tvSizeDefault.setTypeface(mTypeface);
			tvSizeLarge.setTypeface(mTypeface);
			tvPositionLeft.setTypeface(mTypeface);
			tvPositionCenter.setTypeface(mTypeface);
			tvPositionRight.setTypeface(mTypeface);
		}
		
		// All seven buttons share one listener, which tells them apart by view id.
		btnToggleUseClock.setOnClickListener(onClickListener);
		btnSizeSmall.setOnClickListener(onClickListener);
		btnSizeDefault.setOnClickListener(onClickListener);
		btnSizeLarge.setOnClickListener(onClickListener);
		btnPositionLeft.setOnClickListener(onClickListener);
		btnPositionCenter.setOnClickListener(onClickListener);
		btnPositionRight.setOnClickListener(onClickListener);
		
		// mPreference must be created before sizeSelected, positionSelected and clockEnable run
		// below, because each writes to it. Defaults when nothing is stored: default size, center
		// position, clock on.
		mPreference = new MyScreenPreference(this);
		int size = mPreference.getInt("clock_size", SIZE_DEFAULT);
		int position = mPreference.getInt("clock_position", POSITION_CENTER);
		boolean useClock = mPreference.getBoolean("clock_use", true);
		
		// Each helper saves the value it shows, so an out-of-range stored size such as 7 is
		// rewritten here as SIZE_DEFAULT (0).
		sizeSelected(size);
		positionSelected(position);
		clockEnable(useClock);
		
		displayPreviewData();
		
		// Lays the clock out once more with both values stored; a failure is only printed so the
		// screen still opens.
		try {
			initClock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// When the "do_unlock" flag is true, this screen closes itself each time it comes to the
		// foreground.
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		boolean checkUnlock = preference.getBoolean("do_unlock", false);
		if(checkUnlock){
			finish();
		}
	}	
		
	@Override
	protected void onDestroy() {
		// Passes the whole window view tree to RecycleUtils and asks for a collection before
		// BaseActivity closes the database in super.onDestroy.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
	
	View.OnClickListener	onClickListener				= new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														int id = v.getId();
														
														if (id == R.id.btnToggleUseClock) {
															// The new state is the opposite of the button's
															// selected flag, which clockEnable keeps equal to
															// the stored "clock_use".
															boolean onUse = false;
															if(!btnToggleUseClock.isSelected()){
																onUse = true;
															}
															
															btnToggleUseClock.setSelectAllOnFocus(onUse);
															clockEnable(onUse);
															
															// Analytics id comes from the manifest meta-data key
															// GOOGLE_PROJECT_ID; if the lookup throws, the empty
															// string is sent.
															String tracking_id = "";
															try {
																ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
																if(ai != null){
																	tracking_id = ai.metaData.getString("GOOGLE_PROJECT_ID");
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
															
															// Sends a different event label for turning the
															// clock on or off.
															if(onUse){
																MZUtil.getInstance().eventAnalyticsTracking("Click", "Setting", "C_Set_clock_on", getApplication(), tracking_id);
															}else{
																MZUtil.getInstance().eventAnalyticsTracking("Click", "Setting", "C_Set_clock_off", getApplication(), tracking_id);
															}
														} else if (id == R.id.btnSizeSmall) {
															sizeSelected(SIZE_SMALL);
														} else if (id == R.id.btnSizeDefault) {
															sizeSelected(SIZE_DEFAULT);
														} else if (id == R.id.btnSizeLarge) {
															sizeSelected(SIZE_LARGE);
														} else if (id == R.id.btnPositionLeft) {
															positionSelected(POSITION_LEFT);
														} else if (id == R.id.btnPositionCenter) {
															positionSelected(POSITION_CENTER);
														} else if (id == R.id.btnPositionRight) {
															positionSelected(POSITION_RIGHT);
														}
													}
												};
												
	/**
	 * Reads size and position from preferences rather than fields, so callers must store a choice
	 * before calling. The density is cut to an int, so 1.5 becomes 1 and 2.75 becomes 2 before the
	 * size setters get it.
	 */
	private void initClock() throws Exception {
		MyScreenPreference preference = new MyScreenPreference(this);
		int size = preference.getInt("clock_size", SIZE_DEFAULT);
		int density = (int) getResources().getDisplayMetrics().density;
		
		if (size == SIZE_LARGE) {
			layoutClock.setPreviewClockSizeLarge(density);
		} else if (size == SIZE_SMALL) {
			layoutClock.setPreviewClockSizeSmall(density);
		} else {
			layoutClock.setPreviewClockSizeDefault(density);
		}
		
		int position = preference.getInt("clock_position", POSITION_CENTER);
		// Fresh WRAP_CONTENT params on each call, so alignment rules from an earlier position
		// never carry over; every position uses a 20 dp top margin.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int topMargin = MZUtil.dpToPx(getResources(), 20);
		int leftMargin = MZUtil.dpToPx(getResources(), 12);
		
		if (position == POSITION_LEFT) {
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = topMargin;
			param.leftMargin = leftMargin;
			layoutClock.setLayoutParams(param);
		} else if (position == POSITION_RIGHT) {
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = topMargin;
			// The same 12 dp side margin is used from the right edge for the right position.
			param.rightMargin = leftMargin;
			layoutClock.setLayoutParams(param);
		} else {
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.topMargin = topMargin;
			layoutClock.setLayoutParams(param);
		}
		
		// Typefaces go to the clock only when both regular and bold are set.
		if (mTypeface != null && mTypeFaceBold != null) {
			layoutClock.setTypeface(mTypeface, mTypeFaceBold);
		}
	}
	
	private void displayPreviewData() {
		// The category value comes from MZUtil and chooses which background the preview uses.
		final int category = MZUtil.getInstance().getPackageCategory(getApplicationContext());
		
		// Categories 2 and 3 show fixed images. Categories 0, 4 and every other value show the
		// last saved image URL, each from its own key.
		if (category == 2) {
			// Category 2 uses a drawable id supplied by MZUtil.
			imgPreview.setImageDrawable(getResources().getDrawable(MZUtil.getInstance().getYpollBackgroundImage()));
		} else if(category == 3) {
			imgPreview.setImageDrawable(getResources().getDrawable(R.drawable.bg_boxoffice1));
		} else {
			if (category == 0) {
				final MyScreenPreference	preference	= new MyScreenPreference(this);
				String last_url = preference.getString("last_lockscreen_girl_image_url");
				
				try{
					// A null or empty saved URL falls back to bg_boxoffice2; an exception from the
					// image loader is only printed and leaves the preview unchanged.
					if (last_url != null && last_url.length() > 0) {
						ImageLoader.getInstance().displayImage(last_url, imgPreview);
					} else {
						imgPreview.setImageDrawable(getResources().getDrawable(R.drawable.bg_boxoffice2));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			} else {
				final MyScreenPreference	preference	= new MyScreenPreference(this);
				// Category 4 reads the mystar URL key; every other category here reads the idol
				// key.
				String last_url = preference.getString(category == 4 ? "last_lockscreen_mystar_image_url" : "last_lockscreen_idol_image_url");
				
				MyScreenLog.h("last_url : " + last_url);
				
				try{
					if (last_url != null && last_url.length() > 0) {
						ImageLoader.getInstance().displayImage(last_url, imgPreview);
					} else {
						imgPreview.setImageDrawable(getResources().getDrawable(R.drawable.bg_boxoffice2));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Overridden so every close, including the back row and the "do_unlock" check, plays the
	 * left-to-right slide.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
	}
	
	/**
	 * Selects exactly one of the three size buttons, stores the matching value and lays the clock
	 * out again. Any other input, for example 5, selects the default button and stores
	 * SIZE_DEFAULT.
	 */
	private void sizeSelected(int size) {
		switch (size) {
			case SIZE_SMALL:
				btnSizeDefault.setSelected(false);
				btnSizeSmall.setSelected(true);
				btnSizeLarge.setSelected(false);
				
				mPreference.setInt("clock_size", SIZE_SMALL);
				
				break;
			case SIZE_DEFAULT:
				btnSizeDefault.setSelected(true);
				btnSizeSmall.setSelected(false);
				btnSizeLarge.setSelected(false);
				
				mPreference.setInt("clock_size", SIZE_DEFAULT);
				
				break;
			case SIZE_LARGE:
				btnSizeDefault.setSelected(false);
				btnSizeSmall.setSelected(false);
				btnSizeLarge.setSelected(true);
				
				mPreference.setInt("clock_size", SIZE_LARGE);
				
				break;
			default:
				btnSizeDefault.setSelected(true);
				btnSizeSmall.setSelected(false);
				btnSizeLarge.setSelected(false);
				
				mPreference.setInt("clock_size", SIZE_DEFAULT);
		}
		
		try {
			initClock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as sizeSelected for the three position buttons; an unknown value such as 9
	 * selects and stores POSITION_CENTER.
	 */
	private void positionSelected(int position) {
		switch (position) {
			case POSITION_LEFT:
				btnPositionCenter.setSelected(false);
				btnPositionLeft.setSelected(true);
				btnPositionRight.setSelected(false);
				
				mPreference.setInt("clock_position", POSITION_LEFT);
				
				break;
			case POSITION_CENTER:
				btnPositionCenter.setSelected(true);
				btnPositionLeft.setSelected(false);
				btnPositionRight.setSelected(false);
				
				mPreference.setInt("clock_position", POSITION_CENTER);
				
				break;
			case POSITION_RIGHT:
				btnPositionCenter.setSelected(false);
				btnPositionLeft.setSelected(false);
				btnPositionRight.setSelected(true);
				
				mPreference.setInt("clock_position", POSITION_RIGHT);
				
				break;
			default:
				btnPositionCenter.setSelected(true);
				btnPositionLeft.setSelected(false);
				btnPositionRight.setSelected(false);
				
				mPreference.setInt("clock_position", POSITION_CENTER);
		}
		
		try {
			initClock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores "clock_use" first, then enables or disables the six option buttons and swaps their
	 * text colours and backgrounds. Their selected state is left untouched, so the last size and
	 * position still show when the clock is turned back on.
	 */
	private void clockEnable(boolean enable) {
		mPreference.setBoolean("clock_use", enable);
		
		btnToggleUseClock.setSelected(enable);
		btnPositionCenter.setEnabled(enable);
		btnPositionLeft.setEnabled(enable);
		btnPositionRight.setEnabled(enable);
		btnSizeDefault.setEnabled(enable);
		btnSizeLarge.setEnabled(enable);
		btnSizeSmall.setEnabled(enable);
		
		// On: clock shown, black labels and btn_item_check2 backgrounds.
		if (enable) {
			layoutClock.setVisibility(View.VISIBLE);
			
			tvPositionCenter.setTextColor(getResources().getColor(R.color.mezzo_black));
			tvPositionLeft.setTextColor(getResources().getColor(R.color.mezzo_black));
			tvPositionRight.setTextColor(getResources().getColor(R.color.mezzo_black));
			tvSizeDefault.setTextColor(getResources().getColor(R.color.mezzo_black));
			tvSizeLarge.setTextColor(getResources().getColor(R.color.mezzo_black));
			tvSizeSmall.setTextColor(getResources().getColor(R.color.mezzo_black));
			
			btnPositionCenter.setBackgroundResource(R.drawable.btn_item_check2);
			btnPositionLeft.setBackgroundResource(R.drawable.btn_item_check2);
			btnPositionRight.setBackgroundResource(R.drawable.btn_item_check2);
			btnSizeDefault.setBackgroundResource(R.drawable.btn_item_check2);
			btnSizeLarge.setBackgroundResource(R.drawable.btn_item_check2);
			btnSizeSmall.setBackgroundResource(R.drawable.btn_item_check2);
		} else {
			// Off: clock removed from layout, light gray labels and btn_check2 backgrounds.
			layoutClock.setVisibility(View.GONE);
			tvPositionCenter.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
			tvPositionLeft.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
			tvPositionRight.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
			tvSizeDefault.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
			tvSizeLarge.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
			tvSizeSmall.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
			
			btnPositionCenter.setBackgroundResource(R.drawable.btn_check2);
			btnPositionLeft.setBackgroundResource(R.drawable.btn_check2);
			btnPositionRight.setBackgroundResource(R.drawable.btn_check2);
			btnSizeDefault.setBackgroundResource(R.drawable.btn_check2);
			btnSizeLarge.setBackgroundResource(R.drawable.btn_check2);
			btnSizeSmall.setBackgroundResource(R.drawable.btn_check2);
		}
	}
}
