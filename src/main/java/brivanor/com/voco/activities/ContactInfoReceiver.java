package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the contact screen from a "contact_info" broadcast. It also stores the button JSON that
 * both click listeners read later.
 */
class ContactInfoReceiver extends BroadcastReceiver {
    final ContactDetails contactDetails;

    ContactInfoReceiver(ContactDetails in_contactDetails)
    {
        contactDetails = in_contactDetails;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ContactDetails.logMessage("contactInfoRcvr::onReceive");
            if (intent.hasExtra("contact_info")) {
                contactDetails.pendingJson = new JSONObject(intent.getStringExtra("contact_info"));
                // Commas in PlanText become line breaks, so "A,B" shows on two lines.
                String plan = contactDetails.pendingJson.optString("PlanText").replaceAll(",", "\n");
                contactDetails.planInfo.setText(plan);
                // A missing PlanAvailability counts as false, which shows the plan text in red.
                contactDetails.isPending = contactDetails.pendingJson.optBoolean("PlanAvailability", false);
                contactDetails.planInfo.setTextColor(contactDetails.isPending ? Color.parseColor("#2A364A"): Color.RED);

                contactDetails.message.setText(contactDetails.pendingJson.optString("VocoOutExplain"));

                // A missing button object gives "", and new JSONObject("") throws. The catch then
                // leaves the styling and labels below unchanged.
                contactDetails.extraJson = new JSONObject(contactDetails.pendingJson.optString("LeftButton"));
                contactDetails.spareJson = new JSONObject(contactDetails.pendingJson.optString("RightButton"));

                // A button whose Action is missing or not an enum name keeps its current look.
                try {
                    contactDetails.styleLeftButton(LeftButtonAction.valueOf(contactDetails.extraJson.optString("Action")));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                try {
                    contactDetails.styleRightButton(RightButtonAction.valueOf(contactDetails.spareJson.optString("Action")));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                contactDetails.leftButton.setText(contactDetails.extraJson.optString("Text"));
                contactDetails.rightButton.setText(contactDetails.spareJson.optString("Text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
