/*
 * Opens a chat with a contact when a contact row is tapped, by sending an OpenChat Info message to
 * the service through an intent. It first takes any pending share (text or image) from the host
 * DrawerActivity and clears it there, so the share goes to this one chat. When a share is pending,
 * its type, image Uri, text and destination number are attached as the ShareData extra.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import org.json.JSONException;
import org.json.JSONObject;

class OpenChatClickListener implements View.OnClickListener
{
    final ContactListAdapter adapter;
    final LazyContactItem contact;

    OpenChatClickListener(ContactListAdapter adapter_, LazyContactItem contact_) {
        super();
        adapter = adapter_;
        contact = contact_;
    }

    public void openChat(View v) {

        try {
            // The host must be a DrawerActivity; any other host throws ClassCastException, which
            // is not caught here.
            String shareType = ((DrawerActivity)adapter.fragment.getActivity()).getShareType();
            String sharedText = ((DrawerActivity)adapter.fragment.getActivity()).getSharedText();
            Uri sharedImage = ((DrawerActivity)adapter.fragment.getActivity()).getSharedImageUri();

            ((DrawerActivity)adapter.fragment.getActivity()).clearShareState();


            JSONObject data = new JSONObject();
            data.put("Type", ServerMessageType.Info.toString());
            data.put("SubType", EventType.OpenChat.toString());
            data.put("DstMsisdn", contact.getItem().getFormattedNumber());

            JSONObject contactDetails = new JSONObject();
            contactDetails.put("Name", contact.getItem().getName());
            contactDetails.put("RegularNumber", contact.getItem().getPhoneNumber());
            contactDetails.put("PhoneNumber", contact.getItem().getFormattedNumber());
            contactDetails.put("IsVoco", contact.getItem().isVoco());
            contactDetails.put("FromRecent", false);
            C3Service.fromRecent = false;

            Intent intent = new Intent();
            intent.putExtra("dataToSend", data.toString());
            intent.putExtra("contactInfo", contactDetails.toString());
            // A null or empty share type means no share is pending, so no ShareData extra is
            // added.
            if(shareType!=null && !shareType.isEmpty()){
                JSONObject shareData = new JSONObject();
                shareData.put("sharedType",shareType);
                // In org.json, putting a null value removes the key, so a share without an image
                // carries no sharedImg field.
                shareData.put("sharedImg",sharedImage);
                shareData.put("sharedTxt",sharedText);
                shareData.put("dstMsisdn",contact.getItem().getFormattedNumber());
                intent.putExtra("ShareData",shareData.toString());

            }

            VocoUtils.sendIntentToService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        openChat(v);
    }
};
