/*
 * Stand-in for GCMRegistrar of the old GCM client library (com.google.android.gcm), which is not
 * served. The push service itself is not rebuilt: register() asks no service, so no token comes
 * from it. The registration id is kept where GCMBaseIntentService stores it when a REGISTRATION
 * intent arrives, and checkManifest() checks the app's manifest entries as the library does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public final class GCMRegistrar {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String TAG = "GCMRegistrar";

    private GCMRegistrar() {
    }

    /** Every device that runs the app can take messages here: there is nothing to check. */
    public static void checkDevice(Context context) {
    }

    /**
     * Throws IllegalStateException when the manifest lacks the C2D_MESSAGE permission or a
     * receiver, guarded by the SEND permission, for the RECEIVE and REGISTRATION intents.
     */
    public static void checkManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        for (String action : new String[] { ACTION_RECEIVE, ACTION_REGISTRATION }) {
            Intent intent = new Intent(action).setPackage(packageName);
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
            boolean found = false;
            for (ResolveInfo info : receivers) {
                if (PERMISSION_SEND.equals(info.activityInfo.permission)) {
                    found = true;
                }
            }
            if (!found) {
                throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND
                        + " for action " + action);
            }
        }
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
