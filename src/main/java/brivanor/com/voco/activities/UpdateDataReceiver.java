/*
 * Re-queries the contact details when an update broadcast arrives. The data extra is first parsed
 * as JSON, and only a payload that parses leads to a new query.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateDataReceiver extends BroadcastReceiver {
    final ContactDetails contactDetails;

    UpdateDataReceiver(ContactDetails in_contactDetails)
    {
        contactDetails = in_contactDetails;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ContactDetails.logMessage("updateDataRcvr::onReceive");
        if (intent != null) {
            try {
                // Parsed only to check the payload before re-querying
                new JSONObject(intent.getStringExtra("data"));
                // Reached only when data parses as a JSON object; otherwise the exception is
                // logged and no query is sent.
                contactDetails.sendContactQuery();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
