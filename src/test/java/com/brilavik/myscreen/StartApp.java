/*
 * Boots the app host, reads the launcher activity from the package manager and builds it. It then
 * pumps the main looper in real time so that network and database work can land, draws the decor
 * view into a PNG and prints row counts for three tables. Next it drives the screen-off path twice
 * through lockScreen, each time building whatever activity the service started and saving its
 * picture too. settle and screenshot serve both steps, and the native graphics mode is what gives
 * them real pixels.
 */
package com.brilavik.myscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brilavik.myscreen.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): opens the activity that the manifest names as launcher, lets it
 * settle, and saves a picture of its screen under target/screens/. Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.boot();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Class.forName plus asSubclass fails here if the manifest's launcher is not an Activity,
		// rather than later when it is built.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		settle(5000);
		File png = screenshot(activity, "home");
		System.out.println("Launcher " + launcher.getName() + " started; its screen: " + png.getAbsolutePath());
		SQLiteDatabase db = new DataBaseHelper(app).getReadableDatabase();
		for (String table : new String[] { "table_today_app", "table_apprecommend", "table_app_list" }) {
			System.out.println(table + ": " + DatabaseUtils.queryNumEntries(db, table) + " rows from the server");
		}

		// The screen goes off: the service starts the lock screen, as the system would show it. The
		// second time, it shows the picture that the first one fetched for it.
		lockScreen(app, "lock").pause().stop().destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		lockScreen(app, "lock2");
	}

	static ActivityController<? extends Activity> lockScreen(Application app, String name) throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast reaches its receiver only when the main looper runs, so idling here lets
		// the lock activity be started before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(lock.getComponent().getClassName()).asSubclass(Activity.class), lock).setup();
		settle(3000);
		System.out.println("Screen off: " + lock.getComponent().getShortClassName() + " shown; its screen: " + screenshot(controller.get(), name).getAbsolutePath());
		return controller;
	}

	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Wall-clock loop: each pass runs everything queued on the main looper, then sleeps 50 ms
		// so background threads can post more. With 5000 ms that is about 100 passes.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view has a size only because setup() laid it out; a zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
