package brivanor.com.voco.helpers;

import org.json.JSONObject;

/**
 * Base Callback interface class which work in async mode.
 *
 */
public interface ResponseCallback {

    /**
     * Notifies when message (with response) arrived.
     *
     * @param msg incoming message - JSON Object
     */
    void onResponse(JSONObject msg);
}
