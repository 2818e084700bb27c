/*
 * Applies a progress percentage from the service to the verification countdown, then tells the
 * activity to start verification.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class VerificationProgressReceiver extends BroadcastReceiver
{
    final VerificationActivity activity;

    VerificationProgressReceiver(final VerificationActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        VerificationActivity.logLife("C4->UI: received progress value from c4");
        // Progress arrives as JSON text whose Value member is a decimal string, not a number.
        String progress = intent.getStringExtra("progress");

        try {
            JSONObject jin = new JSONObject(progress);
            final String val = jin.getString("Value");
            int v = Integer.parseInt(val);
            // scale the percentage to the progress bar and forward it to the counter
            VerificationActivity.elapsedSeconds.set(v * activity.progressBar.getMax() / 100);
            // With a max of 120, a Value of 50 sets elapsedSeconds to 60; integer division rounds
            // down, so 33 gives 3960 / 100 = 39.
            activity.progressBar.setProgress(VerificationActivity.elapsedSeconds.get());
            // startVerification runs on every progress broadcast, after the bar has been updated.
            activity.startVerification();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
