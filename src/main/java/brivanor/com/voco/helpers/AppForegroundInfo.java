/*
 * Tracks whether any activity is resumed by counting resume and pause calls under one static lock.
 * Activities must call applicationResumed and applicationPaused in pairs for the count to mean
 * anything.
 */
package brivanor.com.voco.helpers;

import android.app.Activity;

import brivanor.com.voco.ServerMessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts resumed activities across the app. The server is told of the foreground once, when the
 * count leaves zero. When the count drops back to zero, a BackgroundInfoThread is started.
 */
public class AppForegroundInfo {
	/**
	 * Guards foregroundCount so concurrent resume and pause calls see one sequence of counts.
	 */
	static final Object lock = new Object();
	static int foregroundCount = 0;

	public static void applicationResumed(Activity activity) {
		logForeground("inForegroundActivitys applicationResumed " + activity);
		updateCount(true);
	}

	static void logForeground(String msg) {
		VocoUtils.logVerbose("AppForegroundInfo", msg);
	}

	public static void sendAppInfo(boolean isForeground) {
		try {
			logForeground("sendAppInfo " + isForeground);
			JSONObject obj = new JSONObject();
			obj.put("Type", ServerMessageType.Info);
			obj.put("SubType", "AppInfo");
			obj.put("Foreground", isForeground);
			VocoUtils.sendMessage(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void applicationPaused(Activity activity) {
		logForeground("inForegroundActivitys applicationPaused " + activity);
		updateCount(false);
	}

	/**
	 * Example: resuming at count 0 sends the foreground message and gives 1, while resuming at 1
	 * only gives 2. Pausing from 2 to 1 does nothing, and pausing from 1 to 0 starts the thread. A
	 * pause at 0 goes to -1, starts nothing and is clamped back to 0.
	 */
	public static void updateCount(boolean isForeground) {
		synchronized (lock) {
			logForeground("updateCnt cnt=" + foregroundCount + ",up=" + isForeground);
			if (isForeground) {
				if (foregroundCount == 0) {
					sendAppInfo(true);
				}
				foregroundCount++;
			} else {
				foregroundCount--;
				if (foregroundCount == 0) {
					new BackgroundInfoThread().start();
				}
				if (foregroundCount < 0) {
					foregroundCount = 0;
				}
			}
		}
	}
}
