package brivanor.com.voco;

import android.os.Environment;

import brivanor.com.voco.helpers.ConnectionType;

//
// Global configuration parameters
//
public class AppConfig {
   public static String serverIp = "10.0.0.58";
    
    
    public static String getServerIp() {
        return serverIp;
    }
    
    
	public static int serverPort = 34821;
    public static int getServerPort() {
        return serverPort;
    }
    public static String logFileSizeKb = "10000";
    
    public static String maxLogFiles = "20";
    
    /**
     * Evaluated once when the class loads; the directories below are built from this first value
     * and do not follow later reassignment.
     */
    public static String vocoDir =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/voco";
    public static String logDir  =  vocoDir + "/logs";
    public static String c4LogDir  =  vocoDir + "/c4logs";
    public static String mediaDir  =  vocoDir + "/Media";
    // attachments and call recordings folder, sent to the engine as AttachImg and RecCall
    public static String attachmentsPath  =  mediaDir;

    /**
     * new Integer creates a separate boxed object, so compare it with equals, not ==.
     */
    public static Integer defaultValue = new Integer(20);
    
    // connection mode
    public static ConnectionType defaultMode = ConnectionType.Direct;

    
    public static int localPort = 33112;

    // maximum buffer size
    public static int maxBufferSize = 256;

    //enable disable debug logs
    public static boolean debugEnabled = true;
    
    public static String prefsName = "MY_PREFS";
    
}
