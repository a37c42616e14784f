/*
 * Adds the isSelfAdded integer column to the blacklist table when it is absent. It reads the live
 * column list first, so the ALTER is not repeated on a table that already has the column. It runs
 * through BaseUpdatePatch.apply, which marks it done once applyImplementation returns, including
 * after the early returns below.
 */
package ru.ralbebex.smscop.db.table.patches;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.db.table.CoreTable;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;

/**
 * Patch for adding the isSelfAdded column to BlackList table
 */

public class PatchBlackListAddNewColumn extends BaseUpdatePatch<BlackListPhone, BlackListTable> {

	public PatchBlackListAddNewColumn(	CoreTable<BlackListPhone, BlackListTable> table) {
		super(table);
	}

	@Override
	public String getPreferenceName() {
		return ".BLACKLIST_ADD_NEW_BOOLEAN_FIELD";
	}

	@Override
	protected void applyImplementation(SharedPreferences sharedPreferences) {
		// Until the terms are accepted the patch does nothing, yet apply still records it as
		// applied.
		if(!Storage.TOS.isAgree(App.getContext())) return;

		String blackListTableName = getTable().getName();
		Cursor cursor = getTable().getDefaultCursor();
		if (cursor == null) {
			return;
		}
		// Column names come from the table's default cursor, which is closed before the schema is
		// changed.
		String[] columnNames = cursor.getColumnNames();
		cursor.close();
		boolean exists = false;
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equals("isSelfAdded")) {
				exists = true;
			}
		}
		if (exists) {
			return;
		}
		SQLiteDatabase db = getTable().getAnDBroid().getWritableDatabase();
		// SQLite needs a non-null default to add a NOT NULL column, and existing rows receive 1.
		db.execSQL("ALTER TABLE " + blackListTableName + " ADD COLUMN isSelfAdded INTEGER NOT NULL CONSTRAINT tbl_temp_default DEFAULT 1");
	}

}
