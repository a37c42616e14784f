/*
 * Stand-in for the crash-report service's client (not served by any registry): register() takes
 * the app and its id and sends nothing.
 */
package com.dynamixsoftware;

import android.content.Context;

public class ErrorAgent {
    public static void register(Context context, long id) {
    }
}
