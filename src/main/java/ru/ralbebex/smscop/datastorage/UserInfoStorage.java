/*
 * Keeps user profile strings and a count of unread blocked messages in one private
 * SharedPreferences file. Strings go through getProperty/setProperty with the public key
 * constants. The counter methods take the application context from App and wrap each read or
 * read-modify-write in one lock. getUniqueId returns the MAC address reported by the Wi-Fi
 * connection info.
 */
package ru.ralbebex.smscop.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.network.contracts.User;

public class UserInfoStorage {
    public final static String URL_v2 = "URL" + "CHICK_NEW_AZZURE_HAHA_WOHOO_TRATATA";
    private final static String SHARED_PREFERENCES_STORAGE = "com.idn.smscop.datastorage.USER_INFO";
    private static int blockedMessages;
    public final static String EMAIL = SHARED_PREFERENCES_STORAGE + "EMAIL";
    public final static String NAME = SHARED_PREFERENCES_STORAGE + "NAME";
    public final static String LAST_NAME = SHARED_PREFERENCES_STORAGE + "LAST_NAME";
    public final static String MIDDLE_NAME = SHARED_PREFERENCES_STORAGE + "MIDDLE_NAME";
    public final static String PHONE_NUMBER = SHARED_PREFERENCES_STORAGE + "ACTUAL_VERSION";
    public final static String ADDRESS = SHARED_PREFERENCES_STORAGE + "ADDRESS";

    /**
     * This key has no file-name prefix, unlike the profile keys, but it lives in the same file.
     */
    public final static String UNREAD_BLOCKED_MESSAGES = "UNREAD_BLOCKED_MESSAGES";


    /**
     * Lock shared by the three counter methods, so two increments in this process cannot read the
     * same old value.
     */
    private static final Object SYNC_OBJ = new Object();


    public static String getProperty(Context context, String propertyName) {
        String result;
        if (propertyName == null) {
            result = "";
        } else {
            result = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getString(propertyName, "");

            // Because && binds tighter than ||, the built-in default is used when the stored value
            // is null, or when it is empty and the key is URL_v2. Other keys still return "" when
            // missing.
            if (result == null || "".equals(result) && propertyName.equals(URL_v2)) {
                result = "http://api.example";
            }
        }

        return result;
    }

    public static void setProperty(Context context, String value, String propertyName) {
        if (propertyName != null) {
            SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();
            editor.putString(propertyName, value == null ? "" : value);
            editor.commit();
        }
    }

    /**
     * Returns a new User without reading anything from storage.
     */
    public static User getUserInfo(Context context) {
        User result = new User();

        return result;
    }

    public static String getUniqueId(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The result comes straight from the platform's Wi-Fi connection info.
        return wm.getConnectionInfo().getMacAddress();
    }

    /**
     * Does nothing when App has no context. Otherwise reads the count, adds one and commits it, so
     * a stored 3 becomes 4.
     */
    public static void incrementMessagesCounter() {
        Context context = App.getContext();
        if (context != null) {
            synchronized (SYNC_OBJ) {
                SharedPreferences sPref = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE);
                int savedCount = sPref.getInt(UNREAD_BLOCKED_MESSAGES, 0);
                savedCount++;
                sPref.edit().putInt(UNREAD_BLOCKED_MESSAGES, savedCount).commit();
            }
        }
    }

    /**
     * Sets the stored count back to 0. Skipped when no context is available.
     */
    public static void releaseMessagesCounter() {
        Context context = App.getContext();
        if (context != null) {
            synchronized (SYNC_OBJ) {
                context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).edit().putInt(UNREAD_BLOCKED_MESSAGES, 0).commit();
            }
        }
    }

    /**
     * Returns 0 when there is no context or when no count has been stored.
     */
    public static int getBlockedMessages() {
        int count = 0;
        Context context = App.getContext();
        if (context != null) {
            synchronized (SYNC_OBJ) {
                count = context.getSharedPreferences(SHARED_PREFERENCES_STORAGE, Context.MODE_PRIVATE).getInt(UNREAD_BLOCKED_MESSAGES, 0);
            }
        }
        return count;
    }

}
