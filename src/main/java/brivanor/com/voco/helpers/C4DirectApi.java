/*
 * Thin wrapper around native methods in the "C4" library that logs before and after each native
 * call and passes arguments and results through unchanged.
 */
package brivanor.com.voco.helpers;

public class C4DirectApi {

	static {
		// The library loads when the class is first initialized, and System.loadLibrary throws
		// UnsatisfiedLinkError if it can't be found.
		logDirect("loadLibrary 0");
		System.loadLibrary("C4");
		logDirect("loadLibrary 1");
	}

	private native int initDirect(String fileName);
	private native String readJsonDirect();
	private native void writeJsonDirect(String str);

	static void logDirect(String msg) {
		VocoUtils.logVerbose("C4DirectApi", msg);
	}
	
	public String readJson() {
		logDirect("read 0");
		String str = readJsonDirect();
		logDirect("read 1 "+str);
		return str;
	}
	
	public int initialize(String fileName) {
		logDirect("init 0 "+fileName);
		int result = initDirect(fileName);
		logDirect("init 1 "+result);
		return result;
	}
	
	public void writeJson(String str) {
		logDirect("write 0 "+str);
		writeJsonDirect(str);
		logDirect("write 1");
	}
}
