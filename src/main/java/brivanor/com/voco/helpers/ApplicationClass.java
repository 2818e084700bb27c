/*
 * Application subclass that exposes itself through a static instance and keeps one analytics
 * Tracker per TrackerType, creating the app tracker during onCreate.
 */
package brivanor.com.voco.helpers;

import android.app.Application;
import android.util.Log;

import com.brivanor.voco.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ApplicationClass extends Application {
	
	public Tracker currentTracker = null;

	/**
	 * Null until onCreate runs, so getInstance returns null if it is called earlier.
	 */
	private static ApplicationClass instance = null;

	/**
	 * The running Application; set in onCreate.
	 */
	public static ApplicationClass getInstance() {
		return instance;
	}
	
	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
	
	/**
	 * Synchronized so two callers can't both create a tracker for the same type, and later calls
	 * return the stored one. The logged t is set only on the call that creates the tracker.
	 */
	synchronized Tracker getTracker(TrackerType trackerId) {
		Tracker t = null;
		if (!trackers.containsKey(trackerId)) {
			t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
			trackers.put(trackerId, t);
		}
		Log.d("Google Analytics:::", "ApplicationClass - getTracker(" + trackerId +") - Tracker: "+t);
		return trackers.get(trackerId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		currentTracker = getTracker(TrackerType.APP_TRACKER);
		Log.d("Google Analytics:::", "ApplicationClass - currentTracker=" + currentTracker);
	}
}
