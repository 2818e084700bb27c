/*
 * Handles a long press on the chat's contact area; the activity's callEnabled flag decides which
 * branch runs.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Long press opens contact details when calling is enabled; otherwise it shows a toast with
 * unknownNumberMsg.
 */
class ContactInfoLongClickListener implements View.OnLongClickListener
{
    final ChatActivity activity;

    ContactInfoLongClickListener(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(final View view)
    {
        if (activity.callEnabled)
        {
            VocoUtils.trackEvent(activity, "Chat - Contact Info", "Chat", "Contact Info", null, activity.dstMsisdn);

            try
            {
                // The activity's contactJson is changed in place, so these two keys stay on it
                // after the details screen opens.
                activity.contactJson.put("Type", ServerMessageType.Query.toString());
                activity.contactJson.put("SubType", EventType.GetContactInfo.toString());

                // The whole object goes as one string extra, which the details screen has to parse
                // back.
                final Intent intent = new Intent(activity, ContactDetails.class);
                intent.putExtra("contactInfo", activity.contactJson.toString());
                activity.startActivity(intent);
            }
            catch (final JSONException e)
            {
                // If a put fails, no screen opens and the press is still consumed.
                e.printStackTrace();
            }
        }
        else
            Toast.makeText(activity, activity.unknownNumberMsg, Toast.LENGTH_SHORT).show();

        // Returning true consumes the long press in both branches, so no normal click follows it.
        return true;
    }
}
