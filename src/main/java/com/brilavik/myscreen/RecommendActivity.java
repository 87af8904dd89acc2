/*
 * Lists the recommended apps of one group over the device wallpaper and logs which packages were
 * shown. onCreate takes the title and group_id from the intent, reads the shared list from
 * MZSharedVariable, and binds it to RecommendDetailAdapter. It then sends one impression log that
 * carries every package name in list order. Back closes the screen with a slide animation, and
 * onResume closes it when do_unlock is set.
 */
package com.brilavik.myscreen;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.myscreen.adapter.RecommendDetailAdapter;
import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.network.NetworkUtils;
import com.brilavik.myscreen.utils.MZSharedVariable;
import com.brilavik.myscreen.utils.MyScreenPreference;

import java.util.ArrayList;

public class RecommendActivity extends BaseActivity {

	// ========================================
	// View Components
	// ========================================
	private TextView tvGroupName = null;
	private ListView listMain = null;
	

	// ========================================
	// Adapter
	// ========================================
	private RecommendDetailAdapter recommendAdapter = null;

	// ========================================
	// Variables
	// ========================================
	private ArrayList<MZAppData> listOfRecApps = null;
	

	
	// ========================================
	// Override Methods
	// ========================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		
		
		// find view by id
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		listMain = (ListView) findViewById(R.id.listMain);
	
		
		// get intent
		String title = getIntent().getStringExtra("title");
		// group_id defaults to 0 when absent and is sent as text in the impression log.
		int group_id = getIntent().getIntExtra("group_id", 0);
		
		
		// set title
		tvGroupName.setText(title);
		
		
		// list
		listOfRecApps = MZSharedVariable.getInstance().getListOfRecApps();
		// Without a shared list no adapter is set, and the impression step below fails inside its
		// own try, so no log is sent.
		if (listOfRecApps != null)
		{
			recommendAdapter = new RecommendDetailAdapter(this, getApplication(), listOfRecApps, mTypeface);
			listMain.setAdapter(recommendAdapter);
		}
		
		
		// typeface
		TextView tvBack = (TextView) findViewById(R.id.tvBack); 
		// Fonts are applied only when both the regular and the bold typeface are present; if
		// either is null, both views keep their default fonts.
		if ( (mTypeface != null) && (mTypeFaceBold != null) )
		{
			tvBack.setTypeface(mTypeface);
			tvGroupName.setTypeface(mTypeFaceBold);
		}
		
		
		// back button
		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// image background
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		try
		{
			// Any failure while reading the wallpaper is printed and leaves imgBack unchanged.
			Drawable draw = WallpaperManager.getInstance(getApplicationContext()).getDrawable();
			imgBack.setImageDrawable(draw);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		

		// log impression
		try
		{
			ArrayList<String> listOfPackage = new ArrayList<String>();
			// Names are collected in list order; three apps, for example, give one request
			// carrying three package names.
			for (int i=0; i<listOfRecApps.size(); i++)
			{
				listOfPackage.add(listOfRecApps.get(i).packagename);
			}
			
			NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
			networkUtils.requestLogRecommendAppDetailVisible(Integer.toString(group_id), listOfPackage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		
	}

	/**
	 * Every close plays the slide-out animation, set right after super.finish().
	 */
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		boolean checkUnlock = preference.getBoolean(
				"do_unlock", false);
		
		// When do_unlock is set, the screen closes each time it comes to the front.
		if (checkUnlock)
		{
			finish();
		}
	}
}
