/*
 * Fills CashRequestFragment's field labels from the server's text-template answer. onReceive
 * parses the "answer" extra as JSON and walks its "Results" array. For each entry it maps the key
 * to a StringKey and, for the four label keys, writes the template into the matching TextView held
 * by the fragment. The fragment must have created those views before this receiver gets a
 * broadcast.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

/**
 * Class : CashRequestTemplateReceiver.java
 * Description : Receives and updates all the text templates that the user will view and use
 * Methods : onReceive
 */
class CashRequestTemplateReceiver extends BroadcastReceiver
{
    // Reference to the accessible resources from the Fragment this inner class serves
    final CashRequestFragment cashRequestFragment;

    CashRequestTemplateReceiver(final CashRequestFragment inFragment)
    {
        // The receiver writes straight into this fragment's view fields and keeps no other state.
        cashRequestFragment = inFragment;
    }

    /**
     * Receives text for all the elements in this Fragment and any other information that
     * can be useful
     * @param context - Handle on the Context that is running
     * @param intent - Intent that contains the server text
     */
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // This runs on every ACTION_RECEIVED_TEXT broadcast while registered, not only on replies
        // to this page's request.
        final String templateInfo = intent.getStringExtra("answer"); // JSON text holding the templates

        // A missing or empty answer is ignored, and so is a reply without "Results".
        if(templateInfo != null && !templateInfo.isEmpty())
        {
            // A JSONException ends the whole loop. Entries before the bad one are already applied;
            // later ones are not.
            try {
                // The whole answer must be a JSON object. Any other text throws and leaves every
                // label unchanged.
                JSONObject jsonObj = new JSONObject(templateInfo);

                if(jsonObj.has("Results"))
                {
                    // Both "Results" being an array and each element being an object are required;
                    // a mismatch ends the loop.
                    JSONArray jArray = jsonObj.getJSONArray("Results");

                    // update all the field
                    for(int i=0; i<jArray.length(); i++)
                    {
                        // "Template" is read before the key is checked, so an entry missing it
                        // throws even if its key would have been skipped.
                        String strTextTemplate = jArray.getJSONObject(i).getString("Template");
                        // "Key" must be the exact, case-sensitive name of a StringKey constant for
                        // valueOf to match it; an entry with any other key is skipped.
                        StringKey key = StringKey.forKey(jArray.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;

                        // Go through each of the fields and update the text with what the server has
                        // returned to mobile app.
                        switch(key)
                        {
                            // The user should understand what each field here represents
                            // from the text on the label.
                            case lbl_provider_id: // Phone Number or Payment Provider ID

                                // For example, an entry with Key "lbl_provider_id" and Template
                                // "Phone" sets providerIdLabel to "Phone".
                                cashRequestFragment.providerIdLabel.setText(strTextTemplate);
                                break;
                            case lbl_requested_voco: // Amount of VoCos the user would like to request

                                cashRequestFragment.requestedLabel.setText(strTextTemplate);
                                break;
                            case lbl_request_msg: // Request Message

                                cashRequestFragment.requestMsgLabel.setText(strTextTemplate);
                                break;
                            case lbl_note: // Additional note they can add

                                cashRequestFragment.noteLabel.setText(strTextTemplate);
                                break;
                            // Keys without a case here change nothing on this page. That includes
                            // lbl_request, which requestTemplates asks for.
                            default: // We don't necessarily need to do anything by default

                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                // After the stack trace is printed, labels keep whatever text they had, including
                // any set earlier in this same answer.
                e.printStackTrace();
            }
        }
    }
}
