/*
 * One-shot thread that builds an Info message with SubType ContactList, the phone's contacts as
 * JSON and Permission set to true. It queues the message on the shared message handler without
 * waiting for it.
 */
package brivanor.com.voco.services;

import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the whole phone book as Info ContactList, reading it off the reader thread.
 */
final class ContactListSender extends Thread {
    final C3Service service;

    ContactListSender(C3Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            JSONObject o = new JSONObject();
            o.put("Type", ServerMessageType.Info.toString());
            o.put("SubType", "ContactList");
            o.put("Contacts", VocoUtils.getPhoneContactsJson(service));
            o.put("Permission", true);
            C3Service.msgHandler.sendAsync(o, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
