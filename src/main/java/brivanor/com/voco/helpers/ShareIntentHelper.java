/*
 * Builds the intent used to share the app's text, preferring a chooser that ranks the installed
 * send targets. getShareVocoIntent builds this intent once through buildShareIntent and caches it.
 * buildShareIntent tries buildChooserIntent and falls back to a plain text/plain ACTION_SEND
 * intent from createBaseShareIntent when that returns null or throws. Call setShareText and
 * setShareSubject before the first getShareVocoIntent, because nothing in this class clears the
 * cache afterwards.
 */
package brivanor.com.voco.helpers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import brivanor.com.voco.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareIntentHelper {
    static Intent cachedShareIntent = null;

    static private String shareText;
    static private String shareSubject;

    /**
     * Carries only the text, not the subject; the subject is added to the per-app intents in
     * buildChooserIntent.
     */
    static Intent createBaseShareIntent() {
        logShare("getIntentAll");
        Intent ret = new Intent();
        ret.setAction(Intent.ACTION_SEND);
        ret.putExtra(Intent.EXTRA_TEXT, shareText);
        ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY);
        ret.setType("text/plain");
        return ret;
    }

    public static void setShareText(String text) {
        shareText = text;
    }

    public static Intent getShareVocoIntent() {
        if (cachedShareIntent==null)
            cachedShareIntent = buildShareIntent();
        return cachedShareIntent;
    }

    public static void setShareSubject(String subject) {
        shareSubject = subject;
    }

    static Intent buildShareIntent() {
        logShare("getShareVocoIntent 0");
        Intent temp = null;
        try {
            temp = buildChooserIntent();
            if (temp != null)
                return temp;
        } catch (Exception e) {
            logShare("getShareVocoIntent 1");
            logShare(VocoUtils.exceptionToString(e));
        }
        temp = createBaseShareIntent();
        return temp;
    }

    static void logShare(String log) {
        VocoUtils.logVerbose("ShareVoco", log);
    }

    static Intent buildChooserIntent() {
        // package names are used to identify preferred apps.
        String[] priorityPkgNames = new String[]{
                "com.android.mms",
                "gmail",
                "com.android.email",
                "google.*plus",
                "whatsapp",
                "viber",
                "skype",
        };
        // activity name which is used to identify not so good apps to use
        String[] restrictedActivity = new String[]{
                "androidterm.TermHere",
                "flipboard",
                "FileShareClient",
                "diotek.smemo",
                "ESFileSharingActivity",
                "SaveToESActivity",
                "freeppmobile",
                "com.any.package",
                "net.other.package",
                "com.android.bluetooth",
                "com.dropbox.android.activity.DropboxSendTo",
                "com.official.morfix",
                "dropbox",
        };

        // Each activity that accepts the base intent is matched on its package name joined to its
        // activity name, in lower case. The patterns are used as regular expressions inside "^.*"
        // and ".*$", so a dot matches any character and a ".*" inside a pattern matches any run of
        // text.
        Intent intent = createBaseShareIntent();
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        List<ResolveInfo> resolvesInfo = packageManager.queryIntentActivities(intent, 0);
        // value is the index in the priority list; apps not in that list get its length.
        Map<ResolveInfo, Integer> resolvesInfoOrderd = new HashMap<>();
        for (int i = 0; i < resolvesInfo.size(); i++) {
            ResolveInfo info = resolvesInfo.get(i);
            String packageName = info.activityInfo.packageName + info.activityInfo.name;
            int restrictedIndex = -1;
            int priorityIndex = -1;
            for (int j = 0; j < priorityPkgNames.length; j++) {
                String pkg = priorityPkgNames[j].toLowerCase();
                if (packageName.toLowerCase().matches("^.*" + pkg + ".*$")) {
                    priorityIndex = j;
                    break;
                }
            }
            for (int j = 0; j < restrictedActivity.length; j++) {
                String pkg = restrictedActivity[j].toLowerCase();
                if (packageName.toLowerCase().matches("^.*" + pkg + ".*$")) {
                    restrictedIndex = j;
                    break;
                }
            }
            logShare("getShareVocoIntent found0=" + restrictedIndex + " found1=" + priorityIndex + " packageName=" + packageName);
            // restricted apps are left out unless they are also preferred
            if ((priorityIndex < 0) && (restrictedIndex >= 0))
                continue;
            // Apps missing from the priority list rank after every listed app: with seven entries
            // they get 7, while a match on the first entry gets 0.
            if (priorityIndex < 0)
                priorityIndex = priorityPkgNames.length;
            resolvesInfoOrderd.put(info, priorityIndex);
        }

        // Each resolved activity appears once as a key. The order here follows the HashMap and is
        // only logged before sorting.
        List<ResolveInfo> REOrd = new ArrayList<>(resolvesInfoOrderd.keySet());
        for (int i = 0; i < REOrd.size(); i++) {
            logShare("resolvesInfoOrderd 0 " + i + " " + REOrd.get(i).activityInfo.packageName + " " + resolvesInfoOrderd.get(REOrd.get(i)));
        }

        // Ordered by ResolveInfoComparator, which is given the rank map.
        Collections.sort(REOrd, new ResolveInfoComparator(resolvesInfoOrderd));

        // When no usable target is left this returns null, which makes buildShareIntent fall back
        // to the plain send intent.
        if (REOrd.size() == 0) {
            return null;
        }

        for (int i = 0; i < REOrd.size(); i++) {
            logShare("resolvesInfoOrderd 1 " + i + " " + REOrd.get(i).activityInfo.packageName + " " + resolvesInfoOrderd.get(REOrd.get(i)));
        }

        // The activity sorted last becomes the chooser's main target, restricted to its package.
        // It is removed from the list so it is not offered twice. With one target, the extra list
        // below is empty.
        Intent ret = createBaseShareIntent();
        String PackageName = REOrd.get(REOrd.size() - 1).activityInfo.packageName;
        REOrd.remove(REOrd.size() - 1);
        ret.setPackage(PackageName);

        logShare("resolvesInfoOrderd packageName=" + PackageName);

        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        // Every other target gets its own intent pinned to its exact activity, carrying the
        // subject and labelled with the app's label and icon.
        for (int i = 0; i < REOrd.size(); i++) {
            ResolveInfo res = REOrd.get(i);
            PackageName = res.activityInfo.packageName;
            logShare("getShareVocoIntent add packageName=" + PackageName + " name=" + res.activityInfo.name);
            Intent intent2 = createBaseShareIntent();
            intent2.setComponent(new ComponentName(PackageName, res.activityInfo.name));
            intent2.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            intentList.add(new LabeledIntent(intent2, PackageName,
                    res.loadLabel(packageManager), res.icon));
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        // The extra targets are offered alongside the main intent's matches through
        // EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = Intent.createChooser(ret, "Share VOCO");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY);
        return chooserIntent;
    }
}
