/*
 * Ends a purchase wait in PlansFragment by reading Status from the purchase_status extra, closing
 * the owner's spinner and showing an alert. Success uses purchaseMessages[1], Error uses
 * purchaseMessages[0], and purchaseMessages[3] is the button text.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseStatusReceiver extends BroadcastReceiver
{
	final PlansFragment owner;
	PurchaseStatusReceiver(PlansFragment fragment) {owner = fragment;}
	
	@Override
    public void onReceive(Context context, Intent intent)
    {
    	String res = intent.getStringExtra("purchase_status");
    	// Stays empty if parsing fails, and then no dialog is dismissed or shown.
    	String status = "";
    
    	try 
		{
			JSONObject json = new JSONObject(res);
			status = json.getString("Status");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
			
		if(status!=null && !status.equals("")) 
		{
			owner.progressDialog.dismiss();
			
			// Any other non-empty status keeps whatever message the shared builder already held.
			if(status.equals("Success")) owner.alertBuilder.setMessage(owner.purchaseMessages[1]);
			else if(status.equals("Error")) owner.alertBuilder.setMessage(owner.purchaseMessages[0]);
			
	    	owner.alertBuilder.setPositiveButton(owner.purchaseMessages[3], new DismissClickListener(this));
	    	owner.alertBuilder.show();
		}
    }
}
