/*
 * Lays a list of AppData into grid rows for a list view, with appCnt icons per row. An optional
 * first row shows the recommended "today" app beside appCnt - 2 ordinary apps. getCount and the
 * index arithmetic in getView must agree on how many items each row takes, so a change to one
 * needs the same change in the other. Ordinary icons are decoded from stored byte arrays; tapping
 * one logs an analytics event and launches that package. The recommendation image is fetched by
 * URL through Universal Image Loader; a completed load records icon status in the database, and
 * tapping the recommendation opens its link through MZUtil.
 */
package com.brilavik.myscreen.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.myscreen.R;
import com.brilavik.myscreen.data.AppData;
import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.db.AppUtils;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MyAppAdapter extends BaseAdapter {

	private Context mContext = null;
	private Application mApplication = null;
	private SQLiteDatabase mDB = null;
	private LayoutInflater mInflater = null;
	private ArrayList<AppData> listOfItems = null;

	/**
	 * Icons per regular row. Regular rows have five slots and the recommendation row has three or
	 * two, so the holders fit an appCnt of 4 or 5.
	 */
	private int appCnt = 5;

	/**
	 * Null means there is no recommendation row. It changes both the row count and the item offset
	 * of every later row.
	 */
	private MZAppData todayApp = null;

	private DisplayImageOptions options = null;
	private ImageLoadingListener imageLoadingListener = null;

	private Typeface mTypeface = null;
	private Typeface mTypefaceBold = null;

	public MyAppAdapter(Context context, Application application, SQLiteDatabase db, ArrayList<AppData> _items, int appCnt, Typeface typeface, Typeface typefaceBold) {
		this.mContext = context;
		this.mDB = db;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listOfItems = _items;
		this.mApplication = application;
		this.mTypeface = typeface;
		this.mTypefaceBold = typefaceBold;
		// Caching in memory and on disc keeps row 0 from refetching the recommendation image each
		// time it is rebound.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

		this.appCnt = appCnt;

		this.imageLoadingListener = new DisplayListener();

	}

	/**
	 * Counts rows, not apps: one row for the first appCnt - 2 apps (appCnt without a today app),
	 * then one per appCnt. Example: appCnt 5, a today app and 10 apps gives
	 * ((10 - 3 - 1) / 5 + 1) + 1 = 3 rows.
	 */
	@Override
	public int getCount() {
		int i = 0;
		int first = todayApp != null ? appCnt - 2 : appCnt;
		// An empty list gives zero rows, even when a today app is set.
		if (listOfItems.size() == 0) {
			i = 0;
		} else {
			if (listOfItems.size() > first) {
				i = ((listOfItems.size() - first - 1) / appCnt) + 1;
				i = i + 1;
			} else {
				i = 1;
			}

		}
		return i;
	}

	/**
	 * setTodayApp and setList only swap references. Rows are recounted only when the list view
	 * next asks the adapter, so notify it of the change.
	 */
	public void setTodayApp(MZAppData app) {
		this.todayApp = app;
	}

	public void setList(ArrayList<AppData> _items) {
		this.listOfItems = _items;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the raw app list, while getView's position is a row number, so the two are not
		// the same scale.
		return this.listOfItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (todayApp != null) {
			MyScreenLog.h("todayApp is exist");
		} else {
			MyScreenLog.h("todayApp is not exist");
		}
		if (position == 0 && todayApp != null) {
			View vi = convertView;
			RecommendHolder holder = null;
			// The view id records which layout a recycled view was inflated from. Both
			// recommendation variants are stamped with the cell_myapp_recommend_5 id, so either
			// one passes this check.
			if (convertView == null || convertView.getId() != R.layout.cell_myapp_recommend_5) {
				if (appCnt > 4) {
					vi = mInflater.inflate(R.layout.cell_myapp_recommend_5, parent, false);
				} else {
					vi = mInflater.inflate(R.layout.cell_myapp_recommend_4, parent, false);
				}
				vi.setId(R.layout.cell_myapp_recommend_5);

				holder = new RecommendHolder();
				holder.layoutAppRecommend = (LinearLayout) vi.findViewById(R.id.layoutAppRecommend);

				if (appCnt > 4) {
					holder.layoutApp = new LinearLayout[3];
					holder.layoutApp[0] = (LinearLayout) vi.findViewById(R.id.layoutApp_1);
					holder.layoutApp[1] = (LinearLayout) vi.findViewById(R.id.layoutApp_2);
					holder.layoutApp[2] = (LinearLayout) vi.findViewById(R.id.layoutApp_3);
					holder.imgIcon = new ImageView[3];
					holder.imgIcon[0] = (ImageView) vi.findViewById(R.id.imgIcon_1);
					holder.imgIcon[1] = (ImageView) vi.findViewById(R.id.imgIcon_2);
					holder.imgIcon[2] = (ImageView) vi.findViewById(R.id.imgIcon_3);
					holder.tvAppName = new TextView[3];
					holder.tvAppName[0] = (TextView) vi.findViewById(R.id.tvAppName_1);
					holder.tvAppName[1] = (TextView) vi.findViewById(R.id.tvAppName_2);
					holder.tvAppName[2] = (TextView) vi.findViewById(R.id.tvAppName_3);
				} else {
					holder.layoutApp = new LinearLayout[2];
					holder.layoutApp[0] = (LinearLayout) vi.findViewById(R.id.layoutApp_1);
					holder.layoutApp[1] = (LinearLayout) vi.findViewById(R.id.layoutApp_2);

					holder.imgIcon = new ImageView[2];
					holder.imgIcon[0] = (ImageView) vi.findViewById(R.id.imgIcon_1);
					holder.imgIcon[1] = (ImageView) vi.findViewById(R.id.imgIcon_2);

					holder.tvAppName = new TextView[2];
					holder.tvAppName[0] = (TextView) vi.findViewById(R.id.tvAppName_1);
					holder.tvAppName[1] = (TextView) vi.findViewById(R.id.tvAppName_2);
				}
				holder.imgIconRecommend = (ImageView) vi.findViewById(R.id.imgIconRecommend);

				holder.tvAppNameRecommend = (TextView) vi.findViewById(R.id.tvAppNameRecommend);

				if (mTypeface != null && mTypefaceBold != null) {
					for (int i = 0; i < holder.tvAppName.length; i++) {
						holder.tvAppName[i].setTypeface(mTypeface);
					}
					holder.tvAppNameRecommend.setTypeface(mTypefaceBold);
				}

				vi.setTag(holder);
			} else {
				holder = (RecommendHolder) vi.getTag();
			}
			// Row 0 shows items 0 to appCnt - 3, which is why later rows start at offset appCnt -
			// 2.
			for (int i = 0; i < appCnt - 2; i++) {
				int index = i;
				if (index < listOfItems.size()) {
					AppData data = (AppData) listOfItems.get(index);
					MyScreenLog.h("myAppAdapter index1 : " + index);
					if (data != null) {
						try {
							if (data.getImage() != null) {
								BitmapFactory.Options opt = new BitmapFactory.Options();
								opt.inSampleSize = 1;
								opt.inPurgeable = true;
								// Images over 40000 bytes are decoded at half width and height
								// (inSampleSize 2), which cuts pixel memory to a quarter.
								if (data.getImage().length > 40000) {
									opt.inSampleSize = 2;
								}
								Bitmap bm = BitmapFactory.decodeByteArray(data.getImage(), 0, data.getImage().length, opt);
								holder.imgIcon[i].setImageBitmap(bm);
							} else {
								holder.imgIcon[i].setImageDrawable(null);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						holder.tvAppName[i].setText(data.getApp_name());

						// The click handler reads the item back from the tag, so it acts on
						// whatever app this slot currently shows.
						holder.imgIcon[i].setTag(data);
						holder.imgIcon[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								String tracking_id = "";
								try {
									// The tracking id is read from manifest meta-data on each
									// click. If the lookup fails it stays "", and the event is
									// still sent.
									ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
									if (appInfo != null) {
										tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								MZUtil.getInstance().eventAnalyticsTracking("Click", "Myapp", "C_Myapp_App", mApplication, tracking_id);

								AppData data = (AppData) v.getTag();
								Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(data.getApp_pkg());
								// null when the app is gone or has no launcher activity
								if (intent != null) {
									mContext.startActivity(intent);
								}


							}
						});
					}
				}

			}

			if (todayApp != null) {
				try {
					// The load is asynchronous. When it completes, DisplayListener writes the icon
					// status to the database.
					ImageLoader.getInstance().displayImage(todayApp.img_url, holder.imgIconRecommend, options, imageLoadingListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.tvAppNameRecommend.setText(todayApp.name);

				holder.layoutAppRecommend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String tracking_id = "";
						try {
							ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
							if (appInfo != null) {
								tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						MZUtil.getInstance().eventAnalyticsTracking("Click", "Myapp", "C_Myapp_Recommend", mApplication, tracking_id);

						// Opening the link is left to MZUtil, which receives the link type, URL,
						// package and id of the current todayApp.
						MZUtil.getInstance().startLinkFromBannerLinkType(mContext, todayApp.link_type, todayApp.link_url, todayApp.packagename, todayApp.id, tracking_id, mApplication);

					}
				});

			}

			return vi;
		} else {
			View vi = convertView;
			ViewHolder holder = null;
			// A view is reused only if it carries the regular-cell id. A recommendation cell
			// handed back for a later row is inflated afresh.
			if (convertView != null && convertView.getId() == R.layout.cell_myapp) {
				holder = (ViewHolder) vi.getTag();
			} else {
				vi = mInflater.inflate(R.layout.cell_myapp, parent, false);
				vi.setId(R.layout.cell_myapp);
				holder = new ViewHolder();
				holder.layoutApp = new LinearLayout[5];
				holder.layoutApp[0] = (LinearLayout) vi.findViewById(R.id.layoutApp_1);
				holder.layoutApp[1] = (LinearLayout) vi.findViewById(R.id.layoutApp_2);
				holder.layoutApp[2] = (LinearLayout) vi.findViewById(R.id.layoutApp_3);
				holder.layoutApp[3] = (LinearLayout) vi.findViewById(R.id.layoutApp_4);
				holder.layoutApp[4] = (LinearLayout) vi.findViewById(R.id.layoutApp_5);

				holder.imgIcon = new ImageView[5];
				holder.imgIcon[0] = (ImageView) vi.findViewById(R.id.imgIcon_1);
				holder.imgIcon[1] = (ImageView) vi.findViewById(R.id.imgIcon_2);
				holder.imgIcon[2] = (ImageView) vi.findViewById(R.id.imgIcon_3);
				holder.imgIcon[3] = (ImageView) vi.findViewById(R.id.imgIcon_4);
				holder.imgIcon[4] = (ImageView) vi.findViewById(R.id.imgIcon_5);

				holder.tvAppName = new TextView[5];
				holder.tvAppName[0] = (TextView) vi.findViewById(R.id.tvAppName_1);
				holder.tvAppName[1] = (TextView) vi.findViewById(R.id.tvAppName_2);
				holder.tvAppName[2] = (TextView) vi.findViewById(R.id.tvAppName_3);
				holder.tvAppName[3] = (TextView) vi.findViewById(R.id.tvAppName_4);
				holder.tvAppName[4] = (TextView) vi.findViewById(R.id.tvAppName_5);

				if (mTypeface != null) {
					for (int i = 0; i < holder.tvAppName.length; i++) {
						holder.tvAppName[i].setTypeface(mTypeface);
					}
				}
				// With appCnt below 5 the fifth slot is removed from layout, so four slots share
				// the row width.
				if (appCnt < 5) {
					holder.layoutApp[4].setVisibility(View.GONE);
				}

				vi.setTag(holder);
			}
			// Every slot starts hidden so a recycled row shows no stale apps past the list end.
			// INVISIBLE rather than GONE keeps each column's space, so a partial last row stays
			// aligned. Slots that receive an item are made visible below.
			for (int i = 0; i < holder.tvAppName.length; i++) {
				if (appCnt < 5 && i == 4) {
					holder.layoutApp[i].setVisibility(View.GONE);
				} else {
					holder.layoutApp[i].setVisibility(View.INVISIBLE);
				}
			}

			int todayAppOffset = 0;
			if (todayApp != null) {
				// The recommendation row holds appCnt - 2 items, so every later row starts two
				// items earlier.
				todayAppOffset = 2;
			} else {
				todayAppOffset = 0;
			}

			for (int i = 0; i < appCnt; i++) {
				// For appCnt 5 with a today app, row 1 covers items 3 to 7 and row 2 covers 8 to
				// 12. Without a today app, position 0 lands here too: row 0 covers items 0 to 4
				// and row 1 covers 5 to 9.
				int index = appCnt - todayAppOffset + ((position - 1) * appCnt) + i;

				MyScreenLog.h("myAppAdapter index2 : " + index);
				// Slots whose index passes the list end stay hidden from the reset above.
				if (index < listOfItems.size()) {
					holder.layoutApp[i].setVisibility(View.VISIBLE);
					AppData data = (AppData) listOfItems.get(index);
					if (data != null) {
						try {
							if (data.getImage() != null) {
								BitmapFactory.Options opt = new BitmapFactory.Options();
								opt.inSampleSize = 1;
								opt.inPurgeable = true;
								if (data.getImage().length > 40000) {
									opt.inSampleSize = 2;
								}
								Bitmap bm = BitmapFactory.decodeByteArray(data.getImage(), 0, data.getImage().length, opt);
								holder.imgIcon[i].setImageBitmap(bm);
							} else {
								holder.imgIcon[i].setImageDrawable(null);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						holder.tvAppName[i].setText(data.getApp_name());


						holder.imgIcon[i].setTag(data);

						holder.imgIcon[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								String tracking_id = "";
								try {
									ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
									if (appInfo != null) {
										tracking_id = appInfo.metaData.getString("GOOGLE_PROJECT_ID");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								MZUtil.getInstance().eventAnalyticsTracking("Click", "Myapp", "C_Myapp_App", mApplication, tracking_id);
								AppData data = (AppData) v.getTag();

								Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(data.getApp_pkg());
								// null when the app is gone or has no launcher activity
								if (intent != null) {
									mContext.startActivity(intent);
								}
							}
						});
					}

				}

			}

			return vi;
		}
	}

	/**
	 * Reacts to the recommendation image load. Success updates icon status for the todayApp field
	 * as it is at callback time; failure is only logged.
	 */
	private class DisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			try {
				if (mDB != null) {
					AppUtils.getInstance().updateIconStatus(mDB, todayApp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			MyScreenLog.d("", "onLoadingFailed : " + imageUri);
		}
	}

	/**
	 * Cached views for the recommendation row. The arrays hold three slots when appCnt is above 4,
	 * otherwise two.
	 */
	public class RecommendHolder {

		public ImageView imgIconRecommend;
		public TextView tvAppNameRecommend;
		public LinearLayout layoutAppRecommend;
		public ImageView[] imgIcon;
		public TextView[] tvAppName;
		public LinearLayout[] layoutApp;
	}

	/**
	 * Cached views for a regular row, always five slots whatever appCnt is.
	 */
	public class ViewHolder {

		public ImageView[] imgIcon;
		public TextView[] tvAppName;
		public LinearLayout[] layoutApp;
	}
}
