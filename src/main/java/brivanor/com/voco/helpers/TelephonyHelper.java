package brivanor.com.voco.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import brivanor.com.voco.AppContext;

public class TelephonyHelper {
    static TelephonyManager telephonyManager = null;

    public static String getImsi() {
        int hasSDPermission = ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
        log("getImsi A ,hasSDPermission=" + hasSDPermission);
        // 0 is PackageManager.PERMISSION_GRANTED.
        String imsi = readImsi(hasSDPermission == 0);
        log("getImsi A imsi=" + imsi + ",hasSDPermission=" + hasSDPermission);
        return imsi;
    }

    /**
     * Returns a real null when permission is missing or any call throws.
     */
    private static String readImsi(boolean hasSDPermission) {
        try {
            log("getImsi 0");
            TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (hasSDPermission) {
                log("getImsi 1");

                return manager.getSubscriberId();
            }
            log("getImsi 2");
            manager.getSimOperator();
            log("getImsi 3" + (String) null);
        } catch (Exception ex) {
            log("getImsi 4 " + ex);
        }
        return null;
    }

    private static void log(String message) {
        VocoUtils.logVerbose("TelephonyManagerHelper", message);
    }

    /**
     * Without permission or on an exception this returns the four-letter string "null", not a null
     * reference, unlike getImsi.
     */
    public static String getDeviceId() {
        try {
            log("getDeviceId 0");
            int checkPermission = ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId();
            }
        } catch (Exception ex) {
            log("getDeviceId 1 " + ex);
        }
        return "null";
    }

    /**
     * Returns the string "null" on missing permission or exception, like getDeviceId.
     */
    public static String getSimCountryIso() {
        try {
            log("getSimCountryIso 0");
            int checkPermission = ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getSimCountryIso();
            }
        } catch (Exception ex) {
            log("getSimCountryIso 1 " + ex);
        }
        return "null";
    }
}
