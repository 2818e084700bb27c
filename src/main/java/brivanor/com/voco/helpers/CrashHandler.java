/*
 * Turns any uncaught throwable's full stack trace into a string, logs it at verbose level with the
 * tag "DefaultExceptionHandler ", then ends the process with status 1.
 */
package brivanor.com.voco.helpers;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    Context context;
    public CrashHandler(Context context) {
        this.context = context;
    }

    void logCrash(String str){
        VocoUtils.logVerbose("DefaultExceptionHandler ", str);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        PrintWriter pw = new PrintWriter(stackTrace);
        exception.printStackTrace(pw);
        String stacktrace = stackTrace.toString();
        pw.close();
        logCrash(stacktrace);
        // Exits directly, so the exception goes no further than this log entry.
        System.exit(1);
    }
}
