/*
 * Holds a process-wide active flag that lifecycle callbacks update through setAppPause. The
 * onPause result depends on pauseRequested, which setActive and onResume clear.
 */
package brivanor.com.voco.services;

public class AppActiveInfo {
    public static boolean appActive = false;
    public static boolean pauseRequested = false;
    public static void setActive(Object source) {
        pauseRequested = false;
        appActive = true;
    }
    public static void setAppPause(Object source, boolean active, boolean pausedRequested) {
        boolean appActiveOrg = appActive;
        appActive = active;
        C3Service.logD("AppActiveInfo::setAppPause (" + active + ") " + source + " " + appActiveOrg + "->" + appActive);
    }
    public static boolean getAppActive() {
        C3Service.logD("AppActiveInfo::getAppActive " + appActive);
        return appActive;
    }
    public static void onPause(Object source) {
        C3Service.logD("AppActiveInfo::onPause" + source);
        // Only a pauseRequested of true marks the app inactive here. With the default false, the
        // app stays active through a pause.
        setAppPause(source, !pauseRequested, false);
    }
    public static void onResume(Object source) {
        C3Service.logD("AppActiveInfo::onResume" + source);
        setAppPause(source, true, false);
        pauseRequested = false;
    }
}
