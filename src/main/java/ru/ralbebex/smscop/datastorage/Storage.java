/*
 * Groups small preference stores as static nested classes. Most of them own their own private
 * SharedPreferences file and build key names by appending a suffix to that file name. Each getter
 * shown reads the file fresh and falls back to a default when the key is missing, and each setter
 * commits synchronously. The nested classes share no state, so renaming one file or key affects
 * only that class's saved values.
 */
package ru.ralbebex.smscop.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage - stores data in SharedPreferences file. Provide access to data read/write
 */
public class Storage {

    /**
     * Holds the installed ban-list database version and the time that version was recorded. A
     * value of 0 for either means it was never stored.
     */
    public static class BanlistDbInfo {

        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.BANLIST";
        /**
         * Suffixes are appended with no separator, so the timestamp key is the file name followed
         * directly by "TIMESTAMP".
         */
        private final static String ACTUAL_VERSION = SHARED_PREFERENCES_STORAGE + "LATEST_UPDATE_V2";
        private static final String TIMESTAMP = SHARED_PREFERENCES_STORAGE + "TIMESTAMP";

        public static long getLatestTimestamp(Context context) {
            return context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getLong(TIMESTAMP, 0l);
        }

        public static void setLatestTimestamp(Context context, long timestamp) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putLong(TIMESTAMP, timestamp);
            editor.commit();
        }

        public static int getVersion(Context context) {
            return context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getInt(ACTUAL_VERSION, 0);
        }

        /**
         * Stores the version, then records the current wall-clock time in milliseconds in a second
         * commit. For example, set(ctx, 5) leaves getVersion at 5 and getLatestTimestamp at
         * roughly System.currentTimeMillis() at the time of the call.
         */
        public static void set(Context context, int version) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putInt(ACTUAL_VERSION, version);
            editor.commit();
            setLatestTimestamp(context, System.currentTimeMillis());
        }

    }

    /**
     * On/off flag that defaults to true, so the hint counts as on until something stores false.
     */
    public static class HINT_SPAM {
        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.HINT_SPAM";
        private final static String KEY = SHARED_PREFERENCES_STORAGE + "HINT_SPAM";

        public static boolean isOn(Context context) {
            boolean result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getBoolean(KEY, true);
            return result;
        }

        public static void set(Context context, boolean onOff) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putBoolean(KEY, onOff);
            editor.commit();
        }
    }

    /**
     * Same pattern as HINT_SPAM, stored in a separate file, and also defaulting to on.
     */
    public static class HINT_INBOX {
        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.HINT_INBOX";
        private final static String KEY = SHARED_PREFERENCES_STORAGE + "HINT_INBOX";

        public static boolean isOn(Context context) {
            boolean result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getBoolean(KEY, true);
            return result;
        }

        public static void set(Context context, boolean onOff) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putBoolean(KEY, onOff);
            editor.commit();
        }
    }

    /**
     * Same on/off pattern in its own file, defaulting to on when unset.
     */
    public static class HINT_SUSP {
        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.HINT_SUSPICIOUS";
        private final static String KEY = SHARED_PREFERENCES_STORAGE + "HINT_SUSPICIOUS";

        public static boolean isOn(Context context) {
            boolean result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getBoolean(KEY, true);
            return result;
        }

        public static void set(Context context, boolean onOff) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putBoolean(KEY, onOff);
            editor.commit();
        }
    }

    /**
     * Filter switch that reads as on when nothing has been stored yet.
     */
    public static class FILTER_ON_OFF {
        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.FILTERONOFF";
        private final static String KEY = SHARED_PREFERENCES_STORAGE + "ONOFF";

        public static boolean isOn(Context context) {
            boolean result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getBoolean(KEY, true);
            return result;
        }

        public static void set(Context context, boolean onOff) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putBoolean(KEY, onOff);
            editor.commit();
        }
    }

    /**
     * Stores two integer network codes in separate keys. An unset key reads as 0, so a stored 0
     * cannot be told apart from a missing value.
     */
    public static class NETWORK {
        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.NETWORK";
        private final static String MNC = SHARED_PREFERENCES_STORAGE + "MNC";
        private final static String MCC = SHARED_PREFERENCES_STORAGE + "MCC";

        public static int getMNC(Context context) {
            int result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getInt(MNC, 0);
            return result;
        }

        public static void setMNC(Context context, int mnc) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putInt(MNC, mnc);
            editor.commit();
        }

        public static int getMCC(Context context) {
            int result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getInt(MCC, 0);
            return result;
        }

        public static void setMCC(Context context, int mcc) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putInt(MCC, mcc);
            editor.commit();
        }
    }

    /**
     * Service switch that also defaults to on when absent.
     */
    public static class SERVICE_ON_OFF {
        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.SERVICE_ON_OFF";
        private final static String KEY = SHARED_PREFERENCES_STORAGE + "SERVICE_ON_OFF";

        public static boolean isOn(Context context) {
            boolean result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getBoolean(KEY, true);
            return result;
        }

        public static void set(Context context, boolean onOff) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putBoolean(KEY, onOff);
            editor.commit();
        }
    }

    /**
     * Has no members and stores nothing.
     */
    public static class GCM {

    }

    /**
     * Agreement flag. Unlike the switches above, it defaults to false, so a missing value means
     * "not agreed". Its key uses a dot separator.
     */
    public static class TOS {

        private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.TOS";
        private final static String KEY = SHARED_PREFERENCES_STORAGE + ".AGREE";

        public static boolean isAgree(Context context) {
            boolean result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getBoolean(KEY, false);
            return result;
        }

        public static void set(Context context, boolean onOff) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putBoolean(KEY, onOff);
            editor.commit();
        }

    }

}
