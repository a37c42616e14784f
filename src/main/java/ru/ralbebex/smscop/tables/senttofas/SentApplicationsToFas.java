/*
 * Binds ApplicationToFas rows to the fixed table name SentApplicationsToFas. The instance passed
 * to the base constructor is built empty, so it carries no row data of its own.
 */
package ru.ralbebex.smscop.tables.senttofas;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class SentApplicationsToFas extends CoreTable<ApplicationToFas, SentApplicationsToFas> {

    public static final String NAME = "SentApplicationsToFas";

    public SentApplicationsToFas(Andbroid andbroid) {
        super(new ApplicationToFas(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public SentApplicationsToFas getTable() {
        return this;
    }
}
