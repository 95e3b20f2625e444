/*
 * Stand-in for GCMRegistrar of the old GCM client library (com.google.android.gcm), which is not
 * served. The push service itself is not rebuilt: register() asks no service, so no token comes
 * from it. The registration id that a REGISTRATION intent brings (GCMBaseIntentService) is kept
 * under the app's own names: the "registrationId" preference of its "account" preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GCMRegistrar {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PREFERENCES = "account";
    private static final String PROPERTY_REG_ID = "registrationId";
    private static final String TAG = "GCMRegistrar";

    private GCMRegistrar() {
    }

    /** Every device that runs the app can take messages here: there is nothing to check. */
    public static void checkDevice(Context context) {
    }

    /** The manifest is the app's own, and nothing here reads it: there is nothing to check. */
    public static void checkManifest(Context context) {
    }

    /** No push service is rebuilt to ask, so the request goes nowhere and brings no token. */
    public static void register(Context context, String... senderIds) {
        Log.i(TAG, "register: no push service here, no registration id will come");
    }

    /** The stored registration id, or "" when none has arrived. */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    /** This stand-in registers no receiver of its own, so there is nothing to release. */
    public static void onDestroy(Context context) {
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
