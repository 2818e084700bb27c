/*
 * Shows a phone-number error on DialogHelper's msisdnEdit field; the error arrives as JSON in the
 * broadcast's "data" extra.
 */
package brivanor.com.voco.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneNumberErrorReceiver extends BroadcastReceiver {
    final DialogHelper dialogHelper;

    PhoneNumberErrorReceiver(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(intent != null && intent.hasExtra("data")){
                JSONObject dataObj = new JSONObject(intent.getStringExtra("data"));
                // getString throws if "Field" is missing; the JSONException is caught below and
                // the broadcast is ignored.
                String field = dataObj.getString("Field");

                if(field.equals("phone_number")){
                    if(dialogHelper.msisdnEdit != null) {
                        // optString gives "" when "Text" is absent; e.g.
                        // {"Field":"phone_number","Text":"Invalid"} sets the error "Invalid".
                        dialogHelper.msisdnEdit.setError(dataObj.optString("Text"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
