/*
 * Applies text template answers to the transfer screen. Each ACTION_RECEIVED_TEXT broadcast
 * carries an "answer" JSON object whose "Results" array holds pairs of Key and Template. A
 * recognized key sets the matching label text, the error dialog's message or okText on the
 * fragment. Keys are matched through StringKey.forKey, and only the eight keys that
 * CashTransferFragment.loadTemplates asks for have cases; any other StringKey falls through the
 * switch with no effect.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

class TransferAnswerReceiver extends BroadcastReceiver {
    final CashTransferFragment fragment;
    TransferAnswerReceiver(CashTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String answer = intent.getStringExtra("answer");
        // A null or empty answer is ignored, and an answer without Results changes nothing.
        if(answer != null && !answer.isEmpty()) {
            try {
                JSONObject response = new JSONObject(answer);
                if(response.has("Results")) {

                    JSONArray result = response.getJSONArray("Results");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        // Template is read before the key, so an entry without a Template throws
                        // and stops all the entries after it.
                        String text = object.getString("Template");
                        // Every Key must be a StringKey constant name; an entry with any other
                        // name is skipped.
                        StringKey key = StringKey.forKey(result.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;

                        switch (key) {

                            case lbl_number_of_vocos:
                                fragment.amountLabel.setText(text);
                                break;

                            case lbl_user_voco_id:
                                fragment.vocoIdLabel.setText(text);
                                break;

                            case lbl_transfer_note:
                                fragment.transferNoteLabel.setText(text);
                                break;

                            case lbl_note:
                                fragment.noteLabel.setText(text);
                                break;

                            case lbl_ppn:
                                fragment.ppnLabel.setText(text);
                                break;

                            case lbl_name:
                                // Keeps the text from the first colon onward, colon included; for
                                // example "a:b" becomes ":b", and text without a colon is used
                                // whole.
                                if (!text.isEmpty() && text.contains(":")) {
                                    text = text.substring(text.indexOf(":"), text.length());
                                }
                                fragment.nameLabel.setText(text);
                                break;

                            case lbl_transfer_err:
                                // Sets the message on the shared builder, so every later showing
                                // of the error dialog uses it.
                                fragment.errorDialogBuilder.setMessage(text);
                                break;

                            case button_ok:
                                // Read by the approve and reject listeners when they build the
                                // error dialog's button.
                                fragment.okText = text;
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed answer stops processing; entries already applied keep their text.
                e.printStackTrace();
            }
        }
    }
}
