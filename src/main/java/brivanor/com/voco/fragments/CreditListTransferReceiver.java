/*
 * Does the same parsing as the status list, for the transfer screen. The "credit_list" extra of an
 * ACTION_TRANSFER_LIST broadcast is parsed, and its "Msgs" array becomes the data of the
 * fragment's StatusAdapter shown in transferList.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.adapters.StatusAdapter;

class CreditListTransferReceiver extends BroadcastReceiver {
    final CashTransferFragment fragment;
    CreditListTransferReceiver(CashTransferFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        String creditList = intent.getStringExtra("credit_list");
        // A null or empty extra changes nothing.
        if (creditList != null && !creditList.isEmpty()) {
            JSONObject creditListObj;
            try {
                creditListObj = new JSONObject(creditList);
                // An absent Msgs, or one that is JSON null, becomes an empty array, so the
                // transfer list is emptied rather than kept as it was.
                JSONArray messages = creditListObj.has("Msgs") && !creditListObj.isNull("Msgs") ?
                        creditListObj.getJSONArray("Msgs") :
                        new JSONArray();

                // Creates the shared adapter on first use; TransferItemClickListener later reads
                // items from it by position.
                if (fragment.adapter == null) {
                    fragment.adapter = new StatusAdapter(fragment.getActivity());
                    fragment.adapter.setData(messages);
                } else {
                    fragment.adapter.setData(messages);
                }
                fragment.transferList.setAdapter(fragment.adapter);
                fragment.adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A parse failure is logged, and the list keeps its previous contents.
                e.printStackTrace();
                CashTransferFragment.logMessage("Msgs is not exist -> c4 problem");
            }
        }
    }
}
