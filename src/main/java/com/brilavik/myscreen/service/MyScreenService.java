/*
 * A bound service that reacts to screen on and off broadcasts. It records the screen state and,
 * when the screen turns off while the locker is enabled, starts the lock activity chosen by the
 * app's category. A main-thread handler reads UsageStatsManager every minute and on each screen
 * change, turning resume and pause events of other apps into foreground stretches: each stretch
 * becomes a usage row, and the app's label, icon and install time are upserted into the app table.
 * Package add and remove broadcasts flag rows as deleted and log the change over the network.
 * Clients bind to get the service object through MyBinder and may register one callback.
 */
package com.brilavik.myscreen.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.brilavik.myscreen.db.DataBase;
import com.brilavik.myscreen.db.DataBaseService;
import com.brilavik.myscreen.lockscreen.LockCineActivity;
import com.brilavik.myscreen.lockscreen.LockDispatchActivity;
import com.brilavik.myscreen.lockscreen.LockYpollActivity;
import com.brilavik.myscreen.network.NetworkUtils;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;

import java.io.ByteArrayOutputStream;

/**
 * Runs while the app lives: shows the lock screen of the category when the screen goes off, and
 * records which app is in the foreground and for how long into myscreeninfo.db, which the My App
 * tab lists.
 */
public class MyScreenService extends Service {

	private final String LOGTAG = "MyScreenService";

	/** How often the foreground apps are read while the service runs. */
	private static final long USAGE_INTERVAL = 60 * 1000;

	public interface ICallback {
		void setRedayService();
	}

	public class MyBinder extends Binder {
		public MyScreenService getService() {
			return MyScreenService.this;
		}
	}

	private final IBinder mBinder = new MyBinder();
	/**
	 * Holds at most one callback; a new registration replaces the previous one.
	 */
	private ICallback mCallback = null;
	private DataBaseService mDatabase = null;
	private final Handler mHandler = new Handler();

	// The app in the foreground and since when, from the usage events read so far.
	private String mForegroundPkg = null;
	/**
	 * The start time of mForegroundPkg's current stretch, taken from the resume event's timestamp.
	 */
	private long mForegroundSince = 0;
	/**
	 * The end of the window already queried. The next read starts here so that no event is counted
	 * twice.
	 */
	private long mUsageReadUntil = 0;

