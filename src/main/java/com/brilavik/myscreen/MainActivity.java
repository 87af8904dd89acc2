/*
 * Runs the app's main screen: a two-page ViewPager with a tab bar, a home button that opens a web
 * page chosen by content category, and a settings button. The first page lists apps ranked by
 * their longest recorded use from the local database, above a row of quick-launch icons and a
 * "today" app pick. The second page shows recommended app groups fetched from the server and
 * cached in the database for offline use. onCreate starts and binds MyScreenService, whose ready
 * callback can rebuild the app list, and sends server requests for app-list sync, logs and the
 * push token. Both lists are fields shared with their adapters, and mDB, inherited from
 * BaseActivity, is checked for null before most database calls.
 */
package com.brilavik.myscreen;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mapps.android.view.AdInterstitialView;
import com.brilavik.myscreen.adapter.MyAppAdapter;
import com.brilavik.myscreen.adapter.RecommendAdapter;
import com.brilavik.myscreen.data.AcData;
import com.brilavik.myscreen.data.AppData;
import com.brilavik.myscreen.data.DispatchData;
import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.data.RecommendData;
import com.brilavik.myscreen.data.YpollData;
import com.brilavik.myscreen.db.AppUtils;
import com.brilavik.myscreen.db.DataBaseService;
import com.brilavik.myscreen.db.DispatchUtils;
import com.brilavik.myscreen.db.YpollUtils;
import com.brilavik.myscreen.network.JsonUtils;
import com.brilavik.myscreen.network.NetworkUtils;
import com.brilavik.myscreen.network.OnNetworkListener;
import com.brilavik.myscreen.service.MyScreenService;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.brilavik.myscreen.utils.OnRequestListener;
import com.brilavik.myscreen.utils.OutlineContainer;
import com.brilavik.myscreen.utils.RecycleUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private final String LOGTAG = "MainActivity";
	
	private ImageView imgBack = null;
	
	private Intent service_intent = null;
	private MyScreenService mService = null;
	private ProgressDialog mProgressDialog;
	
	// Tab Menu
	private ViewPager pagerMain = null;
	private LinearLayout layoutTabMyApp = null;
	private TextView tvTabMyApp = null;
	private View viewTabMyApp = null;
	private LinearLayout layoutTabRecommend = null;
	private TextView tvTabRecommend = null;
	private View viewTabRecommend = null;
	private ImageView imgTabHome = null;
	private ImageView imgTabSetting = null;
	
	// MyApp
	private LinearLayout layoutMyappLimit = null;
	private TextView tvMyappLimit = null;
	private ListView listMyApp = null;
	private ListView listRecommend = null;
	private LinearLayout layoutNetworkError = null;
	private Button btnRetry = null;
	private AdView adView = null;
	private LinearLayout adLayout = null;
	
	/**
	 * Shared with myAppAdapter and refreshed in place by getLongDurTimeAppListFromDB, which clears
	 * and refills it, so the adapter keeps the same list object.
	 */
	private ArrayList<AppData> listOfMyApps = new ArrayList<AppData>();
	/**
	 * Unlike listOfMyApps, this reference can be replaced by a fresh list from the database, which
	 * is why every refresh passes it to recommendAdapter.setList again.
	 */
	private ArrayList<RecommendData> listOfRecommend = new ArrayList<RecommendData>();
	
	private MyAppAdapter myAppAdapter = null;
	private RecommendAdapter recommendAdapter = null;
	
	/**
	 * Web link stored through MZUtil; it is opened by startWebActivityFromLockscreen when
	 * non-empty and also serves as the home-button URL for categories not handled by homeClicked.
	 */
	private String link_url = "";
	
	/**
	 * Package of the app last picked by displayTodayApp; stays empty until one is found and is
	 * sent with the "today app visible" log request.
	 */
	private String todayPackageName = "";
	
	/**
	 * These two values match the ViewPager page positions returned by MainAdapter, so they are
	 * used both as page indexes and in menuSelected.
	 */
	private final int MENU_MYAPP = 0;
	private final int MENU_RECOMMEND = 1;
	
	private AdInterstitialView interstitialMan = null;
	
	private class AppInstalledData {
		public ApplicationInfo appInfo;
		public long firstInstallTime;
	}
	
	/**
	 * True only when bindService succeeded, so onDestroy unbinds exactly once and only for a real
	 * binding.
	 */
	private boolean mBound = false;
	
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyScreenLog.i(LOGTAG, "ServiceConnection : onServiceConnected ::: ");
			// Valid only because the service hands back a MyScreenService.MyBinder; the callback
			// is registered so the service can report when it is ready.
			mService = ((MyScreenService.MyBinder)service).getService();
			
			if(mService != null) {
				mService.registerCallback(mCallback);
			}
		}
		
		public void onServiceDisconnected(ComponentName name) {
			// 비정상적으로 종료되었을 경우 호출
			mService = null;
		}
	};
	
	private MyScreenService.ICallback mCallback = new MyScreenService.ICallback() {
		@Override
		public void setRedayService() {
			MyScreenLog.i(LOGTAG, "MyScreenService.ICallback : setRedayService ::: ");
			
			// On the first start the app list is built only after the service is ready, and the
			// flag is cleared first so a later ready call does not rebuild it again.
			if(MZUtil.getInstance().getFirstStart(getApplicationContext())) {
				MZUtil.getInstance().setFirstStart(getApplicationContext(), false);
				
				try {
					initLongDurtimeAppList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The dismissal is posted to the UI thread because dialog views may only be touched
			// there, and this callback gives no thread guarantee.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mProgressDialog != null && mProgressDialog.isShowing() == true) {
						mProgressDialog.dismiss();
					}
				}
			});
			
		}
	};
	
	/**
	 * Category read by homeClicked; dispatchHomeListener reads it later, after the asynchronous
	 * fetch, to query data for the same category.
	 */
	private int mApp_package = 0;
	
	// Opens a random dispatch link once the dispatch data has been fetched from the server
	OnRequestListener dispatchHomeListener = new OnRequestListener() {
		@Override
		public void onSuccess() {
			// Group 1 is the fallback when there is no database; the random group and then a
			// random entry of that group supply the URL.
			int group_id = 1;
			if(mDB != null) {
				group_id = DispatchUtils.getInstance().getRandomDispatchGroupId(mDB, mApp_package);
			}
			DispatchData data = null;
			if(mDB != null) {
				data = DispatchUtils.getInstance().getRandomDispatchData(mDB, mApp_package, group_id);
			}
			if(data != null) {
				String url = data.link_url;
				startWebActivity(url);
			}
		}
		
		@Override
		public void onFailed(int code, String msg) {
			// The retry button calls homeClicked again, which re-reads the category and may start
			// a new server request; cancel only closes the dialog.
			String message = getResources().getString(R.string.message_network_error_1) + "\n" + getResources().getString(R.string.message_network_error_2);
			MZUtil.getInstance().showDialogMessage(MainActivity.this, getResources().getString(R.string.message_network_error_title), message, getResources().getString(R.string.title_cancel), getResources().getString(R.string.title_retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						homeClicked();
					} catch(Exception e) { e.printStackTrace(); }
				}
			});
		}
	};
	
	// class MainAdapter
	private class MainAdapter extends PagerAdapter {
		/**
		 * Builds the two pages on demand. Page 0 holds the used-app list, quick-launch row and
		 * banner ad; page 1 holds the recommendation list with a network-error retry view, and
		 * each inflation also stores its views in activity fields.
		 */
		private LayoutInflater mInflater = null;
		
		public MainAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public Object instantiateItem(ViewGroup pager, int position) {
			View v = null;
			
			switch (position) {
				case 0: {
					v = mInflater.inflate(R.layout.layout_myapp, null);
					listMyApp =	(ListView)v.findViewById(R.id.listMain);
					layoutMyappLimit = (LinearLayout)v.findViewById(R.id.layoutMyappLimit);
					tvMyappLimit = (TextView)v.findViewById(R.id.tvMyappLimit);
					
					//ADS AdMob
					adLayout =	(LinearLayout)v.findViewById(R.id.adLayout);
					
					// Quick-launch slots: 5 on screens whose density, truncated to an int, is 3 or
					// more, else 4. For example, density 2.0 gives 2 and so 4 slots; 3.0 gives 5
					// slots; 1.5 truncates to 1 and gives 4.
					int appCnt = 5;
					int density = 1;
					density  = (int)getResources().getDisplayMetrics().density;
					
					if(density <= 2) { appCnt = 4; }	
					
					myAppAdapter = new MyAppAdapter(MainActivity.this, getApplication(), mDB, listOfMyApps, appCnt, mTypeface, mTypeFaceBold);
					listMyApp.setAdapter(myAppAdapter);
					
					PackageManager pm = getPackageManager();
					// The list is shown only when the visibility check passes and there is at
					// least one app; otherwise the limit layout takes its place.
					boolean check = MZUtil.getInstance().checkAppListVisible(getApplicationContext());
					if(check == true) {
						tvMyappLimit.setText(getResources().getString(R.string.text_myapp_nodata));
						layoutMyappLimit.setVisibility(View.GONE);
						listMyApp.setVisibility(View.VISIBLE);
						
						if(listOfMyApps == null || listOfMyApps.size() <= 0) {
							layoutMyappLimit.setVisibility(View.VISIBLE);
							listMyApp.setVisibility(View.GONE);
						}
					} else {
						layoutMyappLimit.setVisibility(View.VISIBLE);
						listMyApp.setVisibility(View.GONE);
					}
					
					// Five fixed slots are filled in order (dialer, messaging, browser, camera,
					// then gallery if room is left) and index always points at the next free slot.
					LinearLayout layoutApp[] = new LinearLayout[5];
					layoutApp[0] = (LinearLayout)v.findViewById(R.id.layoutApp_1);
					layoutApp[1] = (LinearLayout)v.findViewById(R.id.layoutApp_2);
					layoutApp[2] = (LinearLayout)v.findViewById(R.id.layoutApp_3);
					layoutApp[3] = (LinearLayout)v.findViewById(R.id.layoutApp_4);
					layoutApp[4] = (LinearLayout)v.findViewById(R.id.layoutApp_5);
					
					ImageView imgIcon[] = new ImageView[5];
					imgIcon[0] = (ImageView)v.findViewById(R.id.imgIcon_1);
					imgIcon[1] = (ImageView)v.findViewById(R.id.imgIcon_2);
					imgIcon[2] = (ImageView)v.findViewById(R.id.imgIcon_3);
					imgIcon[3] = (ImageView)v.findViewById(R.id.imgIcon_4);
					imgIcon[4] = (ImageView)v.findViewById(R.id.imgIcon_5);
					
					TextView tvAppName[] = new TextView[5];
					tvAppName[0] = (TextView)v.findViewById(R.id.tvAppName_1);
					tvAppName[1] = (TextView)v.findViewById(R.id.tvAppName_2);
					tvAppName[2] = (TextView)v.findViewById(R.id.tvAppName_3);
					tvAppName[3] = (TextView)v.findViewById(R.id.tvAppName_4);
					tvAppName[4] = (TextView)v.findViewById(R.id.tvAppName_5);
					
					if(mTypeface != null) {
						for(int i=0; i<tvAppName.length; i++) {
							tvAppName[i].setTypeface(mTypeface);
						}
					}
					
					// One scan result is reused for every slot search below;
					// GET_UNINSTALLED_PACKAGES also returns packages kept with data after removal.
					List<ApplicationInfo> packs = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
					boolean isMMS = false;
					
					// Call
					int index = 0;
					
					// Each slot is hidden before its search and shown only if a matching package
					// is found, so a missing app leaves no empty icon.
					layoutApp[index].setVisibility(View.GONE);
					
					for (ApplicationInfo app : packs) {
						if("com.android.phone".equalsIgnoreCase(app.packageName)) {
							layoutApp[index].setVisibility(View.VISIBLE);
							Drawable draw = app.loadIcon(pm);
							imgIcon[index].setImageDrawable(draw);
							tvAppName[index].setText(app.loadLabel(pm).toString());
							imgIcon[index].setTag(app);
							imgIcon[index].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// The dialer slot opens the dial screen through
										// ACTION_DIAL rather than launching the phone package, so
										// it does not use the icon tag.
										Intent intent = new Intent(Intent.ACTION_DIAL);
										startActivity(intent);
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
							index ++;
						}
					}
					// Call
					
					
					layoutApp[index].setVisibility(View.GONE);
					
					for (ApplicationInfo app : packs) {
						// The first matching vendor messaging package wins because of the break;
						// isMMS records that one was found so the generic package below is
						// skipped.
						if("com.sec.android.mms.kor".equalsIgnoreCase(app.packageName) ||
							"com.lge.message".equalsIgnoreCase(app.packageName) ||
							"com.pantech.app.mms".equalsIgnoreCase(app.packageName)) {
							
							isMMS = true;
							layoutApp[index].setVisibility(View.VISIBLE);
							Drawable draw = app.loadIcon(pm);
							imgIcon[index].setImageDrawable(draw);
							tvAppName[index].setText(app.loadLabel(pm).toString());
							imgIcon[index].setTag(app);
							imgIcon[index].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The package comes from the view tag rather than the loop
									// variable, and a package without a launch intent is silently
									// ignored.
									ApplicationInfo data = (ApplicationInfo)v.getTag();
									Intent intent = getPackageManager().getLaunchIntentForPackage(data.packageName);
									if(intent != null) {
										startActivity(intent);
									}
								}
							});
							index ++;
							break;
						}
					}
					
					// If none of the vendor messaging apps is installed, fall back to com.android.mms
					if(isMMS == false) {
						// Fallback search for the generic messaging package, run only when no
						// vendor one was found, so at most one messaging slot is used.
						layoutApp[index].setVisibility(View.GONE);
						
						for (ApplicationInfo app : packs) {
							if("com.android.mms".equalsIgnoreCase(app.packageName)) {
								layoutApp[index].setVisibility(View.VISIBLE);
								Drawable draw = app.loadIcon(pm);
								imgIcon[index].setImageDrawable(draw);
								tvAppName[index].setText(app.loadLabel(pm).toString());
								imgIcon[index].setTag(app);
								imgIcon[index].setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ApplicationInfo data = (ApplicationInfo)v.getTag();
										Intent intent = getPackageManager().getLaunchIntentForPackage(data.packageName);
										if(intent != null) {
											startActivity(intent);
										}
									}
								});
								index ++;
								break;
							}
						}
					}
					
					
					layoutApp[index].setVisibility(View.GONE);
					
					// The browser slot accepts either package name and stops at the first one
					// found in the scan order.
					for (ApplicationInfo app : packs) {
						if("com.google.android.browser".equalsIgnoreCase(app.packageName) || 
							"com.android.browser".equalsIgnoreCase(app.packageName)) {
							
							layoutApp[index].setVisibility(View.VISIBLE);
							Drawable draw = app.loadIcon(pm);
							imgIcon[index].setImageDrawable(draw);
							tvAppName[index].setText(app.loadLabel(pm).toString());
							imgIcon[index].setTag(app);
							imgIcon[index].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ApplicationInfo data = (ApplicationInfo)v.getTag();
									Intent intent = getPackageManager().getLaunchIntentForPackage(data.packageName);
									if(intent != null) {
										startActivity(intent);
									}
								}
							});
							index ++;
							break;
						}
					}
					
					layoutApp[index].setVisibility(View.GONE);
					
					// Camera slot: the first of the vendor camera packages found in the scan order
					// fills it.
					for (ApplicationInfo app : packs) {
						if("com.lge.camera".equalsIgnoreCase(app.packageName) ||
							"com.sec.android.app.camera".equalsIgnoreCase(app.packageName) ||
							"com.pantech.app.skycamera".equalsIgnoreCase(app.packageName)) {
							
							layoutApp[index].setVisibility(View.VISIBLE);
							Drawable draw = app.loadIcon(pm);
							imgIcon[index].setImageDrawable(draw);
							tvAppName[index].setText(app.loadLabel(pm).toString());
							imgIcon[index].setTag(app);
							imgIcon[index].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ApplicationInfo data = (ApplicationInfo)v.getTag();
									Intent intent = getPackageManager().getLaunchIntentForPackage(data.packageName);
									if(intent != null) {
										startActivity(intent);
									}
								}
							});
							index ++;
							break;
						}
					}
					
					// The gallery needs a free slot within appCnt. For example, with 4 slots and
					// dialer, messaging, browser and camera all found, index is 4, so the else
					// branch hides slot 4 instead.
					if(index < appCnt) {
						
						layoutApp[index].setVisibility(View.GONE);
						
						for (ApplicationInfo app : packs) {
							if("com.android.gallery3d".equals(app.packageName) || 
								"com.google.android.gallery3d".equalsIgnoreCase(app.packageName) ||
								"com.sec.android.gallery3d".equalsIgnoreCase(app.packageName)) {
								
								layoutApp[index].setVisibility(View.VISIBLE);
								Drawable draw = app.loadIcon(pm);
								imgIcon[index].setImageDrawable(draw);
								tvAppName[index].setText(app.loadLabel(pm).toString());
								imgIcon[index].setTag(app);
								imgIcon[index].setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ApplicationInfo data = (ApplicationInfo)v.getTag();
										Intent intent = getPackageManager().getLaunchIntentForPackage(data.packageName);
										if(intent != null) {
											startActivity(intent);
										}
									}
								});
								index ++;
								break;
							}
						}
					} else {
						layoutApp[index].setVisibility(View.GONE);
					}
					
					// Hides every slot from index to the end, which covers slots left over when
					// fewer apps were found.
					for(int i=index; i<5; i++) {
						layoutApp[i].setVisibility(View.GONE);
					}
					
					// Runs after myAppAdapter exists, so the today app it picks can be handed to
					// the adapter.
					initTodayApp();
					
					String lang = MZUtil.getInstance().getReloadLanguageCode(getApplicationContext());
					// No banner is loaded for the Korean language code; every other code gets an
					// AdMob banner in this page.
					if(lang.equalsIgnoreCase("ko")) {
						adLayout.setVisibility(View.GONE);
					} else {
						initAdmob();
					}
				} break;
				case 1: {
					v = mInflater.inflate(R.layout.layout_recommend, null);
					listRecommend = (ListView)v.findViewById(R.id.listMain);
					layoutNetworkError = (LinearLayout)v.findViewById(R.id.layoutNetworkError);
					btnRetry = (Button)v.findViewById(R.id.btnRetry);
					
					int screenWidth = 0;
					// Width falls back to 0 when the display cannot be read; the adapter receives
					// whatever value results.
					try {
						Display display = getWindowManager().getDefaultDisplay();
						screenWidth = display.getWidth();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					recommendAdapter = new RecommendAdapter(MainActivity.this, getApplication(), listOfRecommend, screenWidth, mTypeface, mTypeFaceBold);
					listRecommend.setAdapter(recommendAdapter);
					
					// Loads recommendations as soon as the page is built; the retry button repeats
					// the same call after a failure.
					initRecommendApp();
					
					btnRetry.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							initRecommendApp();
						}
					});
				} break;
			}
			
			((ViewPager)pager).addView(v, null);
			return v;
		}
		
		@Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	                ((ViewPager) container).removeView((View) object);
	        }
		
		@Override
        public int getCount() {
			// Two pages: My App (0) and Recommend (1).
			return 2;
        }
		
        @Override
        public boolean isViewFromObject(View view, Object obj) {
                // Pages wrapped in an OutlineContainer are matched through their first child, so a
                // wrapped page is still recognised as the adapter's object.
                if (view instanceof OutlineContainer) {
                        return ((OutlineContainer) view).getChildAt(0) == obj;
                } else {
                        return view == obj;
                }
        }
	}

	// showPopupFailedSearchStar
	private void showPopupFailedSearchStar() {

		// Informs the user with a single close button; shown from onCreate only when the stored
		// flag asks for it.
		MZUtil.getInstance().showDialogMessage(MainActivity.this, getResources().getString(R.string.title_settings_mystar), getResources().getString(R.string.message_setting_warning_noting_star), getResources().getString(R.string.text_close), null, null, null);

	}

	@SuppressWarnings("unused")
	@Override
	protected synchronized void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyScreenLog.i(LOGTAG, "onCreate() :::");
		setContentView(R.layout.activity_main);
		
		// Clears the unlock flag each time this screen is created, before anything reads it.
		MZUtil.getInstance().setDoUnlock(getApplicationContext(), false);
		
		// On later starts the used-app list is loaded immediately if visible; on the first start
		// only the start time is recorded, and the list is built when the service reports ready.
		if(!MZUtil.getInstance().getFirstStart(getApplicationContext())) {
			try {
				boolean check = MZUtil.getInstance().checkAppListVisible(getApplicationContext());
				if(check == true) {
					initLongDurtimeAppList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MZUtil.getInstance().setFirstStartTime(getApplicationContext());
		}
		
		// The service is started and bound before the pager is created; its callback arrives
		// asynchronously through mConnection.
		StartConnectionService();
		
		try {
			MZUtil.getInstance().initImageCache(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		layoutTabMyApp = (LinearLayout)findViewById(R.id.layoutTabMyApp);
		layoutTabRecommend = (LinearLayout)findViewById(R.id.layoutTabRecommend);
		tvTabMyApp = (TextView)findViewById(R.id.tvTabMyApp);
		viewTabMyApp = (View)findViewById(R.id.viewTabMyApp);
		tvTabRecommend = (TextView)findViewById(R.id.tvTabRecommend);
		viewTabRecommend = (View)findViewById(R.id.viewTabRecommend);
		imgTabHome = (ImageView)findViewById(R.id.imgTabHome);
		imgTabSetting = (ImageView)findViewById(R.id.imgTabSetting);
		
		// Resets the poll category before the tabs are set up; onStart repeats this on every
		// return to the screen.
		removeYpoll();
		
		if(mTypeface != null) {
			tvTabMyApp.setTypeface(mTypeface);
			tvTabRecommend.setTypeface(mTypeface);
		}
		
		layoutTabMyApp.setOnClickListener(onClickListener);
		layoutTabRecommend.setOnClickListener(onClickListener);
		imgTabHome.setOnClickListener(onClickListener);
		imgTabSetting.setOnClickListener(onClickListener);
		
		imgBack = (ImageView)findViewById(R.id.imgBack);
		
		link_url = MZUtil.getInstance().getWebLinkUrl(getApplicationContext());
		// A pending web link stored elsewhere opens WebActivity straight away, above this screen.
		if(link_url != null && link_url.length() > 0) {
			startWebActivityFromLockscreen();
		}
		
		// Main Pager Initialize !!
		initPagerMain();
		
		String tracking_id = "";
		try {
			// The analytics tracking id is read from the application's manifest meta-data; on any
			// error it stays empty and tracking is still called.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			 if (appInfo != null) {
				 tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		MZUtil.getInstance().screenAnalyticsTracking("Myapp", getApplication(), tracking_id);
		MZUtil.getInstance().eventAnalyticsTracking("Page", "Myapp", "Myapp", getApplication(), tracking_id);
		
		try {
			// Each startup step is wrapped on its own so a failing request does not stop the later
			// ones.
			initAppList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
			networkUtils.requestLogExec();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			initGcmData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Cleared at the end so the next onCreate takes the non-first-start branch.
		MZUtil.getInstance().setFirstStart(getApplicationContext(), false);

		MyScreenPreference preference = new MyScreenPreference(MainActivity.this);
		// The preference is a one-shot flag: it is reset before the popup is shown, so the popup
		// appears only once per setting of the flag.
		boolean open = preference.getBoolean("key_is_open_popup_empty_mystar");

		if (open == true) {
			preference.setBoolean("key_is_open_popup_empty_mystar", false);

			showPopupFailedSearchStar();

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		removeYpoll();
	}
	
	// removeYpoll
	private void removeYpoll() {
		
		// Category 2 (poll) is reset to category 0
		if (MZUtil.getInstance().getPackageCategory(getApplicationContext()) == 2) {
			// Category 2 is never kept across a start of this screen; it is turned back into
			// category 0.
			MZUtil.getInstance().setPackageCategory(getApplicationContext(), 0);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity can be reused with a new intent, so the stored link is read again and
		// opened if one is set.
		link_url = MZUtil.getInstance().getWebLinkUrl(getApplicationContext());
		if(link_url != null && link_url.length() > 0) {
			startWebActivityFromLockscreen();
		}
	}
	
	@Override
	protected synchronized void onDestroy() {
		/**
		 * 활동의 보기 계층 구조를 재활용한다.
		 */
		if(adView != null) {
			adView.destroy();
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		// The banner stops, and the view hierarchy is recycled and a collection requested before
		// super.onDestroy. The service callback is removed afterwards.
		System.gc();
		
		super.onDestroy();
		
		// The callback is removed before unbinding so the service does not hold a reference to
		// this finished activity.
		if(mService != null) {
			mService.unregisterCallback();
		}
		// The binding made through the application context would outlive this activity.
		if(mBound) {
			getApplicationContext().unbindService(mConnection);
			mBound = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MyScreenLog.i(LOGTAG, "onResume() :::");
		
		boolean checkUnlock = MZUtil.getInstance().getCheckUnlock(getApplicationContext());
		// A pending unlock flag closes this screen; the rest of onResume still runs in this call.
		if(checkUnlock) {
			finish();
		}
		
		// Another screen can ask for a refresh through this flag; it is cleared before reloading
		// so the reload happens once.
		boolean needUpdate = MZUtil.getInstance().getNeedUpdateMyApp(getApplicationContext());
		if(needUpdate) {
			MZUtil.getInstance().setNeedUpdateMyApp(getApplicationContext(), false);
			
			try {
				initLongDurtimeAppList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		initBackgroundImage();
		
		// adLayout is null until page 0 has been inflated, so ad handling is skipped before then;
		// adView being non-null prevents a second banner.
		if(adLayout != null){
			String lang = MZUtil.getInstance().getReloadLanguageCode(getApplicationContext());
			MyScreenLog.h("adLayout lang : " + lang);
			if(lang.equalsIgnoreCase("ko")) {
				adLayout.setVisibility(View.GONE);
			}else{
				if(adView == null){
					initAdmob();
				}
				adLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void StartConnectionService() {
		
		MyScreenLog.i(LOGTAG, "StartConnectionService() :::");
		
		// startService keeps the service running beyond this activity, and binding gives the
		// activity a direct handle through mConnection.
		service_intent = new Intent(this, MyScreenService.class);
		ComponentName name = startService(service_intent);
		
		// startService returns null when the service cannot be found, and in that case no binding
		// is attempted.
		if(name != null) {
			mBound = getApplicationContext().bindService(service_intent, mConnection, BIND_AUTO_CREATE);
		}
	}
	
	private void initGcmData() throws Exception {
		// Without a stored token the device and manifest are checked and a registration is
		// requested; with a stored token it is only sent to the server.
		String gcmRegId = MZUtil.getInstance().getGcmToken(getApplicationContext());
		if(gcmRegId.length() == 0) {
			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());
			gcmRegId = GCMRegistrar.getRegistrationId(getApplicationContext());
			
			String gcm_project_id = "";
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				 if (appInfo != null) {
					 gcm_project_id = appInfo.metaData.getString("GCM_PROJECT_ID");
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// Registration is requested only when GCM has no id yet, using the project id from the
			// manifest meta-data, which stays empty if it cannot be read.
			if ("".equals(gcmRegId)) {
				GCMRegistrar.register(getApplicationContext(), gcm_project_id);
				gcmRegId = GCMRegistrar.getRegistrationId(getApplicationContext());
			}
		} else {
			try {
				NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
				networkUtils.requestRegisterToken(gcmRegId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initBackgroundImage() {
		try {
			// Only a home_wallpaper value of 1 uses a category-specific image; any other value,
			// unknown category or null bitmap falls back to the system wallpaper.
			int home_wallpaper = MZUtil.getInstance().getHomeWallpaper(getApplicationContext());
			
			if(home_wallpaper == 1) {
				// Passed to the bitmap loaders, which receive the largest texture size MZUtil
				// reports.
				int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
				
				int app_package = MZUtil.getInstance().getPackageCategory(getApplicationContext());
				if (app_package == 2) {
					// Poll
					MyScreenPreference myScreenPreference = new MyScreenPreference(MainActivity.this);
					// The preference holds a drawable resource id that is passed directly to
					// getDrawable.
					int bg = myScreenPreference.getInt("lockscreen_bg_ypoll");
					
					imgBack.setImageDrawable(getResources().getDrawable(bg));
					
				} else if (app_package == 3) {
					// Movie
					Bitmap bm = MZUtil.getInstance().getBitmapMovieBackgroundImage(getApplicationContext(), maxTextureSize);
					MyScreenLog.i(LOGTAG, " ### initBackgroundImage() : " + maxTextureSize);

					if (bm != null) {
						
						imgBack.setImageBitmap(bm);
						
					}else {
						setDefaultWallpaper();
					}
					
				} else if (app_package == 0
						|| app_package == 1
						|| app_package == 4
						) {
					// Dispatch categories
					Bitmap bm = MZUtil.getInstance().getBitmapDispatchBackgroundImage(getApplicationContext(), app_package, maxTextureSize);
					// Categories 0, 1 and 4 share the dispatch image loader, which receives the
					// category as a parameter.
					if(bm != null) {
						imgBack.setImageBitmap(bm);
					}else {
						setDefaultWallpaper();
					}
				} else {
					setDefaultWallpaper();
				}
				
			}else {
				setDefaultWallpaper();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setDefaultWallpaper() {
		
		try {
			
			// The current system wallpaper is shown behind this screen; any failure leaves the
			// image view unchanged.
			WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
			Drawable draw = wm.getDrawable();
			imgBack.setImageDrawable(draw);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private int getScreenWidth() {
		return MZUtil.getInstance().getScreenWidth(getApplicationContext(), MainActivity.this);
	}
	
	private void homeClicked() throws Exception {
		// url stays empty on the paths that start an asynchronous fetch, so the final
		// startWebActivity call does nothing and the listener opens the page later.
		String url = "";
		
		int app_package = MZUtil.getInstance().getPackageCategory(getApplicationContext());
		// Stored before any request so dispatchHomeListener can repeat the query for this category
		// once data arrives.
		mApp_package = app_package;
		if (app_package == 2) {
			
			YpollData yData;
			int group_id = 1;
			if(mDB != null) {
				group_id = YpollUtils.getInstance().getRandomGroupId(mDB);
			}
			// Group 1 is used when there is no database; a missing poll entry triggers a server
			// fetch whose success handler opens a random entry itself.
			yData = YpollUtils.getInstance().getRandomYpollData(mDB, group_id);
			if(yData != null) {
				url = yData.link_url;
			}else {
				MyScreenPreference myScreenPreference = new MyScreenPreference(MainActivity.this);
				YpollUtils.getInstance().requestDataToServer(getApplicationContext(), mDB, new OnRequestListener() {
					
					@Override
					public void onSuccess() {
						YpollData yData;
						int group_id = 1;
						if(mDB != null) {
							group_id = YpollUtils.getInstance().getRandomGroupId(mDB);
						}
						yData = YpollUtils.getInstance().getRandomYpollData(mDB, group_id);
						if(yData != null) {
							String url = yData.link_url;
							startWebActivity(url);
						}
					}
					
					@Override
					public void onFailed(int code, String msg) {
						String message = getResources().getString(R.string.message_network_error_1) + "\n" + getResources().getString(R.string.message_network_error_2);
						MZUtil.getInstance().showDialogMessage(MainActivity.this, getResources().getString(R.string.message_network_error_title), message, getResources().getString(R.string.title_cancel), getResources().getString(R.string.title_retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									homeClicked();
								} catch(Exception e) { e.printStackTrace(); }
							}
						});
					}
				}, getScreenWidth(), myScreenPreference);
			}
			
		}else if(app_package == 3) {
			// 영화
			startWebActivity("http://m.cine21.com/movie/current/playing ");
			
		}else if(app_package == 0 ||
				 app_package == 1 ||
				 app_package == 4) {

			int group_id = 1;
			if(mDB != null) {
				group_id = DispatchUtils.getInstance().getRandomDispatchGroupId(mDB, app_package);
			}
			
			// Groups for which isAc is true take their URL from AC data; other groups use dispatch
			// data and fetch from the server when none is cached.
			if(MZUtil.getInstance().isAc(group_id)) {
				AcData acData = DispatchUtils.getInstance().getRandomAcData(mDB, app_package, group_id);
				if(acData != null) {
					url = acData.ac_url;					
				}
			}else {

				DispatchData data = null;
				if(mDB != null) {
					data = DispatchUtils.getInstance().getRandomDispatchData(mDB, app_package, group_id);
				}
				if(data != null) {
					url = data.link_url;
				}else {
					MyScreenPreference myScreenPreference = new MyScreenPreference(MainActivity.this);
					// Category 1 fetches the male data set and categories 0 and 4 the female one;
					// both report through dispatchHomeListener.
					if (app_package == 1) {

						DispatchUtils.getInstance().requestMaleDataToServer(getApplicationContext(), mDB, dispatchHomeListener, getScreenWidth(), myScreenPreference);

					}else {

						DispatchUtils.getInstance().requestFemaleDataToServer(getApplicationContext(), mDB, dispatchHomeListener, getScreenWidth(), myScreenPreference);

					}
				}
				
			}
		}else {
			// Any other category reuses the stored web link.
			url = link_url;
		}
		
		startWebActivity(url);
	}
	
	private void startWebActivity(String url) {
		try {
			// Null or empty URLs are ignored, so callers can pass an unfound URL without checking
			// it.
			if(url != null && url.length() > 0) {
				// The URL is handed to WebActivity by storing it through MZUtil rather than as an
				// intent extra.
				MZUtil.getInstance().setWebLinkUrl(getApplicationContext(), url);
				Intent intent = new Intent(this, WebActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing WebActivity instance on top of the
				// stack instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startWebActivityFromLockscreen() {
		
		// Uses the link_url field that the caller has just read from MZUtil, and stores it again
		// before opening WebActivity.
		if(link_url != null && link_url.length() > 0) {
			MZUtil.getInstance().setWebLinkUrl(getApplicationContext(), link_url);
			
			Intent intent = new Intent(this, WebActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
			overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
		} 
		
	}
	
	private void startSettingActivity() {
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
		overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
	}
	
	// class OnClickListener	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shared by all four tab-bar views; the view id picks the action, and only the two
			// text tabs change the pager page.
			int id = v.getId();
			switch (id) {
				case R.id.layoutTabMyApp: {
					pagerMain.setCurrentItem(MENU_MYAPP);
				} break;
				case R.id.layoutTabRecommend: {
					pagerMain.setCurrentItem(MENU_RECOMMEND);
				} break;
				case R.id.imgTabHome: {
					try {
						homeClicked();
					} catch (Exception e) { e.printStackTrace(); }
				} break;
				case R.id.imgTabSetting: {
					startSettingActivity();
				} break;
			}
		};
	};
	
	// initPagerMain
	private void initPagerMain() {
		MyScreenLog.i(LOGTAG, "initPagerMain() :::");
		
		pagerMain = (ViewPager)findViewById(R.id.pagerMain);
		// With only two pages, a limit of 2 keeps both pages built, so the views and adapters
		// stored in fields by MainAdapter stay valid while switching tabs.
		pagerMain.setOffscreenPageLimit(2);
		pagerMain.setAdapter(new MainAdapter(this));
		pagerMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				menuSelected(position);
				
				// Each page change logs a visibility event and sends screen and event analytics;
				// the today-app log is sent only when the used-app list has entries.
				if(position == MENU_MYAPP) {
					try {
						if(listOfMyApps != null && listOfMyApps.size() > 0) {
							NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
							networkUtils.requestLogTodayAppVisible(todayPackageName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String tracking_id = "";
					try {
						ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
						 if (appInfo != null) {
							 tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyScreenLog.d(LOGTAG, "GOOGLE_PROJECT_ID : " + tracking_id);
					MZUtil.getInstance().screenAnalyticsTracking("Myapp", getApplication(), tracking_id);
					MZUtil.getInstance().eventAnalyticsTracking("Page", "Myapp", "Myapp", getApplication(), tracking_id);
				} else if(position == MENU_RECOMMEND) {
					try {
						NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
						networkUtils.requestLogRecommendAppVisible(listOfRecommend);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String tracking_id = "";
					try {
						ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
						 if (appInfo != null) {
							 tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
					MZUtil.getInstance().screenAnalyticsTracking("Ranking_List", getApplication(), tracking_id);
					MZUtil.getInstance().eventAnalyticsTracking("Page", "Recommend", "Recommend", getApplication(), tracking_id);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	// initAppList
	private void initAppList() throws Exception {
		
		MyScreenLog.i(LOGTAG, "initAppList() :::");
		String timestamp = "";
		
		try {
			// The last stored timestamp is sent so the server can answer with the list for that
			// point; the new timestamp is saved only after every item is inserted.
			timestamp = MZUtil.getInstance().getAppListTimestamp(getApplicationContext());
			NetworkUtils networkUtils = new NetworkUtils();
			networkUtils.requestAppList(new OnNetworkListener() {
				@Override
				public void onSuccess(int code, String msg, JSONObject data) {
					try {
						JsonUtils jsonUtils = new JsonUtils();
						String timestamp = data.getString("timestamp");
						
						JSONArray array = data.getJSONArray("items");
						for(int i=0; i<array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String packagename = jsonUtils.getStringFromJsonObject(jsonObject, "packagename");
							// Items without a package name are skipped rather than stopping the
							// sync.
							if(packagename == null) {
								continue;
							}
							AppUtils.getInstance().insertDBCheckApp(mDB, packagename);
						}
						// If parsing fails earlier, this line is skipped and the old timestamp
						// stays, so the next sync asks again from the same point.
						MZUtil.getInstance().setAppListTimestamp(getApplicationContext(), timestamp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailed(int code, String msg) {
				}
			}, timestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// initTodayApp
	private void initTodayApp() {
		MyScreenLog.i(LOGTAG, "initTodayApp() :::");
		// The server is asked only when checkTodayApp reports that an update is needed; otherwise
		// the cached pick is shown right away.
		boolean needUpdate = MZUtil.getInstance().checkTodayApp(MainActivity.this);
		if(needUpdate) {
			try {
				NetworkUtils networkUtil = new NetworkUtils();
				networkUtil.requestTodayApp(onTodayNetworkListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			displayTodayApp();
		}
	}
	
	// displayTodayApp
	private void displayTodayApp() {
		MyScreenLog.i(LOGTAG, "displayTodayApp() :::");
		MZAppData appData = null;
		// Online, any cached today app may be picked; offline, one whose icon download completed
		// is preferred, falling back to any cached entry.
		if(MZUtil.getInstance().checkNetwork(getApplicationContext())) {
			if(mDB != null) {
				appData = AppUtils.getInstance().getRandomTodayAppData(mDB);
			}
		} else {
			if(mDB != null) {
				appData = AppUtils.getInstance().getRandomTodayAppDataIconDownloadCompleted(mDB);
			}
			if(appData == null && mDB != null) {
				appData = AppUtils.getInstance().getRandomTodayAppData(mDB);
			}
		}
		
		if(appData != null) {
			todayPackageName = appData.packagename;
			// The pick is only applied and logged when page 0 already has its adapter; otherwise
			// only todayPackageName is updated.
			if(myAppAdapter != null) {
				myAppAdapter.setTodayApp(appData);
				myAppAdapter.notifyDataSetChanged();
				
				try {
					if(listOfMyApps != null && listOfMyApps.size() > 0) {
						NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
						networkUtils.requestLogTodayAppVisible(todayPackageName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// initRecommendApp
	private void initRecommendApp() {
		MyScreenLog.i(LOGTAG, "initRecommendApp() :::");
		// Resets the error view first so that pressing retry shows the list again while the new
		// data loads.
		listRecommend.setVisibility(View.VISIBLE);
		layoutNetworkError.setVisibility(View.GONE);
		boolean needUpdate = MZUtil.getInstance().checkRecommendApp(MainActivity.this);
		if(needUpdate) {
			try {
				NetworkUtils networkUtil = new NetworkUtils();
				networkUtil.requestRecommend(onRecommendNetworkListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if(listOfRecommend != null) {
				listOfRecommend.clear();
			}
			if(mDB != null) {
				// Cached path: the list is replaced by a new one read from the database, and the
				// adapter receives the new reference.
				listOfRecommend = AppUtils.getInstance().getRecommendAppListFromDB(mDB);
			}	
			
			if(recommendAdapter != null) {
				recommendAdapter.setList(listOfRecommend);
				recommendAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// OnNetworkListener
	OnNetworkListener onTodayNetworkListener = new OnNetworkListener() {
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			try {
				JsonUtils jsonUtils = new JsonUtils();
				
				if(mDB != null) {
					// Old today entries are deleted before the new ones are inserted, so the table
					// only holds the latest server set.
					AppUtils.getInstance().deleteDBAllTodayData(mDB);
				}
				
				JSONArray array = data.getJSONArray("apps");
				for(int i=0; i<array.length(); i++) {
					MZAppData app = jsonUtils.getMZAppDataFromJSONObject(array.getJSONObject(i));
					if(mDB != null) {
						AppUtils.getInstance().insertDBTodayApp(mDB, app);
					}
				}
				// The update time is recorded only after a full successful parse; a failure falls
				// back to showing whatever the database still holds.
				MZUtil.getInstance().setTodayAppLastUpdateTime(getApplicationContext());
				displayTodayApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailed(int code, String msg) {	
			displayTodayApp();
		}
	};
	
	OnNetworkListener onRecommendNetworkListener = new OnNetworkListener() {
		@Override
		public void onSuccess(int code, String msg, JSONObject data) {
			try {
				JsonUtils jsonUtils = new JsonUtils();
				
				// The list and the database table are both emptied before parsing, so a response
				// with no groups leaves both empty.
				if(listOfRecommend != null) {
					listOfRecommend.clear();
				}
				
				if(mDB != null) {
					AppUtils.getInstance().deleteDBAllRecommendAppData(mDB);
				}
				
				JSONArray array = data.getJSONArray("group");
				for(int i=0; i<array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// Null array entries are skipped; each remaining group is parsed and added if
					// parsing returns a result.
					if(obj == null) {
						continue;
					}
					
					RecommendData recommends = jsonUtils.getRecommendDataFromJSONObject(array.getJSONObject(i));
					if(recommends != null) {
						listOfRecommend.add(recommends);
					}
				}
				
				if(recommendAdapter != null) {
					recommendAdapter.setList(listOfRecommend);
					recommendAdapter.notifyDataSetChanged();
				}
				
				// Every app of every group is stored along with its group id, type and name, which
				// is what getRecommendAppListFromDB reads back when offline.
				for(int i=0; i<listOfRecommend.size(); i++) {
					RecommendData recommends = listOfRecommend.get(i);
					for(int j=0; j<recommends.listOfDatas.size(); j++) {
						MZAppData appData = recommends.listOfDatas.get(j);
						if(mDB != null) {
							AppUtils.getInstance().insertDBRecommendApp(mDB, appData, recommends.id, recommends.type, recommends.name);
						}
					}
				}
				
				MZUtil.getInstance().setRecommendAppLastUpdateTime(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailed(int code, String msg) {
			MyScreenLog.d(LOGTAG, "onRecommendNetworkListener-onFailed : " + code + "  msg : " + msg);
			
			if(listOfRecommend != null) {
				listOfRecommend.clear();
			}
			
			if(mDB != null) {
				// Failure falls back to the database cache; only when the cache is empty is the
				// list replaced by the network-error layout with its retry button.
				listOfRecommend = AppUtils.getInstance().getRecommendAppListFromDB(mDB);
			}
			
			if(listOfRecommend != null && listOfRecommend.size() > 0) {
				if(recommendAdapter != null) {
					recommendAdapter.setList(listOfRecommend);
					recommendAdapter.notifyDataSetChanged();
				}
			}else {
				listRecommend.setVisibility(View.GONE);
				layoutNetworkError.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// initLongDurtimeAppList
	private void initLongDurtimeAppList() throws Exception {
		
		// Reloads the ranked list from the database, records the sync date when auto sync is on,
		// then pushes the list to the adapter if page 0 exists.
		getLongDurTimeAppListFromDB();
		
		boolean onAutoSync = MZUtil.getInstance().getAutoAppSyncOnOff(getApplicationContext());
		if(onAutoSync) {
			MZUtil.getInstance().setLastAppSyncDate(getApplicationContext());
		}
		
		if(myAppAdapter != null) {
			myAppAdapter.setList(listOfMyApps);
			myAppAdapter.notifyDataSetChanged();
		}
				
	}

	// getLongDurTimeAppListFromDB
	private void getLongDurTimeAppListFromDB() {
		// The list is refilled in place so myAppAdapter's reference stays valid.
		if (listOfMyApps != null && listOfMyApps.size() > 0) {
			listOfMyApps.clear();
		}
		DataBaseService database = new DataBaseService(getApplicationContext());
		SQLiteDatabase dbService = database.getWritableDatabase();
		// For each package, the subquery takes its largest app_durationtime in table_appstatic;
		// only packages not marked deleted whose maximum exceeds 100 are kept, longest first. For
		// example, maxima of 50 and 300 keep only the second app.
		String query = "select a.app_pkg,a.app_name,a.app_icon,b.adtime, a.app_installtime from table_app a, (select app_pkg,max(app_durationtime) AS adtime from table_appstatic group by app_pkg) b where a.app_pkg=b.app_pkg and a.app_delflag='0' and b.adtime > 100 order by b.adtime desc";
		Cursor c = dbService.rawQuery(query, null);
		if (c != null) {
			// The cursor is read from the first row until it passes the last; with no rows,
			// isAfterLast is true at once and nothing is added.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String app_pkg = c.getString(0);
				String app_name = c.getString(1);
				byte[] image = c.getBlob(2);
				long app_durtime = c.getLong(3);
				MyScreenLog.d(LOGTAG, app_name + " :: " + app_durtime);

				AppData data = new AppData();
				data.setApp_pkg(app_pkg);
				data.setApp_name(app_name);
				// The short name is filled with the package name; the install time column is
				// selected but not read here.
				data.setApp_sname(app_pkg);
				data.setApp_durtime(app_durtime);
				data.setImage(image);
				listOfMyApps.add(data);

				c.moveToNext();
			}

			// The cursor, database handle and helper are closed here because this method opens its
			// own DataBaseService instead of using mDB.
			c.close();
		}
		if (dbService != null) {
			dbService.close();
		}
		if (database != null) {
			database.close();
		}
	}
	
	// initInstalledAppList
	private void initInstalledAppList() throws Exception {
		
		ArrayList<AppInstalledData> listOfInstalled = new ArrayList<AppInstalledData>();
		
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> installedList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		String myPackageName = getApplicationContext().getPackageName();
		for(ApplicationInfo app : installedList) {
			AppInstalledData data = new AppInstalledData();
			data.appInfo = app;
			
			try {
				PackageInfo packageInfo = pm.getPackageInfo(app.packageName, 0);
				data.firstInstallTime = packageInfo.firstInstallTime;
			} catch(Exception e) {}
			
			if(myPackageName.equalsIgnoreCase(app.packageName) ||
				(app.flags & ApplicationInfo.FLAG_SYSTEM) == 1 ||
				(app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1 ||
				(app.flags & ApplicationInfo.FLAG_IS_DATA_ONLY) == 1) {
				continue;
			}
			
			Intent launchIntent = pm.getLaunchIntentForPackage(app.packageName);
			if(launchIntent != null) {
				listOfInstalled.add(data);
			}
		}
		
		for(int i=0; i<listOfInstalled.size(); i++) {
			long millis = System.currentTimeMillis();
			AppInstalledData data = listOfInstalled.get(i);
			mService.insertDBMyApp(data.appInfo, data.firstInstallTime);
			mService.insertStaticDB(data.appInfo.packageName, millis - 100, millis);
		}
		
		getLongDurTimeAppListFromDB();
		if(myAppAdapter != null) {
			myAppAdapter.setList(listOfMyApps);
			myAppAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Compare installtime desc.
	 */
	final Comparator<AppInstalledData> compare = new Comparator<AppInstalledData>() {
		@Override
		public int compare(AppInstalledData lhs, AppInstalledData rhs) {
			Collator compare = Collator.getInstance();
			return compare.compare(Long.toString(rhs.firstInstallTime),
				Long.toString(lhs.firstInstallTime));
		}
	};
	
	private void menuSelected(int index) {
		switch(index) {
        case MENU_MYAPP:
        	// The selected tab gets the red text and a visible underline, the other the gray text
        	// and an invisible underline; both icon buttons are deselected in either case.
        	tvTabMyApp.setTextColor(getResources().getColor(R.color.mezzo_red));
        	tvTabRecommend.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
        	viewTabMyApp.setVisibility(View.VISIBLE);
        	viewTabRecommend.setVisibility(View.INVISIBLE);
        	imgTabHome.setSelected(false);
        	imgTabSetting.setSelected(false);
            break;
        case MENU_RECOMMEND:
        	tvTabMyApp.setTextColor(getResources().getColor(R.color.mezzo_light_gray));
        	tvTabRecommend.setTextColor(getResources().getColor(R.color.mezzo_red));
        	viewTabMyApp.setVisibility(View.INVISIBLE);
        	viewTabRecommend.setVisibility(View.VISIBLE);
        	imgTabHome.setSelected(false);
        	imgTabSetting.setSelected(false);
            break;
		}
	}
	
	private void initAdmob() {
		// The ad unit id comes from MZUtil; the banner is added to adLayout before loading, and
		// setting adView here stops onResume from creating another.
		String uniqId = MZUtil.getInstance().getAdmobUniqId(getApplicationContext());

        //  Create an ad.
		adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(uniqId);
        //  Add the AdView to the view hierarchy. The view will have no size
        //  until the ad is loaded.
        adLayout.addView(adView);
        
        //  Create an ad request. Check logcat output for the hashed device ID to
        //  get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();

        //  Start loading the ad in the background.
        adView.loadAd(adRequest);
	}
    
	
}
