/*
 * Stores the application context in a static field when onCreate runs, so getContext returns null
 * before that. It also creates one Tracker per TrackerName the first time that name is asked for,
 * and returns the same one on every later call.
 */
package com.dratatix.grevocab;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application named in the manifest. It keeps the application context for classes that have no
 * other, and one analytics tracker per TrackerName.
 */
public class App extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static Context context;
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Synchronized so two threads asking for the same name at once cannot both create a Tracker
	 * and put it in the map.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}
}
