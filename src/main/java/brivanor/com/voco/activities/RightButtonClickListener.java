/*
 * Runs the contact screen's right button action: inviting the contact by SMS, placing a regular
 * phone call, or sending a Voco call event to the server. The action name comes from
 * rightButtonJson and the numbers from contactInfo and regularNumber. Each path logs an analytics
 * event first; any exception is logged and the tap does nothing.
 */
package brivanor.com.voco.activities;

import android.view.View;

/**
 * Handles taps on the contact screen's right button. The action comes from the "Action" field of
 * rightButtonJson, which ContactInfoReceiver fills in.
 */
class RightButtonClickListener implements View.OnClickListener {
    final ContactDetails contactDetails;

    RightButtonClickListener(ContactDetails in_contactDetails)
    {
        contactDetails = in_contactDetails;
    }

    @Override
    public void onClick(View v)
    {
        try {
            RightButtonAction action = RightButtonAction.valueOf(contactDetails.rightButtonJson.optString("Action"));
            // PhoneNumber defaults to an empty string when missing; only the RegularCall path may
            // replace it.
            String phoneNumber = contactDetails.contactInfo.optString("PhoneNumber");
            switch (action) {
            case Invite:
                // Invite uses regularNumber, not PhoneNumber, both for tracking and as the SMS
                // recipient.
                brivanor.com.voco.helpers.VocoUtils.trackEvent(contactDetails, "Contact Info - Invite to Voco", "Contact Info", "Invite to Voco", null, contactDetails.regularNumber);
                brivanor.com.voco.helpers.VocoUtils.openSmsApp(contactDetails.regularNumber, contactDetails.rightButtonJson.optString("InviteText"));
                break;
            case RegularCall:
                // When DidInfo exists it replaces PhoneNumber for the regular call.
                if (contactDetails.contactInfo.has("DidInfo") && contactDetails.contactInfo.getString("DidInfo") != null)
                {
                    phoneNumber = contactDetails.contactInfo.getString("DidInfo");
                }
                brivanor.com.voco.helpers.VocoUtils.trackEvent(contactDetails, "Contact Info - GSM Call Btn", "Contact Info", "GSM Call Btn", null, phoneNumber);

                // The dialled number is made international by adding "+" if absent: "15550001"
                // becomes "+15550001". An empty number stays empty, giving "tel:".
                if (phoneNumber != null && !phoneNumber.isEmpty() && !phoneNumber.startsWith("+"))
                {
                    phoneNumber = "+" + phoneNumber;
                }
                brivanor.com.voco.helpers.VocoUtils.startCall(contactDetails,"0", "tel:" + phoneNumber);
                break;
            case VocoCall:
                brivanor.com.voco.helpers.VocoUtils.trackEvent(contactDetails, "Contact Info - Voco Call", "Contact Info", "Voco Call", null, contactDetails.contactInfo.optString("PhoneNumber"));
                // Voco calls always use PhoneNumber, never DidInfo, with one leading "+" removed:
                // "+15550001" becomes "15550001".
                String cleanDid = phoneNumber;
                if (cleanDid.startsWith("+"))
                {
                    cleanDid = cleanDid.substring(1, cleanDid.length());
                }
                brivanor.com.voco.helpers.VocoUtils.sendMessage(brivanor.com.voco.helpers.JsonEvents.createCallEvent(cleanDid, contactDetails.contactInfo.optString("Name"), contactDetails.sender).toString());
                break;
            default:
                break;
            }
        }
        catch (Exception ex)
        {
            // An unknown or missing Action makes valueOf throw, which lands here along with JSON
            // failures.
            ex.printStackTrace();
        }
    }
}
