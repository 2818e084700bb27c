/*
 * MessageChannel over the in-process C4DirectApi. isConnected opens the library, then readMessage
 * and writeMessage pass whole JSON texts through it. hasReceived tells the connection loop whether
 * any message arrived on this handle.
 */
package brivanor.com.voco.services;

import brivanor.com.voco.helpers.C4DirectApi;
import brivanor.com.voco.helpers.MessageChannel;
import brivanor.com.voco.helpers.VocoUtils;

import java.io.IOException;

/**
 * The in-process channel: one JSON text per read or write through the native C4 library, with no
 * framing. The library keeps its database in the app data directory, as the c4 process does.
 */
class DirectApiMessageHandle implements MessageChannel {
    final C3Service service;
    final C4DirectApi api = new C4DirectApi();
    /**
     * Set by the first non-null read and never reset, so it stays true for the rest of this
     * handle's life.
     */
    boolean hasReceived = false;

    DirectApiMessageHandle(C3Service service) {
        this.service = service;
    }

    @Override
    public String readMessage() throws Exception {
        String msg = api.readJson();
        // Like a broken stream on the other channels, a null read ends the read loop.
        if (msg == null)
            throw new Exception("readJson null");
        hasReceived = true;
        return msg;
    }

    @Override
    public void writeMessage(String message, String type) throws IOException {
        // The type argument is not used, since this channel has no header to carry it.
        api.writeJson(message);
    }

    /**
     * Initializes the library; 0 means success.
     */
    @Override
    public boolean isConnected() {
        // Each call initializes the library again. Any nonzero result counts as not connected.
        int result = api.initialize(VocoUtils.getAppDataDir() + "/sqlite3.db");
        C3Service.logD("DirectApiMessageHandle init=" + result);
        return result == 0;
    }

    @Override
    public void close() throws IOException {
        // Only logs; nothing in the library is released here.
        C3Service.logD("DirectApiMessageHandle close");
    }

    @Override
    public boolean hasReceived() {
        return hasReceived;
    }
}
