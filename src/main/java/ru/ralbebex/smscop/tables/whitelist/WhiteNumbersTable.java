/*
 * Table wrapper for WhiteNumber rows under the name NAME, which is passed to CoreTable as the
 * table name. It turns off drop-after-creation and returns itself from getTable.
 */
package ru.ralbebex.smscop.tables.whitelist;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class WhiteNumbersTable extends CoreTable<WhiteNumber, WhiteNumbersTable> {



    public static final String NAME = "TheWhitePhoneNumbersWOHOO";

    public WhiteNumbersTable(Andbroid andbroid) {
        super(new WhiteNumber(), NAME, andbroid);
    }

    @Override public boolean dropAfterCreation() {
        return false;
    }

    @Override public WhiteNumbersTable getTable() {
        return this;
    }
}
