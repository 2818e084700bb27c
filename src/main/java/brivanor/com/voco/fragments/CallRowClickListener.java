/*
 * Opens the chat for a tapped row through the fragment that owns the adapter. The values are
 * captured when the row is bound, so they match the row's content at bind time. didInfo carries
 * the DID number string, not a JSON object.
 */
package brivanor.com.voco.fragments;

import android.view.View;

import brivanor.com.voco.ContactType;

class CallRowClickListener implements View.OnClickListener
    {
        final String contactName;
        final String number;
        final boolean isVoco;
        final String sender;
        final ContactType dialOutType;
        final String didInfo;

        final CallLogAdapter adapter;

        CallRowClickListener(CallLogAdapter adapteri, String name, String num, boolean voco, String send, ContactType cont, String info)
        {
            super();
            adapter = adapteri;
            contactName = name;
            number = num;
            isVoco = voco;
            sender = send;
            dialOutType = cont;
            didInfo = info;
        }

        @Override
        public void onClick(View v)
        {
            adapter.fragment.openChat(contactName,number,isVoco,sender, dialOutType,didInfo);
        }
    }
