/*
 * Holds Action rows, but unlike the other tables here the caller supplies both the factory and the
 * table name instead of a fixed NAME constant.
 */
package ru.ralbebex.smscop.tables.actions;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class ActionsTable extends CoreTable<Action, ActionsTable> {

    public ActionsTable(CoreTable.Factory factory, String tableName, Andbroid andbroid) {
        super(factory, tableName, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public ActionsTable getTable() {
        return this;
    }
}
