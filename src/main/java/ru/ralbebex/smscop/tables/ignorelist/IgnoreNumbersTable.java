/*
 * Binds IgnoreNumber rows to the fixed table name WhitePhoneNumbers, which differs from the class
 * name; code that reads the database directly must use NAME, not the class name.
 */
package ru.ralbebex.smscop.tables.ignorelist;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class IgnoreNumbersTable extends CoreTable<IgnoreNumber, IgnoreNumbersTable> {

    public static final String NAME = "WhitePhoneNumbers";

    /**
     * List of phone numbers messages from which should be ignored.
     */

    public IgnoreNumbersTable(Andbroid andbroid) {
        super(new IgnoreNumber(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public IgnoreNumbersTable getTable() {
        return this;
    }
}
