/*
 * Background thread that waits one second and then sends app info through AppForegroundInfo,
 * unless a screen has come to the foreground meanwhile.
 */
package brivanor.com.voco.helpers;

final class BackgroundInfoThread extends Thread {

    @Override
    public void run() {

        final int waitMillis = 1000;
        // The delay gives a screen that is starting time to raise foregroundCount first; if one
        // does, the send is skipped.
        VocoUtils.sleepMillis(waitMillis);
        // After one second, sends app info only if nothing has come to the foreground.
        if (AppForegroundInfo.foregroundCount == 0) {

            AppForegroundInfo.sendAppInfo(false);
        }
    }
}
