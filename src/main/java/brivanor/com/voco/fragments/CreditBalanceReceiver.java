package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: CreditBalanceReceiver.java
 * Description: Receives balances from the server that the user can view in the mobile device
 * Methods: onReceive
 */
class CreditBalanceReceiver extends BroadcastReceiver
{
    // All the resources from the containing Fragment that this Receiver services
    final CashFragment cashFragment;

    // Constructor of this inner class
    CreditBalanceReceiver(final CashFragment inFragment)
    {
        cashFragment = inFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String balance = intent.getStringExtra("credit_balance");
        // The extra is JSON whose "Balance" member is shown as is. A missing extra is ignored, and
        // malformed JSON or a missing "Balance" leaves the shown balance unchanged.
        if (balance != null)
        {
            JSONObject jsonObj;

            try
            {
                jsonObj = new JSONObject(balance);
                cashFragment.creditBalanceView.setText(jsonObj.getString("Balance"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