	/**
	 * Reschedules itself after every read, so reads repeat every USAGE_INTERVAL until onDestroy
	 * removes the pending run.
	 */
	private final Runnable mUsageTicker = new Runnable() {
		@Override
		public void run() {
			readUsage();
			mHandler.postDelayed(this, USAGE_INTERVAL);
		}
	};

	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than SCREEN_ON counts as screen off; the filter only delivers these
			// two actions.
			boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
			MZUtil.getInstance().setScreenStatus(context, on);
			// Reading on every screen change picks up usage up to this moment instead of waiting
			// up to a minute for the ticker.
			readUsage();
			if (!on && !MZUtil.getInstance().getLockerOff(context)) {
				startLockScreen();
			}
		}
	};

	private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
			// A package update arrives as a remove and an add, both with EXTRA_REPLACING set.
			// Skipping them keeps the row live and logs neither an uninstall nor an install.
			if (pkg == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			try {
				NetworkUtils network = new NetworkUtils(context);
				if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
					ContentValues values = new ContentValues();
					// A removed app's row is flagged, not deleted; insertDBMyApp clears the flag
					// if the package is recorded again.
					values.put(DataBase.App_Info.DEL_FLAG, "1");
					mDatabase.getWritableDatabase().update(DataBase.App_Info.TABLE_APP, values, DataBase.App_Info.APP_PKG + "=?", new String[] { pkg });
					network.requestLogAppUninstall(pkg);
				} else {
					network.requestLogAppInstall(pkg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is set even when the database or network call threw, so the My App list is
			// marked for an update either way.
			MZUtil.getInstance().setNeedUpdateMyApp(context, true);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		MyScreenLog.i(LOGTAG, "onCreate() :::");
		mDatabase = new DataBaseService(getApplicationContext());
		// The first read looks back one interval, to the app in use as the service started.
		mUsageReadUntil = System.currentTimeMillis() - USAGE_INTERVAL;

		IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screen.addAction(Intent.ACTION_SCREEN_ON);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		registerReceiver(mScreenReceiver, screen);

		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addDataScheme("package");
		registerReceiver(mPackageReceiver, packages);

		// The first tick runs one interval after creation; screen broadcasts may trigger a read
		// sooner.
		mHandler.postDelayed(mUsageTicker, USAGE_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the start
		// intent itself is not used.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// The ticker is stopped and both receivers removed before the database closes, so no later
		// tick or broadcast reaches a closed database.
		mHandler.removeCallbacks(mUsageTicker);
		unregisterReceiver(mScreenReceiver);
		unregisterReceiver(mPackageReceiver);
		mDatabase.close();
		super.onDestroy();
	}

	/** The service is ready once it is created, so a callback hears of it as it registers. */
	public void registerCallback(ICallback callback) {
		mCallback = callback;
		// The callback must be non-null. It is called at once, on the caller's thread, because the
		// service is already ready.
		mCallback.setRedayService();
	}

	public void unregisterCallback() {
		mCallback = null;
	}

	/**
	 * Categories 2 and 3 have their own lock activity; every other value falls back to
	 * LockDispatchActivity.
	 */
	private void startLockScreen() {
		int app_package = MZUtil.getInstance().getPackageCategory(getApplicationContext());
		Class<?> lockScreen = LockDispatchActivity.class;
		if (app_package == 2) {
			lockScreen = LockYpollActivity.class;
		} else if (app_package == 3) {
			lockScreen = LockCineActivity.class;
		}
		Intent intent = new Intent(this, lockScreen);
		// NEW_TASK is required because a service has no activity task of its own to start into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Reads the usage events since the last read: each stretch an app spent in the foreground
	 * becomes one usage row, and the app gets its row in the app table.
	 */
	private void readUsage() {
		UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// Returns when usage stats are unavailable, or when the clock has not moved past the last
		// window or has gone back, so a window is never queried twice.
		if (usm == null || now <= mUsageReadUntil) {
			return;
		}
		UsageEvents events = usm.queryEvents(mUsageReadUntil, now);
		// The mark moves forward before any event is handled, so an exception later in the loop
		// skips that window rather than recording it twice.
		mUsageReadUntil = now;
		UsageEvents.Event event = new UsageEvents.Event();
		while (events != null && events.getNextEvent(event)) {
			String pkg = event.getPackageName();
			// The app's own activities are skipped. Its own screens therefore neither end nor
			// start a stretch, and the app underneath keeps its stretch.
			if (getPackageName().equals(pkg)) {
				continue;
			}
			// Example: A resumed at 10 s, then B resumed at 70 s, records A for 10 to 70 s (60 s)
			// and starts B at 70 s. A repeated resume of the current app keeps its original start.
			// Stretch state survives between reads, so a stretch that spans several windows is
			// recorded once, when it ends.
			if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
				if (mForegroundPkg != null && !mForegroundPkg.equals(pkg)) {
					recordUsage(mForegroundPkg, mForegroundSince, event.getTimeStamp());
				}
				if (!pkg.equals(mForegroundPkg)) {
					mForegroundPkg = pkg;
					mForegroundSince = event.getTimeStamp();
				}
			} else if (event.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED && pkg.equals(mForegroundPkg)) {
				recordUsage(pkg, mForegroundSince, event.getTimeStamp());
				mForegroundPkg = null;
			}
		}
	}

	/**
	 * An app that is no longer installed throws NameNotFoundException before anything is written,
	 * so it gets neither row.
	 */
	private void recordUsage(String pkg, long start, long finish) {
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
			// The app row is upserted before its usage row is added, and each recorded stretch
			// marks the My App list for an update.
			insertDBMyApp(app, pm.getPackageInfo(pkg, 0).firstInstallTime);
			insertStaticDB(pkg, start, finish);
			MZUtil.getInstance().setNeedUpdateMyApp(getApplicationContext(), true);
		} catch (PackageManager.NameNotFoundException e) {
			MyScreenLog.d(LOGTAG, "not installed: " + pkg);
		}
	}

	/** Writes or refreshes the app's row: label, icon as PNG, install time, not deleted. */
	public void insertDBMyApp(ApplicationInfo app, long firstInstallTime) {
		PackageManager pm = getPackageManager();
		ContentValues values = new ContentValues();
		values.put(DataBase.App_Info.APP_NAME, app.loadLabel(pm).toString());
		values.put(DataBase.App_Info.APP_ICON, toPng(app.loadIcon(pm)));
		values.put(DataBase.App_Info.APP_INSTALLTIME, firstInstallTime);
		values.put(DataBase.App_Info.DEL_FLAG, "0");
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		String[] args = new String[] { app.packageName };
		// The code updates first and inserts, with the package added, only when no row matched, so
		// each package keeps a single row. An existing row gets a fresh label, icon, install time
		// and a cleared flag.
		if (db.update(DataBase.App_Info.TABLE_APP, values, DataBase.App_Info.APP_PKG + "=?", args) == 0) {
			values.put(DataBase.App_Info.APP_PKG, app.packageName);
			db.insert(DataBase.App_Info.TABLE_APP, null, values);
		}
	}

	public void insertStaticDB(String pkg, long start, long finish) {
		ContentValues values = new ContentValues();
		values.put(DataBase.App_Static.APP_PKG, pkg);
		values.put(DataBase.App_Static.APP_EXECUTETIME, start);
		values.put(DataBase.App_Static.APP_FINISHTIME, finish);
		// The duration is in milliseconds; for example, start 1000 and finish 91000 store 90000.
		values.put(DataBase.App_Static.APP_DURATIONTIME, finish - start);
		mDatabase.getWritableDatabase().insert(DataBase.App_Static.TABLE_APPSTATIC, null, values);
	}

	private byte[] toPng(Drawable icon) {
		// Drawables without an intrinsic size, such as a ColorDrawable, report -1. Clamping to 1
		// keeps createBitmap from throwing on a zero or negative size.
		int w = Math.max(1, icon.getIntrinsicWidth());
		int h = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, w, h);
		icon.draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
