/*
 * Receives a broadcast of localized strings and applies them to the chat screen: the message box
 * hint is set at once, while the others are stored on the activity for later toasts, dialogs and
 * buttons.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

class StringResourceReceiver extends BroadcastReceiver
{
    final ChatActivity activity;

    StringResourceReceiver(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String answer = intent.getStringExtra("answer");

        // A missing or empty answer is ignored.
        if (answer != null && !answer.isEmpty())
        {
            try
            {
                final JSONObject answerJson = new JSONObject(answer);

                // An answer without Results changes nothing.
                if (answerJson.has("Results"))
                {
                    final JSONArray results = answerJson.getJSONArray("Results");
                    String template;
                    StringKey key;
                    JSONObject resultJson;

                    for (int i = 0; i < results.length(); i++)
                    {
                        resultJson = results.getJSONObject(i);
                        // Template is read before the key is checked, so any entry that lacks
                        // Template, even one with an unknown Key, throws and stops the loop;
                        // entries after it are not applied, while earlier ones stay applied.
                        template = resultJson.getString("Template");
                        // Every Key must exactly name a StringKey constant; an entry with any
                        // other Key is skipped, and the entries after it still apply.
                        key = StringKey.forKey(resultJson.getString("Key"));
                        if (key == null)
                            continue;

                        // Of the stored fields, unknownNumberMsg is read by the call and contact
                        // info handlers, attachNotAllowedMsg by the send button, and
                        // attachmentLimitMsg and closeLabel by the image size warning.
                        switch (key)
                        {
                            case chat_new_message:
                                // The hint goes straight onto the input view, so it shows without
                                // any further refresh.
                                activity.messageInput.setHint(template);
                                break;
                            case call_to_unknown_number:
                                activity.unknownNumberMsg = template;
                                break;
                            case chat_empty_msg_err:
                                activity.emptyMessageError = template;
                                break;
                            case chat_msg_unknown_err:
                                activity.attachNotAllowedMsg = template;
                                break;
                            case btn_close:
                                activity.closeLabel = template;
                                break;
                            case btn_yes:
                                activity.yesLabel = template;
                                break;
                            case chat_delete_conversation:
                                activity.deleteChatMsg = template;
                                break;
                            case chat_clear_conversation:
                                activity.clearChatMsg = template;
                                break;
                            case chat_attachment_limit:
                                activity.attachmentLimitMsg = template;
                                break;
                            // Other StringKey constants are read but change nothing.
                            default:
                                break;
                        }
                    }
                }
            }
            catch (final JSONException e)
            {
                // Malformed JSON, or a Results element that is not an object, ends processing
                // here.
                e.printStackTrace();
            }
        }
    }
}
