/*
 * Activity base class that logs each onCreate, onPause and onResume verbosely. Every onCreate
 * installs a new CrashHandler for this activity as the default uncaught-exception handler. Pause
 * and resume are reported to AppForegroundInfo after the platform callback has run.
 */
package brivanor.com.voco.helpers;

import android.app.Activity;
import android.os.Bundle;

public class LifecycleLoggingActivity extends Activity {

    private static void logLife(String msg) {
        VocoUtils.logVerbose("MyActivity" + ":life", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logLife("onCreate");
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    @Override
    protected void onPause() {
        logLife("onPause");
        super.onPause();
        AppForegroundInfo.applicationPaused(this);
    }

    @Override
    protected void onResume() {
        logLife("onResume");
        super.onResume();
        AppForegroundInfo.applicationResumed(this);
    }

}
