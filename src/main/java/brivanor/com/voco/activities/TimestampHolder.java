/*
 * Records, in a shared static field, the time of the latest updateTimestamp call; the field holds
 * 0 until the first call.
 */
package brivanor.com.voco.activities;

import brivanor.com.voco.helpers.VocoUtils;

public class TimestampHolder {
    static long lastTimestamp = 0;

    public static void updateTimestamp() {
        lastTimestamp = VocoUtils.currentTimeMillis();
    }

}
