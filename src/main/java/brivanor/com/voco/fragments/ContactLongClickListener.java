/*
 * Opens the contact details screen when a row's dialer icon is long-pressed. It builds a
 * GetContactInfo JSON from the row's values and passes it as the "contactInfo" extra to
 * ContactDetails, not to the service. The fragment's contactProfileOpen flag is shared with
 * openChat, so only one screen opens until onResume clears it.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import brivanor.com.voco.ContactType;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.ContactDetails;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import org.json.JSONException;
import org.json.JSONObject;

class ContactLongClickListener  implements View.OnLongClickListener
    {
        final String number;
        final String contactName;
        final boolean isVoco;
        final ContactType dialOutType;
        final String didInfo;

        final String sender;

        final CallLogFragment fragment;

        ContactLongClickListener(CallLogFragment fragmenti, String num,String name,boolean isvoco,ContactType cont,String did ,String send)
        {
            super();
            fragment = fragmenti;
            number = num;
            contactName =name;
            isVoco =isvoco;
            dialOutType = cont;
            didInfo = did;
            sender = send;
        }



        @Override
        public boolean onLongClick(View v)
        {
            try
            {
                // As with a tap, an empty number only shows a toast; returning true still consumes
                // the press.
                if(number.isEmpty()){
                    Toast.makeText(fragment.getActivity(),"Sorry, but you cannot make a call to this number",Toast.LENGTH_SHORT).show();
                    return true;
                }
                if(!fragment.contactProfileOpen)
                {
                    fragment.contactProfileOpen = true;
                    CallLogFragment.log("_onClick alreadyOpenContactProfile:" + fragment.contactProfileOpen);

                    VocoUtils.trackEvent(fragment.getActivity(),"Recent Screen - Contact Info", "Recent Screen", "Contact Info",null,number);
                    JSONObject json = new JSONObject();
                    json.put("Type", ServerMessageType.Query.toString());
                    json.put("SubType", EventType.GetContactInfo.toString());
                    json.put("Name", contactName);
                    // The same number goes under both RegularNumber and PhoneNumber.
                    json.put("RegularNumber", number);
                    json.put("PhoneNumber", number);
                    json.put("IsVoco",isVoco);
                    json.put("FromRecent",true);
                    C3Service.fromRecent = true;
                    json.put("DialOutType",dialOutType.toString());
                    if(didInfo!=null)
                        json.put("DidInfo", didInfo);
                    // With org.json, putting a null value removes the key, so a row without a
                    // sender sends no Sender key.
                    json.put("Sender",sender);
                    Intent contactProfileIntent = new Intent(fragment.getActivity(), ContactDetails.class);
                    contactProfileIntent.putExtra("contactInfo", json.toString());
                    fragment.startActivity(contactProfileIntent);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Returning true on every path consumes the long press, so no tap is delivered after
            // it.
            return true;
        }
    }
