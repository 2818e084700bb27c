/*
 * Turns an ACTION_STATUS_LIST broadcast into the rows of the status screen. It parses the
 * "credit_list" extra as JSON, takes its "Msgs" array and hands that array to the fragment's
 * StatusAdapter.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.adapters.StatusAdapter;

class CreditListReceiver extends BroadcastReceiver {
    final CashStatusFragment statusFragment;

    CreditListReceiver(CashStatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty extra is ignored, and the list keeps its current rows.
        String creditList = intent.getStringExtra("credit_list");
        JSONObject creditListObj = null;
        if (creditList!= null && !creditList.isEmpty()) {
            try {
                creditListObj = new JSONObject(creditList);
                // A missing or null Msgs gives an empty array, which clears the list; for example
                // {"Msgs":null} shows no rows.
                JSONArray messages = creditListObj.has("Msgs") && !creditListObj.isNull("Msgs") ?
                    creditListObj.getJSONArray("Msgs") :
                    new JSONArray();
                // The adapter is made once and reused, so later broadcasts replace its data
                // instead of creating a new adapter.
                if (statusFragment.adapter == null) {
                    statusFragment.adapter = new StatusAdapter(statusFragment.getActivity());
                    statusFragment.adapter.setData(messages);
                } else {
                    statusFragment.adapter.setData(messages);
                }
                statusFragment.statusList.setAdapter(statusFragment.adapter);
                statusFragment.adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // Malformed JSON, or a Msgs value that is not an array, ends here and leaves the
                // list unchanged.
                e.printStackTrace();
            }
        }
    }
}
