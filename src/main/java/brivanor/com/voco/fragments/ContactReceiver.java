package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: ContactReceiver.java
 * Description: Receives contact selections from intents launched by contacts
 * Methods onReceive
 */
class ContactReceiver extends BroadcastReceiver{

    // Reference to the accessible resources from the parent Fragment
    final CashRequestFragment cashRequestFragment;

    ContactReceiver(final CashRequestFragment inFragment)
    {
        cashRequestFragment = inFragment;
    }

    /**
     * Receives intents containing contact data (Name, Msisdn, Id etc)
     * @param context - A Handle on the current Context
     * @param intent - The Intent that needs to be processed
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // isMsisdn changes only when the extra is present. Otherwise the previous choice stays,
        // even if the JSON below fails to parse.
        try {
            // If the user selected a contact and that contact is an Msisdn then we set the
            // isMsisdn flag, so that the Msisdn behind the displayed Name is sent.

            if(intent.hasExtra("isMsisdn"))
                CashRequestFragment.isMsisdn = intent.getBooleanExtra("isMsisdn", false);

            String contactDataStr;
            if (intent.hasExtra("contact_data"))
            {
                // contactData is replaced before "Name" is read. A payload without "Name"
                // therefore updates contactData but leaves the field showing its old text.
                contactDataStr = intent.getStringExtra("contact_data");
                // put it into an JSONObject so we can pull out more useful information
                cashRequestFragment.contactData = new JSONObject(contactDataStr);

                // Add the data to the EditText field so that it can be displayed
                // as the user intended.
                CashRequestFragment.providerEdit.setText(cashRequestFragment.contactData.getString("Name"));
            }

        } catch (JSONException e) {

            e.printStackTrace();// issue in the JSONObject data do not contiune as any data hereafter will be invalid
        }
    }
}
