/*
 * Closes the dialog when the JSON in a broadcast's "data" extra names either SIM-change popup in
 * PopUpName; any other name is ignored.
 */
package brivanor.com.voco.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.PopupType;

import org.json.JSONException;
import org.json.JSONObject;

class PopupFinishReceiver extends BroadcastReceiver {
    final DialogHelper dialogHelper;

    PopupFinishReceiver(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(intent != null && intent.hasExtra("data")){
                JSONObject dataObj = new JSONObject(intent.getStringExtra("data"));
                // A missing PopUpName throws JSONException, which is caught and printed, and the
                // dialog stays open.
                String popUpName = dataObj.getString("PopUpName");

                // Both branches finish the dialog; they differ only in which PopupType string
                // matches.
                if(popUpName.equals(PopupType.simChangedPopup.toString())) {
                    dialogHelper.finish();
                }
                else if (popUpName.equals(PopupType.simChangedLaterPopup.toString())) {
                    dialogHelper.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
