/*
 * Backs a list of recommendation rows, each either a single banner image or a named group showing
 * up to three apps. getView checks each row's type. It reuses the recycled cell only when that
 * cell's id matches the layout the type needs, and it keeps the child views in a holder stored in
 * the cell's tag. Click listeners read the app or group back from the clicked view's tag. Banner
 * and app clicks read a GOOGLE_PROJECT_ID string from the package's manifest meta-data and pass it
 * to MZUtil. A group's see-all click hands the group's apps to MZSharedVariable before opening
 * RecommendActivity.
 */
package com.brilavik.myscreen.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.myscreen.R;
import com.brilavik.myscreen.RecommendActivity;
import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.data.RecommendData;
import com.brilavik.myscreen.utils.MZSharedVariable;
import com.brilavik.myscreen.utils.MZUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {
	 
	private Context mContext = null;
	private Application mApplication = null;
	private LayoutInflater mInflater = null;

	private ArrayList<RecommendData> listOfItems = null;
	
	/**
	 * Size and top margin for every banner ImageView, computed once in the constructor from the
	 * screen width.
	 */
	private LinearLayout.LayoutParams bannerParam = null;

	/**
	 * Shared by banners and icons: fetched images are cached both in memory and on disc.
	 */
	private DisplayImageOptions options = null;
	
	private Typeface mTypeface = null;
	private Typeface mTypefaceBold = null;
	
	public RecommendAdapter(Context context, Application application, ArrayList<RecommendData> _items, int screenWidth, Typeface typeface, Typeface typefaceBold) {
		mContext	= context;
		mApplication = application;
		mInflater	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		listOfItems = _items;
		
		mTypeface = typeface;
		mTypefaceBold = typefaceBold;
		
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
		
		// Defaults used when screenWidth is zero or negative: a 640x96 banner with a 40 pixel top
		// margin.
		int w = 640;
		int h = 96;
		int marginTop = 40;
		if (screenWidth > 0) {
			// The margin is 1/18 of the width and the banner 16/18 of it, keeping the 640:96
			// ratio; for example a width of 1080 gives margin 60, w 960 and h 144, and 720 gives
			// 40, 640 and 96.
			marginTop = screenWidth / 18;
			w = marginTop * 16;
			h = w * 96 / 640;
		}
		bannerParam = new LinearLayout.LayoutParams(w, h);
		bannerParam.setMargins(0, marginTop, 0, 0);
	}
	/**
	 * Only swaps the list reference and triggers no redraw by itself.
	 */
	public void setList(ArrayList<RecommendData> _items) {
		listOfItems = _items;
	}
	
	@Override
	public int getCount() {
		return listOfItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listOfItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id refers to a slot rather than to a particular
		// RecommendData.
		return position;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		BannerHolder bannerHolder;
		AppHolder appHolder;

		// Guards positions past the end of the list, for example after setList has installed a
		// shorter list; the recycled view, possibly null, is returned as it is.
		if (listOfItems.size() <= position) return v;
		
		RecommendData recData = listOfItems.get(position);
		// type 2: banner cell
		if (recData.type == recData.TYPE_BANNER) {
			// The view id records which layout the cell was inflated from, so a recycled banner
			// cell is never reused for an app group or the reverse; on a mismatch or a null view a
			// fresh cell is inflated.
			if (v == null || v.getId() != R.layout.cell_recommend_banner) {
				v = mInflater.inflate(R.layout.cell_recommend_banner, parent, false);
				v.setId(R.layout.cell_recommend_banner);
				
				bannerHolder = new BannerHolder();
				bannerHolder.imgBanner = (ImageView)v.findViewById(R.id.imgBanner);
				if (bannerParam != null) {
					// The computed size is set once per inflated cell, so recycled banner cells
					// keep it.
					bannerHolder.imgBanner.setLayoutParams(bannerParam);
				}
				v.setTag(bannerHolder);
			} else {
				bannerHolder = (BannerHolder)v.getTag();
			}
			
			try {
				// Only the first app of a banner row is shown; an empty list skips the image and
				// the click listener.
				if (recData.listOfDatas.size() > 0) {
					MZAppData item = recData.listOfDatas.get(0);
					String img_url = item.img_url;
					
					ImageLoader.getInstance().displayImage(img_url, bannerHolder.imgBanner, options);
					
					// The app is kept in the image's tag so the listener reads the current item
					// from the clicked view, which stays correct after the cell is recycled for
					// another row.
					bannerHolder.imgBanner.setTag(item);
					bannerHolder.imgBanner.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MZAppData _data = (MZAppData)v.getTag();
							
							String tracking_id = "";
							
		                	try {
		                	    // Any exception while reading the meta-data is printed, and the
		                	    // tracking id then stays empty.
		                	    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
		                	    if(ai!=null){
		                	        Bundle bundle = ai.metaData;
		                	        tracking_id = bundle.getString("GOOGLE_PROJECT_ID");
		                	    }
		                	} catch (Exception e) {
		                	    e.printStackTrace();
		                	}

							// A banner click forwards the link type, link URL, package name and
							// app id along with the tracking id.
							MZUtil.getInstance().startLinkFromBannerLinkType(mContext, _data.link_type, _data.link_url, _data.packagename, _data.id, tracking_id, mApplication);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		// type 1: app group cell
		} else if (recData.type == recData.TYPE_APP) {
			if (v == null || v.getId() != R.layout.cell_recommend_app) {
				v = mInflater.inflate(R.layout.cell_recommend_app, parent, false);
				v.setId(R.layout.cell_recommend_app);

				appHolder = new AppHolder();
				appHolder.tvGroupName = (TextView)v.findViewById(R.id.tvGroupName);
				appHolder.layoutSeeAll = (LinearLayout)v.findViewById(R.id.layoutSeeAll);
				appHolder.tvSeeAll = (TextView)v.findViewById(R.id.tvSeeAll);
				appHolder.layoutApp = new LinearLayout[3];
				appHolder.layoutApp[0] = (LinearLayout)v.findViewById(R.id.layoutApp_1);
				appHolder.layoutApp[1] = (LinearLayout)v.findViewById(R.id.layoutApp_2);
				appHolder.layoutApp[2] = (LinearLayout)v.findViewById(R.id.layoutApp_3);
				appHolder.imgIcon = new ImageView[3];
				appHolder.imgIcon[0] = (ImageView)v.findViewById(R.id.imgIcon_1);
				appHolder.imgIcon[1] = (ImageView)v.findViewById(R.id.imgIcon_2);
				appHolder.imgIcon[2] = (ImageView)v.findViewById(R.id.imgIcon_3);
				appHolder.tvAppName = new TextView[3];
				appHolder.tvAppName[0] = (TextView)v.findViewById(R.id.tvAppName_1);
				appHolder.tvAppName[1] = (TextView)v.findViewById(R.id.tvAppName_2);
				appHolder.tvAppName[2] = (TextView)v.findViewById(R.id.tvAppName_3);
				
				// Typefaces are set only when both are given, once per inflated cell; the group
				// name gets the bold face and the other texts the regular one.
				if (mTypeface != null && mTypefaceBold != null) {
					appHolder.tvGroupName.setTypeface(mTypefaceBold);
					appHolder.tvSeeAll.setTypeface(mTypeface);
					for (int i = 0; i < appHolder.tvAppName.length; i++)
						appHolder.tvAppName[i].setTypeface(mTypeface);
				}
				
				v.setTag(appHolder);
			} else {
				appHolder = (AppHolder)v.getTag();
			}
			
			try {
				appHolder.tvGroupName.setText(recData.name);
				
				// The group itself rides in the tag so the shared listener below opens whichever
				// group the cell currently shows.
				appHolder.layoutSeeAll.setTag(recData);
				appHolder.layoutSeeAll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							RecommendData _recData = (RecommendData)v.getTag();
							
							// The group's apps travel through the MZSharedVariable singleton
							// rather than the Intent; only the title and group id go as extras.
							MZSharedVariable.getInstance().setListOfRecApps(_recData.listOfDatas);
							
							Intent intent = new Intent(mContext, RecommendActivity.class);
							// CLEAR_TOP with SINGLE_TOP brings back an existing RecommendActivity
							// on the task's stack instead of stacking another copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("title", _recData.name);
							intent.putExtra("group_id", _recData.id);
							mContext.startActivity(intent);
							// If mContext is not an Activity the cast throws after startActivity
							// has already run, and the catch below prints it.
							Activity act = (Activity)mContext;
							act.overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				// See all button
				if (recData.listOfDatas != null) {
					// See all appears only when the group has more apps than the three slots;
					// INVISIBLE rather than GONE keeps its space, so the header layout does not
					// shift.
					if (recData.listOfDatas.size() > 3) {
						appHolder.layoutSeeAll.setVisibility(View.VISIBLE);
					} else {
						appHolder.layoutSeeAll.setVisibility(View.INVISIBLE);
					}
				} else {
					appHolder.layoutSeeAll.setVisibility(View.INVISIBLE);
				}
				
				for (int i = 0; i < 3; i++) {
					// Slots beyond the group's size are hidden, so a recycled cell shows none of
					// another group's apps.
					if (recData.listOfDatas != null && recData.listOfDatas.size() > i) {
						appHolder.layoutApp[i].setVisibility(View.VISIBLE);
						MZAppData _data = recData.listOfDatas.get(i);
						appHolder.tvAppName[i].setText(_data.name);
						try {
							// A failure loading one icon is caught here so the remaining slots are
							// still filled.
							ImageLoader.getInstance().displayImage(_data.img_url, appHolder.imgIcon[i], options);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						appHolder.layoutApp[i].setTag(_data);
						appHolder.layoutApp[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MZAppData _data = (MZAppData)v.getTag();
								
								String tracking_id = "";
								
			                	try {
			                	    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
			                	    if(ai!=null){
			                	        Bundle bundle = ai.metaData;
			                	        tracking_id = bundle.getString("GOOGLE_PROJECT_ID");
			                	    }
			                	} catch (Exception e) {
			                	    e.printStackTrace();
			                	}
			                	
								// Unlike a banner click, only the package name and tracking id are
								// passed on.
								MZUtil.getInstance().startAppOrMarketFromRecommendApp(mContext, _data.packagename, tracking_id, mApplication);
							}
						});
					} else {
						appHolder.layoutApp[i].setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return v;
	}
	
	/**
	 * Holds the banner cell's single child view and is stored in the cell's tag to avoid repeated
	 * findViewById calls.
	 */
	private class BannerHolder {
		public ImageView imgBanner;
	}
	
	/**
	 * Child views of a group cell; the three arrays are indexed by slot 0 to 2, matching the
	 * layout's _1 to _3 ids.
	 */
	private class AppHolder {
		public TextView tvGroupName;
		public LinearLayout layoutSeeAll;
		public TextView tvSeeAll;
		public LinearLayout[] layoutApp;
		public ImageView[] imgIcon;
		public TextView[] tvAppName;
	}
}
