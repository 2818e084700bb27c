package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class : SendRequestClickListener.java
 * Description : Sends a request for credits to another provider
 * Methods: onClick
 */
class SendRequestClickListener implements View.OnClickListener {

    // Reference for the resources in this Fragment that the listener should service
    final CashRequestFragment cashRequestFragment;

    /**
     * Constructor of this inner class which supports the CashRequestFragment
     * @param inFragment - The Fragment that will be used for the inner class
     */
    SendRequestClickListener(final CashRequestFragment inFragment)
    {
        cashRequestFragment = inFragment;
    }

    /**
     * When the send request button is clicked on send the necessary request to the
     * service. Perform some field validation such that the correct information is sent
     * @param view - The view that was clicked on
     */
    @Override
    public void onClick(View view)
    {
        // providerEdit is read through the instance but is a static field shared by every request
        // page.
        String provider = cashRequestFragment.providerEdit.getText().toString().trim();
        String amount = cashRequestFragment.amountEdit.getText().toString().trim();
        String text = cashRequestFragment.textEdit.getText().toString().trim();

        // remove any special character before further checking provider id
        provider = cashRequestFragment.sanitize(provider);

        // Do some basic field validation
        boolean isValid = true;
        // Every check runs even after an earlier one fails, so each bad field shows its own error
        // at once.
        // A typed ID (no contact picked) needs a user ID before its two-character Ppn.
        if(provider.equals("") || (!(CashRequestFragment.selectedMsisdn != null && CashRequestFragment.isMsisdn) && provider.length() < 3)) {
            CashRequestFragment.providerEdit.setError("Please enter a valid provider ID");
            isValid = false;
        }

        // When a contact was picked, the provider field holds the contact's name. These checks
        // then run on the sanitized name, not on the Msisdn.
        if(provider.equals(cashRequestFragment.ownProviderId)) {
            CashRequestFragment.providerEdit.setError(cashRequestFragment.getResources().getString(R.string.credit_request_IllegalUseridInRcptField));
            isValid = false;
        }

        // isNumeric is evaluated first, so parseInt only sees strings it accepted. The amount is
        // still sent as the trimmed text, not as a number.
        if(!VocoUtils.isNumeric(amount) || Integer.parseInt(amount) <= 0) {

            cashRequestFragment.amountEdit.setError("Please enter a valid amount of VoCos");
            isValid = false;
        }

        // Were there any errors?
        if(isValid)
        {
            JSONObject jsonObj;

            try  {
                // Build the credit request payload

                jsonObj = new JSONObject();
                jsonObj.put("Type", ServerMessageType.Cmd.toString());
                jsonObj.put("SubType", EventType.CreditRequest.toString());
                jsonObj.put("Amount", amount);

                jsonObj.put("Text", text);

                String strRcpt = "";


                // A picked Msisdn contact takes precedence over a typed ID, and that path sends no
                // Ppn.
                if(CashRequestFragment.selectedMsisdn != null && CashRequestFragment.isMsisdn){
                    strRcpt = "msisdn:"+CashRequestFragment.selectedMsisdn;
                    
                }else if(!provider.equals("") && provider != null){

                    // The sanitized ID is split in two: "abc1234" gives Rcpt "userid:abc12" and
                    // Ppn "34".
                    strRcpt = "userid:"+provider.substring(0,provider.length()-2);   // The user ID without its last two characters

                    jsonObj.put("Ppn", provider.substring(provider.length()-2,provider.length()));   // The last two characters are sent as the Ppn
                }
                

                jsonObj.put("Rcpt",strRcpt);

                // Hand the request over to the service
                Intent intent = new Intent();
                intent.setClass(AppContext.getContext(), C3Service.class);
                intent.putExtra("dataToSend", jsonObj.toString());
                intent.putExtra("dbg", "CashRequestFragmentSend");
                AppContext.getContext().startService(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
