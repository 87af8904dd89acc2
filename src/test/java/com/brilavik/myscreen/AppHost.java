/*
 * A static Robolectric fixture. It keeps one replacement server that the JVM's HTTP proxy
 * properties point at, plus an optional second server with edited content that takes over the
 * proxy port until restore(). It also provides a boot step that creates MyScreenService and
 * registers its binder for bindService, a wait that pumps the main looper, and fake app installs.
 * Both servers live in static fields and are shared by every test in the JVM.
 */
package com.brilavik.myscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.brilavik.myscreen.service.MyScreenService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.ReplacementServer;

/**
 * What the device does for the app under Robolectric: it has an Android id, it creates
 * MyScreenService and hands its binder to whoever binds it, and its network leads to the
 * replacement server (the JVM's HTTP proxy).
 */
public final class AppHost {

	/**
	 * The server the proxy port points at whenever no changed server is up; it is started on
	 * demand.
	 */
	private static ReplacementServer server = null;

	private AppHost() {}

	public static synchronized ReplacementServer server() {
		// A missing or stopped server is replaced, and the proxy properties are pointed at the new
		// one's port.
		if (server == null || !server.isRunning()) {
			try {
				server = ReplacementServer.start(0, Paths.get("stubs/server/content"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// HTTP requests made through the JVM's URL connections go via this proxy, so they
			// reach the replacement server whatever host they name.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		}
		return server;
	}

	/** The server back after a test stopped it, on the same port. */
	public static synchronized void restartServer() {
		// Requires that server() has run before. Restarting on the same port keeps the proxy
		// properties valid without setting them again.
		int port = server.getPort();
		try {
			server = ReplacementServer.start(port, Paths.get("stubs/server/content"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static ReplacementServer changed = null;

	/** A server whose content has one file changed (from, to, from, to...), until restore(). */
	public static void serveChanged(String file, String... fromTo) throws IOException {
		Path content = Paths.get("stubs/server/content");
		Path copy = Files.createTempDirectory("content");
		// The whole content tree is copied into a fresh temp directory, so the original files stay
		// as they are.
		try (Stream<Path> all = Files.walk(content)) {
			for (Path f : (Iterable<Path>) all::iterator) {
				// Resolving the relative path's string form places each entry at the same spot
				// inside the copy.
				Path to = copy.resolve(content.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		String json = new String(Files.readAllBytes(copy.resolve(file)), StandardCharsets.UTF_8);
		for (int i = 0; i < fromTo.length; i += 2) {
			// Pairs are applied in order with replace-all, so later pairs see the text left by
			// earlier ones.
			json = json.replace(fromTo[i], fromTo[i + 1]);
		}
		Files.write(copy.resolve(file), json.getBytes(StandardCharsets.UTF_8));
		// Any earlier changed server is stopped first, so at most one changed server runs.
		restore();
		changed = ReplacementServer.start(0, copy);
		System.setProperty("http.proxyPort", Integer.toString(changed.getPort()));
	}

	/** Back to the server of the plain content. */
	public static synchronized void restore() {
		if (changed != null) {
			changed.stop();
			changed = null;
			// The proxy returns to the plain server. Nothing happens when no changed server is up.
			System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		}
	}

	public static ServiceController<MyScreenService> boot() {
		// server() runs first, so the proxy is set before the service or any activity makes a
		// request.
		server();
		Application app = RuntimeEnvironment.getApplication();
		// A fixed Android id, written before the service is created.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Intent intent = new Intent(app, MyScreenService.class);
		ServiceController<MyScreenService> service = Robolectric.buildService(MyScreenService.class, intent).create();
		// Registering the binder makes a later bindService with this intent connect to this very
		// service instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MyScreenService.class), service.get().onBind(intent));
		return service;
	}

	/** Runs the main looper, while the requests run on their own threads, until done or 10 s. */
	public static boolean await(BooleanSupplier done) {
		// Each pass runs the queued main-looper tasks, then checks the condition. The 20 ms sleeps
		// let background threads finish and post their results for the next pass.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt status is restored and the wait counts as failed.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** An installed app with a launcher activity. */
	public static void install(String pkg, String label) {
		// The activity with a MAIN and LAUNCHER filter lets the package manager build a launch
		// intent for the package; without it, taps on the app start nothing.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
	}
}
