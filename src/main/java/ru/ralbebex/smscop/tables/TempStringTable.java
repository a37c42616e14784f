/*
 * Stores StringHolder rows in a table whose name the caller chooses, and can bulk-load them from
 * one column of an Android Cursor.
 */
package ru.ralbebex.smscop.tables;

import android.database.Cursor;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class TempStringTable extends CoreTable<StringHolder , TempStringTable> {

    /**
     * Basic table to store any string with optional timestamp.
     */
    public TempStringTable(String tableName,Andbroid andbroid) {
        super(new StringHolder(), tableName,andbroid);
    }

    /**
     * Reads from the cursor's current position to its end, so rows the cursor has already passed
     * are skipped. Each row becomes a StringHolder built from the value alone, so its timestamp
     * stays 0.
     */
    public void addValues( Cursor c, String columnName) {
        while (c.moveToNext()) {
            int idx = c
                    .getColumnIndex(columnName);
            String msg = c.getString(idx);
            addObject(new StringHolder(msg));
        }
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public TempStringTable getTable() {
        return this;
    }
}
