/*
 * Runnable whose only work is a log line and VocoUtils.sendPushIdChanged. The service reference is
 * stored but not read.
 */
package brivanor.com.voco.services;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Run once a push registration id is held: reports the id to the engine.
 */
class ServiceInitRunnable implements Runnable {
    final C3Service service;

    ServiceInitRunnable(C3Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        C3Service.logD("ServiceInitRunnable");
        VocoUtils.sendPushIdChanged();
    }
}
