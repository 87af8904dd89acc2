/*
 * A lazily created singleton that wraps one KeyguardLock obtained from the keyguard service. Every
 * caller disables the system keyguard through that same lock.
 */
package com.brilavik.myscreen.service;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the one keyguard lock that the lock screens disable, so the system keyguard stays off while
 * they show.
 */
public class KeyGuardStaticMgr {

	private static KeyGuardStaticMgr instance = null;

	private final KeyguardManager.KeyguardLock mKeyguardLock;

	private KeyGuardStaticMgr(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = km.newKeyguardLock("MyScreen");
	}

	public static synchronized KeyGuardStaticMgr getInstance(Context context) {
		if (instance == null) {
			// Only the application context is passed on, so the long-lived singleton keeps no
			// activity from being collected.
			instance = new KeyGuardStaticMgr(context.getApplicationContext());
		}
		return instance;
	}

	public void disableKeyguard() {
		mKeyguardLock.disableKeyguard();
	}
}
