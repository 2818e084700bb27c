/*
 * Runs as an endless reconnect loop: each pass blocks in C3Service.connectC4 until the link ends,
 * then sleeps before the next pass, so two attempts never overlap.
 */
package brivanor.com.voco.services;

import brivanor.com.voco.helpers.ConnectionType;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Connects to the engine and connects again whenever the link ends. The wait between attempts
 * doubles after each attempt that received nothing, up to a minute, and starts over after a link
 * that did receive.
 */
final class BackOffThread extends Thread {
    static final long firstDelay = 1000;
    static final long maxDelay = 60000;
    final C3Service service;
    final ConnectionType con;

    BackOffThread(C3Service service, ConnectionType con) {
        this.service = service;
        this.con = con;
    }

    @Override
    public void run() {
        long delay = firstDelay;
        while (true) {
            boolean received = false;
            try {
                // Returns only when the link has ended.
                received = service.connectC4(con);
            } catch (Exception ex) {
                C3Service.logD("BackOffThread " + ex.toString());
            }
            // The doubling happens before the sleep, so repeated failures wait 2000, 4000, 8000,
            // 16000, 32000 ms, then 60000 ms from the sixth on. An exception counts as nothing
            // received.
            delay = received ? firstDelay : Math.min(delay * 2, maxDelay);
            C3Service.logD("BackOffThread reconnect in " + delay);
            VocoUtils.sleepMillis(delay);
        }
    }
}
