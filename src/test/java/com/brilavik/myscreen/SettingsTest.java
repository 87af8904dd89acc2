/*
 * Drives SettingsActivity and ClockSetActivity through their views as a user would. It checks what
 * lands in MZUtil's stored settings, in MyScreenPreference keys, in the app database and in the
 * started intents. Each test stores its preconditions first and then calls open(), which keeps the
 * built activity in the settings field. The click, selected and text helpers read that field, so
 * they only work after open(). Content downloads finish after the click that starts them, so row
 * counts and loaded images are passed to AppHost.await instead of being asserted at once.
 */
package com.brilavik.myscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.myscreen.db.DataBaseHelper;
import com.brilavik.myscreen.lockscreen.LockCineActivity;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenPreference;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Settings and clock screens as a user runs them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private MyScreenPreference preference;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.boot();
		preference = new MyScreenPreference(app);
	}

	/**
	 * Each call builds a fresh activity and replaces the field, so a second open() reads back
	 * whatever the earlier one stored.
	 */
	private SettingsActivity open() {
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		return settings;
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
	}

	private boolean selected(int id) {
		return settings.findViewById(id).isSelected();
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	/**
	 * Removes and returns the oldest activity intent the application has started, or null when
	 * none is left.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Counts rows through a new DataBaseHelper on every call.
	 */
	private long rows(String table) {
		return DatabaseUtils.queryNumEntries(new DataBaseHelper(app).getReadableDatabase(), table);
	}

	@Test
	public void opensWithWhatIsStored() {
		// Stored before open() so the activity's create step shows them. Category 3 should select
		// only the Movies button, and wallpaper 1 the MyScreen category button rather than the
		// current home.
		MZUtil.getInstance().setAutoAppSyncOnOff(app, false);
		MZUtil.getInstance().setLockerOff(app, true);
		MZUtil.getInstance().setPackageCategory(app, 3);
		MZUtil.getInstance().setHomeWallpaper(app, 1);
		preference.setString("last_app_sync_date", "03-07 02:15 PM");
		open();
		assertFalse(selected(R.id.btnCheckAuto));
		assertTrue(selected(R.id.btnCheckLockerOff));
		assertTrue(selected(R.id.btnCheckCategoryMovies));
		assertFalse(selected(R.id.btnCheckCategoryStarMale));
		assertTrue(selected(R.id.btnCheckMyScreenCategory));
		assertFalse(selected(R.id.btnCheckMyScreenCurrentHome));
		assertEquals("03-07 02:15 PM", text(R.id.tvLastSync));
		assertEquals("1.0", text(R.id.tvVersion));
		// The star search bar stays hidden for category 3; chooseMyStar shows it turning visible
		// at category 4.
		assertEquals(View.GONE, settings.findViewById(R.id.cellSearchBar).getVisibility());
	}

	@Test
	public void syncNowAndSwitchesAreStored() {
		open();
		// Cleared first, so the true read after the refresh click proves that the click set it.
		MZUtil.getInstance().setNeedUpdateMyApp(app, false);
		click(R.id.imgRefresh);
		assertTrue(MZUtil.getInstance().getNeedUpdateMyApp(app));
		assertEquals(MZUtil.getInstance().getLastAppSyncDate(app), text(R.id.tvLastSync));
		assertFalse(text(R.id.tvLastSync).isEmpty());

		// The current state is read rather than assumed, so the toggle check holds whatever
		// auto-sync value is stored.
		boolean auto = selected(R.id.btnCheckAuto);
		click(R.id.btnCheckAuto);
		assertEquals(!auto, MZUtil.getInstance().getAutoAppSyncOnOff(app));
		click(R.id.btnCheckLockerOff);
		assertTrue(MZUtil.getInstance().getLockerOff(app));
		assertTrue(selected(R.id.btnCheckLockerOff));

		// The category wallpaper button stores 1 and the current-home button stores 0, so clicking
		// them in this order moves the value from 1 to 0.
		click(R.id.btnCheckMyScreenCategory);
		assertEquals(1, MZUtil.getInstance().getHomeWallpaper(app));
		click(R.id.btnCheckMyScreenCurrentHome);
		assertEquals(0, MZUtil.getInstance().getHomeWallpaper(app));
		assertTrue(selected(R.id.btnCheckMyScreenCurrentHome));
	}

	@Test
	public void lockScreenTypesStoreTheCategoryAndRefreshTheirContent() {
		open();
		// Category codes seen in these tests: Movies 3, male stars 1, female stars 0 and my star
		// 4. Each choice is stored at once, while its table fills later.
		click(R.id.btnCheckCategoryMovies);
		assertEquals(3, MZUtil.getInstance().getPackageCategory(app));
		assertTrue(AppHost.await(() -> rows("table_box_office") > 0));

		click(R.id.btnCheckCategoryStarMale);
		assertEquals(1, MZUtil.getInstance().getPackageCategory(app));
		assertTrue(AppHost.await(() -> rows("table_dispatch_male") == 6));

		// The male set was just refreshed; the female one is still due and is fetched.
		click(R.id.btnCheckCategoryStarFemale);
		assertEquals(0, MZUtil.getInstance().getPackageCategory(app));
		assertTrue(selected(R.id.btnCheckCategoryStarFemale));
		assertTrue(AppHost.await(() -> rows("table_dispatch_female") == 3));
	}

	/**
	 * Shared step for the my-star tests: selects category 4 and waits until the six-entry star
	 * list that search matches against has arrived.
	 */
	private void chooseMyStar() {
		click(R.id.btnCheckCategoryMyStar);
		assertEquals(4, MZUtil.getInstance().getPackageCategory(app));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.cellSearchBar).getVisibility());
		assertTrue(AppHost.await(() -> rows("table_my_star_list") == 6));
	}

	/**
	 * Puts the name in the search bar and fires the search action through onEditorAction, the path
	 * a keyboard's search key takes.
	 */
	private void search(String name) {
		CustomEditText field = (CustomEditText) settings.findViewById(R.id.searchStarBar);
		field.setText(name);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void myStarSearchFillsTheSlotsAndLoadsThePhotos() {
		open();
		chooseMyStar();
		// Lowercase eunha still fills the first slot with the id s2, and the third search fills
		// the third slot. A later Eunha is then rejected as already chosen.
		search("eunha");
		assertEquals("eunha", text(R.id.firstStarTextView));
		assertEquals("s2", preference.getString("key_mystar_first_id"));
		search("NOVA");
		search("Hanbyul");
		assertEquals("Hanbyul", text(R.id.thirdStarTextView));
		search("Eunha");
		assertEquals(app.getString(R.string.message_setting_warning_already), ShadowToast.getTextOfLatestToast());

		search("Hanbyul ");
		// A blank entry gives the search hint toast, the latest toast at this point.
		search("   ");
		assertEquals(app.getString(R.string.text_star_search), ShadowToast.getTextOfLatestToast());

		// Removing the first slot shifts the others up: NOVA, with id s3, moves to first and
		// Hanbyul to second, and the third id becomes an empty string.
		click(R.id.btnRemoveFrist);
		assertEquals("NOVA", text(R.id.firstStarTextView));
		assertEquals("s3", preference.getString("key_mystar_first_id"));
		assertEquals("Hanbyul", text(R.id.secondStarTextView));
		assertEquals("", preference.getString("key_mystar_third_id"));

		// Back on the screen later: the chosen stars' photos are fetched.
		open();
		// The new activity reads the slots back from storage; choosing my star then fetches the
		// kept stars' photos, which ends with four rows.
		assertEquals("NOVA", text(R.id.firstStarTextView));
		click(R.id.btnCheckCategoryMyStar);
		assertTrue(AppHost.await(() -> rows("table_mystar_photo") == 4));
	}

	@Test
	public void fourthStarShowsTheMaximumDialog() {
		// All three slots are filled before opening, so any fourth search meets the maximum.
		preference.setString("key_mystar_first_name", "Eunha");
		preference.setString("key_mystar_first_id", "s2");
		preference.setString("key_mystar_second_name", "Nova");
		preference.setString("key_mystar_second_id", "s3");
		preference.setString("key_mystar_third_name", "Hanbyul");
		preference.setString("key_mystar_third_id", "s1");
		open();
		chooseMyStar();
		search("Luna");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.message_setting_warning_choose_max), shadowOf(dialog).getMessage().toString());
		// The rejected name leaves the third slot's id unchanged.
		assertEquals("s1", preference.getString("key_mystar_third_id"));
	}

	@Test
	public void unknownStarOffersTheRequestMail() {
		open();
		chooseMyStar();
		search("Orion");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog uses a custom view: child 0 holds the not-found message and child 1 is the
		// control that starts the request mail.
		ViewGroup body = (ViewGroup) shadowOf(dialog).getView();
		assertEquals("No star named Orion was found.", ((TextView) body.getChildAt(0)).getText().toString());
		body.getChildAt(1).performClick();
		Intent mail = next();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app.getString(R.string.mail_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("[MyScreenStarBoy] feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nPlease add this star: Orion"));
	}

	@Test
	public void rowsOpenTheirScreensAndTheFeedbackMail() {
		// Category 3 is stored first so that the start row opens LockCineActivity.
		MZUtil.getInstance().setPackageCategory(app, 3);
		open();
		click(R.id.layoutClockDisplay);
		assertEquals(ClockSetActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.layoutFaq);
		assertEquals(NoticeActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.layoutVersion);
		assertEquals(VersionActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.layoutStartMyscreen);
		assertEquals(LockCineActivity.class.getName(), next().getComponent().getClassName());
		click(R.id.layoutEmail);
		Intent mail = next();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app.getString(R.string.mail_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("[MyScreenStarBoy] feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.mail_hint)));
		LinearLayout ad = (LinearLayout) settings.findViewById(R.id.adLayout);
		assertTrue(ad.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void clockChoicesAreStoredAndShownOnThePreview() {
		ClockSetActivity clock = Robolectric.buildActivity(ClockSetActivity.class).setup().get();
		clock.findViewById(R.id.btnSizeLarge).performClick();
		// Large size and right position are both stored as 2, so the getInt default of 0 cannot
		// pass these checks by accident.
		assertEquals(2, preference.getInt("clock_size", 0));
		assertTrue(clock.findViewById(R.id.btnSizeLarge).isSelected());
		clock.findViewById(R.id.btnPositionRight).performClick();
		assertEquals(2, preference.getInt("clock_position", 0));
		assertTrue(clock.findViewById(R.id.btnPositionRight).isSelected());
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) clock.findViewById(R.id.layoutClock).getLayoutParams();
		// A RelativeLayout rule is set when its entry is non-zero, so this checks that the preview
		// clock was aligned to the right edge.
		assertTrue(params.getRules()[android.widget.RelativeLayout.ALIGN_PARENT_RIGHT] != 0);

		clock.findViewById(R.id.btnToggleUseClock).performClick();
		// Each getBoolean default is the opposite of the expected value, so a missing key fails
		// the check.
		assertFalse(preference.getBoolean("clock_use", true));
		assertFalse(clock.findViewById(R.id.btnSizeSmall).isEnabled());
		assertFalse(clock.findViewById(R.id.btnPositionLeft).isEnabled());
		clock.findViewById(R.id.btnToggleUseClock).performClick();
		assertTrue(preference.getBoolean("clock_use", false));
		assertTrue(((Button) clock.findViewById(R.id.btnPositionLeft)).isEnabled());
	}

	@Test
	public void clockPreviewFollowsTheCategory() throws Exception {
		// With category 3 the preview is a fixed drawable; getCreatedFromResId tells which
		// resource it was built from.
		MZUtil.getInstance().setPackageCategory(app, 3);
		ClockSetActivity clock = Robolectric.buildActivity(ClockSetActivity.class).setup().get();
		ImageView preview = (ImageView) clock.findViewById(R.id.imgPreview);
		assertEquals(R.drawable.bg_boxoffice1, shadowOf(preview.getDrawable()).getCreatedFromResId());

		// My star shows the last my-star picture of the lock screen.
		MZUtil.getInstance().initImageCache(app);
		MZUtil.getInstance().setPackageCategory(app, 4);
		// The two last-image keys point to different files, so the pixel colour shows which key
		// the category 4 preview reads.
		preference.setString("last_lockscreen_idol_image_url", "http://127.0.0.1:" + AppHost.server().getPort() + "/img/missing.png");
		preference.setString("last_lockscreen_mystar_image_url", "http://127.0.0.1:" + AppHost.server().getPort() + "/img/star2.png");
		ImageView mystar = (ImageView) Robolectric.buildActivity(ClockSetActivity.class).setup().get().findViewById(R.id.imgPreview);
		// The picture is loaded after the activity is built, so the pixel check goes through
		// AppHost.await until the expected bitmap is drawn.
		assertTrue(AppHost.await(() -> mystar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) mystar.getDrawable()).getBitmap().getPixel(1, 1) == android.graphics.Color.rgb(160, 100, 240)));
	}
}
