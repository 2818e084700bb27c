package brivanor.com.voco.helpers;

import java.io.IOException;

import brivanor.com.voco.EventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sending Requests to the server which expect to get result back as json object.
 */
public abstract class JsonRequestClient {

    /**
     * Set once by closeConnection, so the channel is closed and onClosed is reported at most once.
     */
    private boolean closed = false;
    final MessageChannel connection;
    /**
     * Stays false until a request with SubType GetClientInfo goes out. Once true it never goes
     * back to false.
     */
    boolean clientInfoRequested = false;

    /**
     * Constructor.
     *
     * @param con channel to be used for communication with the server.
     */
    public JsonRequestClient(MessageChannel con) {

        connection = con;
    }

    /**
     * Notification when unsolicited message (not a response for server) arrives.
     *
     * @param msg message.
     */
    public abstract void onUnsolicitedMessage(String msg);

    /**
     * Write Message on channel.
     *
     * @param msg     String message.
     * @param msgType messageType.
     * @see MessageChannel
     */
    public void sendMessage(String msg, String msgType, ResponseCallback cb) throws IOException {

        // Only writes the message. The reply is routed by the callback that sendWithCallback
        // registered before calling this.
        connection.writeMessage(msg, msgType);
    }

    /**
     * Asynchronously sends a message to the server. The method returns immediately. Requires a
     * callback to signal with the reply once it arrives
     *
     * @param _data JSON data file to send to the server.
     * @param cb  callback that will be called with the reply.
     */
    public void sendAsync(JSONObject _data, ResponseCallback cb) {
        // An IOException is only printed, and the callback then never fires.
        try {
            sendWithCallback(_data, cb);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the read loop on the calling thread while the channel is connected.
     *
     * @return the channel's received state once the read loop has ended.
     */
    public boolean start() {
        // Returns false without reading when there is no channel or it is not connected. Otherwise
        // it blocks the calling thread until the read loop ends.
        boolean hasReceived = false;
        if (connection == null)
            return hasReceived;
        if (!connection.isConnected())
            return hasReceived;
        readLoop();
        hasReceived = connection.hasReceived();
        return hasReceived;
    }

    private void readLoop() {

        MessageHandler.logDebug("runReadThrd");

        try {
            // A message that fails to parse or dispatch closes the connection, but the loop goes
            // on reading. It ends only through an exception from readMessage.
            while (true) {

                String msg = connection.readMessage();
                try {
                    JSONObject json = new JSONObject(msg);

                    // Replies are matched by "RequestId", e.g. "42" becomes 42L. A missing id, or
                    // one with no pending callback, goes to onUnsolicitedMessage. A non-numeric id
                    // throws and closes the connection.
                    if (!json.isNull("RequestId")) {
                        long respID = Long.valueOf(json.getString("RequestId"));

                        ResponseCallback cb = removePendingRequest(respID);
                        // Callbacks run on this reader thread, so a callback that blocks stops all
                        // further reads.
                        if (cb != null)
                            cb.onResponse(json);
                        else
                            onUnsolicitedMessage(msg);
                    } else {
                        onUnsolicitedMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeConnection(e.toString());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeConnection(e.toString());
            MessageHandler.logDebug(e.toString());
        }
    }

    private ResponseCallback removePendingRequest(long requestId) {
        // The check, get and remove happen under the map lock that sendWithCallback also holds, so
        // each reply is handed to at most one callback.
        synchronized (MessageHandler.messagesById) {
            ResponseCallback cb = null;
            if (MessageHandler.messagesById.containsKey(requestId)) {
                cb = MessageHandler.messagesById.get(requestId);
                MessageHandler.messagesById.remove(requestId);
            }
            return cb;
        }
    }

    private void closeConnection(String closeReason) {
        MessageHandler.logDebug("closeSoc");
        if (closed)
            return;
        closed = true;
        try {
            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reported even when close threw.
        onClosed(closeReason);
    }

    /**
     * Notification when connection is closed.
     *
     * @param closeReason a string describing why the connection was closed.
     */
    public abstract void onClosed(String closeReason);

    /**
     * Returns null when requestAndWait throws.
     */
    public JSONObject request(JSONObject jo) {
        JSONObject _resultJSON = null;

        try {
            _resultJSON = requestAndWait(jo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return _resultJSON;
    }

    /**
     * Sends a message to the server. Waits for the reply and returns it. The method blocks until
     * data is available.
     *
     * @param _data JSON data file to send to the server
     * @return the reply from the server
     * @throws IOException Exception thrown during Socket communication IO fault.
     */
    public JSONObject requestAndWait(JSONObject _data) throws IOException {

        // The single slot holds the reply and is also the monitor that SyncResponseHandler
        // notifies.
        final JSONObject[] result = new JSONObject[1];

        // Not sendAsync, so a failed write reaches the caller instead of leaving it waiting.
        sendWithCallback(_data, new SyncResponseHandler(this, result));
        // Before GetClientInfo has gone out nothing was sent or registered, so no reply will come.
        if (!clientInfoRequested)
            throw new IOException("not sent before GetClientInfo");
        // Wait for response to be returned
        synchronized (result) {
            try {
                // The reply may have come before this wait, so the slot is checked, not only the
                // notify awaited. If interrupted, this returns whatever is in result[0], which may
                // still be null.
                while (result[0] == null)
                    result.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result[0];
    }

    /**
     * Sends a json on the open socket expecting response and registers for its response.
     * Nothing is sent or registered until a GetClientInfo request has gone out.
     *
     * @param json The JSON data file to send to the server
     * @throws IOException Exception thrown during socket communication IO fault.
     */
    public void sendWithCallback(JSONObject json, ResponseCallback cb) throws IOException {
        try {
            boolean sendGetClientInfo = clientInfoRequested;
            long requestId = MessageHandler.nextId();
            // Outgoing requests carry their id under "Id". readLoop looks replies up under
            // "RequestId".
            json.put("Id", String.valueOf(requestId));
            synchronized (MessageHandler.messagesById) {
                // Until GetClientInfo has been sent, only a request whose SubType is GetClientInfo
                // passes. A missing SubType makes getString throw, and nothing is sent.
                if (!sendGetClientInfo && json != null && json.getString("SubType") != null) {
                    if (json.getString("SubType").equals(EventType.GetClientInfo.toString()))
                        sendGetClientInfo = true;
                }

                if (!sendGetClientInfo)
                    return;
                // The callback is registered before the write, so a fast reply still finds it.
                MessageHandler.messagesById.put(requestId, cb);
            }
            if (sendGetClientInfo) {
                sendMessage(json.toString(), "Json", cb);
            }
            // Only reached after a send, so this latches the flag to true.
            clientInfoRequested = sendGetClientInfo;
            MessageHandler.logDebug("DBG write 1 ," + "m_sendGetClientInfo=" + clientInfoRequested);


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }
}
