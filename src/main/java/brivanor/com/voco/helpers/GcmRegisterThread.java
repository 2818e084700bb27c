/*
 * Background thread that calls GcmRegistration.tryRegister repeatedly, sleeping five seconds after
 * each false result, until it returns true.
 */
package brivanor.com.voco.helpers;

final class GcmRegisterThread extends Thread {

    @Override
    public void run() {

        GcmRegistration.log("run 0");
        while (!GcmRegistration.tryRegister()) {
            final long retryInterval = 5000;
            VocoUtils.sleepMillis(retryInterval);
        }
        GcmRegistration.log("run 1");
    }

}
