/*
 * Thread that sends one Query with SubType GetScreenInfo through the shared message handler and
 * then ends. The engine's reply arrives later through the message reader, not on this thread.
 */
package brivanor.com.voco.services;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the engine which screen is current; the engine answers and sends SetScreen again. Runs off
 * the caller's thread so the write does not block it.
 */
final class GetScreenThread extends Thread {
    final C3Service service;

    GetScreenThread(C3Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            JSONObject o = new JSONObject();
            o.put("Type", ServerMessageType.Query.toString());
            o.put("SubType", EventType.GetScreenInfo.toString());
            C3Service.logD("GetScreenThread send");
            C3Service.msgHandler.sendAsync(o, null);
        } catch (JSONException e) {
            // If the JSON cannot be built, the query is never sent and no retry follows.
            e.printStackTrace();
        }
    }
}
