/*
 * Receives a broadcast whose "answer" extra holds JSON with a "Results" array of Key and Template
 * pairs, and applies each template to AboutActivity. Some templates become link Uris or stored
 * strings that the activity reads later; others are set directly on its labels and buttons. The
 * receiver writes straight into the activity's fields and views, so it must only run while those
 * views exist. A missing, empty or malformed answer changes nothing beyond a printed stack trace.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.VocoUtils;

class AboutReceiver extends BroadcastReceiver {

    /**
     * Activity whose fields and views every recognised key writes into; it is set once in the
     * constructor.
     */
    final AboutActivity activity;

    AboutReceiver(AboutActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AboutActivity.logDebug("txtRcvr");
        String templateData = intent.getStringExtra("answer");
        // A null or empty answer is ignored, so nothing on screen changes.
        if (templateData != null && !templateData.isEmpty()) {
            try {
                // A JSONException anywhere, including a Results element that lacks Key or
                // Template, stops the loop; entries already applied stay applied.
                JSONObject textData = new JSONObject(templateData);
                if (textData.has("Results")) {
                    JSONArray jsonArray = textData.getJSONArray("Results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject elem = jsonArray.getJSONObject(i);
                        // StringKey.forKey gives null for keys it does not know, and those entries
                        // are skipped, so extra server keys do not stop the loop.
                        StringKey key = StringKey.forKey(elem.getString("Key"));
                        if (key == null)
                            continue;
                        String template = elem.getString("Template");
                        switch (key) {
                            case about_support_link:
                                activity.supportUri = Uri.parse(template);
                                break;
                            case about_faq_link:
                                activity.faqUri = Uri.parse(template);
                                break;
                            case about_adv_lbl:
                                // The template is wrapped in a text-align tag and then parsed as
                                // HTML, so markup inside the template is shown as styled text.
                                String temp = "<text-align=text-justify>" + template + "</text-align>";
                                activity.advertLabel.setText(Html.fromHtml(temp));
                                break;
                            case about_terms_lbl:
                                activity.termsButton.setText(template);
                                break;
                            case about_faq_lbl:
                                activity.faqButton.setText(template);
                                break;
                            case lbl_version:
                                PackageInfo pInfo;
                                try {
                                    // The version is looked up for this app's own package; flags 0
                                    // asks for no extra package data.
                                    pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    AboutActivity.logDebug(VocoUtils.exceptionToString(e));
                                    pInfo = null;
                                }
                                // If the lookup failed, version is null and the concatenation
                                // shows the template followed by "null", e.g. template "Version"
                                // gives "Version null".
                                String version = pInfo != null ? pInfo.versionName : null;
                                activity.versionLabel.setText(template + " " + version);
                                break;
                            case terms_of_use:
                                // The terms HTML and the close text are only stored here; this
                                // receiver does not display them.
                                activity.termsHtml = template;
                                break;
                            case btn_close:
                                activity.closeButtonText = template;
                                break;
                            case take_tour_tv:
                                activity.supportButton.setText(template);
                                break;
                            default:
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
