/*
 * Starts a call to the chat's contact when calling is enabled, choosing the route from the
 * activity's dialOutType; otherwise it shows the unknown number message.
 */
package brivanor.com.voco.activities;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ContactType;
import brivanor.com.voco.helpers.JsonEvents;
import brivanor.com.voco.helpers.VocoUtils;

class OutgoingCallClickListener implements View.OnClickListener
{
    final ChatActivity activity;

    OutgoingCallClickListener(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        if (activity.callEnabled)
        {
            VocoUtils.trackEvent(activity, "Chat - Outgoing Call", "Chat", "Outgoing Call", null, activity.dstMsisdn);
            try
            {
                // Unknown is the fallback passed to parseEnum; Unknown and any other unlisted type
                // reach the default branch and place no call.
                final ContactType type = VocoUtils.parseEnum(activity.dialOutType, ContactType.Unknown);

                // optString gives an empty string for a missing key, so the call event can carry
                // an empty number or name.
                final String dialOutNum = activity.contactJson.optString("PhoneNumber");
                final String dialOutName = activity.contactJson.optString("Name");

                switch (type)
                {
                    case Voco:
                        VocoUtils.sendMessage(JsonEvents.createCallEvent(dialOutNum, dialOutName, activity.sender).toString());
                        break;
                    case VocoOut:
                        // The same event as in the Voco case, plus RcptType set to VocoOut.
                        final JSONObject json = JsonEvents.createCallEvent(dialOutNum, dialOutName, activity.sender);
                        json.put("RcptType", "VocoOut");
                        VocoUtils.sendMessage(json.toString());
                        break;
                    case Regular:
                        // A regular call dials didInfo directly and needs it to be non-empty;
                        // otherwise nothing happens.
                        if (activity.didInfo != null && !activity.didInfo.isEmpty())
                        {
                            // Adds the plus once and saves it back on the activity, so 123 becomes
                            // +123 and the dial string becomes tel:+123, and later taps reuse it.
                            if (!activity.didInfo.startsWith("+"))
                                activity.didInfo = "+" + activity.didInfo;

                            VocoUtils.startCall(AppContext.getContext(), "0", "tel:" + activity.didInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
            catch (final JSONException e)
            {
                // A JSON failure while building the event means no message is sent.
                e.printStackTrace();
            }
        }
        else
            Toast.makeText(activity, activity.unknownNumberMsg, Toast.LENGTH_SHORT).show();
    }
}
