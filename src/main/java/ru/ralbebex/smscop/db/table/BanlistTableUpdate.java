/*
 * Holds a preference key and two helpers. checkFieldsInSettings calls getColumnDescriptors on the
 * table and discards the result. isItapplied returns false whether the preferences are null or
 * not, and whether they contain the key or not.
 */
package ru.ralbebex.smscop.db.table;

import android.content.SharedPreferences;

public class BanlistTableUpdate {
    public static final String KEY_APPLIED = ".UPDATE_USER_ADDED_AS_SPAM_BOOLEAN_FLAG";

    public <BO, Child extends CoreTable> void checkFieldsInSettings(CoreTable<BO, Child> table,
                                                                    SharedPreferences defaultSharedPreferences) {
        table.getColumnDescriptors();
    }

    public boolean isItapplied(SharedPreferences defaultSharedPreferences) {
        boolean isApplied = false;
        if (defaultSharedPreferences != null) {
            if (defaultSharedPreferences.contains(KEY_APPLIED)) {

            }
        }
        return isApplied;
    }


}
