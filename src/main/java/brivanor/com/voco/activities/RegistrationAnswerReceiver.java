/*
 * Applies a server answer of localized strings to the registration screen. The answer extra is
 * parsed as JSON, and each Results element pairs a Template text with a Key that selects its use
 * through StringKey. Name and phone keys become input hints, and the header and send button get
 * their text. The validation and popup strings are stored in fields on RegistrationActivity;
 * nameInvalidError, for one, is the error RegistrationNameInputFilter shows on the name field.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RegistrationAnswerReceiver extends BroadcastReceiver {

    final RegistrationActivity activity;

    RegistrationAnswerReceiver(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String answer = intent.getStringExtra("answer");
        // A missing or empty answer does nothing. A JSONException from malformed text, or from an
        // element without Template or Key, is printed and ends the loop, so earlier elements stay
        // applied and later ones are skipped.
        if (answer != null && !answer.isEmpty()) {
            try {

                JSONObject obj = new JSONObject(answer);
                if (obj.has("Results")) {

                    JSONArray allLoc = obj.getJSONArray("Results");
                    for (int i = 0; i < allLoc.length(); i++) {
                        JSONObject temp = allLoc.getJSONObject(i);
                        String template = temp.getString("Template");
                        String key = temp.getString("Key");
                        // Every Key must name a StringKey constant; an entry with any other Key is
                        // skipped, and the entries after it still apply.
                        StringKey sKey = StringKey.forKey(key);
                        if (sKey == null)
                            continue;

                        // Keys with no case here, such as wait_msg or lbl_provider, are ignored.
                        switch (sKey) {
                            case lbl_name:
                                // Unlike the profile screen, the name and phone texts are hints
                                // inside the input fields, with no colon added.
                                activity.nameEdit.setHint(template);
                                break;
                            case lbl_phone:
                                activity.phoneEdit.setHint(template);
                                break;
                            case registration_screen_tv:
                                activity.headerText.setText(template);
                                break;
                            case registration_send_btn:
                                activity.sendButton.setText(template);
                                break;
                            // Key suffix 1 fills nameTooLongError and suffix 2 fills
                            // nameTooShortError.
                            case reg_name_error_length1:
                                activity.nameTooLongError = template;
                                break;
                            case reg_name_error_length2:
                                activity.nameTooShortError = template;
                                break;
                            case reg_name_error_not_letter:
                                activity.nameNotLetterError = template;
                                break;
                            case reg_name_error_lang_support:
                                activity.nameInvalidError = template;
                                break;
                            case valid_phone_msg:
                                activity.phoneError = template;
                                break;
                            case reg_prefix_err_invalid:
                                activity.prefixError = template;
                                break;
                            // Popup strings, only stored on the activity.
                            case auth_oops_btn:
                                activity.oopsLabel = template;
                                break;
                            case verify_details_popup:
                                activity.verifyDetailsMsg = template;
                                break;
                            case voco_title:
                                activity.vocoTitle = template;
                                break;
                            case button_ok:
                                activity.okLabel = template;
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
