// Stand-in for Google Play services' GoogleCloudMessaging (GCM push client; its servers are not
// reachable here): register gives this install's registration id, made once per sender and kept in
// private preferences; getMessageType reads a GCM RECEIVE intent handed on by the app's receiver.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String PREFS_NAME = "com.google.android.gms.gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String key = "regId" + Arrays.toString(senderIds);
            String regId = prefs.getString(key, null);
            if (regId == null) {
                // A random id made locally, where the library registers with GCM over the network
                // and can throw IOException.
                regId = UUID.randomUUID().toString();
                prefs.edit().putString(key, regId).commit();
            }
            return regId;
        }
    }

    /**
     * Null for an intent that is not a GCM delivery; otherwise its "message_type" extra, which a
     * normal message leaves out ("gcm").
     */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
