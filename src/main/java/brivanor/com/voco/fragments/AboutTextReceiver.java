/*
 * Fills AboutFragment's labels, link URIs, terms HTML and close-button text from a text-template
 * reply carried as JSON in the intent's answer extra. The reply's Results array holds objects with
 * Key and Template strings. Each recognized key writes its template into one fragment field, so
 * fields whose keys are absent from the reply keep their earlier values. The terms and close texts
 * are only stored here, and TermsClickListener reads them later when the terms dialog opens.
 */
package brivanor.com.voco.fragments;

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

class AboutTextReceiver extends BroadcastReceiver {
    /**
     * The fragment whose views and fields are written; onReceive assumes its buttons and labels
     * have already been assigned.
     */
    final AboutFragment fragment;

    AboutTextReceiver(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String template;
        String jsonString;
        AboutFragment.logMessage("txtRcvr");
        jsonString = intent.getStringExtra("answer");
        // A missing or empty answer leaves the screen unchanged, and so does a reply without a
        // Results array.
        if (jsonString != null && !jsonString.isEmpty()) {

            try {
                JSONObject jObject = new JSONObject(jsonString);
                if (jObject.has("Results")) {
                    JSONArray jArray = jObject.getJSONArray("Results");
                    int i = 0;
                    while (i < jArray.length()) {
                        JSONObject templateObj = jArray.getJSONObject(i);
                        // An entry with an unknown key is skipped. A JSON error in any entry
                        // stops the remaining entries.
                        StringKey key = StringKey.forKey(templateObj.getString("Key"));
                        // The index is advanced before continue; without that the loop would read
                        // the same entry forever.
                        if (key == null) {
                            i++;
                            continue;
                        }
                        template = templateObj.getString("Template");
                        // Go by the cases, not the field names: about_faq_lbl labels contactButton
                        // and take_tour_tv labels supportButton. For example, an entry with Key
                        // btn_close and Template Close sets closeText to Close.
                        switch (key) {
                            case about_terms_lbl:
                                this.fragment.termsButton.setText(template);
                                break;
                            case about_adv_lbl:
                                this.fragment.adLabel.setText(Html.fromHtml("<text-align=text-justify>" + template + "</text-align>"));
                                break;
                            case about_faq_lbl:
                                this.fragment.contactButton.setText(template);
                                break;
                            case take_tour_tv:
                                this.fragment.supportButton.setText(template);
                                break;
                            case about_faq_link:
                                // The FAQ and support links are parsed and kept on the fragment
                                // rather than shown in a view.
                                this.fragment.faqUri = Uri.parse(template);
                                break;
                            case about_support_link:
                                this.fragment.supportUri = Uri.parse(template);
                                break;
                            case lbl_version:
                                PackageInfo packageInfo = null;
                                try {
                                    // getActivity() is used directly here, so this case expects
                                    // the fragment to still be attached when the broadcast
                                    // arrives.
                                    packageInfo = this.fragment.getActivity().getPackageManager().getPackageInfo(this.fragment.getActivity().getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    AboutFragment.logMessage(VocoUtils.exceptionToString(e));
                                }
                                String version = packageInfo != null ? packageInfo.versionName : null;
                                // The label reads as the template, a space, then the installed
                                // versionName; for example, template Version gives Version
                                // followed by that name.
                                this.fragment.versionLabel.setText(template + " " + version);
                                break;
                            case btn_close:
                                this.fragment.closeText = template;
                                break;
                            case terms_of_use:
                                this.fragment.termsHtml = template;
                                break;
                            default:
                                break;
                        }
                        i++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
