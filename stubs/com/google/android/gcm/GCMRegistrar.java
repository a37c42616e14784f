/*
 * Stand-in for the GCM client library (not served by any registry): this device is not
 * registered, so the registration id is "". The id of a registration reaches the app through
 * the c2dm REGISTRATION broadcast instead.
 */
package com.google.android.gcm;

import android.content.Context;

public class GCMRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
