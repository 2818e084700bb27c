/*
 * Holds the shared debug log tag and the source of message ids. nextId is synchronized so
 * concurrent callers get distinct ids, and messagesById maps ids to response callbacks.
 */
package brivanor.com.voco.helpers;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MessageHandler {

	/**
	 * Pre-incremented in nextId, so the first id handed out is 2.
	 */
	private static long counter = 1;
	final static Map<Long, ResponseCallback> messagesById = new HashMap<Long, ResponseCallback>();

	static void logDebug(String str) {
		Log.d("vococ4ui_MsgsHndle", str);
	}

	static synchronized long nextId() {
		return ++counter;
	}

}
