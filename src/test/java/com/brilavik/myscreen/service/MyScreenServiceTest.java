/*
 * Checks how MyScreenService reacts to broadcasts and how it records app use, under Robolectric.
 * screen sends a broadcast and idles the main looper so the registered receivers run before the
 * test asserts. use adds a pair of resumed and paused usage events to the shadow
 * UsageStatsManager, and myApp reads an entry from MainActivity's listMain adapter. Lock screens
 * are checked through the activities started on the application, and the recorded apps through a
 * freshly built MainActivity.
 */
package com.brilavik.myscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.brilavik.myscreen.AppHost;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.R;
import com.brilavik.myscreen.data.AppData;
import com.brilavik.myscreen.lockscreen.LockCineActivity;
import com.brilavik.myscreen.lockscreen.LockDispatchActivity;
import com.brilavik.myscreen.lockscreen.LockYpollActivity;
import com.brilavik.myscreen.utils.MZUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyScreenServiceTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// In usageIsStillRecordedAfterADatabaseUpgrade the return value of boot is used again, and
		// its get() yields the MyScreenService.
		AppHost.boot();
	}

	private void screen(String action) {
		screen(action, null);
	}

	private void screen(String action, Uri data) {
		app.sendBroadcast(new Intent(action, data));
		// Idling runs the receivers now; without it the assertions would run before any receiver
		// has seen the intent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOffStartsTheLockScreenOfTheCategory() {
		// The index is the category passed to setPackageCategory: 0, 1 and 4 expect the dispatch
		// lock screen, 2 the ypoll one and 3 the cine one.
		Class<?>[] expected = { LockDispatchActivity.class, LockDispatchActivity.class, LockYpollActivity.class, LockCineActivity.class, LockDispatchActivity.class };
		for (int category = 0; category < expected.length; category++) {
			MZUtil.getInstance().setPackageCategory(app, category);
			screen(Intent.ACTION_SCREEN_OFF);
			// getNextStartedActivity takes the intent off the queue, so each pass sees only what
			// its own screen-off started.
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(expected[category].getName(), started.getComponent().getClassName());
			// The lock screen is started from outside an activity, so FLAG_ACTIVITY_NEW_TASK must
			// be set.
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}

	@Test
	public void lockerOffStartsNoLockScreen() {
		MZUtil.getInstance().setLockerOff(app, true);
		screen(Intent.ACTION_SCREEN_OFF);
		// With the locker off nothing is queued, so getNextStartedActivity returns null.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOnAndOffSetTheScreenStatus() {
		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(MZUtil.getInstance().getScreenStatus(app));
		screen(Intent.ACTION_SCREEN_OFF);
		assertFalse(MZUtil.getInstance().getScreenStatus(app));
	}

	private void use(String pkg, long from, long to) {
		// The resumed event at from and the paused event at to give a foreground time of to minus
		// from.
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(pkg, from, UsageEvents.Event.ACTIVITY_RESUMED);
		shadowOf(usm).addEvent(pkg, to, UsageEvents.Event.ACTIVITY_PAUSED);
	}

	private AppData myApp(ActivityController<MainActivity> main, int index) {
		ListView list = (ListView) main.get().findViewById(R.id.listMain);
		return (AppData) list.getAdapter().getItem(index);
	}

	@Test
	public void usageIsStillRecordedAfterADatabaseUpgrade() throws Exception {
		com.brilavik.myscreen.db.DataBaseService database = new com.brilavik.myscreen.db.DataBaseService(app);
		// onUpgrade from 1 to 2 runs before any insert; each table must then hold exactly the one
		// row written by the service.
		database.onUpgrade(database.getWritableDatabase(), 1, 2);
		AppHost.install("com.example.music1", "Music");
		MyScreenService service = AppHost.boot().get();
		service.insertDBMyApp(app.getPackageManager().getApplicationInfo("com.example.music1", 0), 0);
		service.insertStaticDB("com.example.music1", 1000, 5000);
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "table_app"));
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "table_appstatic"));
	}

	@Test
	public void appsUsedInTheForegroundShowLongestFirstUntilUninstalled() {
		AppHost.install("com.example.music1", "Music");
		AppHost.install("com.example.photo6", "Photo");
		// music1 is in front for 10000 ms (50000 to 40000 before now) and photo6 for 25000 ms
		// (30000 to 5000 before now), so photo6 must come first in the list.
		long now = System.currentTimeMillis();
		use("com.example.music1", now - 50000, now - 40000);
		use("com.example.photo6", now - 30000, now - 5000);
		// With the locker off, the screen-off broadcast starts no lock screen while the service
		// handles it.
		MZUtil.getInstance().setLockerOff(app, true);
		screen(Intent.ACTION_SCREEN_OFF);

		MZUtil.getInstance().setFirstStart(app, false);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("com.example.photo6", myApp(main, 0).getApp_pkg());
		assertEquals("Photo", myApp(main, 0).getApp_name());
		assertEquals("com.example.music1", myApp(main, 1).getApp_pkg());

		// The package is deleted from the shadow package manager before the broadcast, so it no
		// longer resolves when the removal is handled.
		shadowOf(app.getPackageManager()).deletePackage("com.example.photo6");
		screen(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.photo6"));
		// Pausing and resuming must refresh the list, after which music1 moves to position 0.
		main.pause().resume();
		assertEquals("com.example.music1", myApp(main, 0).getApp_pkg());
		// The removal must also reach the server as an appinstall.php log for photo6 with action
		// 2.
		assertTrue(AppHost.await(() -> AppHost.server().getLogs().stream().anyMatch(log -> log.get("endpoint").endsWith("/appinstall.php")
				&& "com.example.photo6".equals(log.get("packagename")) && "2".equals(log.get("action")))));
	}
}
