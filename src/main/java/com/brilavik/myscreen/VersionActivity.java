/*
 * Shows the version screen, picking its logo from a numeric app category and closing with a
 * slide-out animation. The category comes from MZUtil first, then is replaced by the manifest
 * meta-data value "APP_CATEGORY" if that read succeeds. onResume closes the screen whenever the
 * "do_unlock" preference is set.
 */
package com.brilavik.myscreen;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenPreference;

public class VersionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);

		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
		layoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);

		int app_package = MZUtil.getInstance().getPackageCategory(
				getApplicationContext());
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// Bundle.getInt returns 0 when the key is absent, which selects the category-0
				// logo. A null metaData throws here and is caught, so the MZUtil value stays.
				app_package = appInfo.metaData.getInt("APP_CATEGORY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Values 0 to 3 each pick one drawable. Any other value leaves the image the layout
		// already sets.
		if (app_package == 2) {
			imgLogo.setImageResource(R.drawable.version_icon_issue);
		} else if (app_package == 1) {
			imgLogo.setImageResource(R.drawable.version_icon_idolboy);
		} else if (app_package == 0) {
			imgLogo.setImageResource(R.drawable.version_icon_idolgirl);
		} else if (app_package == 3) {
			imgLogo.setImageResource(R.drawable.version_icon_movie);
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The slide-right animation runs on every close that goes through finish(), including the
		// back row and the unlock check in onResume.
		overridePendingTransition(R.anim.appear_from_left,
				R.anim.disappear_to_right);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		// The flag is read on every resume, so the screen closes as soon as it becomes visible
		// again after the flag is set.
		boolean checkUnlock = preference.getBoolean("do_unlock", false);
		if (checkUnlock) {
			finish();
		}
	}
}
