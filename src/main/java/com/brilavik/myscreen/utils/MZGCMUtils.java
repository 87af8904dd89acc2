/*
 * Handles push-messaging callbacks: a new registration id is stored through MZUtil and passed to
 * NetworkUtils.requestRegisterToken, and an incoming message becomes a status-bar notification
 * that opens NotiActivity. onMessage reads the message fields from the intent extras, hands link,
 * type and pid to MZUtil, then posts either a plain notification or, on Jelly Bean and later with
 * an image that downloads and decodes, a big-picture notification built by
 * makeNotificationJellyBean. The class keeps no state of its own; each callback works only from
 * its arguments.
 */
package com.brilavik.myscreen.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.brilavik.myscreen.NotiActivity;
import com.brilavik.myscreen.network.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

public class MZGCMUtils {
	
	/**
	 * Tag for both MyScreenLog, whose methods are empty, and android.util.Log in onMessage.
	 */
	private final String LOGTAG = "MZGCMUtils";

	public MZGCMUtils(){}
	
	/**
	 * Stores the token through MZUtil before trying the network call, so a failed request still
	 * leaves it saved; any exception from NetworkUtils is printed and not rethrown.
	 */
	public void onRegistered(Context context, String registrationId) {
		MyScreenLog.i(LOGTAG, "onRegistered:" + registrationId);
		
		MZUtil.getInstance().setGcmToken(context, registrationId);
		
		try{
			NetworkUtils net = new NetworkUtils(context);
			net.requestRegisterToken(registrationId);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only logs through MyScreenLog, whose methods have empty bodies, so this callback has no
	 * visible effect.
	 */
	public void onUnregistered(Context context, String registrationId) {
		MyScreenLog.i(LOGTAG, "onUnregistered:" + registrationId);
	}

	/**
	 * icon is the drawable resource id used as the small icon. The image download runs inline on
	 * the calling thread, so this blocks until the connection and decode finish or fail.
	 */
	public void onMessage(Context context, Intent intent, int icon) {

		Bundle extras = intent.getExtras();

		// Defaults for fields the message lacks: empty strings, and type 1.
		String title = "";
		String msg = "";
		String link_url = "";
		String icon_url = "";
		String img_url = "";
		String pid = "";
		int type = 1;
		
		// Keys match case-insensitively, so Title and title fill the same variable and whichever
		// comes later in the Bundle's key order wins; unknown keys are only logged.
		for (Iterator iterator = extras.keySet().iterator(); iterator.hasNext();) {
		    String key = (String) iterator.next();
		    String keyValue = extras.get(key).toString();
		    // This goes to android.util.Log directly, unlike the empty MyScreenLog methods, so
		    // every key and value is logged.
		    Log.d(LOGTAG,"onMessage. " + key + ": " + keyValue);
		    if(key.equalsIgnoreCase("title")) {
		    	/* App title */
		    	title = keyValue;
		    } else if(key.equalsIgnoreCase("link_url")) {
		    	/* link_url */
		    	link_url = keyValue;
		    } else if(key.equalsIgnoreCase("icon_url")) {
		    	/* icon_url */
		    	icon_url = keyValue;	
		    } else if(key.equalsIgnoreCase("img_url")) {
		    	/* img_url */
		    	img_url = keyValue;
		    } else if(key.equalsIgnoreCase("msg")) {
		    	/* App msg */
		    	msg = keyValue;
		    } else if(key.equalsIgnoreCase("pid")) {
		    	/* push id */
		    	pid = keyValue;		    	
		    } else if(key.equalsIgnoreCase("type")) {
		    	/* push type */
		    	type = Integer.parseInt(keyValue);
		    }
		    
		}
			
		try{
			// Link, type and pid reach MZUtil before any notification is built; a failure there is
			// printed and the notification still goes out.
			MZUtil.getInstance().setNotiLinkURL(context, link_url, type, pid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Legacy notification: the title doubles as the ticker text, with default sound and
		// vibration, and it leaves the bar once tapped.
		Notification noti = new Notification(icon, title, System.currentTimeMillis());
		noti.defaults |= Notification.DEFAULT_SOUND;
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent notiIntent = new Intent(context, NotiActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP clears
		// activities above an existing NotiActivity in its task.
		notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_FROM_BACKGROUND);
		notiIntent.setAction("action");

		// A numeric pid is the request code, so messages with different pids keep separate
		// PendingIntents. A missing or other pid takes 0.
		int requestCode = 0;
		try {
			requestCode = Integer.parseInt(pid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
				notiIntent, 0);
		
		noti.setLatestEventInfo(context, title, msg, contentIntent);
		
		// The big-picture style needs API 16; older devices, an empty img_url or an image that
		// fails to load all fall back to the legacy notification.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			if(img_url != null && img_url.length() > 0) {
				
				Bitmap bm = null;
				
				try{
					URL url = new URL(img_url);
					URLConnection conn = url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// decodeStream returns null for data it cannot decode, which also sends the
					// message down the plain-notification path.
					bm = BitmapFactory.decodeStream(bis);
					bis.close();
					is.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
					
				if(bm != null) {
					makeNotificationJellyBean(context, notiIntent, icon, bm, title, msg);
				} else {
					// The id is the current time truncated to int, so each message gets its own
					// entry instead of replacing an earlier one.
					notiManager.notify( (int)System.currentTimeMillis(), noti);
				}
			} else {
				notiManager.notify( (int)System.currentTimeMillis(), noti);
			}
		} else {
			notiManager.notify( (int)System.currentTimeMillis(), noti);
		}
	}
	

	
	/**
	 * Builds and posts the big-picture form with its own PendingIntent whose request code comes
	 * from the current time, not from pid. Only vibration is added to the defaults here, priority
	 * is high, and the content intent is assigned after build. Any exception is printed and
	 * nothing else is posted, since the caller has already chosen this path.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void makeNotificationJellyBean(Context context, Intent intent, int iconResId, Bitmap bitmap, String contentTitle, String contentText) {

		try {
			NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			intent.setAction("action");

			PendingIntent contentIntent = PendingIntent.getActivity(context,
					(int)System.currentTimeMillis(), intent, 0);

			Notification.BigPictureStyle style = new Notification.BigPictureStyle(new Notification.Builder(context)
																.setContentTitle(contentTitle)
																.setContentText(contentText)
																.setSmallIcon(iconResId)
																.setTicker(contentTitle)
															)
															.bigPicture(bitmap)
															.setBigContentTitle(contentTitle)
															.setSummaryText(contentText);

			Notification n = style.build();
			n.defaults |= Notification.DEFAULT_VIBRATE;
			n.flags |= Notification.FLAG_AUTO_CANCEL;

			n.contentIntent = contentIntent;
			n.priority = Notification.PRIORITY_HIGH;

			notiManager.notify((int)System.currentTimeMillis(), n);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
