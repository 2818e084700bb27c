/*
 * Places a call when the dialer icon of a call-log row is tapped, using the values captured when
 * the row was bound. A Voco or VocoOut contact gets a call event sent as JSON, and a VocoOut event
 * is also marked with a RcptType. A Regular contact is dialed through a tel: URI built from the
 * row's DID number, not from its own number.
 */
package brivanor.com.voco.fragments;

import android.view.View;
import android.widget.Toast;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ContactType;
import brivanor.com.voco.helpers.JsonEvents;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CallClickListener implements View.OnClickListener
    {
        /**
         * Remote number of the row; an empty value blocks every call type.
         */
        final String number;
        final String contactName;
        /**
         * Chooses which of the three call paths onClick takes.
         */
        final ContactType dialOutType;
        final String didNumber;
        final String sender;

        final CallLogFragment fragment;

        CallClickListener(CallLogFragment fragmenti, String num,ContactType cont,String name,String send ,  String did)
        {
            super();
            fragment = fragmenti;
            number = num;
            dialOutType = cont;
            contactName   = name;
            sender = send;
            didNumber = did;
        }

        @Override
        public void onClick(View v)
        {
            try
            {
                // An empty number only shows a toast, so nothing is sent or dialed for that row.
                if(number.isEmpty()){
                    Toast.makeText(fragment.getActivity(),"Sorry, but you cannot make a call to this number",Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (dialOutType)
                {
                    case Voco:
                        JSONObject callMsg = JsonEvents.createCallEvent(number,contactName,sender);
                        VocoUtils.sendJson(callMsg);
                        break;
                    case VocoOut:
                        JSONObject vocoOutMsg = JsonEvents.createCallEvent(number,contactName,sender);
                        // This is the only difference from the Voco branch: the same event, with
                        // RcptType set to the VocoOut constant's name.
                        vocoOutMsg.put("RcptType", ContactType.VocoOut.toString());
                        VocoUtils.sendJson(vocoOutMsg);
                        break;
                    case Regular:
                        // A non-null DID gets a "+" prefix, so a DID of "4420" gives "tel:+4420".
                        String didUri = "tel:" +(didNumber !=null ? "+"+didNumber : didNumber);
                        VocoUtils.startCall(AppContext.getContext(), "0" ,didUri);
                        break;
                    // Unknown and any other type leave the tap without effect.
                    default:
                        break;
                }
            }
            catch (JSONException e)
            {
                // A failed put, here or while building the event, is printed, and nothing is sent
                // for this tap.
                e.printStackTrace();
            }
        }
    }
