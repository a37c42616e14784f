/*
 * Reads and writes int and string values in one private SharedPreferences file, using keys
 * supplied by the caller and reopening the file on every call. A null key never touches the file:
 * getters return 0 or "", and setters do nothing. Setters write with commit, so the value is on
 * disk before the call returns.
 */
package ru.ralbebex.smscop.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage - stores data in SharedPreferences file. Provide access to data read/write
 */
public class FragmentsDataStorage {
    private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.FRAGMENTS_STORAGE";
    /**
     * Key built from the file name plus a suffix. Unlike the file-name constant, this field is
     * public and not final.
     */
    public static String FIRST_INBOX = SHARED_PREFERENCES_STORAGE + ".FIRST_INBOX";
    private static int blockedMessages;

    public static int getIntProperty(Context context, String propertyName) {
        int value = 0;
        if (propertyName == null) {
            value = 0;
        } else {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            value = sPref.getInt(propertyName, 0);
        }

        return value;
    }

    public static String getProperty(Context context, String propertyName) {
        // A missing key also reads as "", the same as a null key.
        return propertyName == null ? "" : context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getString(propertyName, "");
    }

    public static void setIntProperty(Context context, int value, String propertyName) {
        if (propertyName != null) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putInt(propertyName, value);
            editor.commit();
        }
    }

    public static void setProperty(Context context, String value, String propertyName) {
        if (propertyName != null) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            // Null values are stored as "", so a later getProperty cannot tell a null write from
            // an empty one.
            editor.putString(propertyName, value == null ? "" : value);
            editor.commit();
        }
    }
}
