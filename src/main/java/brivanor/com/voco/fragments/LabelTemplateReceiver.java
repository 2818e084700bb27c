/*
 * Fills the contacts screen's labels from a broadcast answer holding a JSON object with a Results
 * array of Key and Template pairs. Each known key either stores its template in one of the
 * fragment's label arrays or sets it straight on a view. For example,
 * {"Results":[{"Key":"button_ok","Template":"OK"}]} puts "OK" in shareLabels[2].
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONObject;

class LabelTemplateReceiver extends BroadcastReceiver {
    final ContactsFragment fragment;

    LabelTemplateReceiver(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    public void onReceive(Context context, Intent intent) {
        String answer = intent.getStringExtra("answer");
        // An absent or empty answer, or an object without Results, changes nothing.
        if (answer != null && !answer.isEmpty()) {
            try {
                JSONObject response = new JSONObject(answer);
                if (response.has("Results")) {
                    JSONArray results = response.getJSONArray("Results");
                    for (int i = 0; i < ContactsFragment.countItems(results); i++) {
                        String template = results.getJSONObject(i).getString("Template");
                        // Key must match a StringKey name exactly; an entry with an unknown key is
                        // skipped. A missing field throws, and the outer catch then skips every
                        // remaining entry.
                        StringKey key = StringKey.forKey(results.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;
                        switch (key) {
                            case select_lbl:
                                this.fragment.selectLabels[0] = template;
                                break;
                            case invite_friends:
                                this.fragment.selectLabels[2] = template;
                                if (this.fragment.inviteFriendsText != null) {
                                }
                                break;
                            case not_have_voco:
                                this.fragment.shareLabels[0] = template;
                                break;
                            case generic_share:
                                this.fragment.shareLabels[1] = template;
                                break;
                            case button_ok:
                                this.fragment.shareLabels[2] = template;
                                break;
                            case button_cancel:
                                this.fragment.shareLabels[3] = template;
                                // The cancel text serves both the share labels and the select
                                // labels.
                                this.fragment.selectLabels[1] = template;
                                break;
                            case tap_here_lbl:
                                // Sets the view directly, which needs onCreateView to have run;
                                // that holds because this receiver is registered in onResume.
                                this.fragment.tapHerePermission.setText(template);
                                break;
                            case lbl_preparing_contacts:
                                // When preparingText is null the template is dropped, not stored.
                                if (this.fragment.preparingText != null) {
                                    this.fragment.preparingText.setText(template);
                                    break;
                                }
                                break;
                            case contact_permission_txt:
                                this.fragment.permissionText.setText(template);
                                break;
                            case sms_dialog_content:
                                this.fragment.smsDialogContents[0] = template;
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
