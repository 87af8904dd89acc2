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
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.brilavik.myscreen.utils.OnRequestListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import server.ReplacementServer;

/** The app's requests, through its own classes, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	private Application app;
	private ReplacementServer server;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.boot();
		server = AppHost.server();
		db = new DataBaseHelper(app).getWritableDatabase();
	}

	private static class Result implements OnRequestListener, OnNetworkListener {
		volatile boolean done, ok;
		volatile int code;
		volatile JSONObject data;

		public void onSuccess() { ok = done = true; }

		public void onSuccess(int code, String msg, JSONObject data) { this.code = code; this.data = data; ok = done = true; }

		public void onFailed(int code, String msg) { this.code = code; done = true; }
	}

	private int count(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void dispatchFillsTheTableAndTheGroupRates() {
		Result result = new Result();
		DispatchUtils.getInstance().requestMaleDataToServer(app, db, result, 720, new MyScreenPreference(app));
		assertTrue(AppHost.await(() -> result.done));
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
		Path content = Paths.get("stubs/server/content");
		Path failing = Files.createTempDirectory("content");
		Files.createDirectories(failing.resolve("ad"));
		for (String ad : new String[] { "ad/send_banner.json", "ad/material_banner.json" }) {
			Files.copy(content.resolve(ad), failing.resolve(ad));
		}
		String json = new String(Files.readAllBytes(content.resolve("dispatchwoman.json")), StandardCharsets.UTF_8);
		Files.write(failing.resolve("dispatchwoman.json"), json.replace("material/banner", "gone").getBytes(StandardCharsets.UTF_8));
		ReplacementServer other = ReplacementServer.start(0, failing);
		System.setProperty("http.proxyPort", Integer.toString(other.getPort()));
		try {
			Result female = new Result();
			DispatchUtils.getInstance().requestFemaleDataToServer(app, db, female, 720, new MyScreenPreference(app));
			assertTrue(AppHost.await(() -> female.done));
			assertTrue(female.ok);
			assertEquals(1, count("select count(*) from table_ad_send_dispatch_female"));
		} finally {
			System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
			other.stop();
		}
	}

	@Test
	public void starListThenPhotosOfTheChosenStarsInOrder() {
		MyScreenPreference preference = new MyScreenPreference(app);
		Result list = new Result();
		MystarUtils.getInstance(true).requestStarList(app, db, list, preference);
		assertTrue(AppHost.await(() -> list.done));
		assertEquals(6, count("select count(*) from table_my_star_list"));

		preference.setString("key_mystar_first_id", "s2");
		preference.setString("key_mystar_second_id", "gone");
		Result photos = new Result();
		MystarUtils.getInstance(true).requestDataMyStarPhoto(app, db, photos, preference);
		assertTrue(AppHost.await(() -> photos.done));
		assertEquals(2, count("select count(*) from table_mystar_photo"));
		assertEquals("s2", preference.getString("key_mystar_first_id"));
		assertEquals("", preference.getString("key_mystar_second_id"));
	}

	@Test
	public void homeScreenFillsTodayAppsAndRecommendations() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AppHost.await(() -> count("select count(*) from table_today_app") == 3
				&& count("select count(*) from table_apprecommend") == 10));
		assertEquals(2, count("select count(distinct app_group_id) from table_apprecommend where app_group_type=1"));
	}

	@Test
	public void fullAdCarriesTrackingThatReachesTheServer() throws Exception {
		Result result = new Result();
		new NetworkUtils(app).requestFullAdOfMale(2, result);
		assertTrue(AppHost.await(() -> result.done));
		String imps = result.data.getJSONObject("contents").getString("imps_api");
		assertTrue(imps, imps.endsWith("/track/imps/full_male"));
		new NetworkUtils(app).requestTracking(imps);
		assertTrue(AppHost.await(() -> server.getTrackingHits("imps/full_male") == 1));
	}

	@Test
	public void logRecordIsDecryptedToWhatTheAppSent() throws Exception {
		int before = server.getLogs().size();
		new NetworkUtils(app).requestLogScreenVisible("boy3", "2");
		assertTrue(AppHost.await(() -> server.getLogs().size() > before));
		Map<String, String> record = server.getLogs().get(before);
		assertEquals("log.example/screen.php", record.get("endpoint"));
		assertEquals("1", record.get("action"));
		assertEquals("boy3", record.get("id"));
		assertEquals("2", record.get("groupid"));
		assertEquals("idol", record.get("appname"));
	}

	@Test
	public void unknownPathReachesOnFailed() throws Exception {
		Result result = new Result();
		new NetworkUtils(app).requestAd(1, "http://ad.example/material/gone", result);
		assertTrue(AppHost.await(() -> result.done));
		assertEquals(false, result.ok);
		assertEquals(404, result.code);
	}
}
