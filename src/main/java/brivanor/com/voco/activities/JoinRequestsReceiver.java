/*
 * Receives join request broadcasts and parses their join_requests extra as JSON.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JoinRequestsReceiver extends BroadcastReceiver
{
    final ChatJoinRequestActivity activity;

    JoinRequestsReceiver(final ChatJoinRequestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String requests = intent.getStringExtra("join_requests");

        // A missing or empty extra is ignored without parsing.
        if (requests != null && !requests.isEmpty())
        {
            try
            {
                // The payload must be an object that holds a Requests array; if either is absent
                // or malformed, the exception is printed and the receiver returns.
                final JSONObject requestsJson = new JSONObject(requests);
                final JSONArray requestsArray = requestsJson.getJSONArray("Requests");
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
