/*
 * Runnable that redraws the foreground notification through the service's notificationHelper. It
 * picks the icon from the connected flag fixed at construction and records that flag in the log
 * tag.
 */
package brivanor.com.voco.services;

import com.brivanor.voco.R;

/**
 * Refreshes the ongoing foreground notification: the full icon while connected, the transparent
 * one otherwise.
 */
class NotificationUpdater implements Runnable {
    final C3Service service;
    final boolean connected;

    NotificationUpdater(C3Service service, boolean connected) {
        this.service = service;
        this.connected = connected;
    }

    @Override
    public void run() {
        int icon = connected ? R.drawable.ic_launcher : R.drawable.ic_launcher_transparent;
        service.notificationHelper.notifyOn("NotificationUpdater connected=" + connected, icon);
    }
}
