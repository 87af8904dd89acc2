/*
 * Robolectric tests that boot the service through AppHost, build MainActivity and drive its pager
 * pages (My App at 0, Recommend at 1), its tab, home and settings buttons, and the web, notice,
 * version and recommend screens. Results are checked through the next started intent, view state,
 * the values kept by MZUtil, the database, and the request logs of the replacement server. Network
 * work runs on other threads, so checks wait with AppHost.await instead of reading at once.
 */
package com.brilavik.myscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.myscreen.adapter.MyAppAdapter;
import com.brilavik.myscreen.data.MZAppData;
import com.brilavik.myscreen.db.DataBaseHelper;
import com.brilavik.myscreen.service.MyScreenService;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/** The home screen's jobs as a user runs them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private Application app;
	private MyScreenService service;
	/**
	 * Set by start(); a test that starts twice points these at the second activity.
	 */
	private MainActivity main;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		service = AppHost.boot().get();
	}

	private MainActivity start() {
		// setup() drives the activity to resumed, and start() then waits for the recommend list,
		// so tests begin after the first fetch. The wait's result is ignored: with the server down
		// it simply runs out after 10 s.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		AppHost.await(() -> recommendList().getAdapter().getCount() > 0);
		return main;
	}

	private View page(int position) {
		// Pages are taken as the pager's children in order: 0 is My App and 1 is Recommend.
		return ((ViewPager) main.findViewById(R.id.pagerMain)).getChildAt(position);
	}

	private ListView recommendList() {
		return (ListView) page(1).findViewById(R.id.listMain);
	}

	/** An app used for a while, as MyScreenService records it. */
	private void used(String pkg, String label, long millis) throws Exception {
		// The app is installed, upserted with install time 0, and given one usage stretch of
		// millis starting at 1000; then the first-start flag is cleared.
		AppHost.install(pkg, label);
		service.insertDBMyApp(app.getPackageManager().getApplicationInfo(pkg, 0), 0);
		service.insertStaticDB(pkg, 1000, 1000 + millis);
		MZUtil.getInstance().setFirstStart(app, false);
	}

	private Intent next() {
		// Pops the next started activity intent, or null when none is left, so each check consumes
		// exactly one start.
		return shadowOf(app).getNextStartedActivity();
	}

	private boolean logged(String endpoint, String key, String value) {
		// Waits until some logged request has an endpoint ending in the given path and a key
		// holding the value.
		return AppHost.await(() -> AppHost.server().getLogs().stream()
				.anyMatch(log -> log.get("endpoint").endsWith(endpoint) && value.equals(log.get(key))));
	}

	@Test
	public void dockDialsWithPhoneAndOpensTheOtherApps() {
		// With only Phone and Browser installed, the dock is the fourth child of the My App page
		// and its third slot is gone. A Phone tap dials instead of launching the package.
		AppHost.install("com.android.phone", "Phone");
		AppHost.install("com.android.browser", "Browser");
		start();
		ViewGroup dock = (ViewGroup) ((ViewGroup) page(0)).getChildAt(3);
		assertEquals("Phone", ((TextView) dock.findViewById(R.id.tvAppName_1)).getText().toString());
		assertEquals(View.GONE, dock.findViewById(R.id.layoutApp_3).getVisibility());
		dock.findViewById(R.id.imgIcon_1).performClick();
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		dock.findViewById(R.id.imgIcon_2).performClick();
		assertEquals("com.android.browser", next().getComponent().getPackageName());
	}

	@Test
	public void appsWithoutALauncherActivityDoNothingWhenTapped() throws Exception {
		// These packages are installed without launcher activities, so neither the dock slot nor
		// the usage row can start anything for them.
		for (String pkg : new String[] { "com.android.browser", "com.example.photo6" }) {
			android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new android.content.pm.ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		service.insertDBMyApp(app.getPackageManager().getApplicationInfo("com.example.photo6", 0), 0);
		service.insertStaticDB("com.example.photo6", 1000, 91000);
		MZUtil.getInstance().setFirstStart(app, false);
		start();
		ViewGroup dock = (ViewGroup) ((ViewGroup) page(0)).getChildAt(3);
		dock.findViewById(R.id.imgIcon_1).performClick();
		assertNull(next());

		ListView list = (ListView) page(0).findViewById(R.id.listMain);
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgIcon_1).performClick();
		assertNull(next());
	}

	@Test
	public void leavingTheHomeScreenUnbindsTheService() {
		start();
		// Destroying the activity must release the one service connection it made.
		controller.pause().stop().destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void emptyUsageListShowsTheNote() {
		start();
		// With no usage rows, the note takes the list's place.
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.layoutMyappLimit).getVisibility());
		assertEquals(app.getString(R.string.text_myapp_nodata), ((TextView) page(0).findViewById(R.id.tvMyappLimit)).getText().toString());
		assertEquals(View.GONE, page(0).findViewById(R.id.listMain).getVisibility());
	}

	@Test
	public void usageListOpensAnAppAndShowsTodaysAppWhoseTapFollowsItsLinkType() throws Exception {
		// Photo is used for 90 s and Music for 30 s, and Photo is expected in the first slot of
		// row 0.
		used("com.example.photo6", "Photo", 90000);
		used("com.example.music1", "Music", 30000);
		start();
		ListView list = (ListView) page(0).findViewById(R.id.listMain);
		assertEquals(View.VISIBLE, list.getVisibility());
		MyAppAdapter adapter = (MyAppAdapter) list.getAdapter();
		// The today's-app name comes from the server on another thread, so the row is rebuilt
		// until that name is filled.
		assertTrue(AppHost.await(() -> ((TextView) adapter.getView(0, null, list).findViewById(R.id.tvAppNameRecommend)).getText().length() > 0));
		View row = adapter.getView(0, null, list);
		assertEquals("Photo", ((TextView) row.findViewById(R.id.tvAppName_1)).getText().toString());
		row.findViewById(R.id.imgIcon_1).performClick();
		assertEquals("com.example.photo6", next().getComponent().getPackageName());
		// The today log carries whichever app the row showed; todayShown maps the shown name back
		// to its package.
		assertTrue(logged("/today.php", "packagename", todayShown(row)));

		// The sixth argument picks what a tap does. 1 opens WebActivity with the link stored in
		// MZUtil and logs action 3; 2 opens the URL outside; 3 opens the store page until the app
		// is installed.
		adapter.setTodayApp(new MZAppData(2, "Idol News", "", "com.example.idolnews", "http://m.example.com/today/2", 1, 10, false));
		adapter.getView(0, null, list).findViewById(R.id.layoutAppRecommend).performClick();
		assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("http://m.example.com/today/2", MZUtil.getInstance().getWebLinkUrl(app));
		assertTrue(logged("log.example/appexec.php", "action", "3"));

		adapter.setTodayApp(new MZAppData(3, "Fan Club", "", "com.example.fanclub", "http://www.example.com/fanclub", 2, 10, false));
		adapter.getView(0, null, list).findViewById(R.id.layoutAppRecommend).performClick();
		assertEquals("http://www.example.com/fanclub", next().getDataString());

		adapter.setTodayApp(new MZAppData(1, "Star Camera", "", "com.example.starcamera", "", 3, 10, false));
		adapter.getView(0, null, list).findViewById(R.id.layoutAppRecommend).performClick();
		assertEquals("market://details?id=com.example.starcamera", next().getDataString());
		// Once the app is installed, the same tap launches it instead of the store page.
		AppHost.install("com.example.starcamera", "Star Camera");
		adapter.getView(0, null, list).findViewById(R.id.layoutAppRecommend).performClick();
		assertEquals("com.example.starcamera", next().getComponent().getPackageName());
	}

	private String todayShown(View row) {
		String name = ((TextView) row.findViewById(R.id.tvAppNameRecommend)).getText().toString();
		// Any name other than the two known ones maps to the fan-club package.
		return name.equals("Star Camera") ? "com.example.starcamera" : name.equals("Idol News") ? "com.example.idolnews" : "com.example.fanclub";
	}

	@Test
	public void recommendTabShowsGroupsWithSeeAllBannerAndAppTaps() {
		start();
		// The tab buttons move the pager between its two pages.
		main.findViewById(R.id.layoutTabRecommend).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pagerMain)).getCurrentItem());
		main.findViewById(R.id.layoutTabMyApp).performClick();
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pagerMain)).getCurrentItem());

		ListView list = recommendList();
		// The stubbed content gives three rows: the Music group first, with at least three apps,
		// then a banner.
		assertEquals(3, list.getAdapter().getCount());
		View music = list.getAdapter().getView(0, null, list);
		assertEquals("Music apps", ((TextView) music.findViewById(R.id.tvGroupName)).getText().toString());
		assertEquals("Music 3", ((TextView) music.findViewById(R.id.tvAppName_3)).getText().toString());
		music.findViewById(R.id.layoutApp_2).performClick();
		// A recommended app that is not installed opens its store page and logs its package as the
		// id.
		assertEquals("market://details?id=com.example.music2", next().getDataString());
		assertTrue(logged("log.example/appexec.php", "id", "com.example.music2"));

		music.findViewById(R.id.layoutSeeAll).performClick();
		Intent seeAll = next();
		assertEquals(RecommendActivity.class.getName(), seeAll.getComponent().getClassName());
		// The See All intent goes to a fresh RecommendActivity, which lays the group's apps out in
		// rows; the second row's second slot holds Music 5.
		RecommendActivity detail = Robolectric.buildActivity(RecommendActivity.class, seeAll).setup().get();
		assertEquals("Music apps", ((TextView) detail.findViewById(R.id.tvGroupName)).getText().toString());
		ListView grid = (ListView) detail.findViewById(R.id.listMain);
		assertEquals(2, grid.getAdapter().getCount());
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("Music 5", ((TextView) second.findViewById(R.id.tvAppName_2)).getText().toString());

		// Row 1 is a banner, and its tap opens WebActivity with the banner's link.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imgBanner).performClick();
		assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("http://m.example.com/event/20", MZUtil.getInstance().getWebLinkUrl(app));

		// A refreshed list reuses the Music cell for a group of one app.
		java.util.ArrayList<MZAppData> one = new java.util.ArrayList<MZAppData>();
		one.add(new MZAppData(7, "Radio", "", "com.example.radio", "", 3, 10, false));
		java.util.ArrayList<com.brilavik.myscreen.data.RecommendData> groups = new java.util.ArrayList<com.brilavik.myscreen.data.RecommendData>();
		groups.add(new com.brilavik.myscreen.data.RecommendData(9, 1, "Radio apps", true, one));
		((com.brilavik.myscreen.adapter.RecommendAdapter) list.getAdapter()).setList(groups);
		// Passing music as the convertView makes the adapter reuse that cell. The unused slots
		// must be hidden while still taking their space, which means INVISIBLE, not GONE.
		View radio = list.getAdapter().getView(0, music, list);
		assertEquals("Radio", ((TextView) radio.findViewById(R.id.tvAppName_1)).getText().toString());
		assertEquals(View.INVISIBLE, radio.findViewById(R.id.layoutApp_2).getVisibility());
		assertEquals(View.INVISIBLE, radio.findViewById(R.id.layoutApp_3).getVisibility());
	}

	@Test
	public void recommendTabShowsTheNetworkErrorPanelUntilRetryReachesTheServer() {
		// With the server down from the first request on, the Recommend page should show its error
		// panel instead of the list.
		AppHost.server().stop();
		start();
		View error = page(1).findViewById(R.id.layoutNetworkError);
		assertTrue(AppHost.await(() -> error.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, recommendList().getVisibility());
		// The server restarts on the same port, so the proxy still reaches it and the retry
		// succeeds.
		AppHost.restartServer();
		page(1).findViewById(R.id.btnRetry).performClick();
		assertTrue(AppHost.await(() -> recommendList().getAdapter().getCount() == 3));
		assertEquals(View.GONE, error.getVisibility());
	}

	private boolean dispatchFetched() {
		// Done once table_dispatch_male holds six rows, the count the stubbed content is expected
		// to give.
		return AppHost.await(() -> DatabaseUtils.queryNumEntries(new DataBaseHelper(app).getReadableDatabase(), "table_dispatch_male") == 6);
	}

	@Test
	public void homeOpensARandomContentLinkFetchingFirstWhenEmpty() {
		start();
		// The first home tap finds no content and fetches it first.
		main.findViewById(R.id.imgTabHome).performClick();
		assertTrue(dispatchFetched());
		// A random group: the ad slot (group 500) has no link, so a few taps may be needed.
		Intent web = null;
		for (int i = 0; i < 30 && web == null; i++) {
			main.findViewById(R.id.imgTabHome).performClick();
			web = next();
		}
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		String link = MZUtil.getInstance().getWebLinkUrl(app);
		// Either link family from the stubbed content is accepted, since the group is picked at
		// random.
		assertTrue(link, link.startsWith("http://m.example.com/boy/") || link.startsWith("http://www.example.com/ac/"));
	}

	@Test
	public void homeShowsTheNetworkErrorDialogWhenTheServerFails() {
		AppHost.server().stop();
		start();
		main.findViewById(R.id.imgTabHome).performClick();
		// The failed fetch should raise a dialog offering cancel and retry.
		assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.title_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(app.getString(R.string.title_retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		AppHost.restartServer();
		// Retry after the restart should fetch the content that failed before.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(dispatchFetched());
	}

	@Test
	public void settingsButtonLockScreenLinkAndWebPage() {
		start();
		main.findViewById(R.id.imgTabSetting).performClick();
		assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

		// A pending web link makes a new MainActivity start WebActivity, which loads that link.
		MZUtil.getInstance().setWebLinkUrl(app, "http://m.example.com/boy/1");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		assertEquals("http://m.example.com/boy/1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		MZUtil.getInstance().setWebLinkUrl(app, "http://m.example.com/boy/2");
		// A new intent to the running MainActivity forwards the newer link too, and the link can
		// still be read afterwards.
		controller.newIntent(new Intent(main, MainActivity.class));
		assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("http://m.example.com/boy/2", MZUtil.getInstance().getWebLinkUrl(app));
	}

	@Test
	public void backgroundFollowsTheHomeWallpaperSetting() throws Exception {
		// A saved background image with wallpaper 1 shows as a bitmap; wallpaper 0 gives a plain
		// colour. Each start builds a new activity that reads the current setting.
		MZUtil.getInstance().saveFileDispatchBackgroundImage(app, 1, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
		MZUtil.getInstance().setHomeWallpaper(app, 1);
		start();
		assertTrue(((ImageView) main.findViewById(R.id.imgBack)).getDrawable() instanceof BitmapDrawable);
		MZUtil.getInstance().setHomeWallpaper(app, 0);
		start();
		assertTrue(((ImageView) main.findViewById(R.id.imgBack)).getDrawable() instanceof ColorDrawable);
	}

	@Test
	public void bannerAdShowsOutsideKorea() {
		start();
		// Outside the ko locale, the My App page holds an AdView.
		LinearLayout ad = (LinearLayout) page(0).findViewById(R.id.adLayout);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.getChildAt(0) instanceof AdView);
	}

	/**
	 * With the ko qualifier, the ad layout is gone.
	 */
	@Test
	@Config(qualifiers = "ko")
	public void noBannerAdInKorea() {
		start();
		assertEquals(View.GONE, page(0).findViewById(R.id.adLayout).getVisibility());
	}

	@Test
	public void startSyncsTheAppListAndSendsTheStartLog() {
		start();
		// Start sends its exec log and syncs the app list, after which the stored app-list
		// timestamp matches the stubbed value.
		assertTrue(logged("app.example/exec/appexec.php", "a", "idol"));
		assertTrue(AppHost.await(() -> "1700000200".equals(MZUtil.getInstance().getAppListTimestamp(app))));
	}

	@Test
	public void noStarFoundDialogShowsOnce() {
		// The preference flag asks for the no-star dialog, and a second start must not show it
		// again.
		new MyScreenPreference(app).setBoolean("key_is_open_popup_empty_mystar", true);
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.message_setting_warning_noting_star), shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		// reset clears the latest-dialog record, so the second check sees only dialogs from the
		// second start.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void versionShowsTheLogoOfTheCategory() {
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		ImageView logo = (ImageView) version.findViewById(R.id.imgLogo);
		// The version screen's logo is checked against the idol-boy drawable.
		assertEquals(R.drawable.version_icon_idolboy, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noticeLoadsTheCategoryPageAndRoutesStoreAndKakaoLinksOut() {
		// Category 1 selects the notice page's URL. Store links and intent: links leave the app,
		// with the intent: prefix stripped, while other http links load inside the view.
		MZUtil.getInstance().setPackageCategory(app, 1);
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		WebView webView = (WebView) notice.findViewById(R.id.webView);
		assertEquals("https://notice.example/notice.php?t=db", shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example.fanclub");
		assertEquals("market://details?id=com.example.fanclub", next().getDataString());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "intent:kakaolink://send?msg=hi");
		assertEquals("kakaolink://send?msg=hi", next().getDataString());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.example.com/faq");
		assertNull(next());
		assertEquals("http://m.example.com/faq", shadowOf(webView).getLastLoadedUrl());
	}
}
