/*
 * AppCompatActivity base class that logs onCreate, onPause and onResume under the
 * "MyAppCompatActivity:life" tag. Each onCreate makes a new CrashHandler for this activity the
 * process-wide default uncaught-exception handler. Pause and resume are reported to
 * AppForegroundInfo once super has run.
 */
package brivanor.com.voco.helpers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Logs its lifecycle events and reports when it is paused or resumed.
 *
 */
public class LifecycleLoggingAppCompatActivity extends AppCompatActivity {

    private static void logLife(String msg) {
        VocoUtils.logVerbose("MyAppCompatActivity" + ":life", msg);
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
