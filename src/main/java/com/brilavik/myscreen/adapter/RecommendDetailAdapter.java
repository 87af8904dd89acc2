/*
 * Shows a flat list of apps in rows of three, one list row per three apps. getCount rounds the app
 * count up to whole rows, and getItem returns a copied slice for one row. getView fills the three
 * slots of a recycled or newly inflated cell from that row's range of the list and hides the slots
 * it does not use. Tapping an app reads it from the slot's tag, looks up the GOOGLE_PROJECT_ID
 * manifest meta-data and hands the package name to MZUtil.
 */
package com.brilavik.myscreen.adapter;

import android.app.Application;
import android.content.Context;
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
import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.utils.MZUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendDetailAdapter extends BaseAdapter {
	 
	private Context mContext = null;
	private Application mApplication = null;
	private LayoutInflater mInflater = null;

	private ArrayList<MZAppData> listOfItems = null;

	private DisplayImageOptions options = null;
	
	private Typeface mTypeface = null;
	
	public RecommendDetailAdapter(Context context, Application application, ArrayList<MZAppData> _items, Typeface typeface) {
		mContext	= context;
		mApplication = application;
		mInflater	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		listOfItems = _items;
		
		mTypeface = typeface;
		
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
	}
	
	@Override
	public int getCount() {
		// Ceiling of size / 3: for example 7 apps give (7 - 1) / 3 + 1 = 3 rows, 6 apps give 2,
		// and an empty list gives 0.
		return listOfItems.size() == 0 ? 0 : (listOfItems.size() - 1) / 3 + 1;
	}
	
	/**
	 * The apps of one row.
	 */
	@Override
	public Object getItem(int position) {
		// With 7 apps, row 2 covers indexes 6 up to min(7, 9) = 7, so it holds one app; the
		// sublist view is copied into a new ArrayList.
		return new ArrayList<MZAppData>(listOfItems.subList(position * 3, Math.min(listOfItems.size(), position * 3 + 3)));
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AppHolder appHolder;

		// Every row uses the same layout, so any recycled view is reused as it is, and its holder
		// was stored in the tag when it was inflated.
		if (v == null) {
			v = mInflater.inflate(R.layout.cell_recommend_simple, parent, false);
			v.setId(R.layout.cell_recommend_app);

			appHolder = new AppHolder();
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

			// The typeface is set once per inflated cell, so recycled cells keep it.
			if (mTypeface != null) {
				for (int i = 0; i < appHolder.tvAppName.length; i++)
					appHolder.tvAppName[i].setTypeface(mTypeface);
			}
				
			v.setTag(appHolder);
		} else {
			appHolder = (AppHolder)v.getTag();
		}
			
		try {		
			int count = 3;
			// Apps in this row: 3 except in the last row, where with 7 apps row 2 gets 7 - 6 = 1.
			if (listOfItems.size() <  (position + 1) * 3) {
				count = listOfItems.size() - position * 3;
			}

			// All slots are hidden first, so slots a recycled cell filled for an earlier, fuller
			// row stay hidden.
			for (int i = 0; i < 3; i++) {
				appHolder.layoutApp[i].setVisibility(View.INVISIBLE);
			}

			for (int i = 0; i < count; i++) {
				int idx = i + position * 3;
				
				if (listOfItems.size() > idx) {
					appHolder.layoutApp[i].setVisibility(View.VISIBLE);
					
					MZAppData _data = listOfItems.get(idx);
					appHolder.tvAppName[i].setText(_data.name);
					try {
						ImageLoader.getInstance().displayImage(_data.img_url, appHolder.imgIcon[i], options);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The app is kept in the slot's tag so the listener reads the current item
					// even after the cell is recycled.
					appHolder.layoutApp[i].setTag(_data);
					appHolder.layoutApp[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MZAppData _data = (MZAppData)v.getTag();
							
							String tracking_id = "";
							
		                	try {
		                	    // Any exception while reading the manifest meta-data is printed,
		                	    // and the tracking id then stays empty.
		                	    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
		                	    if(ai!=null){
		                	        Bundle bundle = ai.metaData;
		                	        tracking_id = bundle.getString("GOOGLE_PROJECT_ID");
		                	    }
		                	} catch (Exception e) {
		                	    e.printStackTrace();
		                	}
		                	
							MZUtil.getInstance().startAppOrMarketFromRecommendApp(mContext, _data.packagename, tracking_id, mApplication);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}
	
	/**
	 * Child views of one row; each array is indexed by slot 0 to 2, matching the layout's _1 to _3
	 * ids.
	 */
	private class AppHolder {
		public LinearLayout[] layoutApp;
		public ImageView[] imgIcon;
		public TextView[] tvAppName;
	}
}
