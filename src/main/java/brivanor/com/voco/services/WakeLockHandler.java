/*
 * Wraps one partial wake lock for C3Service and records in isOn whether it is held.
 * setWakeLockState maps 1 to turnOn and 0 to turnOff. Both check isOn under the object's monitor,
 * so repeated on or off requests do not acquire or release twice, and both catch failures so a
 * wake-lock error is only logged.
 */
package brivanor.com.voco.services;

import android.content.Context;
import android.os.PowerManager;

class WakeLockHandler {
    final C3Service service;
    PowerManager pm;
    PowerManager.WakeLock wakeLock;
    boolean isOn;
    WakeLockHandler(C3Service service) {
        this.service = service;
        pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        wakeLock = null;
        isOn = false;
        C3Service.logD("WakelockHndl::WakelockHndl");
    }

    /**
     * The lock is created lazily with the tag "C3ServiceAlarm" and reused afterwards. acquire does
     * not check isOn itself, so callers go through turnOn.
     */
    void acquire() {
        synchronized(this) {
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C3ServiceAlarm");
            }
            wakeLock.acquire();
            C3Service.logD("WakelockHndl::wl.acquire");
            isOn = true;
        }
    }
    void turnOn(String reason) {
        C3Service.logD("WakelockHndl::on " + reason + ",_is_on=" + isOn);
        // Java monitors are reentrant, so the synchronized block inside acquire does not block
        // this thread, which already holds the same monitor.
        synchronized(this) {
            if (!isOn) {
                try {
                    acquire();
                }
                catch (Exception e) {
                    C3Service.logD("WakelockHndl::_on " + e.toString());
                }
            }
        }
    }
    public void setWakeLockState(String reason, int state) {
        C3Service.logD("WakelockHndl::set " + reason + ",wakeLock = " + state);
        switch (state) {
            case 0:
                turnOff(reason);
                break;
            case 1:
                turnOn(reason);
                break;
            // Any state other than 0 or 1 only logs and changes nothing.
            default:
                C3Service.logD("WakelockHndl::set unknown");
        }
    }
    /**
     * isOn is cleared even when no lock was ever created.
     */
    void release() {
        synchronized(this) {
            if(wakeLock != null) {
                wakeLock.release();
                C3Service.logD("WakelockHndl::wl.release");
            }
            isOn = false;
        }
    }
    void turnOff(String reason) {
        C3Service.logD("WakelockHndl::off " + reason + ",_is_on=" + isOn);
        synchronized(this) {
            if (isOn) {
                try {
                    release();
                } catch (Exception e) {
                    C3Service.logD("WakelockHndl::_off " + e.toString());
                }
            }
        }
    }
}
