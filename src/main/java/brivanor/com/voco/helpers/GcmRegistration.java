/*
 * Registers the device with Google Cloud Messaging on a background thread and keeps the result in
 * static state shared by all callers. register stores the callback and starts a GcmRegisterThread,
 * which calls tryRegister until it returns true. checkPlayServices is separate: it shows Google's
 * error dialog when Play Services is unavailable. The static fields are written from the
 * registration thread, so getRegId returns null until a registration has succeeded.
 */
package brivanor.com.voco.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import brivanor.com.voco.AppContext;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GcmRegistration {

    private static Runnable registeredCallback = null;
    private static String regId = null;
    private static String errorString = "unknown";

    public static String getRegId() {

        return regId;
    }

    public static void checkPlayServices(Activity activity) {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {

            // getErrorDialog may return null, in which case nothing is shown; request code 0 is
            // passed and cancelling shows a toast through PlayServicesCancelListener.
            Dialog d = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0);
            if (d != null) {
                d.setOnCancelListener(new PlayServicesCancelListener(activity));
                d.show();
            }
        }
    }

    public static void register(Runnable callback) {

        // A second call replaces the stored callback and starts another registration thread.
        registeredCallback = callback;
        new GcmRegisterThread().start();
    }

    static void log(String message) {
        VocoUtils.logVerbose("GcmHandler", message);
    }

    // Returns true only once a registration id is already held
    static boolean tryRegister() {

        try {
            log("_register");

            Context context = AppContext.getContext();
            // appVersion is only used in the log line after a successful registration.
            long appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // A successful attempt still returns false at the end, so the thread sleeps once more
            // and the next call ends the loop here.
            if (regId != null && !regId.isEmpty()) {
                return true;
            }

            int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

            log("isGooglePlayServicesAvailable=" + isGooglePlayServicesAvailable);

            errorString = null;

            if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {

                regId = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context).register("YOUR_GCM_SENDER_ID");
                // The callback runs on the registration thread, not the UI thread, right after
                // regId is set.
                if (registeredCallback != null) registeredCallback.run();

                log("Saving regId on app version " + appVersion);
            } else {

                errorString = GooglePlayServicesUtil.getErrorString(isGooglePlayServicesAvailable);
                log("(set gcm_registration_id  failed )This device is not supported. isGooglePlayServicesAvailable=" + isGooglePlayServicesAvailable + " errorString=" + errorString);
            }

        } catch (Exception ex) {

            // Any failure, including one from the register call, is logged and yields false, so
            // the thread retries after its delay.
            log("_register failed (Exception)");
        }

        return false;
    }
}
