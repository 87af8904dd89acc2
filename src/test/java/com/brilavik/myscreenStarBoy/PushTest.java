/*
 * Exercises push registration, incoming push messages and the myscreenstarboy deep link under
 * Robolectric. push builds a c2dm RECEIVE broadcast with title, msg, link_url, type and optional
 * pid and img_url, sends it, idles the main looper so the receiver runs, then runs any
 * GCMIntentService the receiver asked to start. latest waits for an exact notification count and
 * returns the last one, and tap follows a notification's content intent into NotiActivity and
 * returns the activity it starts. Tests chain these, so each push adds one notification and the
 * expected count grows by one.
 */
package com.brilavik.myscreenStarBoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brilavik.myscreen.AppHost;
import com.brilavik.myscreen.MainActivity;
import com.brilavik.myscreen.NotiActivity;
import com.brilavik.myscreen.SchemaActivity;
import com.brilavik.myscreen.WebActivity;
import com.brilavik.myscreen.utils.MZUtil;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push registration and messages through the GCM stand-in, and the deep link. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.boot();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Android starts the services that the receivers ask for; here the host does. */
	private void runStartedGcmServices() {
		Intent started;
		// Drains the started-service queue; services other than GCMIntentService are taken off it
		// without being run.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (GCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
				// create then startCommand delivers the recorded intent to the service, with flags
				// 0 and start id 1.
				Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
			}
		}
	}

	private void push(String title, String msg, String link, String img, String pid, String type) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// setPackage limits the broadcast to this app's receivers.
		intent.setPackage(app.getPackageName());
		intent.putExtra("title", title).putExtra("msg", msg).putExtra("link_url", link).putExtra("type", type);
		// pid and img_url are left out entirely when null, so tests can send messages that lack
		// them rather than carry empty values.
		if (pid != null) {
			intent.putExtra("pid", pid);
		}
		if (img != null) {
			intent.putExtra("img_url", img);
		}
		app.sendBroadcast(intent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		runStartedGcmServices();
	}

	private Notification latest(int count) {
		// Waiting for an exact count rather than at least one ties the returned notification to
		// the latest push.
		assertTrue(AppHost.await(() -> shadowOf(notifications).getAllNotifications().size() == count));
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		return all.get(all.size() - 1);
	}

	/** Taps the notification and returns what NotiActivity opens. */
	private Intent tap(Notification notification) {
		// The content intent must target NotiActivity; running that activity is what starts the
		// intent returned below.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotiActivity.class.getName(), opens.getComponent().getClassName());
		Robolectric.buildActivity(NotiActivity.class, opens).setup();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void registrationReachesTheServerAndIsSentAgainOnALaterStart() {
		Robolectric.buildActivity(MainActivity.class).setup();
		runStartedGcmServices();
		// The test waits until the stored token is non-empty, then compares it with GCMRegistrar's
		// id and the server's entry for this device id.
		assertTrue(AppHost.await(() -> MZUtil.getInstance().getGcmToken(app).length() > 0));
		String token = MZUtil.getInstance().getGcmToken(app);
		assertEquals(token, GCMRegistrar.getRegistrationId(app));
		assertTrue(AppHost.await(() -> token.equals(AppHost.server().getTokens().get(MZUtil.getDeviceid()))));

		// After the server's tokens are cleared, building MainActivity again must send the same
		// token once more.
		AppHost.server().getTokens().clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AppHost.await(() -> token.equals(AppHost.server().getTokens().get(MZUtil.getDeviceid()))));
	}

	@Test
	public void messageWithPictureOpensThePageInTheApp() {
		// The picture is served by AppHost's server on its local port, so the notification can
		// load it.
		String img = "http://127.0.0.1:" + AppHost.server().getPort() + "/img/star1.png";
		push("News", "Eunha on stage", "http://m.example.com/star/s2/1", img, "17", "1");
		Notification notification = latest(1);
		assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Eunha on stage", notification.extras.getString(Notification.EXTRA_TEXT));
		// With img_url set the notification carries EXTRA_PICTURE; without one, EXTRA_PICTURE is
		// expected to be null.
		assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
		Intent main = tap(notification);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The intent NotiActivity started is given to MainActivity, which must then open
		// WebActivity and store the link as the web link url.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://m.example.com/star/s2/1", MZUtil.getInstance().getWebLinkUrl(app));
	}

	@Test
	public void messagesWithoutPictureFollowTheirLinkType() {
		// Type 2 with a web address must open an ACTION_VIEW intent on that address.
		push("Out", "Open the site", "http://www.example.com/fan", null, "21", "2");
		Notification out = latest(1);
		assertNull(out.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("Open the site", out.extras.getString(Notification.EXTRA_TEXT));
		Intent browser = tap(out);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/fan", browser.getDataString());

		// Type 3 treats link_url as a package name and opens its market details page.
		push("App", "Try it", "com.example.fanclub", null, "22", "3");
		assertEquals("market://details?id=com.example.fanclub", tap(latest(2)).getDataString());

		// Type 9 with an empty link must simply reopen MainActivity.
		push("Hello", "Welcome back", "", null, "23", "9");
		assertEquals(MainActivity.class.getName(), tap(latest(3)).getComponent().getClassName());
	}

	@Test
	public void messagesWithoutANumericPushIdStillShow() {
		// A missing pid and the non-numeric x7 must each still post a notification, found by its
		// text rather than by count.
		push("No id", "Hello", "", null, null, "9");
		assertTrue(shows("Hello"));
		push("Odd id", "Again", "", null, "x7", "9");
		assertTrue(shows("Again"));
		// the shared code's own push service, with "m" and no "i"
		Intent plain = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("m", "Dispatch news");
		// This service is started directly with the intent, without going through a receiver.
		Robolectric.buildService(com.brilavik.myscreen.GCMIntentService.class, plain).create().startCommand(0, 1);
		assertTrue(shows("Dispatch news"));
	}

	private boolean shows(String text) {
		// Matches the EXTRA_TEXT of any posted notification, so earlier notifications in the same
		// test do not get in the way.
		return AppHost.await(() -> shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(n -> text.equals(n.extras.getString(Notification.EXTRA_TEXT))));
	}

	@Test
	public void deepLinkOpensTheApp() {
		// Both a full launch link with pid, sid and c and a bare myscreenstarboy:nothing must
		// start MainActivity.
		Robolectric.buildActivity(SchemaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("myscreenstarboy://launch?pid=3&sid=7&c=1"))).setup();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(SchemaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("myscreenstarboy:nothing"))).setup();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("myscreenstarboy://launch?pid=3"));
		// Resolving the view intent through the package manager checks that SchemaActivity is the
		// activity that receives the scheme.
		assertEquals(SchemaActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
	}
}
