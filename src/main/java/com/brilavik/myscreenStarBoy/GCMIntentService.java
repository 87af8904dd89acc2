/*
 * Receives Google Cloud Messaging callbacks and logs each one. Registration, unregistration and
 * incoming messages are each handed to a new MZGCMUtils instance, so no state carries over between
 * callbacks. Errors are only logged.
 */
package com.brilavik.myscreenStarBoy;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.brilavik.myscreen.utils.MZGCMUtils;
import com.brilavik.myscreen.utils.MyScreenLog;

public class GCMIntentService extends GCMBaseIntentService {

	final private String LOGTAG = "GCMIntentService";

	/**
	 * No retry or cleanup happens on an error; the id is just written to the log.
	 */
	@Override
	protected  void onError(Context context, String errorId) {
        MyScreenLog.i(LOGTAG, "onError:" + errorId );
	}

	@Override
	protected  void onRegistered(Context context, String registrationId) {
        MyScreenLog.i(LOGTAG, "onRegistered:" + registrationId );

        MZGCMUtils gcmUtils = new MZGCMUtils();
        gcmUtils.onRegistered(context, registrationId);
	}

	@Override
	protected  void onUnregistered(Context context, String registrationId) {
        MyScreenLog.i(LOGTAG, "onUnregistered:" + registrationId );
        MZGCMUtils gcmUtils = new MZGCMUtils();
        gcmUtils.onUnregistered(context, registrationId);
    }

	@Override
	protected  void onMessage(Context context, Intent data) {
        MyScreenLog.i(LOGTAG, "onMessage");
        MZGCMUtils gcmUtils = new MZGCMUtils();
        // The app's icon resource goes along with the message data, so the helper gets this app's
        // own drawable.
        gcmUtils.onMessage(context, data, R.drawable.icon);
	}
}
