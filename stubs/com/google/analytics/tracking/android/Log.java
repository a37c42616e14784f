/*
 * Stand-in for Google Analytics v2's Log (not served by any registry): hands the error on to
 * android.util.Log.
 */
package com.google.analytics.tracking.android;

public class Log {
    public static void e(Throwable throwable) {
        android.util.Log.e("GAV2", "error", throwable);
    }
}
