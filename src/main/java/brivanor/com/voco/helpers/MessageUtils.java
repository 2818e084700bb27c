/*
 * Shows simple alert dialogs and builds JSON command messages that VocoUtils.sendMessage delivers.
 * Each send method creates a JSONObject with Type set to the Cmd message type, plus a SubType and
 * its own fields, and passes on its string form. A JSONException is printed and nothing is sent.
 * getPathFromUri turns a content Uri into a file path through the MediaStore data column.
 */
package brivanor.com.voco.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;

public class MessageUtils {
    /**
     * The message and button text come from VocoUtils.getTextTemplate string keys.
     */
    public static void showFileNotFoundDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Voco");
        builder.setMessage(VocoUtils.getTextTemplate(StringKey.file_not_found_err));
        builder.setPositiveButton(VocoUtils.getTextTemplate(StringKey.button_ok), new CloseDialogClickListener());
        builder.show();
    }

    public static void showStorageDialog(Context ctx, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Voco");
        builder.setMessage(msg);

        SharedPreferences sp = ctx.getSharedPreferences(AppConfig.prefsName, Activity.MODE_PRIVATE);
        // When the stored flag StorageAskAgainChecked is true, the positive button opens settings.
        // Otherwise, including when the flag was never stored, it shows the agree button handled
        // by StoragePermissionClickListener.
        if (sp.contains("StorageAskAgainChecked") && sp.getBoolean("StorageAskAgainChecked", false)) {
            builder.setPositiveButton(VocoUtils.getTextTemplate(StringKey.lbl_settings), new OpenSettingsListener(ctx));
        } else {
            builder.setPositiveButton(VocoUtils.getTextTemplate(StringKey.agree_terms_btn), new StoragePermissionClickListener(ctx));
        }

        // The negative button is the same in both cases.
        builder.setNegativeButton(VocoUtils.getTextTemplate(StringKey.btn_not_now), new DismissClickListener());
        builder.show();
    }

    /**
     * Only MsgTxt is set, with no DstMsisdn.
     */
    public static void sendChatMessage(String text) {
        try {
            JSONObject jmsg = new JSONObject();
            jmsg.put("Type", ServerMessageType.Cmd.toString());
            jmsg.put("SubType", EventType.SendChatMessage.toString());
            jmsg.put("MsgTxt", text);
            VocoUtils.sendMessage(jmsg.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The display name goes under Text and the file location under Path; no recipient is set.
     */
    public static void sendAttachment(String path, String name) {
        try {
            JSONObject jmsg = new JSONObject();
            jmsg.put("Type", ServerMessageType.Cmd.toString());
            jmsg.put("SubType", "SendAttachment");
            jmsg.put("Text", name);
            jmsg.put("Path", path);
            VocoUtils.sendMessage(jmsg.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as sendAttachment, plus DstMsisdn naming the recipient.
     */
    public static void sendAttachmentToMsisdn(String path, String msisdn, String name) {
        try {
            JSONObject jmsg = new JSONObject();
            jmsg.put("Type", ServerMessageType.Cmd.toString());
            jmsg.put("SubType", "SendAttachment");
            jmsg.put("Text", name);
            jmsg.put("DstMsisdn", msisdn);
            jmsg.put("Path", path);
            VocoUtils.sendMessage(jmsg.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sender is always put, but org.json removes a key whose value is null, so a null sender
     * leaves it out while an empty one is kept.
     */
    public static void sendAttachmentWithSender(String path, String msisdn, String sender, String name) {
        try {
            JSONObject jmsg = new JSONObject();
            jmsg.put("Type", ServerMessageType.Cmd.toString());
            jmsg.put("SubType", "SendAttachment");
            jmsg.put("Text", name);
            jmsg.put("DstMsisdn", msisdn);
            jmsg.put("Path", path);
            jmsg.put("Sender", sender);
            VocoUtils.sendMessage(jmsg.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void sendChatMessageTo(String text, String msisdn, String sender) {
        try {
            JSONObject jmsg = new JSONObject();
            jmsg.put("Type", ServerMessageType.Cmd.toString());
            jmsg.put("SubType", EventType.SendChatMessage.toString());
            jmsg.put("MsgTxt", text);
            jmsg.put("DstMsisdn", msisdn);
            // Sender is added only when non-empty, e.g. sendChatMessageTo("hi", "123", "") sends
            // MsgTxt and DstMsisdn only.
            if (sender != null && !sender.isEmpty()) jmsg.put("Sender", sender);
            VocoUtils.sendMessage(jmsg.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries the MediaStore DATA column for uri, and with several rows the last row's path wins.
     * When there is no cursor or no rows it falls back to uri.getPath(). On an exception it
     * returns the value set so far, which is "" if no row was read.
     */
    public static String getPathFromUri(Uri uri, Context ctx) {
        String selectedImagePath = "";
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = ctx.getContentResolver();
            cursor = resolver.query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int colindex = cursor.getColumnIndex(filePathColumn[0]);
                    String media_path = cursor.getString(colindex);
                    // The stored path goes through Uri.parse and back to a string before it is
                    // kept.
                    Uri myUri = Uri.parse(media_path);
                    selectedImagePath = myUri.toString();
                } while (cursor.moveToNext());
            } else {
                selectedImagePath = uri.getPath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closed for an empty cursor and after a failed row too.
            if (cursor != null) cursor.close();
        }
        return selectedImagePath;
    }
}
