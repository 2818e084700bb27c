/*
 * Puts the C3Service into the foreground with its built notification. start and startDefault both
 * end in notifyOn, which logs the reason and calls startForeground with a fixed notification id.
 */
package brivanor.com.voco.services;

import com.brivanor.voco.R;

class ForegroundServiceHandler {
    final C3Service service;
    ForegroundServiceHandler(C3Service service) {
        this.service = service;
    }

    void start() {
        startDefault("onStart");
    }

    void startDefault(String reason) {
        notifyOn(reason, R.drawable.ic_launcher);
    }

    void notifyOn(String reason, int icon) {
        C3Service.logD("ForegroundServiceHndl::notifOn " + reason);
        // 102 is the id of the ongoing foreground notification
        service.startForeground(102, service.buildNotification(icon));
    }

}
