package brivanor.com.voco.helpers;

import org.json.JSONObject;

/*
 * Hands a response to the thread waiting on the result array.
 */
class SyncResponseHandler implements ResponseCallback {

    final JSONObject[] result;
    final JsonRequestClient client;

    SyncResponseHandler(JsonRequestClient client, JSONObject[] result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onResponse(JSONObject msg) {
        // The slot is filled before notify, so requestAndWait reads the reply once it wakes.
        synchronized (result) {
            result[0] = msg;
            result.notify();
        }
    }
}
