/*
 * Runs VocoContactsReceiver.handleReceive on its own thread, then refreshes the item list however
 * handleReceive returned; exceptions are printed and dropped.
 */
package brivanor.com.voco.fragments;

import android.content.Context;
import android.content.Intent;

class VocoReceiveThread extends Thread {
    final Context context;
    final Intent intent;
    final VocoContactsReceiver receiver;

    VocoReceiveThread(VocoContactsReceiver vocoContactsReceiver, Context context, Intent intent) {
        this.receiver = vocoContactsReceiver;
        this.context = context;
        this.intent = intent;
    }

    public void run() {
        try {
            this.receiver.handleReceive(this.context, this.intent);
            this.receiver.fragment.itemLoader.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
