/*
 * Runs a one-time upgrade step against a table and records that it finished in SharedPreferences,
 * so applyImplementation runs at most once per preference store however often apply is called.
 * Subclasses supply the table, a preference name and the work itself. apply is final, so the
 * check-then-mark order always holds.
 */
package ru.ralbebex.smscop.db.table.patches;

import android.content.SharedPreferences;

import ru.ralbebex.smscop.db.table.CoreTable;

public abstract class BaseUpdatePatch<BusinessObject, Child extends CoreTable> {

	/**
	 * Built while the superclass is being constructed, by calling the subclass override, so
	 * getPreferenceName must not read subclass fields; the blacklist patch, for example, yields
	 * the key .BLACKLIST_ADD_NEW_BOOLEAN_FIELD.APPLIED.
	 */
	private final String APPLIED = getPreferenceName() + ".APPLIED";

	private CoreTable<BusinessObject, Child> mCoreTable;
	
	public BaseUpdatePatch(CoreTable<BusinessObject, Child> table) {
		mCoreTable = table;
	}
	
	protected CoreTable<BusinessObject, Child> getTable() {
		return mCoreTable;
	}
	
	public abstract String getPreferenceName();
	
	public final void apply(SharedPreferences sharedPreferences) {
		if (!isApplied(sharedPreferences)) {
			applyImplementation(sharedPreferences);
			// The flag is written only after applyImplementation returns, so a patch that throws
			// is retried on the next call, while an early return inside it still counts as done.
			sharedPreferences.edit().putBoolean(APPLIED, true).commit();
		}
	}

	private final boolean isApplied(SharedPreferences sharedPreferences) {
		boolean result = false;
		// A null store and a missing key both count as not yet applied.
		if ((sharedPreferences != null) && sharedPreferences.contains(APPLIED)) {
			result = sharedPreferences.getBoolean(APPLIED, false);
		}
		return result;
	}

	protected abstract void applyImplementation(SharedPreferences sharedPreferences);
	
}
