/*
 * Applies server text templates to the verification screen's header and two buttons. Then, on
 * Android 6.0 and later, it builds a non-cancelable dialog and shows it when SEND_SMS is not yet
 * granted. The dialog and its builder are stored on the activity so that
 * PermissionContinueListener and PermissionDismissListener, which are given this receiver, can
 * dismiss it. Each delivered broadcast rebuilds the dialog and replaces the earlier references.
 */
package brivanor.com.voco.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanor.voco.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

class AuthTemplateReceiver extends BroadcastReceiver {

    final AuthActivity activity;

    AuthTemplateReceiver(AuthActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AuthActivity.logDebug("receiver-textTemplate");
        // When the answer is null or empty nothing happens, including the permission check.
        String templateData = intent.getStringExtra("answer");
        if (templateData != null && !templateData.isEmpty()) {
            try {
                JSONObject textData = new JSONObject(templateData);
                if (textData.has("Results")) {
                    JSONArray jsonArray = textData.getJSONArray("Results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Template is read before Key, so an element missing either throws
                        // JSONException, which skips the rest of the loop and the permission
                        // dialog as well.
                        String template = jsonArray.getJSONObject(i).getString("Template");
                        StringKey key = StringKey.forKey(jsonArray.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;
                        switch (key) {
                            case auth_screen_tv:
                                activity.headerView.setText(template);
                                break;
                            case auth_correct_btn:
                                activity.correctButton.setText(template);
                                break;
                            case auth_oops_btn:
                                activity.oopsButton.setText(template);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Runtime permissions exist only from API 23; on older versions permissions are
                // granted at install, so no dialog is built.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.dialogBuilder = new AlertDialog.Builder(activity);
                    // Not cancelable, so back presses and outside taps do not close it; only the
                    // two buttons dismiss it.
                    activity.dialogBuilder.setCancelable(false);

                    LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                    // Inflated with a null parent, so the view is attached below through setView
                    // with zero spacing on every side.
                    final View view = inflater.inflate(R.layout.dialog_permissions_layout, null);

                    // Defaults to granted, so the dialog stays hidden unless the check below
                    // reports otherwise.
                    int checkSMSPermission = PackageManager.PERMISSION_GRANTED;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkSMSPermission = ActivityCompat.checkSelfPermission(activity,
                                Manifest.permission.SEND_SMS);
                    }

                    activity.dialog = activity.dialogBuilder.create();
                    activity.dialog.setView(view, 0, 0, 0, 0);

                    // Only SEND_SMS is checked here, while the continue button requests both the
                    // SMS and contacts permissions.
                    if (checkSMSPermission != PackageManager.PERMISSION_GRANTED) {

                        TextView dialogContent = (TextView) view.findViewById(R.id.dialogContent);
                        final Button mTurnOnBtn = (Button) view.findViewById(R.id.continueBtn);
                        final Button mCancelBtn = (Button) view.findViewById(R.id.cancelBtn);
                        dialogContent.setText("To easily verify your phone number and sync your contacts" +
                                " with Voco, allow access to SMS and Contacts permissions");


                        // Both listeners get this receiver rather than the activity, and reach the
                        // dialog through receiver.activity.
                        mTurnOnBtn.setOnClickListener(new PermissionContinueListener(this));


                        mCancelBtn.setOnClickListener(new PermissionDismissListener(this));

                        activity.dialog.show();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
