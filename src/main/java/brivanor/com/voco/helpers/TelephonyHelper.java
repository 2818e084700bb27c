/*
 * Static helpers for phone identity and number checks. The telephony getters check
 * READ_PHONE_STATE first and fall back when the permission is missing or any exception occurs. The
 * client id comes from the secure settings. The MSISDN helpers check a prefix and number taken
 * from input fields and write them into a JSON message.
 */
package brivanor.com.voco.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.DeviceInfoKey;

import org.json.JSONException;
import org.json.JSONObject;

public class TelephonyHelper {
    static TelephonyManager telephonyManager = null;

    public static String getImsi() {
        int phoneStatePermission = ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
        log("getImsi A ,hasSDPermission=" + phoneStatePermission);
        // Returns the subscriber id, or null when the permission is missing or the read fails.
        String imsi = readImsi(phoneStatePermission == PackageManager.PERMISSION_GRANTED);
        log("getImsi A imsi=" + imsi + ",hasSDPermission=" + phoneStatePermission);
        return imsi;
    }

    private static String readImsi(boolean hasPhoneStatePermission) {
        try {
            log("getImsi 0");
            TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (hasPhoneStatePermission) {
                log("getImsi 1");

                // getSubscriberId can itself return null, for example when no SIM is present.
                return manager.getSubscriberId();
            }
            log("getImsi 2");
            manager.getSimOperator();
            log("getImsi 3" + null);
        } catch (Exception ex) {
            log("getImsi 4 " + ex);
        }
        return null;
    }

    private static void log(String message) {
        VocoUtils.logVerbose("TelephonyManagerHelper", message);
    }

    public static String getDeviceId() {
        try {
            log("getDeviceId 0");
            int checkPermission = ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
            // The permission is checked on each call, so granting it later takes effect without a
            // restart.
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId();
            }
        } catch (Exception ex) {
            log("getDeviceId 1 " + ex);
        }
        // On failure this returns the four-character string "null", not a null reference, so
        // callers must compare text; getSimCountryIso does the same.
        return "null";
    }

    public static String getSimCountryIso() {
        try {
            log("getSimCountryIso 0");
            int checkPermission = ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Returns the SIM's ISO country code in lowercase, as TelephonyManager reports it.
                return telephonyManager.getSimCountryIso();
            }
        } catch (Exception ex) {
            log("getSimCountryIso 1 " + ex);
        }
        return "null";
    }

    /**
     * The device's ANDROID_ID: the engine's ClientId and the default user id. Unlike getDeviceId it
     * needs no permission and stays the same across calls.
     */
    public static String getClientId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Same rules as registration: the trimmed number has 7 to 15 characters and the prefix, without
     * '#', is a known calling code.
     */
    public static boolean verifyMsisdn(EditText prefixInput, EditText numberInput) {
        // For example " #44 " becomes "44"; every '#' is removed, wherever it appears.
        String prefix = prefixInput.getText().toString().replaceAll("#", "").trim();
        String number = numberInput.getText().toString().trim();
        log("verifyMsisdn prefix=" + prefix + ",number=" + number);
        // Length counts characters, not digits: "12345" fails at 5, while "123-4567" passes at 8.
        if (number.length() < 7 || number.length() > 15)
            return false;
        // This is an exact string match on the calling code, so "44" matches only a country whose
        // code is stored as "44".
        for (Country country : CountryHelper.getAllCountries()) {
            if (country.callingCode.equals(prefix))
                return true;
        }
        return false;
    }

    /**
     * Puts the number and its country prefix under the DeviceInfoKey names.
     */
    public static void populateMsisdn(String prefix, String number, JSONObject message) throws JSONException {
        // JSONObject.put replaces any earlier value under these keys.
        message.put(DeviceInfoKey.Msisdn.toString(), number);
        message.put(DeviceInfoKey.MsisdnCountryPrefix.toString(), prefix);
    }
}
