/*
 * Handles push registration, errors and messages from the GCM base service, and turns each message
 * into a status-bar notification that opens MainActivity. onRegistered stores the token through
 * MZUtil. onMessage pulls the m, i and img extras, builds a plain notification, and on API 16 or
 * later with an img URL tries to download that picture and hand it to makeNotificationJellyBean
 * for a big-picture notification. If the download gives no bitmap, the plain notification is
 * posted instead.
 */
package com.brilavik.myscreen;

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

import com.google.android.gcm.GCMBaseIntentService;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

public class GCMIntentService extends GCMBaseIntentService 
{
	private final String LOGTAG = "GCMIntentService";
	@Override
	protected void onError(Context context, String msg) 
	{
		MyScreenLog.i(LOGTAG, "onError:" + msg);
	}

	@Override
	protected void onRegistered(Context context, String regId) 
	{
		MyScreenLog.i(LOGTAG, "onRegistered:" + regId);
		
		// Persists the new registration id through MZUtil so it can be read back later.
		MZUtil.getInstance().setGcmToken(context, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) 
	{
		MyScreenLog.i(LOGTAG, "onUnregistered:" +regId);
		
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		MyScreenLog.i(LOGTAG, "onMessage");
		
		Bundle b = intent.getExtras();        
		Iterator<String> iterator = b.keySet().iterator();
		
		// Empty defaults let a message that lacks m, i or img still build a notification, with
		// empty text, request code 0 and no picture.
		String m = "";
		String i = "";
		String img = "";
		
		
		while (iterator.hasNext())
		{
			String key = iterator.next();
			// b.get(key) is turned into a string whatever its type, so a numeric extra arrives as
			// its decimal text.
			String value = b.get(key).toString();            
			
			// Activity에서 필요한 extra 항목 뽑기
			MyScreenLog.d(LOGTAG, "onMessage. " +key +": " +value);
			
			// Keys are matched without regard to case, so "IMG" and "img" both fill img.
			if (key.equalsIgnoreCase("v"))
			{
				value = b.get(key).toString();
				
			}
			else if (key.equalsIgnoreCase("t"))
			{
				value = b.get(key).toString();
			}
			else if (key.equalsIgnoreCase("m"))
			{
				m = b.get(key).toString();
			}
			else if (key.equalsIgnoreCase("i"))
			{
				i = b.get(key).toString();
			}
			else if (key.equalsIgnoreCase("img"))
			{
				img = b.get(key).toString();
			}
		}        
		
		NotificationManager notiManager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );		
		// Built with the older Notification constructor; the ticker and the content text both come
		// from m.
		Notification noti = new Notification( R.drawable.ic_launcher, m, System.currentTimeMillis() );
        noti.defaults |= Notification.DEFAULT_SOUND;
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent notiIntent = new Intent(getApplicationContext(), MainActivity.class);
		// NEW_TASK lets a service context start the activity, and CLEAR_TOP drops any activities
		// above an existing MainActivity.
		notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_FROM_BACKGROUND);
		notiIntent.setAction("action");
		// "i" is the request code when it is a number; a missing or other "i" takes 0.
		int requestCode = 0;
		try {
			requestCode = Integer.parseInt(i);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// With flags 0, an existing PendingIntent with the same request code and an equal intent
		// is reused, so messages sharing one i share one PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, notiIntent, 0 );

		noti.setLatestEventInfo(getApplicationContext(), "Dispatch", m, pIntent);
		
		// Android version Check!!
		if (img == null)
		{
			img = "";
		}
		// The big-picture style needs API 16, so older devices and messages without img take the
		// plain path.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && img.length() > 0){
			 Bitmap bm = null;
			  try {
				  URL aURL = new URL(img);
				  URLConnection conn = aURL.openConnection();
				  conn.connect();
				  InputStream is = conn.getInputStream();
				  BufferedInputStream bis = new BufferedInputStream(is);
				  bm = BitmapFactory.decodeStream(bis);
				  bis.close();
				  is.close();
			  } catch (Exception e) {
			   e.printStackTrace();
			  }
			  if( bm != null ){
				  makeNotificationJellyBean( context, notiIntent, bm, "Dispatch", m );
			  }
			  else{
				  // The id is the current time in milliseconds cast to int, so each message
				  // usually gets its own id and earlier notifications are not replaced.
				  notiManager.notify((int)System.currentTimeMillis(), noti);
			  }
		}
		else{
			notiManager.notify((int)System.currentTimeMillis(), noti);
		}
		
	}
	
	/**
	 * Posts a big-picture notification on API 16 or later with the downloaded bitmap, title and
	 * text. It reuses the intent object from onMessage, builds its own PendingIntent with a
	 * time-based request code, and after build sets vibrate, auto-cancel and priority 1, the
	 * platform's high priority. Any exception is printed, and the notification is then not posted.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	@TargetApi(16)
	private void makeNotificationJellyBean( Context context, Intent intent, Bitmap bm, String title, String contentText){
		try{
			
			NotificationManager notiManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
			
			Intent notiIntent = intent;

			// setAction changes the intent that was passed in, which is the same object onMessage
			// built.
			notiIntent.setAction( "action" );
			
			// A time-based request code gives each big-picture notification its own PendingIntent
			// rather than one keyed by the i value.
			PendingIntent pendingIntent = PendingIntent.getActivity( context, (int) System.currentTimeMillis(), notiIntent, 0 );
			
			Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle( new Notification.Builder( context )
											.setContentTitle( title )
											.setContentText( contentText )
											.setSmallIcon( R.drawable.ic_launcher )
											.setTicker( title ) )
					.bigPicture( bm )
					.setBigContentTitle( title )
					.setSummaryText( contentText );
			
			Notification notification = bigPictureStyle.build();
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = pendingIntent;
	        notification.priority = 1;

			notiManager.notify((int)System.currentTimeMillis(), notification);
			
		}catch( Exception e){
			e.printStackTrace();
		}
	}
	
}
