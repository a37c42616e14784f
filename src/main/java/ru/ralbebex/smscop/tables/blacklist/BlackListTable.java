/*
 * Binds BlackListPhone rows to the fixed table name blackList, passing a fresh BlackListPhone to
 * the base constructor as the factory for row objects.
 */
package ru.ralbebex.smscop.tables.blacklist;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class BlackListTable extends CoreTable<BlackListPhone, BlackListTable> {

    public static final String NAME = "blackList";

    public BlackListTable(Andbroid andbroid) {
        super(new BlackListPhone(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public BlackListTable getTable() {
        return this;
    }
}
