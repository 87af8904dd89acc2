/*
 * Builds each lock screen activity directly, with its category stored first. It checks what the
 * screen shows, stores, logs to the local server and starts when the touch handle is dragged left,
 * right or up. prepared() plants a ready next item, an image file plus next_ keys, so a screen
 * shows known content, and onEachScreen repeats one check on the dispatch, poll and cine screens.
 * Remote work lands later, so checks of views, rows and server hits go through AppHost.await, and
 * reflection reaches the interstitial ad and its listener. Tests with the ko qualifier run under a
 * Korean locale, where up passes through the server's full ad.
 */
package com.brilavik.myscreen.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.myscreen.AppHost;
import com.brilavik.myscreen.FullAdActivity;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.R;
import com.brilavik.myscreen.db.DataBaseHelper;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The lock screens as the service starts them, and their gestures, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Application app;
	private MyScreenPreference preference;
	/**
	 * The last screen built by lock(), kept so a test can pause, stop and destroy it.
	 */
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() {
		AppHost.restore();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHost.boot();
		preference = new MyScreenPreference(app);
		// Done for every test, before any lock screen is built.
		MZUtil.getInstance().initImageCache(app);
		MZUtil.getInstance().setScreenStatus(app, true);
	}

	/**
	 * The category is stored before the build so the screen's create step reads it; the controller
	 * is kept for later lifecycle calls.
	 */
	private <T extends Activity> T lock(Class<T> screen, int category) {
		MZUtil.getInstance().setPackageCategory(app, category);
		controller = Robolectric.buildActivity(screen).setup();
		return screen.cast(controller.get());
	}

	/**
	 * True once the lock image holds an unrecycled bitmap 72 pixels wide, the width of the planted
	 * picture. Any other drawable, or a recycled bitmap, never counts.
	 */
	private boolean shows(Activity screen) {
		return AppHost.await(() -> ((ImageView) screen.findViewById(R.id.imgLock)).getDrawable() instanceof BitmapDrawable
				&& !((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgLock)).getDrawable()).getBitmap().isRecycled()
				&& ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgLock)).getDrawable()).getBitmap().getWidth() == 72);
	}

	private long rows(String table) {
		return DatabaseUtils.queryNumEntries(new DataBaseHelper(app).getReadableDatabase(), table);
	}

	/**
	 * Matches a server log entry by the end of its endpoint and one key. value.equals makes an
	 * entry without that key count as no match instead of throwing.
	 */
	private boolean logged(String endpoint, String key, String value) {
		return AppHost.await(() -> AppHost.server().getLogs().stream()
				.anyMatch(log -> log.get("endpoint").endsWith(endpoint) && value.equals(log.get(key))));
	}

	/** Drags the handle to the lock (left), the menu (right) or the action button (up), then lets go. */
	private void swipe(Activity screen, String where) {
		View touch = screen.findViewById(R.id.imgBtnTouch);
		int w = touch.getWidth();
		int h = touch.getHeight();
		// Targets are in the handle's own coordinates; the finger starts at its centre.
		float x = w / 2f;
		float y = h / 2f;
		if (where.equals("left")) {
			// For left, the move equals the lock button's x minus the handle's. For example, with
			// the handle at 300, the lock at 0 and w 100, x = 0 + 100 − 300 − 50 = −250, a move of
			// −300 from the centre at 50.
			x = screen.findViewById(R.id.imgBtnLock).getX() + w - touch.getX() - w / 2f;
		} else if (where.equals("right")) {
			// For right, the move equals the menu button's x minus the handle's.
			x = screen.findViewById(R.id.imgBtnMenu).getX() - touch.getX() + w / 2f;
		} else {
			// the up button where it is drawn
			View up = screen.findViewById(R.id.imgBtnAction);
			// getX is relative to the parent, and the up button may have a different parent, so
			// both views are compared in window coordinates instead.
			int[] at = new int[2];
			int[] from = new int[2];
			up.getLocationInWindow(at);
			touch.getLocationInWindow(from);
			x = at[0] - from[0] + up.getWidth() / 2f;
			y = at[1] - from[1] + up.getHeight() / 2f;
		}
		long t = SystemClock.uptimeMillis();
		// One DOWN at the centre, one MOVE to the target and an UP there; idling the main looper
		// afterwards runs whatever the release posted.
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2f, h / 2f, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void boyIdolShowsItsContentClockAndLogThenPrefetchesTheNext() {
		preference.setInt("clock_size", 2);
		preference.setInt("clock_position", 1);
		LockDispatchActivity screen = lock(LockDispatchActivity.class, 1);
		assertTrue(shows(screen));
		assertEquals(6, rows("table_dispatch_male"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutClock).getVisibility());
		assertFalse(((TextView) screen.findViewById(R.id.tvTime)).getText().toString().isEmpty());
		assertTrue(AppHost.await(() -> !preference.getString("next_lockscreen_idol_image_url").isEmpty()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(logged("/screen.php", "action", "1"));
	}

	/**
	 * 72 by 128 pixels; shows() recognises the planted picture by this width.
	 */
	private final android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(72, 128, android.graphics.Bitmap.Config.ARGB_8888);

	/** The item the screen prefetched last time, as its image file and next_ keys; content is fresh. */
	private void prepared(String kind, int group, String id, String link, int type) throws Exception {
		// The keys are built from the kind; kind idol, for example, gives
		// next_lockscreen_idol_group_id.
		String next = "next_lockscreen_" + kind + "_";
		preference.setInt(next + "group_id", group);
		preference.setString(next + "image_url", "http://127.0.0.1/img/" + id + ".png");
		preference.setString(next + "id", id);
		preference.setString(next + "link_url", link);
		preference.setInt(next + "link_type", type);
		long now = MZUtil.getInstance().getCurrentTimeStampLong();
		// Every kind's update time is set to now, so no screen built afterwards treats its list as
		// due for a refetch.
		for (String updated : new String[] { "dispatch_male", "dispatch_female", "my_star", "star_list", "cine_boxoffice", "cine_movies", "ypoll" }) {
			preference.setLong("last_update_time_" + updated, now);
		}
		if (kind.equals("cine")) {
			MZUtil.getInstance().saveFileMovieNextImage(app, picture);
		} else if (kind.equals("ypoll")) {
			MZUtil.getInstance().saveFileYpollNextImage(app, picture);
		} else {
			// Dispatch pictures are filed by category: idol 1, girl 0 and anything else 4,
			// matching the categories the tests pass to lock().
			MZUtil.getInstance().saveFileDispatchNextImage(app, kind.equals("idol") ? 1 : kind.equals("girl") ? 0 : 4, picture);
		}
	}

	/**
	 * In-app links start MainActivity and leave the link in MZUtil's web link setting. The link
	 * type 2 items in these tests are checked as the started intent's data instead.
	 */
	private void opensInApp(String link) {
		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(link, MZUtil.getInstance().getWebLinkUrl(app));
	}

	@Test
	public void leftUnlocks() throws Exception {
		prepared("idol", 2, "boy3", "http://m.example.com/boy/3", 1);
		LockDispatchActivity screen = lock(LockDispatchActivity.class, 1);
		assertTrue(shows(screen));
		swipe(screen, "left");
		assertTrue(screen.isFinishing());
		assertTrue(MZUtil.getInstance().getCheckUnlock(app));
		assertTrue(logged("/screen.php", "action", "5"));
	}

	@Test
	public void rightOpensTheAppOrUnlocksWhileItsListIsNotShownYet() throws Exception {
		prepared("idol", 2, "boy3", "http://m.example.com/boy/3", 1);
		LockDispatchActivity screen = lock(LockDispatchActivity.class, 1);
		// Still in the first-start state, right only unlocks. Once first start is cleared, the
		// same gesture opens MainActivity and logs action 4.
		swipe(screen, "right");
		assertTrue(screen.isFinishing());
		assertTrue(MZUtil.getInstance().getCheckUnlock(app));

		MZUtil.getInstance().setFirstStart(app, false);
		screen = lock(LockDispatchActivity.class, 1);
		swipe(screen, "right");
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(logged("/screen.php", "action", "4"));
	}

	/**
	 * The per-screen check, allowed to throw so that reflection calls can run inside the lambda.
	 */
	private interface ScreenCheck {
		void run(Activity screen, InterstitialAd ad, String link) throws Exception;
	}

	/** The three screens, each showing a picture that opens in the app. */
	private void onEachScreen(String[] fullAds, ScreenCheck check) throws Exception {
		MZUtil.getInstance().setFirstStart(app, false);
		java.util.List<Class<? extends Activity>> screens = java.util.Arrays.asList(LockDispatchActivity.class, LockYpollActivity.class, LockCineActivity.class);
		int[] categories = { 1, 2, 3 };
		String[] links = { "http://m.example.com/boy/3", "http://m.example.com/poll/2", "http://m.example.com/movie/11" };
		// Index i pairs screen, category, kind, group, id and link: 0 is dispatch, 1, idol, 2,
		// boy3; 1 is poll, 2, ypoll, 7, poll2; 2 is cine, 3, cine, 10, mv11.
		for (int i = 0; i < 3; i++) {
			if (fullAds != null) {
				// When replacement strings are given, they go to this screen's interstitial file
				// (full_male, full_issue or full_movie) before the screen is built.
				AppHost.serveChanged("ad/full_" + new String[] { "male", "issue", "movie" }[i] + "_interstitial2.json", fullAds);
			}
			prepared(new String[] { "idol", "ypoll", "cine" }[i], new int[] { 2, 7, 10 }[i], new String[] { "boy3", "poll2", "mv11" }[i], links[i], 1);
			// Cleared so that opensInApp sees the link set by this screen and not the one left by
			// the previous screen.
			MZUtil.getInstance().setWebLinkUrl(app, "");
			Activity screen = lock(screens.get(i), categories[i]);
			// interstitialAdmob is read by reflection from the concrete screen class.
			check.run(screen, (InterstitialAd) field(screen, "interstitialAdmob"), links[i]);
		}
	}

	@Test
	public void upOutsideKoreaShowsTheInterstitialThenOpensThePicturesLinkOnEachScreen() throws Exception {
		onEachScreen(null, (screen, ad, link) -> {
			up(screen);
			assertTrue(screen.findViewById(R.id.imgBtnAction).isSelected());
			// The interstitial was shown (it must load again) and its close ran the up action.
			assertFalse(ad.isLoaded());
			opensInApp(link);
		});
	}

	@Test
	public void upWhileTheInterstitialStillLoadsWaitsForIt() throws Exception {
		onEachScreen(null, (screen, ad, link) -> {
			set(ad, "loaded", false);
			// With loaded forced to false, up waits and starts nothing. After loadAd the pending
			// action runs and the link is opened.
			up(screen);
			assertNull(next());
			ad.loadAd(null);
			assertFalse(ad.isLoaded());
			opensInApp(link);
		});
	}

	@Test
	public void interstitialFailingBeforeAnySwipeRunsNothingAndTheSwipeThenGoesOn() throws Exception {
		onEachScreen(null, (screen, ad, link) -> {
			set(ad, "loaded", false);
			// Drains what the screen started on its own, so the later null proves that the failure
			// started nothing.
			while (next() != null) {
				// what started with the screen
			}
			((AdListener) field(ad, "adListener")).onAdFailedToLoad(3);
			// The failure alone starts nothing and leaves the screen up; a later up still opens
			// the link.
			assertNull(next());
			assertFalse(screen.isFinishing());
			up(screen);
			opensInApp(link);
		});
	}

	@Test
	@Config(qualifiers = "ko")
	public void upInKoreaOpensTheLinkWhenTheFullAdHasNoContentsOrItsPictureFails() throws Exception {
		// Each string pair changes the served full ad files, one touching contents and the other
		// the /img/full_ picture path. Up must still store the link, which is checked through
		// AppHost.await because the ad is fetched first.
		for (String[] fullAds : new String[][] { { "contents", "nothing" }, { "/img/full_", "/img/gone_" } }) {
			onEachScreen(fullAds, (screen, ad, link) -> {
				up(screen);
				assertTrue(AppHost.await(() -> link.equals(MZUtil.getInstance().getWebLinkUrl(app))));
			});
		}
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, so a field declared in a
	 * superclass is not found and NoSuchFieldException is thrown.
	 */
	private Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void set(Object owner, String name, Object value) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/** Up, after dropping what started before the gesture. */
	private void up(Activity screen) {
		// Empties the started-activity queue, so next() afterwards returns only what the gesture
		// started.
		while (next() != null) {
			// what started before the gesture
		}
		swipe(screen, "up");
	}

	/** Up, with the full ad blocked for the category as the server can ask. */
	private void upWithoutAd(Activity screen, String category) {
		// The key is full_ad_appear_ plus the category name, for example
		// full_ad_appear_idol_block.
		preference.setBoolean("full_ad_appear_" + category + "_block", true);
		up(screen);
	}

	@Test
	@Config(qualifiers = "ko")
	public void upInKoreaShowsTheServersFullAdWhichTracksAndThenOpensTheLink() throws Exception {
		// Category 0 uses the girl slot with link type 2. Up starts FullAdActivity for result, and
		// the intent carries the impression tracking address.
		prepared("girl", 1, "girl2", "http://www.example.com/girl/2", 2);
		LockDispatchActivity screen = lock(LockDispatchActivity.class, 0);
		swipe(screen, "up");
		assertTrue(AppHost.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FullAdActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertTrue(forResult.intent.getStringExtra(FullAdActivity.EXTRA_IMG_API).endsWith("/track/imps/full_female"));

		// Building the ad activity counts one impression; clicking its image opens the landing
		// address and counts one click.
		FullAdActivity ad = Robolectric.buildActivity(FullAdActivity.class, forResult.intent).setup().get();
		assertTrue(AppHost.await(() -> AppHost.server().getTrackingHits("imps/full_female") == 1));
		assertNotNull(((ImageView) ad.findViewById(R.id.mainImage)).getDrawable());
		ad.findViewById(R.id.mainImage).performClick();
		assertEquals("http://www.example.com/landing/full_female", next().getDataString());
		assertTrue(AppHost.await(() -> AppHost.server().getTrackingHits("click/full_female") == 1));

		// Returning RESULT_CANCELED from the ad is what lets the screen go on and open the item's
		// own link.
		shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
		assertEquals("http://www.example.com/girl/2", next().getDataString());
	}

	@Test
	@Config(qualifiers = "ko")
	public void upInKoreaStillOpensTheLinkWhenTheFullAdFails() throws Exception {
		prepared("idol", 2, "boy3", "http://m.example.com/boy/3", 1);
		LockDispatchActivity screen = lock(LockDispatchActivity.class, 1);
		assertTrue(shows(screen));
		// Stopping the server before up makes the full ad request fail; the link must still be
		// stored.
		AppHost.server().stop();
		swipe(screen, "up");
		assertTrue(AppHost.await(() -> MZUtil.getInstance().getWebLinkUrl(app).equals("http://m.example.com/boy/3")));
		AppHost.restartServer();
	}

	@Test
	@Config(qualifiers = "ko")
	public void blockedCategoryAcAndAdItemsSkipTheFullAd() throws Exception {
		prepared("idol", 2, "boy3", "http://www.example.com/boy/3", 2);
		// Part one: with the idol full ad blocked, up opens the link type 2 address directly.
		upWithoutAd(lock(LockDispatchActivity.class, 1), "idol");
		assertEquals("http://www.example.com/boy/3", next().getDataString());

		preference.setBoolean("full_ad_appear_idol_block", false);
		// Part two: an ad item, group 500 with is_ad and its tracking addresses. Showing it counts
		// an impression after two seconds of looper time, and up opens its landing page and counts
		// a click.
		prepared("idol", 500, "ad1", "http://www.example.com/landing/ad1", 2);
		preference.setBoolean("next_lockscreen_idol_is_ad", true);
		preference.setString("next_lockscreen_idol_ad_img_api", "http://127.0.0.1:" + AppHost.server().getPort() + "/track/imps/ad1");
		preference.setString("next_lockscreen_idol_ad_click_api", "http://127.0.0.1:" + AppHost.server().getPort() + "/track/click/ad1");
		LockDispatchActivity screen = lock(LockDispatchActivity.class, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(AppHost.await(() -> AppHost.server().getTrackingHits("imps/ad1") == 1));
		swipe(screen, "up");
		assertEquals("http://www.example.com/landing/ad1", next().getDataString());
		assertTrue(AppHost.await(() -> AppHost.server().getTrackingHits("click/ad1") == 1));

		prepared("idol", 101, "ac2", "http://www.example.com/ac/2", 2);
		preference.setBoolean("next_lockscreen_idol_is_ad", false);
		preference.setBoolean("next_lockscreen_idol_is_ac", true);
		preference.setBoolean("next_lockscreen_idol_is_ac_mov", true);
		preference.setString("next_lockscreen_idol_preview_url", "http://www.example.com/ac/2.mp4");
		screen = lock(LockDispatchActivity.class, 1);
		swipe(screen, "up");
		Intent video = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("video/*", video.getType());
		assertEquals("http://www.example.com/ac/2.mp4", video.getDataString());
	}

	@Test
	public void lastImageIsShownWithItsOwnLinkAndTheIdolGroupIsKept() throws Exception {
		prepared("idol", 2, "boy3", "http://m.example.com/boy/3", 1);
		LockDispatchActivity first = lock(LockDispatchActivity.class, 1);
		assertTrue(shows(first));
		assertEquals("http://m.example.com/boy/3", preference.getString("last_lockscreen_idol_link_url"));
		assertEquals(-1, preference.getInt("last_lockscreen_girl_group_id", -1));
		// Destroyed before the next screen is built from the same stored state.
		controller.pause().stop().destroy();

		// The next picture could not be fetched: the last one shows again, with its own link.
		new java.io.File(app.getFilesDir(), "MyScreen_" + MZUtil.getInstance().getAppName(app)).listFiles(f -> f.getName().contains("next"))[0].delete();
		// With the next picture's file deleted just above, this next link boy/9 must not be used;
		// up opens the last item's boy/3.
		preference.setString("next_lockscreen_idol_link_url", "http://m.example.com/boy/9");
		LockDispatchActivity again = lock(LockDispatchActivity.class, 1);
		assertTrue(shows(again));
		upWithoutAd(again, "idol");
		opensInApp("http://m.example.com/boy/3");
	}

	@Test
	public void girlGroupAndMyStarShowTheirOwnContent() {
		lock(LockDispatchActivity.class, 1);
		// Building the male screen first fills its ad-send row; the girl screen then fills the
		// female one.
		assertTrue(AppHost.await(() -> rows("table_ad_send_dispatch_male") == 1));
		LockDispatchActivity girls = lock(LockDispatchActivity.class, 0);
		assertTrue(shows(girls));
		assertEquals(3, rows("table_dispatch_female"));
		assertTrue(AppHost.await(() -> rows("table_ad_send_dispatch_female") == 1));

		// One my-star slot, s2, is enough for two photo rows and one ad-send row.
		preference.setString("key_mystar_first_id", "s2");
		preference.setString("key_mystar_first_name", "Eunha");
		LockDispatchActivity mystar = lock(LockDispatchActivity.class, 4);
		assertTrue(shows(mystar));
		assertTrue(AppHost.await(() -> rows("table_mystar_photo") == 2 && rows("table_ad_send_my_star") == 1));
		android.database.sqlite.SQLiteDatabase db = new DataBaseHelper(app).getReadableDatabase();
		// Category 4 with group 500 yields the stored ad ad1, and group 104 has at least one ac
		// item.
		assertEquals("ad1", com.brilavik.myscreen.db.DispatchUtils.getInstance().getAdSendData(db, 4, 500).content_id);
		assertNotNull(com.brilavik.myscreen.db.DispatchUtils.getInstance().getRandomAcData(db, 4, 104));
	}

	/** A refresh after which only the ad group can be drawn, and it has no ad stored. */
	private Activity refreshedWithOnlyAnEmptyAdGroup(Class<? extends Activity> screen, int category, String content, String... rates) throws Exception {
		// Copies the given rate strings, adds send/banner and material/banner after them, and
		// serves the content file changed with them.
		String[] change = java.util.Arrays.copyOf(rates, rates.length + 2);
		change[rates.length] = "send/banner";
		change[rates.length + 1] = "material/banner";
		AppHost.serveChanged(content, change);
		// Emptying the group table leaves the refresh as the only source of groups.
		new DataBaseHelper(app).getWritableDatabase().delete("table_group_data", null, null);
		Activity shown = lock(screen, category);
		// since[0] holds when the ad group row was first seen, and the wait ends a second after
		// that. For example, first seen at 5000 ms means true from 6001 ms, which gives the screen
		// time to react to the refresh.
		long[] since = { 0 };
		assertTrue(AppHost.await(() -> {
			boolean added = DatabaseUtils.longForQuery(new DataBaseHelper(app).getReadableDatabase(),
					"select count(*) from table_group_data where group_id=500 and group_rate=100", null) > 0;
			since[0] = added && since[0] == 0 ? System.currentTimeMillis() : since[0];
			return added && System.currentTimeMillis() - since[0] > 1000;
		}));
		return shown;
	}

	@Test
	public void refreshLeavingOnlyAnEmptyAdGroupKeepsTheScreenUp() throws Exception {
		prepared("ypoll", 3, "poll9", "http://m.example.com/poll/9", 1);
		// Zero forces the poll refresh; the screen must still be up after it.
		preference.setLong("last_update_time_ypoll", 0);
		assertFalse(refreshedWithOnlyAnEmptyAdGroup(LockYpollActivity.class, 2, "ypoll.json", "\"rate\": 80", "\"rate\": 0", "\"rate\": 10", "\"rate\": 100").isFinishing());

		String[] onlyAds = { "\"rate\": 60", "\"rate\": 0", "\"rate\": 30", "\"rate\": 0", "\"rate\": 10,\n   \"view\"", "\"rate\": 100,\n   \"view\"",
				"\"rate\": 10,\n   \"item\"", "\"rate\": 0,\n   \"item\"" };
		// the address of a next picture whose file is gone
		preference.setLong("last_update_time_dispatch_male", 0);
		preference.setString("next_lockscreen_idol_image_url", "http://127.0.0.1/img/boy3.png");
		assertFalse(refreshedWithOnlyAnEmptyAdGroup(LockDispatchActivity.class, 1, "dispatchman.json", onlyAds).isFinishing());
		// a next picture ready
		prepared("idol", 2, "boy3", "http://m.example.com/boy/3", 1);
		preference.setLong("last_update_time_dispatch_male", 0);
		assertFalse(refreshedWithOnlyAnEmptyAdGroup(LockDispatchActivity.class, 1, "dispatchman.json", onlyAds).isFinishing());
	}

	@Test
	public void pictureLargerThanTheScreenIsReadSmaller() throws Exception {
		// A 400 by 400 picture read with 150 comes back 100 wide, a quarter of the stored width.
		// The read runs on its own thread, and get gives up after 20 seconds.
		MZUtil.getInstance().saveFileDispatchNextImage(app, 1, android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
		java.util.concurrent.Future<android.graphics.Bitmap> read = java.util.concurrent.Executors.newSingleThreadExecutor()
				.submit(() -> MZUtil.getInstance().getBitmapDispatchNextImage(app, 1, 150));
		assertEquals(100, read.get(20, java.util.concurrent.TimeUnit.SECONDS).getWidth());
	}

	@Test
	public void clockFollowsTheClockSettings() throws Exception {
		prepared("idol", 2, "boy3", "http://m.example.com/boy/3", 1);
		preference.setBoolean("clock_use", false);
		// Clock off hides the clock; position 2 then aligns it to the right on the poll screen.
		assertEquals(View.GONE, lock(LockDispatchActivity.class, 1).findViewById(R.id.layoutClock).getVisibility());
		preference.setBoolean("clock_use", true);
		preference.setInt("clock_position", 2);
		View clock = lock(LockYpollActivity.class, 2).findViewById(R.id.layoutClock);
		assertEquals(View.VISIBLE, clock.getVisibility());
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) clock.getLayoutParams();
		assertTrue(params.getRules()[android.widget.RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
	}

	@Test
	public void cineShowsTheBoxOfficeGridWhoseLinkOpensInTheApp() throws Exception {
		LockCineActivity first = lock(LockCineActivity.class, 3);
		assertTrue(AppHost.await(() -> rows("table_box_office") > 0));
		// After the first cine screen has filled the box office table, group 0 as the next item
		// makes the second screen show the box office grid.
		preference.setInt("next_lockscreen_cine_group_id", 0);
		LockCineActivity board = lock(LockCineActivity.class, 3);
		assertEquals(View.VISIBLE, board.findViewById(R.id.layoutBoxOffice).getVisibility());
		assertTrue(AppHost.await(() -> ((ImageView) board.findViewById(R.id.imgPoster_4)).getDrawable() instanceof BitmapDrawable));
		upWithoutAd(board, "cine");
		opensInApp("http://m.example.com/boxoffice");
	}

	@Test
	public void cineMovieShowsItsStillAndPlaysTheTrailerOrOpensTheMovie() throws Exception {
		prepared("cine", 10, "mv11", "http://m.example.com/movie/11", 1);
		preference.setString("next_lockscreen_cine_preview_url", "http://www.example.com/trailer/11.mp4");
		LockCineActivity screen = lock(LockCineActivity.class, 3);
		assertTrue(shows(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.layoutBoxOffice).getVisibility());
		// The action icon decides the branch: the play icon starts the trailer for result, and the
		// movie icon opens the movie link in the app.
		int icon = shadowOf(((ImageView) screen.findViewById(R.id.imgBtnAction)).getDrawable()).getCreatedFromResId();
		upWithoutAd(screen, "cine");
		if (icon == R.drawable.icon_item_play) {
			Intent trailer = shadowOf(screen).getNextStartedActivityForResult().intent;
			assertEquals("http://www.example.com/trailer/11.mp4", trailer.getDataString());
		} else {
			assertEquals(R.drawable.icon_item_movie, icon);
			opensInApp("http://m.example.com/movie/11");
		}
	}

	@Test
	public void cineAdIsNotKeptAsTheHomeBackground() throws Exception {
		prepared("cine", 500, "ad1", "http://www.example.com/landing/ad1", 2);
		preference.setBoolean("next_lockscreen_cine_is_ad", true);
		assertTrue(shows(lock(LockCineActivity.class, 3)));
		// An ad item shown on the cine screen leaves no saved background at index 0.
		assertEquals(null, MZUtil.getInstance().getBitmapMovieBackgroundImage(app, 0));
	}

	@Test
	public void pollShowsItsCard() throws Exception {
		LockYpollActivity screen = lock(LockYpollActivity.class, 2);
		assertTrue(AppHost.await(() -> rows("table_ypoll") == 3));
		assertTrue(AppHost.await(() -> ((TextView) screen.findViewById(R.id.tvPollTItle)).getText().toString().startsWith("Poll ")));
		String title = ((TextView) screen.findViewById(R.id.tvPollTItle)).getText().toString();
		// Takes the one character after "Poll " (for example, "Poll 2 ..." gives 2) and uses it to
		// build the other expected texts, so only one-digit poll numbers fit.
		String n = title.substring(5, 6);
		assertEquals("Hot issues", ((TextView) screen.findViewById(R.id.tvGroupName)).getText().toString());
		assertEquals("Issue " + n + " of the week", ((TextView) screen.findViewById(R.id.tvPollNews)).getText().toString());
		assertEquals("Answer A" + n, ((TextView) screen.findViewById(R.id.tvAnswer1)).getText().toString());
		assertEquals("Answer B" + n, ((TextView) screen.findViewById(R.id.tvAnswer2)).getText().toString());
	}

	@Test
	public void serverDownShowsTheCachedItemWhoseActionStillRuns() throws Exception {
		assertTrue(shows(lock(LockDispatchActivity.class, 1)));
		// the next picture that screen fetches lands before this one is prepared
		assertTrue(AppHost.await(() -> !preference.getString("next_lockscreen_idol_image_url").isEmpty()));
		// Planted only after that fetch has landed, so the fetch cannot overwrite the prepared
		// keys.
		prepared("idol", 2, "boy3", "http://m.example.com/boy/3", 1);
		// Marks the male list as due while the server is down, so the refresh fails and the cached
		// item must still show and open its link.
		preference.setLong("last_update_time_dispatch_male", 0);
		AppHost.server().stop();
		LockDispatchActivity screen = lock(LockDispatchActivity.class, 1);
		assertTrue(shows(screen));
		upWithoutAd(screen, "idol");
		opensInApp("http://m.example.com/boy/3");
		AppHost.restartServer();
	}
}
