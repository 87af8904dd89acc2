/*
 * An Application subclass that caches analytics trackers in a map keyed by TrackerName, building
 * each tracker the first time it is requested.
 */
package com.brilavik.myscreen.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application. It keeps one analytics tracker per tracker name, made on first use with the
 * tracking id given then.
 */
public class MZAnalyticsUtils extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId, String analyticsId) {
		// The id only matters on the first call for a name; later calls get the cached tracker
		// whatever id they pass. synchronized keeps two threads from building two trackers for the
		// same name.
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(analyticsId));
		}
		return mTrackers.get(trackerId);
	}
}
