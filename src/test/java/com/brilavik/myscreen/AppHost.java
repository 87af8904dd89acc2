package com.brilavik.myscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.brilavik.myscreen.service.MyScreenService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * What the device does for the app under Robolectric: it has an Android id, and it creates
 * MyScreenService and hands its binder to whoever binds it.
 */
public final class AppHost {

	private AppHost() {}

	public static ServiceController<MyScreenService> boot() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Intent intent = new Intent(app, MyScreenService.class);
		ServiceController<MyScreenService> service = Robolectric.buildService(MyScreenService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MyScreenService.class), service.get().onBind(intent));
		return service;
	}
}
