/*
 * Binds FasEntry rows, each holding a single number, to the fixed table name FasApplicationsTable,
 * with a new FasEntry acting as the factory.
 */
package ru.ralbebex.smscop.tables.fas;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class FasApplicationsTable extends CoreTable<FasEntry, FasApplicationsTable> {

    public static final String NAME = "FasApplicationsTable";

    public FasApplicationsTable(Andbroid andbroid) {
        super(new FasEntry(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public FasApplicationsTable getTable() {
        return this;
    }
}
