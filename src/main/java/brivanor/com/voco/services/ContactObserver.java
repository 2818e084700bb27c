/*
 * Content observer, run on the given Handler, that logs each phone book change and sends one
 * contacts-changed notice for it. selfChange is ignored.
 */
package brivanor.com.voco.services;

import android.database.ContentObserver;
import android.os.Handler;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Tells the engine when the phone book changes.
 */
class ContactObserver extends ContentObserver {
    final C3Service service;

    ContactObserver(C3Service service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        C3Service.logD("ContactObserver onChange");
        VocoUtils.sendContactsChanged();
    }
}
