/*
 * Boots the app host and checks that the manifest's launcher intent resolves to MainActivity, on
 * an application of type MZAnalyticsUtils. It then builds that activity and checks its two tab
 * layouts and its pager, and that launching it both started MyScreenService and bound exactly one
 * connection.
 */
package com.brilavik.myscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brilavik.myscreen.service.MyScreenService;
import com.brilavik.myscreen.utils.MZAnalyticsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensWithTabBarAndStartsTheService() {
		AppHost.boot();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MZAnalyticsUtils);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		// setup() takes the activity through create, start, resume and becoming visible, so the
		// layout and any service start made in those steps have already happened.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTabMyApp).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTabRecommend).getVisibility());
		assertNotNull(activity.findViewById(R.id.pagerMain));

		ShadowApplication shadowApp = shadowOf(app);
		// getNextStartedService removes the intent it returns, so this reads the oldest service
		// start still queued.
		Intent started = shadowApp.getNextStartedService();
		assertEquals(MyScreenService.class.getName(), started.getComponent().getClassName());
		assertEquals(1, shadowApp.getBoundServiceConnections().size());
	}
}
