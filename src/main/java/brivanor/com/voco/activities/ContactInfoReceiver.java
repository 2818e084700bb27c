/*
 * Fills the contact screen from a broadcast whose contact_info extra holds a JSON string: the plan
 * text and its colour, the explanation message, and the JSON, style and label of both buttons. The
 * button JSON stored on contactDetails is what LeftButtonClickListener and
 * RightButtonClickListener read when tapped, so a tap acts on the last reply received. A JSON
 * parse failure is logged and stops the update where it happened, leaving the fields set before it
 * in place.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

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
            // A broadcast without contact_info changes nothing on screen.
            if (intent.hasExtra("contact_info")) {
                contactDetails.contactInfoReply = new JSONObject(intent.getStringExtra("contact_info"));
                // A missing PlanText gives an empty string; each comma becomes a line break, so
                // "A,B" shows as two lines.
                String plan = contactDetails.contactInfoReply.optString("PlanText").replaceAll(",", "\n");
                contactDetails.planInfo.setText(plan);
                contactDetails.planAvailable = contactDetails.contactInfoReply.optBoolean("PlanAvailability", false);
                // Available plans use the dark text colour, and unavailable or unstated ones use
                // red, since the flag defaults to false.
                contactDetails.planInfo.setTextColor(contactDetails.planAvailable ? Color.parseColor("#2A364A"): Color.RED);

                contactDetails.message.setText(contactDetails.contactInfoReply.optString("VocoOutExplain"));

                // A missing LeftButton gives an empty string, which is not valid JSON, so the
                // catch below skips both buttons while the plan and message already shown stay.
                contactDetails.leftButtonJson = new JSONObject(contactDetails.contactInfoReply.optString("LeftButton"));
                contactDetails.rightButtonJson = new JSONObject(contactDetails.contactInfoReply.optString("RightButton"));

                // A button whose Action is missing or not an enum name keeps its current look.
                try {
                    contactDetails.styleLeftButton(LeftButtonAction.valueOf(contactDetails.leftButtonJson.optString("Action")));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                try {
                    contactDetails.styleRightButton(RightButtonAction.valueOf(contactDetails.rightButtonJson.optString("Action")));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Labels are set after styling, so the text from the reply wins over anything the
                // style methods set.
                contactDetails.leftButton.setText(contactDetails.leftButtonJson.optString("Text"));
                contactDetails.rightButton.setText(contactDetails.rightButtonJson.optString("Text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
