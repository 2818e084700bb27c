/*
 * A JsonRequestClient for one channel. Its onUnsolicitedMessage parses each message the engine
 * sends unprompted, maps Type to a MessageKind and SubType to an EventType, and routes the message
 * by kind to the service's answer, command, notification or request handler. Each handler gets the
 * raw text, the parsed object and the app's LocalBroadcastManager. A missing Type or SubType, or
 * text that is not JSON, raises JSONException; it is logged and the message is dropped.
 */
package brivanor.com.voco.services;

import android.support.v4.content.LocalBroadcastManager;

import brivanor.com.voco.EventType;
import brivanor.com.voco.MessageKind;
import brivanor.com.voco.helpers.JsonRequestClient;
import brivanor.com.voco.helpers.MessageChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the engine's messages for one connection and hands each to the service's handler for its
 * Type. SubType must be an exact EventType name.
 */
class JsonMessageReader extends JsonRequestClient {
    final C3Service service;

    JsonMessageReader(C3Service service, MessageChannel con) {
        super(con);
        this.service = service;
    }

    @Override
    public void onUnsolicitedMessage(String msg) {
        try {
            JSONObject jo = new JSONObject(msg);
            // An unknown Type or SubType name makes valueOf throw IllegalArgumentException, which
            // the catch below does not take, since it handles JSONException only.
            MessageKind type = MessageKind.valueOf(jo.getString("Type"));
            EventType subType = EventType.valueOf(jo.getString("SubType"));
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(service);
            C3Service.logD("C4->UI: " + type + " " + subType);
            switch (type) {
                case Answer:
                    service.handleAnswer(subType, localBroadcastManager, msg, jo);
                    break;
                case Cmd:
                    service.handleCommand(subType, localBroadcastManager, msg, jo);
                    break;
                case Info:
                    service.handleNotification(subType, localBroadcastManager, msg, jo);
                    break;
                // The request id is read with optLong, so a missing or non-numeric Id gives 0.
                case Query:
                    // The engine's own numeric "Id" is echoed back as RequestId.
                    service.handleClientRequest(subType, localBroadcastManager, msg, jo, jo.optLong("Id"));
                    break;
                // Any kind other than the four above is logged and ignored.
                default:
                    C3Service.logD("type=" + type + ", not supported");
                    break;
            }
        } catch (JSONException e) {
            C3Service.logD("JsonMessageReader " + e.toString());
        }
    }

    /**
     * msgHandler keeps this reader until the next connection replaces it.
     */
    @Override
    public void onClosed(String closeReason) {
        C3Service.logD("JsonMessageReader closed: " + closeReason);
    }
}
