/*
 * Keeps one Android Context in a process-wide static field; setContext overwrites it and
 * getContext returns it, so the setter must run first.
 */
package brivanor.com.voco;

import android.content.Context;

import brivanor.com.voco.helpers.VocoUtils;

public class AppContext {
	
	
	private static Context context = null;
	
	public static Context getContext() {
		// This only logs a verbose warning; null is still returned, so callers must handle it.
		if(context==null)
			logMessage("__context==null ");
		return context;
	}
	public static void setContext(Context _context) {
		logMessage("set");
		context = _context;
	}
	
	
	
	/*************************************************************************************************************************
	 ************************************************Logging Function*********************************************************
	 *************************************************************************************************************************/	
	
	
	private static void logMessage(String msg) {
		VocoUtils.logVerbose("ApplicationContext ",msg );
	}

}
