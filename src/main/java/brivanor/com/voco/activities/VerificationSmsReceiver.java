/*
 * Reads the verification code from incoming SMS and sends it on. Each PDU in the broadcast is
 * decoded and its body is matched against the server's codePattern; a matching message supplies
 * the code and logs how long the wait took. A found code goes to the service as a VerificationCode
 * click event, with the dash-free pending number when one is known.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class VerificationSmsReceiver extends BroadcastReceiver
{
    final VerificationActivity activity;

    VerificationSmsReceiver(final VerificationActivity act)
    {
        this.activity = act;
    }

    public void onReceive(Context context, Intent intent)
    {
        VerificationActivity.logLife("rcv sms");

        // Fetches the extra data with sms text in it
        Bundle b = intent.getExtras();
        // pdus is an array of raw PDU byte arrays; a message split into several parts arrives as
        // several entries, and each is matched on its own.
        Object msgs[] = (Object[]) b.get("pdus");
        // codePattern is the server regex received as sms_regexp_pattern. It must match the whole
        // body, ignoring case, and capture the code in group 1.
        Pattern pattern = Pattern.compile(activity.codePattern, Pattern.CASE_INSENSITIVE);
        // Stays null unless some message matches; a later match replaces an earlier one.
        String sms_code = null;

        for (int i = 0; i < msgs.length; i++) {
            SmsMessage recvdMsg = SmsMessage.createFromPdu( (byte[]) msgs[i] );
            String originAddress = recvdMsg.getDisplayOriginatingAddress();
            String msgBody = recvdMsg.getDisplayMessageBody();
            VerificationActivity.logLife(String.format("SMS msg=%s , origAddr=%s", msgBody, originAddress));
            try {
                Matcher matcher = pattern.matcher(msgBody);
                if (matcher.matches()) {
                    // group(1) is trimmed, so spaces around the captured code are dropped.
                    sms_code = matcher.group(1).trim();
                    SimpleDateFormat consoleTimeFormat = new SimpleDateFormat("mm:ss");
                    consoleTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // 75 elapsedSeconds are formatted as "01:15".
                    String passed = consoleTimeFormat.format(new Date( VerificationActivity.elapsedSeconds.get() * 1000 ));
                    VocoUtils.trackEvent(activity, "SMS Screen - SMS Received - Duration: " + passed, "SMS Screen", "SMS Received Duration: " + passed, null, null);
                }
            } catch (Exception e) {
                // A failure on one message, such as a pattern without group 1, is logged and the
                // loop moves on to the next.
                VerificationActivity.logLife(VocoUtils.exceptionToString(e));
            }
        }
        VerificationActivity.logLife("sms_code=" + sms_code);

        // Without a match nothing is sent.
        if (sms_code != null) {
            try {
                // Built like a button click, so the code goes out as a VerificationCode click
                // event.
                JSONObject jout = new JSONObject();
                jout.put("Type", ServerMessageType.Event.toString());
                jout.put("EventType", ClickEvent.Clicked.toString());
                jout.put("ObjectName", ButtonAction.VerificationCode.toString());
                jout.put("Code", sms_code);

                Intent i = new Intent();
                i.putExtra("dataToSend", jout.toString());
                // Dashes are removed and written back to pendingNumber, so "1-234" becomes "1234".
                // Without a number from the profile yet, the code is sent without one.
                if (activity.pendingNumber != null) {
                    activity.pendingNumber = activity.pendingNumber.replace("-","");
                    i.putExtra("user_msisdn", activity.pendingNumber);
                }
                VocoUtils.sendIntentToService(i);
                // The Submit Code event is recorded only after the intent has been handed off.
                VocoUtils.trackEvent(activity, "SMS Screen - Submit Code", "SMS Screen", "Submit Code", null, null);
                VerificationActivity.logLife("sms_code sent to c4");
            }catch (JSONException e) {
                // A JSON failure drops the code without sending it.
                e.printStackTrace();
            }
        }
    }
}
