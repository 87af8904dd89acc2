/*
 * Runs the app's network helpers (DispatchUtils, YpollUtils, MystarUtils, CineUtils, NetworkUtils)
 * under Robolectric against the server that AppHost boots, then checks what they left in the
 * SQLite database, the preferences, the files folder and the server's own records. Each test sends
 * its request through refreshed, which creates a Result listener, hands it to the helper and waits
 * via AppHost.await until a callback sets done. setUp boots AppHost before taking its server and
 * opening the database, and tearDown calls AppHost.restore after every test.
 */
package com.brilavik.myscreen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilavik.myscreen.AppHost;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.db.DataBaseHelper;
import com.brilavik.myscreen.db.DispatchUtils;
import com.brilavik.myscreen.db.MystarUtils;
import com.brilavik.myscreen.db.CineUtils;
import com.brilavik.myscreen.db.YpollUtils;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.brilavik.myscreen.utils.OnRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import server.ReplacementServer;

/** The app's requests, through its own classes, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	private Application app;
	private ReplacementServer server;
	/**
	 * Opened through DataBaseHelper on the same application the helpers receive, and read by count
	 * after their callbacks have run.
	 */
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.boot();
		// The server is taken only after boot, so the field refers to whatever boot set up for
		// this test.
		server = AppHost.server();
		db = new DataBaseHelper(app).getWritableDatabase();
	}

	/**
	 * One listener type serves both callback interfaces, so any helper can be awaited the same
	 * way; done means some callback came, ok that it was a success. The fields are volatile
	 * because callbacks set them while the test polls them from its own thread.
	 */
	private static class Result implements OnRequestListener, OnNetworkListener {
		volatile boolean done, ok;
		volatile int code;
		volatile JSONObject data;

		/**
		 * This success carries no code or data, so code stays 0 and data stays null.
		 */
		public void onSuccess() { ok = done = true; }

		public void onSuccess(int code, String msg, JSONObject data) { this.code = code; this.data = data; ok = done = true; }

		/**
		 * Failure leaves ok false and data null, and records the failure code, for example 404 in
		 * unknownPathReachesOnFailed.
		 */
		public void onFailed(int code, String msg) { this.code = code; done = true; }
	}

	/**
	 * Returns the first column of the first row as an int, used both for counts and for a single
	 * group_rate. With no rows, moveToFirst is false and getInt throws, failing the test; the
	 * finally closes the cursor either way.
	 */
	private int count(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Lets a test pass the helper call as a lambda that may throw, so refreshed can build the
	 * listener first and hand it in.
	 */
	private interface Request {
		void send(Result result) throws Exception;
	}

	/** The result of a request, once it came. */
	private Result refreshed(Request request) throws Exception {
		Result result = new Result();
		request.send(result);
		// A false from await fails the test here; the result is returned whether the callback was
		// a success or a failure.
		assertTrue(AppHost.await(() -> result.done));
		return result;
	}

	@After
	public void tearDown() {
		AppHost.restore();
	}

	@Test
	public void dispatchFillsTheTableAndTheGroupRates() throws Exception {
		Result result = refreshed(r -> DispatchUtils.getInstance().requestMaleDataToServer(app, db, r, 720, new MyScreenPreference(app)));
		assertTrue(result.ok);
		assertEquals(6, count("select count(*) from table_dispatch_male"));
		assertEquals(2, count("select count(*) from table_ac_dispatch_male"));
		assertEquals(60, count("select group_rate from table_group_data where packagename='idol' and group_id=1"));
		assertEquals(10, count("select group_rate from table_group_data where packagename='idol' and group_id=101"));
		assertEquals(10, count("select group_rate from table_group_data where packagename='idol' and group_id=500"));
		assertEquals(1, count("select count(*) from table_ad_send_dispatch_male"));
	}

	@Test
	public void refreshCompletesWhenAnAdRequestFails() throws Exception {
		// The female refresh must still report ok and store one ad-send row even with
		// material/banner in dispatchwoman.json changed to gone.
		AppHost.serveChanged("dispatchwoman.json", "material/banner", "gone");
		Result female = refreshed(r -> DispatchUtils.getInstance().requestFemaleDataToServer(app, db, r, 720, new MyScreenPreference(app)));
		assertTrue(female.ok);
		assertEquals(1, count("select count(*) from table_ad_send_dispatch_female"));

		// the send request, which answers last, fails
		AppHost.serveChanged("dispatchman.json", "send/banner", "gone");
		Result male = refreshed(r -> DispatchUtils.getInstance().requestMaleDataToServer(app, db, r, 720, new MyScreenPreference(app)));
		assertTrue(male.ok);
		// With the send request failing, the rate of group 500 is expected to be 0, not the 10
		// seen in dispatchFillsTheTableAndTheGroupRates.
		assertEquals(0, count("select group_rate from table_group_data where packagename='idol' and group_id=500"));

		AppHost.serveChanged("ypoll.json", "send/banner", "gone");
		Result poll = refreshed(r -> YpollUtils.getInstance().requestDataToServer(app, db, r, 720, new MyScreenPreference(app)));
		assertTrue(poll.ok);
	}

	@Test
	public void responseWithoutAnArrayStillReachesTheListener() throws Exception {
		// With the "ac" key renamed to "acs", YpollUtils must report failure instead of never
		// calling back; refreshed would fail if no callback came at all.
		AppHost.serveChanged("ypoll.json", "\"ac\"", "\"acs\"");
		Result poll = refreshed(r -> YpollUtils.getInstance().requestDataToServer(app, db, r, 720, new MyScreenPreference(app)));
		assertEquals(false, poll.ok);

		// my star: the photos are still fetched
		AppHost.serveChanged("mystar.json", "\"ac\"", "\"acs\"");
		MyScreenPreference preference = new MyScreenPreference(app);
		preference.setString("key_mystar_first_id", "s2");
		// Given the same renamed key, MystarUtils must still report success and store the two
		// photos for s2, the chosen first star.
		Result mystar = refreshed(r -> MystarUtils.getInstance(false).requestDataToServer(app, db, r, 720, preference));
		assertTrue(mystar.ok);
		assertEquals(2, count("select count(*) from table_mystar_photo"));
	}

	@Test
	public void noStarLeftLoadsTheGirlGroupsInstead() throws Exception {
		MyScreenPreference preference = new MyScreenPreference(app);
		// A first star id of gone must make the helper set key_is_open_popup_empty_mystar and
		// store three photos instead.
		preference.setString("key_mystar_first_id", "gone");
		Result photos = refreshed(r -> MystarUtils.getInstance(false).requestDataMyStarPhoto(app, db, r, preference));
		assertTrue(photos.ok);
		assertTrue(preference.getBoolean("key_is_open_popup_empty_mystar"));
		assertEquals(3, count("select count(*) from table_mystar_photo"));
	}

	@Test
	public void refreshWithTwoAdImagesClearsTheOldOnes() throws Exception {
		// The image cache is set up before any refresh that loads ad images.
		MZUtil.getInstance().initImageCache(app);
		MyScreenPreference preference = new MyScreenPreference(app);
		preference.setString("key_mystar_first_id", "s2");
		File folder = new File(app.getFilesDir(), "MyScreen_" + MZUtil.getInstance().getAppName(app));
		// Each refresh gets its own Result that nobody waits on, so completion is judged only by
		// the old files disappearing.
		Runnable[] refreshes = {
			() -> YpollUtils.getInstance().requestDataToServer(app, db, new Result(), 720, preference),
			() -> CineUtils.getInstance().requestMovieDataToServer(app, db, new Result(), 720, preference),
			() -> MystarUtils.getInstance(false).requestDataToServer(app, db, new Result(), 720, preference) };
		for (Runnable refresh : refreshes) {
			// new addresses each time, so no image comes from the loader's memory
			String fresh = "png?" + System.nanoTime();
			// Puts an extra entry with a big_image in front of the data array and replaces png
			// with the unique suffix, so the ad response carries two images.
			AppHost.serveChanged("ad/material_banner.json", "\"data\": [", "\"data\": [{\"content_id\":\"ad0\",\"big_image\":\"{base}/img/ad_hd.png\"},", "png", fresh);
			folder.mkdirs();
			// Twenty-five jpeg files are created before every pass, so each refresh must clear
			// them anew; old0.jpeg is the one polled for.
			for (int i = 0; i < 25; i++) {
				new File(folder, "old" + i + ".jpeg").createNewFile();
			}
			refresh.run();
			assertTrue(AppHost.await(() -> !new File(folder, "old0.jpeg").exists()));
		}
	}

	@Test
	public void starListThenPhotosOfTheChosenStarsInOrder() throws Exception {
		MyScreenPreference preference = new MyScreenPreference(app);
		// The list request must fill table_my_star_list with six rows.
		Result list = refreshed(r -> MystarUtils.getInstance(true).requestStarList(app, db, r, preference));
		assertEquals(6, count("select count(*) from table_my_star_list"));

		preference.setString("key_mystar_first_id", "s2");
		// A second choice of gone is dropped: only the two photos of s2 are stored, the first id
		// stays s2 and the second is reset to the empty string.
		preference.setString("key_mystar_second_id", "gone");
		Result photos = refreshed(r -> MystarUtils.getInstance(true).requestDataMyStarPhoto(app, db, r, preference));
		assertEquals(2, count("select count(*) from table_mystar_photo"));
		assertEquals("s2", preference.getString("key_mystar_first_id"));
		assertEquals("", preference.getString("key_mystar_second_id"));
	}

	@Test
	public void homeScreenFillsTodayAppsAndRecommendations() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The activity gives no callback to wait on, so await polls until both tables reach their
		// counts.
		assertTrue(AppHost.await(() -> count("select count(*) from table_today_app") == 3
				&& count("select count(*) from table_apprecommend") == 10));
		// Of the ten recommendations, those with app_group_type 1 must span exactly two group ids.
		assertEquals(2, count("select count(distinct app_group_id) from table_apprecommend where app_group_type=1"));
	}

	@Test
	public void fullAdCarriesTrackingThatReachesTheServer() throws Exception {
		Result result = refreshed(r -> new NetworkUtils(app).requestFullAdOfMale(2, r));
		String imps = result.data.getJSONObject("contents").getString("imps_api");
		// The assertion message shows the actual imps_api value if it does not end with the
		// tracking path.
		assertTrue(imps, imps.endsWith("/track/imps/full_male"));
		new NetworkUtils(app).requestTracking(imps);
		// Sending that same address back must register exactly one hit under imps/full_male.
		assertTrue(AppHost.await(() -> server.getTrackingHits("imps/full_male") == 1));
	}

	@Test
	public void logRecordIsDecryptedToWhatTheAppSent() throws Exception {
		// The log count is taken first, so the new record is found by index and records from
		// earlier requests are skipped.
		int before = server.getLogs().size();
		new NetworkUtils(app).requestLogScreenVisible("boy3", "2");
		assertTrue(AppHost.await(() -> server.getLogs().size() > before));
		Map<String, String> record = server.getLogs().get(before);
		// The record read back must carry the id and group id passed in, plus action 1 and appname
		// idol.
		assertEquals("log.example/screen.php", record.get("endpoint"));
		assertEquals("1", record.get("action"));
		assertEquals("boy3", record.get("id"));
		assertEquals("2", record.get("groupid"));
		assertEquals("idol", record.get("appname"));
	}

	@Test
	public void unknownPathReachesOnFailed() throws Exception {
		// A path the server does not serve must end in onFailed with HTTP status 404, not in
		// onSuccess.
		Result result = refreshed(r -> new NetworkUtils(app).requestAd(1, "http://ad.example/material/gone", r));
		assertEquals(false, result.ok);
		assertEquals(404, result.code);
	}
}
