/*
 * Runs the contact screen's left button action: either opening a web address or placing a VocoOut
 * call. Both paths read leftButtonJson, which ContactInfoReceiver fills, and contactInfo; each tap
 * logs an analytics event before acting. Every failure is caught and logged, so a tap never
 * crashes the screen.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the contact screen's left button, using the "Action" field of leftButtonJson.
 */
class LeftButtonClickListener implements View.OnClickListener {
    final ContactDetails contactDetails;

    LeftButtonClickListener(ContactDetails in_contactDetails)
    {
        contactDetails = in_contactDetails;
    }

    @Override
    public void onClick(View v)
    {
        try {
            // Action must be a LeftButtonAction name. A missing or unknown name makes valueOf
            // throw, and the catch below then turns the tap into a no-op.
            LeftButtonAction action = LeftButtonAction.valueOf(contactDetails.leftButtonJson.optString("Action"));
            switch (action) {
            // The button label from Text is also used as the analytics event name, so each label
            // is tracked separately.
            case OpenBrowser:
                ContactDetails.logMessage("OpenBrowser_url1=" + contactDetails.leftButtonJson.optString("Url"));
                String label = contactDetails.leftButtonJson.optString("Text");
                brivanor.com.voco.helpers.VocoUtils.trackEvent(contactDetails, "Contact Info - " + label, "Contact Info", label, null, null);
                contactDetails.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(contactDetails.leftButtonJson.optString("Url"))));
                break;
            case VocoOutCall:
                try {
                    brivanor.com.voco.helpers.VocoUtils.trackEvent(contactDetails, "Contact Info - Voco-Out Call", "Contact Info", "Voco-Out Call", null, contactDetails.contactInfo.optString("PhoneNumber"));
                    // The call goes to DidInfo when it is present and non-empty, else to
                    // PhoneNumber: with DidInfo "" and PhoneNumber "15550001" the call targets
                    // "15550001".
                    JSONObject msg = brivanor.com.voco.helpers.JsonEvents.createCallEvent(
                        ((contactDetails.contactInfo.has("DidInfo") &&
                          contactDetails.contactInfo.optString("DidInfo") != null &&
                          !contactDetails.contactInfo.optString("DidInfo").isEmpty()) ?
                          contactDetails.contactInfo.optString("DidInfo") :
                          contactDetails.contactInfo.optString("PhoneNumber")),
                        contactDetails.contactInfo.optString("Name"),
                        contactDetails.sender);
                    // This tag marks the call event as a VocoOut call, unlike the plain call event
                    // the right button sends.
                    msg.put("RcptType", "VocoOut");
                    brivanor.com.voco.helpers.VocoUtils.sendMessage(msg.toString());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
        catch (Exception ex)
        {
            // Any other failure, such as no app able to open the Url, is logged and the tap does
            // nothing.
            ex.printStackTrace();
        }
    }
}
